/*
 * Static helpers that turn raw values into display text and move network or Realm results into
 * lists of cached database objects. formatDuration, extractYear and formatCount shape strings for
 * display. The copy and conversion methods each build a fresh ArrayList with one new cached object
 * per input element.
 */
package com.syrenix.soundcloud.util;

import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.network.model.CollectionItem;
import com.syrenix.soundcloud.network.model.StreamTrack;

import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

public class FormatUtils {

    public static String formatDuration(long durationMs) {
        // Leftover milliseconds are dropped. 3725000 ms gives 3725 s, which is 1 h, 2 min and 5 s,
        // shown as "1:2:05"; 65000 ms has no hours and shows as "1:05".
        long durationSeconds = durationMs / 1000;
        int hours = (int) (durationSeconds / 3600);
        int minutes = (int) ((durationSeconds % 3600) / 60);
        int seconds = (int) (durationSeconds % 60);

        return (hours > 0) ?
                String.format("%d:%d:%02d", hours, minutes, seconds) :
                String.format("%d:%02d", minutes, seconds);
    }

    public static String extractYear(String createdAt) {
        // Expects a string that begins with a four-digit year; shorter input throws
        // StringIndexOutOfBoundsException.
        return createdAt.substring(0, 4);
    }

    public static ArrayList<CachedPlaylist> copyPlaylists(RealmResults<CachedPlaylist> playlists) {
        ArrayList<CachedPlaylist> copies = new ArrayList<>();
        // A null result set gives an empty list instead of an exception.
        if (playlists == null) return copies;

        for (CachedPlaylist playlist : playlists) {
            copies.add(new CachedPlaylist(playlist));
        }
        return copies;
    }

    public static ArrayList<CachedSong> toCachedCollections(List<CollectionItem> collections) {
        ArrayList<CachedSong> cachedSongs = new ArrayList<>();
        // Unlike copyPlaylists, there is no null check here, so the list passed in must not be
        // null.
        for (CollectionItem item : collections) {
            cachedSongs.add(new CachedSong(item));
        }
        return cachedSongs;
    }

    public static ArrayList<CachedPlaylist> toCachedTracks(List<StreamTrack> tracks) {
        ArrayList<CachedPlaylist> cachedPlaylists = new ArrayList<>();
        for(StreamTrack track : tracks) {
            cachedPlaylists.add(new CachedPlaylist(track));
        }

        return cachedPlaylists;
    }

    public static String formatCount(long count) {
        String countStr = "";
        // Integer division picks the largest unit with a whole count and truncates the rest:
        // 1999999 gives "1M", 1500 gives "1K" and 999 stays "999". Zero or negative counts fall
        // through to the plain number.
        if (count / 1000000000 > 0) {
            countStr += (count / 1000000000) + "B";
        } else {
            if (count / 1000000 > 0) {
                countStr += (count / 1000000) + "M";
            } else {
                if (count / 1000 > 0) {
                    countStr += (count / 1000) + "K";
                } else {
                    countStr += String.valueOf(count);
                }
            }
        }
        return countStr;
    }
}
