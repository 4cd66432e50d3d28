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

    void onBufferingUpdate(int percent);

    /**
     * Receives the time left on the sleep timer, in ms.
     */
    void onSleepTimerTick(long remainingMillis);

    /**
     * @param position The playback position in ms
     */
    void onPositionChanged(int position);
}
