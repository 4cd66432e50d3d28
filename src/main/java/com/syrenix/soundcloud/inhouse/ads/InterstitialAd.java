/*
 * Wraps an AdMob interstitial that begins loading when constructed and requests a fresh ad after
 * each close. isReady reports the SDK's loaded state, while isAdLoaded is true only between the
 * opened and closed callbacks; AdManager needs the first true and the second false before it shows
 * an ad.
 */
package com.syrenix.soundcloud.inhouse.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

/**
 * Loading starts in the constructor. When onAdClosed fires, the listener clears adLoaded and
 * requests a new ad.
 */
public class InterstitialAd {

    private AdRequest adRequest;

    private com.google.android.gms.ads.InterstitialAd interstitial;

    private boolean adLoaded = false;

    private AdListener adListener = new AdListener() {
        @Override
        public void onAdOpened() {
            super.onAdOpened();
            // adLoaded is set in onAdOpened and cleared in onAdClosed.
            adLoaded = true;
        }

        @Override
        public void onAdClosed() {
            super.onAdClosed();
            adLoaded = false;
            // Requesting a new ad right after close lets isReady become true again once the SDK
            // finishes loading.
            reloadAd();
        }
    };

    public InterstitialAd(Context context, String unitId) {
        adRequest = new AdRequest.Builder()
                .build();
        interstitial = new com.google.android.gms.ads.InterstitialAd(context);
        interstitial.setAdUnitId(unitId);
        interstitial.setAdListener(adListener);
        interstitial.loadAd(adRequest);
    }

    public boolean isReady() {
        return interstitial.isLoaded();
    }

    public boolean isAdLoaded() {
        return adLoaded;
    }

    /**
     * A new request object is built for each reload rather than reusing the one from the
     * constructor.
     */
    public void reloadAd() {
        adRequest = new AdRequest.Builder()
                .build();
        interstitial.loadAd(adRequest);
    }

    public void show() {
        interstitial.show();
    }

    /**
     * Drops the SDK object; the wrapper must not be used afterwards, and AdManager discards its
     * reference right after calling this.
     */
    public void release() {
        interstitial = null;
    }
}
