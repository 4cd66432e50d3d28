/*
 * Holds one entry of a chart selection as Gson parses it from JSON, with each field filled from
 * the key named in its annotation. Nothing sets the fields after parsing, so an instance only
 * reflects the JSON it came from, read back through plain getters.
 */
package com.syrenix.soundcloud.network.model;

import com.google.gson.annotations.SerializedName;

public class CollectionItem {

    @SerializedName("id")
    private String id;

    @SerializedName("title")
    private String title;

    @SerializedName("subtitle")
    private String subtitle;

    @SerializedName("artwork_url")
    private String artworkUrl;

    /**
     * Stays 0 when the JSON omits the key, since Gson leaves absent fields at their defaults; the
     * String fields stay null in the same case.
     */
    @SerializedName("count")
    private long count;

    @SerializedName("detail_link")
    private String detailLink;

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

    public String getSubtitle() {
        return subtitle;
    }

    public String getArtworkUrl() {
        return artworkUrl;
    }

    public long getCount() {
        return count;
    }

    public String getDetailLink() {
        return detailLink;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getPermalinkUrl() {
        return permalinkUrl;
    }
}
