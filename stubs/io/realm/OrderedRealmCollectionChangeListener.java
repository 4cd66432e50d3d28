// Stand-in for Realm: listener told of the rows deleted, inserted and changed in live results.
package io.realm;

public interface OrderedRealmCollectionChangeListener<T> {

    void onChange(T results, OrderedCollectionChangeSet changeSet);
}
