/*
 * Thin wrapper over one private SharedPreferences file for storing and reading ints, strings and
 * booleans by key. Each put opens an editor and commits synchronously before returning. Instances
 * come from the static getInstance or from MCApplication.getPreferences; these keep separate
 * objects over the same file.
 */
package com.syrenix.soundcloud.common;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceStore {
    private static PreferenceStore instance;
    private SharedPreferences prefs;

    public PreferenceStore() {
        // Requires MCApplication.onCreate to have set its instance first; otherwise getInstance()
        // here returns null and the call fails.
        prefs = MCApplication.getInstance().getApplicationContext().getSharedPreferences("musicloud.digitoy.xyz", Context.MODE_PRIVATE);
    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    public void putInt(String key, int value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(key,value);
        // commit writes synchronously and blocks the calling thread until the write finishes.
        edit.commit();
    }

    public void putString(String key, String value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(key,value);
        edit.commit();
    }

    public void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(key,value);
        edit.commit();
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key,defValue);
    }

    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }
}
