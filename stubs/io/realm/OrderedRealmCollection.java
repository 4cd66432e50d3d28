// Stand-in for Realm: the ordered live collection the adapters are given (isValid, sort).
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {

    boolean isValid();

    /** Ascending */
    RealmResults<E> sort(String field);
}
