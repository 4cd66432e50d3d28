/*
 * Retrofit interface whose one call fetches the chart selections for a country, with the country
 * code used as the whole path relative to the base URL.
 */
package com.syrenix.soundcloud.network.service;

import com.syrenix.soundcloud.network.model.Selection;

import retrofit2.http.GET;
import retrofit2.http.Path;

import io.reactivex.Observable;

import java.util.List;

public interface CountryChartsService {
    @GET("{CountryCode}")
    Observable<List<Selection>> getChartsByCountry(@Path("CountryCode") String countryCode);
}
