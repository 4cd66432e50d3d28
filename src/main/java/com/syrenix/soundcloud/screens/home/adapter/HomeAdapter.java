/*
 * Lays out the home screen as one vertical list. Two chart rows come first, then one row per
 * genre, or a single loading or empty-state row when there is no data. Chart rows hand the first
 * and second chart selection to a horizontal NewHotView. Each genre row nests a GenresAdapter that
 * shows a short preview, with a see-more link to the full list. The fragment supplies the lists
 * and later calls updateData, which replaces both lists and, when both are empty, switches the
 * placeholder from loading to the no-track message.
 */
package com.syrenix.soundcloud.screens.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.network.model.Selection;
import com.syrenix.soundcloud.screens.home.ui.NewHotView;
import com.syrenix.soundcloud.screens.playlist.ui.OnlinePlaylistActivity;
import com.syrenix.soundcloud.util.FormatUtils;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private FragmentManager fragmentManager;
    private ArrayList<Selection> topCharts = new ArrayList<>();
    private ArrayList<Selection> genres = new ArrayList<>();
    /**
     * Starts true so the placeholder row shows a spinner before any data arrives. Only updateData
     * clears it, and nothing sets it back.
     */
    private boolean showLoading = true;

    public HomeAdapter(Context context, FragmentManager fragmentManager, ArrayList<Selection> topCharts, ArrayList<Selection> genres) {
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.topCharts = topCharts;
        this.genres = genres;
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder {

        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);
            progressBar = itemView.findViewById(R.id.pbLoading);

        }
    }

    class TopChartViewHolder extends RecyclerView.ViewHolder {
        private NewHotView newHotView;

        public TopChartViewHolder(View itemView) {
            super(itemView);
            newHotView = itemView.findViewById(R.id.newhot);

        }
    }

    class GenresViewHolder extends RecyclerView.ViewHolder {

        TextView headerView;
        TextView seeMoreView;
        FrameLayout seeMoreContainer;
        RecyclerView genresList;

        public GenresViewHolder(View itemView) {
            super(itemView);

            headerView = itemView.findViewById(R.id.tvGenresHeader);
            seeMoreView = itemView.findViewById(R.id.tvSeeMore);
            seeMoreContainer = itemView.findViewById(R.id.flSeeMore);
            genresList = itemView.findViewById(R.id.rvGenres);
        }
    }

    class NoTrackViewHolder extends RecyclerView.ViewHolder {

        TextView messageView;

        public NoTrackViewHolder(View itemView) {
            super(itemView);
            messageView = itemView.findViewById(R.id.tvMessage);
        }
    }

    /**
     * With no selections at all, the list holds just the placeholder row. Otherwise the two chart
     * rows always take positions 0 and 1 and the genres follow, so 3 genres give 5 rows. The chart
     * rows are counted even when fewer than two chart selections exist.
     */
    @Override
    public int getItemCount() {
        if (topCharts.size() == 0 && genres.size() == 0) {
            return 1;
        }

        return genres.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // This check matches the one in getItemCount, so the single placeholder row gets type 6
        // while loading and type 5 once an empty result has arrived.
        if (topCharts.size() == 0 && genres.size() == 0) {
            if (showLoading) {
                // loading
                return 6;
            }

            // no track
            return 5;
        }

        if (position == 0) {
            // new & hot
            return 2;
        } else if (position == 1) {
            // top 50
            return 3;
        }

        // genres
        return 4;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types 2 and 3 inflate the same chart layout and holder. They stay separate types so that
        // binding can tell which chart selection to show.
        switch (viewType) {
            case 2:

                View viewNewAndHot = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_discover_top_chart, parent, false);
                return new TopChartViewHolder(viewNewAndHot);
            case 3:

                View viewTop50 = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_discover_top_chart, parent, false);
                return new TopChartViewHolder(viewTop50);
            case 6:
                View viewLoading = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
                return new LoadingViewHolder(viewLoading);
            case 4:
                View viewGenres = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_discover_genres, parent, false);
                return new GenresViewHolder(viewGenres);
            case 5:
                View viewNoTrack = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_track, parent, false);
                return new NoTrackViewHolder(viewNoTrack);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Switching on the holder's own type keeps binding in step with how the holder was
        // created.
        switch (holder.getItemViewType()) {
            case 2: {
                TopChartViewHolder topChartViewHolder = (TopChartViewHolder) holder;

                // Guards the index: when there is no chart selection, the NEW & HOT row is bound
                // with nothing and its view is left unchanged.
                if (topCharts.size() > 0) {
                    ArrayList<CachedSong> trackList = FormatUtils.toCachedCollections(topCharts.get(0).getSelectionItems());
                    topChartViewHolder.newHotView.showItems("NEW & HOT", trackList);
                }
            }
            break;
            case 3: {
                TopChartViewHolder topChartViewHolder = (TopChartViewHolder) holder;

                if (topCharts.size() > 1) {
                    ArrayList<CachedSong> trackList = FormatUtils.toCachedCollections(topCharts.get(1).getSelectionItems());
                    topChartViewHolder.newHotView.showItems("TOP 50", trackList);
                }
            }
            break;
            case 4: {

                final GenresViewHolder genresViewHolder = (GenresViewHolder) holder;
                // Genre rows start at position 2, so position 4 reads genres.get(2).
                final Selection selection = genres.get(position - 2);
                final ArrayList<CachedSong> genreSongs = FormatUtils.toCachedCollections(selection.getSelectionItems());

                genresViewHolder.headerView.setText(selection.getTitle());
                // The see-more tap sends the genre title and the complete converted song list, not
                // just the four rows the nested preview shows.
                genresViewHolder.seeMoreContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OnlinePlaylistActivity.class);
                        intent.putExtra("TITLE_ACTIVITY", selection.getTitle());
                        intent.putParcelableArrayListExtra("LIST_PLAYLIST", genreSongs);
                        context.startActivity(intent);
                    }
                });
                // A fresh layout manager and GenresAdapter are set on every bind, so a recycled
                // genre row shows only the songs of the genre now at its position.
                genresViewHolder.genresList.setLayoutManager(new LinearLayoutManager(context));
                genresViewHolder.genresList.setAdapter(new GenresAdapter(context, genreSongs));
            }
            break;
            case 6: {
            }
            break;
            case 5: {
                NoTrackViewHolder noTrackViewHolder = (NoTrackViewHolder) holder;
                noTrackViewHolder.messageView.setText(context.getString(R.string.no_track_message));
            }
            break;
            default:
                new Exception("No item");
        }
    }

    /**
     * The new lists are stored by reference, not copied. An empty pair means a load has finished
     * with nothing to show, so the loading spinner is turned off for good. The full refresh then
     * works out every row and its type again.
     */
    public void updateData(ArrayList<Selection> topCharts, ArrayList<Selection> genres) {
        this.topCharts = topCharts;
        this.genres = genres;

        if (this.topCharts.size() == 0 && this.genres.size() == 0) {
            showLoading = false;
        }

        notifyDataSetChanged();
    }
}
