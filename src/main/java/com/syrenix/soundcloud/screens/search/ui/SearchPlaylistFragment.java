/*
 * Shows playlist search results in a paged list, where a row can be opened, acted on through an
 * options dialog, or long-pressed into a multi-select mode that follows or unfollows the chosen
 * playlists in the local Realm store. onViewCreated reads the query, requests the first page at
 * offset 0, and wires the adapter, long-press and scroll listeners. Each response is appended to
 * the shared playlists list and handed to the adapter. Scrolling to the end requests the next 15
 * rows, starting at the current row count. Selection state lives in actionMode, isSelectionMode
 * and selectedPlaylists: toggleSelection fills it and clearSelection resets it when the action
 * mode ends.
 */
package com.syrenix.soundcloud.screens.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerItemClickListener;
import com.syrenix.soundcloud.network.model.Playlist;
import com.syrenix.soundcloud.network.model.PlaylistCollection;
import com.syrenix.soundcloud.network.service.SearchService;
import com.syrenix.soundcloud.screens.playlist.ui.OnlinePlaylistDetailActivity;
import com.syrenix.soundcloud.screens.search.adapter.PlaylistSearchAdapter;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;
import com.syrenix.soundcloud.screens.actionsheet.dialog.PlaylistOptionsDialog;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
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

public class SearchPlaylistFragment extends Fragment {

    private RecyclerView playlistRecycler;
    /**
     * Set when a page request starts and cleared when a page arrives; while true, the scroll
     * listener sends no further request.
     */
    private boolean isLoading;

    private AnalyticsTracker analyticsTracker;

    private PlaylistSearchAdapter adapter;
    /**
     * Rows in load order, with each page appended, so its size is the offset of the next page;
     * adapter positions index into it.
     */
    private ArrayList<CachedSong> playlists = new ArrayList<>();
    /**
     * Playlists chosen in selection mode, or the single copy from the options dialog; after each
     * save, unfollow or clear it is replaced by a new list rather than emptied.
     */
    private ArrayList<CachedSong> selectedPlaylists = new ArrayList<>();

    /**
     * elapsedRealtime of the last options dialog shown, used for the tap debounce in
     * showPlaylistOptions.
     */
    private long lastClickTime = 0;

    /**
     * Non-null only while the selection action bar is showing; clearSelection sets it back to
     * null.
     */
    private ActionMode actionMode;
    /**
     * Assigned in onCreateActionMode, so updateFollowIcon can run only once the action mode menu
     * exists.
     */
    private MenuItem followMenuItem;

