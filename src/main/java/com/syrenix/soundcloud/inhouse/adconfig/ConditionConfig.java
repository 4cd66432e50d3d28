/*
 * Gson-mapped counts from "LaunchApp" and "AddTrack", exposed as launch and add-track counts; a
 * missing key reads as 0.
 */
package com.syrenix.soundcloud.inhouse.adconfig;

public class ConditionConfig {

    @com.google.gson.annotations.SerializedName("LaunchApp")
    private int launchApp;

    @com.google.gson.annotations.SerializedName("AddTrack")
    private int addTrack;

    public int getLaunchAppCount() {
        return launchApp;
    }

    public int getAddTrackCount() {
        return addTrack;
    }
}
