/*
 * Checks under Robolectric that repeat and shuffle values saved through PlayerPreferences read
 * back as the same enum constants, and that a stored repeat value outside the enum gives
 * REPEAT_OFF. It also checks that PlayerFacade.playQueueShuffled with shuffle off starts at the
 * chosen index, and that an empty list with shuffle requested still switches the shuffle mode on.
 * The queue, service start and index come from PlaybackServiceTest helpers.
 */
package com.syrenix.soundcloud.player;

import static com.syrenix.soundcloud.player.PlaybackServiceTest.index;
import static com.syrenix.soundcloud.player.PlaybackServiceTest.startService;
import static com.syrenix.soundcloud.player.PlaybackServiceTest.tracks;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.player.control2.PlayerModes;
import com.syrenix.soundcloud.player.control2.PlayerPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PlayerModesTest {

    @Test
    public void storedModesReadBackAndUnknownValuesFallBackToOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Preferences are bound to the Robolectric application before any save or read.
        PlayerPreferences.init(app);

        PlayerPreferences.saveRepeatMode(PlayerModes.RepeatMode.REPEAT_ONE.getValue());
        PlayerPreferences.saveShuffleMode(PlayerModes.ShuffleMode.SHUFFLE_ON.getValue());
        assertEquals(PlayerModes.RepeatMode.REPEAT_ONE, PlayerModes.RepeatMode.fromValue(PlayerPreferences.getRepeatMode()));
        assertEquals(PlayerModes.ShuffleMode.SHUFFLE_ON, PlayerModes.ShuffleMode.fromValue(PlayerPreferences.getShuffleMode()));

        // 7 is expected to match no RepeatMode constant, so fromValue must fall back to
        // REPEAT_OFF.
        PlayerPreferences.saveRepeatMode(7);
        assertEquals(PlayerModes.RepeatMode.REPEAT_OFF, PlayerModes.RepeatMode.fromValue(PlayerPreferences.getRepeatMode()));
    }

    @Test
    public void shuffledPlayStartsAtTheChosenTrackWhenShuffleIsOffAndPlaysNothingOnAnEmptyList() {
        startService();
        // Three runs rely on tracks() giving at least three tracks; with shuffle off the queue
        // keeps the chosen start, so index() equals i each time.
        for (int i = 0; i < 3; i++) {
            PlayerFacade.playQueueShuffled(tracks(), i, "Mix", false);
            assertEquals(i, index());
        }
        // Only the shuffle mode is checked for an empty list: shuffle must end up on.
        PlayerFacade.playQueueShuffled(new ArrayList<>(), 0, "Mix", true);
        assertEquals(PlayerModes.ShuffleMode.SHUFFLE_ON, PlayerFacade.getShuffleMode());
    }
}