    /**
     * Receives the option picked in PlaylistOptionsDialog for one playlist; any model that is not
     * a CachedSong is ignored.
     */
    private TrackActionListener itemActionListener = new TrackActionListener() {

        @Override
        public void onAction(int actionId, Object model) {

            if (!(model instanceof CachedSong)) {
                return;
            }
            CachedSong playlist = (CachedSong) model;

            // Action ids sent back by the options dialog
            switch (actionId) {

                // Only shows a toast; no action is taken.
                case 1:
                    Toast.makeText(getContext(), getString(R.string.func_next_version), Toast.LENGTH_SHORT).show();
                    break;

                // Follows one playlist by adding a copy to the selection and saving it; the
                // selection is reset when the save reports back.
                case 30:
                    CachedSong playlistCopy = new CachedSong(playlist);
                    selectedPlaylists.add(playlistCopy);
                    followSelectedPlaylists();
                    break;

                case 31:

                    // Deletes a copy of the playlist asynchronously; the listener toasts success
                    // or error when given a Boolean, then ends any open action mode.
                    CachedSong deleteCache = new CachedSong(playlist);

                    RealmDao.getInstance().deleteCollectionAsync(deleteCache, new RealmChangeListener() {
                        @Override
                        public void onChange(Object o) {

                            if (o instanceof Boolean) {

                                if ((Boolean) o == true) {
                                    Toast.makeText(getContext(), SearchPlaylistFragment.this.getString(R.string.playlist_deleted_successfully), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getContext(), SearchPlaylistFragment.this.getString(R.string.playlist_imported_error), Toast.LENGTH_SHORT).show();
                                }
                            }

                            if (actionMode != null) {
                                actionMode.finish();
                            }
                        }
                    });

                    break;

                case 32:
                    // Shares title, subtitle, permalink and app name as plain text through the
                    // system chooser.
                    Intent share = new Intent(android.content.Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject, getString(R.string.playlist_1s)));
                    share.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body, playlist.getTitle(), playlist.getSubtitle(), playlist.getPermalinkUrl(), getString(R.string.app_name)));
                    startActivity(Intent.createChooser(share, getString(R.string.share_via)));
                    break;
            }
        }
    };

    /**
     * Set on long press and reset in clearSelection; while true, row taps toggle selection instead
     * of opening, and the options button is ignored.
     */
    private boolean isSelectionMode = false;


    private ActionMode.Callback actionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.search_fragment_playlist_action_mode, menu);
            followMenuItem = menu.findItem(R.id.follow_playlist);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was left unchanged.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            switch (item.getItemId()) {
                case R.id.follow_playlist:

                    // When hasMissingCollections returns false, the whole selection is deleted and
                    // an unfollow toast shown; otherwise the whole selection is saved through
                    // followSelectedPlaylists.
                    if (RealmDao.getInstance().hasMissingCollections(selectedPlaylists) == false) {

                        RealmDao.getInstance().deleteCollections(selectedPlaylists);

                        if (actionMode != null) {
                            actionMode.finish();
                        }

                        // finish() already reaches clearSelection through onDestroyActionMode;
                        // this reset also covers the case where no action mode is open.
                        selectedPlaylists = new ArrayList<>();
                        Toast.makeText(getContext(), "Playlist Unfollow Successfully", Toast.LENGTH_SHORT).show();
                    } else {
                        followSelectedPlaylists();
                    }

                    break;
                default:
                    return false;
            }
            return true;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs however the mode ends (back, done button or finish()), so selection state is
            // always reset with it.
            clearSelection();
        }
    };

    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Replaced by the SEARCH_QUERY argument or by setSearchQuery, and sent with every page
     * request.
     */
    private String searchQuery = "";
    /**
     * Sent as the client id on every page request.
     */
    private String clientId = "YOUR_SOUNDCLOUD_CLIENT_ID";


    /**
     * Hands the playlist to the dialog as a parcelable argument under OBJECT_MODEL and registers
     * itemActionListener to receive the chosen action.
     */
    private void showPlaylistOptions(CachedSong playlist) {
        // Ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - lastClickTime < 1_000) {
            return;
        }

        lastClickTime = SystemClock.elapsedRealtime();
        PlaylistOptionsDialog optionsDialog = new PlaylistOptionsDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("OBJECT_MODEL", playlist);
        optionsDialog.setArguments(bundle);
        optionsDialog.setListener(itemActionListener);
        optionsDialog.show(getFragmentManager(), PlaylistOptionsDialog.class.getName());
    }

    /**
     * Builds a Retrofit client on each call and asks for 15 results from the given offset; the
     * network call runs on the io scheduler and the result is delivered on the main thread to
     * onSearchSuccess or onSearchError.
     */
    private void loadPlaylists(String clientId, int offset) {
        isLoading = true;

        Disposable loadPlaylistSubscriber = new Retrofit.Builder().
                baseUrl(ServerAddress.apply("https://api-v2.soundcloud.com/search/")).
                addCallAdapterFactory(RxJava2CallAdapterFactory.create()).
                addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(SearchService.class)
                .searchPlaylists(searchQuery, clientId, offset, 15)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(playlistCollection -> onSearchSuccess(playlistCollection), error -> onSearchError(error));

        // The request is kept here so that onDestroyView disposes it with any others still pending.
        disposables.add(loadPlaylistSubscriber);
    }


    /**
     * With nothing selected, the button is disabled and shows the disabled icon. Otherwise the
     * icon shows unfollow or follow, using the same hasMissingCollections check as the button
     * itself.
     */
    private void updateFollowIcon(boolean enabled) {
        if (!enabled) {
            followMenuItem.setEnabled(false);
            followMenuItem.setIcon(R.drawable.ic_add_to_playlist_disable);
        } else {

            followMenuItem.setEnabled(true);

            if (RealmDao.getInstance().hasMissingCollections(selectedPlaylists) == false) {
                followMenuItem.setIcon(R.drawable.ic_unfollow_playlist);
            } else {
                followMenuItem.setIcon(R.drawable.ic_add_to_playlist);
            }
        }
    }

    /**
     * Does nothing for an empty selection; otherwise saves it asynchronously, and the listener
     * toasts by the Boolean result, ends the action mode and resets the selection.
     */
    private void followSelectedPlaylists() {

        if (selectedPlaylists.size() > 0) {
            RealmDao.getInstance().saveCollectionsAsync(selectedPlaylists, new RealmChangeListener() {
                @Override
                public void onChange(Object o) {
                    if (o instanceof Boolean) {
                        if ((Boolean) o == true) {
                            Toast.makeText(getContext(), SearchPlaylistFragment.this.getString(R.string.playlist_imported_successfully), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), SearchPlaylistFragment.this.getString(R.string.playlist_imported_error), Toast.LENGTH_SHORT).show();
                        }
                    }
                    if (actionMode != null) {
                        actionMode.finish();
                    }

                    selectedPlaylists = new ArrayList<>();
                }
            });
        }
    }

    /**
     * Results are appended, so successive pages accumulate. The adapter receives the whole list,
     * and only then is isLoading cleared, allowing the next page.
     */
    private void onSearchSuccess(PlaylistCollection playlistCollection) {
        for (Playlist playlist : playlistCollection.getCollection()) {
            playlists.add(new CachedSong(playlist));
        }

        adapter.updatePlaylists(playlists);
        isLoading = false;
    }

    /**
     * Drops all rows by replacing the list, then hands the new list to the adapter so both refer
     * to the same rows again.
     */
    private void onSearchError(Throwable error) {
        playlists = new ArrayList<>();
        adapter.updatePlaylists(playlists);
    }


    /**
     * position must be valid in playlists; the playlist travels to the detail screen as the
     * OBJECT_MODEL extra.
     */
    private void openPlaylist(int position) {
        CachedSong playlist = playlists.get(position);
        Intent openPlaylistIntent = new Intent(getContext(), OnlinePlaylistDetailActivity.class);
        openPlaylistIntent.putExtra("OBJECT_MODEL", playlist);
        startActivity(openPlaylistIntent);
    }

    /**
     * contains and remove rely on CachedSong equality. Nothing happens unless an action mode is
     * open. Example: selecting two rows titles the bar with a count of 2; deselecting down to zero
     * disables the button and ends the mode.
     */
    private void toggleSelection(int position) {
        CachedSong playlist = playlists.get(position);

        if (playlist != null && actionMode != null) {
            if (selectedPlaylists.contains(playlist)) {
                selectedPlaylists.remove(playlist);
            } else {
                selectedPlaylists.add(playlist);
            }

            if (selectedPlaylists.size() > 0) {
                actionMode.setTitle(getString(R.string.selected, selectedPlaylists.size()));
                updateFollowIcon(true);
            } else {
                updateFollowIcon(false);
                actionMode.finish();
            }

            adapter.setSelectedPlaylists(selectedPlaylists);
        }
    }

    /**
     * Called from onDestroyActionMode; the adapter receives an empty list so highlighted rows are
     * redrawn unselected.
     */
    private void clearSelection() {
        actionMode = null;
        isSelectionMode = false;
        selectedPlaylists = new ArrayList<>();
        adapter.setSelectedPlaylists(new ArrayList<>());
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_search_playlist, container, false);
    }

    /**
     * Reads the query before the first request, so page 0 is fetched for the argument query.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Bundle args = getArguments();

        if (args != null) {
            searchQuery = args.getString("SEARCH_QUERY");
        }

        // The adapter is created after this request starts; this works because the result is
        // posted to the main thread and cannot arrive before this method returns.
        loadPlaylists(clientId, 0);


        adapter = new PlaylistSearchAdapter(getContext(), playlists, new ItemClickListener() {
            @Override
            public void onMoreClick(final int position) {
                if (!isSelectionMode) {
                    showPlaylistOptions(playlists.get(position));
                }
            }

            @Override
            public void onRowClick(final int position) {
                if (isSelectionMode) {
                    toggleSelection(position);
                } else {
                    openPlaylist(position);
                }
            }
        });


        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        playlistRecycler = view.findViewById(R.id.rvPlaylist);
        playlistRecycler.setLayoutManager(layoutManager);
        playlistRecycler.setAdapter(adapter);
        // Taps are handled by the adapter's ItemClickListener, so this listener only acts on long
        // presses.
        playlistRecycler.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), playlistRecycler, new RecyclerItemClickListener.OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {


            }

            @Override
            public void onItemLongClick(View view, final int position) {
                // Enters selection mode only when not already in it and rows exist, then starts
                // the action mode and selects the pressed row.
                if (!isSelectionMode && playlists != null && playlists.size() > 0) {
                    isSelectionMode = true;
                    if (actionMode == null) {
                        actionMode = getActivity().startActionMode(actionModeCallback);
                        toggleSelection(position);
                    }
                }
            }
        }));

        playlistRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Skips while a request is in flight, so a single scroll gesture cannot fire
                // duplicate page requests.
                if (isLoading) {
                    return;
                }

                int totalItemCount = layoutManager.getItemCount();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();

                // Load the next page once the last item is visible
                int itemsThroughLastVisible = lastVisibleItem + 1;
                // Pages are requested by offset, not page number. The offset is the count of rows
                // already held. With 15 rows loaded, the next request asks for offset 15.
                if (totalItemCount <= itemsThroughLastVisible) {
                    int offset = playlists.size();

                    loadPlaylists(clientId, offset);
                }
            }
        });
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analyticsTracker = new AnalyticsTracker(getContext());
    }

    /**
     * Requests the first page of the new query; its rows are appended to the current ones unless
     * clearResults is called first. The response handler uses adapter, which exists only after
     * onViewCreated.
     */
    public void setSearchQuery(String searchQuery) {
        this.searchQuery = searchQuery;
        loadPlaylists(clientId, 0);
    }

    /**
     * Empties the list in place and tells the adapter to redraw; adapter must already exist.
     */
    public void clearResults() {
        playlists.clear();
        adapter.notifyDataSetChanged();
    }


    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * clear() disposes pending requests so no result reaches a destroyed view, while the
     * CompositeDisposable stays usable for later requests.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        disposables.clear();
    }
}
