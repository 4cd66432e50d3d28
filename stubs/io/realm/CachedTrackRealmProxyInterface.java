// Stand-in for Realm: the generated proxy interface of CachedTrack (realmGet$/realmSet$ per field).
package io.realm;

public interface CachedTrackRealmProxyInterface {
    /**
     * id has no realmSet$ here, though Realm's generated interface declares one for every field.
     */
    String realmGet$id();
    String realmGet$title();
    String realmGet$userId();
    String realmGet$artwork();
    long realmGet$duration();
    String realmGet$uri();
    int realmGet$type();
    String realmGet$createdAt();
    String realmGet$permalinkUrl();
    void realmSet$title(String title);
    void realmSet$userId(String userId);
    void realmSet$artwork(String artwork);
    void realmSet$duration(long duration);
    void realmSet$uri(String uri);
    void realmSet$type(int type);
    void realmSet$createdAt(String createdAt);
    void realmSet$permalinkUrl(String permalinkUrl);
}
