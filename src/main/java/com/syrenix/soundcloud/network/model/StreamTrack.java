/*
 * Gson model of a track as delivered by ResolveService.getTracks, which parses the response as a
 * JSON array of these. It carries the same keys as Track except that it reads stream_url where
 * Track reads uri, so the two cannot stand in for each other when parsing.
 * FormatUtils.toCachedTracks turns a list of them into CachedPlaylist objects.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

public class StreamTrack {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("user")
    private User user;

    @SerializedName("artwork_url")
    private String artworkUrl;

    /**
     * The one key Track lacks; null if the response leaves it out.
     */
    @SerializedName("stream_url")
    private String streamUrl;

    @SerializedName("duration")
    private long duration;

    /**
     * Kept as the raw string from the JSON; FormatUtils.extractYear takes its first four
     * characters.
     */
    @SerializedName("created_at")
    private String createdAt;

    /**
     * This and the other counts below stay 0 when their key is missing instead of failing the
     * parse.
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

    public String getStreamUrl() {
        return streamUrl;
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
