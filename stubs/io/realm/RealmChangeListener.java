// Stand-in for Realm: the listener told of a change, with the changed value (the Realm handle, or what an async call passes on).
package io.realm;

public interface RealmChangeListener<T> {

    void onChange(T value);
}
