/*
 * Retrofit calls that take the request URL per call, so the caller builds the full path; one
 * parses a JSON array of tracks, the other an object holding a tracks list.
 */
package com.syrenix.soundcloud.network.service;

import com.syrenix.soundcloud.network.model.StreamTrack;
import com.syrenix.soundcloud.network.model.TrackListResponse;

import retrofit2.http.GET;
import retrofit2.http.Url;

import io.reactivex.Observable;

import java.util.List;

public interface ResolveService {
    @GET
    Observable<List<StreamTrack>> getTracks(@Url String path);

    @GET
    Observable<TrackListResponse> getPlaylist(@Url String path);
}
