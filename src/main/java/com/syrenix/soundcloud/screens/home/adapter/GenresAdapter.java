/*
 * Renders up to four songs of one genre as rows, each with artwork, title, subtitle and a singular
 * or plural track-count label, and opens the playlist detail screen for the tapped song.
 * HomeAdapter builds one of these per genre row and passes it the genre's full song list. This
 * adapter keeps its own copy of that list and caps the row count. Only one view type exists, so
 * creation and binding each handle just type 2.
 */
package com.syrenix.soundcloud.screens.home.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.screens.playlist.ui.OnlinePlaylistDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class GenresAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Filled by copying in the constructor, so later changes to the caller's list do not change
     * what this adapter shows.
     */
    private ArrayList<CachedSong> items = new ArrayList<>();

    public GenresAdapter(Context context, List<CachedSong> items) {
        this.context = context;
        this.items.addAll(items);
    }

    /**
     * A genre with 10 songs shows 4 rows, one with 2 songs shows 2, and an empty genre shows none.
     * Because positions never exceed 3, binding only ever reads the first four entries.
     */
    @Override
    public int getItemCount() {

        // at most four items are shown
        if (items.size() >= 4) {
            return 4;
        }

        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 2:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_genres_item, parent, false);
                return new GenreViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 2:
                final GenreViewHolder genreViewHolder = (GenreViewHolder) holder;
                final CachedSong cachedSong = items.get(position);

                Glide
                        .with(context)
                        .load(cachedSong.getArtwork())
                        .centerCrop()
                        .placeholder(R.mipmap.ic_playlist_empty)
                        .into(genreViewHolder.thumbnail);

                genreViewHolder.titleView.setText(cachedSong.getTitle());
                genreViewHolder.subtitleView.setText(cachedSong.getSubtitle());

                // Counts above one use the plural string resource, while one and zero both fall
                // through to the singular one. For example, 1 uses track_count and 5 uses
                // tracks_count, each formatted with the count itself.
                if (cachedSong.getTrackCount() > 1l) {
                    genreViewHolder.trackCountView.setText(context.getString(R.string.tracks_count, cachedSong.getTrackCount()));
                } else {
                    genreViewHolder.trackCountView.setText(context.getString(R.string.track_count, cachedSong.getTrackCount()));
                }

                // The listener is set again on each bind and captures this position's song. A
                // recycled row therefore opens the song it currently shows, which is passed whole
                // under the "OBJECT_MODEL" extra.
                genreViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, OnlinePlaylistDetailActivity.class);
                        intent.putExtra("OBJECT_MODEL", cachedSong);
                        context.startActivity(intent);
                    }
                });
                break;
        }
    }

    /**
     * Finds the four views once per inflated row, so binding can set them without searching the
     * layout again.
     */
    class GenreViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView titleView;
        TextView subtitleView;
        TextView trackCountView;

        public GenreViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            titleView = itemView.findViewById(R.id.tvTitle);
            subtitleView = itemView.findViewById(R.id.tvSubtitle);
            trackCountView = itemView.findViewById(R.id.tvTrackCount);

        }
    }
}
