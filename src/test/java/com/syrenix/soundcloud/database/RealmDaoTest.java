/*
 * Exercises RealmDao under Robolectric. Async writes report to the shared callback, which appends
 * what it gets to answers, and neither the writes nor the callbacks land until idle() runs the
 * main looper. newPlaylist creates a type-1 collection and returns its stored copy, whose id and
 * data the other tests reuse. The tests cover storing a track once, adding tracks to a playlist
 * and removing them, the change sets for a rename and a delete, a failed write answering false,
 * and a parcel round trip.
 */
package com.syrenix.soundcloud.database;

import static com.syrenix.soundcloud.ScreenActions.idle;
import static com.syrenix.soundcloud.player.PlaybackServiceTest.track;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.os.Parcel;

import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;

@RunWith(RobolectricTestRunner.class)
public class RealmDaoTest {

    private final RealmDao dao = RealmDao.getInstance();
    /**
     * Collects each value the callback receives, in order, so a test can compare it with a list
     * such as [true].
     */
    private final List<Object> answers = new ArrayList<>();
    private final RealmChangeListener callback = new RealmChangeListener() {
        @Override
        public void onChange(Object o) {
            answers.add(o);
        }
    };

    @Test
    public void anOnlineTrackIsStoredOnceAndFound() {
        CachedPlaylist track = track("101", "Night Drive");
        assertFalse(dao.hasTrack(track));

        dao.saveTracksAsync(new ArrayList<>(Arrays.asList(track)), callback);
        // Still empty right after the call: the write and its answer arrive only when the looper
        // runs.
        assertTrue(answers.isEmpty());
        idle();
        assertEquals(Arrays.<Object>asList(true), answers);
        // A copy made with the copy constructor is still found, so the lookup does not need the
        // saved object itself.
        assertTrue(dao.hasTrack(new CachedPlaylist(track)));

        // A new object with the same id "101" is saved again, yet one track remains, so saving the
        // same id stores no second row.
        dao.saveTracksAsync(new ArrayList<>(Arrays.asList(track("101", "Night Drive"))), callback);
        idle();
        assertEquals(1, dao.getAllTracks().size());
        assertEquals("Night Drive", dao.getAllTracks().get(0).getTitle());
    }

    @Test
    public void tracksAddedToANewPlaylistReadBackByTitleAndCountIt() {
        CachedSong mix = newPlaylist("Mix");
        // A live result, queried while the playlist is empty; later checks read it again without
        // querying it anew.
        RealmResults<CachedPlaylist> inMix = dao.getTracksByPlaylistId(mix.getId());
        assertEquals(0, inMix.size());

        CachedPlaylist b = track("2", "Beta");
        // Artwork is set on both tracks so the playlist's artwork can be checked; Beta is passed
        // before Alpha.
        b.realmSet$artwork("b.png");
        CachedPlaylist a = track("1", "Alpha");
        a.realmSet$artwork("a.png");
        dao.addTracksToCollectionsAsync(new ArrayList<>(Arrays.asList(b, a)),
                new ArrayList<>(Arrays.asList(new CachedSong(mix))), callback);
        idle();

        assertEquals(Arrays.<Object>asList(true), answers);
        // The tracks read back as Alpha, Beta although they were added as Beta, Alpha.
        assertEquals(Arrays.asList("Alpha", "Beta"), titles(inMix));
        // The stored playlist counts 2 tracks and carries "a.png", Alpha's artwork.
        CachedSong stored = dao.getCollectionsByType(1).get(0);
        assertEquals(2, stored.getTrackCount());
        assertEquals("a.png", stored.getArtwork());

        // Added again: the playlist is shared, not copied, and the tracks are not stored twice.
        dao.addTracksToCollectionsAsync(new ArrayList<>(Arrays.asList(track("1", "Alpha"))),
                new ArrayList<>(Arrays.asList(new CachedSong(mix))), callback);
        idle();
        // Passing a new copy of mix again still leaves a single type-1 collection and two stored
        // tracks.
        assertEquals(1, dao.getCollectionsByType(1).size());
        assertEquals(2, dao.getAllTracks().size());

        // The removal is checked only after idle(); afterwards Beta is left and the count drops
        // from 2 to 1.
        dao.removeTracksFromCollection(new ArrayList<>(Arrays.asList(a)), new CachedSong(mix));
        idle();
        assertEquals(Arrays.asList("Beta"), titles(inMix));
        assertEquals(1, dao.getCollectionsByType(1).get(0).getTrackCount());
    }

