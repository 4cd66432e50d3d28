/*
 * Shows the stored tracks linked to one album, which arrives through the OBJECT_MODEL extra, and
 * lets the user play them, shuffle them, or select some to rename or remove from the album. A
 * Realm async query feeds the track list, and its change listener reacts to deletions and updates
 * with a toast, refreshes the adapter and closes the selection action mode. Selection starts from
 * the edit menu item, which opens a contextual action mode. Row taps then toggle tracks in
 * selectedTracks instead of playing them, and ending the action mode resets all selection state.
 * The adapter's first row is a header, so row positions run one ahead of indices in tracks.
 */
package com.syrenix.soundcloud.screens.album.ui;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerItemClickListener;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.screens.actionsheet.dialog.ConfirmDeleteDialog;
import com.syrenix.soundcloud.screens.album.adapter.AlbumDetailAdapter;
import com.syrenix.soundcloud.screens.track.ui.EditTrackFragment;
import com.syrenix.soundcloud.util.FormatUtils;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;

import java.util.ArrayList;

/**
 * miniPlayerView and playbackController are used below but not declared here, so they come from
 * BaseActivity.
 */
public class LocalAlbumDetailActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView titleView;

    private RecyclerView recyclerView;
    /**
     * Opened in onCreate and closed in onDestroy; the async query and its listener depend on it
     * staying open in between.
     */
    private Realm realm;

    /**
     * Non-null only while the contextual action mode is shown: it is set by the editMode item and
     * nulled again in clearSelection.
     */
    private ActionMode actionMode;

    /**
     * Stays null until onCreateOptionsMenu runs, which is why setEditItemEnabled checks it before
     * each use.
     */
    private MenuItem editMenuItem;
    private MenuItem renameMenuItem;
    private MenuItem deleteMenuItem;

    /**
     * The album's id selects its tracks in loadTracks, and its title labels the toolbar and names
     * the play queues.
     */
    private CachedTrack album;
    private AlbumDetailAdapter adapter;

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {

            // The rename and delete items are kept in fields so that updateMenuItems can enable or
            // disable them as the selection changes.
            mode.getMenuInflater().inflate(R.menu.local_album_detail_action_mode, menu);
            renameMenuItem = menu.findItem(R.id.rename_track);
            deleteMenuItem = menu.findItem(R.id.delete_track);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the action menu was not changed.
            return false;
        }


        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            int id = item.getItemId();
            switch (id) {

                case R.id.rename_track:

                    // Rename acts only when exactly one track is selected; with none or several,
                    // the click is still consumed but nothing happens.
                    if (selectedTracks.size() == 1) {

                        CachedPlaylist selectedTrackToEdit = selectedTracks.get(0);
                        showRenameDialog(selectedTrackToEdit);
                    }

                    return true;

                case R.id.delete_track:

                    if (selectedTracks.size() > 0) {

                        final ConfirmDeleteDialog deleteDialog = new ConfirmDeleteDialog();

                        Bundle bundle = new Bundle();

                        // The dialog is given type 1 and the number of tracks it is asked to
                        // delete.
                        bundle.putInt("DIALOG_TYPE", 1);
                        bundle.putInt("DIALOG_COUNT", selectedTracks.size());

                        deleteDialog.setArguments(bundle);

                        deleteDialog.setListener(new TrackActionListener() {

                            @Override
                            public void onAction(int actionType, Object object) {

                                // Removal runs only when the dialog reports the Integer 1 together
                                // with action type 2; any other callback is ignored.
                                // selectedTracks is read when the callback fires, not when the
                                // dialog opens.
                                if (object instanceof Integer && (Integer)object == 1) {

                                    if (actionType == 2) {

                                        // Removal goes through the database, so the visible list
                                        // changes only when resultsListener later sees the
                                        // deletion ranges.
                                        RealmDao.getInstance().removeTracksFromPlaylist(selectedTracks, album);
                                    }
                                }
                            }
                        });

                        deleteDialog.show(getSupportFragmentManager(), ConfirmDeleteDialog.class.getName());
                    }

                    return true;

                default:
                    break;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {

            // Runs whenever the action mode ends, whether through finish() or the back button, so
            // selection is reset in one place.
            clearSelection();
        }
    };

    /**
     * Kept in a field so that onDestroy can detach resultsListener from it.
     */
    private RealmResults<CachedPlaylist> results = null;
    /**
     * This is the list the adapter shows and the player queues. Adapter row p maps to tracks.get(p
     * - 1).
     */
    private ArrayList<CachedPlaylist> tracks = new ArrayList<>();
    private ArrayList<CachedPlaylist> selectedTracks = new ArrayList<>();

    // Change listener for the album's track results
    private OrderedRealmCollectionChangeListener<RealmResults<CachedPlaylist>> resultsListener = new OrderedRealmCollectionChangeListener<RealmResults<CachedPlaylist>>() {

        @Override
        public void onChange(RealmResults<CachedPlaylist> trackResults, OrderedCollectionChangeSet changeSet) {

            // With no change set there is no toast and the action mode stays open; only the edit
            // item state below is updated.
            if (changeSet != null) {

                if (changeSet.getDeletionRanges().length > 0) {

                    Toast.makeText(getApplicationContext(), getString(R.string.track_deleted_successfully), Toast.LENGTH_SHORT).show();

                    // The local list is pruned of the current selection by equality, not by the
                    // change set's index ranges.
                    for (CachedPlaylist track : selectedTracks) {

                        tracks.remove(track);
                    }

                    adapter.setTracks(tracks);

                    if (actionMode != null) {

                        // finish() leads to onDestroyActionMode, which clears the selection and
                        // leaves selection mode.
                        actionMode.finish();
                    }

                } else if (changeSet.getChangeRanges().length > 0) {

                    Toast.makeText(getApplicationContext(), getString(R.string.track_updated_successfully), Toast.LENGTH_SHORT).show();

                    if (actionMode != null) {

                        actionMode.finish();
                    }
                }
            }

            // The edit item is usable only while the album has at least one track, for example
            // disabled after its last track is removed.
            if (trackResults.size() > 0) {

                setEditItemEnabled(true);

            } else {

                setEditItemEnabled(false);
            }
        }
    };

    /**
     * Decides whether a row tap toggles selection or starts playback.
     */
    private boolean selectionMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album_deatil);

        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        playbackController.attach(miniPlayerView);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // The launching intent must carry the album, because album is dereferenced below
            // without a null check.
            album = bundle.getParcelable("OBJECT_MODEL");
        }

        toolbar = findViewById(R.id.toolbar);

        // Setup toolbar
        setSupportActionBar(toolbar);

        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(album.getTitle());

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {

            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        // Realm instance
        realm = Realm.getDefaultInstance();

        // Get tracks
        loadTracks();

        // Create adapter with tracks data
        adapter = new AlbumDetailAdapter(getApplicationContext(), album, tracks);

        recyclerView = findViewById(R.id.rvAlbumDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // Setup touch listener
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {

                // Exclude album header
                if (position > 0) {

                    // Select item
                    if (selectionMode) {

                        toggleTrackSelection(position);

                        // Play selected track
                    } else {

                        // Outside selection mode a tap plays the album from the tapped track.
                        playTrack(position);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.local_album_detail, menu);
        editMenuItem = menu.findItem(R.id.editMode);

        // Check to enable edit item button
        if (tracks.size() > 0) {

            setEditItemEnabled(true);
        }

        return true;
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (results != null) {

            // The listener is detached before the Realm is closed so it is not left on results of
            // a closed instance.
            results.removeChangeListener(resultsListener);
        }

        if (! realm.isClosed()){

            realm.close();
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        switch (id) {

            case android.R.id.home:

                onBackPressed();
                return true;

            case R.id.shuffleMode:

                // Start shuffle play this album
                PlayerFacade.openNowPlaying(this);
                // The shuffled queue holds every track in tracks and starts from index 0.
                PlayerFacade.playQueueShuffled(tracks, 0, album.getTitle(), true);
                return true;

            case R.id.editMode:

                // Toggle mode
                selectionMode = ! selectionMode;

                // Open multiple selection options menu
                if (selectionMode && actionMode == null) {

                    // The action mode is started only when none is open, so repeated taps cannot
                    // stack modes.
                    actionMode = startSupportActionMode(actionModeCallback);
                }

                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {

        super.onResume();

        // The mini player is refreshed only when the player has a current track.
        if (PlayerFacade.getCurrentTrack() != null) {

            playbackController.refresh();
        }
    }

    //--------------------------------------------------------------------

    private void playTrack(int position) {

        // Shifts past the header row: tapping row 1 queues from tracks index 0.
        PlayerFacade.playQueueNamed(tracks, position - 1, album.getTitle());
        PlayerFacade.openNowPlaying(this);
    }

    private void showRenameDialog(CachedPlaylist track) {

        EditTrackFragment editTrackFragment = new EditTrackFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable("OBJECT_MODEL", track);

        editTrackFragment.setArguments(bundle);
        editTrackFragment.show(getSupportFragmentManager(), EditTrackFragment.class.getName());
    }

    private void toggleTrackSelection(int position) {

        // Row 4 maps to tracks.get(3).
        CachedPlaylist selectedTrack = tracks.get(position - 1);

        if (selectedTrack == null) {

            return;
        }

        // The selection changes only while the action mode exists. In selection mode without one,
        // a tap has no effect.
        if (actionMode != null) {

            if (selectedTracks.contains(selectedTrack)) {

                selectedTracks.remove(selectedTrack);

            } else {

                selectedTracks.add(selectedTrack);
            }

            if (selectedTracks.size() > 0) {

                actionMode.setTitle(getString(R.string.selected, selectedTracks.size()));
                // Two steps: the first call enables rename and delete, and the second, for more
                // than one selection, disables rename only. With 3 selected, for example, rename
                // is off and delete is on.
                updateMenuItems(true, false);

                if (selectedTracks.size() > 1) {

                    updateMenuItems(true, true);
                }

            } else {

                // An empty selection disables both items and closes the mode, which in turn runs
                // clearSelection.
                updateMenuItems(false, false);
                actionMode.finish();
            }

            adapter.setSelectedTracks(selectedTracks);
        }
    }

    private void updateMenuItems(boolean selected, boolean multiSelect) {

        // The multi-select branch changes only rename, so delete keeps its state from the previous
        // call.
        if (multiSelect) {

            renameMenuItem.setEnabled(false);
            renameMenuItem.setIcon(R.drawable.ic_rename_disable);

        } else {

            if (selected) {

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

    private void setEditItemEnabled(boolean enabled) {

        if (enabled) {

            if (editMenuItem == null) {

                return;
            }

            editMenuItem.setIcon(R.drawable.ic_edit);
            editMenuItem.setEnabled(true);

        } else {

            if (editMenuItem == null) {

                return;
            }

            editMenuItem.setIcon(R.drawable.ic_edit_disable);
            editMenuItem.setEnabled(false);
        }
    }

    private void clearSelection() {

        actionMode = null;
        selectionMode = false;
        // A fresh list replaces the selection rather than clearing the existing one in place.
        selectedTracks = new ArrayList<>();
        adapter.setSelectedTracks(new ArrayList<CachedPlaylist>());
    }

    private void loadTracks() {

        // The album's tracks are the stored tracks linked to it; the listener follows their changes.
        results = realm.where(CachedPlaylist.class).equalTo("tracks.id", album.getId()).findAllAsync();
        // findAllAsync returns at once, and resultsListener is called when the query finishes and
        // on every later change to matching rows.
        results.addChangeListener(resultsListener);
        // tracks is reassigned here, before the adapter is built in onCreate, so the adapter and
        // the player queues get this list.
        tracks = FormatUtils.copyPlaylists(results);
    }
}
