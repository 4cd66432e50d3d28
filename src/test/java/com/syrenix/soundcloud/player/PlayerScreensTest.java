/*
 * Drives the player screens under Robolectric against the playback service started through
 * PlaybackServiceTest helpers. The tests cover the player activity's service binding, the
 * now-playing screen's labels and buttons, a row tap in the playing list, and the mini player
 * inside another activity. Each test fills the queue through PlayerFacade and calls idle, with a
 * time in milliseconds where elapsed time matters. It then reads views by id or clicks them and
 * checks the labels and PlayerFacade's state.
 */
package com.syrenix.soundcloud.player;

import static com.syrenix.soundcloud.player.PlaybackServiceTest.idle;
import static com.syrenix.soundcloud.player.PlaybackServiceTest.index;
import static com.syrenix.soundcloud.player.PlaybackServiceTest.startService;
import static com.syrenix.soundcloud.player.PlaybackServiceTest.tracks;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.ScreenActions;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.player.control2.PlayerManager;
import com.syrenix.soundcloud.player.playback.PlayerActivity;
import com.syrenix.soundcloud.screens.player.ui.NowPlayingActivity;
import com.syrenix.soundcloud.screens.me.ui.SettingsActivity;
import com.syrenix.soundcloud.screens.player.ui.PlayingListActivity;
import com.syrenix.soundcloud.screens.playlist.ui.LocalPlaylistActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayerScreensTest {

    /**
     * Reads a TextView's text by id; a view of another type throws ClassCastException, and an id
     * missing from the layout gives null and so a NullPointerException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void playerActivityStartsAndBindsTheService() {
        // The property is set only for this test and cleared in finally, so other tests in the
        // same JVM keep the default.
        System.setProperty("robolectric.bindRealServices", "true");
        try {
            // Clearing the service first means the later assertNotNull passes only if the second
            // activity sets it again.
            PlayerManager.getInstance().setPlayService(null);
            // An activity created and destroyed at once, then idled, must leave no service
            // connection bound on the application.
            Robolectric.buildActivity(PlayerActivity.class).setup().destroy();
            idle(1000);
            assertTrue("no bind after destroy", shadowOf(RuntimeEnvironment.getApplication()).getBoundServiceConnections().isEmpty());
            // The second activity stays alive; after idling, the manager must hold a service.
            Robolectric.buildActivity(PlayerActivity.class).setup();
            idle(1000);
            assertNotNull(PlayerManager.getInstance().getPlayService());
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }
    }

    @Test
    public void nowPlayingShowsTheTrackAndItsControlsWork() {
        startService();
        // The queue name "Mix" is what the toolbar shows as "Playing from Mix".
        PlayerFacade.playQueueNamed(tracks(), 0, "Mix");
        idle(0);
        NowPlayingActivity activity = Robolectric.buildActivity(NowPlayingActivity.class).setup().get();

        assertEquals("Track 0", text(activity, R.id.tvTitle));
        assertEquals("Artist 100", text(activity, R.id.tvArtist));
        assertEquals("Playing from Mix", text(activity, R.id.toolbar_title));
        // The seek bar's maximum must equal the duration that PlaybackServiceTest uses for its
        // tracks.
        assertEquals(PlaybackServiceTest.DURATION, ((SeekBar) activity.findViewById(R.id.seekBar)).getMax());
        View play = activity.findViewById(R.id.ivPlay);
        // The play icon is selected while playing; each click on flPlay must toggle playback and
        // the icon together.
        assertTrue(play.isSelected());

        activity.findViewById(R.id.flPlay).performClick();
        assertFalse(PlayerFacade.isPlaying());
        assertFalse(play.isSelected());
        activity.findViewById(R.id.flPlay).performClick();
        assertTrue(PlayerFacade.isPlaying());
        assertTrue(play.isSelected());

        activity.findViewById(R.id.flNext).performClick();
        assertEquals("Track 1", text(activity, R.id.tvTitle));
        // The repeat icon shows the mode through its drawable level; one click is expected to
        // reach level 1.
        activity.findViewById(R.id.flRepeat).performClick();
        assertEquals(1, ((ImageView) activity.findViewById(R.id.ivRepeat)).getDrawable().getLevel());
        // After 2500 ms of idle the begin-time label is expected to read 00:02, in mm:ss form.
        idle(2500);
        assertEquals("00:02", text(activity, R.id.tvTimeBegin));
    }

    @Test
    public void aTapInThePlayingListPlaysThatRow() {
        startService();
        PlayerFacade.playQueue(tracks(), 0);
        idle(0);
        PlayingListActivity activity = Robolectric.buildActivity(PlayingListActivity.class).setup().get();
        RecyclerView list = ScreenActions.list(activity, R.id.rvPlayingList);
        // Each of the three queued tracks gets a row; row 0 holds the playing track, whose title
        // uses tintColorPrimary.
        assertEquals(3, list.getChildCount());
        TextView current = list.getChildAt(0).findViewById(R.id.tvTitle);
        assertEquals(activity.getResources().getColor(R.color.tintColorPrimary), current.getCurrentTextColor());

        // Tapping row 2 finishes the list screen at once; the switch to track 2 is checked only
        // after 250 ms of idle.
        ScreenActions.tap(activity, R.id.rvPlayingList, 2);
        assertTrue(activity.isFinishing());
        idle(250);
        assertEquals(2, index());
        assertEquals("Track 2", PlayerFacade.getCurrentTrack().getTitle());
    }

    @Test
    public void miniPlayerShowsTheTrackAndDrivesPlayback() {
        startService();
        PlayerFacade.playQueue(tracks(), 0);
        idle(0);
        LocalPlaylistActivity host = Robolectric.buildActivity(LocalPlaylistActivity.class).setup().get();

        // LocalPlaylistActivity serves as a host that contains the mini player, which must be
        // visible with a queue playing.
        assertEquals(View.VISIBLE, host.findViewById(R.id.miniPlayer).getVisibility());
        assertEquals("Track 0", text(host, R.id.tv_title));
        assertEquals("Artist 100", text(host, R.id.tv_subtitle));
        View playPause = host.findViewById(R.id.iv_play_pause);
        // playQueue leaves the track playing, so the first click pauses it.
        playPause.performClick();
        assertFalse(PlayerFacade.isPlaying());
        assertFalse(playPause.isSelected());
        // Next then previous moves the title from Track 0 to Track 1 and back to Track 0.
        host.findViewById(R.id.iv_next).performClick();
        assertEquals("Track 1", text(host, R.id.tv_title));
        host.findViewById(R.id.iv_pre).performClick();
        assertEquals("Track 0", text(host, R.id.tv_title));

        // A click on the mini player body must start NowPlayingActivity; the started intent is
        // read from the application shadow.
        host.findViewById(R.id.miniPlayer).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(NowPlayingActivity.class.getName(), opened.getComponent().getClassName());

        // With a Settings screen also created, skipNext through the facade must still move from
        // index 0 to 1.
        Robolectric.buildActivity(SettingsActivity.class).setup();
        PlayerFacade.skipNext();
        assertEquals(1, index());
    }
}
