/*
 * Shows the tracks of an online playlist passed in under "OBJECT_MODEL", fetches them over the
 * network with Retrofit and RxJava, and lets the user play, shuffle, share, save or add them to
 * local playlists. onCreate picks a loader by playlist type. Either loader fills the shared tracks
 * list, hands it to the adapter and enables the edit menu item. Single taps open a debounced
 * action dialog whose listener dispatches on an action code, while long presses either play a
 * track or enter a selection mode driven by an ActionMode, the selectionMode flag and
 * selectedTracks. Adding to playlists goes through AddToPlaylistActivity and onActivityResult,
 * which passes selectedTracks to RealmDao and then resets it; adapter positions are one higher
 * than list indexes because position 0 is a header.
 */
package com.syrenix.soundcloud.screens.playlist.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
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
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerItemClickListener;
import com.syrenix.soundcloud.network.model.StreamTrack;
import com.syrenix.soundcloud.network.model.Track;
import com.syrenix.soundcloud.network.model.TrackListResponse;
import com.syrenix.soundcloud.network.service.ResolveService;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.actionsheet.dialog.TrackActionDialog;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.screens.playlist.adapter.OnlinePlaylistDetailAdapter;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;
import com.syrenix.soundcloud.util.DeviceInfo;
import com.syrenix.soundcloud.util.FormatUtils;
import com.syrenix.soundcloud.util.ServerAddress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.realm.RealmChangeListener;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

