/*
 * Displays a fixed list of CachedSong playlists with selection highlighting and no click handling,
 * or one empty-state row when the list is empty. The constructor copies the caller's list, so
 * later additions or removals there do not reach this adapter; only setSelectedPlaylists triggers
 * a rebind. As in LocalPlaylistAdapter, an empty list yields a count of 1 and view type 4, which
 * inflates layout_list_empty, while every other position gets type 3.
 */
package com.syrenix.soundcloud.screens.playlist.adapter;

import android.content.Context;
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

import java.util.ArrayList;

public class PlaylistListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private ArrayList<CachedSong> playlists = new ArrayList<>();
    private ArrayList<CachedSong> selectedPlaylists = new ArrayList<>();

    public PlaylistListAdapter(Context context, ArrayList<CachedSong> playlists) {
        this.context = context;
        // clone makes a shallow copy: the list is separate from the caller's, but the CachedSong
        // objects are shared, so edits to an item stay visible; the cast is needed because clone
        // returns Object.
        this.playlists = (ArrayList<CachedSong>) playlists.clone();
    }

    @Override
    public int getItemCount() {
        // An empty list still gives one placeholder row; e.g. 0 playlists give a count of 1, and 4
        // give 4.
        if (playlists.size() > 0){
            return playlists.size();
        }else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 4 = empty state row
        if (playlists.size() == 0) {
            return 4;
        }
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        switch (viewType){
            case 1:

                break;
            case 2:

                break;
            case 3:

                // Type 3 is an ordinary playlist row.
                View playlistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playlist_item,parent,false);
                return new PlaylistViewHolder(playlistView);
             default:
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_empty,parent,false);
                return new EmptyViewHolder(emptyView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)){
            case 1:

                break;
            case 2:

                break;
            case 3:
                final PlaylistViewHolder vh = (PlaylistViewHolder) holder;
                // No header row here, so the adapter position indexes playlists directly.
                final CachedSong playlist = playlists.get(position);

                Glide.with(context).load(playlist.getArtwork()).centerCrop().placeholder(R.mipmap.ic_playlist_empty).into(vh.thumbnail);
                vh.title.setText(playlist.getTitle());
                vh.subtitle.setText(playlist.getSubtitle());

                // Counts above one take the plural resource; 0 and 1 both use track_count.
                if (playlist.getTrackCount() > 1){
                    vh.trackCount.setText(context.getString(R.string.tracks_count,playlist.getTrackCount()));
                }else{
                    vh.trackCount.setText(context.getString(R.string.track_count,playlist.getTrackCount()));
                }

                // Both branches set visibility and colours, because a recycled holder may still
                // carry another row's highlight.
                if (selectedPlaylists.contains(playlist)){
                    vh.selectedView.setVisibility(View.VISIBLE);
                    vh.selectedView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.white));
                    vh.rootView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.light));
                }else {
                    vh.selectedView.setVisibility(View.INVISIBLE);
                    vh.selectedView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,android.R.color.transparent));
                    vh.rootView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,android.R.color.transparent));
                }

                break;
            default:
                // Reached for type 4, the single placeholder shown when playlists is empty.
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
                emptyViewHolder.icon.setImageResource(R.drawable.ic_playlist_empty);
                emptyViewHolder.message.setText(context.getString(R.string.playlist_empty_message));
                break;
        }

    }

    /**
     * Keeps the caller's list by reference, unlike the cloned playlists, then rebinds so
     * highlights match it.
     */
    public void setSelectedPlaylists(ArrayList<CachedSong> selectedPlaylists) {
        this.selectedPlaylists = selectedPlaylists;
        notifyDataSetChanged();
    }

    /**
     * Holds the playlist row's views; there is no more button or click target.
     */
    class PlaylistViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rootView;
        FrameLayout selectedView;
        ImageView thumbnail;
        TextView title,subtitle,trackCount;

        public PlaylistViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rlRootView);
            selectedView = itemView.findViewById(R.id.selectedView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            title = itemView.findViewById(R.id.tvTitle);
            subtitle = itemView.findViewById(R.id.tvSubtitle);
            trackCount = itemView.findViewById(R.id.tvTrackCount);
        }
    }

    /**
     * Holds the icon and message of the empty-state row.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView message;


        public EmptyViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.ivIcon);
            message = itemView.findViewById(R.id.tvMessage);
        }

    }

}
