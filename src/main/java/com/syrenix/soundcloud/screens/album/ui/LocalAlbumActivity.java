/*
 * Lists the user's saved albums from the RealmDao playlist query in a RecyclerView and lets the
 * user act on them. A tap opens an options sheet whose import and share choices come back through
 * itemActionListener. A long press starts a selection mode backed by an ActionMode, whose menu
 * renames one selected album or deletes the selected ones after a confirmation dialog. The query
 * results (albums) are watched by albumsChangeListener, which shows update and delete toasts and
 * keeps the edit menu item in step. The listenerRegistered flag pairs each add with one remove
 * across onCreate, onResume, onPause and onDestroy.
 */
package com.syrenix.soundcloud.screens.album.ui;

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
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.lib.recyclerview.MCLinearLayoutManager;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerItemClickListener;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.actionsheet.dialog.AlbumOptionsDialog;
import com.syrenix.soundcloud.screens.actionsheet.dialog.ConfirmDeleteDialog;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.screens.album.adapter.AlbumListAdapter;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;

import java.util.ArrayList;

public class LocalAlbumActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RecyclerView recyclerView;
    /**
     * Obtained in onCreate from Realm.getDefaultInstance() and closed in onDestroy only when
     * isClosed() returns false.
     */
    private Realm realm;
    private AlbumListAdapter adapter;
    private MenuItem editMenuItem, renameMenuItem, deleteMenuItem;
    private ActionMode actionMode;
    /**
     * Elapsed-realtime stamp of the last options sheet that was shown, used by showOptionsDialog
     * to drop repeated taps.
     */
    private long lastClickTime = 0;
    /**
     * Live query result from getAllPlaylists; null until observeAlbums runs in onCreate, and
     * adapter positions index straight into it.
     */
    private RealmResults<CachedTrack> albums = null;
    /**
     * Albums picked while the action mode is open; clearSelection swaps in a fresh list rather
     * than emptying this one.
     */
    private ArrayList<CachedTrack> selectedAlbums = new ArrayList<>();
    private AnalyticsTracker analyticsTracker;

    //region Processor action when click on an item menu in dialog
    private TrackActionListener itemActionListener = new TrackActionListener() {
        @Override
        public void onAction(int action, Object object) {
            // Only CachedTrack payloads are handled; any other object is ignored for every action.
            if (!(object instanceof CachedTrack)) return;
            CachedTrack album = (CachedTrack) object;
            switch (action) {
                case 41: { // unfollow: delete the album
                    // A new CachedTrack built from the chosen one is handed to deletePlaylistAsync, and
                    // its callback reports the outcome as a Boolean.
                    CachedTrack albumCopy = new CachedTrack(album);
                    RealmDao.getInstance().deletePlaylistAsync(albumCopy, new RealmChangeListener() {
                        @Override
                        public void onChange(Object o) {
                            // True reloads the adapter from albums and false shows the import
                            // error; a non-Boolean result does neither, but finish() on an open
                            // action mode runs in every case.
                            if (o instanceof Boolean) {
                                if ((boolean) o) adapter.updateData(albums);
                                else
                                    Toast.makeText(LocalAlbumActivity.this, getString(R.string.album_imported_error), Toast.LENGTH_SHORT).show();
                            }
                            if (actionMode != null) actionMode.finish();
                        }
                    });
                }
                break;
                case 42: { // share the album
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject, getString(R.string.album_1s)));
                    // The share body is filled from the album's title, author, link and the app
                    // name, and the chooser lets the user pick the target app.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body, album.getTitle(), album.getSubtitle(), album.getPermalinkUrl(), getString(R.string.app_name)));
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                }
                break;
            }
        }
    };

    private void showOptionsDialog(CachedTrack album) {
        // Example: a sheet shown at 5000 ms makes a tap at 5600 ms return here (600 < 1000); the
        // stamp is updated only when a sheet is shown, so the next tap accepted is at 6000 ms or
        // later.
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        AlbumOptionsDialog dialog = new AlbumOptionsDialog();
        Bundle bundle = new Bundle();
        // The album travels under "OBJECT_MODEL", the same key used by the rename dialog and both
        // detail screens.
        bundle.putParcelable("OBJECT_MODEL", album);
        dialog.setArguments(bundle);
        dialog.setListener(itemActionListener);
        dialog.show(getSupportFragmentManager(), AlbumOptionsDialog.class.getName());
    }
    //endregion

    private void updateMenuItems(boolean selected, boolean multiMode) {
        // Multi mode disables only rename and leaves delete as it was. toggleSelection therefore
        // calls (true, false) first and then (true, true): with two selected, the first call
        // enables both items and the second disables rename again, so delete stays enabled.
        if (multiMode) {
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

    private void showRenameDialog(CachedTrack album) {
        RenameAlbumDialog dialog = new RenameAlbumDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("OBJECT_MODEL", album);
        dialog.setArguments(bundle);
        dialog.show(getSupportFragmentManager(), RenameAlbumDialog.class.getName());
    }

    /**
     * editMenuItem is null until onCreateOptionsMenu runs, and the change listener can call this
     * before then, so both branches return early in that case.
     */
    private void setEditItemEnabled(boolean enabled) {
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

    private void openAlbum(int position) {
        // Type 1 opens the local detail screen; any other type opens the online one, with the
        // album passed in both cases.
        CachedTrack album = albums.get(position);
        // type 1 is an album stored locally
        if (album.getType() == 1) {
            Intent intent = new Intent(getApplicationContext(), LocalAlbumDetailActivity.class);
            intent.putExtra("OBJECT_MODEL", album);
            startActivity(intent);
        } else {
            Intent intent = new Intent(getApplicationContext(), OnlineAlbumDetailActivity.class);
            intent.putExtra("OBJECT_MODEL", album);
            startActivity(intent);
        }
    }

    //region Multi-selecting items
    private boolean inSelectionMode = false;

    private void toggleSelection(int position) {
        CachedTrack album = albums.get(position);
        // Does nothing outside an action mode, so selection changes only ever happen while one is
        // open.
        if (album == null || actionMode == null) return;
        if (selectedAlbums.contains(album)) {
            selectedAlbums.remove(album);
        } else {
            selectedAlbums.add(album);
        }
        // The count is formatted into R.string.selected and passed to setTitle(). An empty
        // selection disables rename and delete and calls finish() on the action mode.
        if (selectedAlbums.size() > 0) {
            actionMode.setTitle(getString(R.string.selected, selectedAlbums.size()));
            updateMenuItems(true, false);
            if (selectedAlbums.size() > 1) {
                updateMenuItems(true, true);
            }
        } else {
            updateMenuItems(false, false);
            actionMode.finish();
        }
        adapter.setSelectedAlbums(selectedAlbums);
    }

    /**
     * Resets all selection state; it runs from the callback's onDestroyActionMode method, and
     * the adapter is handed an empty list.
     */
    private void clearSelection() {
        actionMode = null;
        inSelectionMode = false;
        this.selectedAlbums = new ArrayList<CachedTrack>();
        adapter.setSelectedAlbums(new ArrayList<CachedTrack>());
    }

    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // updateMenuItems dereferences renameMenuItem and deleteMenuItem without a null check,
            // so they must be assigned here before any toggle happens.
            mode.getMenuInflater().inflate(R.menu.local_album_action_mode, menu);
            renameMenuItem = menu.findItem(R.id.rename_album);
            deleteMenuItem = menu.findItem(R.id.delete_album);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.rename_album: {
                    // Rename acts only on exactly one selection; with more, the tap is consumed
                    // and does nothing.
                    if (selectedAlbums.size() == 1) showRenameDialog(selectedAlbums.get(0));
                    return true;
                }
                case R.id.delete_album: {
                    if (selectedAlbums.size() > 0) {
                        ConfirmDeleteDialog dialog = new ConfirmDeleteDialog();
                        Bundle bundle = new Bundle();
                        // Type 3 and the count go to the dialog. Its listener deletes only when
                        // the reply is action 2 with the Integer 3, and the result then shows up
                        // through albumsChangeListener's delete toast.
                        bundle.putInt("DIALOG_TYPE", 3);
                        bundle.putInt("DIALOG_COUNT", selectedAlbums.size());
                        dialog.setArguments(bundle);
                        dialog.setListener(new TrackActionListener() {
                            @Override
                            public void onAction(int action, Object object) {
                                // delete only when the dialog of type 3 answers with action 2
                                if (object instanceof Integer && (int) object == 3
                                        && action == 2) {
                                    RealmDao.getInstance().deletePlaylists(selectedAlbums);
                                }
                            }
                        });
                        dialog.show(getSupportFragmentManager(), ConfirmDeleteDialog.class.getName());
                    }
                    return true;
                }
            }
            // Menu ids other than rename and delete are reported as unhandled.
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            clearSelection();
        }
    };
    //endregion

    //region Observing realm
    private boolean listenerRegistered = false;
    private String title = "";
    private OrderedRealmCollectionChangeListener<RealmResults<CachedTrack>> albumsChangeListener = new OrderedRealmCollectionChangeListener<RealmResults<CachedTrack>>() {
        @Override
        public void onChange(RealmResults<CachedTrack> albumResults, OrderedCollectionChangeSet changeSet) {
            // A null change set skips both toasts and only updates the edit item. Non-empty change
            // ranges show the update toast, and non-empty deletion ranges show the delete toast;
            // each also calls finish() on an open action mode.
            if (changeSet != null) {
                if (changeSet.getChangeRanges().length > 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.album_updated_successfully), Toast.LENGTH_SHORT).show();
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
                if (changeSet.getDeletionRanges().length > 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.album_deleted_successfully), Toast.LENGTH_SHORT).show();
                    if (actionMode != null) {
                        actionMode.finish();
                    }
                }
            }
            // The edit item stays enabled exactly while the query has at least one album.
            if (albumResults.size() > 0) {
                setEditItemEnabled(true);
            } else setEditItemEnabled(false);
        }
    };

    private void observeAlbums() {
        // Re-runs the query each time, but the listener is attached only if the flag says it is
        // not already registered.
        albums = RealmDao.getInstance().getAllPlaylists();
        if (!listenerRegistered) {
            albums.addChangeListener(albumsChangeListener);
            listenerRegistered = true;
        }
    }
    //endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_local_album);

        // The mini player view is bound to this activity and attached to playbackController, which
        // onResume refreshes.
        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        playbackController.attach(miniPlayerView);

        Bundle extras = getIntent().getExtras();
        // Without extras the title stays "", so the toolbar shows an empty title.
        if (extras != null) title = extras.getString("TITLE_ACTIVITY");

        //setup toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        //setup realm
        realm = Realm.getDefaultInstance();
        //setup playlist adapter
        observeAlbums();
        adapter = new AlbumListAdapter(albums, getApplicationContext(), new ItemClickListener() {
            @Override
            public void onMoreClick(int position) {
                // Outside selection mode a tap opens the options sheet; inside it, taps are
                // ignored.
                if (!inSelectionMode) showOptionsDialog(albums.get(position));
            }

            @Override
            public void onRowClick(int position) {
                // In selection mode this toggles the pressed row; otherwise it opens the album's
                // detail screen.
                if (inSelectionMode) toggleSelection(position);
                else openAlbum(position);
            }
        });
        recyclerView = findViewById(R.id.rvAlbum);
        recyclerView.setLayoutManager(new MCLinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(LocalAlbumActivity.this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }

            @Override
            public void onItemLongClick(View view, int position) {
                // Enters selection mode only when there are albums and no action mode yet, and
                // selects the pressed row as the first entry.
                if (!inSelectionMode) {
                    if (albums != null && albums.size() > 0) {
                        inSelectionMode = true;
                        if (actionMode == null) {
                            actionMode = startSupportActionMode(actionModeCallback);
                            toggleSelection(position);
                        }
                    }
                }
            }
        }));

        // Attaches the banner unless the app is pro.
        if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro())
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(LocalAlbumActivity.this);

        analyticsTracker = new AnalyticsTracker(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.local_album, menu);
        editMenuItem = menu.findItem(R.id.editMode);
        // With no albums, the edit item keeps whatever state the menu resource gives it.
        if (albums.size() > 0) setEditItemEnabled(true);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener only if onPause has not already done so, and the flag is cleared to
        // match.
        if (listenerRegistered) {
            albums.removeChangeListener(albumsChangeListener);
            listenerRegistered = false;
        }
        if (!realm.isClosed()) realm.close();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.editMode:
                // Turning selection mode on opens an action mode if none exists; turning it off
                // leaves any existing actionMode as it is.
                inSelectionMode = !inSelectionMode;
                if (inSelectionMode) {
                    if (actionMode == null) actionMode = startSupportActionMode(actionModeCallback);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The listener is detached while paused, and onResume attaches it again. The flag keeps
        // the adds and removes paired, so the listener is never attached twice.
        if (albums != null && albumsChangeListener != null && listenerRegistered) {
            albums.removeChangeListener(albumsChangeListener);
            listenerRegistered = false;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The mini player is refreshed only when a track is current.
        if (PlayerFacade.getCurrentTrack() != null) playbackController.refresh();
        if (albums != null && albumsChangeListener != null && !listenerRegistered) {
            albums.addChangeListener(albumsChangeListener);
            listenerRegistered = true;
        }
        // The tracker is recreated if missing, and the screen is tracked on every resume.
        if (analyticsTracker == null) analyticsTracker = new AnalyticsTracker(this);
        analyticsTracker.trackScreen(this);
    }
}
