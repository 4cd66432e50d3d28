// Stand-in for Realm: the generated proxy interface of CachedSong (realmGet$/realmSet$ per field).
package io.realm;

public interface CachedSongRealmProxyInterface {
    /**
     * id has no realmSet$ here, though Realm's generated interface declares one for every field.
     */
    String realmGet$id();
    String realmGet$title();
    String realmGet$subtitle();
    String realmGet$artwork();
    long realmGet$count();
    String realmGet$uri();
    int realmGet$type();
    String realmGet$createdAt();
    String realmGet$permalinkUrl();
    void realmSet$title(String title);
    void realmSet$subtitle(String subtitle);
    void realmSet$artwork(String artwork);
    void realmSet$count(long count);
    void realmSet$uri(String uri);
    void realmSet$type(int type);
    void realmSet$createdAt(String createdAt);
    void realmSet$permalinkUrl(String permalinkUrl);
}
