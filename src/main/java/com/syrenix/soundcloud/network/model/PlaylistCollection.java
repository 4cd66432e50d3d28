/*
 * Wraps the collection array of a playlist or album search response; the list is null if the key
 * is missing.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PlaylistCollection {

    @SerializedName("collection")
    private List<Playlist> collection;

    public List<Playlist> getCollection() {
        return collection;
    }
}
