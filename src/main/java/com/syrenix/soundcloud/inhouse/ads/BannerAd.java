/*
 * Wraps an AdMob AdView sized as a smart banner, together with one request built up front that is
 * reused for every load. After destroy the view is null, so loadAd does nothing and getAdView
 * returns null.
 */
package com.syrenix.soundcloud.inhouse.ads;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd {

    private AdView adView;
    private AdRequest adRequest;

    public BannerAd(Context context, String adUnitId) {
        // Built once and reused by each loadAd call; it registers a test device with the request.
        adRequest = new AdRequest.Builder().addTestDevice("B186AA3ED2B405887F26F6F2EC21116D").build();
        adView = new AdView(context);
        adView.setAdUnitId(adUnitId);
        adView.setAdSize(AdSize.SMART_BANNER);
    }

    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }

    public void loadAd(AdListener adListener) {
        if (adRequest != null && adView != null) {
            adView.setAdListener(adListener);
            adView.loadAd(adRequest);
        }
    }

    public AdView getAdView() {
        return adView;
    }
}
