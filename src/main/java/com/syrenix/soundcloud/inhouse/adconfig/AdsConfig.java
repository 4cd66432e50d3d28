/*
 * Gson-mapped root of the ad configuration: "AdsShow" names the provider in use, "AppId" lists
 * per-provider app ids, and "BannerAds" and "InterstitialAds" group AdEntry placements by
 * provider. Each getter returns its field's own array rather than a copy, so callers share it.
 */
package com.syrenix.soundcloud.inhouse.adconfig;

public class AdsConfig {

    @com.google.gson.annotations.SerializedName("AdsShow")
    private String adsShow;

    @com.google.gson.annotations.SerializedName("AppId")
    private PlatformEntry[] appIds;

    @com.google.gson.annotations.SerializedName("BannerAds")
    private BannerGroup[] bannerAds;

    @com.google.gson.annotations.SerializedName("InterstitialAds")
    private InterstitialGroup[] interstitialAds;

    public String getActiveProvider() {
        return adsShow;
    }

    public PlatformEntry[] getPlatforms() {
        return appIds;
    }

    public BannerGroup[] getBanners() {
        return bannerAds;
    }

    public InterstitialGroup[] getInterstitials() {
        return interstitialAds;
    }
}
