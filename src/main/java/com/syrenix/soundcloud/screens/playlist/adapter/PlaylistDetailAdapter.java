/*
 * Shows one playlist's header followed by its tracks from a plain ArrayList of CachedPlaylist.
 * Position 0 is always the header (type 2) and positions 1 to n map to tracks.get(position - 1),
 * so adapter positions are one greater than track indices. The header's shuffle button is enabled
 * only when tracks exist; it hands the tracks to PlayerFacade to play shuffled and then opens the
 * now-playing screen. Track taps go to the ItemClickListener with adapter positions, and
 * highlighting follows the list given to setSelectedTracks.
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
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;
import com.syrenix.soundcloud.util.FormatUtils;

import java.util.ArrayList;

public class PlaylistDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    private Context context;
    private CachedSong playlist;
    private ItemClickListener listener;
    /**
     * Track rows; the constructor and setTracks keep the caller's list by reference, with no copy.
     */
    private ArrayList<CachedPlaylist> tracks= new ArrayList<>();
    /**
     * Tracks to highlight, replaced wholesale by setSelectedTracks and matched with
     * CachedPlaylist.equals.
     */
    private ArrayList<CachedPlaylist> selectedTracks= new ArrayList<>();

    public PlaylistDetailAdapter(Context context, CachedSong playlist, ArrayList<CachedPlaylist> tracks, ItemClickListener listener) {
        this.context = context;
        this.playlist = playlist;
        this.tracks = tracks;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // one extra row for the header
        return tracks.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The header sits at position 0 whatever the track count, so even an empty playlist shows
        // one row.
        if (position == 0)
            return 2;
        else
            return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:

                break;
            case 2:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playlist_album_detail_header,parent,false);
                return new AlbumHeaderViewHolder(headerView);
            default:
                View trackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_track_item,parent,false);
                return new TrackViewHolder(trackView);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)){
            case 1:

                break;
            case 2:
                final AlbumHeaderViewHolder headerViewHolder = (AlbumHeaderViewHolder) holder;

                // The button is reset to disabled on every bind, so a recycled header cannot keep
                // an enabled state once tracks is empty.
                headerViewHolder.shuffleButton.setEnabled(false);
                headerViewHolder.shuffleButton.setImageResource(R.mipmap.ic_dis_shuffle);

                Glide.with(context).load(playlist.getArtwork()).centerCrop().placeholder(R.mipmap.ic_playlist_empty).into(headerViewHolder.artwork);
                headerViewHolder.title.setText(playlist.getTitle());

                // The label uses the playlist's own track count, not tracks.size(), so it can
                // differ from the number of rows shown; counts of 0 and 1 use the singular
                // resource.
                if (playlist.getTrackCount() > 1){
                    headerViewHolder.trackCount.setText(context.getString(R.string.tracks_count,playlist.getTrackCount()));
                }else{
                    headerViewHolder.trackCount.setText(context.getString(R.string.track_count,playlist.getTrackCount()));
                }

                if (tracks.size() > 0){
                    headerViewHolder.shuffleButton.setEnabled(true);
                    headerViewHolder.shuffleButton.setImageResource(R.mipmap.ic_shuffle_button);
                }

                headerViewHolder.shuffleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Queues the whole tracks list under the playlist title before the
                        // now-playing screen opens, so that screen starts with the new queue.
                        PlayerFacade.playQueueShuffled(tracks,0,playlist.getTitle(),true);
                        PlayerFacade.openNowPlaying(context);
                    }
                });

                break;
            default:
                final TrackViewHolder trackViewHolder = (TrackViewHolder) holder;

                // The header takes position 0, so position 1 reads tracks.get(0) and position n
                // reads the last track.
                final CachedPlaylist track = tracks.get(position-1);

                Glide.with(context).load(track.getArtwork()).centerCrop().placeholder(R.mipmap.ic_track_empty).into(trackViewHolder.thumbnail);
                trackViewHolder.title.setText(track.getTitle());
                trackViewHolder.artist.setText(track.getArtist());
                trackViewHolder.listenerCount.setText(FormatUtils.formatCount(track.getListenerCount()));

                trackViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is the one captured at bind and counts the header, so the
                        // first track reports 1; a listener indexing tracks must subtract 1.
                        listener.onMoreClick(position);
                    }
                });

                // Both branches reset visibility and colours, because a recycled holder may still
                // show the previous track's highlight.
                if (selectedTracks.contains(track)){
                    trackViewHolder.selectedView.setVisibility(View.VISIBLE);
                    trackViewHolder.selectedView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.white));
                    trackViewHolder.rootView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.light));
                }else {
                    trackViewHolder.selectedView.setVisibility(View.INVISIBLE);
                    trackViewHolder.selectedView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,android.R.color.transparent));
                    trackViewHolder.rootView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,android.R.color.transparent));
                }

                trackViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onRowClick(position);
                    }
                });
                break;
        }
    }

    /**
     * Rebinds every row, the header included, so the shuffle button follows the new list size.
     */
    public void setTracks(ArrayList<CachedPlaylist> tracks) {
        this.tracks = tracks;
        notifyDataSetChanged();
    }

    /**
     * Stores the caller's list by reference and rebinds so highlights match it.
     */
    public void setSelectedTracks(ArrayList<CachedPlaylist> selectedTracks) {
        this.selectedTracks = selectedTracks;
        notifyDataSetChanged();
    }

    /**
     * Holds a track row's views, including the more button and selection overlay.
     */
    class TrackViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rootView;
        FrameLayout moreButton,selectedView;
        ImageView thumbnail;
        TextView title,artist,listenerCount;

        public TrackViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rlRootView);
            moreButton = itemView.findViewById(R.id.flMore);
            selectedView = itemView.findViewById(R.id.selectedView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            title = itemView.findViewById(R.id.tvTitle);
            artist = itemView.findViewById(R.id.tvArtist);
            listenerCount = itemView.findViewById(R.id.tvListenerCount);
        }
    }

    /**
     * Holds the header's artwork, title, track count and shuffle button.
     */
    class AlbumHeaderViewHolder extends RecyclerView.ViewHolder{

        ImageView artwork;
        TextView title,trackCount;
        ImageView shuffleButton;

        public AlbumHeaderViewHolder(View itemView) {
            super(itemView);

            artwork = itemView.findViewById(R.id.ivArtwork);
            title = itemView.findViewById(R.id.tvTitle);
            trackCount = itemView.findViewById(R.id.tvTrackCount);
            shuffleButton = itemView.findViewById(R.id.ivShuffle);

        }
    }
}
