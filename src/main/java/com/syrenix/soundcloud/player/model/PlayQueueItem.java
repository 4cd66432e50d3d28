package com.syrenix.soundcloud.player.model;

/**
 * One entry of the play queue: what the service plays and shows, plus the track it was made from.
 */
public class PlayQueueItem {

    public Object data;

    private String id;
    private String title;
    private String subtitle;
    private long duration;
    private String streamUrl;

    public PlayQueueItem(String id, String title, String subtitle, long duration, String artworkUrl,
                         String streamUrl, Object data) {
        this.id = id;
        this.title = title;
        this.subtitle = subtitle;
        this.duration = duration;
        this.streamUrl = streamUrl;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return subtitle;
    }

    /**
     * A queue item carries no album.
     */
    public String getAlbum() {
        return null;
    }

    public long getDuration() {
        return duration;
    }

    public String getStreamUrl() {
        return streamUrl;
    }
}
