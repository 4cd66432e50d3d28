// Stand-in for Realm: the handle under its real name; one shared, counted handle per thread.
package io.realm;

import java.io.Closeable;

public abstract class Realm implements Closeable {

    /** getDefaultInstance */
    public static aa m() {
        return aa.open();
    }

    /** isClosed */
    public abstract boolean j();

    @Override
    public abstract void close();
}
