package com.syrenix.soundcloud.network.service;

import com.syrenix.soundcloud.network.model.StreamTrack;
import com.syrenix.soundcloud.network.model.TrackListResponse;

import d.c.f;
import d.c.x;

import io.b.e_2;

import java.util.List;

/**
 * Both calls take a full request URL at call time instead of a fixed path.
 */
public interface ResolveService {
    @f
    e_2<List<StreamTrack>> getTracks(@x String path);

    /**
     * The reply must be an object with a "tracks" array, not a bare list.
     */
    @f
    e_2<TrackListResponse> getPlaylist(@x String path);
}
