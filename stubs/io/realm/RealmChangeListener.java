// Stand-in for Realm: a listener told of each change, with the changed value.
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T value);
}
