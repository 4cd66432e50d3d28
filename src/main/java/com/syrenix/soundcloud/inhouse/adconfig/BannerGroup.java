/*
 * Gson-mapped banner ad group pairing a "Provider" name with its "Screen" array of AdEntry
 * placements, returned as stored.
 */
package com.syrenix.soundcloud.inhouse.adconfig;

public class BannerGroup {

    @com.google.gson.annotations.SerializedName("Provider")
    private String provider;

    @com.google.gson.annotations.SerializedName("Screen")
    private AdEntry[] screens;

    public String getName() {
        return provider;
    }

    public AdEntry[] getEntries() {
        return screens;
    }
}
