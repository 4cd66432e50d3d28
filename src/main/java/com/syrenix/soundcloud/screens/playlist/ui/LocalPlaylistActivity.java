/*
 * Lists the user's saved playlists from the Realm database and offers adding, renaming, deleting
 * and sharing them. onCreate fetches the live playlists query through subscribePlaylists and
 * builds the adapter on that same results object. Two click paths are wired: the adapter's own
 * item callbacks, and a RecyclerItemClickListener whose long press enters selection mode. The
 * playlists results are shared by the menu code, the click handlers and toggleSelection, while
 * listenerRegistered tracks whether playlistsListener is currently handed to them across onStart,
 * onStop and onDestroy. Deletes and renames go through RealmDao and dialogs, and playlistsListener
 * reacts to the resulting changes with toasts and menu state.
 */
package com.syrenix.soundcloud.screens.playlist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.ActionBar;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.lib.recyclerview.MCLinearLayoutManager;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerItemClickListener;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.actionsheet.dialog.ConfirmDeleteDialog;
import com.syrenix.soundcloud.screens.actionsheet.dialog.PlaylistOptionsDialog;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.screens.playlist.adapter.LocalPlaylistAdapter;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;

import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.RealmChangeListener;

import java.util.ArrayList;

public class LocalPlaylistActivity extends BaseActivity {

    private Toolbar toolbar;
    private TextView toolbarTitle;

    private Realm realm;
    private LocalPlaylistAdapter adapter;
    private RecyclerView recyclerView;
    private MenuItem editMenuItem,renameMenuItem, deleteMenuItem;
    private ActionMode actionMode;
    /**
     * Elapsed-realtime milliseconds of the last options dialog that was opened; showOptionsDialog
     * ignores taps that come within 1000 ms of it.
     */
    private long lastClickTime = 0;
    /**
     * Stays null until subscribePlaylists runs in onCreate; onCreateOptionsMenu reads its size
     * without a null check, so it depends on onCreate running first.
     */
    private RealmResults<CachedSong> playlists = null;
    /**
     * The playlists picked in selection mode. clearSelection replaces this list with a new one
     * instead of emptying it.
     */
    private ArrayList<CachedSong> selectedPlaylists = new ArrayList<>();
    /**
     * Stays empty when the intent has no extras; if extras exist but lack the key,
     * Bundle.getString yields null.
     */
    private String title = "";
    private AnalyticsTracker analyticsTracker;

