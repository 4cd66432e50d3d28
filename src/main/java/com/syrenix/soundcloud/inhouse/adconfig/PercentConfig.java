/*
 * Gson-mapped set of six integers, one per user action: opening and relaunching the app, playing a
 * song, a search result, next or previous track, and shuffling. Each value is read through a
 * getter named after its action. Any key absent from the JSON leaves its value at 0, and nothing
 * here checks or bounds the numbers.
 */
package com.syrenix.soundcloud.inhouse.adconfig;

public class PercentConfig {

    @com.google.gson.annotations.SerializedName("OpenApp")
    private int openApp;

    @com.google.gson.annotations.SerializedName("PlaySong")
    private int playSong;

    @com.google.gson.annotations.SerializedName("ReLaunchApp")
    private int reLaunchApp;

    @com.google.gson.annotations.SerializedName("ResultSearchSong")
    private int resultSearchSong;

    @com.google.gson.annotations.SerializedName("NextPreTrack")
    private int nextPreTrack;

    @com.google.gson.annotations.SerializedName("ShuffleSong")
    private int shuffleSong;

    public int getActionOpenApp() {
        return openApp;
    }

    public int getActionPlaySong() {
        return playSong;
    }

    public int getActionReLaunchApp() {
        return reLaunchApp;
    }

    public int getActionResultSearchSong() {
        return resultSearchSong;
    }

    public int getActionNextPreTrack() {
        return nextPreTrack;
    }

    public int getActionShuffleSong() {
        return shuffleSong;
    }
}
