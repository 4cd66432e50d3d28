package com.syrenix.soundcloud.library.tracks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.os.SystemClock;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuView;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.network.model.StreamTrack;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.player.control2.PlayerManager;
import com.syrenix.soundcloud.player.services.PlayService;
import com.syrenix.soundcloud.screens.actionsheet.dialog.ConfirmDeleteDialog;
import com.syrenix.soundcloud.screens.album.ui.LocalAlbumActivity;
import com.syrenix.soundcloud.screens.album.ui.LocalAlbumDetailActivity;
import com.syrenix.soundcloud.screens.album.ui.RenameAlbumDialog;
import com.syrenix.soundcloud.screens.player.ui.NowPlayingActivity;
import com.syrenix.soundcloud.screens.track.ui.EditTrackFragment;
import com.syrenix.soundcloud.screens.track.ui.LocalTrackActivity;

import io.realm.RealmList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LibraryTracksAlbumsTest {

    @Test
    public void tracksScreenListsStoredTracksByTitleAndPlaysTheTappedOne() {
        storeTracks(null, track("102", "Beta"), track("101", "Alpha"), track("103", "Gamma"));
        startService();
        LocalTrackActivity screen = Robolectric.buildActivity(LocalTrackActivity.class).setup().get();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rowTexts(screen, R.id.rvTrack, R.id.tvTitle));
        assertEquals(Arrays.asList("Artist 101", "Artist 102", "Artist 103"), rowTexts(screen, R.id.rvTrack, R.id.tvArtist));

        rowAt(screen, R.id.rvTrack, 1).performClick();
        idle();
        assertEquals("102", PlayerFacade.getCurrentTrack().getId());
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editingATrackStoresTitleAndArtistAndBlankFieldsAreRefused() {
        storeTracks(null, track("101", "Alpha"));
        LocalTrackActivity screen = Robolectric.buildActivity(LocalTrackActivity.class).setup().get();
        selectRow(screen, R.id.rvTrack, 0);
        clickActionItem(screen, R.id.rename_track);
        View edit = dialogView(screen, EditTrackFragment.class);
        assertEquals("Artist 101", text(edit, R.id.etTrackArtist));

        ((EditText) edit.findViewById(R.id.etTrackTitle)).setText("  ");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Name cannot be blank. Please enter an awesome name for your song.", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etTrackTitle)).setText("Omega");
        ((EditText) edit.findViewById(R.id.etTrackArtist)).setText("");
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Artist cannot be blank. Please enter an artist's name for this song.", ShadowToast.getTextOfLatestToast());
        assertEquals("Alpha", storedTrack().getTitle());

        ((EditText) edit.findViewById(R.id.etTrackArtist)).setText("Band");
        edit.findViewById(R.id.btnSave).performClick();
        idle();
        assertEquals("Track updated", ShadowToast.getTextOfLatestToast());
        assertEquals("Omega", storedTrack().getTitle());
        assertEquals("Band", storedTrack().getArtist());
        assertEquals(Arrays.asList("Omega"), rowTexts(screen, R.id.rvTrack, R.id.tvTitle));
    }

    @Test
    public void aTrackIsDeletedOnlyAfterTheDeleteIsConfirmed() {
        storeTracks(null, track("101", "Alpha"), track("102", "Beta"));
        LocalTrackActivity screen = Robolectric.buildActivity(LocalTrackActivity.class).setup().get();
        selectRow(screen, R.id.rvTrack, 1);
        clickActionItem(screen, R.id.delete_track);
        dialogView(screen, ConfirmDeleteDialog.class).findViewById(R.id.btnCancel).performClick();
        idle();
        assertEquals(2, RealmDao.getInstance().getAllTrackTitles().size());

        clickActionItem(screen, R.id.delete_track);
        View confirm = dialogView(screen, ConfirmDeleteDialog.class);
        assertEquals("Delete the selected track?", text(confirm, R.id.tvMessage));
        confirm.findViewById(R.id.btnOK).performClick();
        idle();
        assertEquals("Track deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Alpha"), rowTexts(screen, R.id.rvTrack, R.id.tvTitle));
        assertEquals("Alpha", storedTrack().getTitle());
    }

    @Test
    public void albumsScreenListsStoredAlbumsRenamesAndDeletesThem() {
        storeAlbums(album("301", "Road Songs", 3), album("302", "Night Drive", 3));
        LocalAlbumActivity screen = Robolectric.buildActivity(LocalAlbumActivity.class,
                new Intent().putExtra("TITLE_ACTIVITY", "Albums")).setup().get();
        assertEquals(Arrays.asList("Road Songs", "Night Drive"), rowTexts(screen, R.id.rvAlbum, R.id.tvTitle));
        assertEquals(Arrays.asList("2 tracks", "2 tracks"), rowTexts(screen, R.id.rvAlbum, R.id.tvTrackCount));

        selectRow(screen, R.id.rvAlbum, 1);
        clickActionItem(screen, R.id.rename_album);
        View rename = dialogView(screen, RenameAlbumDialog.class);
        assertEquals("Night Drive", text(rename, R.id.etAlbumName));
        ((EditText) rename.findViewById(R.id.etAlbumName)).setText(" ");
        assertFalse(rename.findViewById(R.id.btnCreate).isEnabled());
        ((EditText) rename.findViewById(R.id.etAlbumName)).setText("Day Drive");
        rename.findViewById(R.id.btnCreate).performClick();
        idle();
        assertEquals("Album updated", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Road Songs", "Day Drive"), storedAlbumTitles());
        assertEquals(Arrays.asList("Road Songs", "Day Drive"), rowTexts(screen, R.id.rvAlbum, R.id.tvTitle));

        selectRow(screen, R.id.rvAlbum, 0);
        clickActionItem(screen, R.id.delete_album);
        View confirm = dialogView(screen, ConfirmDeleteDialog.class);
        assertEquals("Delete the selected album?", text(confirm, R.id.tvMessage));
        confirm.findViewById(R.id.btnOK).performClick();
        idle();
        assertEquals("Album deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Day Drive"), storedAlbumTitles());
    }

    @Test
    public void albumDetailListsTheAlbumsTracksPlaysOneAndRemovesTracks() {
        CachedTrack album = album("301", "Road Songs", 1);
        storeAlbums(album);
        storeTracks(album, track("101", "Alpha"), track("102", "Beta"));
        storeTracks(null, track("103", "Gamma"));
        startService();
        LocalAlbumActivity albums = Robolectric.buildActivity(LocalAlbumActivity.class).setup().get();
        rowAt(albums, R.id.rvAlbum, 0).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(LocalAlbumDetailActivity.class.getName(), open.getComponent().getClassName());

        LocalAlbumDetailActivity detail = Robolectric.buildActivity(LocalAlbumDetailActivity.class, open).setup().get();
        assertEquals(Arrays.asList("Road Songs", "Alpha", "Beta"), rowTexts(detail, R.id.rvAlbumDetail, R.id.tvTitle));

        tap(list(detail, R.id.rvAlbumDetail), 2);
        assertEquals("102", PlayerFacade.getCurrentTrack().getId());

        shadowOf(detail).clickMenuItem(R.id.editMode);
        tap(list(detail, R.id.rvAlbumDetail), 1);
        clickActionItem(detail, R.id.delete_track);
        dialogView(detail, ConfirmDeleteDialog.class).findViewById(R.id.btnOK).performClick();
        idle();
        assertEquals("Track deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Road Songs", "Beta"), rowTexts(detail, R.id.rvAlbumDetail, R.id.tvTitle));
        assertEquals(3, RealmDao.getInstance().getAllTrackTitles().size());
    }

    private static CachedPlaylist track(String id, String title) {
        String url = "http://127.0.0.1/stream/" + id + ".mp3";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(200000, 0));
        return new CachedPlaylist(new Gson().fromJson("{\"id\":\"" + id + "\",\"title\":\"" + title
                + "\",\"user\":{\"id\":\"Artist " + id + "\"},\"stream_url\":\"" + url + "\",\"duration\":200000}",
                StreamTrack.class));
    }

    /** An album as it is parcelled; the model sets its type only from a parcel or the network. */
    private static CachedTrack album(String id, String title, int type) {
        Parcel parcel = Parcel.obtain();
        parcel.writeString(id);
        parcel.writeString(title);
        parcel.writeString("Owner");
        parcel.writeLong(2);
        parcel.writeString("");
        parcel.writeString("/albums/" + id);
        parcel.writeInt(type);
        parcel.writeString("2019-04-01T00:00:00Z");
        parcel.writeString("https://music.example/albums/" + id);
        parcel.setDataPosition(0);
        return CachedTrack.CREATOR.createFromParcel(parcel);
    }

    private static void storeTracks(CachedTrack album, CachedPlaylist... tracks) {
        for (CachedPlaylist track : tracks) {
            if (album != null) {
                RealmList<CachedTrack> albums = new RealmList<>();
                albums.add(album);
                track.setTracks(albums);
            }
        }
        RealmDao.getInstance().removeTracksAsync(new ArrayList<>(Arrays.asList(tracks)), value -> { });
        idle();
    }

    private static void storeAlbums(CachedTrack... albums) {
        RealmDao.getInstance().deletePlaylistsAsync(new ArrayList<>(Arrays.asList(albums)), value -> { });
        idle();
    }

    private static CachedPlaylist storedTrack() {
        return RealmDao.getInstance().getAllTrackTitles().get(0);
    }

    private static List<String> storedAlbumTitles() {
        List<String> titles = new ArrayList<>();
        for (CachedTrack album : RealmDao.getInstance().getAllPlaylists()) titles.add(album.getTitle());
        return titles;
    }

    private static void startService() {
        PlayService service = Robolectric.setupService(PlayService.class);
        PlayerManager.getInstance().setPlayService(service);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View dialogView(AppCompatActivity activity, Class<? extends DialogFragment> type) {
        idle();
        return ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(type.getName())).getView();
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

    /** A finger tap on a row, for lists whose rows answer only through their touch listener. */
    private static void tap(RecyclerView list, int position) {
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        float x = row.getLeft() + 10, y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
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
