package com.syrenix.soundcloud.network.service;

import com.syrenix.soundcloud.network.model.Selection;

import d.c.f;
import d.c.s;

import io.b.e_2;

import java.util.List;

/**
 * Charts for one country; the whole relative path is the country code, so the base URL must end
 * where the code belongs.
 */
public interface CountryChartsService {
    @f(a = "{CountryCode}")
    e_2<List<Selection>> getChartsByCountry(@s(a = "CountryCode") String countryCode);
}
