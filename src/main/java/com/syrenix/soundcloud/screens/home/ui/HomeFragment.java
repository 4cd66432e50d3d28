/*
 * Hosts the home screen: a search bar that hands queries to the search screen, a pull-to-refresh
 * list driven by HomeAdapter, and the network load that fills it. onCreate creates the adapter
 * over the fragment's two lists and starts the first load before the view exists, and
 * onViewCreated later attaches that adapter. Each load fetches chart selections for the stored
 * country on an IO thread. On the main thread it splits them into chart and genre lists and hands
 * both to the adapter, or hands it empty lists on error. Pending loads are held in a
 * CompositeDisposable, which is cleared on refresh and on destroy.
 */
package com.syrenix.soundcloud.screens.home.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.PreferenceStore;
import com.syrenix.soundcloud.network.service.CountryChartsService;
import com.syrenix.soundcloud.network.model.Selection;
import com.syrenix.soundcloud.screens.home.adapter.HomeAdapter;
import com.syrenix.soundcloud.screens.search.ui.SearchActivity;
import com.syrenix.soundcloud.util.ServerAddress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends Fragment {

    private FloatingSearchView searchView;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private HomeAdapter homeAdapter;
    /**
     * The adapter first receives these same list objects, so the first result appended here is
     * already in the adapter's lists. A refresh or an error swaps in new lists, and those reach
     * the adapter only through updateData.
     */
    private ArrayList<Selection> chartItems = new ArrayList<>();
    private ArrayList<Selection> genreItems = new ArrayList<>();
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        searchView = view.findViewById(R.id.searchView);
        searchView.setOnQueryChangeListener(new FloatingSearchView.OnQueryChangeListener() {
            @Override
            public void onSearchTextChanged(String oldQuery, String newQuery) {
            }
        });

        searchView.setOnSearchListener(new FloatingSearchView.OnSearchListener() {
            @Override
            public void onSuggestionClicked(SearchSuggestion searchSuggestion) {
            }

            @Override
            public void onSearchAction(String q) {
                // A blank or whitespace-only query just collapses the search bar and opens
                // nothing.
                if (q.trim().length() == 0) {
                    searchView.clearQuery();
                    searchView.clearSearchFocus();
                    return;
                }

                // q already holds the text, so the bar can be cleared before the intent is built.
                searchView.clearQuery();
                searchView.clearSearchFocus();

                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("SEARCH_QUERY", q);
                startActivity(intent);
                // Called right after startActivity, so the search screen slides in from the right.
                getActivity().overridePendingTransition(
                        R.anim.slide_from_right,
                        R.anim.slide_to_left);

                searchView.clearQuery();
                searchView.clearSearchFocus();
            }
        });

        recyclerView = view.findViewById(R.id.rvDiscover);
        refreshLayout = view.findViewById(R.id.swifeRefresh);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(homeAdapter);

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second after the pull, on the main thread, where the adapter
                // and the lists are touched.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Fresh lists are needed because onPlaylistsLoaded appends to them;
                        // reusing the old ones would duplicate every selection.
                        chartItems = new ArrayList<>();
                        genreItems = new ArrayList<>();

                        // A load still in flight would append into the new lists too.
                        disposables.clear();
                        loadPlaylists();
                    }

                }, 1000);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        homeAdapter = new HomeAdapter(getContext(), getFragmentManager(), chartItems, genreItems);
        loadPlaylists();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void loadPlaylists() {
        // Falls back to "US" when no country has been stored.
        String countryCode = PreferenceStore.getInstance().getString("COUNTRY_CODE", "US");

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(ServerAddress.apply("https://charts.example/soundcloud/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        CountryChartsService service = retrofit.create(CountryChartsService.class);
        // The request runs on an IO thread, and its result and error callbacks run on the main
        // thread, where views may be changed.
        Disposable disposable = service.getChartsByCountry(countryCode)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(selections -> onPlaylistsLoaded(selections), throwable -> onLoadError(throwable));

        // Kept so that a refresh or onDestroy can cancel the request before its callbacks run.
        disposables.add(disposable);
    }

    private void onLoadError(Throwable throwable) {
        Toast.makeText(getContext(), "Couldn't load music. Please check your Internet connection and try again.",
                Toast.LENGTH_LONG).show();

        // Passing two empty lists makes the adapter switch from the loading row to the no-track
        // message.
        chartItems = new ArrayList<>();
        genreItems = new ArrayList<>();
        homeAdapter.updateData(chartItems, genreItems);
        refreshLayout.setRefreshing(false);
    }

    /**
     * Titles starting with "Charts:" become chart rows in response order: the first is NEW & HOT
     * and the second is TOP 50. For a response of "Charts: A", "Rock", "Charts: B", "Pop", the
     * chart list is A, B, the genre list is Rock, Pop, and the adapter shows four rows.
     */
    private void onPlaylistsLoaded(List<Selection> data) {
        // chart selections go to the top rows, everything else is shown as genres
        for (Selection selection : data) {
            if (selection.getTitle().startsWith("Charts:")) {
                chartItems.add(selection);
            } else {
                genreItems.add(selection);
            }
        }

        homeAdapter.updateData(chartItems, genreItems);
        // Stops the pull-to-refresh spinner whether the load came from a pull or from onCreate.
        refreshLayout.setRefreshing(false);
    }
}
