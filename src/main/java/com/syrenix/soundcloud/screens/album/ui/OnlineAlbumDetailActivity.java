/*
 * Shows the tracks of one album passed in the launching intent, fetching them over the network
 * when the album's type is 3, and lets the user play, share or add them to playlists. Two
 * listeners work on one shared tracks list. The adapter's listener opens the action sheet, plays a
 * track or toggles its selection. The RecyclerItemClickListener's long press opens selection mode
 * through actionModeCallback. Adapter positions run one ahead of list indices throughout, and
 * playlist picks come back through onActivityResult under request code 1 (selection) or 10 (single
 * track).
 */
package com.syrenix.soundcloud.screens.album.ui;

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
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerItemClickListener;
import com.syrenix.soundcloud.network.model.Track;
import com.syrenix.soundcloud.network.model.TrackListResponse;
import com.syrenix.soundcloud.network.service.ResolveService;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.actionsheet.dialog.TrackActionDialog;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.screens.album.adapter.AlbumTracksAdapter;
import com.syrenix.soundcloud.screens.playlist.ui.AddToPlaylistActivity;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;
import com.syrenix.soundcloud.util.DeviceInfo;
import com.syrenix.soundcloud.util.ServerAddress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import io.realm.RealmChangeListener;

import java.util.ArrayList;

