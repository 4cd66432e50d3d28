package com.syrenix.soundcloud.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrenix.soundcloud.network.model.CollectionItem;
import com.syrenix.soundcloud.network.model.Playlist;

import io.realm.RealmObject;
import io.realm.ba;
import io.realm.annotations.PrimaryKey;

/**
 * Realm entity for a cached song or collection item that can also be passed through a Parcel.
 */
public class CachedSong extends RealmObject implements Parcelable, ba {

    @PrimaryKey
    private String id;
    private String title;
    private String subtitle;
    private String artwork;
    private String uri;
    private int type;
    private long count;
    private String createdAt;
    private String permalinkUrl;

    public CachedSong() {}

    public CachedSong(Parcel in) {
        readFromParcel(in);
    }

    /**
     * Type is 2 for entries built from a CollectionItem.
     */
    public CachedSong(CollectionItem collectionItem) {
        // Set song id
        this.setId(collectionItem.getId());
        // Set title
        this.e(collectionItem.getTitle());
        // Set subtitle
        this.f(collectionItem.getSubtitle());
        // Set artwork
        this.g(collectionItem.getArtworkUrl());
        // Set count
        this.b(collectionItem.getCount());
        // Set uri
        this.h(collectionItem.getDetailLink());
        // Set type
        this.b(2);
        // Set created at
        this.i(collectionItem.getCreatedAt());
        // Set permaUrl
        this.j(collectionItem.getPermalinkUrl());
    }

    /**
     * The subtitle holds the playlist owner's user id, and the type is 3.
     */
    public CachedSong(Playlist playlist) {
        // Set song id
        this.setId(playlist.getId());
        // Set title
        this.e(playlist.getTitle());
        // Set subtitle
        this.f(playlist.getUser().getUsername());
        // Set artwork
        this.g(playlist.getArtworkUrl());
        // Set count
        this.b(playlist.getTrackCount());
        // Set uri
        this.h(playlist.getUri());
        // Set type
        this.b(3);
        // Set created at
        this.i(playlist.getCreatedAt());
        // Set permaUrl
        this.j(playlist.getPermalinkUrl());
    }


    /**
     * Copies the fields one by one, so the result does not share the source's Realm state.
     */
    public CachedSong(CachedSong track) {
        // Set song id
        this.setId(track.getId());
        // Set title
        this.e(track.getTitle());
        // Set subtitle
        this.f(track.getSubtitle());
        // Set artwork
        this.g(track.getArtwork());
        // Set count
        this.b(track.getTrackCount());
        // Set uri
        this.h(track.getUri());
        // Set type
        this.b(track.getType());
        // Set created at
        this.i(track.getCreatedAt());
        // Set permaUrl
        this.j(track.getPermalinkUrl());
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
        this.e(title);
    }

    public String getSubtitle() {
        return this.l();
    }

    public void setSubtitle(String subtitle) {
        this.f(subtitle);
    }

    public String getArtwork() {
        return this.m();
    }

    public void setArtwork(String artwork) {
        this.g(artwork);
    }

    public long getTrackCount() {
        return this.n();
    }

    public void setTrackCount(long count) {
        this.b(count);
    }

    public String getPermalinkUrl() {
        return this.r();
    }

    public int getType() {
        return this.p();
    }

    public void setType(int type) {
        this.b(type);
    }

    public String getUri() {
        return this.o();
    }

    public String getCreatedAt() {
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
        // Field order must match readFromParcel: id, title, subtitle, count, artwork, uri, type,
        // createdAt, permalink.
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

    public void readFromParcel(Parcel in) {
        this.setId(in.readString());
        this.e(in.readString());
        this.f(in.readString());
        // readLong selects b(long), which is count; the readInt below selects b(int), which is
        // type.
        this.b(in.readLong());
        this.g(in.readString());
        this.h(in.readString());
        this.b(in.readInt());
        this.i(in.readString());
        this.j(in.readString());
    }

    public static final Parcelable.Creator<CachedSong> CREATOR = new Parcelable.Creator<CachedSong>() {
        public CachedSong create(Parcel in) {
            return new CachedSong(in);
        }

        public CachedSong[] newArrayOf(int size) {
            return new CachedSong[size];
        }

        @Override
        public CachedSong createFromParcel(Parcel source) {
            return create(source);
        }

        @Override
        public CachedSong[] newArray(int size) {
            return newArrayOf(size);
        }
    };

    /*
        Getter | Setter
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
        return subtitle;
    }

    @Override
    public String m() {
        return artwork;
    }

    @Override
    public long n() {
        return count;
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
    public void e(String title) {
        this.title = title;
    }

    @Override
    public void f(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void g(String artwork) {
        this.artwork = artwork;
    }

    /**
     * Overloaded with b(int): the argument's static type decides whether count or type is set.
     */
    @Override
    public void b(long count) {
        this.count = count;
    }

    @Override
    public void h(String uri) {
        this.uri = uri;
    }

    /**
     * Sets type; a long argument goes to b(long) and sets count instead.
     */
    @Override
    public void b(int type) {
        this.type = type;
    }

    @Override
    public void i(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void j(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }
}
