/*
 * Gson model of a track as returned by the track search inside TrackCollection and by the playlist
 * lookup inside TrackListResponse. It mirrors StreamTrack field for field but reads the uri key
 * instead of stream_url. All values are set only by Gson and read through getters.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

public class Track {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    /**
     * Nested object that carries only the username; null when the key is absent.
     */
    @SerializedName("user")
    private User user;

    @SerializedName("artwork_url")
    private String artworkUrl;

    /**
     * Read from uri, where StreamTrack reads stream_url.
     */
    @SerializedName("uri")
    private String uri;

    @SerializedName("duration")
    private long duration;

    @SerializedName("created_at")
    private String createdAt;

    /**
     * This and the other counts below stay 0 when their key is missing, rather than making the
     * parse fail.
     */
    @SerializedName("playback_count")
    private long playbackCount;

    @SerializedName("comments_count")
    private long commentsCount;

    @SerializedName("reposts_count")
    private long repostsCount;

    @SerializedName("likes_count")
    private long likesCount;

    @SerializedName("waveform_url")
    private String waveformUrl;

    @SerializedName("permalink_url")
    private String permalinkUrl;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public String getUri() {
        return uri;
    }

    public long getDuration() {
        return duration;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public long getPlaybackCount() {
        return playbackCount;
    }

    public long getCommentsCount() {
        return commentsCount;
    }

    public long getLikesCount() {
        return likesCount;
    }

    public String getDescription() {
        return description;
    }

    public User getUser() {
        return user;
    }

    public String getWaveformUrl() {
        return waveformUrl;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }

    public long getRepostsCount() {
        return repostsCount;
    }
}
