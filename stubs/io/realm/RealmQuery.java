// Stand-in for Realm: a query on one stored class (equalTo, in, dotted paths through lists).
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {

    private final Store store;
    private final Class<E> type;
    private final List<Condition> conditions = new ArrayList<>();

    RealmQuery(Store store, Class<E> type) {
        this.store = store;
        this.type = type;
    }

    /** An int value */
    public RealmQuery<E> equalTo(String field, int value) {
        conditions.add(new Condition(Store.path(type, field), new Object[]{value}));
        return this;
    }

    /** String value, case-sensitive */
    public RealmQuery<E> equalTo(String field, String value) {
        conditions.add(new Condition(Store.path(type, field), new Object[]{value}));
        return this;
    }

    /** An empty array of values matches nothing. */
    public RealmQuery<E> in(String field, String[] values) {
        // Realm rejects an empty array with IllegalArgumentException; this stub accepts it.
        conditions.add(new Condition(Store.path(type, field), values.clone()));
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, type, conditions, null, false);
    }

    public RealmResults<E> findAllAsync() {
        // Reading these results gives the rows at once, whereas Realm's async results read as
        // empty until the background query has loaded.
        return new RealmResults<>(store, type, conditions, null, true);
    }

    /** The first row, or null */
    public E findFirst() {
        RealmResults<E> all = findAll();
        return all.isEmpty() ? null : all.get(0);
    }

    static final class Condition {
        private final String[] path;
        private final Object[] values;

        Condition(String[] path, Object[] values) {
            this.path = path;
            this.values = values;
        }

        boolean matches(Object row) {
            return matches(row, 0);
        }

        private boolean matches(Object o, int depth) {
            if (depth == path.length) {
                for (Object value : values) {
                    if (value == null ? o == null : value.equals(o)) return true;
                }
                return false;
            }
            if (o == null) return false;
            Object next = Store.get(Store.field(o.getClass(), path[depth]), o);
            if (next instanceof RealmList) {
                for (Object item : ((RealmList<?>) next).items) {
                    if (matches(item, depth + 1)) return true;
                }
                return false;
            }
            return matches(next, depth + 1);
        }
    }
}
