package com.syrenix.soundcloud.library.playlists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.screens.actionsheet.dialog.ConfirmDeleteDialog;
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

@RunWith(RobolectricTestRunner.class)
public class LibraryPlaylistsTest {

    @Test
    public void createRenameAndDeleteAPlaylistThroughItsDialogs() {
        LocalPlaylistActivity screen = Robolectric.buildActivity(LocalPlaylistActivity.class,
                new Intent().putExtra("TITLE_ACTIVITY", "Playlists")).setup().get();

        shadowOf(screen).clickMenuItem(R.id.add_playlist);
        fillDialog(screen, CreatePlaylistDialog.class, R.id.etPlaylistName, "Chill", R.id.btnCreate);
        assertEquals("Playlist created", ShadowToast.getTextOfLatestToast());
        assertTrue(storedTitles().contains("Chill"));
        assertEquals(storedTitles(), rowTitles(screen, R.id.rvPlaylist));

        selectRow(screen, R.id.rvPlaylist, storedTitles().indexOf("Chill"));
        clickActionItem(screen, R.id.rename_playlist);
        assertEquals("Chill", ((EditText) dialogView(screen, CreatePlaylistDialog.class)
                .findViewById(R.id.etPlaylistName)).getText().toString());
        fillDialog(screen, CreatePlaylistDialog.class, R.id.etPlaylistName, "Chill Out", R.id.btnCreate);
        assertEquals("Playlist updated", ShadowToast.getTextOfLatestToast());
        assertFalse(storedTitles().contains("Chill"));
        assertEquals(storedTitles(), rowTitles(screen, R.id.rvPlaylist));

        selectRow(screen, R.id.rvPlaylist, storedTitles().indexOf("Chill Out"));
        clickActionItem(screen, R.id.delete_playlist);
        View confirm = dialogView(screen, ConfirmDeleteDialog.class);
        assertEquals("Delete the selected playlist?", text(confirm, R.id.tvMessage));
        confirm.findViewById(R.id.btnOK).performClick();
        idle();
        assertEquals("Playlist deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(storedTitles().contains("Chill Out"));
        List<String> left = storedTitles();
        assertEquals(left.isEmpty() ? Arrays.asList("No playlists yet") : left,
                rowTexts(screen, R.id.rvPlaylist, left.isEmpty() ? R.id.tvMessage : R.id.tvTitle));
    }

    @Test
    public void twoTracksAddedThroughThePickerShowInTheNewPlaylist() {
        RealmDao dao = RealmDao.getInstance();
        CachedSong mix = new CachedSong();
        mix.setTitle("Mix");
        mix.setType(1);
        dao.addPlaylist(mix);
        mix = stored("Mix");
        dao.addTracksToCollectionsAsync(new ArrayList<>(Arrays.asList(track("pl-1", "Alpha"), track("pl-2", "Beta"))),
                new ArrayList<>(Arrays.asList(mix)), done -> { });
        idle();

        LocalPlaylistDetailActivity detail = openDetail(mix);
        assertEquals(Arrays.asList("Mix", "Alpha", "Beta"), rowTitles(detail, R.id.rvPlaylistDetail));

        for (int row = 1; row <= 2; row++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the sheet opens at most once a second
            rowAt(detail, R.id.rvPlaylistDetail, row).findViewById(R.id.flMore).performClick();
            idle();
            dialogView(detail, TrackActionDialog.class).findViewById(R.id.rlAddToPlaylist).performClick();
            idle();
            ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
            AddToPlaylistActivity picker = Robolectric.buildActivity(AddToPlaylistActivity.class,
                    request.intent).setup().get();
            if (row == 1) {
                picker.findViewById(R.id.rlCreatePlaylist).performClick();
                fillDialog(picker, CreatePlaylistDialog.class, R.id.etPlaylistName, "Road", R.id.btnCreate);
                assertEquals("Playlist created", ShadowToast.getTextOfLatestToast());
            }
            List<String> choices = rowTitles(picker, R.id.rvAddToPlaylist);
            assertTrue(choices.contains("Mix"));
            rowAt(picker, R.id.rvAddToPlaylist, choices.indexOf("Road")).performClick();
            shadowOf(picker).clickMenuItem(R.id.doneMode);
            assertTrue(picker.isFinishing());
            ArrayList<CachedSong> chosen = shadowOf(picker).getResultIntent().getParcelableArrayListExtra("LIST_PLAYLIST");
            assertEquals("Road", chosen.get(0).getTitle());
            shadowOf(detail).receiveResult(request.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
            idle();
            assertEquals("Track added", ShadowToast.getTextOfLatestToast());
        }

        assertEquals(2L, stored("Road").getTrackCount());
        assertEquals(Arrays.asList("Road", "Alpha", "Beta"), rowTitles(openDetail(stored("Road")), R.id.rvPlaylistDetail));
    }

    @Test
    public void editRemoveAndDeleteTracksInThePlaylistDetail() {
        RealmDao dao = RealmDao.getInstance();
        CachedSong box = new CachedSong();
        box.setTitle("Box");
        box.setType(1);
        dao.addPlaylist(box);
        box = stored("Box");
        dao.addTracksToCollectionsAsync(new ArrayList<>(Arrays.asList(track("pl-3", "Alpha"), track("pl-4", "Beta"),
                track("pl-5", "Gamma"))), new ArrayList<>(Arrays.asList(box)), done -> { });
        idle();
        LocalPlaylistDetailActivity detail = openDetail(box);

        selectRow(detail, R.id.rvPlaylistDetail, 1);
        clickActionItem(detail, R.id.rename_track);
        View edit = dialogView(detail, EditTrackFragment.class);
        ((EditText) edit.findViewById(R.id.etTrackTitle)).setText("Zeta");
        edit.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals(Arrays.asList("Box", "Beta", "Gamma", "Zeta"), rowTitles(detail, R.id.rvPlaylistDetail));

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        rowAt(detail, R.id.rvPlaylistDetail, 1).findViewById(R.id.flMore).performClick();
        View sheet = dialogView(detail, TrackActionDialog.class);
        assertEquals("Remove from Playlist", text(sheet, R.id.tvRemoveFromSongs));
        sheet.findViewById(R.id.rlRemoveFromSongs).performClick();
        idle();
        assertEquals(Arrays.asList("Box", "Gamma", "Zeta"), rowTitles(detail, R.id.rvPlaylistDetail));
        assertEquals(2, dao.getTitlesByPlaylistId(box.getId()).size());

        shadowOf(detail).clickMenuItem(R.id.editMode);
        clickActionItem(detail, R.id.selectall);
        clickActionItem(detail, R.id.delete_track);
        View confirm = dialogView(detail, ConfirmDeleteDialog.class);
        assertEquals("Delete the selected tracks?", text(confirm, R.id.tvMessage));
        confirm.findViewById(R.id.btnOK).performClick();
        idle();
        assertEquals(Arrays.asList("Box"), rowTitles(detail, R.id.rvPlaylistDetail));
        assertEquals(0L, stored("Box").getTrackCount());
    }

    private static CachedPlaylist track(String id, String title) {
        CachedPlaylist track = new CachedPlaylist();
        track.setId(id);
        track.setTitle(title);
        track.setArtist("Artist " + id);
        return track;
    }

    private static LocalPlaylistDetailActivity openDetail(CachedSong playlist) {
        return Robolectric.buildActivity(LocalPlaylistDetailActivity.class,
                new Intent().putExtra("OBJECT_MODEL", new CachedSong(playlist))).setup().get();
    }

    private static CachedSong stored(String title) {
        for (CachedSong playlist : RealmDao.getInstance().getPlaylists()) {
            if (title.equals(playlist.getTitle())) return playlist;
        }
        throw new AssertionError("not stored: " + title);
    }

    private static List<String> storedTitles() {
        List<String> titles = new ArrayList<>();
        for (CachedSong playlist : RealmDao.getInstance().getPlaylists()) titles.add(playlist.getTitle());
        return titles;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogView(AppCompatActivity activity, Class<? extends DialogFragment> type) {
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName())).getView();
    }

    private static void fillDialog(AppCompatActivity activity, Class<? extends DialogFragment> type, int field, String value, int button) {
        View dialog = dialogView(activity, type);
        ((EditText) dialog.findViewById(field)).setText(value);
        dialog.findViewById(button).performClick();
        idle();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static RecyclerView list(Activity activity, int id) {
        idle();
        RecyclerView list = activity.findViewById(id);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View rowAt(Activity activity, int listId, int position) {
        return list(activity, listId).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> rowTexts(Activity activity, int listId, int textId) {
        RecyclerView list = list(activity, listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) texts.add(text(list.getChildAt(i), textId));
        return texts;
    }

    private static List<String> rowTitles(Activity activity, int listId) {
        return rowTexts(activity, listId, R.id.tvTitle);
    }

    /** Enters selection mode with the Edit item and taps the row. */
    private static void selectRow(AppCompatActivity activity, int listId, int position) {
        shadowOf(activity).clickMenuItem(R.id.editMode);
        rowAt(activity, listId, position).performClick();
        idle();
    }

    private static void clickActionItem(AppCompatActivity activity, int itemId) {
        View item = findItemView(activity.getWindow().getDecorView(), itemId);
        if (item == null) throw new AssertionError("no action item " + itemId);
        item.performClick();
        idle();
    }

    private static View findItemView(View view, int itemId) {
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == itemId) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findItemView(((ViewGroup) view).getChildAt(i), itemId);
                if (found != null) return found;
            }
        }
        return null;
    }
}
