/*
 * Retrofit call for the caller's country code; the leading slash makes /json resolve against the
 * host root of the base URL.
 */
package com.syrenix.soundcloud.network.service;

import com.syrenix.soundcloud.network.model.CountryInfo;

import retrofit2.http.GET;

import io.reactivex.Observable;

public interface CountryInfoService {
    @GET("/json")
    Observable<CountryInfo> getCountryInfo();
}
