// Stand-in for Realm: live query results; they follow every commit and tell their listeners what changed.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    final Store store;
    final Class<E> type;
    final List<RealmQuery.Condition> conditions;
    final String sortField;
    final boolean async;

    private List<E> rows;
    private long version = -1;

    private final List<OrderedRealmCollectionChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    private boolean loaded;
    private List<E> deliveredRows;
    private List<String> deliveredPrints;

    RealmResults(Store store, Class<E> type, List<RealmQuery.Condition> conditions, String sortField, boolean async) {
        this.store = store;
        this.type = type;
        this.conditions = new ArrayList<>(conditions);
        this.sortField = sortField;
        this.async = async;
        this.loaded = !async;
    }

    @Override
    public E get(int index) {
        return rows().get(index);
    }

    @Override
    public int size() {
        return rows().size();
    }

    /** A for loop walks the rows as they were when it began, as in Realm 3. */
    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(rows()).iterator();
    }

    /** Results stay valid after the handle that made them is closed. */
    @Override
    public boolean isValid() {
        return true;
    }

    public boolean deleteAllFromRealm() {
        List<E> doomed = new ArrayList<>(rows());
        for (E row : doomed) {
            store.delete((RealmObject) row);
        }
        return !doomed.isEmpty();
    }

    /** Ascending; the sorted results are live as well. */
    @Override
    public RealmResults<E> sort(String field) {
        Store.field(type, field);
        return new RealmResults<>(store, type, conditions, field, async);
    }

    private List<E> rows() {
        synchronized (store) {
            // A new store version is seen on the very next read, from any thread, whereas Realm
            // refreshes a looper thread's results only when that thread's handle advances.
            if (version != store.version) {
                rows = query();
                version = store.version;
            }
            return rows;
        }
    }

    @SuppressWarnings("unchecked")
    private List<E> query() {
        List<E> found = new ArrayList<>();
        for (RealmObject row : store.table(type)) {
            boolean match = true;
            for (RealmQuery.Condition condition : conditions) {
                if (!condition.matches(row)) {
                    match = false;
                    break;
                }
            }
            if (match) found.add((E) row);
        }
        if (sortField != null) {
            final Field f = Store.field(type, sortField);
            Collections.sort(found, new Comparator<E>() {
                @Override
                public int compare(E x, E y) {
                    Comparable<Object> vx = (Comparable<Object>) Store.get(f, x);
                    Object vy = Store.get(f, y);
                    if (vx == null || vy == null) return vx == null ? (vy == null ? 0 : -1) : 1;
                    return vx.compareTo(vy);
                }
            });
        }
        return Collections.unmodifiableList(found);
    }

    // ---- listeners ----

    public void addChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        synchronized (store) {
            // A null listener is accepted here, while Realm throws IllegalArgumentException for
            // it; without a looper the main looper is used, while Realm throws
            // IllegalStateException.
            if (listeners.contains(listener)) return;
            Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
            if (listeners.isEmpty()) {
                deliveredRows = new ArrayList<>(rows());
                deliveredPrints = prints(deliveredRows);
                store.watched.add(this);
            }
            listeners.add(listener);
            handlers.add(new Handler(looper));
            if (!loaded) {
                // The first call after an async query has no change set.
                loaded = true;
                handlers.get(handlers.size() - 1).post(new Runnable() {
                    @Override
                    public void run() {
                        for (OrderedRealmCollectionChangeListener<RealmResults<E>> l : new ArrayList<>(listeners)) l.onChange(RealmResults.this, null);
                    }
                });
            }
        }
    }

    public void removeChangeListener(OrderedRealmCollectionChangeListener<RealmResults<E>> listener) {
        synchronized (store) {
            int i = listeners.indexOf(listener);
            if (i < 0) return;
            listeners.remove(i);
            handlers.remove(i);
            if (listeners.isEmpty()) store.watched.remove(this);
        }
    }

    /** Called by the store after a commit: diffs the rows against those last delivered and posts the change set. */
    void deliverChanges() {
        List<E> now = new ArrayList<>(rows());
        List<String> prints = prints(now);
        final OrderedCollectionChangeSet changeSet = diff(deliveredRows, deliveredPrints, now, prints);
        deliveredRows = now;
        deliveredPrints = prints;
        if (changeSet == null) return;
        for (int i = 0; i < listeners.size(); i++) {
            final OrderedRealmCollectionChangeListener<RealmResults<E>> listener = listeners.get(i);
            handlers.get(i).post(new Runnable() {
                @Override
                public void run() {
                    boolean registered;
                    synchronized (store) {
                        registered = listeners.contains(listener);
                    }
                    if (registered) listener.onChange(RealmResults.this, changeSet);
                }
            });
        }
    }

    /** Rows kept in order (longest common run) stay; the others are deletions and insertions, so a moved row is both. */
    private static <E> OrderedCollectionChangeSet diff(List<E> before, List<String> beforePrints, List<E> after, List<String> afterPrints) {
        int n = before.size();
        int m = after.size();
        int[][] lcs = new int[n + 1][m + 1];
        for (int i = n - 1; i >= 0; i--) {
            for (int j = m - 1; j >= 0; j--) {
                lcs[i][j] = before.get(i) == after.get(j) ? lcs[i + 1][j + 1] + 1 : Math.max(lcs[i + 1][j], lcs[i][j + 1]);
            }
        }
        List<Integer> deletions = new ArrayList<>();
        List<Integer> insertions = new ArrayList<>();
        List<Integer> changes = new ArrayList<>();
        int i = 0;
        int j = 0;
        while (i < n || j < m) {
            if (i < n && j < m && before.get(i) == after.get(j)) {
                if (!beforePrints.get(i).equals(afterPrints.get(j))) changes.add(j);
                i++;
                j++;
            } else if (j < m && (i == n || lcs[i][j + 1] >= lcs[i + 1][j])) {
                insertions.add(j++);
            } else {
                deletions.add(i++);
            }
        }
        if (deletions.isEmpty() && insertions.isEmpty() && changes.isEmpty()) return null;
        return new OrderedCollectionChangeSet(toArray(deletions), toArray(insertions), toArray(changes));
    }

    private static int[] toArray(List<Integer> list) {
        int[] array = new int[list.size()];
        for (int i = 0; i < array.length; i++) array[i] = list.get(i);
        return array;
    }

    /** A row's values, with the values of the objects it links to, so a change to either counts. */
    private static List<String> prints(List<?> rows) {
        List<String> prints = new ArrayList<>();
        for (Object row : rows) prints.add(print(row, true));
        return prints;
    }

    private static String print(Object row, boolean deep) {
        StringBuilder sb = new StringBuilder();
        for (Field f : Store.fields(row.getClass())) {
            Object v = Store.get(f, row);
            if (v instanceof RealmList) {
                sb.append('[');
                for (Object item : ((RealmList<?>) v).items) {
                    sb.append(System.identityHashCode(item));
                    if (deep && item instanceof RealmObject) sb.append('(').append(print(item, false)).append(')');
                    sb.append(',');
                }
                sb.append(']');
            } else if (v instanceof RealmObject) {
                sb.append(System.identityHashCode(v));
                if (deep) sb.append('(').append(print(v, false)).append(')');
            } else {
                sb.append(v);
            }
            sb.append('|');
        }
        return sb.toString();
    }
}