public class OnlinePlaylistDetailActivity extends BaseActivity {
    private Toolbar toolbar;
    /**
     * Playlist model read from the intent; its name titles the toolbar and the play queue, and its
     * type and URL choose which loader runs.
     */
    private CachedSong playlist;
    private RecyclerView recyclerView;
    private OnlinePlaylistDetailAdapter adapter;
    private MenuItem editMenuItem;
    private MenuItem addToPlaylistMenuItem;
    private MenuItem selectAllMenuItem;
    private ActionMode actionMode;
    private boolean allSelected;
    /**
     * Time of the last accepted tap in elapsedRealtime milliseconds; showTrackOptions ignores taps
     * that come within 1000 ms of it.
     */
    private long lastClickTime = 0;
    /**
     * Loaded tracks in display order, where tracks.get(i) sits at adapter position i + 1. Loaders
     * may replace this reference, so each one passes the current list to the adapter.
     */
    private ArrayList<CachedPlaylist> tracks = new ArrayList<>();
    /**
     * Tracks picked in selection mode or from the action dialog. onActivityResult and
     * resetSelectionMode replace it with a new list instead of clearing it.
     */
    private ArrayList<CachedPlaylist> selectedTracks = new ArrayList<>();
    private TextView toolbarTitle;
    private AnalyticsTracker analyticsTracker;
    /**
     * Contextual bar callback: onCreateActionMode inflates its menu and caches the two items that
     * setAddToPlaylistEnabled and the select-all toggle change later, and onDestroyActionMode
     * clears the selection state.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends, so the selection flag, the list and the adapter
            // highlight are always reset together.
            resetSelectionMode();
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.online_playlist_detail_action_mode, menu);
            addToPlaylistMenuItem = menu.findItem(R.id.add_to_playlist);
            selectAllMenuItem = menu.findItem(R.id.selectall);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            // Respond to clicks on the actions in the CAB
            switch (item.getItemId()) {

                case R.id.add_to_playlist:
                    openAddToPlaylist();
                    return true;
                case R.id.selectall:
                    // allSelected makes the button a toggle: the first press fills selectedTracks
                    // from tracks, and the second empties it, blanks the title and disables
                    // adding.
                    if (!allSelected) {
                        // Cleared first so that tracks picked by hand are not added twice when
                        // selectAllTracks appends every track.
                        selectedTracks.clear();
                        selectAllTracks();
                        allSelected = true;
                    } else {
                        selectAllMenuItem.setIcon(R.drawable.ic_select_all);
                        selectedTracks.clear();
                        actionMode.setTitle("");
                        setAddToPlaylistEnabled(false);
                        adapter.setSelectedTracks(selectedTracks);
                        allSelected = false;
                    }
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * Opens the same screen as openAddToPlaylist but under a request code the caller chooses, so
     * onActivityResult can tell which path started it.
     */
    private void openAddToPlaylistForResult(int requestCode) {
        Intent intent = new Intent(OnlinePlaylistDetailActivity.this, AddToPlaylistActivity.class);
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Handles the choice made in TrackActionDialog. Only CachedPlaylist objects are acted on, and
     * action codes not listed do nothing.
     */
    private TrackActionListener trackActionListener = new TrackActionListener() {
        @Override
        public void onAction(int action, Object object) {
            if (object instanceof CachedPlaylist) {
                CachedPlaylist track = (CachedPlaylist) object;
                switch (action) {
                    case 1:
                        Toast.makeText(OnlinePlaylistDetailActivity.this, getString(R.string.func_next_version), Toast.LENGTH_SHORT).show();
                        break;
                    case 4:
                        // The track is appended to whatever is already selected, so any earlier
                        // selection is saved along with it.
                        selectedTracks.add(track);
                        addTracksToPlaylist(selectedTracks);
                        break;
                    case 5:
                        // A copy of the track goes to deleteTrack. The callback reports success as
                        // a Boolean and then calls actionMode.finish() if a contextual bar is open.
                        final CachedPlaylist deletingTrack = new CachedPlaylist(track);
                        RealmDao.getInstance().deleteTrackAsync(deletingTrack, new RealmChangeListener() {
                            @Override
                            public void onChange(Object object) {
                                if (object instanceof Boolean) {
                                    if ((boolean) object) {
                                        Toast.makeText(OnlinePlaylistDetailActivity.this, getString(R.string.track_deleted_successfully), Toast.LENGTH_SHORT).show();
                                    } else {
                                        Toast.makeText(OnlinePlaylistDetailActivity.this, getString(R.string.track_imported_error), Toast.LENGTH_SHORT).show();
                                    }
                                }
                                if (actionMode != null) {
                                    actionMode.finish();
                                }
                            }
                        });
                        break;
                    case 20:
                        // The track stays in selectedTracks until the picker returns.
                        // onActivityResult with request code 2 then adds it to the chosen
                        // playlists and drops it.
                        selectedTracks.add(track);
                        openAddToPlaylistForResult(2);
                        break;
                    case 21:
                        // Shares the title, artist and link as plain text through the system
                        // chooser.
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                        shareIntent.setType("text/plain");

                        // Add data to the intent
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject, getString(R.string.track_1s)));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body, track.getTitle(), track.getArtist(), track.getPermalinkUrl(), getString(R.string.app_name)));

                        startActivity(Intent.createChooser(shareIntent, "Share via"));
                        break;
                }
            }
        }
    };

    private void showTrackOptions(CachedPlaylist track) {
        // Debounce: a tap within one second of the last accepted one is ignored. For example, taps
        // at 5000 ms and 5600 ms show only one dialog.
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();
        TrackActionDialog trackActionDialog = new TrackActionDialog();
        Bundle bundle = new Bundle();
        // The dialog reads the track back from its arguments under the same key the playlist extra
        // uses.
        bundle.putParcelable("OBJECT_MODEL", track);
        trackActionDialog.setArguments(bundle);
        trackActionDialog.setListener(trackActionListener);
        trackActionDialog.show(getSupportFragmentManager(), TrackActionDialog.class.getName());
    }

    private CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Fetches stream tracks for a playlist URL. Results go to onTracksReceived and failures to
     * onLoadError, and the subscription is added to disposables so onDestroy can release it.
     */
    private void loadPlaylist(String playlistUrl) {
        Disposable disposable = new Retrofit.Builder()
                .baseUrl(ServerAddress.apply("https://static.musicproxy.example/soundcloud/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ResolveService.class)
                .getTracks(playlistUrl)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> onTracksReceived(response), throwable -> onLoadError(throwable));

        disposables.add(disposable);
    }

    /**
     * Saves the given tracks through RealmDao. On success selectedTracks is cleared; on failure it
     * keeps its contents. In both cases an open contextual bar gets actionMode.finish().
     */
    private void addTracksToPlaylist(ArrayList<CachedPlaylist> tracks) {
        RealmDao.getInstance().saveTracksAsync(tracks, new RealmChangeListener() {
            @Override
            public void onChange(Object object) {
                if (object instanceof Boolean) {
                    if ((boolean) object) {
                        Toast.makeText(OnlinePlaylistDetailActivity.this, getString(R.string.track_imported_successfully), Toast.LENGTH_SHORT).show();
                        selectedTracks.clear();
                    } else {
                        Toast.makeText(OnlinePlaylistDetailActivity.this, getString(R.string.track_imported_error), Toast.LENGTH_SHORT).show();
                    }
                }
                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        });
    }

    /**
     * Works like loadPlaylist, but fetches a playlist by id and receives a TrackListResponse,
     * which onTracksLoaded converts into CachedPlaylist entries.
     */
    private void loadPlaylistById(String playlistId) {
        Disposable disposable = new Retrofit.Builder()
                .baseUrl(ServerAddress.apply("https://static.musicproxy.example/soundcloud/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ResolveService.class)
                .getPlaylist(playlistId)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(response -> onTracksLoaded(response), throwable -> onLoadError(throwable));

        disposables.add(disposable);
    }

    private void onTracksLoaded(TrackListResponse response) {
        // Cleared in place and refilled, so the list the adapter was built with stays the one in
        // use.
        tracks.clear();
        for (Track track : response.getTracks()
                ) {
            tracks.add(new CachedPlaylist(track));
        }

        adapter.setTracks(tracks);
        // Edit is turned on only when something loaded; setEditEnabled does nothing if the options
        // menu has not been created yet.
        if (tracks.size() > 0) {
            setEditEnabled(true);
        }
    }

    private void onTracksReceived(List<StreamTrack> tracksReceived) {
        tracks.clear();
        // Unlike onTracksLoaded, this swaps in the list FormatUtils builds, so the clear above
        // only empties the old list before it is dropped, and setTracks must receive the new
        // reference.
        tracks = FormatUtils.toCachedTracks(tracksReceived);

        adapter.setTracks(tracks);
        if (tracks.size() > 0) {
            setEditEnabled(true);
        }
    }

    private void onLoadError(Throwable throwable) {
        Toast.makeText(getApplicationContext(), "Couldn't load music. Please check your Internet connection and try again.", Toast.LENGTH_LONG).show();
        // A fresh empty list, so later long presses see no tracks and selection cannot start.
        tracks = new ArrayList<>();
        adapter.setTracks(tracks);
    }

    /**
     * addToPlaylistMenuItem is only set when the contextual bar creates its menu; each caller here
     * runs while such a bar is open.
     */
    private void setAddToPlaylistEnabled(boolean enabled) {
        if (!enabled) {
            addToPlaylistMenuItem.setEnabled(false);
            addToPlaylistMenuItem.setIcon(R.drawable.ic_add_to_playlist_disable);
        } else {
            addToPlaylistMenuItem.setEnabled(true);
            addToPlaylistMenuItem.setIcon(R.drawable.ic_add_to_playlist);
        }
    }

    private void setEditEnabled(boolean enabled) {
        if (enabled) {
            // editMenuItem is null until onCreateOptionsMenu runs, so a call that comes earlier
            // leaves the item unchanged.
            if (editMenuItem == null)
                return;
            editMenuItem.setIcon(R.drawable.ic_edit);
            editMenuItem.setEnabled(true);
        } else {
            if (editMenuItem == null)
                return;
            editMenuItem.setIcon(R.drawable.ic_edit_disable);
            editMenuItem.setEnabled(false);
        }
    }

    /**
     * index is an adapter position, and the queue starts at index - 1 because position 0 is the
     * header. For example, long-pressing position 3 starts playback at tracks.get(2).
     */
    private void playTrackAt(int index) {
        if (DeviceInfo.getInstance(MCApplication.getInstance()).isNetworkAvailable()) {
            // The queue is read before playTracks replaces it, so the full player opens only when
            // nothing was queued before.
            ArrayList<CachedPlaylist> previousPlayQueueList = PlayerFacade.getQueueTracks();
            PlayerFacade.playQueueNamed(tracks, index - 1, playlist.getTitle());
            if (previousPlayQueueList.size() == 0) {
                PlayerFacade.openNowPlaying(this);
            }
            // An ad is requested on each play unless ads are disabled in settings.
            if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                Log.i("AdsLog", "ADS_PLAY_SONG_KEY | OnlinePlaylistDetailActivity");
                MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(2);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Couldn't load music. Please check your Internet connection and try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Toggles one track given its adapter position, using list index position - 1. contains and
     * remove rely on CachedPlaylist equality. The title shows the count; when the last track is
     * removed, adding is disabled and actionMode.finish() is called.
     */
    private void toggleTrackSelection(int position) {
        CachedPlaylist selectingTrack = tracks.get(position - 1);
        // Nothing happens unless an action mode is open.
        if (selectingTrack != null && actionMode != null) {
            if (!selectedTracks.contains(selectingTrack))
                selectedTracks.add(selectingTrack);
            else
                selectedTracks.remove(selectingTrack);
            if (selectedTracks.size() > 0) {
                actionMode.setTitle(getString(R.string.selected, selectedTracks.size()));
                setAddToPlaylistEnabled(true);
            } else {
                setAddToPlaylistEnabled(false);
                actionMode.finish();
            }
            adapter.setSelectedTracks(selectedTracks);
        }
    }

    /**
     * Called from onDestroyActionMode. A new list is assigned, so the previous list object is left
     * as it was.
     */
    private void resetSelectionMode() {
        actionMode = null;
        selectionMode = false;
        allSelected = false;
        selectedTracks = new ArrayList<>();
        adapter.setSelectedTracks(new ArrayList<CachedPlaylist>());
    }

    /**
     * Appends every loaded track. With an empty list the count stays 0, and the bar gets
     * actionMode.finish() instead of a count title. The icon then switches to the unselect image.
     */
    private void selectAllTracks() {
        for (int i = 0; i < tracks.size(); i++) {
            CachedPlaylist track = tracks.get(i);
            selectedTracks.add(track);
        }
        if (selectedTracks.size() > 0) {
            actionMode.setTitle(getString(R.string.selected, selectedTracks.size()));
            setAddToPlaylistEnabled(true);
        } else {
            setAddToPlaylistEnabled(false);
            actionMode.finish();
        }
        adapter.setSelectedTracks(selectedTracks);
        selectAllMenuItem.setIcon(R.drawable.ic_unselect);
    }

    /**
     * Request code 1 marks the contextual-bar path in onActivityResult.
     */
    private void openAddToPlaylist() {
        Intent intent = new Intent(getApplicationContext(), AddToPlaylistActivity.class);
        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Both request codes add selectedTracks to the playlists returned under LIST_PLAYLIST. Code 1
     * does it here and code 2 does it through addPlaylistsToDatabase.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<CachedSong> pickedPlaylists = data.getParcelableArrayListExtra("LIST_PLAYLIST");
                RealmDao.getInstance().addTracksToCollectionsAsync(selectedTracks, pickedPlaylists, new RealmChangeListener() {
                    @Override
                    public void onChange(Object object) {
                        if (object instanceof Boolean) {
                            if ((boolean) object) {
                                Toast.makeText(getApplicationContext(), getString(R.string.track_imported_successfully), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), getString(R.string.track_imported_error), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                });
                if (actionMode != null)
                    actionMode.finish();
            }
        } else if (requestCode == 2){
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<CachedSong> pickedPlaylists = data.getParcelableArrayListExtra("LIST_PLAYLIST");
                addPlaylistsToDatabase(pickedPlaylists);
                if (actionMode != null)
                    actionMode.finish();
            }
        }
        // Runs for every result, including a cancel, so a track added through the dialog for
        // request code 2 is dropped if no playlist is picked. The DAO calls above received the old
        // list object, which this assignment does not touch.
        selectedTracks = new ArrayList<>();
    }

    /**
     * Unlike the code 1 branch, the callback here also calls actionMode.finish() after the result
     * toast.
     */
    private void addPlaylistsToDatabase(ArrayList<CachedSong> pickedPlaylists) {
        RealmDao.getInstance().addTracksToCollectionsAsync(selectedTracks, pickedPlaylists, new RealmChangeListener() {
            @Override
            public void onChange(Object object) {
                if (object instanceof Boolean) {
                    if ((boolean) object) {
                        Toast.makeText(OnlinePlaylistDetailActivity.this, getString(R.string.track_imported_successfully), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(OnlinePlaylistDetailActivity.this, getString(R.string.track_imported_error), Toast.LENGTH_SHORT).show();
                    }
                }
                if (actionMode != null)
                    actionMode.finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the mini player is bound, the playlist is read from the extras, the
        // toolbar is titled from it, the load starts, and only then is the adapter created over
        // tracks.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_playlist_detail);

        // The mini player view is attached to this activity before it is bound to
        // playbackController, which onResume refreshes.
        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        playbackController.attach(miniPlayerView);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            playlist = bundle.getParcelable("OBJECT_MODEL");
        }

        // Set up the toolbar
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(playlist.getTitle());

        android.support.v7.app.ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionbar.setDisplayHomeAsUpEnabled(true);
            actionbar.setDisplayShowTitleEnabled(false);
            actionbar.setHomeButtonEnabled(true);
        }

        // Type 2 resolves the URL into stream tracks; type 3 fetches by id with a client_id query
        // appended. Any other type loads nothing, and the list stays empty. Both callbacks use
        // adapter, which is assigned just below.
        if (playlist.getType() == 2) {
            loadPlaylist(playlist.getUri());
        } else if (playlist.getType() == 3) {
            loadPlaylistById(playlist.getUri() + "?client_id=YOUR_CLIENT_ID");
        }

        // A single tap shows the options dialog unless tracks are being selected. A long press
        // either toggles selection or plays that track. Positions are one past tracks indexes.
        adapter = new OnlinePlaylistDetailAdapter(getApplicationContext(), playlist, tracks, new ItemClickListener() {
            @Override
            public void onMoreClick(int position) {
                if (!selectionMode) {
                    showTrackOptions(tracks.get(position - 1));
                }
            }

            @Override
            public void onRowClick(int position) {
                if (selectionMode) {
                    // Keeps toggleTrackSelection from calling tracks.get when nothing has loaded.
                    if (tracks == null || tracks.size() <= 0) {
                        return;
                    }
                    toggleTrackSelection(position);
                } else {
                    playTrackAt(position);
                }
            }
        });

        recyclerView = findViewById(R.id.rvOnlinePlaylistDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // A long press here is what enters selection mode: it starts the action mode and selects
        // the pressed row in one step.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView,
                new RecyclerItemClickListener.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {

                    }

                    @Override
                    public void onItemLongClick(View view, int position) {
                        if (selectionMode)
                            return;
                        // won't set click listener to header item of recycle view
                        if (position - 1 < 0)
                            return;
                        // Only the first long press creates the action mode and selects its row;
                        // later ones return early at the selectionMode check.
                        if (tracks != null && tracks.size() > 0) {
                            selectionMode = true;
                            if (actionMode == null) {
                                actionMode = OnlinePlaylistDetailActivity.this.startSupportActionMode(actionModeCallback);
                                toggleTrackSelection(position);
                            }
                        }
                        selectionMode = true;
                    }
                }));

        // Ads are loaded up front when not disabled; playTrackAt and the shuffle item later show
        // them.
        if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(this);
        }

        analyticsTracker = new AnalyticsTracker(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.online_playlist_detail, menu);
        // Kept so the loaders can enable the edit item once tracks arrive.
        editMenuItem = menu.findItem(R.id.editMode);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    /**
     * True while tracks are being picked. It switches single taps off and turns long presses from
     * play into toggle.
     */
    private boolean selectionMode = false;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.editMode:
                // Each press flips the flag, and the action mode is started only when turning on
                // and no mode exists yet.
                selectionMode = !selectionMode;
                if (selectionMode && actionMode == null) {
                    actionMode = OnlinePlaylistDetailActivity.this.startSupportActionMode(actionModeCallback);
                }
                return true;
            case R.id.shuffleMode:
                ArrayList<CachedPlaylist> previousPlayQueueList = PlayerFacade.getQueueTracks();
                // Plays all loaded tracks shuffled, with the same open-player-if-queue-was-empty
                // rule and ad request as playTrackAt, but without the network check.
                PlayerFacade.playQueueShuffled(tracks, 0, playlist.getTitle() , true);
                if (previousPlayQueueList.size() == 0) {
                    PlayerFacade.openNowPlaying(this);
                }
                if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                    Log.i("AdsLog", "ADS_SHUFFLE_SONG_KEY | OnlinePlaylistDetailActivity");
                    MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(6);
                }
                return true;
            case android.R.id.home:
                this.onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the mini player only when a track is current.
        if (PlayerFacade.getCurrentTrack() != null) {
            playbackController.refresh();
        }
        // The tracker is rebuilt if missing, and the screen view is then logged on every resume.
        if (analyticsTracker == null) {
            analyticsTracker = new AnalyticsTracker(this);
        }        analyticsTracker.trackScreen(OnlinePlaylistDetailActivity.this);
    }
}
