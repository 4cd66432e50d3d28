/*
 * Reads and writes a Realm database cache of three model types: CachedSong rows keyed by id (with
 * a type, title, subtitle, artwork and track count), CachedPlaylist rows looked up by trackId and
 * linked to CachedSong rows, and CachedTrack rows keyed by id. One shared object comes from
 * getInstance, and initRealm must run before any data method because it installs the default
 * configuration that the data methods open through Realm.getDefaultInstance. Each data method
 * opens its own Realm in try-with-resources. Reads return query results or booleans. Writes run in
 * synchronous or asynchronous transactions, and many asynchronous writes report the outcome by
 * calling a RealmChangeListener with true or false. Several writes also recompute each affected
 * CachedSong's track count and artwork from the CachedPlaylist rows that link to it.
 */
package com.syrenix.soundcloud.database.manager;

import android.content.Context;

import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.database.modules.DatabaseModule;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

/**
 * Keeps no open database handle between calls, only the configuration built in initRealm.
 */
public class RealmDao {

    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static RealmDao instance;
    /**
     * Set by initRealm and used there only to initialise Realm.
     */
    private Context context;
    /**
     * Built and installed as the default in initRealm; the data methods reach it only through
     * Realm.getDefaultInstance, never through this field.
     */
    private RealmConfiguration realmConfig;

    /**
     * The returned object has no configuration of its own, so initRealm must be called once before
     * any method that opens a Realm.
     */
    public static RealmDao getInstance() {

        if (instance == null) {
            instance = new RealmDao();

        }
        return instance;
    }

    // collections of the given type
    public RealmResults<CachedSong> getCollectionsByType(int type) {

        // findAllAsync does not block: the returned results start unloaded and Realm fills them in
        // later.
        try (Realm realm = Realm.getDefaultInstance()) {

            // The type is compared as an integer; collections of type 1 are the ones that
            // deleteTrackAsync and deleteTracks recount.
            return realm.where(CachedSong.class)
                    .equalTo("type", type)
                    .findAllAsync();
        }
    }

    // cached tracks of the given playlist
    public RealmResults<CachedPlaylist> getTracksByPlaylistId(String id) {

        // The id is compared with songs.id, the ids of linked CachedSong rows, so this selects
        // every CachedPlaylist row that contains the CachedSong with this id, sorted by title.
        try (Realm realm = Realm.getDefaultInstance()) {

            // get matching playlists filtered by id
            RealmResults<CachedPlaylist> playlists = realm.where(CachedPlaylist.class)
                    .equalTo("songs.id", id)
                    .findAllAsync();

            // arranged by title
            return playlists.sort("title");
        }
    }

    /**
     * You need to call this function before performing any operation
     */
    public void initRealm(Context context) {

        // Realm.init needs a context before any configuration or instance can be built, so it runs
        // first.
        this.context = context;
        // Installing the built configuration as the default lets every data method open the same
        // file, schema version 1 and DatabaseModule schema through Realm.getDefaultInstance; a
        // data method called earlier has no such default to open.
        Realm.init(this.context);

        // create configuration for realm to use
        realmConfig = new RealmConfiguration.Builder()

                // name database file
                .name("dbmusoc.realm")

                // bump this up if we update schema
                .schemaVersion(1L)

                // add module
                .modules(new DatabaseModule())

                // build realm config
                .build();

        // set the default
        Realm.setDefaultConfiguration(realmConfig);


    }

