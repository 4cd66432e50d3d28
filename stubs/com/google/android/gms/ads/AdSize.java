// Stand-in for Google Mobile Ads (play-services-ads 15): banner sizes, height in dp.
package com.google.android.gms.ads;

public class AdSize {

    public static final AdSize SMART_BANNER = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
