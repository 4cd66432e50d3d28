package com.syrenix.soundcloud.player.services;

import com.syrenix.soundcloud.player.model.PlayQueueItem;

/**
 * Listener interface used by components interested in observing
 * playback events.
 */
public interface PlaybackListener {

    /**
     * Start, pause and stop carry no arguments. The other callbacks pass the value that changed.
     */
    void onBufferingStarted();

    void onBufferingFinished();

    void onBufferingError();

    /**
     * @param item The new play queue item
     */
    void onPlaybackStateChanged(PlayQueueItem item);

    void onShuffleModeChanged(int percent);

    /**
     * Receives the time left on the sleep timer, in ms.
     */
    void onProgressChanged2(long duration);

    /**
     * @param position The playback position in ms
     */
    void onRepeatModeChanged(int position);
}
