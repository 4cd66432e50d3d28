// Stand-in for Firebase Analytics (firebase-analytics 16): logs each screen view.
package com.google.firebase.analytics;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

public final class FirebaseAnalytics {

    private static FirebaseAnalytics instance;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void setCurrentScreen(Activity activity, String screenName, String screenClassOverride) {
        // Only logs; unlike the real SDK, nothing is recorded as a screen view.
        Log.i("FA", "screen_view: " + screenName + " (" + screenClassOverride + ") in " + activity.getClass().getSimpleName());
    }
}
