/*
 * Gson holder for the country code returned by the CountryInfoService lookup.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

public class CountryInfo {
    @SerializedName("countryCode")
    private String countryCode;

    public String getCountryCode() {
        return this.countryCode;
    }
}
