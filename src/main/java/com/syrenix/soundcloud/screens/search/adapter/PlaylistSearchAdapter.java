/*
 * Shows playlist search results as one row per CachedSong with artwork, title, subtitle and a
 * singular or plural track count, marking the rows that the caller's selection list contains. Both
 * lists are held by reference and swapped by updatePlaylists and setSelectedPlaylists, each
 * followed by a full notifyDataSetChanged. Row taps and the more button report the adapter
 * position to the ItemClickListener, which has to map it back to its own list.
 */
package com.syrenix.soundcloud.screens.search.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;

import java.util.ArrayList;

/**
 * Playlist search results. The list is kept by reference, so rows the caller appends or clears
 * show after the next notify; rows held in the selection are marked.
 */
public class PlaylistSearchAdapter extends RecyclerView.Adapter<PlaylistSearchAdapter.PlaylistViewHolder> {

    private Context context;
    /**
     * Its size is the row count, and positions map one to one to its indices, with no header row.
     */
    private ArrayList<CachedSong> playlists;
    /**
     * Starts empty, so no row is marked until setSelectedPlaylists runs; matching uses contains,
     * so marking depends on CachedSong equality.
     */
    private ArrayList<CachedSong> selectedPlaylists = new ArrayList<>();
    private ItemClickListener listener;

    public PlaylistSearchAdapter(Context context, ArrayList<CachedSong> playlists, ItemClickListener listener) {
        this.context = context;
        this.playlists = playlists;
        this.listener = listener;
    }

    /**
     * The caller's list is kept itself, so appending to it later shows after the next notify
     * without calling this again.
     */
    public void updatePlaylists(ArrayList<CachedSong> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    public void setSelectedPlaylists(ArrayList<CachedSong> selectedPlaylists) {
        this.selectedPlaylists = selectedPlaylists;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playlist_search_item, parent, false);
        return new PlaylistViewHolder(view);
    }

    @Override
    public void onBindViewHolder(PlaylistViewHolder vh, final int position) {
        // position indexes playlists directly, since there is no header to skip.
        CachedSong playlist = playlists.get(position);

        Glide.with(context).load(playlist.getArtwork()).centerCrop().placeholder(R.mipmap.ic_playlist_empty).into(vh.thumbnail);
        vh.title.setText(playlist.getTitle());
        vh.subtitle.setText(playlist.getSubtitle());
        // Only counts above 1 use the plural string, so both 0 and 1 tracks use the singular form.
        if (playlist.getTrackCount() > 1) {
            vh.trackCount.setText(context.getString(R.string.tracks_count, playlist.getTrackCount()));
        } else {
            vh.trackCount.setText(context.getString(R.string.track_count, playlist.getTrackCount()));
        }

        // Visibility and the root color are set in both branches because a recycled holder may
        // still carry another row's state.
        if (selectedPlaylists.contains(playlist)) {
            vh.selectedView.setVisibility(View.VISIBLE);
            vh.selectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            vh.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.light));
        } else {
            vh.selectedView.setVisibility(View.INVISIBLE);
            vh.rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        vh.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both handlers report the position captured at bind time, not the playlist, so
                // the listener has to look the item up in its own list.
                listener.onMoreClick(position);
            }
        });
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onRowClick(position);
            }
        });
    }

    class PlaylistViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootView;
        FrameLayout moreButton, selectedView;
        ImageView thumbnail;
        TextView title, subtitle, trackCount;

        PlaylistViewHolder(View itemView) {
            super(itemView);

            // Views are looked up once when the holder is created, so binding does not search for
            // them again.
            rootView = itemView.findViewById(R.id.rlRootView);
            moreButton = itemView.findViewById(R.id.flMore);
            selectedView = itemView.findViewById(R.id.selectedView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            title = itemView.findViewById(R.id.tvTitle);
            subtitle = itemView.findViewById(R.id.tvSubtitle);
            trackCount = itemView.findViewById(R.id.tvTrackCount);
        }
    }
}
