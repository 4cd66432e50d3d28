/*
 * Lets the user pick one or more playlists and hands them back to the calling activity. onCreate
 * opens a realm, loads collections of type 1 from RealmDao and passes those results to
 * AddToPlaylistAdapter. Selection callbacks add or remove entries in selectedPlaylists and enable
 * the done menu item only while that list is non-empty. Done puts the selection into the result
 * intent under LIST_PLAYLIST and finishes. A change listener on the results shows the
 * playlist-created toast when the change set's insertions array is non-empty, and onDestroy removes that
 * listener before closing the realm.
 */
package com.syrenix.soundcloud.screens.playlist.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.screens.playlist.adapter.AddToPlaylistAdapter;
import com.syrenix.soundcloud.screens.search.listener.PlaylistSelectionListener;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.OrderedCollectionChangeSet;
import io.realm.OrderedRealmCollectionChangeListener;

import java.util.ArrayList;

public class AddToPlaylistActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private AddToPlaylistAdapter adapter;
    /**
     * Kept as a field so onDestroy detaches resultsListener from the same object that
     * loadPlaylists attached it to.
     */
    private RealmResults<CachedSong> playlistResults;
    private RelativeLayout createPlaylistView;
    private AnalyticsTracker analyticsTracker;
    /**
     * Obtained in onCreate before loadPlaylists runs; closed in onDestroy after the listener has
     * been removed.
     */
    private Realm realm;

    private MenuItem doneMenuItem;
    /**
     * add does not check for an existing entry, and remove deletes one occurrence.
     */
    private ArrayList<CachedSong> selectedPlaylists = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_to_playlist);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.add_to_playlist));

        android.support.v7.app.ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        // Must come before the adapter is built, because loadPlaylists fills playlistResults,
        // which the adapter constructor receives.
        realm = Realm.getDefaultInstance();
        loadPlaylists();

        adapter = new AddToPlaylistAdapter(playlistResults, getApplicationContext(), new PlaylistSelectionListener() {
            @Override
            public void onPlaylistChecked(boolean selected, CachedSong playlist) {
                if(selected){
                    selectedPlaylists.add(playlist);
                }else{
                    if(selectedPlaylists.contains(playlist)){
                        selectedPlaylists.remove(playlist);
                    }
                }
                // The done item changes state only when the selection starts or stops being empty:
                // the first selection enables it, and removing the last one disables it.
                // doneMenuItem is read directly here, so this relies on the options menu having
                // been created before the first selection arrives.
                if(selectedPlaylists.size() > 0){
                    if(doneMenuItem.isEnabled()){
                        return;
                    } else {
                        setDoneEnabled(true);
                    }
                }else{
                    if(doneMenuItem.isEnabled()){
                        setDoneEnabled(false);
                    }else{
                        return;
                    }
                }
            }
        });

        createPlaylistView = findViewById(R.id.rlCreatePlaylist);
        createPlaylistView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreatePlaylistDialog();
            }
        });

        recyclerView = findViewById(R.id.rvAddToPlaylist);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        if(!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()){
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(this);
        }

        // Also recreated in onResume if missing, so trackScreen always has an instance.
        analyticsTracker = new AnalyticsTracker(this);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_add_to, menu);

        // Stays null until the menu is inflated; setDoneEnabled checks for that, but the selection
        // callback does not.
        doneMenuItem = menu.findItem(R.id.doneMode);

        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed before the close; the close is skipped when realm.isClosed() returns
        // true.
        playlistResults.removeChangeListener(resultsListener);
        if(!realm.isClosed()){
            realm.close();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's home arrow acts the same as back.
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.doneMode:
                returnSelectedPlaylists();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(analyticsTracker == null){
            analyticsTracker = new AnalyticsTracker(this);
        }
        analyticsTracker.trackScreen(this);
    }

    /**
     * Does nothing while the menu has not been created; otherwise it sets the item's enabled state
     * to the argument.
     */
    private void setDoneEnabled(boolean enabled){
        if(enabled){
            if(doneMenuItem == null){
                return;
            }else{
                doneMenuItem.setEnabled(true);
            }
        }else{
            if(doneMenuItem == null){
                return;
            }else{
                doneMenuItem.setEnabled(false);
            }
        }
    }

    private void loadPlaylists(){

        // Type 1 chooses which collections are listed; the listener is attached at once, so later
        // changes to these results trigger it.
        playlistResults = RealmDao.getInstance().getCollectionsByType(1);
        playlistResults.addChangeListener(resultsListener);
    }

    /**
     * Field initialisers run when the activity object is constructed, before onCreate, so this is
     * non-null when loadPlaylists attaches it. A null change set or an empty insertions array shows
     * nothing.
     */
    private OrderedRealmCollectionChangeListener<RealmResults<CachedSong>> resultsListener = new OrderedRealmCollectionChangeListener<RealmResults<CachedSong>>() {
            @Override
            public void onChange(RealmResults<CachedSong> playlists, OrderedCollectionChangeSet changeSet) {
                if(changeSet != null && changeSet.getInsertions().length > 0){
                    Toast.makeText(getApplicationContext(), getString(R.string.playlist_created_successfully), Toast.LENGTH_SHORT).show();
                }
            }
    };

    private void showCreatePlaylistDialog(){

        CreatePlaylistDialog dialog = new CreatePlaylistDialog();
        dialog.show(getSupportFragmentManager(), CreatePlaylistDialog.class.getName());

    }

    /**
     * Returns the selected CachedSong objects as a parcelable list with RESULT_OK and closes the
     * screen; the list is empty if nothing is selected.
     */
    private void returnSelectedPlaylists(){
        Intent returnIntent = new Intent();
        returnIntent.putParcelableArrayListExtra("LIST_PLAYLIST", selectedPlaylists);
        setResult(RESULT_OK, returnIntent);
        finish();
    }
}
