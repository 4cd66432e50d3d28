/*
 * Gson-mapped app settings: "Version" is exposed as a version code and "IsProVersion" as a pro
 * flag, which setPro can overwrite after parsing.
 */
package com.syrenix.soundcloud.inhouse.adconfig;

public class AppConfig {

    @com.google.gson.annotations.SerializedName("Version")
    private int version;

    @com.google.gson.annotations.SerializedName("IsProVersion")
    private boolean proVersion;

    public int getVersionCode() {
        return version;
    }

    public void setPro(boolean proVersion) {
        this.proVersion = proVersion;
    }

    public boolean isPro() {
        return proVersion;
    }
}
