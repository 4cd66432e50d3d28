/*
 * Plays a queue of PlayQueueItem from a bound Service. play() resets a single MediaPlayer and
 * prepares it asynchronously, onPrepared starts it, and onCompletion picks the next index from the
 * repeat and shuffle preferences. The preparing and prepared flags record where the player stands,
 * and togglePlayPause, pause, seekTo and getCurrentPosition check them before touching
 * MediaPlayer. State changes go to the MediaSessionManager and to the registered
 * PlaybackListeners, while progressTick repeats on a main-looper Handler to report the position.
 * The queue is shared with PlayerManager, and the service clears PlayerManager's reference to
 * itself when destroyed.
 */
package com.syrenix.soundcloud.player.services;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.syrenix.soundcloud.player.control2.PlayerManager;
import com.syrenix.soundcloud.player.control2.PlayerModes;
import com.syrenix.soundcloud.player.control2.PlayerPreferences;
import com.syrenix.soundcloud.player.model.PlayQueueItem;
import com.syrenix.soundcloud.screens.me.ui.SettingsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Plays the queue through MediaPlayer and tells its listeners. Repeat and shuffle are read from
 * PlayerPreferences each time the next track is picked.
 */
public class PlayService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnErrorListener {

    private static final String TAG = "PlayService";

    /**
     * Returned from onBind, so a bound client reaches this instance through getService().
     */
    private final IBinder binder = new PlayServiceBinder();
    /**
     * Listeners are notified through copies made by listenersCopy, so a listener that adds or
     * removes itself during a callback does not disturb the loop.
     */
    private final List<PlaybackListener> listeners = new ArrayList<>();
    /**
     * Runs progressTick and is handed to ProgressTimer, so both post their work to the main
     * looper.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Random random = new Random();

    /**
     * Replaced by setQueue with the caller's list itself; index points into it, and -1 means
     * nothing has been loaded yet.
     */
    private List<PlayQueueItem> queue = new ArrayList<>();
    private int index = -1;
    private String playlistName = "";

    private MediaPlayer player;
    /**
     * preparing is true from prepareAsync until onPrepared or onError; prepared is true from
     * onPrepared until the next reset or error, and it guards the position, seek and playing
     * checks.
     */
    private boolean preparing;
    private boolean prepared;

    private AudioFocusHelper audioFocusHelper;
    private MediaSessionManager mediaSessionManager;

    public class PlayServiceBinder extends Binder {
        public PlayService getService() {
            return PlayService.this;
        }
    }

