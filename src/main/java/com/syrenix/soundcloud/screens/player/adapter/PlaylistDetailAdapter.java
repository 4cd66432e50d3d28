/*
 * Lists CachedPlaylist tracks as rows showing thumbnail, title and artist, and tints the row whose
 * track equals PlayerFacade's current track. getItemViewType(position) always returns 3, so both
 * creating and binding rows always take the default branch, and cases 1 and 2 are never reached.
 */
package com.syrenix.soundcloud.screens.player.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.player.control2.PlayerFacade;

import java.util.ArrayList;

public class PlaylistDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Replaced by the caller's list in the constructor and held by reference, so getItemCount()
     * always reports that list's current size.
     */
    private ArrayList<CachedPlaylist> tracks = new ArrayList<>();

    public PlaylistDetailAdapter(Context context, ArrayList<CachedPlaylist> tracks) {
        this.context = context;
        this.tracks = tracks;
    }

    @Override
    public int getItemCount() {
        return tracks.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for view types 1 and 2. Because getItemViewType(position) only ever yields 3,
        // the default branch is the only one that builds a holder.
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 1:
                break;
            case 2:
                break;
            default:
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playlist_album_detail_item, parent, false);
                viewHolder = new PlaylistDetailViewHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        switch (getItemViewType(position)) {
            case 1:
                break;

            case 2:
                break;

            default:
                final PlaylistDetailViewHolder holder = (PlaylistDetailViewHolder) viewHolder;
                CachedPlaylist track = tracks.get(position);

                // Loads the track's thumbnail URL into holder.thumbnail, with ic_track_empty also
                // passed to the loading chain.
                Glide.with(context).load(track.getArtwork()).centerCrop().placeholder(R.mipmap.ic_track_empty).into(holder.thumbnail);
                holder.titleView.setText(track.getTitle());
                holder.artistView.setText(track.getArtist());
                // Set on every bind because holders are reused across rows.
                holder.selectedView.setVisibility(View.GONE);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });

                // Both colours are set in each branch because a reused holder may still carry the
                // colours of the row it showed before. For example, a row that was tinted while
                // its track was current, once scrolled off and bound to another track, goes back
                // to the primary and secondary text colours.
                if (PlayerFacade.getCurrentTrack().equals(track)) {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.tintColorPrimary));
                    holder.artistView.setTextColor(context.getResources().getColor(R.color.tintColorPrimary));
                } else {
                    holder.titleView.setTextColor(context.getResources().getColor(R.color.textColorPrimary));
                    holder.artistView.setTextColor(context.getResources().getColor(R.color.textColorSecondary));
                }
                break;
        }
    }

    /**
     * Finds each row view once when the holder is built, so binding only has to fill in data.
     */
    class PlaylistDetailViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;
        TextView titleView;
        TextView artistView;
        TextView listenerCountView;
        FrameLayout selectedView;

        public PlaylistDetailViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            titleView = itemView.findViewById(R.id.tvTitle);
            artistView = itemView.findViewById(R.id.tvArtist);
            listenerCountView = itemView.findViewById(R.id.tvListenerCount);
            selectedView = itemView.findViewById(R.id.selectedView);
        }
    }
}
