// Stand-in for Realm: the Realm handle under the name RealmDao and the screens use (queries, writes, transactions).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class aa extends Realm {

    static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private final Handler handler;
    private final Thread thread;
    private int references;
    private boolean closed;
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();

    private aa(Store store, Handler handler, Thread thread) {
        this.store = store;
        this.handler = handler;
        this.thread = thread;
    }

    /** init */
    public static void a(Context context) {
        aa.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** setDefaultConfiguration */
    public static void c(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    static aa open() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first");
        }
        Store store = Store.of(defaultConfiguration);
        synchronized (store) {
            Thread current = Thread.currentThread();
            aa handle = store.handles.get(current);
            if (handle == null) {
                Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
                handle = new aa(store, new Handler(looper), current);
                store.handles.put(current, handle);
            }
            handle.references++;
            return handle;
        }
    }

    @Override
    public boolean j() {
        synchronized (store) {
            return closed;
        }
    }

    @Override
    public void close() {
        synchronized (store) {
            if (closed) return;
            if (--references == 0) {
                closed = true;
                listeners.clear();
                if (store.handles.get(thread) == this) store.handles.remove(thread);
            }
        }
    }

    public <E> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(store, type);
    }

    /** createObject(type, primaryKeyValue) */
    public <E> E a(Class<E> type, Object primaryKey) {
        return store.create(type, primaryKey);
    }

    /** copyToRealmOrUpdate / insertOrUpdate of every object */
    public void a(Iterable objects) {
        for (Object o : objects) {
            store.upsert((RealmObject) o);
        }
    }

    /** copyToRealmOrUpdate / insertOrUpdate */
    public void b(RealmObject object) {
        store.upsert(object);
    }

    /** addChangeListener: told after each later commit while this thread's handle stays open */
    public void b(RealmChangeListener<Realm> listener) {
        synchronized (store) {
            if (!closed && !listeners.contains(listener)) listeners.add(listener);
        }
    }

    void notifyListeners() {
        for (final RealmChangeListener<Realm> listener : new ArrayList<>(listeners)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    boolean registered;
                    synchronized (store) {
                        registered = listeners.contains(listener);
                    }
                    if (registered) listener.onChange(aa.this);
                }
            });
        }
    }

    /** executeTransaction: runs and commits now; a throwing body is rolled back and the error rethrown */
    public void b(a_2 transaction) {
        synchronized (store) {
            store.begin();
            try {
                transaction.a(this);
            } catch (RuntimeException | Error e) {
                store.rollback();
                throw e;
            }
            store.commit();
        }
    }

    /** executeTransactionAsync without callbacks */
    public void a(a_2 transaction) {
        a(transaction, null, null);
    }

    /**
     * executeTransactionAsync: the body runs after the caller returns, on the caller's looper, with
     * a handle of its own; then the listeners and the success or error callback are told there.
     */
    public void a(final a_2 transaction, final a_2.b_2 onSuccess, final a_2.a_3 onError) {
        final Store store = this.store;
        final Handler handler = this.handler;
        handler.post(new Runnable() {
            @Override
            public void run() {
                aa realm = new aa(store, handler, Thread.currentThread());
                realm.references = 1;
                Throwable failure = null;
                synchronized (store) {
                    store.begin();
                    try {
                        transaction.a(realm);
                        store.commit();
                    } catch (RuntimeException | Error e) {
                        store.rollback();
                        failure = e;
                    }
                }
                realm.closed = true;
                final Throwable error = failure;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (error == null) {
                            if (onSuccess != null) onSuccess.a();
                        } else if (onError != null) {
                            onError.a(error);
                        } else {
                            throw new IllegalStateException("Async transaction failed", error);
                        }
                    }
                });
            }
        });
    }

    /** Realm.Transaction */
    public interface a_2 {

        void a(aa realm);

        /** Realm.Transaction.OnSuccess */
        interface b_2 {
            void a();
        }

        /** Realm.Transaction.OnError */
        interface a_3 {
            void a(Throwable error);
        }
    }
}
