// Stand-in for Realm: base class of the stored models; a stored object knows its store.
package io.realm;

public abstract class RealmObject {

    transient Store realmStore;
}
