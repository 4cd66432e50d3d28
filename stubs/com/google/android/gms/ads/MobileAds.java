// Stand-in for Google Mobile Ads (play-services-ads 15): SDK start-up with the app id.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationCode) {
        Log.i("Ads", "initialized: " + applicationCode);
    }
}
