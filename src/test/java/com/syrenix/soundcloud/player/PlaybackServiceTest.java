/*
 * Robolectric tests drive PlayService through PlayerFacade using fake tracks. Each fake track's
 * stream address is registered with ShadowMediaPlayer at a fixed length, so preparing, completing
 * and seeking follow the main-looper clock that idle advances. setUp starts the service through
 * startService, which other test classes reuse, and records listener callbacks as strings in
 * events for tests to check by content and order. The tests cover queue start, skipping under
 * repeat and shuffle, completion, pause, seek, audio focus, headset broadcasts, media-session
 * buttons and task removal. Settings are changed through PlayerPreferences keys.
 */
package com.syrenix.soundcloud.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.google.gson.Gson;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.network.model.StreamTrack;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.player.control2.PlayerManager;
import com.syrenix.soundcloud.player.control2.PlayerModes;
import com.syrenix.soundcloud.player.control2.PlayerPreferences;
import com.syrenix.soundcloud.player.model.PlayQueueItem;
import com.syrenix.soundcloud.player.services.PlayService;
import com.syrenix.soundcloud.player.services.PlaybackListener;

import android.support.v4.media.session.MediaSessionCompat;
import com.syrenix.soundcloud.player.services.MediaSessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {

    /**
     * Length of every fake track in ms (200 s). An idle of DURATION + 500 is enough for one track
     * to complete.
     */
    static final int DURATION = 200000;

    /** A track as the resolve reply gives it (artist "Artist " + id); the player shadow learns its stream address. */
    public static CachedPlaylist track(String id, String title) {
        String url = "http://127.0.0.1/stream/" + id + ".mp3";
        // The address is never fetched: the shadow player answers from this registered info. The 0
        // is the preparation delay, so preparation completes at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(DURATION, 0));
        // The JSON is built by concatenation, so id and title must not contain quotes. For
        // example, track("101", "Track 1") yields artist "Artist 101".
        return new CachedPlaylist(new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"" + title
                + "\",\"user\":{\"username\":\"Artist " + id + "\"},\"stream_url\":\"" + url + "\",\"duration\":"
                + DURATION + "}", StreamTrack.class));
    }

    /**
     * Ids 100 to 102 and titles Track 0 to Track 2, so a track's queue index equals the number in
     * its title.
     */
    static ArrayList<CachedPlaylist> tracks() {
        ArrayList<CachedPlaylist> list = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            list.add(track(String.valueOf(100 + i), "Track " + i));
        }
        return list;
    }

    public static PlayService startService() {
        // setupService runs onCreate. Registering the service with PlayerManager lets PlayerFacade
        // reach it, and repeat and shuffle are forced off so skips and completions start from
        // known modes.
        PlayService service = Robolectric.setupService(PlayService.class);
        PlayerManager.getInstance().setPlayService(service);
        PlayerFacade.setRepeatMode(PlayerModes.RepeatMode.REPEAT_OFF);
        PlayerFacade.setShuffleMode(PlayerModes.ShuffleMode.SHUFFLE_OFF);
        return service;
    }

    static void idle(long ms) {
        // Advances main-looper time; the shadow player's progress and completion are driven by
        // this clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    static int index() {
        // Position of the current track in the queue, or -1 if indexOf finds no equal item.
        return PlayerFacade.getQueueTracks().indexOf(PlayerFacade.getCurrentTrack());
    }

    /**
     * Entries read "track <title>", "playing", "paused", "stopped" or "at <ms>"; buffering and
     * sleep-timer ticks are not recorded.
     */
    private final List<String> events = new ArrayList<>();
    private PlayService service;

    @Before
    public void setUp() {
        service = startService();
        service.addListener(new PlaybackListener() {
            public void onPlaybackStarted() { events.add("playing"); }
            public void onPlaybackPaused() { events.add("paused"); }
            public void onPlaybackStopped() { events.add("stopped"); }
            public void onTrackChanged(PlayQueueItem item) { events.add("track " + item.getTitle()); }
            public void onBufferingUpdate(int percent) { }
            public void onSleepTimerTick(long left) { }
            public void onPositionChanged(int position) { events.add("at " + position); }
        });
    }

    @Test
    public void queueOfThreePlaysFromTheChosenIndexAndListenersHearIt() {
        PlayerFacade.playQueueNamed(tracks(), 1, "Mix");
        // An idle of 0 ms runs tasks already posted without moving the clock.
        idle(0);

        assertEquals("Track 1", PlayerFacade.getCurrentTrack().getTitle());
        assertEquals("Artist 101", PlayerFacade.getCurrentTrack().getArtist());
        assertEquals(3, PlayerFacade.getQueueTracks().size());
        assertEquals("Mix", PlayerFacade.getPlaylistName());
        assertTrue(PlayerFacade.isPlaying());
        // The stored last id is the numeric form of the id string "101".
        assertEquals(101, PlayerPreferences.getLastMusicId());
        assertEquals("track Track 1", events.get(0));
        assertTrue(events.contains("playing"));
    }

    @Test
    public void nextAndPreviousFollowRepeatAndShuffle() {
        PlayerFacade.playQueue(tracks(), 0);
        // At index 0 under repeat off, previous stays at 0, and next at index 2 stays at 2.
        PlayerFacade.skipPrevious();
        assertEquals(0, index());
        PlayerFacade.skipNext();
        PlayerFacade.skipNext();
        assertEquals(2, index());
        PlayerFacade.skipNext();
        assertEquals("repeat off stops at the end", 2, index());

        // Repeat all wraps in both directions: next from 2 goes to 0, and previous from 0 goes to
        // 2.
        PlayerFacade.setRepeatMode(PlayerModes.RepeatMode.REPEAT_ALL);
        PlayerFacade.skipNext();
        assertEquals(0, index());
        PlayerFacade.skipPrevious();
        assertEquals(2, index());

        PlayerFacade.setRepeatMode(PlayerModes.RepeatMode.REPEAT_ONE);
        // From index 2 a manual skip under repeat one wraps to 0 instead of replaying the current
        // track.
        PlayerFacade.skipNext();
        assertEquals("a tap moves on under repeat one", 0, index());

        PlayerFacade.setRepeatMode(PlayerModes.RepeatMode.REPEAT_OFF);
        PlayerFacade.toggleShuffle();
        // Ten alternating skips under shuffle; each one must land on a track other than the one
        // just playing.
        for (int i = 0; i < 10; i++) {
            int before = index();
            if (i % 2 == 0) {
                PlayerFacade.skipNext();
            } else {
                PlayerFacade.skipPrevious();
            }
            assertNotEquals(before, index());
        }
    }

    @Test
    public void completionMovesOnUnderTheRepeatMode() {
        PlayerFacade.playQueue(tracks(), 1);
        // Track 1 completes after 200.5 s, moves on to index 2 and keeps playing.
        idle(DURATION + 500);
        assertEquals(2, index());
        assertTrue(PlayerFacade.isPlaying());

        idle(DURATION + 500);
        // Completion of the last track under repeat off leaves index 2 paused, and "paused" is the
        // last event.
        assertEquals("the end of the queue under repeat off", 2, index());
        assertFalse(PlayerFacade.isPlaying());
        assertEquals("paused", events.get(events.size() - 1));

        PlayerFacade.setRepeatMode(PlayerModes.RepeatMode.REPEAT_ONE);
        // Resumes the paused last track. Under repeat one, its completion restarts it at the same
        // index.
        PlayerFacade.togglePlayPause();
        idle(DURATION + 500);
        assertEquals(2, index());
        assertTrue(PlayerFacade.isPlaying());

        PlayerFacade.setRepeatMode(PlayerModes.RepeatMode.REPEAT_ALL);
        idle(DURATION + 500);
        // Under repeat all, completion of the last track wraps to index 0.
        assertEquals(0, index());
    }

    @Test
    public void pauseResumeSeekAndAudioFocus() {
        PlayerFacade.playQueue(tracks(), 0);
        idle(3000);
        // Three seconds of playback must produce a position event of exactly 2000 ms.
        assertTrue(events.contains("at 2000"));

        PlayerFacade.togglePlayPause();
        assertFalse(PlayerFacade.isPlaying());
        assertEquals("paused", events.get(events.size() - 1));
        // Seeks while paused. One second of playback then moves 50000 to 51000, so position only
        // advances while playing.
        PlayerFacade.seekTo(50000);
        idle(0);
        assertEquals(50000, PlayerFacade.getCurrentPosition());
        PlayerFacade.togglePlayPause();
        assertTrue(PlayerFacade.isPlaying());
        idle(1000);
        assertEquals(51000, PlayerFacade.getCurrentPosition());

        ShadowAudioManager audio = shadowOf((AudioManager) service.getSystemService(AudioManager.class));
        // Takes the listener from the service's most recent focus request and calls it directly.
        AudioManager.OnAudioFocusChangeListener focus = audio.getLastAudioFocusRequest().listener;
        // A transient loss pauses playback, and a gain resumes it.
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT);
        assertFalse(PlayerFacade.isPlaying());
        focus.onAudioFocusChange(AudioManager.AUDIOFOCUS_GAIN);
        assertTrue(PlayerFacade.isPlaying());
    }

    @Test
    public void headsetUnplugPausesAndPlugResumesUnderTheSettings() {
        PlayerFacade.playQueue(tracks(), 0);
        idle(0);
        // The "state" extra is 0 for unplugged and 1 for plugged.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(0);
        assertFalse(PlayerFacade.isPlaying());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        idle(0);
        assertTrue(PlayerFacade.isPlaying());

        // Same key as the settings screen's pause switch. With it off, an unplug leaves playback
        // running.
        PlayerPreferences.putPrefBoolean("swPauseHeadset", false);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        idle(0);
        assertTrue(PlayerFacade.isPlaying());
    }

    @Test
    public void mediaButtonsAndTaskRemovalFollowTheSettings() throws Exception {
        PlayerFacade.playQueue(tracks(), 0);
        idle(0);
        // Reflection reaches the private session callback so media-button actions can be invoked
        // directly. Renaming either field breaks this test.
        Field manager = PlayService.class.getDeclaredField("mediaSessionManager");
        Field field = MediaSessionManager.class.getDeclaredField("callback");
        manager.setAccessible(true);
        field.setAccessible(true);
        MediaSessionCompat.Callback buttons = (MediaSessionCompat.Callback) field.get(manager.get(service));
        buttons.onSkipToNext();
        assertEquals(1, index());
        buttons.onSkipToPrevious();
        assertEquals(0, index());
        // With next-on-headset off, skip-to-next from the session is ignored and the index stays
        // at 0.
        PlayerPreferences.putPrefBoolean("swNextHeadset", false);
        buttons.onSkipToNext();
        assertEquals(0, index());
        idle(0);
        buttons.onPause();
        assertFalse(PlayerFacade.isPlaying());
        buttons.onPlay();
        assertTrue(PlayerFacade.isPlaying());

        // Task removal keeps playing until swStopMusicClear is set, and then stops playback.
        service.onTaskRemoved(null);
        assertTrue(PlayerFacade.isPlaying());
        PlayerPreferences.putPrefBoolean("swStopMusicClear", true);
        service.onTaskRemoved(null);
        assertFalse(PlayerFacade.isPlaying());
    }
}
