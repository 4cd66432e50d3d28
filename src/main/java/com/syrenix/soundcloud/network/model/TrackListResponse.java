/*
 * Holds the tracks array of a playlist response fetched through ResolveService.getPlaylist.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackListResponse {

    @SerializedName("tracks")
    private List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
