/*
 * Lists every locally stored track from RealmDao.getAllTracks. Tapping a row plays it, the row's
 * more-button opens a per-track options sheet, and a contextual action mode lets the user select
 * several rows to add to playlists, rename, delete or select all. tracks is a live RealmResults
 * shared by the adapter, playback and selection code, and realmChangeListener watches it to switch
 * toolbar icons, report deletions or updates, and end the action mode. Selection state lives in
 * actionMode, inActionMode, allSelected and selectedTracks, and exitActionMode resets all of it
 * whenever the mode is destroyed. Playlist picking goes through AddToPlaylistActivity, whose
 * result comes back to onActivityResult under request code 1 or 2.
 */
package com.syrenix.soundcloud.screens.track.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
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
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.screens.actionsheet.dialog.ConfirmDeleteDialog;
import com.syrenix.soundcloud.screens.actionsheet.dialog.TrackActionDialog;
import com.syrenix.soundcloud.screens.playlist.ui.AddToPlaylistActivity;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;
import com.syrenix.soundcloud.screens.track.adapter.SearchTrackAdapter;
import com.syrenix.soundcloud.util.DeviceInfo;
import com.syrenix.soundcloud.util.FormatUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;

import java.util.ArrayList;

public class LocalTrackActivity extends BaseActivity {
    private TextView titleView;
    private Toolbar toolbar;
    /**
     * Assigned in loadTracks during onCreate. onCreateOptionsMenu, onStart, onStop and onDestroy
     * dereference it without a null check, so it must be loaded before any of them run.
     */
    private RealmResults<CachedPlaylist> tracks = null;
    private SearchTrackAdapter trackAdapter;
    private RecyclerView recyclerView;
    private android.support.v7.view.ActionMode actionMode;
    /**
     * Holds rows chosen in action mode, or the single copied model queued by the options sheet.
     * exitActionMode and onActivityResult swap in a new list instead of clearing this one.
     */
    private ArrayList<CachedPlaylist> selectedTracks = new ArrayList<>();
    private MenuItem shuffleItem;
    private MenuItem editItem;
    private Realm realm;

    /**
     * Time in elapsedRealtime milliseconds of the last accepted options-sheet open. It starts at 0
     * so the first click passes.
     */
    private long lastClickTime = 0;
    private AnalyticsTracker analyticsTracker;

