package com.syrenix.soundcloud.screens.search.listener;

import com.syrenix.soundcloud.database.model.CachedSong;

/**
 * Told when a playlist's check box in the add-to-playlist list changes.
 */
public interface PlaylistSelectionListener {
    void onPlaylistChecked(boolean selected, CachedSong playlist);
}
