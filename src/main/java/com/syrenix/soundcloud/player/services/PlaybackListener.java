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
    void onPlaybackStarted();

    void onPlaybackPaused();

    void onPlaybackStopped();

    /**
     * @param item The new play queue item
     */
    void onTrackChanged(PlayQueueItem item);

    void onStateChanged(int state);

    /**
     * Receives a long value named duration on each progress report.
     */
    void onProgress(long duration);

    /**
     * @param index The new index in the queue
     */
    void onQueueIndexChanged(int index);
}