    /**
     * Receives the user's choice from PlaylistOptionsDialog. Payloads that are not CachedSong are
     * ignored, and only action codes 31 and 32 do anything.
     */
    private TrackActionListener optionsListener = new TrackActionListener() {
        @Override
        public void onAction(int action, Object object) {
            if (object instanceof CachedSong) {
                final CachedSong playlist = ((CachedSong) object);
                switch (action) {
                    case 31: {
                        final CachedSong playlistCopy = new CachedSong(playlist);
                        RealmDao.getInstance().deleteCollectionAsync(playlistCopy, new RealmChangeListener() {

                            @Override
                            public void onChange(Object o) {
                                // Only a Boolean result reaches either branch: true hands the
                                // playlists results back to the adapter, and false shows a toast.
                                // In both cases an open action mode gets finish().
                                if (o instanceof Boolean) {
                                    if((Boolean)o){
                                        adapter.updateData(playlists);
                                    }else {
                                        Toast.makeText(LocalPlaylistActivity.this,getString(R.string.playlist_imported_error),Toast.LENGTH_SHORT).show();
                                    }
                                }
                                if (actionMode != null) {
                                    actionMode.finish();
                                }
                            }
                        });
                    }
                    break;
                    // Builds a plain-text ACTION_SEND from string resources plus the playlist's
                    // title, username and URL and the app name, then shows it through a chooser.
                    case 32: {// share
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject, getString(R.string.playlist_1s)));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body, playlist.getTitle(), playlist.getSubtitle(), playlist.getPermalinkUrl(), getString(R.string.app_name)));
                        startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
                        break;
                    }
                }
            }
        }
    };
    /**
     * Inflates the action-mode menu and stores its rename and delete items, which
     * updateActionModeMenu needs; those fields stay null until this runs.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.local_playlist_action_mode, menu);
            renameMenuItem = menu.findItem(R.id.rename_playlist);
            deleteMenuItem = menu.findItem(R.id.delete_playlist);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.rename_playlist:
                    // Rename works only when exactly one playlist is selected; with zero or
                    // several, the tap is consumed and nothing happens.
                    if (selectedPlaylists.size() == 1) {
                        showRenameDialog(selectedPlaylists.get(0));
                    }
                    return true;
                case R.id.delete_playlist:
                    // Delete asks for confirmation first. The bundle carries dialog type 2 and the
                    // count, for example DIALOG_COUNT 3 when three playlists are selected.
                    if (!(selectedPlaylists.size() <= 0)) {
                        ConfirmDeleteDialog confirmDialog = new ConfirmDeleteDialog();
                        Bundle bundle = new Bundle();
                        bundle.putInt("DIALOG_TYPE", 2);
                        bundle.putInt("DIALOG_COUNT", selectedPlaylists.size());
                        confirmDialog.setArguments(bundle);
                        confirmDialog.setListener(new TrackActionListener() {
                            @Override
                            public void onAction(int action, Object object) {
                                // The dialog reports back with an Integer payload. Deletion runs
                                // only when both that payload and the action equal 2.
                                if (object instanceof Integer) {
                                    int type = (int) object;
                                    if (type == 2) {
                                        if (action == 2) {
                                            // Passes the live selectedPlaylists list itself, not a
                                            // copy.
                                            RealmDao.getInstance().deleteCollections(selectedPlaylists);
                                        }
                                    }
                                }
                            }
                        });
                        confirmDialog.show(getSupportFragmentManager(), ConfirmDeleteDialog.class.getName());
                    }
                    return true;
                default:
                    return false;
            }
        }

        // Runs clearSelection, which resets actionMode, the selectionMode flag and the selected
        // list.
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            clearSelection();
        }
    };
    /**
     * Changes what item taps do: while true, long taps toggle selection and plain taps do nothing.
     * The edit menu item flips it, and the recycler's long press sets it.
     */
    private boolean selectionMode = false;
    /**
     * Keeps playlistsListener from being handed to playlists twice, or from being withdrawn when
     * it isn't held; subscribePlaylists, onStart, onStop and onDestroy all check and update it.
     */
    private boolean listenerRegistered = false;
    /**
     * Ignores calls that have a null change set. Otherwise it enables the edit item exactly when
     * results is non-empty and shows at most one toast per change.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<CachedSong>> playlistsListener = new OrderedRealmCollectionChangeListener<RealmResults<CachedSong>>() {

        @Override
        public void onChange(RealmResults<CachedSong> results, OrderedCollectionChangeSet changeSet) {
            if (changeSet != null) {
                if (results.size() > 0) {
                    setEditMenuEnabled(true);
                } else {
                    setEditMenuEnabled(false);
                }
                // The three index arrays are checked in a fixed order and the first non-empty one
                // wins. A change with entries in both deletions and insertions shows only the deleted message.
                if(changeSet.getDeletions().length > 0){
                    Toast.makeText(getApplicationContext(),getString(R.string.playlist_deleted_successfully),Toast.LENGTH_SHORT).show();
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                } else if(changeSet.getInsertions().length > 0){
                    Toast.makeText(getApplicationContext(),getString(R.string.playlist_created_successfully),Toast.LENGTH_SHORT).show();
                } else if(changeSet.getChanges().length > 0){
                    Toast.makeText(getApplicationContext(),getString(R.string.playlist_updated_successfully),Toast.LENGTH_SHORT).show();
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
            }
        }
    };

    private void showOptionsDialog(CachedSong playlist){
        // For example, with lastClickTime at 5000, a tap at 5600 gives 600 < 1000 and is dropped.
        // A tap at 6000 opens the dialog and sets lastClickTime to 6000.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        PlaylistOptionsDialog optionsDialog = new PlaylistOptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("OBJECT_MODEL", playlist);
        optionsDialog.setArguments(bundle);
        optionsDialog.setListener(optionsListener);
        optionsDialog.show(getSupportFragmentManager(), PlaylistOptionsDialog.class.getName());
    }

    /**
     * Three states: with several selected, rename is disabled and delete is left as it was; with
     * one selected, both are enabled; with none, both are disabled. It needs the item fields set
     * by actionModeCallback.
     */
    private void updateActionModeMenu(boolean hasSelection, boolean multipleSelected) {
        if (multipleSelected) {
            renameMenuItem.setEnabled(false);
            renameMenuItem.setIcon(R.drawable.ic_rename_disable);
        } else if (hasSelection) {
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

    /**
     * Reuses CreatePlaylistDialog and passes the playlist under "OBJECT_MODEL";
     * showAddPlaylistDialog opens the same dialog with no arguments.
     */
    private void showRenameDialog(CachedSong playlist) {
        CreatePlaylistDialog renamePlaylistDialog = new CreatePlaylistDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("OBJECT_MODEL", playlist);
        renamePlaylistDialog.setArguments(bundle);
        renamePlaylistDialog.show(getSupportFragmentManager(), CreatePlaylistDialog.class.getName());
    }

    /**
     * Does nothing while editMenuItem is null, that is, before onCreateOptionsMenu has run, even
     * though playlistsListener may call it earlier.
     */
    private void setEditMenuEnabled(boolean enabled) {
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

    /**
     * Type 1 opens the local detail screen and any other type opens the online one. The position
     * must be valid within playlists.
     */
    private void openPlaylistDetail(int position) {
        CachedSong playlist = playlists.get(position);
        Intent intent;
        if (playlist.getType() == 1){
            intent = new Intent(getApplicationContext(), LocalPlaylistDetailActivity.class);
        } else {
            intent = new Intent(getApplicationContext(), OnlinePlaylistDetailActivity.class);
        }
        intent.putExtra("OBJECT_MODEL", playlist);
        startActivity(intent);
    }

    /**
     * Does nothing without an action mode. When two playlists are selected in turn, the first call
     * gives size 1, which sets the title and enables both items; the second gives size 2, which
     * disables rename. Deselecting the last one disables both items and calls finish() on the mode.
     */
    private void toggleSelection(int position) {
        CachedSong playlist = playlists.get(position);
        if (playlist == null) return;
        if (actionMode == null) return;

        if (selectedPlaylists.contains(playlist)) {
            selectedPlaylists.remove(playlist);
        } else {
            selectedPlaylists.add(playlist);
        }
        if (selectedPlaylists.size() > 0) {
            actionMode.setTitle(getString(R.string.selected, selectedPlaylists.size()));
            updateActionModeMenu(true, false);
            if (selectedPlaylists.size() > 1) {
                updateActionModeMenu(true, true);
            }
        } else {
            updateActionModeMenu(false, false);
            actionMode.finish();
        }

        // The adapter is handed the current selection list after every toggle.
        adapter.setSelectedPlaylists(selectedPlaylists);

    }

    /**
     * Leaves selection mode and hands the adapter an empty list.
     */
    private void clearSelection() {
        actionMode = null;
        selectionMode = false;
        selectedPlaylists = new ArrayList<>();
        adapter.setSelectedPlaylists(new ArrayList<CachedSong>());
    }

    /**
     * Fetches the query on each call but hands over the listener only while the flag is false. The
     * onStart that follows onCreate therefore finds the flag already true and skips.
     */
    private void subscribePlaylists() {
        playlists = RealmDao.getInstance().getPlaylists();
        if (!listenerRegistered) {
            playlists.addChangeListener(playlistsListener);
            listenerRegistered = true;
        }
    }

    private void showAddPlaylistDialog() {
        CreatePlaylistDialog createPlaylistDialog = new CreatePlaylistDialog();
        createPlaylistDialog.show(getSupportFragmentManager(), CreatePlaylistDialog.class.getName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_playlist);
        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        playbackController.attach(miniPlayerView);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            title = bundle.getString("TITLE_ACTIVITY");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        ActionBar actionBar = getSupportActionBar();
        if (null != actionBar) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }
        // Opened here and closed in onDestroy; this class does not otherwise read it.
        realm = Realm.getDefaultInstance();
        subscribePlaylists();

        // The adapter starts with the same results instance. A plain tap opens the options dialog
        // only outside selection mode, and a long tap toggles selection in selection mode or opens
        // the detail screen otherwise.
        adapter = new LocalPlaylistAdapter(playlists, getApplicationContext(), new ItemClickListener() {
            @Override
            public void onMoreClick(int pos) {
                if (!selectionMode) {
                    showOptionsDialog(playlists.get(pos));
                }
            }

            @Override
            public void onRowClick(int pos) {
                if (selectionMode) {
                    toggleSelection(pos);
                } else {
                    openPlaylistDetail(pos);
                }
            }
        });

        recyclerView = findViewById(R.id.rvPlaylist);
        recyclerView.setLayoutManager(new MCLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        // Enters selection mode only when not already in it and the list is
                        // non-empty. A new action mode is created only if none exists, and the
                        // pressed row becomes the first selected item.
                        if (!selectionMode && playlists != null && playlists.size() > 0) {
                            selectionMode = true;
                            if (actionMode == null) {
                                actionMode = startSupportActionMode(actionModeCallback);
                                toggleSelection(position);
                            }
                        }
                    }
                }));
        // The banner is attached only while the app is not pro.
        if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(this);
        }
        analyticsTracker = new AnalyticsTracker(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.local_playlist, menu);
        editMenuItem = menu.findItem(R.id.editMode);
        // The edit item is enabled only when playlists exist; otherwise it keeps the state from
        // the menu resource.
        if (playlists.size() > 0) {
            setEditMenuEnabled(true);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Withdraws the listener if it is still held, for example when onStop did not run before
        // this.
        if (listenerRegistered) {
            playlists.removeChangeListener(playlistsListener);
            listenerRegistered = false;
        }
        if (!realm.isClosed()) realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.add_playlist:
                showAddPlaylistDialog();
                return true;
            case R.id.editMode:
                // Entering selection mode creates an action mode if none exists. Leaving it
                // through this item only flips the flag, and any open action mode remains.
                selectionMode = !selectionMode;
                if (selectionMode) {
                    if (actionMode == null) {
                        actionMode = startSupportActionMode(actionModeCallback);
                    }
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PlayerFacade.getCurrentTrack() != null) {
            playbackController.refresh();
        }
        // Recreates the tracker if it is missing, then records the screen on every resume.
        if (analyticsTracker == null)  {
            analyticsTracker = new AnalyticsTracker(this);
        }
        analyticsTracker.trackScreen(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Hands the listener back after onStop released it. The first onStart after onCreate finds
        // the flag already true.
        if (playlists != null && playlistsListener != null && listenerRegistered != true) {
            playlists.addChangeListener(playlistsListener);
            listenerRegistered = true;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clears the flag so that the next onStart hands the listener over again.
        if (playlists != null && playlistsListener != null && listenerRegistered == true) {
            playlists.removeChangeListener(playlistsListener);
            listenerRegistered = false;
        }
    }
}
