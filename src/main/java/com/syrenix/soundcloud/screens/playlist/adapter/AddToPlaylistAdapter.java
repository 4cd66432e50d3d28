/*
 * Shows a Realm-backed list of CachedSong rows, each with artwork, title, subtitle, a track-count
 * label and a checkbox. Tapping a row flips its checkbox, adds or removes the item in this
 * adapter's own checked list, and reports the new state to the PlaylistSelectionListener. The
 * checked list lives only here and decides each checkbox at bind time, so ticks survive scrolling
 * and recycling. getItemViewType returns 3 for every position, so onCreateViewHolder always takes
 * its default branch.
 */
package com.syrenix.soundcloud.screens.playlist.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.screens.search.listener.PlaylistSelectionListener;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;

public class AddToPlaylistAdapter extends RealmRecyclerViewAdapter<CachedSong,RecyclerView.ViewHolder> {
    private Context context;
    private PlaylistSelectionListener listener;
    /**
     * Items the user has ticked, kept across binds; contains and remove match by
     * CachedSong.equals, and the toggle adds then removes, so a row tapped twice leaves no entry
     * behind.
     */
    private ArrayList<CachedSong> checkedPlaylists = new ArrayList<>();

    public AddToPlaylistAdapter(OrderedRealmCollection<CachedSong> data, Context context, PlaylistSelectionListener listener) {
        // With the true flag, RealmRecyclerViewAdapter listens to the collection and refreshes the
        // list itself when Realm data changes.
        super(data,true);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Reports zero rows unless getData().isValid() holds, so nothing is bound while that check fails
        // even if size() would answer.
        return getData().isValid() ? getData().size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the single checkable layout; the view types 1 and 2 in the switch
        // statements below are never produced here.
        return 3;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType){
            case 1:

                break;
            case 2:

                break;
            default:

                View itemView = LayoutInflater.from(parent.getContext()).
                        inflate(R.layout.layout_add_to_playlist_item,parent,false);
                return new AddToPlaylistViewHolder(itemView);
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
            default:
                final AddToPlaylistViewHolder vh = (AddToPlaylistViewHolder) holder;

                final CachedSong playlist = getItem(position);

                Glide.with(context).load(playlist.getArtwork()).centerCrop().placeholder(R.mipmap.ic_playlist_empty).into(vh.thumbnail);
                vh.title.setText(playlist.getTitle());
                vh.subtitle.setText(playlist.getSubtitle());

                // Only counts above one take the plural resource, so both 0 and 1 use track_count;
                // e.g. 1 gives track_count and 2 gives tracks_count.
                if (playlist.getTrackCount() > 1){
                    vh.trackCount.setText(context.getString(R.string.tracks_count,playlist.getTrackCount()));
                }else {
                    vh.trackCount.setText(context.getString(R.string.track_count,playlist.getTrackCount()));
                }

                // A recycled holder keeps the last row's checkbox, so it is set from the checked
                // playlists on every bind.
                vh.checkBox.setChecked(checkedPlaylists.contains(playlist));

                // tapping the row toggles the checkbox and reports the new state
                vh.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The box is flipped first and then read back, so the list update and the
                        // listener both see the new state rather than the old one.
                        vh.checkBox.setChecked(!vh.checkBox.isChecked());
                        if (vh.checkBox.isChecked()){
                            checkedPlaylists.add(playlist);
                        }else {
                            checkedPlaylists.remove(playlist);
                        }
                        // The listener is called after checkedPlaylists is updated, so it can read
                        // the adapter's selection in its final state.
                        listener.onPlaylistChecked(vh.checkBox.isChecked(),playlist);
                    }
                });

        }

    }

    /**
     * Looks up the row's child views once, so binding only sets their content.
     */
    class AddToPlaylistViewHolder extends RecyclerView.ViewHolder{

        CheckBox checkBox;
        ImageView thumbnail;
        TextView title;
        TextView subtitle;
        TextView trackCount;


        public AddToPlaylistViewHolder(View itemView) {
            super(itemView);

            checkBox = itemView.findViewById(R.id.chbSelect);
            thumbnail = itemView.findViewById(R.id.ivThumbnail);
            title = itemView.findViewById(R.id.tvTitle);
            subtitle = itemView.findViewById(R.id.tvSubtitle);
            trackCount = itemView.findViewById(R.id.tvTrackCount);
        }
    }

}