    // update title of the stored playlist
    public void updatePlaylist(final CachedTrack track) {

        // The transaction is synchronous, so the calling thread waits until the title change is
        // committed.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // Only the title is copied onto the stored row; any other field of the passed
                    // object is ignored.
                    CachedTrack playlist = r.where(CachedTrack.class)
                            .equalTo("id", track.getId())
                            .findFirst();

                    // When no stored CachedTrack has this id, nothing is written and no row is
                    // created.
                    if (playlist != null) {

                        playlist.setTitle(track.getTitle());

                    }
                }
            });
        }
    }

    // delete playlist
    public void deletePlaylistAsync(final CachedTrack track, final RealmChangeListener callback) {

        // The transaction body runs on a background thread, so it reads only the final track
        // parameter and queries fresh objects from its own Realm r.
        try (Realm realm = Realm.getDefaultInstance()) {

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // Selects every CachedTrack row with the given id; an id with no stored row
                    // gives empty results.
                    RealmResults tracks = r.where(CachedTrack.class)
                            .equalTo("id", track.getId())
                            .findAll();

                    tracks.deleteAllFromRealm();

                    r.copyToRealmOrUpdate(tracks);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    // The raw listener receives a Boolean here, true after the transaction
                    // commits.
                    callback.onChange(true);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    // Any throwable from the transaction is reduced to false; the error itself is
                    // not handed to the callback.
                    callback.onChange(false);
                }
            });

            realm.addChangeListener(callback);
        }
    }

    /**
     * Follows the same pattern as deletePlaylistAsync, but for CachedSong rows matched by id, with
     * the same true/false reporting through the callback.
     */
    public void deleteCollectionAsync(final CachedSong song, final RealmChangeListener callback) {

        try (Realm realm = Realm.getDefaultInstance()) {

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {
                    RealmResults songs = r.where(CachedSong.class)
                            .equalTo("id", song.getId())
                            .findAll();

                    songs.deleteAllFromRealm();

                    r.copyToRealmOrUpdate(songs);
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    callback.onChange(true);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    callback.onChange(false);
                }
            });

            realm.addChangeListener(callback);
        }
    }

    // insert new collection
    public void addPlaylist(final CachedSong song) {

        try (Realm realm = Realm.getDefaultInstance()) {

            // The new row gets a random UUID string as its primary key, and the passed song's own
            // id is never used, so calling this twice with the same song stores two separate
            // collections.
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // create new song object
                    CachedSong newSong = r.createObject(
                            CachedSong.class, UUID.randomUUID().toString());

                    // set collection fields
                    newSong.setTitle(song.getTitle());
                    // Artwork and track count are not copied; they stay at their defaults until a
                    // recounting method such as addTracksToCollectionsAsync sets them.
                    newSong.setSubtitle(song.getSubtitle());
                    newSong.setType(song.getType());

                }
            });
        }
    }

    // drops the given track and recounts every collection of type 1
    public void deleteTrackAsync(CachedPlaylist playlist, final RealmChangeListener callback) {

        // The playlist parameter is effectively final, which is what lets the anonymous
        // transaction read its id.
        try (Realm realm = Realm.getDefaultInstance()) {

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // get matching playlist track that contains our collection
                    RealmResults tracks = r.where(CachedPlaylist.class)
                            .equalTo("trackId", playlist.getId())
                            .findAll();

                    // Deletion and recount happen only when some CachedPlaylist row has trackId
                    // equal to the given id; otherwise the transaction commits with no change and
                    // the callback still gets true.
                    if (tracks.size() > 0) {

                        // The rows are removed before the recount below, so the counts no longer
                        // include them.
                        tracks.deleteAllFromRealm();

                        // get collections
                        RealmResults<CachedSong> collections = r.where(CachedSong.class)
                                .equalTo("type", 1)
                                .findAll();

                        // iterate over collections
                        for (CachedSong collection : collections) {

                            // for each collection, get playlists that it contains
                            RealmResults<CachedPlaylist> matchingPlaylists = r.where(CachedPlaylist.class)
                                    .equalTo("songs.id", collection.getId())
                                    .findAll();

                            // arranged by title
                            matchingPlaylists = matchingPlaylists.sort("title");
                            // Worked example: a collection still linked from rows titled "B", "A"
                            // and "C" gets the artwork of "A" and a count of 3, while one with no
                            // linked rows gets an empty artwork string and a count of 0.
                            long playlistCount = 0;

                            // if we search for the song and it exists
                            if (matchingPlaylists.size() > 0) {

                                // get the playlist artwork
                                collection.setArtwork(matchingPlaylists.get(0).getArtwork());
                                playlistCount = matchingPlaylists.size();

                            } else {

                                // leave empty
                                collection.setArtwork("");

                            }

                            // update the collection track count
                            collection.setTrackCount(playlistCount);

                        }

                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    // Reports true even when nothing matched and nothing was deleted.
                    callback.onChange(true);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    callback.onChange(false);
                }
            });

            realm.addChangeListener(callback);
        }
    }

    // remove tracks from playlist
    public void removeTracksFromPlaylist(ArrayList<CachedPlaylist> tracks, final CachedTrack track) {

        // The caller's list is turned into a plain String array on the calling thread, and only
        // that array is read inside the background transaction.
        try (Realm realm = Realm.getDefaultInstance()) {

            String[] trackIds = new String[tracks.size()];
            int i = 0;

            for (CachedPlaylist playlist : tracks) {
                trackIds[i] = playlist.getId();
                i++;
            }

            // No success or error callbacks are passed, so the caller is not told when this
            // finishes or whether it failed.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // iterate over playlists
                    for (CachedPlaylist trackListPlaylist : r.where(CachedPlaylist.class).in("trackId", trackIds).findAll()) {

                        // iterate over tracks in playlist
                        for (int i = 0; i < trackListPlaylist.getTrackList().size(); i++) {

                            // When an entry is removed, i-- steps the index back so the entry that
                            // shifts into slot i is checked next; with entries [A, X, X] and X
                            // removed, index 1 is checked twice and both X entries go.
                            if (trackListPlaylist.getTrackList().get(i).getId().equals(track.getId())) {

                                // remove track from playlist
                                trackListPlaylist.getTrackList().remove(i--);
                            }
                        }
                    }

                    // get new values for artwork and count
                    RealmResults<CachedPlaylist> playlists = r.where(CachedPlaylist.class)
                            .equalTo("tracks.id", track.getId())
                            .findAll();

                    // When no row still links the track, its duration and artwork keep whatever
                    // the passed object held, and it is written back anyway.
                    if (playlists != null && playlists.size() > 0) {

                        track.setDuration(playlists.size());
                        // These results are not sorted, so the artwork comes from the first row in
                        // Realm's result order, unlike the title-sorted choice used for
                        // collections.
                        track.setArtwork(playlists.get(0).getArtwork());
                    }

                    // update
                    r.copyToRealmOrUpdate(track);

                }
            });
        }
    }

    // remove tracks from collection
    public void removeTracksFromCollection(ArrayList<CachedPlaylist> tracks, final CachedSong song) {

        // Works like removeTracksFromPlaylist but unlinks the CachedSong with the given id from
        // each selected row's playlist list, then recomputes that collection's count and artwork
        // and writes the whole passed object back.
        try (Realm realm = Realm.getDefaultInstance()) {

            String[] trackIds = new String[tracks.size()];
            int i = 0;

            for (CachedPlaylist playlist : tracks) {
                trackIds[i] = playlist.getId();
                i++;
            }

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // iterate over playlists
                    for (CachedPlaylist trackListPlaylist : r.where(CachedPlaylist.class).in("trackId", trackIds).findAll()) {

                        // iterate over tracks in playlist
                        for (int i = 0; i < trackListPlaylist.getPlaylistList().size(); i++) {

                            // get the playlist at the current index
                            CachedSong currentCollection = trackListPlaylist.getPlaylistList().get(i);

                            // Collections are matched by id, so every linked copy with the same id
                            // is removed from the list.
                            if (currentCollection.getId().equals(song.getId())) {

                                // remove collection from playlist
                                trackListPlaylist.getPlaylistList().remove(i--);
                            }
                        }
                    }

                    // get new values for artwork and count
                    RealmResults<CachedPlaylist> collections = r.where(CachedPlaylist.class)
                            .equalTo("songs.id", song.getId())
                            .findAll();

                    // The count is written even when it is zero.
                    if (collections != null && collections.size() >= 0) {

                        song.setTrackCount(collections.size());

                        if (collections.size() > 0) {
                            // Example: two linked rows titled "Zed" and "Alpha" give a count of 2
                            // and the artwork of "Alpha"; with no linked rows the fixed string
                            // "HD" is stored instead.
                            song.setArtwork(collections.sort("title").get(0).getArtwork());
                        } else {
                            song.setArtwork("HD");
                        }
                    }

                    // update
                    r.copyToRealmOrUpdate(song);

                }
            });
        }
    }

    /**
     * Stores the given collections that are not cached yet
     */
    public void saveCollectionsAsync(final ArrayList<CachedSong> songs, final RealmChangeListener callback) {

        // Inserts only the collections whose ids are not stored yet, so stored rows are left
        // untouched rather than overwritten.
        try (Realm realm = Realm.getDefaultInstance()) {

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // The ids are gathered inside the transaction, so the caller's objects are
                    // read on the background thread.
                    String[] songIds = new String[songs.size()];
                    int i = 0;

                    for (CachedSong song : songs) {
                        songIds[i] = song.getId();
                        i++;
                    }

                    RealmResults<CachedSong> results = r.where(CachedSong.class)
                            .in("id", songIds)
                            .findAll();

                    // Removals go to this copy so that the loop over songs is not changed while it
                    // is being iterated.
                    ArrayList<CachedSong> aliveItems = new ArrayList<>(songs);

                    for (CachedSong mapItem : songs) {

                        for (CachedSong realmItem : results) {
                            // Worked example: for input ids a, b and c with a and c already
                            // stored, a and c are removed from the copy and only b is written.
                            boolean match = realmItem.getId().equals(mapItem.getId());

                            if (match) {

                                aliveItems.remove(mapItem);

                            }
                        }
                    }

                    // When every id is already stored, nothing is written and the callback still
                    // gets true.
                    if (aliveItems.size() > 0) {

                        r.copyToRealmOrUpdate(aliveItems);

                    }

                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    callback.onChange(true);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    callback.onChange(false);
                }
            });

            realm.addChangeListener(callback);
        }
    }

    /**
     * Links every given collection to every given CachedPlaylist row, inserting rows that are not
     * stored yet, then recomputes the count and artwork of each given collection and writes all of
     * them back.
     */
    public void addTracksToCollectionsAsync(final ArrayList<CachedPlaylist> playlists,
                                            final ArrayList<CachedSong> collections, final RealmChangeListener callback) {

        try (Realm realm = Realm.getDefaultInstance()) {

        // async
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm r) {

                // get playlist tracks map
                String[] playlistMapIds = new String[playlists.size()];
                // The lookup uses trackId, the same field that the save, has and delete methods
                // for CachedPlaylist use.
                int i = 0;

                for (CachedPlaylist playlist : playlists) {
                    playlistMapIds[i] = playlist.getId();
                    i++;
                }

                // get playlist track maps that need to be updated
                RealmResults<CachedPlaylist> playlistMaps = r.where(CachedPlaylist.class)
                        .in("trackId", playlistMapIds)
                        .findAll();

                // Collects the objects that still need inserting; in the first branch below it is
                // replaced by the caller's own list.
                ArrayList<CachedPlaylist> playlistCopy = new ArrayList<>();

                // nothing cached yet, insert all of them
                if (playlistMaps == null || playlistMaps.size() == 0) {

                    // With no row stored yet, the caller's own objects have the collections
                    // appended to their lists and are inserted as they are, so the passed list is
                    // changed.
                    playlistCopy = playlists;

                    for (CachedPlaylist playlist : playlistCopy) {
                        playlist.getPlaylistList().addAll(collections);
                    }

                } else {

                    // items already exist in playlist, update those
                    for (CachedPlaylist trackMap : playlistMaps) {
                        // Stored rows get the collections appended to their managed lists; addAll
                        // appends without checking, so a collection that is already linked gains a
                        // second link.
                        trackMap.getPlaylistList().addAll(collections);
                    }

                    // if we have items that dont exist in the cache
                    if (playlists.size() != playlistMaps.size()) {

                        // This branch runs only when the counts differ; for example, 3 given rows
                        // with 2 stored yield one new object to insert.
                        for (CachedPlaylist playlist : playlists) {
                            boolean exists = false;

                            for (CachedPlaylist playlistMap : playlistMaps) {
                                if (playlistMap.getId().equals(playlist.getId())) {
                                    exists = true;
                                }
                            }

                            // doesn't exist, add to list to insert
                            if (!exists) {

                                // create new copy
                                CachedPlaylist playlistCopyObject = new CachedPlaylist(playlist);
                                // The collections are appended to a new object built from
                                // playlist, not to the caller's playlist itself.
                                playlistCopyObject.getPlaylistList().addAll(collections);
                                playlistCopy.add(playlistCopyObject);
                            }
                        }
                    }
                }

                // insert playlist track map items
                if (playlistCopy.size() > 0) {

                    // insert the items into realm
                    r.copyToRealmOrUpdate(playlistCopy);

                }

                // iterate over collections
                for (CachedSong collection : collections) {

                    // get list of tracks that match the collection
                    RealmResults<CachedPlaylist> tracks = r.where(CachedPlaylist.class)
                            .equalTo("songs.id", collection.getId())
                            .findAll();

                    // set the artwork and track count
                    if (tracks != null && tracks.size() > 0) {

                        // Example: a collection linked from rows titled "M" and "B" gets a count
                        // of 2 and the artwork of "B"; with no linked rows, its count and artwork
                        // keep the passed values.
                        collection.setTrackCount(tracks.size());
                        collection.setArtwork(tracks.sort("title").get(0).getArtwork());

                    }
                }

                // Every given collection is written back whole, so any field the caller's object
                // holds overwrites the stored one.
                r.copyToRealmOrUpdate(collections);

            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                callback.onChange(true);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                callback.onChange(false);
            }
        });

        // The callback is also registered as a change listener on the Realm, separate from the
        // true/false calls above.
        realm.addChangeListener(callback);

        }
    }

    /**
     * Runs a synchronous query on the calling thread and matches the CachedPlaylist row by
     * trackId, not by id.
     */
    public boolean hasTrack(CachedPlaylist playlist) {

        boolean found = false;

        try (Realm realm = Realm.getDefaultInstance()) {

            RealmResults tracks = realm.where(CachedPlaylist.class)
                    .equalTo("trackId", playlist.getId())
                    .findAll();

            if (tracks.size() > 0) {

                found = true;
            }

            return found;
        }
    }

    /**
     * Runs one synchronous query per song and stops at the first id with no stored row; an empty
     * list returns false.
     */
    public boolean hasMissingCollections(ArrayList<CachedSong> songs) {

        boolean hasMissingSong = false;

        try (Realm realm = Realm.getDefaultInstance()) {

            // get songs
            for (int i = 0; i < songs.size(); i++) {
                RealmResults matches = realm.where(CachedSong.class)
                        .equalTo("id", songs.get(i).getId())
                        .findAll();

                // Example: for ids a, b and c where only b is missing, a is found, b returns true,
                // and c is never queried.
                if (matches.size() > 0) {

                } else {

                    hasMissingSong = true;
                    break;
                }
            }
        }

        return hasMissingSong;
    }

    /**
     * Returns every CachedSong row regardless of type and unsorted, as asynchronous results that
     * load later.
     */
    public RealmResults<CachedSong> getPlaylists() {

        try (Realm realm = Realm.getDefaultInstance()) {

            return realm.where(CachedSong.class)
                    .findAllAsync();
        }
    }

    /**
     * Overload for CachedSong: it copies only the title onto the stored row with the same id, and
     * does nothing if no such row exists.
     */
    public void updatePlaylist(final CachedSong song) {

        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    CachedSong stored = r.where(CachedSong.class)
                            .equalTo("id", song.getId())
                            .findFirst();

                    if (stored != null) {

                        stored.setTitle(song.getTitle());

                    }
                }
            });
        }
    }

    /**
     * Only the title and artist are copied. The row is matched by trackId.
     */
    public void updateTrack(final CachedPlaylist track) {

        // Runs synchronously on the calling thread; when no stored row matches, nothing is
        // written.
        try (Realm realm = Realm.getDefaultInstance()) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    CachedPlaylist stored = r.where(CachedPlaylist.class)
                            .equalTo("trackId", track.getId())
                            .findFirst();

                    if (stored != null) {
                        stored.setTitle(track.getTitle());
                        stored.setArtist(track.getArtist());
                    }

                }
            });
        }
    }

    /**
     * Deletes collections from cache with given IDs
     */
    public void deleteCollections(final ArrayList<CachedSong> songs) {

        // All rows whose id is in the list are selected and deleted inside the transaction.
        try (Realm realm = Realm.getDefaultInstance()) {

            // get collections based on ids
            String[] songIds = new String[songs.size()];
            // The ids are copied on the calling thread so that the background transaction reads
            // only the string array.
            int i = 0;

            for (CachedSong song : songs) {
                songIds[i] = song.getId();
                i++;
            }

            // No callbacks are passed, so completion and failure are not reported, and the
            // collections' linked rows and counts are not touched here.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // delete the matching collections
                    r.where(CachedSong.class).in("id", songIds).findAll().deleteAllFromRealm();
                }
            });
        }
    }

    /**
     * Stores the given tracks that are not cached yet
     */
    public void saveTracksAsync(final ArrayList<CachedPlaylist> tracks, final RealmChangeListener callback) {

        // Stores only CachedPlaylist rows whose trackId is not stored yet, following the same
        // filtering as saveCollectionsAsync.
        try (Realm realm = Realm.getDefaultInstance()) {

            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // get ids
                    String[] mapIds = new String[tracks.size()];
                    int i = 0;

                    for (CachedPlaylist track : tracks) {
                        mapIds[i] = track.getId();
                        i++;
                    }

                    // get results based on ids
                    RealmResults<CachedPlaylist> results = r.where(CachedPlaylist.class)
                            .in("trackId", mapIds)
                            .findAll();

                    // Removals go to this copy so that the loop over tracks stays stable while it
                    // iterates.
                    ArrayList<CachedPlaylist> aliveItems = new ArrayList<>(tracks);

                    for (CachedPlaylist mapItem : tracks) {

                        for (CachedPlaylist realmItem : results) {
                            boolean match = realmItem.getId().equals(mapItem.getId());

                            if (match) {

                                aliveItems.remove(mapItem);

                            }
                        }
                    }

                    if (aliveItems.size() > 0) {
                        // Before the write, the first new item is given a new empty RealmList of
                        // collections; the remaining items keep whatever list they carry.
                        aliveItems.get(0).setPlaylistList(new RealmList<CachedSong>());
                        r.copyToRealmOrUpdate(aliveItems);

                    }

                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    callback.onChange(true);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    callback.onChange(false);
                }
            });

            realm.addChangeListener(callback);
        }
    }

    /**
     * Runs a synchronous query that returns true when at least one CachedTrack row has the given
     * id.
     */
    public boolean hasPlaylist(CachedTrack cachedTrack) {

        boolean found = false;

        try (Realm realm = Realm.getDefaultInstance()) {

            RealmResults playlist = realm.where(CachedTrack.class)
                    .equalTo("id", cachedTrack.getId())
                    .findAll();

            if (playlist.size() > 0) {

                found = true;
            }

            return found;
        }
    }

    /**
     * Returns every CachedPlaylist row sorted by title, as asynchronous results that load later.
     */
    public RealmResults<CachedPlaylist> getAllTracks() {

        try (Realm realm = Realm.getDefaultInstance()) {

            RealmResults<CachedPlaylist> tracks = realm.where(CachedPlaylist.class)
                    .findAllAsync();

            // arranged by title
            return tracks.sort("title");
        }
    }

    // drops the given tracks and recounts every collection of type 1
    public void deleteTracks(ArrayList<CachedPlaylist> tracks) {

        // Deletes CachedPlaylist rows by trackId and then recounts every type 1 collection; unlike
        // deleteTrackAsync, the recount runs even when no row matched, and no callback reports the
        // outcome.
        try (Realm realm = Realm.getDefaultInstance()) {

            String[] trackIds = new String[tracks.size()];
            int i = 0;

            for (CachedPlaylist track : tracks) {
                trackIds[i] = track.getId();
                i++;
            }

            // async
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // The deletion comes first so that the counts computed below exclude the
                    // deleted rows.
                    r.where(CachedPlaylist.class).in("trackId", trackIds).findAll().deleteAllFromRealm();

                    // get collections
                    RealmResults<CachedSong> songs = r.where(CachedSong.class)
                            .equalTo("type", 1)
                            .findAll();

                    // iterate over collections
                    for (CachedSong song : songs) {

                        // for each song, get playlists that it contains
                        RealmResults<CachedPlaylist> playlists = r.where(CachedPlaylist.class)
                                .equalTo("songs.id", song.getId())
                                .findAll();

                        // arranged by title
                        playlists = playlists.sort("title");
                        // Worked example: a collection still linked from rows titled "Q" and "D"
                        // gets the artwork of "D" and a count of 2; with none left it gets an
                        // empty artwork string and a count of 0.
                        long playlistTrackCount = 0;

                        // if we search for the song and it exists
                        if (playlists.size() > 0) {

                            // get the playlist artwork
                            song.setArtwork(playlists.get(0).getArtwork());
                            playlistTrackCount = playlists.size();

                        } else {

                            // leave empty
                            song.setArtwork("");

                        }

                        // update the song track count
                        song.setTrackCount(playlistTrackCount);

                    }
                }
            });
        }
    }

    /**
     * Stores the given playlists that are not cached yet
     */
    public void savePlaylistsAsync(final ArrayList<CachedTrack> playlists, final RealmChangeListener callback) {

        // Inserts only the CachedTrack rows whose ids are not stored yet, following the same
        // filtering as saveCollectionsAsync.
        try (Realm realm = Realm.getDefaultInstance()) {

            // async
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    String[] trackIds = new String[playlists.size()];
                    int i = 0;

                    for (CachedTrack track : playlists) {
                        trackIds[i] = track.getId();
                        i++;
                    }

                    RealmResults<CachedTrack> results = r.where(CachedTrack.class)
                            .in("id", trackIds)
                            .findAll();

                    // Removals go to this copy so that the loop over playlists is not changed
                    // during iteration.
                    ArrayList<CachedTrack> aliveItems = new ArrayList<>(playlists);

                    for (CachedTrack mapItem : playlists) {

                        for (CachedTrack realmItem : results) {
                            boolean match = realmItem.getId().equals(mapItem.getId());

                            if (match) {

                                aliveItems.remove(mapItem);

                            }
                        }
                    }

                    // When every id is already stored, nothing is written and the callback still
                    // reports true.
                    if (aliveItems.size() > 0) {

                        // store the playlists that are not cached yet
                        r.copyToRealmOrUpdate(aliveItems);

                    }

                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    callback.onChange(true);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    callback.onChange(false);
                }
            });

            realm.addChangeListener(callback);
        }
    }

    // does the cache contain this song?
    public boolean hasCollection(CachedSong song) {

        // Runs a synchronous query on the calling thread that matches CachedSong rows by id.
        try (Realm realm = Realm.getDefaultInstance()) {

            // get songs
            RealmResults songs = realm.where(CachedSong.class)
                    .equalTo("id", song.getId())
                    .findAll();

            return songs.size() > 0;
        }
    }

    /**
     * Returns every CachedTrack row, unsorted, as asynchronous results that load later.
     */
    public RealmResults<CachedTrack> getAllPlaylists() {

        try (Realm realm = Realm.getDefaultInstance()) {

            return realm.where(CachedTrack.class)
                    .findAllAsync();
        }
    }

    /**
     * Runs one synchronous query per CachedTrack id and stops at the first one with no stored row;
     * an empty list returns false.
     */
    public boolean hasMissingPlaylists(ArrayList<CachedTrack> playlistsToQuery) {

        boolean hasMissingPlaylist = false;

        try (Realm realm = Realm.getDefaultInstance()) {

            // get tracks
            for (int i = 0; i < playlistsToQuery.size(); i++) {
                RealmResults matches = realm.where(CachedTrack.class)
                        .equalTo("id", playlistsToQuery.get(i).getId())
                        .findAll();

                if (matches.size() > 0) {

                } else {
                    hasMissingPlaylist = true;
                    break;
                }
            }
        }

        return hasMissingPlaylist;
    }

    /**
     * The rows are selected and deleted inside the transaction. Ids with no stored row
     * are ignored.
     */
    public void deletePlaylists(final ArrayList<CachedTrack> playlists) {

        try (Realm realm = Realm.getDefaultInstance()) {

            // get playlists based on ids
            String[] trackIds = new String[playlists.size()];
            int i = 0;

            for (CachedTrack track : playlists) {
                trackIds[i] = track.getId();
                i++;
            }

            // No callbacks are passed, so the caller is not told when the deletion finishes or
            // whether it failed.
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm r) {

                    // delete the matching playlists
                    r.where(CachedTrack.class).in("id", trackIds).findAll().deleteAllFromRealm();
                }
            });
        }
    }
}
