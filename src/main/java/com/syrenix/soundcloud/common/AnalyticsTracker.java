/*
 * Reports the current screen to Firebase Analytics. The simple class name of the given activity or
 * fragment is used as both the screen name and the screen class. A fragment's screen is still
 * reported through its host activity.
 */
package com.syrenix.soundcloud.common;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsTracker {

    private FirebaseAnalytics analytics;

    public AnalyticsTracker(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
    }

    public void trackScreen(Activity activity) {
        analytics.setCurrentScreen(activity, activity.getClass().getSimpleName(), activity.getClass().getSimpleName());
    }

    public void trackFragmentScreen(Activity activity, Fragment fragment) {
        analytics.setCurrentScreen(activity, fragment.getClass().getSimpleName(), fragment.getClass().getSimpleName());
    }
}
