package com.syrenix.soundcloud.inhouse.adconfig;

/**
 * One language's text for the rate sheet, from the rate "Lang" list.
 */
public class RateLocale {

    @com.google.gson.annotations.SerializedName("Language")
    private String language;

    @com.google.gson.annotations.SerializedName("Title")
    private String title;

    @com.google.gson.annotations.SerializedName("Message")
    private String message;

    public String getLanguage() {
        return language;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}
