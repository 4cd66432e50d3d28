// Stand-in for Realm: RealmConfiguration and its Builder (the file name keys the store; schema version and modules are taken as given).
package io.realm;

import java.io.File;

public class RealmConfiguration {

    final String path;

    private RealmConfiguration(String path) {
        this.path = path;
    }

    /** Realm.init must come first, it gives the directory. */
    public static class Builder {

        private final File directory;
        private String name = "default.realm";

        public Builder() {
            directory = Realm.context.getFilesDir();
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder schemaVersion(long schemaVersion) {
            return this;
        }

        public Builder modules(Object module, Object... more) {
            return this;
        }

        public RealmConfiguration build() {
            return new RealmConfiguration(new File(directory, name).getAbsolutePath());
        }
    }
}
