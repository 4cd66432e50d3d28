/*
 * Gson-mapped description of one ad placement: the JSON "ScreenName", "AdsKey" and "Percent" keys
 * become a screen name, an ad key and a PercentConfig of per-action values, each read through a
 * getter.
 */
package com.syrenix.soundcloud.inhouse.adconfig;

public class AdEntry {

    @com.google.gson.annotations.SerializedName("ScreenName")
    private String screenName;

    @com.google.gson.annotations.SerializedName("AdsKey")
    private String adsKey;

    @com.google.gson.annotations.SerializedName("Percent")
    private PercentConfig percent;

    public String getName() {
        return screenName;
    }

    public String getAdsKey() {
        return adsKey;
    }

    public PercentConfig getActions() {
        return percent;
    }
}
