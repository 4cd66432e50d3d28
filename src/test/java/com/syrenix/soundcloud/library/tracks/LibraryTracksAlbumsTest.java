/*
 * Robolectric tests for the local tracks screen and the local albums screens. They seed RealmDao
 * with tracks and albums, then check listing order, playback on tap, editing with blank-field
 * checks, confirmed deletion and album-detail filtering. Albums are built by writing fields into a
 * Parcel and reading them back through CachedTrack.CREATOR. storeTracks can link each track to an
 * album before saving. Each store helper idles so the async save has run before the screen is
 * built.
 */
package com.syrenix.soundcloud.library.tracks;

import static com.syrenix.soundcloud.ScreenActions.clickActionItem;
import static com.syrenix.soundcloud.ScreenActions.confirmDelete;
import static com.syrenix.soundcloud.ScreenActions.dialogView;
import static com.syrenix.soundcloud.ScreenActions.idle;
import static com.syrenix.soundcloud.ScreenActions.rowAt;
import static com.syrenix.soundcloud.ScreenActions.rowTexts;
import static com.syrenix.soundcloud.ScreenActions.selectRow;
import static com.syrenix.soundcloud.ScreenActions.tap;
import static com.syrenix.soundcloud.ScreenActions.text;
import static com.syrenix.soundcloud.player.PlaybackServiceTest.startService;
import static com.syrenix.soundcloud.player.PlaybackServiceTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Parcel;
import android.view.View;
import android.widget.EditText;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.actionsheet.dialog.ConfirmDeleteDialog;
import com.syrenix.soundcloud.screens.actionsheet.dialog.TrackActionDialog;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The tests that play tracks start the playback service first, and then read the current track
 * from PlayerFacade.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTracksAlbumsTest {

    @Test
    public void tracksScreenListsStoredTracksByTitleAndPlaysTheTappedOne() {
        // The tracks are stored out of title order. The screen must sort them as Alpha, Beta,
        // Gamma. The artist assert shows each track gets the artist "Artist " followed by its id.
        storeTracks(null, track("102", "Beta"), track("101", "Alpha"), track("103", "Gamma"));
        startService();
        LocalTrackActivity screen = Robolectric.buildActivity(LocalTrackActivity.class).setup().get();
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), rowTexts(screen, R.id.rvTrack, R.id.tvTitle));
        assertEquals(Arrays.asList("Artist 101", "Artist 102", "Artist 103"), rowTexts(screen, R.id.rvTrack, R.id.tvArtist));

        // Row 1 is Beta, id 102. Tapping it must play that track and open the now-playing screen.
        rowAt(screen, R.id.rvTrack, 1).performClick();
        idle();
        assertEquals("102", PlayerFacade.getCurrentTrack().getId());
        assertEquals(NowPlayingActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aTrackStoredWhileTheEmptyScreenWaitsInTheBackStackShowsOnReturn() {
        // The screen is created while storage is empty and then stopped, as if it were in the back
        // stack.
        ActivityController<LocalTrackActivity> controller = Robolectric.buildActivity(LocalTrackActivity.class).setup();
        controller.pause().stop();
        storeTracks(null, track("101", "Alpha"));
        // Bringing the screen back to the front must reload it so the track stored while it was
        // stopped shows up.
        controller.restart().start().resume();
        idle();
        assertEquals(Arrays.asList("Alpha"), rowTexts(controller.get(), R.id.rvTrack, R.id.tvTitle));
    }

    @Test
    public void editingATrackStoresTitleAndArtistAndBlankFieldsAreRefused() {
        storeTracks(null, track("101", "Alpha"));
        LocalTrackActivity screen = Robolectric.buildActivity(LocalTrackActivity.class).setup().get();
        selectRow(screen, R.id.rvTrack, 0);
        clickActionItem(screen, R.id.rename_track);
        View edit = dialogView(screen, EditTrackFragment.class);
        // The edit dialog opens with the track's current artist filled in.
        assertEquals("Artist 101", text(edit, R.id.etTrackArtist));

        ((EditText) edit.findViewById(R.id.etTrackTitle)).setText("  ");
        // A title of only spaces counts as blank and is refused with a toast.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Name cannot be blank. Please enter an awesome name for your song.", ShadowToast.getTextOfLatestToast());
        ((EditText) edit.findViewById(R.id.etTrackTitle)).setText("Omega");
        ((EditText) edit.findViewById(R.id.etTrackArtist)).setText("");
        // The title is valid now but the artist is empty, so the save is refused again.
        edit.findViewById(R.id.btnSave).performClick();
        assertEquals("Artist cannot be blank. Please enter an artist's name for this song.", ShadowToast.getTextOfLatestToast());
        // Neither refused save changed the stored track.
        assertEquals("Alpha", storedTrack().getTitle());

        ((EditText) edit.findViewById(R.id.etTrackArtist)).setText("Band");
        // With both fields filled, the save stores them and refreshes the list.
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
        // Cancelling the confirmation dialog must leave both tracks stored.
        dialogView(screen, ConfirmDeleteDialog.class).findViewById(R.id.btnCancel).performClick();
        idle();
        assertEquals(2, RealmDao.getInstance().getAllTracks().size());

        // Row 1 is Beta. Once the delete is confirmed, only Alpha remains on screen and in
        // storage.
        assertEquals("Delete the selected track?", confirmDelete(screen, R.id.delete_track));
        assertEquals("Track deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Alpha"), rowTexts(screen, R.id.rvTrack, R.id.tvTitle));
        assertEquals("Alpha", storedTrack().getTitle());
    }

    @Test
    public void aTrackSheetShownWithoutATrackJustCloses() {
        LocalTrackActivity screen = Robolectric.buildActivity(LocalTrackActivity.class).setup().get();
        // The track sheet is shown with no track given to it, so it must dismiss itself.
        new TrackActionDialog().show(screen.getSupportFragmentManager(), "sheet");
        idle();
        assertNull(screen.getSupportFragmentManager().findFragmentByTag("sheet"));
    }

    @Test
    public void albumsScreenListsStoredAlbumsRenamesAndDeletesThem() {
        // Both albums are type 3. The list shows them in stored order, not sorted by title.
        storeAlbums(album("301", "Road Songs", 3), album("302", "Night Drive", 3));
        LocalAlbumActivity screen = Robolectric.buildActivity(LocalAlbumActivity.class,
                new Intent().putExtra("TITLE_ACTIVITY", "Albums")).setup().get();
        assertEquals(Arrays.asList("Road Songs", "Night Drive"), rowTexts(screen, R.id.rvAlbum, R.id.tvTitle));
        // The "2 tracks" text comes from the count that album() writes into the parcel, not from
        // stored tracks.
        assertEquals(Arrays.asList("2 tracks", "2 tracks"), rowTexts(screen, R.id.rvAlbum, R.id.tvTrackCount));

        selectRow(screen, R.id.rvAlbum, 1);
        clickActionItem(screen, R.id.rename_album);
        View rename = dialogView(screen, RenameAlbumDialog.class);
        assertEquals("Night Drive", text(rename, R.id.etAlbumName));
        ((EditText) rename.findViewById(R.id.etAlbumName)).setText(" ");
        // A name of only a space disables the save button.
        assertFalse(rename.findViewById(R.id.btnCreate).isEnabled());
        ((EditText) rename.findViewById(R.id.etAlbumName)).setText("Day Drive");
        rename.findViewById(R.id.btnCreate).performClick();
        idle();
        assertEquals("Album updated", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Road Songs", "Day Drive"), storedAlbumTitles());
        assertEquals(Arrays.asList("Road Songs", "Day Drive"), rowTexts(screen, R.id.rvAlbum, R.id.tvTitle));

        // Row 0 is Road Songs, so Day Drive is the only album left.
        selectRow(screen, R.id.rvAlbum, 0);
        assertEquals("Delete the selected album?", confirmDelete(screen, R.id.delete_album));
        assertEquals("Album deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Day Drive"), storedAlbumTitles());
    }

    @Test
    public void albumDetailListsTheAlbumsTracksPlaysOneAndRemovesTracks() {
        // This album is type 1, unlike the type 3 albums in the previous test. It can be opened in
        // detail.
        CachedTrack album = album("301", "Road Songs", 1);
        storeAlbums(album);
        // Alpha and Beta are linked to the album; Gamma is stored with no album.
        storeTracks(album, track("101", "Alpha"), track("102", "Beta"));
        storeTracks(null, track("103", "Gamma"));
        startService();
        LocalAlbumActivity albums = Robolectric.buildActivity(LocalAlbumActivity.class).setup().get();
        rowAt(albums, R.id.rvAlbum, 0).performClick();
        Intent open = shadowOf(albums).getNextStartedActivity();
        assertEquals(LocalAlbumDetailActivity.class.getName(), open.getComponent().getClassName());

        // The detail screen is built from the intent the album list started.
        LocalAlbumDetailActivity detail = Robolectric.buildActivity(LocalAlbumDetailActivity.class, open).setup().get();
        // The header row shows the album title, followed by only the album's tracks, so Gamma is
        // left out.
        assertEquals(Arrays.asList("Road Songs", "Alpha", "Beta"), rowTexts(detail, R.id.rvAlbumDetail, R.id.tvTitle));

        // Position 2 is Beta, id 102.
        tap(detail, R.id.rvAlbumDetail, 2);
        assertEquals("102", PlayerFacade.getCurrentTrack().getId());

        shadowOf(detail).clickMenuItem(R.id.editMode);
        // In edit mode, tapping row 1 selects Alpha for the delete instead of playing it.
        tap(detail, R.id.rvAlbumDetail, 1);
        confirmDelete(detail, R.id.delete_track);
        assertEquals("Track deleted", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("Road Songs", "Beta"), rowTexts(detail, R.id.rvAlbumDetail, R.id.tvTitle));
        // The deleted row's track is still among all stored tracks, so the total stays at 3.
        assertEquals(3, RealmDao.getInstance().getAllTracks().size());
    }

    /** An album as it is parcelled; the model sets its type only from a parcel or the network. */
    private static CachedTrack album(String id, String title, int type) {
        // The write order here must match the order in which CachedTrack reads its parcel. The
        // long value 2 becomes the "2 tracks" count.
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
        // Rewinds the parcel so createFromParcel reads from the first value written.
        parcel.setDataPosition(0);
        return CachedTrack.CREATOR.createFromParcel(parcel);
    }

    /**
     * Given an album, each passed track is changed to point at a one-element list holding that
     * album. With null, the tracks are saved as they are.
     */
    private static void storeTracks(CachedTrack album, CachedPlaylist... tracks) {
        for (CachedPlaylist track : tracks) {
            if (album != null) {
                RealmList<CachedTrack> albums = new RealmList<>();
                albums.add(album);
                track.setTracks(albums);
            }
        }
        // Saving is async; idle() runs the looper so the tracks are stored before the caller goes
        // on.
        RealmDao.getInstance().saveTracksAsync(new ArrayList<>(Arrays.asList(tracks)), value -> { });
        idle();
    }

    /**
     * Albums are stored through the playlist save call and read back with getAllPlaylists.
     */
    private static void storeAlbums(CachedTrack... albums) {
        RealmDao.getInstance().savePlaylistsAsync(new ArrayList<>(Arrays.asList(albums)), value -> { });
        idle();
    }

    /**
     * Returns the first stored track. The callers use it where only one track exists or where
     * Alpha is expected first.
     */
    private static CachedPlaylist storedTrack() {
        return RealmDao.getInstance().getAllTracks().get(0);
    }

    /**
     * Returns the album titles in storage order, to compare with the album list rows.
     */
    private static List<String> storedAlbumTitles() {
        List<String> titles = new ArrayList<>();
        for (CachedTrack album : RealmDao.getInstance().getAllPlaylists()) titles.add(album.getTitle());
        return titles;
    }

}
