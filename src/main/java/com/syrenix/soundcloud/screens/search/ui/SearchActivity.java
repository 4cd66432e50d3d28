/*
 * Starts a search from the "SEARCH_QUERY" extra of the starting intent and keeps one
 * SearchPlaylistFragment in flContainer, which the floating search bar drives on each later
 * submit. onCreate first binds a new MiniPlayerView to the inherited playback controller. It then
 * fills the bar with the start query, installs the submit listener, and finally creates or
 * recovers the fragment that the listener writes to. onResume refreshes the controller only while
 * a track is current.
 */
package com.syrenix.soundcloud.screens.search.ui;

import android.os.Bundle;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;

/**
 * Search screen: hosts SearchPlaylistFragment with the query it was started with; a query
 * submitted in its own search bar replaces the results.
 */
public class SearchActivity extends BaseActivity {

    private FloatingSearchView searchView;
    /**
     * Assigned at the end of onCreate, after the listener that uses it is installed; that is safe
     * only because no submit can arrive while onCreate is still running.
     */
    private SearchPlaylistFragment playlistFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        playbackController.attach(miniPlayerView);

        // Null when the extra is absent; the value goes unchanged to both the bar and the fragment
        // arguments.
        String query = getIntent().getStringExtra("SEARCH_QUERY");

        searchView = findViewById(R.id.searchView);
        searchView.setSearchText(query);
        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String q) {
                // Focus is cleared before the blank check, so a whitespace-only submit still
                // closes the bar but leaves the current results as they are.
                searchView.clearSearchFocus();
                if (q.trim().length() == 0) {
                    return;
                }
                // The current results are cleared first, then the new query is handed over, always
                // to the same fragment instance.
                playlistFragment.clearResults();
                playlistFragment.setSearchQuery(q);
            }
        });

        // After recreation the fragment manager has already restored the fragment into
        // flContainer, so adding one again would place a second one there; the else branch takes
        // the restored one instead.
        if (savedInstanceState == null) {
            playlistFragment = new SearchPlaylistFragment();
            Bundle args = new Bundle();
            args.putString("SEARCH_QUERY", query);
            playlistFragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(R.id.flContainer, playlistFragment).commit();
        } else {
            playlistFragment = (SearchPlaylistFragment) getSupportFragmentManager().findFragmentById(R.id.flContainer);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a current track there is nothing for the mini player to show, so the refresh is
        // skipped.
        if (PlayerFacade.getCurrentTrack() != null) {
            playbackController.refresh();
        }
    }
}
