/*
 * Robolectric tests open the online playlist, album and playlist-list screens against a stub
 * server, whose address MainLoop.serve returns before each test. They check list rows, toasts, the
 * player queue and what Realm stores. Fixtures come from the same server: fetch parses JSON from a
 * path, and chartItem and searched pick one item by id or by title. openPlaylist and openAlbum
 * build a screen from a parcelable model and wait in awaitLoad until the loading row is gone.
 * sheet, pickFirstPlaylist and the ScreenActions helpers then drive the track sheet, action modes
 * and the picker's result round trip. The expected titles and counts all depend on the stub
 * server's fixed catalogue.
 */
package com.syrenix.soundcloud.online;

import static com.syrenix.soundcloud.ScreenActions.clickActionItem;
import static com.syrenix.soundcloud.ScreenActions.dialogView;
import static com.syrenix.soundcloud.ScreenActions.idle;
import static com.syrenix.soundcloud.ScreenActions.rowAt;
import static com.syrenix.soundcloud.ScreenActions.rowTexts;
import static com.syrenix.soundcloud.ScreenActions.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.ActionBarContextView;
import android.view.View;

import com.google.gson.Gson;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.main.MainLoop;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.network.model.CollectionItem;
import com.syrenix.soundcloud.network.model.Playlist;
import com.syrenix.soundcloud.network.model.PlaylistCollection;
import com.syrenix.soundcloud.network.model.Selection;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.player.PlaybackServiceTest;
import com.syrenix.soundcloud.screens.actionsheet.dialog.TrackActionDialog;
import com.syrenix.soundcloud.screens.album.ui.OnlineAlbumDetailActivity;
import com.syrenix.soundcloud.screens.player.ui.NowPlayingActivity;
import com.syrenix.soundcloud.screens.playlist.ui.AddToPlaylistActivity;
import com.syrenix.soundcloud.screens.playlist.ui.OnlinePlaylistActivity;
import com.syrenix.soundcloud.screens.playlist.ui.OnlinePlaylistDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineScreensTest {
    /**
     * Root address of the stub server, used to build a playlist URI the server does not serve.
     */
    private String base;

    @Before
    public void pointAtStubServer() throws Exception {
        // Runs before every test, so each test talks to a freshly served catalogue.
        base = MainLoop.serve();
    }

    @Test
    public void playlistsOfBothTypesAndAnAlbumLoadTheServersTracks() throws Exception {
        // The first model is built from a chart item and the second from a search result. In each
        // title list the first entry is the header's playlist title, which is why titles have one
        // entry more than artists.
        OnlinePlaylistDetailActivity byLink = openPlaylist(new CachedSong(chartItem("201")));
        assertEquals(Arrays.asList("Chill Evening Mix", "Low Tide", "Paper Lanterns", "Slow Orbit", "Warm Static"),
                rowTexts(byLink, R.id.rvOnlinePlaylistDetail, R.id.tvTitle));
        assertEquals(Arrays.asList("Nova Lane", "Juniper Sky", "The Quiet Hours", "Nova Lane"),
                rowTexts(byLink, R.id.rvOnlinePlaylistDetail, R.id.tvArtist));
        OnlinePlaylistDetailActivity byAddress = openPlaylist(new CachedSong(searched("playlists", "Chill Study Mix")));
        assertEquals(Arrays.asList("Chill Study Mix", "Paper Lanterns", "Night Bus", "Slow Orbit"),
                rowTexts(byAddress, R.id.rvOnlinePlaylistDetail, R.id.tvTitle));
        OnlineAlbumDetailActivity album = openAlbum(new CachedTrack(searched("albums", "Block Party")));
        // "Block Party" appears twice: once as the album header and once as a track with the same
        // name.
        assertEquals(Arrays.asList("Block Party", "Block Party", "Corner Store", "Brick by Brick"),
                rowTexts(album, R.id.rvOnlineAlbumDetail, R.id.tvTitle));
    }

    @Test
    public void unknownAddressesShowTheErrorToastAndTheEmptyRow() throws Exception {
        // Id 999 under the stub server's own address is unknown to the server. The same model is
        // reused below as an album.
        Playlist missing = new Gson().fromJson("{\"id\":\"999\",\"title\":\"Gone\",\"user\":{\"username\":\"x\"},\"uri\":\""
                + base + "/playlists/999\"}", Playlist.class);
        OnlinePlaylistDetailActivity playlist = openPlaylist(new CachedSong(missing));
        assertEquals("Couldn't load music. Please check your Internet connection and try again.", ShadowToast.getTextOfLatestToast());
        // Only the empty-message row carries tvMessage, so the list yields exactly that one text.
        assertEquals(Arrays.asList(string(playlist, R.string.no_track_message)), rowTexts(playlist, R.id.rvOnlinePlaylistDetail, R.id.tvMessage));
        openAlbum(new CachedTrack(missing));
        // Unlike the playlist screen, the album screen shows the HTTP status rather than the
        // generic connection message.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Error HTTP 404"));
    }

    @Test
    public void aRowTapPlaysThatTrackWithTheRestQueuedAndShufflePlaysAll() throws Exception {
        // Sets up the play service and turns repeat and shuffle off, so row taps have a player in
        // a known mode.
        PlaybackServiceTest.startService();
        OnlinePlaylistDetailActivity playlist = openPlaylist(new CachedSong(searched("playlists", "Chill Study Mix")));
        // Row 0 is the header, so row 2 is the second track. The whole three-track list becomes
        // the queue, with Night Bus current.
        rowAt(playlist, R.id.rvOnlinePlaylistDetail, 2).performClick();
        assertEquals(Arrays.asList("Paper Lanterns", "Night Bus", "Slow Orbit"), titles(PlayerFacade.getQueueTracks()));
        assertEquals("Night Bus", PlayerFacade.getCurrentTrack().getTitle());
        // A row tap also opens the now-playing screen.
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(playlist).getNextStartedActivity().getComponent().getClassName());

        OnlineAlbumDetailActivity album = openAlbum(new CachedTrack(searched("albums", "Block Party")));
        // Row 3 is the album's third track, Brick by Brick; the album queue replaces the playlist
        // queue.
        rowAt(album, R.id.rvOnlineAlbumDetail, 3).performClick();
        assertEquals(Arrays.asList("Block Party", "Corner Store", "Brick by Brick"), titles(PlayerFacade.getQueueTracks()));
        assertEquals("Brick by Brick", PlayerFacade.getCurrentTrack().getTitle());

        // Shuffle from the playlist's menu is expected to bring back that playlist's three tracks
        // and its name, replacing the album queue.
        shadowOf(playlist).clickMenuItem(R.id.shuffleMode);
        assertEquals(Arrays.asList("Paper Lanterns", "Night Bus", "Slow Orbit"), titles(PlayerFacade.getQueueTracks()));
        assertEquals("Chill Study Mix", PlayerFacade.getPlaylistName());
    }

    @Test
    public void theTrackSheetImportsAndRemovesATrack() throws Exception {
        OnlinePlaylistDetailActivity playlist = openPlaylist(new CachedSong(searched("playlists", "Chill Study Mix")));
        // Row 1 is Paper Lanterns. The import reaches Realm asynchronously, so the test idles
        // before reading it back.
        sheet(playlist, 1).findViewById(R.id.rlAddToSongs).performClick();
        idle();
        assertEquals(string(playlist, R.string.track_imported_successfully), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Paper Lanterns"), titles(RealmDao.getInstance().getAllTracks()));

        // The sheet is reopened for the same row. Now that the track is stored, it offers removal
        // instead.
        sheet(playlist, 1).findViewById(R.id.rlRemoveFromSongs).performClick();
        idle();
        assertEquals(string(playlist, R.string.track_deleted_successfully), ShadowToast.getTextOfLatestToast());
        assertTrue(RealmDao.getInstance().getAllTracks().isEmpty());
    }

    @Test
    public void addToPlaylistFromTheSheetAndFromTheSelection() throws Exception {
        // A local playlist is stored and then read back, because only the stored copy supplies the
        // id used for the track lookups below.
        CachedSong road = new CachedSong();
        road.setTitle("Road");
        road.setType(1);
        RealmDao.getInstance().addPlaylist(road);
        idle();
        road = RealmDao.getInstance().getPlaylists().get(0);

        OnlinePlaylistDetailActivity playlist = openPlaylist(new CachedSong(searched("playlists", "Chill Study Mix")));
        // Row 2 is Night Bus, so the first pick adds only that track.
        sheet(playlist, 2).findViewById(R.id.rlAddToPlaylist).performClick();
        pickFirstPlaylist(playlist);
        assertEquals(Arrays.asList("Night Bus"), titles(RealmDao.getInstance().getTracksByPlaylistId(road.getId())));

        OnlineAlbumDetailActivity album = openAlbum(new CachedTrack(searched("albums", "Block Party")));
        // Edit mode plus select-all adds all three album tracks. The check expects the playlist's
        // tracks in title order, not in the order they were added.
        shadowOf(album).clickMenuItem(R.id.editMode);
        clickActionItem(album, R.id.selectall);
        clickActionItem(album, R.id.add_to_playlist);
        pickFirstPlaylist(album);
        assertEquals(Arrays.asList("Block Party", "Brick by Brick", "Corner Store", "Night Bus"),
                titles(RealmDao.getInstance().getTracksByPlaylistId(road.getId())));
    }

    @Test
    public void selectAllSelectsEveryTrackAgainAfterTheBarWasClosed() throws Exception {
        OnlinePlaylistDetailActivity playlist = openPlaylist(new CachedSong(searched("playlists", "Chill Study Mix")));
        shadowOf(playlist).clickMenuItem(R.id.editMode);
        clickActionItem(playlist, R.id.selectall);
        // Closing the bar ends the action mode. Select-all in a new mode must then count all three
        // tracks again; the header is not counted.
        playlist.findViewById(R.id.action_mode_close_button).performClick();
        shadowOf(playlist).clickMenuItem(R.id.editMode);
        clickActionItem(playlist, R.id.selectall);
        assertEquals("3 selected", ((ActionBarContextView) playlist.findViewById(R.id.action_mode_bar)).getTitle());
    }

    @Test
    public void theListScreenOpensATapAndFollowsTheSelected() throws Exception {
        ArrayList<CachedSong> found = new ArrayList<>();
        // The jazz search is expected to return three playlists. They are wrapped as CachedSong
        // parcelables for the list extra.
        for (Playlist playlist : fetch("/search/playlists?q=jazz&client_id=x", PlaylistCollection.class).getCollection()) {
            found.add(new CachedSong(playlist));
        }
        OnlinePlaylistActivity screen = Robolectric.buildActivity(OnlinePlaylistActivity.class, new Intent()
                .putExtra("TITLE_ACTIVITY", "Jazz").putParcelableArrayListExtra("LIST_PLAYLIST", found)).setup().get();
        List<String> rows = rowTexts(screen, R.id.rvOnlinePlaylist, R.id.tvTitle);
        assertEquals(3, rows.size());

        // This screen has no header row, so tap index 1 matches rows.get(1), and the detail intent
        // carries that row's model.
        tap(screen, R.id.rvOnlinePlaylist, 1);
        Intent opened = shadowOf(screen).getNextStartedActivity();
        assertEquals(OnlinePlaylistDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(rows.get(1), ((CachedSong) opened.getParcelableExtra("OBJECT_MODEL")).getTitle());

        // In edit mode, taps select rows instead of opening them. Rows 0 and 2 are followed and
        // stored in that order.
        shadowOf(screen).clickMenuItem(R.id.editMode);
        tap(screen, R.id.rvOnlinePlaylist, 0);
        tap(screen, R.id.rvOnlinePlaylist, 2);
        clickActionItem(screen, R.id.follow_playlist);
        assertEquals(string(screen, R.string.playlist_imported_successfully), ShadowToast.getTextOfLatestToast());
        List<String> stored = new ArrayList<>();
        for (CachedSong playlist : RealmDao.getInstance().getPlaylists()) stored.add(playlist.getTitle());
        assertEquals(Arrays.asList(rows.get(0), rows.get(2)), stored);
    }

    private <T> T fetch(String path, Class<T> type) throws Exception {
        return new Gson().fromJson(MainLoop.fetch(path), type);
    }

    private CollectionItem chartItem(String id) throws Exception {
        // Chart data is an array of selections; the search walks every item in each selection and
        // fails if the id is absent.
        for (Selection selection : fetch("/soundcloud/GB", Selection[].class)) {
            for (CollectionItem item : selection.getSelectionItems()) {
                if (id.equals(item.getId())) return item;
            }
        }
        throw new AssertionError("no chart item " + id);
    }

    private Playlist searched(String kind, String title) throws Exception {
        // Spaces become '+' in the query. Only an exact title match counts; otherwise the test
        // fails naming the title.
        for (Playlist playlist : fetch("/search/" + kind + "?q=" + title.replace(' ', '+') + "&client_id=x",
                PlaylistCollection.class).getCollection()) {
            if (title.equals(playlist.getTitle())) return playlist;
        }
        throw new AssertionError("not found " + title);
    }

    private static OnlinePlaylistDetailActivity openPlaylist(CachedSong playlist) throws Exception {
        // setup() takes the screen through create, start and resume, so its load is under way
        // before awaitLoad polls.
        return awaitLoad(Robolectric.buildActivity(OnlinePlaylistDetailActivity.class,
                new Intent().putExtra("OBJECT_MODEL", playlist)).setup().get(), R.id.rvOnlinePlaylistDetail);
    }

    private static OnlineAlbumDetailActivity openAlbum(CachedTrack album) throws Exception {
        return awaitLoad(Robolectric.buildActivity(OnlineAlbumDetailActivity.class,
                new Intent().putExtra("OBJECT_MODEL", album)).setup().get(), R.id.rvOnlineAlbumDetail);
    }

    /** Waits until the loading row under the header has given way to tracks or the empty message. */
    private static <A extends Activity> A awaitLoad(A activity, int listId) throws Exception {
        // Row 1 is the first row under the header, and while it holds pbLoading the load is still
        // running. After 500 sleeps of 10 ms (about 5 s) the method returns anyway, and the
        // caller's checks report the failure.
        for (int i = 0; i < 500 && rowAt(activity, listId, 1).findViewById(R.id.pbLoading) != null; i++) {
            Thread.sleep(10);
        }
        return activity;
    }

    private static View sheet(AppCompatActivity activity, int row) {
        // Runs two seconds of main-looper time so posted UI work settles before the row's more
        // button is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Chooses the list id by screen type. Row numbers count the header as 0.
        rowAt(activity, activity instanceof OnlineAlbumDetailActivity ? R.id.rvOnlineAlbumDetail : R.id.rvOnlinePlaylistDetail, row)
                .findViewById(R.id.flMore).performClick();
        return dialogView(activity, TrackActionDialog.class);
    }

    /** Lets the real picker check its first playlist and hands its answer back. */
    private static void pickFirstPlaylist(AppCompatActivity activity) {
        idle();
        // The sheet or action bar starts the picker for a result; the pending request is taken
        // from the caller's shadow.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AddToPlaylistActivity.class.getName(), request.intent.getComponent().getClassName());
        // The real picker is built from the same intent, so it sees the extras the caller sent.
        AddToPlaylistActivity picker = Robolectric.buildActivity(AddToPlaylistActivity.class, request.intent).setup().get();
        rowAt(picker, R.id.rvAddToPlaylist, 0).performClick();
        shadowOf(picker).clickMenuItem(R.id.doneMode);
        // Feeds the picker's result code and intent back to the caller, as if the picker had
        // returned.
        shadowOf(activity).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
        // The caller shows the imported toast once it has stored the tracks.
        assertEquals(string(activity, R.string.track_imported_successfully), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Serves both player queues and Realm results, since both hold CachedPlaylist items.
     */
    private static List<String> titles(Iterable<CachedPlaylist> tracks) {
        List<String> titles = new ArrayList<>();
        for (CachedPlaylist track : tracks) titles.add(track.getTitle());
        return titles;
    }

    private static String string(Activity activity, int id) {
        return activity.getString(id);
    }

}
