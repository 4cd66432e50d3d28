package com.syrenix.soundcloud.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrenix.soundcloud.network.model.Playlist;

import io.realm.RealmObject;
import io.realm.ay;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity for a cached track that can also be passed through a Parcel.
 */
public class CachedTrack extends RealmObject implements Parcelable, ay {

    @PrimaryKey
    private String id;
    private String title;
    private String userId;
    private String artwork;
    private String uri;
    private int type;
    private long duration;
    private String createdAt;
    private String permalinkUrl;

    public CachedTrack() {}

    public CachedTrack(Parcel in) {
        readFromParcel(in);
    }


    /**
     * Type is fixed to 3 for entries built from a Playlist.
     */
    public CachedTrack(Playlist track) {
        // Set track id
        this.setId(track.getId());
        // Set track title
        this.d(track.getTitle());
        // Set user id
        this.e(track.getUser().getUsername());
        // Set artwork
        this.f(track.getArtworkUrl());
        //Set duration
        this.b(track.getTrackCount());
        // Set uri
        this.g(track.getUri());
        // Set type
        this.a(3);
        //Set createdAt
        this.h(track.getCreatedAt());
        // Set permaUrl
        this.i(track.getPermalinkUrl());
    }

    /**
     * Copies the fields one by one, so the result is a separate object and not the Realm-managed
     * source.
     */
    public CachedTrack(CachedTrack track) {
        // Set track id
        this.setId(track.getId());
        // Set track title
        this.d(track.getTitle());
        // Set user id
        this.e(track.getSubtitle());
        // Set artwork
        this.f(track.getArtwork());
        //Set duration
        this.b(track.getDuration());
        // Set uri
        this.g(track.getUri());
        // Set type
        this.a(track.getType());
        //Set createdAt
        this.h(track.getYear());
        // Set permaUrl
        this.i(track.getPermalinkUrl());
    }

    public String getId() {
        return this.j();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.k();
    }

    public void setTitle(String title) {
        this.d(title);
    }

    public String getArtwork() {
        return this.m();
    }

    public String getSubtitle() {
        return this.l();
    }

    public void setArtwork(String artwork) {
        this.f(artwork);
    }

    public long getDuration() {
        return this.n();
    }

    public void setDuration(long duration) {
        this.b(duration);
    }

    public String getPermalinkUrl() {
        return this.r();
    }

    public int getType() {
        return this.p();
    }

    public String getUri() {
        return this.o();
    }

    public String getYear() {
        return this.q();
    }


    /*
        Parcel
     */

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match readFromParcel exactly; note that duration is written fourth,
        // before artwork.
        dest.writeString(this.j());
        dest.writeString(this.k());
        dest.writeString(this.l());
        dest.writeLong(this.n());
        dest.writeString(this.m());
        dest.writeString(this.o());
        dest.writeInt(this.p());
        dest.writeString(this.q());
        dest.writeString(this.r());
    }

    /**
     * Reads in the same order as writeToParcel; changing either one alone shifts every field after
     * it.
     */
    public void readFromParcel(Parcel in) {
        this.setId(in.readString());
        this.d(in.readString());
        this.e(in.readString());
        this.b(in.readLong());
        this.f(in.readString());
        this.g(in.readString());
        this.a(in.readInt());
        this.h(in.readString());
        this.i(in.readString());
    }

    public static final Parcelable.Creator<CachedTrack> CREATOR = new Parcelable.Creator<CachedTrack>() {
        public CachedTrack create(Parcel in) {
            return new CachedTrack(in);
        }

        public CachedTrack[] newArrayOf(int size) {
            return new CachedTrack[size];
        }

        @Override
        public CachedTrack createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public CachedTrack[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    /*
        getter | setter
     */

    @Override
    public String j() {
        return id;
    }

    @Override
    public String k() {
        return title;
    }

    @Override
    public String l() {
        return userId;
    }

    @Override
    public String m() {
        return artwork;
    }

    @Override
    public long n() {
        return duration;
    }

    @Override
    public String o() {
        return uri;
    }

    @Override
    public int p() {
        return type;
    }

    @Override
    public String q() {
        return createdAt;
    }

    @Override
    public String r() {
        return permalinkUrl;
    }

    @Override
    public void d(String title) {
        this.title = title;
    }

    @Override
    public void e(String userId) {
        this.userId = userId;
    }

    @Override
    public void f(String artwork) {
        this.artwork = artwork;
    }

    @Override
    public void b(long duration) {
        this.duration = duration;
    }

    @Override
    public void g(String uri) {
        this.uri = uri;
    }

    @Override
    public void a(int type) {
        this.type = type;
    }

    @Override
    public void h(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void i(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }
}
