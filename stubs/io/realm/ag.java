// Stand-in for Realm: RealmList under the name RealmDao uses.
package io.realm;

public class ag<E> extends RealmList<E> {
}
