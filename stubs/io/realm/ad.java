// Stand-in for Realm: RealmChangeListener under the name RealmDao and the screens use.
package io.realm;

public interface ad {

    void a(Object value);
}
