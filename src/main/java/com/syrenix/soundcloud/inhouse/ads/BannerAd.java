package com.syrenix.soundcloud.inhouse.ads;

import android.content.Context;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.d_2;
import com.google.android.gms.ads.e;

/**
 * Wraps one ad view with a single request built once and reused by every loadAd call.
 */
public class BannerAd {

    private e adView;
    private c_2 adRequest;

    public BannerAd(Context context, String adUnitId) {
        adRequest = new c_2.a_2().b("B1DDB9BBC7809F8F11A24456DE1CDE02").a();
        adView = new e(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(d_2.g);
    }

    /**
     * After destroy, loadAd does nothing and getAdView returns null.
     */
    public void destroy() {
        if (adView != null) {
            adView.c();
            adView = null;
        }
    }

    public void loadAd(com.google.android.gms.ads.a_2 adListener) {
        if (adRequest != null && adView != null) {
            adView.setAdListener(adListener);
            adView.a(adRequest);
        }
    }

    public e getAdView() {
        return adView;
    }
}
