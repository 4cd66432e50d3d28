/*
 * Realm-persisted entry built from a Playlist or copied from another CachedTrack. It uses the same
 * parcel mechanics as CachedSong, with a duration slot where CachedSong has a count. getSubtitle
 * returns the userId field and getYear returns createdAt. The copy constructor reads through those
 * getters, so each value lands back in its own field. The Playlist constructor sets the type to 3
 * and fills duration from the playlist's track count.
 */
package com.syrenix.soundcloud.database.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.syrenix.soundcloud.network.model.Playlist;

import io.realm.RealmObject;
import io.realm.CachedTrackRealmProxyInterface;
import io.realm.annotations.PrimaryKey;

public class CachedTrack extends RealmObject implements Parcelable, CachedTrackRealmProxyInterface {

    /**
     * Primary key; setId writes this field directly.
     */
    @PrimaryKey
    private String id;
    private String title;
    /**
     * Filled with the playlist owner's username and read back through getSubtitle.
     */
    private String userId;
    private String artwork;
    private String uri;
    /**
     * Set to 3 for Playlist sources; the copy constructor and parcel keep the stored value.
     */
    private int type;
    /**
     * Holds the playlist's track count for Playlist-built entries, or whatever setDuration was
     * given.
     */
    private long duration;
    /**
     * Read back through getYear, which returns the stored string as is.
     */
    private String createdAt;
    private String permalinkUrl;

    public CachedTrack() {}

    /**
     * Delegates to readFromParcel, so parcel reading has a single implementation.
     */
    public CachedTrack(Parcel in) {
        readFromParcel(in);
    }


    public CachedTrack(Playlist playlist) {
        // Set track id
        this.setId(playlist.getId());
        // Set track title
        this.realmSet$title(playlist.getTitle());
        // Set user id
        this.realmSet$userId(playlist.getUser().getUsername());
        // Set artwork
        this.realmSet$artwork(playlist.getArtworkUrl());
        //Set duration
        this.realmSet$duration(playlist.getTrackCount());
        // Set uri
        this.realmSet$uri(playlist.getUri());
        // Set type
        this.realmSet$type(3);
        //Set createdAt
        this.realmSet$createdAt(playlist.getCreatedAt());
        // Set permaUrl
        this.realmSet$permalinkUrl(playlist.getPermalinkUrl());
    }

    /**
     * getSubtitle and getYear return userId and createdAt, so each field is copied into the same
     * field of the new object.
     */
    public CachedTrack(CachedTrack track) {
        // Set track id
        this.setId(track.getId());
        // Set track title
        this.realmSet$title(track.getTitle());
        // Set user id
        this.realmSet$userId(track.getSubtitle());
        // Set artwork
        this.realmSet$artwork(track.getArtwork());
        //Set duration
        this.realmSet$duration(track.getDuration());
        // Set uri
        this.realmSet$uri(track.getUri());
        // Set type
        this.realmSet$type(track.getType());
        //Set createdAt
        this.realmSet$createdAt(track.getYear());
        // Set permaUrl
        this.realmSet$permalinkUrl(track.getPermalinkUrl());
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

    public String getArtwork() {
        return this.realmGet$artwork();
    }

    public String getSubtitle() {
        return this.realmGet$userId();
    }

    public void setArtwork(String artwork) {
        this.realmSet$artwork(artwork);
    }

    public long getDuration() {
        return this.realmGet$duration();
    }

    public void setDuration(long duration) {
        this.realmSet$duration(duration);
    }

    public String getPermalinkUrl() {
        return this.realmGet$permalinkUrl();
    }

    public int getType() {
        return this.realmGet$type();
    }

    public String getUri() {
        return this.realmGet$uri();
    }

    public String getYear() {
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
        // Duration is written fourth, as a long, matching readFromParcel's readLong in fourth
        // place; reordering either side shifts every later field.
        dest.writeString(this.realmGet$id());
        dest.writeString(this.realmGet$title());
        dest.writeString(this.realmGet$userId());
        dest.writeLong(this.realmGet$duration());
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
        this.realmSet$userId(in.readString());
        this.realmSet$duration(in.readLong());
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
    public String realmGet$userId() {
        return userId;
    }

    @Override
    public String realmGet$artwork() {
        return artwork;
    }

    @Override
    public long realmGet$duration() {
        return duration;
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
    public void realmSet$userId(String userId) {
        this.userId = userId;
    }

    @Override
    public void realmSet$artwork(String artwork) {
        this.artwork = artwork;
    }

    @Override
    public void realmSet$duration(long duration) {
        this.duration = duration;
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
