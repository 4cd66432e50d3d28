/*
 * Edits four player options stored as booleans in PlayerPreferences, and offers static getters
 * that other code can read without opening this screen. Each option has a Switch inside a row:
 * setupSwitches first sets the switch from the stored value, then attaches a listener that saves
 * every change, and a tap on the row toggles the switch so the same listener saves it. onCreate
 * must find all views before setupSwitches runs, and it attaches a banner ad for users who are not
 * pro.
 */
package com.syrenix.soundcloud.screens.me.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.player.control2.PlayerPreferences;

/**
 * Activity Class
 */
public class SettingsActivity extends BaseActivity {


    // Toolbar
    private Toolbar toolbar;

    // TextViews
    private TextView titleText;

    // Layouts
    private RelativeLayout stopMusicLayout;
    private RelativeLayout pauseHeadsetLayout;
    private RelativeLayout resumeHeadsetLayout;
    private RelativeLayout nextHeadsetLayout;

    // Switches
    private Switch stopMusicSwitch;
    private Switch pauseHeadsetSwitch;
    private Switch resumeHeadsetSwitch;
    private Switch nextHeadsetSwitch;


    /**
     * Stop music clear?
     * @return Boolean
     */
    public static boolean isStopMusicClearEnabled() {
        // Defaults to false if nothing was saved, unlike the three headset options, which default
        // to true.
        return PlayerPreferences.getPrefBoolean("swStopMusicClear", false);
    }


    /**
     * Pause headset?
     * @return Boolean
     */
    public static boolean isPauseHeadsetEnabled() {
        // Defaults to true, so this option is on until the user turns it off.
        return PlayerPreferences.getPrefBoolean("swPauseHeadset", true);
    }


    /**
     * Resume headset?
     * @return Boolean
     */
    public static boolean isResumeHeadsetEnabled() {
        // Defaults to true when no value has been stored.
        return PlayerPreferences.getPrefBoolean("swResumeHeadset", true);
    }


    /**
     * Next headset?
     * @return Boolean
     */
    public static boolean isNextHeadsetEnabled() {
        // Defaults to true when no value has been stored.
        return PlayerPreferences.getPrefBoolean("swNextHeadset", true);
    }


    /**
     * Switch setups
     */
    private void setupSwitches() {

        // Stop music clear switch
        stopMusicSwitch.setChecked(isStopMusicClearEnabled());
        // The stored value is set before the listener is attached, so loading it does not write it
        // straight back to the preferences.
        stopMusicSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PlayerPreferences.putPrefBoolean("swStopMusicClear", isChecked);
            }
        });

        // Stop music clear layout
        stopMusicLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // setChecked fires the switch's listener, so a row tap is saved too. For example,
                // a stored false becomes true on a tap, and the listener writes true under the
                // same key.
                stopMusicSwitch.setChecked(!stopMusicSwitch.isChecked());
            }
        });


        // Pause headset switch
        pauseHeadsetSwitch.setChecked(isPauseHeadsetEnabled());
        // Same pattern as above: every change is written under the key that the matching getter
        // reads.
        pauseHeadsetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PlayerPreferences.putPrefBoolean("swPauseHeadset", isChecked);
            }
        });

        // Pause headset layout
        pauseHeadsetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pauseHeadsetSwitch.setChecked(!pauseHeadsetSwitch.isChecked());
            }
        });


        // Resume headset switch
        resumeHeadsetSwitch.setChecked(isResumeHeadsetEnabled());
        // Saves under the key read by isResumeHeadsetEnabled.
        resumeHeadsetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PlayerPreferences.putPrefBoolean("swResumeHeadset", isChecked);
            }
        });

        // Resume headset layout
        resumeHeadsetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resumeHeadsetSwitch.setChecked(!resumeHeadsetSwitch.isChecked());
            }
        });


        // Next headset switch
        nextHeadsetSwitch.setChecked(isNextHeadsetEnabled());
        // Saves under the key read by isNextHeadsetEnabled.
        nextHeadsetSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                PlayerPreferences.putPrefBoolean("swNextHeadset", isChecked);
            }
        });

        // Next headset layout
        nextHeadsetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextHeadsetSwitch.setChecked(!nextHeadsetSwitch.isChecked());
            }
        });
    }


    // Called when activity is created
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Super method
        super.onCreate(savedInstanceState);

        // Content View
        setContentView(R.layout.activity_settings);

        // Toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        titleText = findViewById(R.id.toolbar_title);
        titleText.setText(getString(R.string.settings));


        // Get Support Action Bar
        android.support.v7.app.ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_back);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
            ab.setHomeButtonEnabled(true);
        }


        // Layouts
        stopMusicLayout = findViewById(R.id.rlStopMusicClear);
        // The preference keys used above match these switch ids by name, so each switch reads and
        // writes its own entry.
        stopMusicSwitch = findViewById(R.id.swStopMusicClear);

        pauseHeadsetLayout = findViewById(R.id.rlPauseHeadset);
        pauseHeadsetSwitch = findViewById(R.id.swPauseHeadset);

        resumeHeadsetLayout = findViewById(R.id.rlResumeHeadset);
        resumeHeadsetSwitch = findViewById(R.id.swResumeHeadset);

        nextHeadsetLayout = findViewById(R.id.rlNextHeadset);
        nextHeadsetSwitch = findViewById(R.id.swNextHeadset);


        // Show ads to users without premium
        if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
            // The banner is attached only when the user is not pro, so pro users open this screen
            // with no ad.
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(this);
        }

        // Switch setups
        setupSwitches();
    }


    // Create options menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the menu can be displayed, though nothing is added to it; the home arrow
        // is still handled in onOptionsItemSelected.
        return true;
    }


    // Called when an item is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // A tap on the home arrow acts as a back press and returns to the previous screen.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }
}