    /**
     * Receives the options-sheet choice and ignores any data that is not a CachedPlaylist.
     */
    private TrackActionListener dialogCallback = new TrackActionListener() {
        @Override
        public void onAction(int action, Object data) {
            if (!(data instanceof CachedPlaylist)) {
                return;
            }
            final CachedPlaylist model = (CachedPlaylist) data;
            switch (action) {
                case 1:
                    Toast.makeText(LocalTrackActivity.this, getString(R.string.func_next_version), Toast.LENGTH_SHORT).show();
                    break;
                case 20:
                    // Appends a copy of the model and opens the picker with request code 2.
                    // onActivityResult then hands it to importTracks and replaces the list.
                    selectedTracks.add(new CachedPlaylist(model));
                    startAddToPlaylist(2);
                    break;
                case 5:
                    // The delete runs on a copy. On success the adapter is given the same live
                    // results again. On failure the error string is shown.
                    CachedPlaylist trackCopy = new CachedPlaylist(model);
                    RealmDao.getInstance().deleteTrackAsync(trackCopy, new RealmChangeListener() {
                        @Override
                        public void onChange(Object data) {
                            if (data instanceof Boolean) {
                                if ((Boolean) data) {
                                    trackAdapter.updateData(tracks);
                                } else {
                                    Toast.makeText(LocalTrackActivity.this, getString(R.string.track_imported_error), Toast.LENGTH_SHORT).show();
                                }
                            }

                            // Finishing the mode goes through onDestroyActionMode, which calls
                            // exitActionMode.
                            if (actionMode != null) {
                                actionMode.finish();
                            }
                        }
                    });
                    break;
                case 21:
                    // Builds a plain-text share chooser whose body is filled from the title,
                    // artist, permalink and app name.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("text/plain");
                    shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject, getString(R.string.track_1s)));
                    String shareBody = getString(R.string.share_body, model.getTitle(), model.getArtist(), model.getPermalinkUrl(),
                            getString(R.string.app_name));
                    shareIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                    startActivity(Intent.createChooser(shareIntent, "Share via"));
                default:
                    break;
            }
        }
    };

    /**
     * Set before or while a mode starts, from a long press or the edit menu. While true, row taps
     * toggle selection and the more-button is ignored.
     */
    private boolean inActionMode = false;
    private android.support.v7.view.ActionMode.Callback actionModeCallback = new android.support.v7.view.ActionMode.Callback() {

        // Called when the action mode is created; startActionMode() was called
        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.local_track_action_mode, menu);
            // The items are kept in fields so that updateMenuItems and the select-all toggle can
            // change their enabled state and icons while the mode is open.
            addToPlaylistItem = menu.findItem(R.id.add_to_playlist);

            renameItem = menu.findItem(R.id.rename_track);
            deleteItem = menu.findItem(R.id.delete_track);
            selectAllItem = menu.findItem(R.id.selectall);
            return true;
        }

        // Called each time the action mode is shown. Always called after onCreateActionMode, but
        // may be called multiple times if the mode is invalidated.
        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Nothing is changed here, so false tells the framework the menu needs no update.
            return false; // Return false if nothing is done
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.add_to_playlist:
                    addSelectedToPlaylist();
                    return true;
                case R.id.rename_track:
                    if (selectedTracks.size() > 0) {
                        // Only the first selected track is renamed. With two or more selected,
                        // updateMenuItems has already disabled this item.
                        CachedPlaylist model = selectedTracks.get(0);
                        showEditTrackDialog(model);
                    }
                    return true;
                case R.id.delete_track:
                    if (selectedTracks.size() > 0) {
                        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt("DIALOG_TYPE", 1);
                        bundle.putInt("DIALOG_COUNT", selectedTracks.size());
                        dialog.setArguments(bundle);
                        dialog.setListener(new TrackActionListener() {
                            @Override
                            public void onAction(int action, Object data) {
                                if (data instanceof Integer) {
                                    if ((Integer) data == 1) {
                                        // Deletion runs only when the dialog reports action 2
                                        // together with data 1. Any other answer leaves the
                                        // selection as it is. The outcome is reported by
                                        // realmChangeListener, which shows a message and finishes
                                        // the mode.
                                        if (action == 2) {
                                            RealmDao.getInstance().deleteTracks(selectedTracks);
                                        }
                                    }
                                }
                            }
                        });
                        dialog.show(getSupportFragmentManager(), ConfirmDeleteDialog.class.getName());
                    }

                    return true;

                case R.id.selectall:
                    // allSelected toggles between select-all and clear-all. exitActionMode resets
                    // it, so a new mode starts in the select-all branch.
                    if (!allSelected)
                    {
                        // Clearing first matters because selectAll appends every row. Without it,
                        // one row already selected out of three would give four entries.
                        selectedTracks.clear();
                        selectAll();
                        allSelected = true;
                    }
                    else
                    {
                        selectAllItem.setIcon(R.drawable.ic_select_all);
                        selectedTracks.clear();
                        // This branch keeps the mode open with nothing selected, unlike
                        // toggleSelection, which finishes the mode once its list empties.
                        actionMode.setTitle("");
                        updateMenuItems(false, false);
                        trackAdapter.setSelectedTracks(selectedTracks);
                        allSelected = false;
                    }
                    return true;

                default:
                    return false;
            }
        }

        // Called when the user exits the action mode
        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // Every actionMode.finish() call in this class also ends up here, so the state reset
            // is kept in one place.
            exitActionMode();
        }
    };

    private void showTrackOptions(CachedPlaylist model)
    {
        // Clicks less than 1000 ms after the last accepted one are dropped. If a click at 5000 is
        // accepted, one at 5600 (600 ms later) is ignored and one at 6100 is accepted.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000){
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        TrackActionDialog dialog = new TrackActionDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("OBJECT_MODEL", model);
        dialog.setArguments(bundle);
        dialog.setListener(dialogCallback);
        dialog.show(getSupportFragmentManager(), TrackActionDialog.class.getName());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 2 comes from startAddToPlaylist, which the options sheet uses. The chosen
        // playlists arrive as CachedSong items under "LIST_PLAYLIST".
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<CachedSong> playlists = data.getParcelableArrayListExtra("LIST_PLAYLIST");

                importTracks(playlists);
            }
            // This runs on cancel as well, so the queued copy cannot leak into a later action
            // mode. Assigning a new list leaves the one already passed to importTracks untouched.
            selectedTracks = new ArrayList<>();

        } else if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                final ArrayList<CachedSong> playlists = data.getParcelableArrayListExtra("LIST_PLAYLIST");

                // Request code 1 comes from the action mode. The copy constructor builds separate
                // objects, so the async add does not share the selection list that exitActionMode
                // replaces.
                ArrayList<CachedPlaylist> trackCopies = new ArrayList<>();
                for (CachedPlaylist model : selectedTracks) {
                    trackCopies.add(new CachedPlaylist(model));
                }
                RealmDao.getInstance().addTracksToCollectionsAsync(trackCopies, playlists, new RealmChangeListener() {
                    @Override
                    public void onChange(Object data) {
                        if (data instanceof Boolean) {
                            Boolean addResult = (Boolean) data;

                            String message;
                            if (addResult) {
                                message = getString(R.string.track_imported_successfully);
                            } else {
                                message = getString(R.string.track_imported_error);
                            }

                            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                // The mode ends right after the async call is queued, not in its callback, so the
                // selection clears before the add has finished.
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_track);

        // Bind player control
        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        // Attaching the mini player lets onResume refresh it later.
        playbackController.attach(miniPlayerView);

        // Set actionbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Set title
        titleView = findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.tracks));

        // Set back button
        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        // The Realm instance opened here is closed in onDestroy. loadTracks must run before the
        // adapter is built, because the adapter receives tracks.
        realm = Realm.getDefaultInstance();
        loadTracks();
        trackAdapter = new SearchTrackAdapter(tracks, getApplicationContext(), new ItemClickListener() {
            @Override
            public void onMoreClick(int position) {
                // The options sheet is unavailable while selecting.
                if (!inActionMode)
                    showTrackOptions(tracks.get(position));
                return;
            }

            @Override
            public void onRowClick(int position) {
                if (!inActionMode) {
                    playTrackAt(position);
                } else {
                    // In action mode a tap toggles that row instead of starting playback.
                    if (tracks != null && tracks.size() > 0) {
                        toggleSelection(position);
                    }
                }
            }
        });

        recyclerView = findViewById(R.id.rvTrack);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(trackAdapter);
        // Only long presses are handled here, since plain taps reach the adapter's
        // ItemClickListener. A long press outside action mode starts the mode and selects the
        // pressed row.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {}

            @Override
            public void onItemLongClick(View view, int position) {
                if (!inActionMode) {
                    if (tracks != null && tracks.size() > 0) {
                        inActionMode = true;

                        // The row is toggled only when this press creates the mode.
                        if (actionMode == null) {
                            actionMode = startSupportActionMode(actionModeCallback);
                            toggleSelection(position);
                        }
                    }

                    inActionMode = true;
                }
            }
        }));

        // The banner is attached only for non-pro users.
        if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro())
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(this);

        analyticsTracker = new AnalyticsTracker(this);
    }

    /**
     * The cases apply in priority order. multipleSelect only disables rename and leaves the other
     * items as they were. That is why callers first pass (true, false) and then (true, true) when
     * more than one track is selected.
     */
    private void updateMenuItems(boolean selected, boolean multipleSelect) {
        if (multipleSelect) {
            renameItem.setEnabled(false);
            renameItem.setIcon(R.drawable.ic_rename_disable);
        } else if (selected) {
            addToPlaylistItem.setEnabled(true);
            addToPlaylistItem.setIcon(R.drawable.ic_add_to_playlist);
            renameItem.setEnabled(true);
            renameItem.setIcon(R.drawable.ic_rename);
            deleteItem.setEnabled(true);
            deleteItem.setIcon(R.drawable.ic_delete);
        } else {
            addToPlaylistItem.setEnabled(false);
            addToPlaylistItem.setIcon(R.drawable.ic_add_to_playlist_disable);
            renameItem.setEnabled(false);
            renameItem.setIcon(R.drawable.ic_rename_disable);
            deleteItem.setEnabled(false);
            deleteItem.setIcon(R.drawable.ic_delete_disable);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.local_track, menu);

        editItem = menu.findItem(R.id.editMode);
        shuffleItem = menu.findItem(R.id.shuffleMode);
        // Edit and shuffle are enabled only when tracks already exist. Otherwise the icons from
        // the menu resource stay until realmChangeListener calls updateToolbarIcons.
        if (tracks.size() > 0) {
            updateToolbarIcons(true);
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the Realm instance is closed.
        tracks.removeChangeListener(realmChangeListener);

        if (!realm.isClosed()) {
            realm.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == android.R.id.home) {
            this.onBackPressed();
            return true;
        } else if (itemId == R.id.editMode) {

            // The edit button flips the flag, and a new mode starts only when entering and no mode
            // is open yet.
            inActionMode = !inActionMode;
            if (inActionMode && actionMode == null) {
                actionMode = startSupportActionMode(actionModeCallback);
            }

            return true;
        } else if (itemId == R.id.shuffleMode) {

            // do shuffle!
            ArrayList<CachedPlaylist> queue = PlayerFacade.getQueueTracks();
            PlayerFacade.playQueueShuffled(FormatUtils.copyPlaylists(tracks), 0,
                    getString(R.string.tracks), true);
            if (queue.size() == 0) {
                PlayerFacade.openNowPlaying(this);
            }
            if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                Log.i("JDOE", "ADS_SHUFFLE_SONG_KEY | LocalTrackActivity");
                MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(6);
            }

            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The mini player is refreshed only when something is loaded in the player.
        if (PlayerFacade.getCurrentTrack() != null)
            playbackController.refresh();

        if (analyticsTracker == null)
            analyticsTracker = new AnalyticsTracker(this);

        analyticsTracker.trackScreen(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Together with onStop, this ties change notifications to the time the screen is visible.
        // loadTracks also adds the listener once in onCreate.
        tracks.addChangeListener(realmChangeListener);
    }

    @Override
    protected void onStop() {
        super.onStop();

        tracks.removeChangeListener(realmChangeListener);
    }

    private void updateToolbarIcons(boolean hasTracks) {
        if (hasTracks) {
            if (editItem != null) {
                editItem.setIcon(R.drawable.ic_edit);
                editItem.setEnabled(true);
            }

            if (shuffleItem != null) {
                shuffleItem.setIcon(R.drawable.ic_shuffle_on);
                shuffleItem.setEnabled(true);
            }

        } else {

            if (editItem != null) {
                editItem.setIcon(R.drawable.ic_edit_disable);
                editItem.setEnabled(false);
            }

            if (shuffleItem != null) {
                shuffleItem.setIcon(R.drawable.ic_shuffle_off);
                shuffleItem.setEnabled(false);
            }
        }
    }

    /**
     * Does nothing when changeSet is null, not even the toolbar update. Otherwise the toolbar
     * icons follow whether any tracks remain.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<CachedPlaylist>> realmChangeListener = new OrderedRealmCollectionChangeListener<RealmResults<CachedPlaylist>>() {
        @Override
        public void onChange(RealmResults<CachedPlaylist> cachedPlaylists, OrderedCollectionChangeSet changeSet) {
            // Update track list
            if (changeSet != null) {
                if (cachedPlaylists.size() > 0) {
                    updateToolbarIcons(true);
                } else {
                    updateToolbarIcons(false);
                }

                // A change set with both deletion and insertion ranges is reported as an update,
                // not a deletion.
                boolean isDeleted = changeSet.getDeletionRanges().length > 0;
                boolean isRenamed = changeSet.getInsertionRanges().length > 0;

                if (isDeleted && isRenamed) {
                    Toast.makeText(getApplicationContext(), getString(R.string.track_updated_successfully), Toast.LENGTH_SHORT).show();

                    if (actionMode != null)
                        actionMode.finish();
                } else if (isDeleted) {
                    Toast.makeText(getApplicationContext(), getString(R.string.track_deleted_successfully), Toast.LENGTH_SHORT).show();

                    if (actionMode != null)
                        actionMode.finish();
                } else if (changeSet.getChangeRanges().length > 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.track_updated_successfully), Toast.LENGTH_SHORT).show();
                    if (actionMode != null)
                        actionMode.finish();
                } else {
                    return;
                }
            }
        }
    };

    private void loadTracks() {
        // The adapter, selection and playback code all read this same live collection, so list
        // changes show up without reloading.
        tracks = RealmDao.getInstance().getAllTracks();

        tracks.addChangeListener(realmChangeListener);
    }

    private void toggleSelection(int position) {
        // Selection is tracked by list membership through contains and remove on the row object.
        CachedPlaylist track = tracks.get(position);
        if (track != null && actionMode != null) {

            if (selectedTracks.contains(track)) {
                selectedTracks.remove(track);
            } else {
                selectedTracks.add(track);
            }

            // The title shows the count. With three selected, the items are enabled first and then
            // rename is disabled.
            if (selectedTracks.size() > 0) {
                actionMode.setTitle(getString(R.string.selected, selectedTracks.size()));
                updateMenuItems(true, false);
                if (selectedTracks.size() > 1)
                    updateMenuItems(true, true);
            } else {
                // Exit the action mode
                updateMenuItems(false, false);
                // Deselecting the last row ends the mode.
                actionMode.finish();
            }

            trackAdapter.setSelectedTracks(selectedTracks);
        }
    }

    private void exitActionMode() {
        // Resetting allSelected makes the next select-all press select every row. The adapter gets
        // a fresh empty list to clear its highlights.
        actionMode = null;
        inActionMode = false;
        allSelected = false;
        selectedTracks = new ArrayList<>();
        trackAdapter.setSelectedTracks(new ArrayList<CachedPlaylist>());
    }

    /**
     * The result comes back to onActivityResult with the given request code. The options sheet
     * passes 2.
     */
    private void startAddToPlaylist(int requestCode) {
        Intent addToPlaylist = new Intent(LocalTrackActivity.this, AddToPlaylistActivity.class);
        startActivityForResult(addToPlaylist, requestCode);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void playTrackAt(int position) {
        // Playback needs a network connection. Otherwise only a message is shown.
        if (DeviceInfo.getInstance(MCApplication.getInstance()).isNetworkAvailable()) {
            ArrayList<CachedPlaylist> queue = PlayerFacade.getQueueTracks();
            PlayerFacade.playQueueNamed(FormatUtils.copyPlaylists(tracks), position,
                    getString(R.string.tracks));

            if (queue.size() == 0) {
                PlayerFacade.openNowPlaying(this);
            }

            if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                Log.i("JDOE", "ADS_PLAY_SONG_KEY | LocalTrackActivity");
                MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(2);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Couldn't load music. Please check your Internet connection and try again.", Toast.LENGTH_LONG).show();
        }
    }

    private boolean allSelected;

    private MenuItem addToPlaylistItem;
    private MenuItem renameItem;
    private MenuItem deleteItem;
    private MenuItem selectAllItem;

    //---------------------------------------------------------------------------------------------
    // Select All
    //---------------------------------------------------------------------------------------------

    private void selectAll()
    {
        // Appends every current row. The caller clears the list first.
        for (int i = 0; i < tracks.size(); i++)
        {
            CachedPlaylist track = tracks.get(i);
            selectedTracks.add(track);
        }

        if (selectedTracks.size() > 0) {
            actionMode.setTitle(getString(R.string.selected, selectedTracks.size()));
            updateMenuItems(true, false);
            if (selectedTracks.size() > 1)
                updateMenuItems(true, true);
        } else {
            // Exit the action mode
            updateMenuItems(false, false);
            actionMode.finish();
        }
        trackAdapter.setSelectedTracks(selectedTracks);
        // The icon changes so that the next press clears the selection.
        selectAllItem.setIcon(R.drawable.ic_unselect);
    }

    //---------------------------------------------------------------------------------------------
    // Add Selected Track to Playlist
    //---------------------------------------------------------------------------------------------

    private void addSelectedToPlaylist() {
        // Request code 1 makes onActivityResult add copies of the current selection.
        Intent addToPlaylist = new Intent(getApplicationContext(), AddToPlaylistActivity.class);
        startActivityForResult(addToPlaylist, 1);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    //---------------------------------------------------------------------------------------------
    // Rename
    //---------------------------------------------------------------------------------------------

    private void showEditTrackDialog(final CachedPlaylist item) {
        EditTrackFragment dialog = new EditTrackFragment();
        Bundle bundle = new Bundle();
        // The key matches the one EditTrackFragment reads. The saved edit reaches this list
        // through realmChangeListener.
        bundle.putParcelable("OBJECT_MODEL", item);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), EditTrackFragment.class.getName());
    }

    //---------------------------------------------------------------------------------------------
    // Import Tracks
    //---------------------------------------------------------------------------------------------

    private void importTracks(ArrayList<CachedSong> playlists) {

        // Passes the field itself, which holds the copy queued by the options sheet.
        // onActivityResult then assigns a new list, so this reference stays unchanged.
        RealmDao.getInstance().addTracksToCollectionsAsync(selectedTracks, playlists, new RealmChangeListener() {
            @Override
            public void onChange(Object data) {
                if (data instanceof Boolean) {
                    Boolean addResult = (Boolean) data;

                    String message;
                    if (addResult) {
                        message = getString(R.string.track_imported_successfully);
                    } else {
                        message = getString(R.string.track_imported_error);
                    }

                    Toast.makeText(LocalTrackActivity.this, message, Toast.LENGTH_SHORT).show();
                }

                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        });
    }
}
