package com.syrenix.soundcloud.database.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.syrenix.soundcloud.network.model.StreamTrack;
import com.syrenix.soundcloud.network.model.Track;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.bc;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity for a cached playlist or stream item, holding its song and track lists.
 */
public class CachedPlaylist extends RealmObject implements android.os.Parcelable, bc {


    @PrimaryKey
    private String trackId;
    private String title;
    private String description;
    private String userId;
    private String artwork;
    private String streamUrl;
    private long duration;
    private String createdAt;
    private long playbackCount;
    private long commentsCount;
    private long repostsCount;
    private long likesCount;
    private String waveformUrl;
    private String permalinkUrl;
    private boolean dirty;

    private RealmList<CachedSong> songs;
    private RealmList<CachedTrack> tracks;

    /**
     * The lists start empty, not null, so getSongs and getTracks can be iterated at once.
     */
    public CachedPlaylist() {
        this.songs = new RealmList<>();
        this.tracks = new RealmList<>();
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    public CachedPlaylist(Parcel in) {
        this();
        this.setId(in.readString());
        this.d(in.readString());
        this.f(in.readString());
        this.g(in.readString());
        this.h(in.readString());
        this.a(in.readLong());
        this.i(in.readString());
        this.b(in.readLong());
        this.c(in.readLong());
        this.d(in.readLong());
        this.e(in.readLong());
    }

    /**
     * Copies the scalar fields only; the new object gets empty song and track lists.
     */
    public CachedPlaylist(CachedPlaylist cachedPlaylist) {
        this.songs = new RealmList<>();
        this.tracks = new RealmList<>();
        // Set ID
        this.setId(cachedPlaylist.getId());
        // Set title
        this.d(cachedPlaylist.getTitle());
        // Set description
        this.e(cachedPlaylist.getDescription());
        // Set userId
        this.f(cachedPlaylist.getArtist());
        // Set artwork
        this.g(cachedPlaylist.getArtwork());
        // Set streamUrl
        this.h(cachedPlaylist.getStreamUrl());
        // Set duration
        this.a(cachedPlaylist.getDuration());
        // Set createdAt
        this.i(cachedPlaylist.getCreatedAt());
        // Set playbackCount
        this.b(cachedPlaylist.getListenerCount());
        // Set commentsCount
        this.c(cachedPlaylist.getCommentsCount());
        // Set repostsCount
        this.d(cachedPlaylist.getRepostsCount());
        // Set likesCount
        this.e(cachedPlaylist.getLikesCount());
        // Set waveformUrl
        this.j(cachedPlaylist.getWaveformUrl());
        // Set permalinkUrl
        this.k(cachedPlaylist.getPermalinkUrl());
        // Set Dirty
        this.a(cachedPlaylist.isDirty());
    }

    /**
     * Items built from a StreamTrack always start with dirty set to false.
     */
    public CachedPlaylist(StreamTrack cachedPlaylist) {
        this.songs = new RealmList<>();
        this.tracks = new RealmList<>();
        // Set ID
        this.setId(cachedPlaylist.getId());
        // Set title
        this.d(cachedPlaylist.getTitle());
        // Set description
        this.e(cachedPlaylist.getDescription());
        // Set userId
        this.f(cachedPlaylist.getUser().getUsername());
        // Set artwork
        this.g(cachedPlaylist.getArtworkUrl());
        // Set streamUrl
        this.h(cachedPlaylist.getStreamUrl());
        // Set duration
        this.a(cachedPlaylist.getDuration());
        // Set createdAt
        this.i(cachedPlaylist.getCreatedAt());
        // Set playbackCount
        this.b(cachedPlaylist.getPlaybackCount());
        // Set commentsCount
        this.c(cachedPlaylist.getCommentsCount());
        // Set repostsCount
        this.d(cachedPlaylist.getRepostsCount());
        // Set likesCount
        this.e(cachedPlaylist.getLikesCount());
        // Set waveformUrl
        this.j(cachedPlaylist.getWaveformUrl());
        // Set permalinkUrl
        this.k(cachedPlaylist.getPermalinkUrl());
        // Set Dirty
        this.a(false);
    }

    /**
     * The stream URL wraps the track URI, encoded with Uri.encode so that characters such as '&'
     * and '?' do not break the outer query.
     */
    public CachedPlaylist(Track track) {
        this.songs = new RealmList<>();
        this.tracks = new RealmList<>();
        // Set ID
        this.setId(track.getId());
        // Set title
        this.d(track.getTitle());
        // Set description
        this.e(track.getDescription());
        // Set userId
        this.f(track.getUser().getUsername());
        // Set artwork
        this.g(track.getArtworkUrl());
        // Set streamUrl
        this.h("http://stream-proxy.example/soundcloud4android?url=" + Uri.encode(track.getUri()));
        // Set duration
        this.a(track.getDuration());
        // Set createdAt
        this.i(track.getCreatedAt());
        // Set playbackCount
        this.b(track.getPlaybackCount());
        // Set commentsCount
        this.c(track.getCommentsCount());
        // Set repostsCount
        this.d(track.getRepostsCount());
        // Set likesCount
        this.e(track.getLikesCount());
        // Set waveformUrl
        this.j(track.getWaveformUrl());
        // Set permalinkUrl
        this.k(track.getPermalinkUrl());
        // Set Dirty
        this.a(false);
    }

    public String getId() {
        return this.s();
    }

    public void setId(String id) {
        this.trackId = id;
    }

    public String getTitle() {
        return this.t();
    }

    public void setTitle(String title) {
        this.d(title);
    }

    public String getDescription() {
        return this.u();
    }

    public String getArtist() {
        return this.v();
    }

    public void setArtist(String userId) {
        this.f(userId);
    }

    public String getArtwork() {
        return this.w();
    }

    public String getStreamUrl() {
        return this.x();
    }

    public long getDuration() {
        return this.y();
    }

    public String getCreatedAt() {
        return this.z();
    }

    public long getListenerCount() {
        return this.A();
    }

    public long getCommentsCount() {
        return this.B();
    }

    public long getRepostsCount() {
        return this.C();
    }

    public long getLikesCount() {
        return this.D();
    }

    public String getWaveformUrl() {
        return this.E();
    }

    public String getPermalinkUrl() {
        return this.F();
    }

    public boolean isDirty() {
        return this.G();
    }

    public RealmList<CachedSong> getPlaylistList() {
        return this.H();
    }

    public RealmList<CachedTrack> getTrackList() {
        return this.I();
    }

    /**
     * Copies the scalar fields only; the copy keeps its own empty song and track lists.
     */
    public CachedPlaylist copy() {

        CachedPlaylist copy = new CachedPlaylist();

        copy.setId(this.getId());
        copy.d(this.getTitle());
        copy.e(this.getDescription());
        copy.f(this.getArtist());
        copy.g(this.getArtwork());
        copy.h(this.getStreamUrl());
        copy.a(this.getDuration());
        copy.i(this.getCreatedAt());
        copy.b(this.getListenerCount());
        copy.c(this.getCommentsCount());
        copy.d(this.getRepostsCount());
        copy.e(this.getLikesCount());
        copy.j(this.getWaveformUrl());
        copy.k(this.getPermalinkUrl());
        copy.a(this.isDirty());

        return copy;
    }

    /**
     * Replaces the song list reference instead of copying its items.
     */
    public void updateSongs(RealmList<CachedSong> songs) {
        this.setPlaylistList(songs);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes only these fields, in this order, so a reader must follow the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.s());
        dest.writeString(this.t());
        dest.writeString(this.v());
        dest.writeString(this.w());
        dest.writeString(this.x());
        dest.writeLong(this.y());
        dest.writeString(this.z());
        dest.writeLong(this.A());
        dest.writeLong(this.B());
        dest.writeLong(this.C());
        dest.writeLong(this.D());
    }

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
    public String s() {
        return trackId;
    }

