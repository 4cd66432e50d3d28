/*
 * Static wrapper over the app's default SharedPreferences that stores repeat mode, shuffle mode
 * and the last music id under fixed keys. init must be called before any read or write; it keeps
 * only the application context, so no activity is retained. Writes use apply, which updates the
 * in-memory values at once and writes to disk in the background, so a read right after a save
 * already sees the new value.
 */
package com.syrenix.soundcloud.player.control2;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PlayerPreferences {
    private static Context context;

    public static void init(Context context) {
        PlayerPreferences.context = context.getApplicationContext();
    }

    public static boolean getPrefBoolean(@SuppressWarnings("SameParameterValue") String key, boolean defValue) {
        return getPrefs().getBoolean(key, defValue);
    }

    public static void putPrefBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }

    public static int getPrefInt(@SuppressWarnings("SameParameterValue") String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    public static void putPrefInt(@SuppressWarnings("SameParameterValue") String key, int value) {
        getPrefs().edit().putInt(key, value).apply();
    }

    public static long getPrefLong(@SuppressWarnings("SameParameterValue") String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public static void putPrefLong(@SuppressWarnings("SameParameterValue") String key, long value) {
        getPrefs().edit().putLong(key, value).apply();
    }

    /**
     * The preferences object is fetched on every call rather than cached, and it is backed by the
     * context stored in init.
     */
    private static SharedPreferences getPrefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void saveRepeatMode(int mode) {
        putPrefInt("repeat_mode", mode);
    }

    public static int getRepeatMode() {
        // The default of 0 maps to REPEAT_OFF through PlayerModes.fromValue, and the same holds
        // for SHUFFLE_OFF below.
        return getPrefInt("repeat_mode", 0);
    }


    public static void saveShuffleMode(int mode) {
        putPrefInt("shuffle_mode", mode);
    }

    public static int getShuffleMode() {
        return getPrefInt("shuffle_mode", 0);
    }


    public static void saveMusicId(long id) {
        putPrefLong("music_id", id);
    }

    /**
     * -1 means no id has been saved yet.
     */
    public static long getLastMusicId() {
        return getPrefLong("music_id", -1);
    }
}