    @Test
    public void renameAndDeleteAreToldToTheListener() {
        CachedSong mix = newPlaylist("Mix");
        newPlaylist("Chill");
        final List<OrderedCollectionChangeSet> changes = new ArrayList<>();
        RealmResults<CachedSong> playlists = dao.getPlaylists();
        playlists.addChangeListener(new OrderedRealmCollectionChangeListener<RealmResults<CachedSong>>() {
            @Override
            public void onChange(RealmResults<CachedSong> results, OrderedCollectionChangeSet changeSet) {
                changes.add(changeSet);
            }
        });
        // The first call is the initial load, and its change set is null.
        idle();
        assertEquals(1, changes.size());
        assertNull(changes.get(0));

        CachedSong renamed = new CachedSong(mix);
        renamed.setTitle("Mix 2");
        dao.updatePlaylist(renamed);
        idle();
        assertEquals("Mix 2", playlists.get(0).getTitle());
        // Renaming the playlist at index 0 is reported as a change at 0 with no insertion or
        // deletion, so the order of Mix and Chill stays as it was.
        assertEquals(0, changes.get(1).getChangeRanges()[0].startIndex);
        assertEquals(0, changes.get(1).getDeletionRanges().length + changes.get(1).getInsertionRanges().length);

        CachedPlaylist track = track("1", "Alpha");
        dao.addTracksToCollectionsAsync(new ArrayList<>(Arrays.asList(track)),
                new ArrayList<>(Arrays.asList(new CachedSong(mix))), callback);
        idle();
        // Mix is deleted while it holds Alpha: the listener reports a deletion at index 0, Chill
        // is left, and Alpha stays stored with an empty playlist list.
        dao.deleteCollections(new ArrayList<>(Arrays.asList(mix)));
        idle();
        OrderedCollectionChangeSet deleted = changes.get(changes.size() - 1);
        assertEquals(0, deleted.getDeletionRanges()[0].startIndex);
        assertEquals(Arrays.asList("Chill"), Arrays.asList(playlists.get(0).getTitle()));
        assertTrue(dao.getAllTracks().get(0).getPlaylistList().isEmpty());
        assertFalse(dao.hasCollection(mix));
    }

    @Test
    public void aFailedAsyncWriteAnswersFalseAndLeavesNothingBehind() {
        // A null playlist makes the write fail. The callback then gets false, and the track passed
        // in the same call is not stored either.
        ArrayList<CachedSong> playlists = new ArrayList<>();
        playlists.add(null);
        dao.addTracksToCollectionsAsync(new ArrayList<>(Arrays.asList(track("1", "Alpha"))), playlists, callback);
        idle();

        assertEquals(Arrays.<Object>asList(false), answers);
        assertFalse(dao.hasTrack(track("1", "Alpha")));
    }

    @Test
    public void aTrackInFragmentArgumentsSurvivesAParcel() {
        CachedPlaylist track = track("101", "Night Drive");
        track.setArtist("Nova Lane");
        Bundle args = new Bundle();
        args.putParcelable("OBJECT_MODEL", track);
        Parcel parcel = Parcel.obtain();
        args.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The class loader of CachedPlaylist is needed for the bundle to rebuild the parcelable it
        // holds.
        Bundle restored = parcel.readBundle(CachedPlaylist.class.getClassLoader());
        CachedPlaylist back = restored.getParcelable("OBJECT_MODEL");
        assertEquals(Arrays.asList("101", "Night Drive", "Nova Lane"),
                Arrays.asList(back.getId(), back.getTitle(), back.getArtist()));
    }

    /**
     * Adds a type-1 playlist, then looks up its stored copy by title, because the tests use that
     * copy's getId(). With equal titles the first one found is returned; when none matches, the
     * test fails.
     */
    private CachedSong newPlaylist(String title) {
        CachedSong song = new CachedSong();
        song.setTitle(title);
        song.setSubtitle("username");
        song.setType(1);
        dao.addPlaylist(song);
        for (CachedSong stored : dao.getCollectionsByType(1)) {
            if (title.equals(stored.getTitle())) return stored;
        }
        throw new AssertionError(title);
    }

    private static List<String> titles(List<CachedPlaylist> tracks) {
        List<String> titles = new ArrayList<>();
        for (CachedPlaylist track : tracks) titles.add(track.getTitle());
        return titles;
    }
}
