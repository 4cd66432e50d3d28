/*
 * Builds the rows of a playlist detail list: position 0 is always a header with artwork, title,
 * track count and a shuffle button, and later positions are track rows drawn from the tracks list,
 * shifted by one for the header. When tracks is empty, a single extra row follows the header: a
 * loading spinner while isLoading is true, or a no-track message once setTracks has delivered an
 * empty list. The type returned by getItemViewType decides which holder onCreateViewHolder
 * inflates and which branch onBindViewHolder binds, so the constants and both switches must stay
 * in step. Selection highlighting comes from selectedTracks, which the caller replaces through
 * setSelectedTracks, and row clicks go back to the ItemClickListener as adapter positions.
 */
package com.syrenix.soundcloud.screens.playlist.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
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

/**
 * Adapter class for the online playlist detail page
 */

public class OnlinePlaylistDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Row kinds returned by getItemViewType; the values start at 2, so the case 1 branches in both
     * switches match none of them.
     */
    private static final int TYPE_HEADER = 2;
    private static final int TYPE_TRACK = 3;
    private static final int TYPE_FOOTER = 4;
    private static final int TYPE_LOADING = 5;

    private Context context;
    private ItemClickListener listener;
    /**
     * Despite its type, this object feeds the header: getArtwork() goes to the Glide chain that
     * fills the artwork view, getTitle() is the title and also the queue name for shuffle, and
     * getTrackCount() is the track count.
     */
    private CachedSong playlist;
    /**
     * Held by reference, not copied; row positions 1..size map to indices 0..size-1, and the
     * shuffle handler reads this field at click time.
     */
    private ArrayList<CachedPlaylist> tracks = new ArrayList<>();
    /**
     * Starts true so an empty list shows the loading row until setTracks runs; it is read only
     * when tracks is empty.
     */
    private boolean isLoading = true;
    /**
     * Matched with contains, so highlighting depends on CachedPlaylist equality.
     */
    private ArrayList<CachedPlaylist> selectedTracks = new ArrayList<>();

    public OnlinePlaylistDetailAdapter(Context context, CachedSong playlist, ArrayList<CachedPlaylist> tracks, ItemClickListener listener) {
        this.context = context;
        this.playlist = playlist;
        this.tracks = tracks;
        this.listener = listener;
    }

    /**
     * Counts the header plus one row per track; with no tracks it reports 2, so one loading or
     * empty row follows the header. For example, 0 tracks gives 2 rows and 5 tracks gives 6.
     */
    @Override
    public int getItemCount() {
        if(tracks.size() == 0)
            return 2;
        else
            return tracks.size()+1;
    }



    /**
     * Position 0 is always the header. With 3 tracks, positions 1 to 3 return TYPE_TRACK. With no
     * tracks, position 1 is the loading row while isLoading is true and the footer after that.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == 0)
            return TYPE_HEADER;
        else {
            if(tracks.size() > 0){
                if(tracks.size() >= position)
                    return TYPE_TRACK;
                else
                    return TYPE_LOADING;
            }else{
                if(isLoading){
                    return TYPE_LOADING;
                }else{
                    return TYPE_FOOTER;
                }
            }
        }
    }

    /**
     * Inflates one layout per row kind; TYPE_FOOTER and any other unlisted type fall to default
     * and get the no-track layout in an EmptyViewHolder.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:
                return null;
            case TYPE_HEADER:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playlist_album_detail_header, parent, false);
                return new HeaderViewHolder(headerView);
            case TYPE_TRACK:
                View trackView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_track_item, parent, false);
                return new TrackViewHolder(trackView);
            case TYPE_LOADING:
                View loadingView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
                return new LoadingViewHolder(loadingView);
            default:
                View footerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_track, parent, false);
                return new EmptyViewHolder(footerView);
        }
    }

    /**
     * Works out the row kind again from the position, so each cast below holds only because
     * getItemViewType gives the same type that was used when the holder was created.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)){
            case TYPE_HEADER:
                final HeaderViewHolder headerViewHolder = (HeaderViewHolder)holder;
                // Reset to disabled on every bind because holders are reused; it is turned back on
                // below only when tracks exist.
                headerViewHolder.shuffleButton.setEnabled(false);
                headerViewHolder.shuffleButton.setImageResource(R.mipmap.ic_dis_shuffle);
                Glide.with(context).load(playlist.getArtwork()).centerCrop().placeholder(R.mipmap.ic_playlist_empty).into(headerViewHolder.artworkView);
                headerViewHolder.titleView.setText(playlist.getTitle());
                headerViewHolder.titleView.setSelected(true);
                // The plural string is used only when the count exceeds 1, so both 0 and 1 use the
                // singular form.
                if (playlist.getTrackCount() > 1L){
                    headerViewHolder.trackCountView.setText(context.getString(R.string.tracks_count, playlist.getTrackCount()));
                }else{
                    headerViewHolder.trackCountView.setText(context.getString(R.string.track_count, playlist.getTrackCount()));
                }
                if(tracks.size() > 0){
                    headerViewHolder.shuffleButton.setEnabled(true);
                    headerViewHolder.shuffleButton.setImageResource(R.mipmap.ic_shuffle_button);
                }
                // Shuffles whatever list setTracks last installed, starting at index 0, and then
                // opens the now-playing screen.
                headerViewHolder.shuffleButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        PlayerFacade.playQueueShuffled(tracks, 0, playlist.getTitle(), true);
                        PlayerFacade.openNowPlaying(context);
                    }
                });
                break;
            case TYPE_TRACK:
                TrackViewHolder trackViewHolder = (TrackViewHolder)holder;
                // Subtract one because position 0 is the header.
                final CachedPlaylist track = tracks.get(position-1);
                Glide.with(context).load(track.getArtwork()).centerCrop().placeholder(R.mipmap.ic_track_empty).into(trackViewHolder.thumbnail);
                trackViewHolder.titleView.setText(track.getTitle());
                trackViewHolder.artistView.setText(track.getArtist());
                trackViewHolder.listenerCountView.setText(FormatUtils.formatCount(track.getListenerCount()));
                // Both handlers report the position captured at bind time, not the track, so the
                // listener has to resolve the item from its own list.
                trackViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onMoreClick(position);
                    }
                });

                // Both branches set the overlay visibility and both background colors, because a
                // recycled holder may still carry the other state.
                if(selectedTracks.contains(track)){
                    trackViewHolder.selectedOverlay.setVisibility(View.VISIBLE);
                    trackViewHolder.selectedOverlay.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    trackViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.light));
                }else{
                    trackViewHolder.selectedOverlay.setVisibility(View.INVISIBLE);
                    trackViewHolder.selectedOverlay.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    trackViewHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }
                // Clicks on the holder's itemView are sent to onRowClick, while the more
                // button uses onMoreClick.
                trackViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        listener.onRowClick(position);
                    }
                });
                break;
            case 1:
            case TYPE_LOADING:
                break;
            // Reached for TYPE_FOOTER, which shows the no-track message.
            default:
                EmptyViewHolder emptyViewHolder = (EmptyViewHolder)holder;
                emptyViewHolder.messageView.setText(context.getString(R.string.no_track_message));
                break;
        }
    }

    /**
     * Keeps the caller's list by reference and then calls notifyDataSetChanged(). An empty list
     * sets isLoading to false, so position 1 switches from the loading row to the no-track footer;
     * with a non-empty list the flag stays true but is not read.
     */
    public void setTracks(ArrayList<CachedPlaylist> tracks){
        this.tracks = tracks;
        isLoading = this.tracks.size() == 0 ? false:true;
        notifyDataSetChanged();
    }

    /**
     * Takes the caller's selection list by reference and then calls notifyDataSetChanged(), the
     * same step setTracks takes after changing data.
     */
    public void setSelectedTracks(ArrayList<CachedPlaylist> selectedTracks) {
        this.selectedTracks = selectedTracks;
        notifyDataSetChanged();
    }

    /**
     * Looks up the header views by id once, when the holder is created, so binding does not search
     * for them again.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {

        ImageView artworkView;
        TextView titleView;
        TextView trackCountView;
        ImageView shuffleButton;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            artworkView = itemView.findViewById(R.id.ivArtwork);
            titleView = itemView.findViewById(R.id.tvTitle);
            trackCountView = itemView.findViewById(R.id.tvTrackCount);
            shuffleButton = itemView.findViewById(R.id.ivShuffle);

        }
    }

    /**
     * rootView and selectedOverlay carry the selection colors, and moreButton carries the
     * onMoreClick handler.
     */
    class TrackViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout rootView;
        FrameLayout moreButton;
        FrameLayout selectedOverlay;
        ImageView thumbnail;
        TextView titleView;
        TextView artistView;
        TextView listenerCountView;

        public TrackViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rlRootView);
            selectedOverlay = itemView.findViewById(R.id.selectedView);
            moreButton = itemView.findViewById(R.id.flMore);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            titleView = itemView.findViewById(R.id.tvTitle);
            artistView = itemView.findViewById(R.id.tvArtist);
            listenerCountView = itemView.findViewById(R.id.tvListenerCount);

        }
    }
    class EmptyViewHolder extends RecyclerView.ViewHolder{

        TextView messageView;


        public EmptyViewHolder(View itemView) {
            super(itemView);

            messageView = itemView.findViewById(R.id.tvMessage);
        }
    }

    class LoadingViewHolder extends RecyclerView.ViewHolder{

        ProgressBar progressBar;

        public LoadingViewHolder(View itemView) {
            super(itemView);

            progressBar = itemView.findViewById(R.id.pbLoading);
        }
    }
}
