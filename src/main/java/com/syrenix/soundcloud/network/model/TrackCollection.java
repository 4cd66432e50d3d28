/*
 * Wraps the collection array of a track search response; getCollection returns null if the key is
 * missing.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TrackCollection {

    @SerializedName("collection")
    private List<Track> collection;

    public List<Track> getCollection() {
        return collection;
    }
}
