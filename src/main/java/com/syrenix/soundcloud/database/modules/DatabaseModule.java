/*
 * Marks an empty class as a Realm module through the RealmModule annotation.
 */
package com.syrenix.soundcloud.database.modules;

import io.realm.annotations.RealmModule;

@RealmModule
public class DatabaseModule {

}
