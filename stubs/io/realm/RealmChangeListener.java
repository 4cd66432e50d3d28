// Stand-in for Realm: the change listener under its real name; it is accepted wherever an ad is.
package io.realm;

public interface RealmChangeListener<T> extends ad {

    void onChange(T value);

    @Override
    @SuppressWarnings("unchecked")
    default void a(Object value) {
        onChange((T) value);
    }
}