    @Override
    public String t() {
        return title;
    }

    @Override
    public String u() {
        return description;
    }

    @Override
    public String v() {
        return userId;
    }

    @Override
    public String w() {
        return artwork;
    }

    @Override
    public String x() {
        return streamUrl;
    }

    @Override
    public long y() {
        return duration;
    }

    @Override
    public String z() {
        return createdAt;
    }

    @Override
    public long A() {
        return playbackCount;
    }

    @Override
    public long B() {
        return commentsCount;
    }

    @Override
    public long C() {
        return repostsCount;
    }

    @Override
    public long D() {
        return likesCount;
    }

    @Override
    public String E() {
        return waveformUrl;
    }

    @Override
    public String F() {
        return permalinkUrl;
    }

    @Override
    public boolean G() {
        return dirty;
    }

    /**
     * Returns the live list, so changes made through it alter this playlist.
     */
    @Override
    public RealmList H() {
        return songs;
    }

    @Override
    public RealmList I() {
        return tracks;
    }

    public void setTracks(RealmList tracks) {
        this.tracks = tracks;
    }

    public void setPlaylistList(RealmList songs) {
        this.songs = songs;
    }

    @Override
    public void d(String title) {
        this.title = title;
    }

    @Override
    public void e(String description) {
        this.description = description;
    }

    @Override
    public void f(String userId) {
        this.userId = userId;
    }

    @Override
    public void g(String artwork) {
        this.artwork = artwork;
    }

    @Override
    public void h(String streamUrl) {
        this.streamUrl = streamUrl;
    }

    @Override
    public void a(long duration) {
        this.duration = duration;
    }

    @Override
    public void i(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void b(long playbackCount) {
        this.playbackCount = playbackCount;
    }

    @Override
    public void c(long commentsCount) {
        this.commentsCount = commentsCount;
    }

    @Override
    public void d(long repostsCount) {
        this.repostsCount = repostsCount;
    }

    @Override
    public void e(long likesCount) {
        this.likesCount = likesCount;
    }

    @Override
    public void j(String waveformUrl) {
        this.waveformUrl = waveformUrl;
    }

    @Override
    public void k(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }

    @Override
    public void a(boolean dirty) {
        this.dirty = dirty;
    }

}
