/*
 * Displays a Realm-backed list of CachedSong playlist rows, or one empty-state row when the
 * collection has no elements. getItemCount and getItemViewType agree: with zero items the count is
 * 1 and that position gets type 4, which inflates layout_list_empty; otherwise every position gets
 * type 3. Row taps and more-button taps go to the ItemClickListener as adapter positions.
 * Highlighting comes from a selection list the caller passes to setSelectedPlaylists, which
 * rebinds every row.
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
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;

public class LocalPlaylistAdapter extends RealmRecyclerViewAdapter<CachedSong,RecyclerView.ViewHolder> {

    private Context context;
    private ItemClickListener listener;
    /**
     * Selection owned by the caller; this adapter only reads it, matching rows with
     * ArrayList.contains and so with CachedSong.equals.
     */
    private ArrayList<CachedSong> selectedPlaylists = new ArrayList<>();

    public LocalPlaylistAdapter(OrderedRealmCollection<CachedSong> data, Context context,ItemClickListener listener) {
        // The true flag lets the Realm base class notify the list on collection changes, so only
        // setSelectedPlaylists calls notifyDataSetChanged here.
        super(data,true);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // An empty collection still yields one row, the placeholder, so the list never renders
        // blank; e.g. 0 items gives a count of 1, and 5 items give 5.
        if (getData().size() > 0){
            return getData().size();
        }else {
            return 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 4 = empty state row
        if (getData().size() == 0)
            return 4;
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
                View playlistView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_local_playlist_item,parent,false);
                return new LocalPlaylistViewHolder(playlistView);
            // Reached for type 4, the empty-state row produced when the collection is empty.
            default:

                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_empty,parent,false);
                return new EmptyStateViewHolder(emptyView);

        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        switch (getItemViewType(position)){
            case 1:

                break;
            case 2:

                break;
            case 3:
                final LocalPlaylistViewHolder vh = (LocalPlaylistViewHolder) holder;

                final CachedSong playlist = getItem(position);

                Glide.with(context).load(playlist.getArtwork()).centerCrop().placeholder(R.mipmap.ic_playlist_empty).into(vh.thumbnail);
                vh.title.setText(playlist.getTitle());
                vh.subtitle.setText(playlist.getSubtitle());

                // Counts above one take the plural resource; 0 and 1 both use track_count.
                if (playlist.getTrackCount() > 1){
                    vh.trackCount.setText(context.getString(R.string.tracks_count,playlist.getTrackCount()));
                }else{
                    vh.trackCount.setText(context.getString(R.string.track_count,playlist.getTrackCount()));
                }

                // The follow icon shows for any type other than 1; INVISIBLE rather than GONE
                // keeps its space, so row text lines up either way.
                if (playlist.getType() != 1){
                    vh.followIcon.setVisibility(View.VISIBLE);
                }else {
                    vh.followIcon.setVisibility(View.INVISIBLE);
                }

                vh.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it stays right if rows move
                        // without a rebind; a row without one is ignored.
                        if (vh.getAdapterPosition() != RecyclerView.NO_POSITION)
                            listener.onMoreClick(vh.getAdapterPosition());
                    }
                });

                // Both branches set visibility and both background colours, because a recycled
                // holder may still carry the highlight of the row it showed before.
                if (selectedPlaylists.contains(playlist)){
                    vh.selectedView.setVisibility(View.VISIBLE);
                    vh.selectedView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.white));
                    vh.rootView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,R.color.light));
                }else {
                    vh.selectedView.setVisibility(View.INVISIBLE);
                    vh.selectedView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,android.R.color.transparent));
                    vh.rootView.setBackgroundColor(android.support.v4.content.ContextCompat.getColor(context,android.R.color.transparent));
                }

                // Same click-time position check as the more button, but reported as onRowClick.
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (vh.getAdapterPosition() != RecyclerView.NO_POSITION)
                            listener.onRowClick(vh.getAdapterPosition());
                    }
                });
                break;
            default:
                EmptyStateViewHolder emptyStateViewHolder = (EmptyStateViewHolder) holder;
                // The placeholder's icon and text are set at bind time, so the shared
                // layout_list_empty layout can serve other lists with other content.
                emptyStateViewHolder.icon.setImageResource(R.drawable.ic_playlist_empty);
                emptyStateViewHolder.message.setText(context.getString(R.string.playlist_empty_message));
                break;
        }

    }

    /**
     * Stores the caller's list by reference; later edits to that list show only after some other
     * rebind, so callers pass the list here again after changing it.
     */
    public void setSelectedPlaylists(ArrayList<CachedSong> selectedPlaylists) {
        this.selectedPlaylists = selectedPlaylists;
        notifyDataSetChanged();
    }

    /**
     * Holds the playlist row's views, including the root and selection overlay that the highlight
     * recolours.
     */
    class LocalPlaylistViewHolder extends RecyclerView.ViewHolder{

        RelativeLayout rootView;
        FrameLayout moreButton,selectedView;
        ImageView thumbnail,followIcon;
        TextView title,subtitle,trackCount;

        public LocalPlaylistViewHolder(View itemView) {
            super(itemView);

            rootView = itemView.findViewById(R.id.rlRootView);
            moreButton = itemView.findViewById(R.id.flMore);
            selectedView = itemView.findViewById(R.id.selectedView);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            followIcon = itemView.findViewById(R.id.ivFollow);
            title = itemView.findViewById(R.id.tvTitle);
            subtitle = itemView.findViewById(R.id.tvSubtitle);
            trackCount = itemView.findViewById(R.id.tvTrackCount);
        }
    }

    /**
     * Holds the icon and message of the single empty-state row.
     */
    class EmptyStateViewHolder extends RecyclerView.ViewHolder{

        ImageView icon;
        TextView message;


        public EmptyStateViewHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.ivIcon);
            message = itemView.findViewById(R.id.tvMessage);
        }

    }

}
