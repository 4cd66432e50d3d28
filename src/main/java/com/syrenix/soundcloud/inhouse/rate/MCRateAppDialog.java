/*
 * Activity that shows the rate prompt, with its title and message taken from the rate manager's
 * locale config reached through MCApplication. A star bar records the chosen rating. After a short
 * delay, tapping the rate-now area opens the configured rate URL for ratings above 3. Any other
 * rating, including none at all, opens a mail client with a prefilled support message. Both paths
 * then close the activity.
 */
package com.syrenix.soundcloud.inhouse.rate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.common.PreferenceStore;
import com.syrenix.soundcloud.util.DeviceInfo;
import com.willy.ratingbar.ScaleRatingBar;
import com.willy.ratingbar.BaseRatingBar;

public class MCRateAppDialog extends AppCompatActivity {
    private TextView titleView;
    private TextView contentView;
    private RelativeLayout rateNowLayout;
    private ScaleRatingBar ratingBar;
    /**
     * Holds the last rating from the star bar. It stays 0 until the user touches the stars, so
     * tapping rate now before rating takes the mail path.
     */
    private float selectedRating = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rate_actionsheet_activity);
        String rateTitle = MCApplication.getInstance().getAdManager().getManager().getRateManager().getLocaleConfig().getTitle();
        String rateMsg = MCApplication.getInstance().getAdManager().getManager().getRateManager().getLocaleConfig().getMessage();

        titleView = findViewById(R.id.txtTitle);
        contentView = findViewById(R.id.txtContent);

        titleView.setText(rateTitle);
        contentView.setText(rateMsg);

        ratingBar = findViewById(R.id.simpleRatingBar);
        ratingBar.setOnRatingChangeListener(new BaseRatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(BaseRatingBar ratingBar, float rating) {
                // Stores 1 under "IsClickRate" on any rating change, before rate now is tapped, so
                // the flag is set even if the user leaves without confirming.
                PreferenceStore.getInstance().putInt("IsClickRate", 1);
                selectedRating = rating;

            }
        });
        rateNowLayout = findViewById(R.id.rlRatenow);
        rateNowLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Handler handler;
                // The comparison is strict: a rating of 3.0 goes to mail, and anything higher goes
                // to the rate URL.
                if (selectedRating > 3.0F) {
                    // Handler() binds to the looper of the calling thread, which here is the UI
                    // thread running onClick. The posted callback therefore already runs on that
                    // thread, and runOnUiThread executes its body at once.
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The URL is read when the callback runs, not in onCreate, so
                                    // it reflects the rate manager's value at tap time.
                                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(MCApplication.getInstance().getAdManager().getManager().getRateManager().getRateUrl()));
                                    startActivity(i);
                                    // finish follows startActivity, so the prompt closes as soon
                                    // as the viewer is launched.
                                    finish();

                                }

                            });
                        }
                    }, 50);
                } else {
                    handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // These four values fill the body_contact placeholders in
                                    // order: app name, version name, OS version, device name.
                                    String appName = DeviceInfo.getInstance(getApplicationContext()).getAppName();
                                    String versionName = DeviceInfo.getInstance(getApplicationContext()).getVersionName();
                                    String sdkVersion = DeviceInfo.getInstance(getApplicationContext()).getOsVersion();
                                    String deviceName = DeviceInfo.getInstance(getApplicationContext()).getDeviceName();

                                    String stringBody = getString(R.string.body_contact, appName, versionName, sdkVersion, deviceName);

                                    // ACTION_SENDTO with a mailto: URI targets apps that handle
                                    // mail. The recipient, subject and body travel as extras.
                                    Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                                    emailIntent.setType("message/rfc822");
                                    emailIntent.setData(Uri.parse("mailto:"));
                                    emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.email_address_contact)});
                                    emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_contact, getString(R.string.app_name)));
                                    emailIntent.putExtra(Intent.EXTRA_TEXT, stringBody);

                                    // resolveActivity returns null when no app can take the
                                    // intent. Starting the intent anyway would throw
                                    // ActivityNotFoundException, so a toast is shown instead.
                                    if (emailIntent.resolveActivity(getPackageManager()) != null) {
                                        startActivity(emailIntent);
                                    } else {
                                        Toast.makeText(MCApplication.getInstance().getApplicationContext(), getString(R.string.no_client_sendmail), Toast.LENGTH_SHORT).show();
                                    }
                                    // The activity closes whether or not a mail app was found, so
                                    // the prompt never stays open after rate now.
                                    finish();
                                }

                            });

                        }
                    }, 50);

                }

            }
        });
    }

}
