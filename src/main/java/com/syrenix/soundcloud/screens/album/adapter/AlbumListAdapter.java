/*
 * Lists albums from a Realm OrderedRealmCollection, with auto-update turned on by passing true to
 * the RealmRecyclerViewAdapter constructor. When the collection is empty, one placeholder row with
 * an icon and message stands in for the list. Each album row shows artwork, title, subtitle, a
 * count line, the year and a follow icon. Row clicks and more-button clicks go to
 * ItemClickListener as the row's current adapter position. setSelectedAlbums swaps the set of
 * highlighted albums and redraws every row.
 */
package com.syrenix.soundcloud.screens.album.adapter;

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
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;
import com.syrenix.soundcloud.util.FormatUtils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmRecyclerViewAdapter;

import java.util.ArrayList;

public class AlbumListAdapter extends RealmRecyclerViewAdapter<CachedTrack, RecyclerView.ViewHolder> {
  private Context context;
  private ItemClickListener listener;
  /**
   * Albums in this list are drawn as selected; it starts empty, so no row shows as selected until
   * setSelectedAlbums is called.
   */
  private ArrayList<CachedTrack> selectedAlbums = new ArrayList<>();

  public AlbumListAdapter(OrderedRealmCollection<CachedTrack> data, Context context, ItemClickListener listener) {
    // Passing true makes RealmRecyclerViewAdapter listen for changes to the collection and notify
    // this adapter by itself.
    super(data, true);
    this.context = context;
    this.listener = listener;

  }

  @Override public int getItemCount() {
    // An empty collection still reports one item, which is the empty-state row.
    if (getData().size() > 0) return getData().size();
    return 1;
  }

  @Override public int getItemViewType(int position) {
    // The type depends only on whether the collection is empty, not on position: 4 marks the
    // single empty-state row, and 3 marks album rows.
    if (getData().size()==0) return  4;
    return 3;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 3:
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_local_album_item, parent, false);
        return new AlbumViewHolder(view);

      case 1:
      case 2:
        return null;

      // Type 4, and any other type apart from 1, 2 and 3, inflates the empty-state layout.
      default:
        View emptyView =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_list_empty, parent, false);
        return new EmptyViewHolder(emptyView);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    switch (getItemViewType(position)) {
      case 1:
      case 2:
        break;

      case 3:
        final AlbumViewHolder albumHolder = (AlbumViewHolder) holder;
        // There is no header, so the adapter position indexes the collection directly.
        CachedTrack album = getItem(position);
        Glide.with(context)
            .load(album.getArtwork())
            .centerCrop()
            .placeholder(R.mipmap.ic_album_empty)
            .into(albumHolder.thumbnail);

        albumHolder.title.setText(album.getTitle());
        albumHolder.subtitle.setText(album.getSubtitle());

        // Chooses singular or plural text: a value of 2 uses tracks_count, while 1 or 0 uses
        // track_count.
        if (album.getDuration() > 1) {
          albumHolder.trackCount.setText(context.getString(R.string.tracks_count, album.getDuration()));
        } else {
          albumHolder.trackCount.setText(context.getString(R.string.track_count, album.getDuration()));
        }

        // Reduces the stored year value with FormatUtils.extractYear before placing it in the
        // album_year string.
        albumHolder.year.setText(context.getString(R.string.album_year, FormatUtils.extractYear(album.getYear())));

        // The follow icon shows for every type except 1. INVISIBLE hides it but keeps its space in
        // the layout.
        if (album.getType() != 1) {
          albumHolder.followIcon.setVisibility(View.VISIBLE);
        } else {
          albumHolder.followIcon.setVisibility(View.INVISIBLE);
        }

        // The position is read at click time, so a click reports the row's current index.
        albumHolder.moreButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // getAdapterPosition returns NO_POSITION while the row is being removed or the data is
            // being reset, and such clicks are dropped.
            if (albumHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
              listener.onMoreClick(albumHolder.getAdapterPosition());
          }
        });

        // Membership uses CachedTrack equality, so the list passed to setSelectedAlbums has to hold
        // objects that compare equal to the Realm items.
        if (selectedAlbums.contains(album)) {
          albumHolder.selectedView.setVisibility(View.VISIBLE);
          albumHolder.selectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
          albumHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.light));
        } else {
          albumHolder.selectedView.setVisibility(View.INVISIBLE);
          albumHolder.selectedView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
          albumHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        // Row taps use the same check as the more button, so both report the same live index.
        albumHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            if (albumHolder.getAdapterPosition() != RecyclerView.NO_POSITION)
              listener.onRowClick(albumHolder.getAdapterPosition());
          }
        });

        break;

      default:
        EmptyViewHolder emptyHolder = (EmptyViewHolder) holder;
        // The empty-state row sets its icon and message on every bind, since the same layout can
        // be used by other lists.
        emptyHolder.icon.setImageResource(R.drawable.ic_album_empty);
        emptyHolder.message.setText(context.getString(R.string.album_empty_message));
        break;
    }
  }
  /**
   * Swaps in the caller's list and redraws every row, because any row's highlight may have
   * changed.
   */
  public void setSelectedAlbums(ArrayList<CachedTrack> selectedAlbums) {
    this.selectedAlbums = selectedAlbums;
    notifyDataSetChanged();
  }
  /**
   * Holds the icon and message views of the empty-state row.
   */
  class EmptyViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView message;

    public EmptyViewHolder(View view) {
      super(view);
      icon = view.findViewById(R.id.ivIcon);
      message = view.findViewById(R.id.tvMessage);
    }
  }

  /**
   * Looks up all views of an album row once for each inflated row.
   */
  class AlbumViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout rootView;
    FrameLayout moreButton;
    FrameLayout selectedView;
    ImageView thumbnail;
    ImageView followIcon;
    TextView title;
    TextView subtitle;
    TextView trackCount;
    TextView year;

    public AlbumViewHolder(View view) {
      super(view);
      rootView = view.findViewById(R.id.rlRootView);
      selectedView = view.findViewById(R.id.selectedView);
      moreButton = view.findViewById(R.id.flMore);
      thumbnail = view.findViewById(R.id.ivThumbnail);
      followIcon = view.findViewById(R.id.ivFollow);
      title = view.findViewById(R.id.tvTitle);
      subtitle = view.findViewById(R.id.tvSubtitle);
      trackCount = view.findViewById(R.id.tvTrackCount);
      year = view.findViewById(R.id.tvYear);
    }
  }
}
