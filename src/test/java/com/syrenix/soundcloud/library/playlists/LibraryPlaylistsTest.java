/*
 * Robolectric tests that drive the local playlist screens (the playlist list, the playlist detail
 * and the add-to-playlist picker) through their menus, bottom sheets and dialogs, and check both
 * the rows on screen and what RealmDao has stored. The private helpers seed storage directly:
 * playlist() adds a playlist and links tracks to it, and stored() and storedTitles() read
 * playlists back by title. A detail screen is opened from a copy of a stored playlist. Every user
 * step ends with an idle() call so dialog clicks and async storage work are processed before the
 * asserts. The tests do not assume storage starts empty, so they find rows by title rather than by
 * fixed position.
 */
package com.syrenix.soundcloud.library.playlists;

import static com.syrenix.soundcloud.ScreenActions.clickActionItem;
import static com.syrenix.soundcloud.ScreenActions.confirmDelete;
import static com.syrenix.soundcloud.ScreenActions.dialogView;
import static com.syrenix.soundcloud.ScreenActions.idle;
import static com.syrenix.soundcloud.ScreenActions.list;
import static com.syrenix.soundcloud.ScreenActions.rowAt;
import static com.syrenix.soundcloud.ScreenActions.rowTexts;
import static com.syrenix.soundcloud.ScreenActions.selectRow;
import static com.syrenix.soundcloud.ScreenActions.text;
import static com.syrenix.soundcloud.player.PlaybackServiceTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.screens.actionsheet.dialog.PlaylistOptionsDialog;
import com.syrenix.soundcloud.screens.actionsheet.dialog.TrackActionDialog;
import com.syrenix.soundcloud.screens.playlist.ui.AddToPlaylistActivity;
import com.syrenix.soundcloud.screens.playlist.ui.CreatePlaylistDialog;
import com.syrenix.soundcloud.screens.playlist.ui.LocalPlaylistActivity;
import com.syrenix.soundcloud.screens.playlist.ui.LocalPlaylistDetailActivity;
import com.syrenix.soundcloud.screens.track.ui.EditTrackFragment;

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

