// Stand-in for Realm: RealmConfiguration and its Builder (file name, schema version, modules).
package io.realm;

import java.io.File;

public class ae {

    final String path;
    final long schemaVersion;
    final Object[] modules;

    private ae(String path, long schemaVersion, Object[] modules) {
        this.path = path;
        this.schemaVersion = schemaVersion;
        this.modules = modules;
    }

    /** RealmConfiguration.Builder; Realm.init must come first, it gives the directory. */
    public static class a_2 {

        private final File directory;
        private String name = "default.realm";
        private long schemaVersion;
        private Object[] modules = new Object[0];

        public a_2() {
            if (aa.context == null) {
                throw new IllegalStateException("Call `Realm.init(Context)` before creating a RealmConfiguration");
            }
            directory = aa.context.getFilesDir();
        }

        /** name */
        public a_2 a(String name) {
            this.name = name;
            return this;
        }

        /** schemaVersion */
        public a_2 a(long schemaVersion) {
            this.schemaVersion = schemaVersion;
            return this;
        }

        /** modules */
        public a_2 a(Object module, Object... more) {
            Object[] all = new Object[more.length + 1];
            all[0] = module;
            System.arraycopy(more, 0, all, 1, more.length);
            this.modules = all;
            return this;
        }

        /** build */
        public ae a() {
            return new ae(new File(directory, name).getAbsolutePath(), schemaVersion, modules);
        }
    }
}
