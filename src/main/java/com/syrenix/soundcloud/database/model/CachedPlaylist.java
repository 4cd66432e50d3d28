/*
 * Realm-persisted record of one track's metadata plus two lists, songs and tracks, keyed by
 * trackId. It is built from a StreamTrack, from a network Track, as a copy of another record, or
 * from a Parcel. The Track path builds its stream URL by wrapping the track's URI in a proxy
 * address. The realmGet$ and realmSet$ methods implement the Realm proxy interface over plain
 * fields, and the public getters read through them. Parceling covers eleven fields in a fixed
 * order; description, waveform, permalink, dirty and both lists are not parceled.
 */
package com.syrenix.soundcloud.database.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrenix.soundcloud.network.model.StreamTrack;
import com.syrenix.soundcloud.network.model.Track;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.CachedPlaylistRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class CachedPlaylist extends RealmObject implements Parcelable, CachedPlaylistRealmProxyInterface {


    /**
     * Primary key, so two records with the same value map to one stored row; setId assigns this
     * field directly rather than through a realmSet$ method.
     */
    @PrimaryKey
    private String trackId;
    private String title;
    private String description;
    /**
     * Every constructor fills this with a username, either from the source's user or from
     * getArtist, and getArtist returns it.
     */
    private String userId;
    private String artwork;
    /**
     * For a Track-built record this is the proxy URL around the encoded track URI; for a
     * StreamTrack it is copied as given.
     */
    private String streamUrl;
    private long duration;
    private String createdAt;
    /**
     * Exposed as getListenerCount.
     */
    private long playbackCount;
    private long commentsCount;
    private long repostsCount;
    private long likesCount;
    private String waveformUrl;
    private String permalinkUrl;
    /**
     * False for records built from network models; the copy constructor and copy() carry the
     * source's value over.
     */
    private boolean dirty;

    /**
     * Read through getPlaylistList and replaced whole by updateSongs or setPlaylistList.
     */
    private RealmList<CachedSong> songs;
    private RealmList<CachedTrack> tracks;

    /**
     * Starts both lists empty, so a new record's list getters return empty lists rather than null.
     */
    public CachedPlaylist() {
        this.songs = new RealmList<>();
        this.tracks = new RealmList<>();
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CachedPlaylist(Parcel in) {
        // Chains to the no-argument constructor to get the empty lists, since the parcel carries
        // no list data.
        this();
        // Reads the eleven values in the order writeToParcel wrote them; fields not in the parcel
        // stay null, false or zero.
        this.setId(in.readString());
        this.realmSet$title(in.readString());
        this.realmSet$userId(in.readString());
        this.realmSet$artwork(in.readString());
        this.realmSet$streamUrl(in.readString());
        this.realmSet$duration(in.readLong());
        this.realmSet$createdAt(in.readString());
        this.realmSet$playbackCount(in.readLong());
        this.realmSet$commentsCount(in.readLong());
        this.realmSet$repostsCount(in.readLong());
        this.realmSet$likesCount(in.readLong());
    }

    /**
     * Copies the scalar fields only; the source's songs and tracks are not copied, so the new
     * record starts with empty lists.
     */
    public CachedPlaylist(CachedPlaylist cachedPlaylist) {
        this.songs = new RealmList<>();
        this.tracks = new RealmList<>();
        // Set ID
        this.setId(cachedPlaylist.getId());
        // Set title
        this.realmSet$title(cachedPlaylist.getTitle());
        // Set description
        this.realmSet$description(cachedPlaylist.getDescription());
        // Set userId
        this.realmSet$userId(cachedPlaylist.getArtist());
        // Set artwork
        this.realmSet$artwork(cachedPlaylist.getArtwork());
        // Set streamUrl
        this.realmSet$streamUrl(cachedPlaylist.getStreamUrl());
        // Set duration
        this.realmSet$duration(cachedPlaylist.getDuration());
        // Set createdAt
        this.realmSet$createdAt(cachedPlaylist.getCreatedAt());
        // Set playbackCount
        this.realmSet$playbackCount(cachedPlaylist.getListenerCount());
        // Set commentsCount
        this.realmSet$commentsCount(cachedPlaylist.getCommentsCount());
        // Set repostsCount
        this.realmSet$repostsCount(cachedPlaylist.getRepostsCount());
        // Set likesCount
        this.realmSet$likesCount(cachedPlaylist.getLikesCount());
        // Set waveformUrl
        this.realmSet$waveformUrl(cachedPlaylist.getWaveformUrl());
        // Set permalinkUrl
        this.realmSet$permalinkUrl(cachedPlaylist.getPermalinkUrl());
        // Set Dirty
        this.realmSet$dirty(cachedPlaylist.isDirty());
    }

    /**
     * The username of the StreamTrack's user fills userId, and the record starts with dirty set to
     * false.
     */
    public CachedPlaylist(StreamTrack streamTrack) {
        this.songs = new RealmList<>();
        this.tracks = new RealmList<>();
        // Set ID
        this.setId(streamTrack.getId());
        // Set title
        this.realmSet$title(streamTrack.getTitle());
        // Set description
        this.realmSet$description(streamTrack.getDescription());
        // Set userId
        this.realmSet$userId(streamTrack.getUser().getUsername());
        // Set artwork
        this.realmSet$artwork(streamTrack.getArtworkUrl());
        // Set streamUrl
        this.realmSet$streamUrl(streamTrack.getStreamUrl());
        // Set duration
        this.realmSet$duration(streamTrack.getDuration());
        // Set createdAt
        this.realmSet$createdAt(streamTrack.getCreatedAt());
        // Set playbackCount
        this.realmSet$playbackCount(streamTrack.getPlaybackCount());
        // Set commentsCount
        this.realmSet$commentsCount(streamTrack.getCommentsCount());
        // Set repostsCount
        this.realmSet$repostsCount(streamTrack.getRepostsCount());
        // Set likesCount
        this.realmSet$likesCount(streamTrack.getLikesCount());
        // Set waveformUrl
        this.realmSet$waveformUrl(streamTrack.getWaveformUrl());
        // Set permalinkUrl
        this.realmSet$permalinkUrl(streamTrack.getPermalinkUrl());
        // Set Dirty
        this.realmSet$dirty(false);
    }

    /**
     * The stream URL is the proxy address with Uri.encode applied to the track URI as its url
     * parameter. Uri.encode escapes ':' as %3A and '/' as %2F, so the whole URI reaches the proxy
     * as one query value.
     */
    public CachedPlaylist(Track track) {
        this.songs = new RealmList<>();
        this.tracks = new RealmList<>();
        // Set ID
        this.setId(track.getId());
        // Set title
        this.realmSet$title(track.getTitle());
        // Set description
        this.realmSet$description(track.getDescription());
        // Set userId
        this.realmSet$userId(track.getUser().getUsername());
        // Set artwork
        this.realmSet$artwork(track.getArtworkUrl());
        // Set streamUrl
        this.realmSet$streamUrl("http://stream-proxy.example/soundcloud4android?url=" + Uri.encode(track.getUri()));
        // Set duration
        this.realmSet$duration(track.getDuration());
        // Set createdAt
        this.realmSet$createdAt(track.getCreatedAt());
        // Set playbackCount
        this.realmSet$playbackCount(track.getPlaybackCount());
        // Set commentsCount
        this.realmSet$commentsCount(track.getCommentsCount());
        // Set repostsCount
        this.realmSet$repostsCount(track.getRepostsCount());
        // Set likesCount
        this.realmSet$likesCount(track.getLikesCount());
        // Set waveformUrl
        this.realmSet$waveformUrl(track.getWaveformUrl());
        // Set permalinkUrl
        this.realmSet$permalinkUrl(track.getPermalinkUrl());
        // Set Dirty
        this.realmSet$dirty(false);
    }

    /**
     * Reads through realmGet$trackId, while setId writes the field directly.
     */
    public String getId() {
        return this.realmGet$trackId();
    }

    public void setId(String id) {
        this.trackId = id;
    }

    public String getTitle() {
        return this.realmGet$title();
    }

    public void setTitle(String title) {
        this.realmSet$title(title);
    }

    public String getDescription() {
        return this.realmGet$description();
    }

    /**
     * Returns userId, which the constructors fill with a username.
     */
    public String getArtist() {
        return this.realmGet$userId();
    }

    public void setArtist(String userId) {
        this.realmSet$userId(userId);
    }

    public String getArtwork() {
        return this.realmGet$artwork();
    }

    public String getStreamUrl() {
        return this.realmGet$streamUrl();
    }

    public long getDuration() {
        return this.realmGet$duration();
    }

    public String getCreatedAt() {
        return this.realmGet$createdAt();
    }

    /**
     * Returns the playbackCount field.
     */
    public long getListenerCount() {
        return this.realmGet$playbackCount();
    }

    public long getCommentsCount() {
        return this.realmGet$commentsCount();
    }

    public long getRepostsCount() {
        return this.realmGet$repostsCount();
    }

    public long getLikesCount() {
        return this.realmGet$likesCount();
    }

    public String getWaveformUrl() {
        return this.realmGet$waveformUrl();
    }

    public String getPermalinkUrl() {
        return this.realmGet$permalinkUrl();
    }

    public boolean isDirty() {
        return this.realmGet$dirty();
    }

    /**
     * Returns the songs list of CachedSong entries.
     */
    public RealmList<CachedSong> getPlaylistList() {
        return this.realmGet$songs();
    }

    public RealmList<CachedTrack> getTrackList() {
        return this.realmGet$tracks();
    }

    /**
     * Performs the same scalar copy as the copy constructor onto a fresh object, so the copy's
     * lists are new, empty and not shared with this record.
     */
    public CachedPlaylist copy() {

        CachedPlaylist copy = new CachedPlaylist();

        copy.setId(this.getId());
        copy.realmSet$title(this.getTitle());
        copy.realmSet$description(this.getDescription());
        copy.realmSet$userId(this.getArtist());
        copy.realmSet$artwork(this.getArtwork());
        copy.realmSet$streamUrl(this.getStreamUrl());
        copy.realmSet$duration(this.getDuration());
        copy.realmSet$createdAt(this.getCreatedAt());
        copy.realmSet$playbackCount(this.getListenerCount());
        copy.realmSet$commentsCount(this.getCommentsCount());
        copy.realmSet$repostsCount(this.getRepostsCount());
        copy.realmSet$likesCount(this.getLikesCount());
        copy.realmSet$waveformUrl(this.getWaveformUrl());
        copy.realmSet$permalinkUrl(this.getPermalinkUrl());
        copy.realmSet$dirty(this.isDirty());

        return copy;
    }

    /**
     * Replaces the list reference rather than merging, so entries in the old list are dropped from
     * this record.
     */
    public void updateSongs(RealmList<CachedSong> songs) {
        this.setPlaylistList(songs);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's reads exactly. For example, duration
        // is the sixth value, a long, and is read back with readLong in sixth place; adding a
        // field means adding it at the same position on both sides, or every later value shifts.
        dest.writeString(this.realmGet$trackId());
        dest.writeString(this.realmGet$title());
        dest.writeString(this.realmGet$userId());
        dest.writeString(this.realmGet$artwork());
        dest.writeString(this.realmGet$streamUrl());
        dest.writeLong(this.realmGet$duration());
        dest.writeString(this.realmGet$createdAt());
        dest.writeLong(this.realmGet$playbackCount());
        dest.writeLong(this.realmGet$commentsCount());
        dest.writeLong(this.realmGet$repostsCount());
        dest.writeLong(this.realmGet$likesCount());
    }

    /**
     * Both Parcelable hooks delegate: createFromParcel calls the Parcel constructor and newArray
     * allocates a plain array of the requested size.
     */
    public static final Parcelable.Creator<CachedPlaylist> CREATOR = new Parcelable.Creator<CachedPlaylist>() {
        public CachedPlaylist create(Parcel in) {
            return new CachedPlaylist(in);
        }

        public CachedPlaylist[] newArrayOf(int size) {
            return new CachedPlaylist[size];
        }

        @Override
        public CachedPlaylist createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public CachedPlaylist[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    /*
        Setter | Getter
     */

    @Override
    public String realmGet$trackId() {
        // These proxy accessors read or assign their fields directly, and the public getters above
        // route through them.
        return trackId;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$description() {
        return description;
    }

    @Override
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$artwork() {
        return artwork;
    }

    @Override
    public String realmGet$streamUrl() {
        return streamUrl;
    }

    @Override
    public long realmGet$duration() {
        return duration;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public long realmGet$playbackCount() {
        return playbackCount;
    }

    @Override
    public long realmGet$commentsCount() {
        return commentsCount;
    }

    @Override
    public long realmGet$repostsCount() {
        return repostsCount;
    }

    @Override
    public long realmGet$likesCount() {
        return likesCount;
    }

    @Override
    public String realmGet$waveformUrl() {
        return waveformUrl;
    }

    @Override
    public String realmGet$permalinkUrl() {
        return permalinkUrl;
    }

    @Override
    public boolean realmGet$dirty() {
        return dirty;
    }

    @Override
    public RealmList<CachedSong> realmGet$songs() {
        return songs;
    }

    @Override
    public RealmList<CachedTrack> realmGet$tracks() {
        return tracks;
    }

    /**
     * Replaces the list reference as given; no copy is made.
     */
    public void setTracks(RealmList<CachedTrack> tracks) {
        this.tracks = tracks;
    }

    public void setPlaylistList(RealmList<CachedSong> songs) {
        this.songs = songs;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$description(String description) {
        this.description = description;
    }

    @Override
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$artwork(String artwork) {
        this.artwork = artwork;
    }

    @Override
    public void realmSet$streamUrl(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$playbackCount(long playbackCount) {
        this.playbackCount = playbackCount;
    }

    @Override
    public void realmSet$commentsCount(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public void realmSet$repostsCount(long repostsCount) {
        this.repostsCount = repostsCount;
    }

    @Override
    public void realmSet$likesCount(long likesCount) {
        this.likesCount = likesCount;
    }

    @Override
    public void realmSet$waveformUrl(String waveformUrl) {
        this.waveformUrl = waveformUrl;
    }

    @Override
    public void realmSet$permalinkUrl(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }

    @Override
    public void realmSet$dirty(boolean dirty) {
        this.dirty = dirty;
    }

}
