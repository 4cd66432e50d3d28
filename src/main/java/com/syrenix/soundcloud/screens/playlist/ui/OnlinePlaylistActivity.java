/*
 * Shows a list of playlists passed in by the launching Intent and lets the user either open one in
 * a detail screen or, in edit mode, select several and follow them through RealmDao. onCreate
 * reads the title and list from the extras, builds the adapter and attaches a click listener that
 * sends each tap to toggleSelection or openPlaylistDetail depending on editMode. The edit menu
 * item flips editMode and, when none exists, creates actionMode from actionModeCallback. The
 * callback inflates the follow item, runs the follow request, and on its last method calls
 * resetActionMode, which clears editMode and the selection the adapter shares.
 */
package com.syrenix.soundcloud.screens.playlist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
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
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerItemClickListener;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.playlist.adapter.PlaylistListAdapter;

import io.realm.RealmChangeListener;

import java.util.ArrayList;

public class OnlinePlaylistActivity extends BaseActivity {
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private RecyclerView playlistRecyclerView;
    private PlaylistListAdapter playlistAdapter;

    /**
     * Replaced by the LIST_PLAYLIST extra in onCreate; the adapter and both click paths index into
     * this same list by position.
     */
    private ArrayList<CachedSong> playlists = new ArrayList<>();
    /**
     * Membership uses contains and remove, so CachedSong equality decides duplicates; the list is
     * reassigned on reset, which is why the adapter is handed it again after every toggle.
     */
    private ArrayList<CachedSong> selectedPlaylists = new ArrayList<>();

    private MenuItem followItem;
    private MenuItem editModeItem;
    /**
     * While true, taps select rows instead of opening the detail screen.
     */
    private boolean editMode = false;
    private String title = "";

    private AnalyticsTracker analyticsTracker;

    /**
     * Unlike updateEditState, this has no null check: followItem is assigned only when
     * actionModeCallback inflates its menu, so callers must run after that.
     */
    private void updateFollowState(boolean enabled) {
        if (!enabled) {
            followItem.setEnabled(false);
            followItem.setIcon(R.drawable.ic_follow_playlist_disable);
        } else {
            followItem.setEnabled(true);
            followItem.setIcon(R.drawable.ic_follow_playlist);
        }
    }

    /**
     * editModeItem stays null until onCreateOptionsMenu runs, so either branch is a no-op before
     * then.
     */
    private void updateEditState(boolean enabled) {
        if (enabled) {
            if (editModeItem == null) return;
            editModeItem.setIcon(R.drawable.ic_edit);
            editModeItem.setEnabled(true);
        } else {
            if (editModeItem == null) return;
            editModeItem.setIcon(R.drawable.ic_edit_disable);
            editModeItem.setEnabled(false);
        }
    }

    // Open activity page detail
    private void openPlaylistDetail(int position) {
        // The tapped CachedSong travels as a parcelable extra under OBJECT_MODEL.
        Intent intent = new Intent(getApplicationContext(), OnlinePlaylistDetailActivity.class);
        final CachedSong playlist = playlists.get(position);
        intent.putExtra("OBJECT_MODEL", playlist);
        startActivity(intent);
    }

