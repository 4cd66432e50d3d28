package com.syrenix.soundcloud.screens.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.a.j;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.c.a.g_2;
import com.facebook.ab;
import com.facebook.f;
import com.facebook.i;
import com.facebook.k;
import com.facebook.login.m;
import com.facebook.login.o;
import com.facebook.login.widget.LoginButton;
import com.facebook.y;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.inhouse.rate.MCRateAppDialog;
import com.syrenix.soundcloud.player.control2.ToastHelper;

/**
 * Fragment Class
 */
public class MeFragment extends j {

    // Managers
    private f callbackManager;
    private AnalyticsTracker adManager;

    // Login profile tracker
    private ab accessTokenTracker;

    // Image views
    private ImageView profileImage;

    // Text views
    private TextView nameText;

    // Login button
    private LoginButton loginButton;

    // Layouts
    private RelativeLayout rateLayout;
    private RelativeLayout settingsLayout;
    private RelativeLayout helpLayout;
    private RelativeLayout legalLayout;
    private RelativeLayout removeAdsLayout;


    /**
     * Update profile view
     * @param profile Profile
     */
    private void updateProfile(y profile) {
        if (profile != null) {

            // If not null activity
            if (n() != null) {

                String imgUrl = "https://graph.facebook.com/" + profile.c() + "/picture?type=large";

                // Set data
                nameText.setText(profile.d());
                g_2.b(n()).a(imgUrl).a().a(R.mipmap.ic_profile_default).a(profileImage);
            }

        } else if (u()) {
            // Default value
            nameText.setText(a(R.string.username));
            profileImage.setImageResource(R.mipmap.ic_profile_default);
        }
    }


    /**
     * View click listeners
     */
    private void setupClickListeners() {

        // Rate layout click listener
        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(n(), MCRateAppDialog.class);
                a(intent);
            }
        });


        // Settings layout click event
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(o(), SettingsActivity.class);
                a(intent);
            }
        });


        // Help layout click event
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(o(), GoogleActivity.class);
                a(intent);
            }
        });


        // Legal layout click event
        legalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(o(), GoogleActivity.class);
                a(intent);
            }
        });


        // Remove ads layout click event
        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(o(), RemoveAdsActivity.class);
                a(intent);
            }
        });

    }


    /**
     * Login setups
     */
    private void setupLogin() {

        // Create callback manager
        callbackManager = f.a_2.a();

        // Permissions
        loginButton.setReadPermissions("email");
        loginButton.setFragment(this);


        loginButton.a(callbackManager, new i<o>() {
            @Override
            public void a(o loginResult) {
                y.b();
            }

            @Override
            public void a() {

            }

            @Override
            public void a(k error) {
                ToastHelper.showToast("Login Error: Please check your Internet connection and try again.");
            }
        });


        // Profile tracker
        accessTokenTracker = new ab() {
            @Override
            protected void a(y oldProf, y newProf) {
                updateProfile(newProf);
            }
        };

        y profile = y.a();
        updateProfile(profile);
    }


    @Override
    public void A() {

        // Super method
        super.A();

        // Premium users don't need the remove ads option
        if (MCApplication.getInstance().getComponent().getAdsManager().getPremiumState().isPremium()) {
            removeAdsLayout.setVisibility(View.GONE);
        }
    }


    // Create the view
    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set layout
        View view = inflater.inflate(R.layout.fragment_me, container, false);


        // Image views
        profileImage = (ImageView) view.findViewById(R.id.ivProfile);

        // Text views
        nameText = (TextView) view.findViewById(R.id.tvName);

        // Login button
        loginButton = (LoginButton) view.findViewById(R.id.login_button);

        // Layouts
        rateLayout = (RelativeLayout) view.findViewById(R.id.rlRate);
        settingsLayout = (RelativeLayout) view.findViewById(R.id.rlSetting);
        helpLayout = (RelativeLayout) view.findViewById(R.id.rlHelp);
        legalLayout = (RelativeLayout) view.findViewById(R.id.rlLegal);
        removeAdsLayout = (RelativeLayout) view.findViewById(R.id.rlRemoveAds);


        // Logs
        Log.i("$1", "11");

        // Login setups
        setupLogin();

        // View click listeners
        setupClickListeners();

        Log.i("$2", "18");

        return view;
    }


    // Activity result
    @Override
    public void a(int requestCode, int resultCode, Intent data) {
        callbackManager.a(requestCode, resultCode, data);
        super.a(requestCode, resultCode, data);
    }


    // Called when view is created
    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
    }


    @Override
    public void b(Bundle savedInstanceState) {
        super.b(savedInstanceState);


        callbackManager = f.a_2.a();
        m.a().a(callbackManager, new i<o>() {
            @Override
            public void a(o loginResult) {
                y.b();
            }

            @Override
            public void a() {

            }

            @Override
            public void a(k error) {

            }
        });

        adManager = new AnalyticsTracker(n());


    }


    @Override
    public void c() {

        // Super method
        super.c();
    }


    @Override
    public void h() {
        super.h();
    }


    @Override
    public void j() {
        super.j();
    }
}
