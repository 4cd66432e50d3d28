/*
 * Shows the tracks of one locally stored playlist in a list and lets the user play, shuffle,
 * share, rename, delete or copy them to other playlists. onCreate reads the playlist from the
 * intent, loads its tracks through RealmDao, registers resultsListener on the live results and
 * wires two click paths: the adapter's ItemClickListener and a RecyclerItemClickListener on the
 * list. A long press or the edit menu item turns on selectionMode and starts the contextual action
 * mode. selectedTracks is the shared state that the action mode, the track action sheet, the
 * add-to-playlist flow and the change listener all read, fill and clear. onDestroy removes the
 * listener and closes the realm opened in onCreate.
 */
package com.syrenix.soundcloud.screens.playlist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerItemClickListener;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.actionsheet.dialog.ConfirmDeleteDialog;
import com.syrenix.soundcloud.screens.actionsheet.dialog.TrackActionDialog;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.screens.playlist.adapter.PlaylistDetailAdapter;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;
import com.syrenix.soundcloud.screens.track.ui.EditTrackFragment;
import com.syrenix.soundcloud.util.DeviceInfo;
import com.syrenix.soundcloud.util.FormatUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;

import java.util.ArrayList;

public class LocalPlaylistDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView recyclerView;
    private MenuItem editMenuItem;
    private MenuItem renameMenuItem, deleteMenuItem, selectAllMenuItem;
    private ActionMode actionMode;
    private AnalyticsTracker analyticsTracker;
    /**
     * Debounce timestamp for showTrackMenu, read from SystemClock.elapsedRealtime; starting at
     * zero lets the first tap through because elapsed time since boot is already far past 1000 ms.
     */
    private long lastClickTime = 0L;
    /**
     * Toggle behind the select-all item: true after selectAllTracks has run, false after the
     * second press empties the selection.
     */
    private boolean allSelected;

    /**
     * Listen action button
     */
    private TrackActionListener trackActionListener = new TrackActionListener() {
        // Receives the choice made in the track action sheet; only a CachedPlaylist payload is
        // handled, and codes 1, 5, 20 and 21 are acted on while any other code is ignored.
        @Override
        public void onAction(int action, Object object) {
            if (!(object instanceof CachedPlaylist)) {
                return;
            }
            CachedPlaylist item = (CachedPlaylist) object;
            switch (action) {
                case 1:
                    Toast.makeText(LocalPlaylistDetailActivity.this, getString(R.string.func_next_version), Toast.LENGTH_SHORT).show();
                    break;
                case 5:
                    // Reuses selectedTracks as a one-item batch for removeTracksFromCollection,
                    // then clears it so the track does not stay in a later selection.
                    selectedTracks.add(item);
                    if (selectedTracks.size() > 0) {
                        RealmDao.getInstance().removeTracksFromCollection(selectedTracks, playlist);
                        tracks.remove(item);
                        selectedTracks.clear();
                    }
                    break;
                case 20:
                    // A new CachedPlaylist built from the item is queued; the list is consumed by
                    // importTracks once AddToPlaylistActivity returns with request code 2.
                    selectedTracks.add(new CachedPlaylist(item));
                    openAddToPlaylist(2);
                    break;
                case 21:
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject, getString(R.string.track_1s)));
                    intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body, item.getTitle(), item.getArtist(), item.getPermalinkUrl(), getString(R.string.app_name)));
                    startActivity(Intent.createChooser(intent, "Share via"));
                    break;
                default:
                    break;

            }
        }
    };


    /**
     * Callback of the contextual action mode used to select tracks.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            resetActionMode();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // called when the action mode is created; start from here
            MenuInflater inflater = mode.getMenuInflater();
            // The rename, delete and select-all items are stored so updateActionButtons and
            // selectAllTracks can change their state; those fields stay null until this has run,
            // so the button updates must only happen while this mode menu exists.
            inflater.inflate(R.menu.local_playlist_detail_action_mode, menu);
            renameMenuItem = menu.findItem(R.id.rename_track);
            deleteMenuItem = menu.findItem(R.id.delete_track);
            selectAllMenuItem = menu.findItem(R.id.selectall);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // called each time the action mode is shown. Always called after onCreateActionMode,
            // but may be called multiple times if the mode is invalidated.
            return false; // Return false if nothing is done
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // called when the user selects a contextual menu item
            switch (item.getItemId()) {
                case R.id.rename_track:
                    // Rename only acts on exactly one selected track; with none or several the tap
                    // is consumed and nothing happens.
                    if (selectedTracks.size() == 1) {
                        showTrackDetails(selectedTracks.get(0));
                    }
                    return true;

                case R.id.delete_track:
                    if (selectedTracks.size() > 0) {
                        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog();
                        Bundle bundle = new Bundle();
                        // The dialog is told how many tracks are at stake through DIALOG_COUNT;
                        // its answer comes back through the listener below.
                        bundle.putInt("DIALOG_TYPE", 1);
                        bundle.putInt("DIALOG_COUNT", selectedTracks.size());
                        dialog.setArguments(bundle);
                        dialog.setListener(new TrackActionListener() {
                            @Override
                            public void onAction(int action, Object object) {
                                // Removal happens only when the dialog reports action 2 with the
                                // Integer 1; any other reply leaves the playlist unchanged.
                                if (object instanceof Integer && (int) object == 1) {
                                    switch (action) {
                                        case 2:
                                            // Uses selectedTracks as it stands when the dialog
                                            // answers, not a copy taken when it opened.
                                            RealmDao.getInstance().removeTracksFromCollection(selectedTracks, playlist);
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            }
                        });
                        dialog.show(getSupportFragmentManager(), ConfirmDeleteDialog.class.getName());
                    }
                    return true;
                case R.id.selectall:
                    // The first press clears before adding every track, so tracks already selected
                    // are not added twice; the second press empties the selection, disables rename
                    // and delete and pushes the empty list to the adapter.
                    if (!allSelected) {
                        selectedTracks.clear();
                        selectAllTracks();
                        allSelected = true;
                    } else {
                        selectAllMenuItem.setIcon(R.drawable.ic_select_all);
                        selectedTracks.clear();
                        actionMode.setTitle("");
                        updateActionButtons(false, false);
                        adapter.setSelectedTracks(selectedTracks);
                        allSelected = false;
                    }
                    return true;
                default:
                    return false;
            }

        }
    };

    private PlaylistDetailAdapter adapter;
    /**
     * The CachedSong passed as the OBJECT_MODEL extra; onCreate calls getTitle on it without a null
     * check, so the extra is required.
     */
    private CachedSong playlist;
    private Realm realm;

    /**
     * Ignores taps that come less than 1000 ms after the last opened menu: a tap at 5000 ms opens
     * it, one at 5600 ms is dropped, one at 6100 ms opens it again.
     */
    private void showTrackMenu(CachedPlaylist track) {
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        TrackActionDialog dialog = new TrackActionDialog();
        Bundle bundle = new Bundle();
        // The sheet gets TYPE 1 and the track; its choice returns through trackActionListener.
        bundle.putInt("TYPE", 1);
        bundle.putParcelable("OBJECT_MODEL", track);
        dialog.setArguments(bundle);
        dialog.setListener(trackActionListener);
        dialog.show(getSupportFragmentManager(), TrackActionDialog.class.getName());
    }

    private void importTracks(ArrayList<CachedSong> playlists) {
        // Adds every selected track to each picked playlist asynchronously; the callback only
        // reacts to a Boolean, showing a success or error toast, and ignores any other result.
        RealmDao.getInstance().addTracksToCollectionsAsync(selectedTracks, playlists, new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                if (o instanceof Boolean) {
                    if ((boolean) o) {
                        Toast.makeText(LocalPlaylistDetailActivity.this, getString(R.string.track_imported_successfully), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(LocalPlaylistDetailActivity.this, getString(R.string.track_imported_error), Toast.LENGTH_SHORT).show();
                    }
                    if (actionMode != null)
                        actionMode.finish();
                }
            }
        });
    }

    /**
     * Three states: both flags false disables rename and delete; hasSelection alone enables both;
     * multipleSelected disables rename and leaves delete as it was. Callers with two selected
     * tracks first pass (true, false) to enable both, then (true, true), so delete stays enabled
     * and rename is greyed.
     */
    private void updateActionButtons(boolean hasSelection, boolean multipleSelected) {
        if (multipleSelected) {
            renameMenuItem.setEnabled(false);
            renameMenuItem.setIcon(R.drawable.ic_rename_disable);
        } else {
            if (hasSelection) {
                renameMenuItem.setEnabled(true);
                renameMenuItem.setIcon(R.drawable.ic_rename);
                deleteMenuItem.setEnabled(true);
                deleteMenuItem.setIcon(R.drawable.ic_delete);
            } else {
                renameMenuItem.setEnabled(false);
                renameMenuItem.setIcon(R.drawable.ic_rename_disable);
                deleteMenuItem.setEnabled(false);
                deleteMenuItem.setIcon(R.drawable.ic_delete_disable);
            }
        }
    }

    private void showTrackDetails(CachedPlaylist item) {
        EditTrackFragment fragment = new EditTrackFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("OBJECT_MODEL", item);
        fragment.setArguments(bundle);
        fragment.show(getSupportFragmentManager(), EditTrackFragment.class.getName());
    }

    /**
     * Does nothing until onCreateOptionsMenu has set editMenuItem, since resultsListener can fire
     * before the menu exists.
     */
    private void updateEditButton(boolean enabled) {
        if (enabled) {
            if (editMenuItem == null) return;
            editMenuItem.setIcon(R.drawable.ic_edit);
            editMenuItem.setEnabled(true);
        } else {
            if (editMenuItem == null) return;
            editMenuItem.setIcon(R.drawable.ic_edit_disable);
            editMenuItem.setEnabled(false);
        }
    }

    private TextView toolbarTitle;

    /**
     * Adapter positions are one ahead of the tracks list, so position 1 plays tracks index 0;
     * nothing is queued without a network connection.
     */
    private void playTrack(int position) {
        if (DeviceInfo.getInstance(MCApplication.getInstance()).isNetworkAvailable()) {
            // The old queue is read before playQueueNamed replaces it, so the now-playing screen
            // opens only when nothing was queued before.
            ArrayList<CachedPlaylist> oldPlayList = PlayerFacade.getQueueTracks();
            PlayerFacade.playQueueNamed(tracks, position - 1, playlist.getTitle());
            if (oldPlayList.size() == 0)
                PlayerFacade.openNowPlaying(this);
            if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                Log.i("AdsDebug", "ADS_PLAY_SONG_KEY | LocalPlaylistDetailActivity");
                // An interstitial is shown with code 2 unless the ad config is ad-free.
                MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(2);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Couldn't load music. Please check your Internet connection and try again.", Toast.LENGTH_LONG).show();
        }
    }

    private void toggleTrackSelection(int position) {
        // Position 1 maps to tracks index 0; the call does nothing without an action mode, so a
        // long press while no mode exists selects nothing.
        CachedPlaylist track = tracks.get(position - 1);
        if (track == null || actionMode == null) return;

        // Membership is by contains, so pressing the same track twice removes it again.
        if (selectedTracks.contains(track)) {
            selectedTracks.remove(track);
        } else {
            selectedTracks.add(track);
        }

        // One selected track enables rename and delete; three selected enables both and then
        // disables rename; zero disables both and calls finish on the mode.
        if (selectedTracks.size() > 0) {
            actionMode.setTitle(getString(R.string.selected, selectedTracks.size()));
            updateActionButtons(true, false);
            if (selectedTracks.size() > 1) {
                updateActionButtons(true, true);
            }
        } else {
            updateActionButtons(false, false);
            actionMode.finish();
        }

        adapter.setSelectedTracks(selectedTracks);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mini player is refreshed only when a track is current.
        if (PlayerFacade.getCurrentTrack() != null)
            playbackController.refresh();

        // The tracker is rebuilt if it is missing, and the screen is tracked on every resume, not
        // only on creation.
        if (analyticsTracker == null)
            analyticsTracker = new AnalyticsTracker(this);

        analyticsTracker.trackScreen(this);
    }

    private void openAddToPlaylist(int requestCode) {
        Intent intent = new Intent(this, AddToPlaylistActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 is handled; the picked playlists are read only on RESULT_OK.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                ArrayList<CachedSong> playlists = data.getParcelableArrayListExtra("LIST_PLAYLIST");
                importTracks(playlists);
            }
            // The selection is replaced for any result, cancel included, so a track queued by
            // action 20 does not linger; the list already handed to importTracks is a separate
            // object and is not changed by this.
            selectedTracks = new ArrayList<>();
        }
    }

    /**
     * Nulling actionMode lets the next long press or edit tap start a new mode; the adapter gets
     * its own empty list instead of selectedTracks.
     */
    private void resetActionMode() {
        actionMode = null;
        selectionMode = false;
        selectedTracks = new ArrayList<>();
        adapter.setSelectedTracks(new ArrayList<>());
    }

    private void loadTracks() {
        // The listener is attached to the live results before they are turned into the tracks
        // list, which the adapter and click handlers index and resultsListener keeps in step by
        // hand.
        trackResults = RealmDao.getInstance().getTracksByPlaylistId(playlist.getId());
        trackResults.addChangeListener(resultsListener);
        tracks = FormatUtils.copyPlaylists(trackResults);
    }

    /**
     * Appends every track to selectedTracks; the select-all handler clears it first, then the same
     * button rules as toggleTrackSelection apply and the item icon switches to unselect.
     */
    private void selectAllTracks() {
        for (int i = 0; i < tracks.size(); i++) {
            CachedPlaylist track = tracks.get(i);
            selectedTracks.add(track);
        }
        if (selectedTracks.size() > 0) {
            actionMode.setTitle(getString(R.string.selected, selectedTracks.size()));
            updateActionButtons(true, false);
            if (selectedTracks.size() > 1) {
                updateActionButtons(true, true);
            }
        } else {
            updateActionButtons(false, false);
            actionMode.finish();
        }

        adapter.setSelectedTracks(selectedTracks);
        selectAllMenuItem.setIcon(R.drawable.ic_unselect);

    }

    /* realm */
    private RealmResults<CachedPlaylist> trackResults = null;
    private ArrayList<CachedPlaylist> tracks = new ArrayList<>();
    private ArrayList<CachedPlaylist> selectedTracks = new ArrayList<>();
    private OrderedRealmCollectionChangeListener<RealmResults<CachedPlaylist>> resultsListener = new OrderedRealmCollectionChangeListener<RealmResults<CachedPlaylist>>() {
        @Override
        public void onChange(RealmResults<CachedPlaylist> results, OrderedCollectionChangeSet changeSet) {
            // With a null changeSet only the edit button is updated; otherwise the first matching
            // branch wins, and when both a and b are non-empty it is handled as an update, not a
            // delete.
            if (changeSet != null) {
                if (changeSet.getDeletions().length > 0 && changeSet.getInsertions().length > 0) { // update
                    Toast.makeText(getApplicationContext(), getString(R.string.track_updated_successfully), Toast.LENGTH_SHORT).show();

                    //remove old Data
                    int[] deletions = changeSet.getDeletions();
                    for (int i = deletions.length - 1; i >= 0; i--) {
                        // Deleted rows are removed by their old index, last first, before the
                        // list is handed back to the adapter.
                        tracks.remove(deletions[i]);
                    }
                    adapter.setTracks(tracks);

                    // A moved row may be reported as any of the rows it passed: each inserted row
                    // of the results is put at its new index in tracks, and each changed row is
                    // replaced.
                    for (int id : changeSet.getInsertions()) {
                        tracks.add(id, results.get(id));
                        adapter.notifyItemChanged(id);
                    }
                    for (int id : changeSet.getChanges()) tracks.set(id, results.get(id));
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                } else if (changeSet.getDeletions().length > 0) { // delete
                    Toast.makeText(getApplicationContext(), getString(R.string.track_deleted_successfully), Toast.LENGTH_SHORT).show();

                    //remove old Data
                    for (CachedPlaylist track : selectedTracks) {
                        tracks.remove(track);
                    }
                    adapter.setTracks(tracks);

                    if (actionMode != null) {
                        actionMode.finish();
                    }
                } else if (changeSet.getChanges().length > 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.track_updated_successfully), Toast.LENGTH_SHORT).show();

                    int id = changeSet.getChangeRanges()[0].startIndex;
                    tracks.set(id, results.get(id));
                    adapter.notifyItemChanged(id);
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
            }
            // The edit item is enabled exactly when the query holds at least one track.
            if (results.size() > 0) {
                updateEditButton(true);
            } else {
                updateEditButton(false);
            }
        }
    };

    /**
     * While true, a tap on a row does not open the action sheet and an adapter long press toggles
     * selection instead of playing.
     */
    private boolean selectionMode = false;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_local_playlist_deatil);
        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        playbackController.attach(miniPlayerView);

        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            playlist = bundle.getParcelable("OBJECT_MODEL");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        // Throws when the intent carried no OBJECT_MODEL extra, since playlist is then still null.
        toolbarTitle.setText(playlist.getTitle());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back); // set drawable icon
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        // The realm is opened before loadTracks and closed in onDestroy; the adapter is built
        // afterwards so it receives the loaded tracks list.
        realm = Realm.getDefaultInstance();
        loadTracks();
        adapter = new PlaylistDetailAdapter(getApplicationContext(), playlist, tracks, new ItemClickListener() {
            @Override
            public void onMoreClick(int position) {
                if (!selectionMode) {
                    // A tap opens the action sheet for tracks index position minus one, only
                    // outside selection mode.
                    showTrackMenu(tracks.get(position - 1));
                }
            }

            @Override
            public void onRowClick(int position) {
                if (selectionMode) {
                    // In selection mode an empty list is ignored; outside it the long press starts
                    // playback from that row.
                    if (tracks == null || tracks.size() <= 0) return;
                    toggleTrackSelection(position);
                }else {
                    playTrack(position);
                }
            }
        });

        recyclerView = findViewById(R.id.rvPlaylistDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
                // A long press on a non-empty list starts selection mode, creates the action mode
                // when none exists and selects the pressed row unless it is the header.
                if (!selectionMode) {
                    if (tracks != null && tracks.size() > 0) {
                        selectionMode = true;
                        if (actionMode == null) {
                            actionMode = startSupportActionMode(actionModeCallback);
                            if (position > 0) toggleTrackSelection(position);
                        }
                    }
                }
                selectionMode = true;
            }
        }));

        // show ads
        if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
            // Only the banner is attached here; playTrack and shuffle show the interstitial.
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(this);
        }
        analyticsTracker = new AnalyticsTracker(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.local_playlist_detail, menu);
        editMenuItem = menu.findItem(R.id.editMode);
        // The edit item is set from the tracks already loaded, because resultsListener may have
        // run before editMenuItem existed.
        if (tracks.size() > 0) {
            updateEditButton(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Remove the listener.
        trackResults.removeChangeListener(resultsListener);
        if (!realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.editMode:
                // Each tap flips selectionMode; an action mode is started only when turning it on
                // with none active, and turning it off leaves an existing mode as it is.
                selectionMode = !selectionMode;
                if (selectionMode && actionMode == null) {
                    actionMode = startSupportActionMode(actionModeCallback);
                }
                return true;
            case R.id.shuffleMode:
                ArrayList<CachedPlaylist> oldPlayList = PlayerFacade.getQueueTracks();
                // Shuffled playback starts at index 0 of tracks; the now-playing screen and the
                // interstitial, shown with code 6, follow the same rules as playTrack.
                PlayerFacade.playQueueShuffled(tracks, 0, playlist.getTitle(), true);
                if (oldPlayList.size() == 0)
                    PlayerFacade.openNowPlaying(this);
                if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                    Log.i("AdsDebug", "ADS_SHUFFLE_SONG_KEY | LocalPlaylistDetailActivity");
                    MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(6);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

}
