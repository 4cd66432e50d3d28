/*
 * Shows a live Realm collection of CachedPlaylist items as search-result track rows, or a single
 * placeholder row when the collection is empty. The item count and view type both come from the
 * collection size, and onCreateViewHolder and onBindViewHolder use that type to choose between the
 * track holder and the placeholder holder. Row clicks and "more" clicks pass the current adapter
 * position to the ItemClickListener. A separately supplied selection list decides which rows are
 * highlighted, and replacing that list redraws every row.
 */
package com.syrenix.soundcloud.screens.track.adapter;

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
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;
import com.syrenix.soundcloud.util.FormatUtils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;

public class SearchTrackAdapter extends RealmRecyclerViewAdapter<CachedPlaylist, RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Highlighting is decided with contains, so it relies on CachedPlaylist equality. The list
     * starts empty, so no row is highlighted until setSelectedTracks is called.
     */
    private ArrayList<CachedPlaylist> selectedTracks = new ArrayList<>();
    private ItemClickListener listener;

    public SearchTrackAdapter(OrderedRealmCollection<CachedPlaylist> data, Context context, ItemClickListener listener) {
        // The true flag turns on the Realm adapter's auto-update, so changes to the live
        // collection refresh the list without manual notify calls.
        super(data, true);
        this.context = context;
        this.listener = listener;
    }

    // An empty list still shows one row: the empty-state placeholder
    @Override
    public int getItemCount() {
        return getData().size() > 0 ? getData().size() : 1;
    }

    // 3 = track row, 4 = empty-state placeholder
    @Override
    public int getItemViewType(int position) {
        return getData().size() == 0 ? 4 : 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType yields only 3 or 4, so every holder created here comes from the track
        // branch or the default branch.
        switch (viewType) {
            case 1:
                return null;
            case 2:
                return null;
            case 3: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_track_item, parent, false);
                return new TrackViewHolder(view);
            }
            // The default branch covers type 4, the empty-state placeholder.
            default: {
                View emptyView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_empty, parent, false);
                return new EmptyViewHolder(emptyView);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 1:
                break;
            case 2:
                break;
            case 3: {
                final TrackViewHolder trackHolder = (TrackViewHolder) holder;
                // The position is a valid index here because type 3 is returned only when the data
                // is non-empty, and in that case the item count equals the data size.
                final CachedPlaylist track = getItem(position);
                // The placeholder image stays in the thumbnail until the artwork loads.
                Glide.with(context)
                        .load(track.getArtwork())
                        .centerCrop()
                        .placeholder(R.mipmap.ic_track_empty)
                        .into(trackHolder.thumbnail);
                trackHolder.title.setText(track.getTitle());
                trackHolder.artist.setText(track.getArtist());
                trackHolder.duration.setText(FormatUtils.formatDuration(track.getDuration()));
                trackHolder.listenerCount.setText(FormatUtils.formatCount(track.getListenerCount()));

                trackHolder.moreView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reads the position at click time, so a click after the live data shifts
                        // without a rebind refers to the current index; a row without one is ignored.
                        if (trackHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                            listener.onMoreClick(trackHolder.getAdapterPosition());
                    }
                });

                // Holders are recycled, so both branches set the visibility and both backgrounds.
                // Without the else branch, a reused view would keep the previous row's highlight.
                if (selectedTracks.contains(track)) {
                    trackHolder.selectedView.setVisibility(View.VISIBLE);
                    trackHolder.selectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
                    trackHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.light));
                } else {
                    trackHolder.selectedView.setVisibility(View.INVISIBLE);
                    trackHolder.selectedView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                    trackHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
                }
                // A new listener is attached on each bind and replaces the one left from the
                // holder's previous row.
                trackHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (trackHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
                            listener.onRowClick(trackHolder.getAdapterPosition());
                    }
                });
                break;
            }
            default: {
                // The placeholder content is fixed, so this branch ignores the position.
                EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
                emptyHolder.icon.setImageResource(R.drawable.ic_track_empty);
                emptyHolder.message.setText(context.getString(R.string.track_empty_message));
                break;
            }
        }
    }

    /**
     * The given list is stored by reference, not copied. notifyDataSetChanged rebinds every row,
     * so passing a list holding one track highlights only that track's row.
     */
    public void setSelectedTracks(ArrayList<CachedPlaylist> tracks) {
        selectedTracks = tracks;
        notifyDataSetChanged();
    }

    /**
     * Looks up the icon and message views once per inflated placeholder layout, so binding does
     * not search the view tree again.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView message;

        public EmptyViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.ivIcon);
            message = itemView.findViewById(R.id.tvMessage);
        }
    }

    /**
     * Caches the track row's child views when the layout is inflated, so each bind reuses them
     * instead of calling findViewById.
     */
    class TrackViewHolder extends RecyclerView.ViewHolder {

        FrameLayout selectedView;
        RelativeLayout rootView;
        ImageView thumbnail;
        TextView title;
        TextView artist;
        TextView duration;
        TextView listenerCount;
        FrameLayout moreView;

        public TrackViewHolder(View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.rlRootView);
            selectedView = itemView.findViewById(R.id.selectedView);
            moreView = itemView.findViewById(R.id.flMore);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            title = itemView.findViewById(R.id.tvTitle);
            artist = itemView.findViewById(R.id.tvArtist);
            duration = itemView.findViewById(R.id.tvDuration);
            listenerCount = itemView.findViewById(R.id.tvListenerCount);
        }
    }

}