/**
 * Each test builds its activities with setup(), which runs them through to resumed. All tests
 * share the RealmDao singleton, and track ids differ from test to test.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryPlaylistsTest {

    @Test
    public void createRenameAndDeleteAPlaylistThroughItsDialogs() {
        // The list screen is given its toolbar title through the TITLE_ACTIVITY extra.
        LocalPlaylistActivity screen = Robolectric.buildActivity(LocalPlaylistActivity.class,
                new Intent().putExtra("TITLE_ACTIVITY", "Playlists")).setup().get();

        // The add_playlist menu item opens CreatePlaylistDialog, which fillDialog then fills in
        // and submits.
        shadowOf(screen).clickMenuItem(R.id.add_playlist);
        fillDialog(screen, CreatePlaylistDialog.class, R.id.etPlaylistName, "Chill", R.id.btnCreate);
        assertEquals("Playlist created", ShadowToast.getTextOfLatestToast());
        assertTrue(storedTitles().contains("Chill"));
        // The list must show every stored playlist in storage order. The later selectRow calls
        // depend on this, because they turn a stored index into a row position.
        assertEquals(storedTitles(), rowTitles(screen, R.id.rvPlaylist));

        // The row position comes from storage order, which the previous assert showed is the same
        // as the screen order.
        selectRow(screen, R.id.rvPlaylist, storedTitles().indexOf("Chill"));
        clickActionItem(screen, R.id.rename_playlist);
        // Rename reuses CreatePlaylistDialog, opened with the current title already filled in.
        assertEquals("Chill", ((EditText) dialogView(screen, CreatePlaylistDialog.class)
                .findViewById(R.id.etPlaylistName)).getText().toString());
        fillDialog(screen, CreatePlaylistDialog.class, R.id.etPlaylistName, "Chill Out", R.id.btnCreate);
        assertEquals("Playlist updated", ShadowToast.getTextOfLatestToast());
        // A rename replaces the old title rather than adding a second playlist.
        assertFalse(storedTitles().contains("Chill"));
        assertEquals(storedTitles(), rowTitles(screen, R.id.rvPlaylist));

        selectRow(screen, R.id.rvPlaylist, storedTitles().indexOf("Chill Out"));
        // confirmDelete returns the confirmation dialog's message and confirms the delete.
        assertEquals("Delete the selected playlist?", confirmDelete(screen, R.id.delete_playlist));
        assertEquals("Playlist deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(storedTitles().contains("Chill Out"));
        List<String> left = storedTitles();
        // With no playlists left, the list shows one message row in tvMessage instead of titles.
        // Otherwise the remaining titles are read from tvTitle.
        assertEquals(left.isEmpty() ? Arrays.asList("No playlists yet") : left,
                rowTexts(screen, R.id.rvPlaylist, left.isEmpty() ? R.id.tvMessage : R.id.tvTitle));
    }

    @Test
    public void twoTracksAddedThroughThePickerShowInTheNewPlaylist() {
        // The detail list starts with a header row showing the playlist title, followed by one row
        // per track.
        LocalPlaylistDetailActivity detail = openDetail(playlist("Mix", track("pl-1", "Alpha"), track("pl-2", "Beta")));
        assertEquals(Arrays.asList("Mix", "Alpha", "Beta"), rowTitles(detail, R.id.rvPlaylistDetail));

        // Rows 1 and 2 are the two tracks; row 0 is the header.
        for (int row = 1; row <= 2; row++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the sheet opens at most once a second
            rowAt(detail, R.id.rvPlaylistDetail, row).findViewById(R.id.flMore).performClick();
            idle();
            dialogView(detail, TrackActionDialog.class).findViewById(R.id.rlAddToPlaylist).performClick();
            idle();
            // The sheet's add action starts the picker for a result. The test builds the picker
            // itself from the captured intent.
            ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
            AddToPlaylistActivity picker = Robolectric.buildActivity(AddToPlaylistActivity.class,
                    request.intent).setup().get();
            // "Road" is created from inside the picker on the first pass only. The second pass
            // finds it already in the list.
            if (row == 1) {
                picker.findViewById(R.id.rlCreatePlaylist).performClick();
                fillDialog(picker, CreatePlaylistDialog.class, R.id.etPlaylistName, "Road", R.id.btnCreate);
                assertEquals("Playlist created", ShadowToast.getTextOfLatestToast());
            }
            List<String> choices = rowTitles(picker, R.id.rvAddToPlaylist);
            // The picker also lists playlists that already exist, such as the one whose detail is
            // open.
            assertTrue(choices.contains("Mix"));
            // Tapping the Road row checks it, and doneMode finishes the picker with a result.
            rowAt(picker, R.id.rvAddToPlaylist, choices.indexOf("Road")).performClick();
            shadowOf(picker).clickMenuItem(R.id.doneMode);
            assertTrue(picker.isFinishing());
            // The result holds the checked playlists under LIST_PLAYLIST. Only Road was checked,
            // so it is the first entry.
            ArrayList<CachedSong> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("LIST_PLAYLIST");
            assertEquals("Road", chosen.get(0).getTitle());
            // Robolectric does not hand the result back on its own. It is passed to the detail
            // screen with the original request intent so the two match.
            shadowOf(detail).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle();
            assertEquals("Track added", ShadowToast.getTextOfLatestToast());
        }

        // Each pass added one track, so Road ends with a count of 2.
        assertEquals(2L, stored("Road").getTrackCount());
        assertEquals(Arrays.asList("Road", "Alpha", "Beta"), rowTitles(openDetail(stored("Road")), R.id.rvPlaylistDetail));
    }

    @Test
    public void editRemoveAndDeleteTracksInThePlaylistDetail() {
        // The tracks here are Alpha, Beta and Gamma; Box is the header row at position 0.
        CachedSong box = playlist("Box", track("pl-3", "Alpha"), track("pl-4", "Beta"), track("pl-5", "Gamma"));
        LocalPlaylistDetailActivity detail = openDetail(box);

        // Row 1 is Alpha.
        selectRow(detail, R.id.rvPlaylistDetail, 1);
        clickActionItem(detail, R.id.rename_track);
        View edit = dialogView(detail, EditTrackFragment.class);
        ((EditText) edit.findViewById(R.id.etTrackTitle)).setText("Zeta");
        edit.findViewById(R.id.btnSave).performClick();
        idle();
        // After the rename the tracks are sorted by title under the header: Alpha becomes Zeta and
        // moves after Gamma.
        assertEquals(Arrays.asList("Box", "Beta", "Gamma", "Zeta"), rowTitles(detail, R.id.rvPlaylistDetail));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Row 1 is now Beta.
        rowAt(detail, R.id.rvPlaylistDetail, 1).findViewById(R.id.flMore).performClick();
        View sheet = dialogView(detail, TrackActionDialog.class);
        // Inside a playlist, the sheet labels its remove action "Remove from Playlist".
        assertEquals("Remove from Playlist", text(sheet, R.id.tvRemoveFromSongs));
        sheet.findViewById(R.id.rlRemoveFromSongs).performClick();
        idle();
        assertEquals(Arrays.asList("Box", "Gamma", "Zeta"), rowTitles(detail, R.id.rvPlaylistDetail));
        // Removing Beta takes the playlist's stored track list from 3 down to 2.
        assertEquals(2, RealmDao.getInstance().getTracksByPlaylistId(box.getId()).size());

        // Edit mode lets selectall select every track row. The header row stays after the delete.
        shadowOf(detail).clickMenuItem(R.id.editMode);
        clickActionItem(detail, R.id.selectall);
        assertEquals("Delete the selected tracks?", confirmDelete(detail, R.id.delete_track));
        assertEquals(Arrays.asList("Box"), rowTitles(detail, R.id.rvPlaylistDetail));
        // The stored playlist's track count drops to 0 once all its tracks are deleted.
        assertEquals(0L, stored("Box").getTrackCount());
    }

    @Test
    public void aLongPressOnTheHeaderThenRenamingTheFirstOfTwoTracks() {
        LocalPlaylistDetailActivity detail = openDetail(playlist("Duo", track("pl-6", "Alpha"), track("pl-7", "Beta")));
        long now = SystemClock.uptimeMillis();
        // A down event at (10, 10) falls on the header row. Holding it with no up event while the
        // looper advances one second acts as a long press.
        list(detail, R.id.rvPlaylistDetail).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After the long press on the header, tapping row 1 selects Alpha, so the rename applies
        // to Alpha and not to the header.
        rowAt(detail, R.id.rvPlaylistDetail, 1).performClick();
        clickActionItem(detail, R.id.rename_track);
        fillDialog(detail, EditTrackFragment.class, R.id.etTrackTitle, "Zeta", R.id.btnSave);
        // Zeta sorts after Beta, so the renamed track becomes the last row.
        assertEquals(Arrays.asList("Duo", "Beta", "Zeta"), rowTitles(detail, R.id.rvPlaylistDetail));
    }

    @Test
    public void aCheckedPlaylistKeepsItsMarkWhenThePickerRefreshes() {
        // Seven playlists, P0 to P6, are added, so the picker has several rows besides P5.
        for (int i = 0; i < 7; i++) playlist("P" + i);
        AddToPlaylistActivity picker = Robolectric.buildActivity(AddToPlaylistActivity.class).setup().get();
        rowAt(picker, R.id.rvAddToPlaylist, rowTitles(picker, R.id.rvAddToPlaylist).indexOf("P5")).performClick();
        picker.findViewById(R.id.rlCreatePlaylist).performClick();
        // Creating "New" makes the picker reload its rows. The check mark must stay with P5 rather
        // than with a row position.
        fillDialog(picker, CreatePlaylistDialog.class, R.id.etPlaylistName, "New", R.id.btnCreate);
        RecyclerView list = list(picker, R.id.rvAddToPlaylist);
        // Only rows that are laid out are checked. Each row's checkbox must be ticked exactly when
        // its title is P5.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            assertEquals(text(row, R.id.tvTitle).equals("P5"), ((CheckBox) row.findViewById(R.id.chbSelect)).isChecked());
        }
    }

    @Test
    public void theOptionsSheetWithoutAPlaylistCloses() {
        AppCompatActivity screen = Robolectric.buildActivity(LocalPlaylistActivity.class).setup().get();
        // The options sheet is shown with no playlist given to it. After idle it must have
        // dismissed itself, so no fragment with that tag is left.
        new PlaylistOptionsDialog().show(screen.getSupportFragmentManager(), "sheet");
        idle();
        assertEquals(null, screen.getSupportFragmentManager().findFragmentByTag("sheet"));
    }

    /** Stores a playlist holding the tracks and returns it as stored. */
    private static CachedSong playlist(String title, CachedPlaylist... tracks) {
        // The playlist is created with type 1 and the given title.
        CachedSong playlist = new CachedSong();
        playlist.setTitle(title);
        playlist.setType(1);
        RealmDao.getInstance().addPlaylist(playlist);
        // The playlist is read back by title so the object used to link tracks is the stored one.
        playlist = stored(title);
        RealmDao.getInstance().addTracksToCollectionsAsync(new ArrayList<>(Arrays.asList(tracks)),
                new ArrayList<>(Arrays.asList(playlist)), done -> { });
        // idle() runs the looper so the async add is processed before callers read the playlist.
        idle();
        return playlist;
    }

    private static LocalPlaylistDetailActivity openDetail(CachedSong playlist) {
        // The detail screen gets a new CachedSong built from the stored one, passed under
        // OBJECT_MODEL.
        return Robolectric.buildActivity(LocalPlaylistDetailActivity.class,
                new Intent().putExtra("OBJECT_MODEL", new CachedSong(playlist))).setup().get();
    }

    /**
     * Returns the first stored playlist with this title. If none matches it fails with an
     * AssertionError rather than returning null.
     */
    private static CachedSong stored(String title) {
        for (CachedSong playlist : RealmDao.getInstance().getPlaylists()) {
            if (title.equals(playlist.getTitle())) return playlist;
        }
        throw new AssertionError("not stored: " + title);
    }

    /**
     * The titles are returned in storage order, which the list screen is expected to match.
     */
    private static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (CachedSong playlist : RealmDao.getInstance().getPlaylists()) titles.add(playlist.getTitle());
        return titles;
    }

    /**
     * Types the value into the field, clicks the button and idles so the dialog's result is
     * processed.
     */
    private static void fillDialog(AppCompatActivity activity, Class<? extends DialogFragment> type, int field, String value, int button) {
        View dialog = dialogView(activity, type);
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.findViewById(button).performClick();
        idle();
    }

    /**
     * Reads the tvTitle text of each row in the given list.
     */
    private static List<String> rowTitles(Activity activity, int listId) {
        return rowTexts(activity, listId, R.id.tvTitle);
    }

}
