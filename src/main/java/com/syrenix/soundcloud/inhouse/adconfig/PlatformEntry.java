/*
 * Gson-mapped pair of a "Provider" name and its "Id", read back as the provider name and the app
 * id.
 */
package com.syrenix.soundcloud.inhouse.adconfig;

public class PlatformEntry {

    @com.google.gson.annotations.SerializedName("Provider")
    private String provider;

    @com.google.gson.annotations.SerializedName("Id")
    private String id;

    public String getName() {
        return provider;
    }

    public String getAppId() {
        return id;
    }
}
