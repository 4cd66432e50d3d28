/*
 * Static entry point that turns UI calls into calls on the PlayService held by PlayerManager. Most
 * methods fetch the service on each call and, when none is bound yet, do nothing or return a
 * default such as null, 0, an empty string or false. The three playQueue methods call the service
 * without that check, so they need a bound service. Repeat and shuffle modes are not sent to the
 * service here; they are stored as ints through PlayerPreferences and converted back through
 * PlayerModes. Tracks enter as CachedPlaylist and are wrapped in PlayQueueItem, keeping the
 * original as the item's data so it can be cast back.
 */
package com.syrenix.soundcloud.player.control2;

import android.content.Context;
import android.content.Intent;

import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.player.model.PlayQueueItem;
import com.syrenix.soundcloud.player.services.PlaybackListener;
import com.syrenix.soundcloud.player.services.PlayService;
import com.syrenix.soundcloud.screens.player.ui.NowPlayingActivity;

import java.util.ArrayList;
import java.util.Random;

public class PlayerFacade {

    /**
     * Copies the display and stream fields, and passes the CachedPlaylist itself as the item's
     * data; getQueueTracks and getCurrentTrack rely on that data to recover the track.
     */
    public static PlayQueueItem toQueueItem(CachedPlaylist item) {

        return new PlayQueueItem(
                item.getId(),
                item.getTitle(),
                item.getArtist(),
                item.getDuration(),
                item.getArtwork(),
                item.getStreamUrl(),
                item
        );
    }

    /**
     * Returns null when no service is bound, but an empty list when one is bound and the queue is
     * empty. It reads PlayerManager's queue list, skips null items and items without data, and
     * casts each data value to CachedPlaylist.
     */
    public static ArrayList<CachedPlaylist> getQueueTracks() {

        final PlayService service = getService();

        if (service == null) {
            return null;
        }

        ArrayList<CachedPlaylist> result = new ArrayList<>();
        for (PlayQueueItem item : PlayerManager.getInstance().getQueue()) {
            if (item != null && item.data != null) {
                result.add((CachedPlaylist) item.data);
            }
        }

        return result;
    }

    /**
     * Returns null in three cases: no service, no current item, or an item without data.
     */
    public static CachedPlaylist getCurrentTrack() {

        final PlayService service = getService();

        if (service == null) {
            return null;
        }

        PlayQueueItem item = getService().getCurrentItem();
        if (item != null && item.data != null) {
            return (CachedPlaylist) item.data;
        }

        return null;
    }

    public static void setRepeatMode(PlayerModes.RepeatMode repeatMode) {
        PlayerPreferences.saveRepeatMode(repeatMode.getValue());
    }

    public static long getCurrentPosition() {
        if (getService() != null) {
            return getService().getCurrentPosition();
        }
        return 0;
    }

    public static String getPlaylistName() {
        if (getService() == null) {
            return "";
        }
        return getService().getPlaylistName();
    }

    /**
     * Duration comes from the current track's metadata, not from the player, and is narrowed to
     * int.
     */
    public static int getDuration() {

        if (getService() != null) {
            CachedPlaylist track = getCurrentTrack();
            if (track != null) {
                return (int) track.getDuration();
            }
        }
        return 0;
    }

    public static void playAt(int position) {
        if (getService() != null) {
            getService().play(position);
        }
    }

    public static PlayerModes.RepeatMode getRepeatMode() {
        return PlayerModes.RepeatMode.fromValue(PlayerPreferences.getRepeatMode());
    }

    public static PlayerModes.ShuffleMode getShuffleMode() {
        return PlayerModes.ShuffleMode.fromValue(PlayerPreferences.getShuffleMode());
    }

    /**
     * Steps through the modes by their stored value modulo the mode count. For example, REPEAT_ONE
     * has value 2, and (2 + 1) % 3 = 0 gives REPEAT_OFF. This works only while the values run 0,
     * 1, 2 in declaration order.
     */
    public static void cycleRepeatMode() {
        PlayerModes.RepeatMode[] allModes = PlayerModes.RepeatMode.values();
        PlayerModes.RepeatMode currentMode = getRepeatMode();
        int newIndex = (currentMode.getValue() + 1) % allModes.length;
        setRepeatMode(PlayerModes.RepeatMode.fromValue(newIndex));
    }

