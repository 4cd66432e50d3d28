// Stand-in for Realm: RealmConfiguration and its Builder (the file name keys the store; schema version and modules are taken as given).
package io.realm;

import java.io.File;

public class ae {

    final String path;

    private ae(String path) {
        this.path = path;
    }

    /** RealmConfiguration.Builder; Realm.init must come first, it gives the directory. */
    public static class a_2 {

        private final File directory;
        private String name = "default.realm";

        public a_2() {
            directory = aa.context.getFilesDir();
        }

        /** name */
        public a_2 a(String name) {
            this.name = name;
            return this;
        }

        /** schemaVersion */
        public a_2 a(long schemaVersion) {
            return this;
        }

        /** modules */
        public a_2 a(Object module, Object... more) {
            return this;
        }

        /** build */
        public ae a() {
            return new ae(new File(directory, name).getAbsolutePath());
        }
    }
}