    /**
     * Reports the position once a second while playing.
     */
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            // Rescheduling only while playing lets the loop end by itself once playback stops;
            // start posts it again.
            if (isPlaying()) {
                int position = getCurrentPosition();
                for (PlaybackListener listener : listenersCopy()) {
                    listener.onPositionChanged(position);
                }
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // One MediaPlayer serves the whole service life; tracks are switched with reset and
        // setDataSource rather than by creating a new player.
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnErrorListener(this);

        audioFocusHelper = new AudioFocusHelper(this);
        mediaSessionManager = new MediaSessionManager(this);
        // ProgressTimer gets this service and the main handler, and each Long it reports is
        // forwarded to the listeners as a sleep-timer tick.
        ProgressTimer.getInstance().configure(this, handler, new ValueCallback<Long>() {
            @Override
            public void accept(Long value) {
                for (PlaybackListener listener : listenersCopy()) {
                    listener.onSleepTimerTick(value);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it until
        // something starts or binds it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        // Swiping the app away stops playback and ends the service only when the stop-on-clear
        // setting is on.
        if (SettingsActivity.isStopMusicClearEnabled()) {
            stop();
            stopSelf();
        }
    }

    @Override
    public void onDestroy() {
        // Callbacks are removed before release so progressTick never reads a released player.
        handler.removeCallbacks(progressTick);
        ProgressTimer.getInstance().stop();
        audioFocusHelper.abandonFocus();
        mediaSessionManager.release();
        player.release();
        // The reference is cleared only if it still points to this instance, so a newer service
        // registered meanwhile is kept.
        if (PlayerManager.getInstance().getPlayService() == this) {
            PlayerManager.getInstance().setPlayService(null);
        }
        super.onDestroy();
    }

    public void addListener(PlaybackListener listener) {
        // A listener added twice is kept once, so it gets each event a single time.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(PlaybackListener listener) {
        listeners.remove(listener);
    }

    private List<PlaybackListener> listenersCopy() {
        return new ArrayList<>(listeners);
    }

    /**
     * Keeps the given list and hands it to PlayerManager, whose queue the readers use.
     */
    public void setQueue(List<PlayQueueItem> queue) {
        // index is not reset here, so it keeps pointing at the same position in the new list.
        this.queue = queue;
        PlayerManager.getInstance().setQueue(queue);
    }

    public void setPlaylistName(String playlistName) {
        this.playlistName = playlistName;
    }

    /**
     * The name of the playlist the queue was started from.
     */
    public String getPlaylistName() {
        return playlistName;
    }

    public PlayQueueItem getCurrentItem() {
        // An out-of-range index, including the initial -1, gives null.
        if (index < 0 || index >= queue.size()) {
            return null;
        }
        return queue.get(index);
    }

    /**
     * Loads the item at the given index and starts it once it is prepared.
     */
    public void play(int index) {
        // An out-of-range index, such as -1 before anything has loaded, returns at once and leaves
        // the current track and state as they are.
        if (index < 0 || index >= queue.size()) {
            return;
        }
        this.index = index;
        PlayQueueItem item = queue.get(index);

        // The ticks stop and the player is reset so setDataSource can be called; prepared goes
        // false so no caller reads the old track's position.
        handler.removeCallbacks(progressTick);
        player.reset();
        prepared = false;
        preparing = true;
        try {
            player.setDataSource(item.getStreamUrl());
            // prepareAsync returns at once; onPrepared later starts playback, or onError reports a
            // failure.
            player.prepareAsync();
        } catch (Exception e) {
            // When setDataSource or prepareAsync throws, preparing goes false and the listeners
            // hear that playback stopped after the track change below.
            Log.e(TAG, "cannot play " + item.getStreamUrl(), e);
            preparing = false;
        }

        try {
            // An id that does not parse as a number is only logged, and the track is still loaded.
            PlayerPreferences.saveMusicId(Long.parseLong(item.getId()));
        } catch (NumberFormatException e) {
            Log.w(TAG, "track id is not a number: " + item.getId());
        }

        mediaSessionManager.updateMetadata(item);
        mediaSessionManager.updatePlaybackState();
        // Each listener gets the new track and a buffering value of 0 before any data arrives.
        for (PlaybackListener listener : listenersCopy()) {
            listener.onTrackChanged(item);
            listener.onBufferingUpdate(0);
        }
        if (!preparing) {
            notifyStopped();
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        preparing = false;
        prepared = true;
        start();
    }

    private void start() {
        // Focus is requested on every start, including a resume after pause.
        audioFocusHelper.requestFocus();
        player.start();
        mediaSessionManager.updatePlaybackState();
        for (PlaybackListener listener : listenersCopy()) {
            listener.onPlaybackStarted();
        }
        // Removing before posting keeps a single tick loop even if start runs while a tick is
        // pending.
        handler.removeCallbacks(progressTick);
        handler.post(progressTick);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        for (PlaybackListener listener : listenersCopy()) {
            listener.onBufferingUpdate(percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        handler.removeCallbacks(progressTick);
        // false lets repeat-one replay the same index, while a user skip passes true and moves on;
        // with no next index the last track stays loaded and is reported as paused.
        int next = nextIndex(false);
        if (next < 0) {
            mediaSessionManager.updatePlaybackState();
            notifyPaused();
        } else {
            play(next);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        Log.e(TAG, "playback error " + what + "/" + extra);
        preparing = false;
        prepared = false;
        notifyStopped();
        return true;
    }

    public boolean isPlaying() {
        // prepared is checked first so MediaPlayer.isPlaying is only asked of a prepared player.
        return prepared && player.isPlaying();
    }

    public boolean isPreparing() {
        return preparing;
    }

    public int getCurrentPosition() {
        // Before preparation finishes, the position reads as 0.
        return prepared ? player.getCurrentPosition() : 0;
    }

    public void togglePlayPause() {
        // A playing track pauses, a prepared but paused one resumes without reloading, and an idle
        // one reloads the current index, which play ignores while it is -1; a tap during
        // preparation does nothing.
        if (isPlaying()) {
            pause();
        } else if (prepared) {
            start();
        } else if (!preparing) {
            play(index);
        }
    }

    public void pause() {
        if (isPlaying()) {
            player.pause();
            handler.removeCallbacks(progressTick);
            mediaSessionManager.updatePlaybackState();
            notifyPaused();
        }
    }

    /**
     * Stops the current track; it is loaded again when played.
     */
    public void stop() {
        handler.removeCallbacks(progressTick);
        // reset drops the loaded source, so prepared goes false and the next togglePlayPause
        // reloads index through play.
        player.reset();
        preparing = false;
        prepared = false;
        audioFocusHelper.abandonFocus();
        mediaSessionManager.updatePlaybackState();
        notifyStopped();
    }

    public void seekTo(int position) {
        // Seeks before preparation are dropped; listeners get the requested position at once
        // rather than one read back from the player.
        if (prepared) {
            player.seekTo(position);
            mediaSessionManager.updatePlaybackState();
            for (PlaybackListener listener : listenersCopy()) {
                listener.onPositionChanged(position);
            }
        }
    }

    public void skipNext() {
        // A user skip ignores repeat-one but still follows shuffle and the wrap-around rule.
        int next = nextIndex(true);
        if (next >= 0) {
            play(next);
        }
    }

    public void skipPrevious() {
        if (queue.isEmpty()) {
            return;
        }
        // With shuffle on, back picks a random other track; otherwise it steps back, and at index
        // 0 it stays at 0 with repeat off or wraps to the last track, so with 5 tracks and repeat
        // all it plays index 4.
        if (PlayerModes.ShuffleMode.fromValue(PlayerPreferences.getShuffleMode())
                == PlayerModes.ShuffleMode.SHUFFLE_ON) {
            play(randomIndex());
        } else if (index > 0) {
            play(index - 1);
        } else if (PlayerModes.RepeatMode.fromValue(PlayerPreferences.getRepeatMode())
                == PlayerModes.RepeatMode.REPEAT_OFF) {
            play(0);
        } else {
            play(queue.size() - 1);
        }
    }

    /**
     * Repeat one replays the track when it ends, shuffle picks any other track, and past the end
     * the queue starts again unless repeat is off; -1 means playback ends.
     */
    private int nextIndex(boolean byUser) {
        if (queue.isEmpty()) {
            return -1;
        }
        PlayerModes.RepeatMode repeatMode =
                PlayerModes.RepeatMode.fromValue(PlayerPreferences.getRepeatMode());
        if (!byUser && repeatMode == PlayerModes.RepeatMode.REPEAT_ONE) {
            return index;
        }
        if (PlayerModes.ShuffleMode.fromValue(PlayerPreferences.getShuffleMode())
                == PlayerModes.ShuffleMode.SHUFFLE_ON) {
            return randomIndex();
        }
        // With 4 tracks and shuffle off, index 1 gives 2, and index 3 gives -1 with repeat off or
        // 0 otherwise.
        if (index + 1 < queue.size()) {
            return index + 1;
        }
        return repeatMode == PlayerModes.RepeatMode.REPEAT_OFF ? -1 : 0;
    }

    private int randomIndex() {
        // With no valid current index any track may be drawn, and a single-track queue can only
        // give 0.
        if (index < 0 || index >= queue.size()) {
            return random.nextInt(queue.size());
        }
        if (queue.size() == 1) {
            return 0;
        }
        // Drawing from size-1 slots and shifting values at or above index up by one means the
        // current track is never picked and each other track is equally likely; with 4 tracks at
        // index 1, draws 0, 1 and 2 become 0, 2 and 3.
        int next = random.nextInt(queue.size() - 1);
        return next >= index ? next + 1 : next;
    }

    /**
     * The sleep timer ran out: playback stops and the service ends.
     */
    public void handleTimerEnd() {
        stop();
        stopSelf();
    }

    private void notifyPaused() {
        for (PlaybackListener listener : listenersCopy()) {
            listener.onPlaybackPaused();
        }
    }

    private void notifyStopped() {
        // Stop listeners first get onPlaybackPaused, so a listener that only handles pause still
        // sees playback end.
        notifyPaused();
        for (PlaybackListener listener : listenersCopy()) {
            listener.onPlaybackStopped();
        }
    }
}