    private android.support.v7.view.ActionMode actionMode;
    /**
     * onCreateActionMode inflates the action menu and captures followItem, onPrepareActionMode
     * reports no change, onActionItemClicked handles the follow item, and onDestroyActionMode
     * resets the edit state.
     */
    private android.support.v7.view.ActionMode.Callback actionModeCallback = new android.support.v7.view.ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            // Inflate a menu resource providing context menu items
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.online_playlist_action_mode, menu);
            // Captured here so toggleSelection can enable or disable following as the selection
            // count changes.
            followItem = menu.findItem(R.id.follow_playlist);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(android.support.v7.view.ActionMode mode, Menu menu) {
            return false;
        }

        // Follow the selected playlists, then close the action mode
        @Override
        public boolean onActionItemClicked(android.support.v7.view.ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.follow_playlist:
                    // With nothing selected the tap does nothing; otherwise RealmDao receives the
                    // live selectedPlaylists list.
                    if (selectedPlaylists.size() > 0) {
                        RealmDao.getInstance().saveCollectionsAsync(selectedPlaylists, new RealmChangeListener() {
                            @Override
                            public void onChange(Object o) {
                                // Only a Boolean result shows a toast, true for success and false
                                // for error; any other value shows none, but actionMode.finish() is
                                // still called whenever actionMode is set.
                                if (o instanceof Boolean) {
                                    if ((Boolean) o) {
                                        Toast.makeText(getApplicationContext(), getString(R.string.playlist_imported_successfully), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(getApplicationContext(), getString(R.string.playlist_imported_error), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                if (actionMode != null) {
                                    actionMode.finish();
                                }
                            }
                        });
                    }
                    break;
            }

            // Always false, whichever item was tapped.
            return false;
        }

        @Override
        public void onDestroyActionMode(android.support.v7.view.ActionMode mode) {
            // Whenever this fires, edit mode and the selection are cleared through
            // resetActionMode.
            resetActionMode();
        }
    };

    /**
     * Tapping row 2 twice adds it and then removes it; with three rows selected the title becomes
     * the selected string formatted with 3. When the count falls to zero, following is disabled
     * and actionMode.finish() is called.
     */
    private void toggleSelection(int position) {
        CachedSong playlist = playlists.get(position);
        if (playlist == null) return;

        // Taps that arrive before actionMode exists are ignored, so no selection is kept without
        // it.
        if (actionMode == null) return;

        if (selectedPlaylists.contains(playlist)) {
            selectedPlaylists.remove(playlist);
        } else {
            selectedPlaylists.add(playlist);
        }

        if (selectedPlaylists.size() > 0) {
            actionMode.setTitle(getString(R.string.selected, selectedPlaylists.size()));
            updateFollowState(true);
        } else {
            updateFollowState(false);
            actionMode.finish();
        }

        // Passes the same list so the adapter can mark the selected rows.
        playlistAdapter.setSelectedPlaylists(selectedPlaylists);
    }

    private void resetActionMode() {
        actionMode = null;
        editMode = false;
        // A new list is assigned rather than clearing the old one, and the adapter gets its own
        // empty list.
        selectedPlaylists = new ArrayList<>();
        playlistAdapter.setSelectedPlaylists(new ArrayList<CachedSong>());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_online_playlist);
        // The mini player view is bound to this activity and handed to playbackController so
        // playback controls appear on this screen.
        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        playbackController.attach(miniPlayerView);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Without extras, title stays empty and playlists stays the empty list set at
            // declaration.
            title = extras.getString("TITLE_ACTIVITY");
            playlists = extras.getParcelableArrayList("LIST_PLAYLIST");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(title);

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        // The adapter is built with the same playlists reference the click handlers use.
        playlistAdapter = new PlaylistListAdapter(this, playlists);
        playlistRecyclerView = findViewById(R.id.rvOnlinePlaylist);
        playlistRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        playlistRecyclerView.setAdapter(playlistAdapter);
        playlistRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, playlistRecyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // On an empty list every tap is ignored.
                if (playlists.size() > 0) {
                    if (editMode) {
                        toggleSelection(position);
                    } else {
                        openPlaylistDetail(position);
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        }));

        // The banner is attached only while the app is not pro.
        if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(this);
        }

        // onResume recreates this if it is null before tracking the screen.
        analyticsTracker = new AnalyticsTracker(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.online_playlist, menu);
        editModeItem = menu.findItem(R.id.editMode);
        // The edit item is enabled only when there are playlists; otherwise it keeps the state set
        // in the menu resource.
        if (playlists.size() > 0) {
            updateEditState(true);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case R.id.editMode:
                // A second press turns editMode off but leaves actionMode as it is; a new one is
                // created only when none exists.
                editMode = !editMode;
                if (editMode && actionMode == null) {
                    actionMode = startSupportActionMode(actionModeCallback);
                }
                return true;
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The player view is refreshed only while PlayerFacade reports a current track.
        if (PlayerFacade.getCurrentTrack() != null) {
            playbackController.refresh();
        }

        if (analyticsTracker == null)
            analyticsTracker = new AnalyticsTracker(this);
        analyticsTracker.trackScreen(this);
    }
}
