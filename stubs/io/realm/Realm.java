// Stand-in for Realm: the handle, one shared and counted per thread (queries, writes, transactions, change listeners).
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.List;

public class Realm implements Closeable {

    static Context context;
    private static RealmConfiguration defaultConfiguration;

    private final Store store;
    private final Handler handler;
    private final Thread thread;
    private int references;
    private boolean closed;
    private final List<RealmChangeListener<Realm>> listeners = new ArrayList<>();

    private Realm(Store store, Handler handler, Thread thread) {
        this.store = store;
        this.handler = handler;
        this.thread = thread;
    }

    public static void init(Context context) {
        Realm.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static Realm getDefaultInstance() {
        // Realm.init alone is not enough here, since it sets no default configuration; in Realm
        // itself init installs one, so getDefaultInstance works right after it.
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` and set a default configuration first");
        }
        Store store = Store.of(defaultConfiguration);
        synchronized (store) {
            Thread current = Thread.currentThread();
            Realm handle = store.handles.get(current);
            if (handle == null) {
                // On a thread without a looper the handle falls back to the main looper, so its
                // listeners run there, whereas Realm refuses change listeners on such a thread.
                Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
                handle = new Realm(store, new Handler(looper), current);
                store.handles.put(current, handle);
            }
            handle.references++;
            return handle;
        }
    }

    public boolean isClosed() {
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

    /**
     * Nothing checks that the handle is open or used on the thread that opened it, whereas Realm
     * throws IllegalStateException in both cases.
     */
    public <E> RealmQuery<E> where(Class<E> type) {
        return new RealmQuery<>(store, type);
    }

    public <E> E createObject(Class<E> type, Object primaryKey) {
        return store.create(type, primaryKey);
    }

    /** Each object in turn */
    public void copyToRealmOrUpdate(Iterable objects) {
        for (Object o : objects) {
            store.upsert((RealmObject) o);
        }
    }

    public void copyToRealmOrUpdate(RealmObject object) {
        store.upsert(object);
    }

    /** Told after each later commit while this thread's handle stays open */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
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
                    if (registered) listener.onChange(Realm.this);
                }
            });
        }
    }

    /** Runs and commits now; a throwing body is rolled back and the error rethrown */
    public void executeTransaction(Transaction transaction) {
        synchronized (store) {
            store.begin();
            try {
                transaction.execute(this);
            } catch (RuntimeException | Error e) {
                store.rollback();
                throw e;
            }
            store.commit();
        }
    }

    /** Without callbacks */
    public void executeTransactionAsync(Transaction transaction) {
        executeTransactionAsync(transaction, null, null);
    }

    /**
     * The body runs after the caller returns, on the caller's looper, with
     * a handle of its own; then the listeners and the success or error callback are told there.
     */
    public void executeTransactionAsync(final Transaction transaction,
                                        final Transaction.OnSuccess onSuccess, final Transaction.OnError onError) {
        final Store store = this.store;
        final Handler handler = this.handler;
        // Realm instead runs the body on a background thread and returns a cancellable
        // RealmAsyncTask.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Realm realm = new Realm(store, handler, Thread.currentThread());
                realm.references = 1;
                Throwable failure = null;
                synchronized (store) {
                    store.begin();
                    try {
                        transaction.execute(realm);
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
                            if (onSuccess != null) onSuccess.onSuccess();
                        } else if (onError != null) {
                            onError.onError(error);
                        } else {
                            throw new IllegalStateException("Async transaction failed", error);
                        }
                    }
                });
            }
        });
    }

    public interface Transaction {

        void execute(Realm realm);

        interface OnSuccess {
            void onSuccess();
        }

        interface OnError {
            void onError(Throwable error);
        }
    }
}
