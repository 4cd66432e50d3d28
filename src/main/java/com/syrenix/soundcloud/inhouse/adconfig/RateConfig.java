/*
 * Gson-mapped rating prompt settings: a "URL", a ConditionConfig of counts under "Condition", and
 * an array of RateLocale entries under "Lang", each returned as parsed.
 */
package com.syrenix.soundcloud.inhouse.adconfig;

public class RateConfig {

    @com.google.gson.annotations.SerializedName("URL")
    private String url;

    @com.google.gson.annotations.SerializedName("Condition")
    private ConditionConfig condition;

    @com.google.gson.annotations.SerializedName("Lang")
    private RateLocale[] lang;

    public String getUrl() {
        return url;
    }

    public RateLocale[] getLocales() {
        return lang;
    }

    public ConditionConfig getConditions() {
        return condition;
    }
}
