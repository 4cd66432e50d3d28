// Stand-in for Realm: OrderedRealmCollection under the name RealmDao uses, with sort.
package io.realm;

public interface v<E> extends OrderedRealmCollection<E> {

    /** sort(field), ascending */
    ap<E> a(String field);
}
