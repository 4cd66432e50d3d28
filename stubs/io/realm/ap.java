// Stand-in for Realm: RealmResults under the name RealmDao and the screens use.
package io.realm;

import java.util.List;

public class ap<E> extends RealmResults<E> implements v<E> {

    ap(Store store, Class<E> type, List<RealmQuery.Condition> conditions, String sortField, boolean async) {
        super(store, type, conditions, sortField, async);
    }

    public void a(u<ap<E>> listener) {
        addListener(listener);
    }

    public void b(u<ap<E>> listener) {
        removeListener(listener);
    }
}
