// Stand-in for Realm: the generated proxy interface of CachedPlaylist (realmGet$/realmSet$ per field).
package io.realm;

import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.database.model.CachedTrack;

public interface CachedPlaylistRealmProxyInterface {
    /**
     * Realm's generated interface pairs every field with a realmSet$; this one has none for
     * trackId, songs or tracks.
     */
    String realmGet$trackId();
    String realmGet$title();
    String realmGet$description();
    String realmGet$userId();
    String realmGet$artwork();
    String realmGet$streamUrl();
    long realmGet$duration();
    String realmGet$createdAt();
    long realmGet$playbackCount();
    long realmGet$commentsCount();
    long realmGet$repostsCount();
    long realmGet$likesCount();
    String realmGet$waveformUrl();
    String realmGet$permalinkUrl();
    boolean realmGet$dirty();
    RealmList<CachedSong> realmGet$songs();
    RealmList<CachedTrack> realmGet$tracks();
    void realmSet$title(String title);
    void realmSet$description(String description);
    void realmSet$userId(String userId);
    void realmSet$artwork(String artwork);
    void realmSet$streamUrl(String streamUrl);
    void realmSet$duration(long duration);
    void realmSet$createdAt(String createdAt);
    void realmSet$playbackCount(long playbackCount);
    void realmSet$commentsCount(long commentsCount);
    void realmSet$repostsCount(long repostsCount);
    void realmSet$likesCount(long likesCount);
    void realmSet$waveformUrl(String waveformUrl);
    void realmSet$permalinkUrl(String permalinkUrl);
    void realmSet$dirty(boolean dirty);
}
