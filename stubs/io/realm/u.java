// Stand-in for Realm: OrderedRealmCollectionChangeListener under the name the screens use.
package io.realm;

public interface u<T> {

    void a(T results, t changeSet);
}
