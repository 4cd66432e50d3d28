package com.syrenix.soundcloud.inhouse.ads;

import android.content.Context;

import com.google.android.gms.ads.c_2;
import com.google.android.gms.ads.h;

/**
 * Loading starts in the constructor. When callback c() fires, the listener clears adLoaded and
 * requests a new ad.
 */
public class InterstitialAd {

    private c_2 adRequest;

    private h interstitial;

    private boolean adLoaded = false;

    private com.google.android.gms.ads.a_2 adListener = new com.google.android.gms.ads.a_2() {
        @Override
        public void a() {
            super.a();
            // adLoaded is set in callback a() and cleared in c().
            adLoaded = true;
        }

        @Override
        public void c() {
            super.c();
            adLoaded = false;
            reloadAd();
        }
    };

    public InterstitialAd(Context context, String unitId) {
        adRequest = new c_2.a_2()
                .a();
        interstitial = new h(context);
        interstitial.a(unitId);
        interstitial.a(adListener);
        interstitial.a(adRequest);
    }

    public boolean isReady() {
        return interstitial.a();
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    public void reloadAd() {
        adRequest = new c_2.a_2()
                .a();
        interstitial.a(adRequest);
    }

    public void show() {
        interstitial.b();
    }

    /**
     * No other method may be called after release, since interstitial is then null.
     */
    public void release() {
        interstitial = null;
    }
}
