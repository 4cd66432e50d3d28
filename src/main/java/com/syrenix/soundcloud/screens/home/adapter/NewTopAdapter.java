/*
 * Binds a horizontal strip of songs, each showing artwork and title, and opens the playlist detail
 * screen for a tapped song. NewHotView creates one of these per showItems call, passing the
 * chart's converted song list. Every song in that list gets a row, and only one view type is used.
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

public class NewTopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Holds the caller's list itself rather than a copy, so it is the same list that NewHotView
     * keeps.
     */
    private ArrayList<CachedSong> items = new ArrayList<>();

    public NewTopAdapter(Context context, ArrayList<CachedSong> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getItemCount() {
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
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_new_top_item, parent, false);
                return new ItemViewHolder(view);
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        switch (getItemViewType(position)) {
            case 2:
                final ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
                final CachedSong cachedSong = items.get(position);

                // Glide centre-crops the artwork and shows the empty-playlist icon until the image
                // loads.
                Glide
                        .with(context)
                        .load(cachedSong.getArtwork())
                        .centerCrop()
                        .placeholder(R.mipmap.ic_playlist_empty)
                        .into(itemViewHolder.thumbnail);

                itemViewHolder.titleView.setText(cachedSong.getTitle());

                // The listener is set again on each bind, so a recycled item opens the song it now
                // shows, passed under the "OBJECT_MODEL" extra.
                itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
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
     * Looks up the item's views once per inflated layout, so binding can set them directly.
     */
    class ItemViewHolder extends RecyclerView.ViewHolder {

        ImageView thumbnail;
        TextView titleView;
        TextView trackCountView;

        public ItemViewHolder(View itemView) {
            super(itemView);

            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            titleView = itemView.findViewById(R.id.tvTitle);
            trackCountView = itemView.findViewById(R.id.tvTrackCount);
        }
    }
}
