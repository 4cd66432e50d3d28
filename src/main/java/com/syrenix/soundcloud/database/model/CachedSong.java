/*
 * Realm-persisted entry that gives collection items and playlists one shape: id, title, subtitle,
 * artwork, a count, a URI and a numeric type. The constructors set the type by source: 2 for a
 * CollectionItem and 3 for a Playlist. The copy constructor keeps the source's type. writeToParcel
 * and readFromParcel use one fixed order over all nine fields, so a parceled entry comes back
 * complete.
 */
package com.syrenix.soundcloud.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrenix.soundcloud.network.model.CollectionItem;
import com.syrenix.soundcloud.network.model.Playlist;

import io.realm.RealmObject;
import io.realm.CachedSongRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class CachedSong extends RealmObject implements Parcelable, CachedSongRealmProxyInterface {

    /**
     * Primary key; setId writes this field directly.
     */
    @PrimaryKey
    private String id;
    private String title;
    private String subtitle;
    private String artwork;
    /**
     * Holds the CollectionItem's detail link or the Playlist's URI.
     */
    private String uri;
    /**
     * Set to 2 for CollectionItem sources and 3 for Playlist sources; copies and parcels carry the
     * value unchanged.
     */
    private int type;
    /**
     * The source's count, exposed as getTrackCount; for a Playlist it is the playlist's track
     * count.
     */
    private long count;
    private String createdAt;
    private String permalinkUrl;

    /**
     * Realm requires a public no-argument constructor; fields start null or zero.
     */
    public CachedSong() {}

    /**
     * Delegates to readFromParcel, so parcel reading has a single implementation.
     */
    public CachedSong(Parcel in) {
        readFromParcel(in);
    }

    public CachedSong(CollectionItem collectionItem) {
        // Set song id
        this.setId(collectionItem.getId());
        // Set title
        this.realmSet$title(collectionItem.getTitle());
        // Set subtitle
        this.realmSet$subtitle(collectionItem.getSubtitle());
        // Set artwork
        this.realmSet$artwork(collectionItem.getArtworkUrl());
        // Set count
        this.realmSet$count(collectionItem.getCount());
        // Set uri
        this.realmSet$uri(collectionItem.getDetailLink());
        // Set type
        this.realmSet$type(2);
        // Set created at
        this.realmSet$createdAt(collectionItem.getCreatedAt());
        // Set permaUrl
        this.realmSet$permalinkUrl(collectionItem.getPermalinkUrl());
    }

    /**
     * The subtitle takes the playlist owner's username, and the count takes the playlist's track
     * count.
     */
    public CachedSong(Playlist playlist) {
        // Set song id
        this.setId(playlist.getId());
        // Set title
        this.realmSet$title(playlist.getTitle());
        // Set subtitle
        this.realmSet$subtitle(playlist.getUser().getUsername());
        // Set artwork
        this.realmSet$artwork(playlist.getArtworkUrl());
        // Set count
        this.realmSet$count(playlist.getTrackCount());
        // Set uri
        this.realmSet$uri(playlist.getUri());
        // Set type
        this.realmSet$type(3);
        // Set created at
        this.realmSet$createdAt(playlist.getCreatedAt());
        // Set permaUrl
        this.realmSet$permalinkUrl(playlist.getPermalinkUrl());
    }


    /**
     * Copies all nine fields, type included, so the copy keeps the source's kind.
     */
    public CachedSong(CachedSong song) {
        // Set song id
        this.setId(song.getId());
        // Set title
        this.realmSet$title(song.getTitle());
        // Set subtitle
        this.realmSet$subtitle(song.getSubtitle());
        // Set artwork
        this.realmSet$artwork(song.getArtwork());
        // Set count
        this.realmSet$count(song.getTrackCount());
        // Set uri
        this.realmSet$uri(song.getUri());
        // Set type
        this.realmSet$type(song.getType());
        // Set created at
        this.realmSet$createdAt(song.getCreatedAt());
        // Set permaUrl
        this.realmSet$permalinkUrl(song.getPermalinkUrl());
    }

    public String getId() {
        return this.realmGet$id();
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return this.realmGet$title();
    }

    public void setTitle(String title) {
        this.realmSet$title(title);
    }

    public String getSubtitle() {
        return this.realmGet$subtitle();
    }

    public void setSubtitle(String subtitle) {
        this.realmSet$subtitle(subtitle);
    }

    public String getArtwork() {
        return this.realmGet$artwork();
    }

    public void setArtwork(String artwork) {
        this.realmSet$artwork(artwork);
    }

    public long getTrackCount() {
        return this.realmGet$count();
    }

    public void setTrackCount(long count) {
        this.realmSet$count(count);
    }

    public String getPermalinkUrl() {
        return this.realmGet$permalinkUrl();
    }

    public int getType() {
        return this.realmGet$type();
    }

    public void setType(int type) {
        this.realmSet$type(type);
    }

    public String getUri() {
        return this.realmGet$uri();
    }

    public String getCreatedAt() {
        return this.realmGet$createdAt();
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
        // Count is written fourth, as a long, before artwork, and readFromParcel reads in the same
        // sequence. If artwork were read in that slot, readString would consume the count's bytes
        // and every later field would shift, so any change must be made on both sides.
        dest.writeString(this.realmGet$id());
        dest.writeString(this.realmGet$title());
        dest.writeString(this.realmGet$subtitle());
        dest.writeLong(this.realmGet$count());
        dest.writeString(this.realmGet$artwork());
        dest.writeString(this.realmGet$uri());
        dest.writeInt(this.realmGet$type());
        dest.writeString(this.realmGet$createdAt());
        dest.writeString(this.realmGet$permalinkUrl());
    }

    /**
     * Expects a parcel written by writeToParcel and reads the nine values in that order.
     */
    public void readFromParcel(Parcel in) {
        this.setId(in.readString());
        this.realmSet$title(in.readString());
        this.realmSet$subtitle(in.readString());
        this.realmSet$count(in.readLong());
        this.realmSet$artwork(in.readString());
        this.realmSet$uri(in.readString());
        this.realmSet$type(in.readInt());
        this.realmSet$createdAt(in.readString());
        this.realmSet$permalinkUrl(in.readString());
    }

    /**
     * Both Parcelable hooks delegate: createFromParcel calls the Parcel constructor and newArray
     * allocates a plain array of the given size.
     */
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
    public String realmGet$id() {
        // These proxy accessors read or assign their fields directly, and the public getters route
        // through them.
        return id;
    }

    @Override
    public String realmGet$title() {
        return title;
    }

    @Override
    public String realmGet$subtitle() {
        return subtitle;
    }

    @Override
    public String realmGet$artwork() {
        return artwork;
    }

    @Override
    public long realmGet$count() {
        return count;
    }

    @Override
    public String realmGet$uri() {
        return uri;
    }

    @Override
    public int realmGet$type() {
        return type;
    }

    @Override
    public String realmGet$createdAt() {
        return createdAt;
    }

    @Override
    public String realmGet$permalinkUrl() {
        return permalinkUrl;
    }

    @Override
    public void realmSet$title(String title) {
        this.title = title;
    }

    @Override
    public void realmSet$subtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    @Override
    public void realmSet$artwork(String artwork) {
        this.artwork = artwork;
    }

    @Override
    public void realmSet$count(long count) {
        this.count = count;
    }

    @Override
    public void realmSet$uri(String uri) {
        this.uri = uri;
    }

    @Override
    public void realmSet$type(int type) {
        this.type = type;
    }

    @Override
    public void realmSet$createdAt(String createdAt) {
        this.createdAt = createdAt;
    }

    @Override
    public void realmSet$permalinkUrl(String permalinkUrl) {
        this.permalinkUrl = permalinkUrl;
    }
}
