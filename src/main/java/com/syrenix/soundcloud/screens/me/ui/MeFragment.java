/*
 * Builds the profile tab of the app. onCreateView finds the views, then setupLogin wires a
 * Facebook login button and a ProfileTracker that feeds updateProfile, and setupClickListeners
 * opens the rate, settings, help, legal and remove-ads screens. Profile data flows from a login
 * success, which asks the SDK to fetch the profile, to the tracker callback, which redraws the
 * name and picture. onActivityResult forwards login results to the callback manager. onResume
 * hides the remove-ads row for pro users.
 */
package com.syrenix.soundcloud.screens.me.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.ProfileTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.facebook.Profile;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.inhouse.rate.MCRateAppDialog;
import com.syrenix.soundcloud.player.control2.ToastHelper;

/**
 * Fragment Class
 */
public class MeFragment extends Fragment {

    // Managers
    private CallbackManager callbackManager;
    private AnalyticsTracker analyticsTracker;

    // Login profile tracker
    private ProfileTracker profileTracker;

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
    private void updateProfile(Profile profile) {
        // A null profile, as after a logout or before any login, falls to the default name and
        // picture. The isAdded check guards getString, which needs the fragment to be attached to
        // an activity.
        if (profile != null) {

            // If not null activity
            if (getContext() != null) {

                // The picture address is built from the profile id, with the large size requested.
                String imgUrl = "https://graph.facebook.com/" + profile.getId() + "/picture?type=large";

                // Set data
                nameText.setText(profile.getName());
                // Glide loads the picture in the background, center-crops it, and shows the
                // default icon until the download completes.
                Glide.with(getContext()).load(imgUrl).centerCrop().placeholder(R.mipmap.ic_profile_default).into(profileImage);
            }

        } else if (isAdded()) {
            // Default value
            nameText.setText(getString(R.string.username));
            // Restores the default icon so a logged-out user does not keep the previous user's
            // picture.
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
                // The rate dialog is an activity, so it is opened with an intent rather than shown
                // as a dialog fragment.
                Intent intent = new Intent(getContext(), MCRateAppDialog.class);
                startActivity(intent);
            }
        });


        // Settings layout click event
        settingsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SettingsActivity.class);
                startActivity(intent);
            }
        });


        // Help layout click event
        helpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Help and legal both open the same web screen.
                Intent intent = new Intent(getActivity(), GoogleActivity.class);
                startActivity(intent);
            }
        });


        // Legal layout click event
        legalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), GoogleActivity.class);
                startActivity(intent);
            }
        });


        // Remove ads layout click event
        removeAdsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RemoveAdsActivity.class);
                startActivity(intent);
            }
        });

    }


    /**
     * Login setups
     */
    private void setupLogin() {

        // Create callback manager
        callbackManager = CallbackManager.Factory.create();

        // Permissions
        loginButton.setReadPermissions("email");
        // Binding the button to this fragment delivers the login result to this fragment's
        // onActivityResult, where it reaches the callback manager.
        loginButton.setFragment(this);


        // A successful login only asks for the profile; the profile itself arrives later through
        // the ProfileTracker and updateProfile.
        loginButton.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Profile.fetchProfileForCurrentAccessToken();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {
                // Errors show a toast, while a cancelled login leaves the view as it was.
                ToastHelper.showToast("Login Error: Please check your Internet connection and try again.");
            }
        });


        // Profile tracker
        profileTracker = new ProfileTracker() {
            // Called when the SDK's current profile changes, including to null on logout, so the
            // header always follows the logged-in account.
            @Override
            protected void onCurrentProfileChanged(Profile oldProfile, Profile newProfile) {
                updateProfile(newProfile);
            }
        };

        // Reads the cached profile right away, so a user who is already logged in sees their name
        // without waiting for a change event.
        Profile profile = Profile.getCurrentProfile();
        updateProfile(profile);
    }


    @Override
    public void onResume() {

        // Super method
        super.onResume();

        // Premium users don't need the remove ads option
        if (MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
            // The check runs on every resume, so coming back from RemoveAdsActivity after a
            // purchase hides the row. The code only ever hides it and never shows it again while
            // this view exists.
            removeAdsLayout.setVisibility(View.GONE);
        }
    }


    // Create the view
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Set layout
        View view = inflater.inflate(R.layout.fragment_me, container, false);


        // Image views
        profileImage = view.findViewById(R.id.ivProfile);

        // Text views
        nameText = view.findViewById(R.id.tvName);

        // Login button
        loginButton = view.findViewById(R.id.login_button);

        // Layouts
        rateLayout = view.findViewById(R.id.rlRate);
        settingsLayout = view.findViewById(R.id.rlSetting);
        helpLayout = view.findViewById(R.id.rlHelp);
        legalLayout = view.findViewById(R.id.rlLegal);
        // All views must be found before setupLogin and setupClickListeners run, because both use
        // these fields.
        removeAdsLayout = view.findViewById(R.id.rlRemoveAds);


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
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // callbackManager is set in onCreate and replaced in setupLogin, so it is not null when a
        // login result arrives; the registered callbacks then run onSuccess, onCancel or onError.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }


    // Called when view is created
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        callbackManager = CallbackManager.Factory.create();
        // The LoginManager-level callback also fetches the profile on success, while its cancel
        // and error cases do nothing.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Profile.fetchProfileForCurrentAccessToken();
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onError(FacebookException error) {

            }
        });

        analyticsTracker = new AnalyticsTracker(getContext());


    }


    @Override
    public void onDestroy() {

        // Super method
        super.onDestroy();
    }


    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onDestroyView() {
        // Each onCreateView builds a new tracker, so stopping it here keeps profile changes from
        // updating views that no longer exist.
        super.onDestroyView();
        // The tracker starts tracking in setupLogin, called from onCreateView.
        profileTracker.stopTracking();
    }
}