    /**
     * Anything other than SHUFFLE_OFF counts as on, so the toggle always lands on one of the two
     * modes.
     */
    public static void toggleShuffle() {
        PlayerModes.ShuffleMode currentMode = getShuffleMode();
        PlayerModes.ShuffleMode newMode = currentMode == PlayerModes.ShuffleMode.SHUFFLE_OFF
                ? PlayerModes.ShuffleMode.SHUFFLE_ON : PlayerModes.ShuffleMode.SHUFFLE_OFF;
        setShuffleMode(newMode);
    }

    public static void addListener(PlaybackListener listener) {
        final PlayService service = getService();
        if (service == null) {
            return;
        }

        service.addListener(listener);
    }

    public static void pause() {
        if (getService() != null) {
            getService().pause();
        }
    }

    public static void removeListener(PlaybackListener listener) {
        final PlayService service = getService();
        if (service == null) {
            return;
        }

        service.removeListener(listener);
    }

    public static boolean isPlaying() {
        if (getService() != null) {
            return getService().isPlaying();
        }
        return false;
    }

    public static void stop() {
        if (getService() != null) {
            getService().stop();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context, and SINGLE_TOP reuses
     * the screen if it is already on top.
     */
    public static void openNowPlaying(Context context) {

        Intent resultIntent = new Intent();
        resultIntent.setClass(context, NowPlayingActivity.class);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(resultIntent);
    }

    public static PlayService getService() {
        return PlayerManager.getInstance().getPlayService();
    }

    /**
     * The queue is handed to the service before play, so queueIndex refers to the new list.
     */
    public static void playQueue(ArrayList<CachedPlaylist> queue, int queueIndex) {

        ArrayList<PlayQueueItem> localQueue = new ArrayList<>();
        for (CachedPlaylist item : queue) {
            localQueue.add(toQueueItem(item));
        }

        getService().setQueue(localQueue);
        getService().play(queueIndex);
    }

    /**
     * The playlist name is set before the queue, so it is in place when play starts.
     */
    public static void playQueueNamed(ArrayList<CachedPlaylist> queue, int queueIndex, String playlistName) {

        ArrayList<PlayQueueItem> localQueue = new ArrayList<>();
        for (CachedPlaylist item : queue) {
            localQueue.add(toQueueItem(item));
        }

        getService().setPlaylistName(playlistName);
        getService().setQueue(localQueue);
        getService().play(queueIndex);
    }

    /**
     * Stores the shuffle flag as the global shuffle preference, so later getShuffleMode and
     * toggleShuffle calls see it. For example, with 10 tracks and shuffle true, playback starts at
     * an index from 0 to 9 and queueIndex is ignored.
     */
    public static void playQueueShuffled(
            ArrayList<CachedPlaylist> queue,
            int queueIndex,
            String playlistName,
            boolean shuffle) {

        ArrayList<PlayQueueItem> localQueue = new ArrayList<>();
        for (CachedPlaylist item : queue) {
            localQueue.add(toQueueItem(item));
        }

        getService().setPlaylistName(playlistName);
        getService().setQueue(localQueue);

        setShuffleMode(shuffle ? PlayerModes.ShuffleMode.SHUFFLE_ON :
                PlayerModes.ShuffleMode.SHUFFLE_OFF);

        // Starts at a random index when shuffle is true, else at queueIndex; an empty queue
        // plays nothing.
        int index = shuffle && localQueue.size() > 0 ? new Random().nextInt(localQueue.size()) : queueIndex;

        getService().play(index);
    }

    public static void skipNext() {

        if (getService() != null) {
            getService().skipNext();
        }
    }

    public static void seekTo(int currentPosition) {

        if (getService() != null) {
            getService().seekTo(currentPosition);
        }
    }

    public static void skipPrevious() {

        if (getService() != null) {
            getService().skipPrevious();
        }
    }

    /**
     * Clears PlayerManager's list in place only when a service is bound and at least one queued
     * item carries track data; the service's own calls are not touched here.
     */
    public static void clearQueue() {

        ArrayList<CachedPlaylist> tracks = getQueueTracks();
        if (tracks != null && tracks.size() > 0) {
            PlayerManager.getInstance().getQueue().clear();
        }
    }

    public static void togglePlayPause() {
        if (getService() != null) {
            getService().togglePlayPause();
        }
    }

    public static void setShuffleMode(PlayerModes.ShuffleMode shuffleMode) {
        PlayerPreferences.saveShuffleMode(shuffleMode.getValue());
    }
}
