// Stand-in for Realm: the in-memory database of one configuration (tables, queries, writes, rollback, change delivery).
package io.realm;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Store {

    private static final Map<String, Store> STORES = new HashMap<>();
    private static final Map<Class<?>, List<Field>> FIELDS = new HashMap<>();

    final Map<Thread, Realm> handles = new HashMap<>();
    final List<RealmResults<?>> watched = new ArrayList<>();
    long version;

    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private boolean inTransaction;
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Object[]> savedValues;

    /**
     * The path only keys an in-memory store kept for the life of the process; nothing is read from
     * or written to that file, unlike Realm, which persists data there.
     */
    static synchronized Store of(RealmConfiguration config) {
        Store store = STORES.get(config.path);
        if (store == null) {
            store = new Store();
            STORES.put(config.path, store);
        }
        return store;
    }

    // ---- schema ----

    static synchronized List<Field> fields(Class<?> type) {
        List<Field> fields = FIELDS.get(type);
        if (fields == null) {
            fields = new ArrayList<>();
            for (Class<?> c = type; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field f : c.getDeclaredFields()) {
                    int mod = f.getModifiers();
                    // Fields marked @Ignore are still stored, copied and compared here, whereas
                    // Realm leaves them out of the schema.
                    if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic()) continue;
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
            FIELDS.put(type, fields);
        }
        return fields;
    }

    static Field field(Class<?> type, String name) {
        for (Field f : fields(type)) {
            if (f.getName().equals(name)) return f;
        }
        throw new IllegalArgumentException("Invalid field name: '" + name + "' in " + type.getSimpleName());
    }

    static Field primaryKey(Class<?> type) {
        for (Field f : fields(type)) {
            if (f.isAnnotationPresent(PrimaryKey.class)) return f;
        }
        return null;
    }

    /** Checks a dotted path such as "playlistList.id" against the model classes, as Realm does when the query is built. */
    static String[] path(Class<?> type, String path) {
        String[] parts = path.split("\\.");
        Class<?> c = type;
        for (int i = 0; i < parts.length; i++) {
            Field f = field(c, parts[i]);
            if (i < parts.length - 1) {
                if (RealmList.class.isAssignableFrom(f.getType())) {
                    Type g = f.getGenericType();
                    if (!(g instanceof ParameterizedType)) throw new IllegalArgumentException("Untyped list: " + parts[i]);
                    c = (Class<?>) ((ParameterizedType) g).getActualTypeArguments()[0];
                } else if (RealmObject.class.isAssignableFrom(f.getType())) {
                    c = f.getType();
                } else {
                    throw new IllegalArgumentException("'" + parts[i] + "' is not a link in " + c.getSimpleName());
                }
            }
        }
        return parts;
    }

    static Object get(Field f, Object o) {
        try {
            return f.get(o);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    static void set(Field f, Object o, Object value) {
        try {
            f.set(o, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- reads ----

    synchronized List<RealmObject> table(Class<?> type) {
        List<RealmObject> rows = tables.get(type);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(type, rows);
        }
        return rows;
    }

    synchronized RealmObject find(Class<?> type, Object key) {
        Field pk = primaryKey(type);
        if (pk == null) return null;
        for (RealmObject o : table(type)) {
            if (key == null ? get(pk, o) == null : key.equals(get(pk, o))) return o;
        }
        return null;
    }

    // ---- transactions ----

    synchronized void begin() {
        if (inTransaction) throw new IllegalStateException("The Realm is already in a write transaction");
        inTransaction = true;
        savedTables = new HashMap<>();
        savedValues = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> e : tables.entrySet()) {
            savedTables.put(e.getKey(), new ArrayList<>(e.getValue()));
            for (RealmObject o : e.getValue()) {
                List<Field> fields = fields(o.getClass());
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    Object v = get(fields.get(i), o);
                    values[i] = v instanceof RealmList ? new Object[]{v, new ArrayList<>(((RealmList<?>) v).items)} : v;
                }
                savedValues.put(o, values);
            }
        }
    }

    synchronized void rollback() {
        for (List<RealmObject> rows : tables.values()) {
            for (RealmObject o : rows) {
                if (!savedValues.containsKey(o)) o.realmStore = null;
            }
        }
        tables.clear();
        tables.putAll(savedTables);
        for (Map.Entry<RealmObject, Object[]> e : savedValues.entrySet()) {
            RealmObject o = e.getKey();
            List<Field> fields = fields(o.getClass());
            Object[] values = e.getValue();
            for (int i = 0; i < values.length; i++) {
                Object v = values[i];
                if (v instanceof Object[]) {
                    @SuppressWarnings("unchecked")
                    RealmList<Object> list = (RealmList<Object>) ((Object[]) v)[0];
                    list.items.clear();
                    list.items.addAll((List<?>) ((Object[]) v)[1]);
                    v = list;
                }
                set(fields.get(i), o, v);
            }
            o.realmStore = this;
        }
        end();
        version++;
    }

    synchronized void commit() {
        end();
        version++;
        for (RealmResults<?> results : new ArrayList<>(watched)) {
            results.deliverChanges();
        }
        for (Realm handle : handles.values()) {
            handle.notifyListeners();
        }
    }

    private void end() {
        inTransaction = false;
        savedTables = null;
        savedValues = null;
    }

    private void checkWrite() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }

    // ---- writes ----

    synchronized <E> E create(Class<E> type, Object key) {
        checkWrite();
        Field pk = primaryKey(type);
        if (pk == null) throw new IllegalArgumentException(type.getSimpleName() + " has no primary key");
        if (find(type, key) != null) {
            throw new IllegalArgumentException("Primary key value already exists: " + key);
        }
        E created = newInstance(type);
        set(pk, created, key);
        adopt((RealmObject) created);
        return created;
    }

    /** Insert-or-update by primary key; linked objects are written the same way and shared. */
    synchronized RealmObject upsert(RealmObject source) {
        checkWrite();
        return upsert(source, new IdentityHashMap<RealmObject, RealmObject>());
    }

    private RealmObject upsert(RealmObject source, Map<RealmObject, RealmObject> done) {
        if (source == null) return null;
        if (source.realmStore == this) return source;
        RealmObject target = done.get(source);
        if (target != null) return target;
        Class<? extends RealmObject> type = source.getClass();
        Field pk = primaryKey(type);
        // A class without a primary key gets a new row on each call, whereas Realm's
        // copyToRealmOrUpdate throws IllegalArgumentException for such a class.
        target = pk == null ? null : find(type, get(pk, source));
        if (target == null) {
            target = newInstance(type);
            if (pk != null) set(pk, target, get(pk, source));
            adopt(target);
        }
        done.put(source, target);
        for (Field f : fields(type)) {
            if (f.equals(pk)) continue;
            Object v = get(f, source);
            if (RealmList.class.isAssignableFrom(f.getType())) {
                List<Object> linked = new ArrayList<>();
                for (Object item : v == null ? new ArrayList<>() : ((RealmList<?>) v).items) {
                    linked.add(item instanceof RealmObject ? upsert((RealmObject) item, done) : item);
                }
                @SuppressWarnings("unchecked")
                RealmList<Object> list = (RealmList<Object>) get(f, target);
                list.items.clear();
                list.items.addAll(linked);
            } else if (v instanceof RealmObject) {
                set(f, target, upsert((RealmObject) v, done));
            } else {
                set(f, target, v);
            }
        }
        version++;
        return target;
    }

    /** Puts a new object in its table, with managed (empty) lists. */
    private void adopt(RealmObject o) {
        for (Field f : fields(o.getClass())) {
            if (RealmList.class.isAssignableFrom(f.getType())) {
                RealmList<Object> list = new RealmList<>();
                list.store = this;
                set(f, o, list);
            }
        }
        o.realmStore = this;
        table(o.getClass()).add(o);
        version++;
    }

    /** Deletes the object and every link to it. */
    synchronized void delete(RealmObject o) {
        checkWrite();
        if (o.realmStore != this) return;
        List<RealmObject> rows = table(o.getClass());
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i) == o) {
                rows.remove(i);
                break;
            }
        }
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject other : table) {
                for (Field f : fields(other.getClass())) {
                    Object v = get(f, other);
                    if (v instanceof RealmList) {
                        List<?> items = ((RealmList<?>) v).items;
                        for (int i = items.size() - 1; i >= 0; i--) {
                            if (items.get(i) == o) items.remove(i);
                        }
                    } else if (v == o) {
                        set(f, other, null);
                    }
                }
            }
        }
        o.realmStore = null;
        version++;
    }

    private static <E> E newInstance(Class<E> type) {
        try {
            java.lang.reflect.Constructor<E> c = type.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot create " + type.getName(), e);
        }
    }
}