public class OnlineAlbumDetailActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private TextView toolbarTitle;
    private Toolbar toolbar;

    // save last click time for preventing double times
    private long lastClickTime = 0;

    private AlbumTracksAdapter adapter;
    private CachedTrack album;
    /**
     * Passed by reference to the adapter at construction; onAlbumLoaded refills it in place, while
     * onLoadError swaps in a new list and hands that to the adapter with setTracks.
     */
    private ArrayList<CachedPlaylist> tracks = new ArrayList<>();
    /**
     * Holds either the multi-selection or the single track queued by action 20 while the playlist
     * picker is open; resetActionMode and the request-10 result replace it with a new list instead
     * of clearing the old one.
     */
    private ArrayList<CachedPlaylist> selectedTracks = new ArrayList<>();

    private ActionMode actionMode;

    private AnalyticsTracker analyticsTracker;

    /**
     * True while long presses toggle selection instead of playing; the editMode item flips it, a
     * first long press sets it, and resetActionMode clears it.
     */
    private boolean selectionMode;

    private MenuItem editModeItem;
    private MenuItem addToPlaylistItem;
    private MenuItem selectAllItem;

    /**
     * Select-all button state: false means the next press selects every track, true means the next
     * press clears the selection.
     */
    private boolean allSelected;

    /**
     * Receives the subscription from loadAlbumFromUrl; onDestroy calls clear() on it.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_album_detail);
        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        playbackController.attach(miniPlayerView);
        // The album must arrive as the OBJECT_MODEL extra; without it album stays null and the
        // getTitle call below throws NullPointerException.
        Bundle data = getIntent().getExtras();

        if (data != null) {
            album = data.getParcelable("OBJECT_MODEL");
        }

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(album.getTitle());

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        // Only albums of type 3 are requested, with the client id appended as a query parameter;
        // for any other type nothing is fetched and tracks stays empty.
        if (album.getType() == 3) {
            loadAlbumFromUrl(album.getUri() + "?client_id=YOUR_CLIENT_ID");
        }

        adapter = new AlbumTracksAdapter(getApplicationContext(), album, tracks, new ItemClickListener() {
            @Override
            public void onMoreClick(int position) {
                // A tap outside selection mode opens the action sheet for that row's track;
                // adapter position 3 maps to tracks.get(2).
                if (!selectionMode) {
                    CachedPlaylist track = tracks.get(position - 1);
                    showTrackDialog(track);
                }
            }

            @Override
            public void onRowClick(int position) {
                // In selection mode a long press toggles the row; otherwise it starts playback
                // from that row.
                if (selectionMode) {
                    if (tracks != null && tracks.size() > 0) {
                       toggleTrackSelection(position);
                    }
                } else {
                    playTrack(position);
                }
            }
        });

        recyclerView = findViewById(R.id.rvOnlineAlbumDetail);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        // This listener's long press is what enters selection mode; its tap handler is empty, so
        // taps are left to the adapter listener above.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {

            @Override

            public void onItemClick(View view, int position) {
            }

            @Override
            public void onItemLongClick(View view, int position) {
                if (!selectionMode) {
                    // check valid
                    if (position - 1 >= 0) {
                        if (tracks != null && tracks.size() > 0) {

                            selectionMode = true;
                            // actionMode must be assigned before toggleTrackSelection runs,
                            // because that method does nothing while actionMode is null.
                            if (actionMode == null) {
                                // show select mode now
                                actionMode = startSupportActionMode(actionModeCallback);
                                // check this position
                                toggleTrackSelection(position);
                            }
                        }

                        selectionMode = true;
                    }
                }

            }
        }));

        // Shows the banner in ad_container, unless ads are removed.
        if ( !MCApplication.getInstance().getAdManager().getManager().getProManager().isPro() ) {
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(this);
        }

        analyticsTracker = new AnalyticsTracker(this);
    }

    /**
     * Debounced by lastClickTime: with a tap at 5000 ms and another at 5600 ms, the gap of 600 is
     * under 1000 and the second tap opens nothing. The track goes to TrackActionDialog as
     * OBJECT_MODEL, and the user's choice comes back through trackActionListener.
     */
    private void showTrackDialog(CachedPlaylist track) {
        // prevent double click in 1 second
        if ((SystemClock.elapsedRealtime() - lastClickTime) < 1000) {
            return;
        }
        lastClickTime = SystemClock.elapsedRealtime();

        TrackActionDialog dialog = new TrackActionDialog();
        Bundle data = new Bundle();
        data.putParcelable("OBJECT_MODEL", track);
        dialog.setArguments(data);
        dialog.setListener(trackActionListener);
        dialog.show(getSupportFragmentManager(), TrackActionDialog.class.getName());
    }

    /**
     * Dispatches the action sheet's choice; any object that is not a CachedPlaylist is ignored, as
     * are action codes not listed in the switch.
     */
    private TrackActionListener trackActionListener = new TrackActionListener() {
        @Override
        public void onAction(int action, Object object) {
            if (!( object instanceof CachedPlaylist)) {
                return;
            }

            CachedPlaylist track = (CachedPlaylist) object;

            switch (action) {
                case 5:
                    // Works on a copy of the track; the callback shows a toast only for a Boolean
                    // result and then calls finish() on any open action mode.
                    CachedPlaylist trackCopy = new CachedPlaylist(track);
                    RealmDao.getInstance().deleteTrackAsync(trackCopy, new RealmChangeListener() {
                        @Override
                        public void onChange(Object o) {
                            if (o instanceof Boolean) {
                                int messageId = (Boolean) o ? R.string.track_deleted_successfully : R.string.track_imported_error;
                                Toast.makeText(OnlineAlbumDetailActivity.this, getString(messageId), Toast.LENGTH_SHORT).show();
                            }

                            if (OnlineAlbumDetailActivity.this.actionMode != null) {
                                OnlineAlbumDetailActivity.this.actionMode.finish();
                            }
                        }
                    });
                    break;
                case 21:
                    // Shares plain text built from the title, artist, link and app name through
                    // the system chooser.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");

                    String shareSubject = getString(R.string.share_subject, getString(R.string.track_1s));

                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body, track.getTitle(), track.getArtist(), track.getPermalinkUrl(), getString(R.string.app_name)));

                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                    break;
                case 1:
                    Toast.makeText(OnlineAlbumDetailActivity.this, getString(R.string.func_next_version), Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    // The single track is wrapped in a list because importTracks takes a list.
                    ArrayList<CachedPlaylist> singleTrack = new ArrayList<>();
                    singleTrack.add(track);
                    importTracks(singleTrack);
                    break;
                case 20:
                    // Queues a copy of the track in selectedTracks and opens the picker with
                    // request code 10; onActivityResult then adds it to the chosen playlists.
                    selectedTracks.add(new CachedPlaylist(track));
                    openPlaylistPicker(10);

                    break;
            }
        }
    };

    private void loadAlbumFromUrl(String url) {

        // Requests the album's track list through ResolveService.getPlaylist; success goes to
        // onAlbumLoaded and failure to onLoadError, and the resulting subscription is passed to
        // disposables.
        Disposable disposable =
                new Retrofit.Builder().baseUrl(ServerAddress.apply("https://static.music-api.example/soundcloud/")).addCallAdapterFactory(RxJava2CallAdapterFactory.create()).addConverterFactory(GsonConverterFactory.create()).build()
                        .create(ResolveService.class).getPlaylist(url)
                        .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                        .subscribe(trackListResponse -> onAlbumLoaded(trackListResponse), throwable -> onLoadError(throwable));
        disposables.add(disposable);
    }

    /**
     * Adds everything in selectedTracks to the collections the picker returned; a non-Boolean
     * callback result skips the toast but still reaches the action-mode step.
     */
    private void addTracksToPlaylist(ArrayList<CachedSong> playlists) {
        RealmDao.getInstance().addTracksToCollectionsAsync(selectedTracks, playlists, new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                if (o instanceof Boolean) {
                    int messageId = (Boolean) o ? R.string.track_imported_successfully : R.string.track_imported_error;
                    Toast.makeText(OnlineAlbumDetailActivity.this, getString(messageId), Toast.LENGTH_SHORT).show();
                }

                if (OnlineAlbumDetailActivity.this.actionMode != null) {
                    OnlineAlbumDetailActivity.this.actionMode.finish();
                }
            }
        });
    }

    /**
     * Rebuilds tracks in place, converting each Track to a CachedPlaylist. The edit item is
     * enabled only when at least one track came back; an empty response leaves the edit item as it
     * was.
     */
    private void onAlbumLoaded(TrackListResponse response) {
        tracks.clear();

        for (Track track : response.getTracks()) {
            tracks.add(new CachedPlaylist(track));
        }

        adapter.setTracks(tracks);

        if (tracks.size() > 0) {
            setEditEnabled(true);
        }
    }

    /**
     * Shows the error text and replaces tracks with a new empty list; the listeners read the
     * tracks field, so they see the new list as well.
     */
    private void onLoadError(Throwable throwable) {
        Toast.makeText(getApplicationContext(), "Error " + throwable.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        tracks = new ArrayList<>();
        adapter.setTracks(tracks);
    }

    /**
     * Hands the given tracks to RealmDao.saveTracksAsync; the toast appears only when the
     * callback receives a Boolean.
     */
    private void importTracks(ArrayList<CachedPlaylist> trackList) {
        RealmDao.getInstance().saveTracksAsync(trackList, new RealmChangeListener() {
            @Override
            public void onChange(Object o) {
                if (o instanceof Boolean) {
                    int messageId = (Boolean) o ? R.string.track_imported_successfully : R.string.track_imported_error;
                    Toast.makeText(OnlineAlbumDetailActivity.this, getString(messageId), Toast.LENGTH_SHORT).show();
                }

                if (OnlineAlbumDetailActivity.this.actionMode != null) {
                    OnlineAlbumDetailActivity.this.actionMode.finish();
                }
            }
        });
    }

    /**
     * onCreateActionMode inflates the action menu and keeps the add and select-all items.
     * onActionItemClicked handles those two items. onDestroyActionMode resets all selection state
     * through resetActionMode.
     */
    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.online_album_detail_action_mode, menu);
            addToPlaylistItem = menu.findItem(R.id.add_to_playlist);
            selectAllItem = menu.findItem(R.id.selectall);

            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.add_to_playlist:
                    // Multi-selection path: the picker returns under request code 1.
                    openPlaylistPickerForSelection();
                    return true;
                case R.id.selectall:
                    // The first press rebuilds selectedTracks from every track; the second press
                    // empties it, blanks the title and disables add-to-playlist.
                    if (!allSelected) {
                        selectedTracks.clear();
                        selectAllTracks();
                        allSelected = true;
                    } else {
                        selectAllItem.setIcon(R.drawable.ic_select_all);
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

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            resetActionMode();
        }
    };

    /**
     * Relies on addToPlaylistItem, which the action menu setup assigns; the icon is swapped
     * together with the enabled state.
     */
    private void setAddToPlaylistEnabled(boolean enabled) {
        if (!enabled) {
            addToPlaylistItem.setEnabled(false);
            addToPlaylistItem.setIcon(R.drawable.ic_add_to_playlist_disable); // set our disable Id
        } else {
            addToPlaylistItem.setEnabled(true);
            addToPlaylistItem.setIcon(R.drawable.ic_add_to_playlist); // set our enable Id
        }
    }

    /**
     * Returns early while editModeItem is still null, so a call made before onCreateOptionsMenu
     * has no effect.
     */
    private void setEditEnabled(boolean enabled) {
        if (enabled) {
            if (editModeItem == null) {
                return;
            }
            editModeItem.setIcon(R.drawable.ic_edit); //EDIT-ON
            editModeItem.setEnabled(true);
        } else {
            if (editModeItem == null) {
                return;
            }
            editModeItem.setIcon(R.drawable.ic_edit_disable); //EDIT-OFF
            editModeItem.setEnabled(false);
        }
    }

    /**
     * Plays from adapter position minus one, so position 1 plays tracks.get(0), with the album
     * title as the queue name. The queue is fetched before playQueueNamed, and now-playing opens
     * only when that queue had no tracks. Without a network connection nothing plays and a toast
     * explains why.
     */
    private void playTrack(int position) {
        if (DeviceInfo.getInstance(MCApplication.getInstance()).isNetworkAvailable()) {
            ArrayList<CachedPlaylist> queue = PlayerFacade.getQueueTracks();

            PlayerFacade.playQueueNamed(tracks, position - 1, album.getTitle());
            if (queue.size() == 0) {
                PlayerFacade.openNowPlaying(this);
            }

            if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                Log.i("AdsLog", "ADS_PLAY_SONG_KEY | OnlineAlbumDetailActivity");
                MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(2);
            }
        } else {
            Toast.makeText(getApplicationContext(), "Couldn't load music. Please check your Internet connection and try again.", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Adds or removes the track at position minus one, relying on CachedPlaylist equality for
     * contains and remove, and does nothing while actionMode is null. With two tracks selected the
     * title reads the selected string with count 2. Toggling off the last selected track disables
     * add-to-playlist and calls finish() on the action mode.
     */
    private void toggleTrackSelection(int position) {
        CachedPlaylist track = tracks.get(position - 1);
        if (track != null && actionMode != null) {
            if (selectedTracks.contains(track)) {
                selectedTracks.remove(track);
            } else {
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
        }
    }

    /**
     * Used by the single-track flow; requestCode chooses the onActivityResult branch.
     */
    private void openPlaylistPicker(int requestCode) {
        Intent intent = new Intent(this, AddToPlaylistActivity.class);

        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    /**
     * Gives the adapter its own fresh empty list, so the adapter's selection is emptied along with
     * selectedTracks.
     */
    private void resetActionMode() {
        actionMode = null;
        selectionMode = false;
        allSelected = false;
        selectedTracks = new ArrayList<>();
        adapter.setSelectedTracks(new ArrayList<CachedPlaylist>());
    }

    /**
     * Appends every track without checking for duplicates, so callers clear selectedTracks first.
     * With no tracks, the add item is disabled and finish() is called on actionMode.
     */
    private void selectAllTracks() {
        for (int i = 0; i < tracks.size(); i++) {
            CachedPlaylist track = tracks.get(i);
            selectedTracks.add(track);
        }
        if (selectedTracks.size() > 0) {
            actionMode.setTitle(getString(R.string.selected, selectedTracks.size()));
            setAddToPlaylistEnabled(true);
        }
        else {
            setAddToPlaylistEnabled(false);
            actionMode.finish();
        }

        adapter.setSelectedTracks(selectedTracks);
        selectAllItem.setIcon(R.drawable.ic_unselect);
    }

    /**
     * Request code 1 marks the multi-selection result in onActivityResult.
     */
    private void openPlaylistPickerForSelection() {
        Intent intent = new Intent(getApplicationContext(), AddToPlaylistActivity.class);

        startActivityForResult(intent, 1);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 1 adds the whole selection to the picked playlists; finish() is called on the
        // action mode right away rather than inside the async callback.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                ArrayList<CachedSong> playlists = data.getParcelableArrayListExtra("LIST_PLAYLIST");
                RealmDao.getInstance().addTracksToCollectionsAsync(selectedTracks, playlists, new RealmChangeListener() {
                    @Override
                    public void onChange(Object o) {
                        if (o instanceof Boolean) {
                            int messageId = (Boolean) o ? R.string.track_imported_successfully : R.string.track_imported_error;
                            Toast.makeText(getApplicationContext(), getString(messageId), Toast.LENGTH_SHORT).show();
                        }
                    }
                });

                if (actionMode != null) {
                    actionMode.finish();
                }
            }
        } else if (requestCode == 10) {
            if (resultCode == RESULT_OK) {
                ArrayList<CachedSong> playlists = data.getParcelableArrayListExtra("LIST_PLAYLIST");
                addTracksToPlaylist(playlists);
            }
            selectedTracks = new ArrayList<>();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The mini player is refreshed only while a current track exists, and the tracker is
        // recreated if missing before each screen report.
        if (PlayerFacade.getCurrentTrack() != null) {
            playbackController.refresh();
        }

        if (analyticsTracker == null) {
            analyticsTracker = new AnalyticsTracker(this);
        }
        analyticsTracker.trackScreen(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.online_album_detail, menu);

        // editModeItem becomes available only here, so setEditEnabled ignores any earlier calls.
        editModeItem = menu.findItem(R.id.editMode);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

            case R.id.editMode:
                // Toggles selectionMode but starts an action mode only when switching on with none
                // open; switching off leaves any open mode in place.
                selectionMode = !selectionMode;
                if (selectionMode && actionMode == null) {
                    actionMode = startSupportActionMode(actionModeCallback);
                }

                return true;
            case R.id.shuffleMode:
                // Shuffles the whole list from index 0. As in playTrack, now-playing opens only
                // when the earlier queue was empty, and an interstitial follows unless ads are
                // removed.
                ArrayList<CachedPlaylist> queue = PlayerFacade.getQueueTracks();

                PlayerFacade.playQueueShuffled(tracks, 0, album.getTitle(), true);
                if (queue.size() == 0) {
                    PlayerFacade.openNowPlaying(this);
                }

                if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                    Log.i("AdsLog", "ADS_SHUFFLE_SONG_KEY | OnlineAlbumDetailActivity");
                    MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(6);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }
}
