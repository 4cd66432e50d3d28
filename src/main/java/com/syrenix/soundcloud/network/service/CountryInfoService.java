package com.syrenix.soundcloud.network.service;

import com.syrenix.soundcloud.network.model.CountryInfo;

import d.c.f;

import io.b.e_2;

/**
 * Fetches the caller's country, read from the "countryCode" field of the JSON reply.
 */
public interface CountryInfoService {
    @f(a = "/json")
    e_2<CountryInfo> getCountryInfo();
}
