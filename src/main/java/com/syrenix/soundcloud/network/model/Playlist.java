/*
 * Gson model of one playlist as returned by the playlist and album searches, wrapped in
 * PlaylistCollection. Fields are filled from the JSON keys in their annotations and only read back
 * through getters.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

public class Playlist {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    /**
     * Parsed from a nested object and null when the JSON has no user key, so reading the username
     * needs a null check first.
     */
    @SerializedName("user")
    private User user;

    @SerializedName("artwork_url")
    private String artworkUrl;

    @SerializedName("track_count")
    private long trackCount;

    @SerializedName("uri")
    private String uri;

    @SerializedName("created_at")
    private String createdAt;

    @SerializedName("permalink_url")
    private String permalinkUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public User getUser() {
        return user;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public long getTrackCount() {
        return trackCount;
    }

    public String getUri() {
        return uri;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }
}
