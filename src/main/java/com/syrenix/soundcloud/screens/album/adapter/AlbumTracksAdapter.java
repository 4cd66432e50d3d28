/*
 * Shows one album's tracks as a paged list under a header, with a loading row while tracks are
 * pending and a no-track message once an empty result arrives. getItemViewType returns 2 for the
 * header at position 0, 3 for a track, 5 for loading and 4 for the message. onCreateViewHolder and
 * onBindViewHolder switch on those numbers. While tracks is empty, the hasTracks flag, set by
 * setTracks, decides between the loading row and the message row. Track taps and more-button taps
 * go to ItemClickListener, and the header's shuffle button queues all tracks through PlayerFacade.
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.search.listener.ItemClickListener;
import com.syrenix.soundcloud.util.FormatUtils;

import java.util.ArrayList;

public class AlbumTracksAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  private Context context;
  private CachedTrack album;
  private ItemClickListener listener;
  private ArrayList<CachedPlaylist> tracks = new ArrayList<>();
  private ArrayList<CachedPlaylist> selectedTracks = new ArrayList<>();
  /**
   * Starts true, so an empty list given to the constructor shows the loading row. Only setTracks
   * changes it.
   */
  private boolean hasTracks = true; //this value is used when load first page into the adapter

  public AlbumTracksAdapter(Context context, CachedTrack album, ArrayList<CachedPlaylist> tracks,
      ItemClickListener listener) {
    this.context = context;
    this.album = album;
    this.tracks = tracks;
    this.listener = listener;
  }

  @Override public int getItemCount() {
    // An empty list still needs the header plus one status row, so the count is 2 rather than 1.
    if (tracks.size() == 0) return 2;
    return tracks.size() + 1;
  }

  @Override public int getItemViewType(int position) {
    if (position == 0) return 2;
    if (tracks.size() > 0) {
      if (tracks.size() < position) return 5; //if size of tracks less than position index add loading item
      return 3;
    }
    // For example, if the adapter is built with an empty list, position 1 is 5 (loading). After
    // setTracks receives an empty list, hasTracks is false and position 1 becomes 4 (the no-track
    // message).
    if (hasTracks) return 5; //return loading item if object has track and wait to add after loading
    return 4;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      case 3:
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_search_track_item, parent, false);
        return new TrackViewHolder(view);

      case 5:
        View loading =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_loading_item, parent, false);
        return new LoadingViewHolder(loading);

      case 2:
        View header =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_playlist_album_detail_header, parent, false);
        return new HeaderViewHolder(header);

      case 1:
        return null;

      // Type 4, and any other type not listed above, inflates the no-track layout into a
      // MessageViewHolder.
      default:
        View noTrack =
            LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_no_track, parent, false);
        return new MessageViewHolder(noTrack);
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    switch (getItemViewType(position)) {
      case 1:
        break;

      case 2:
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // The button is reset to disabled on every bind, so a recycled header cannot stay enabled
        // while the list is empty.
        headerHolder.shuffleButton.setEnabled(false);
        headerHolder.shuffleButton.setImageResource(R.mipmap.ic_dis_shuffle);
        Glide.with(context)
            .load(album.getArtwork())
            .centerCrop()
            .placeholder(R.mipmap.ic_album_empty)
            .into(headerHolder.artwork);

        headerHolder.title.setText(album.getTitle());
        // Selecting the title lets a TextView scroll as a marquee when its layout asks for marquee
        // ellipsizing.
        headerHolder.title.setSelected(true);

        // Chooses singular or plural text: a value of 2 uses tracks_count, while 1 or 0 uses
        // track_count.
        if (album.getDuration() > 1) {
          headerHolder.trackCount.setText(context.getString(R.string.tracks_count, album.getDuration()));
        } else {
          headerHolder.trackCount.setText(context.getString(R.string.track_count, album.getDuration()));
        }

        // The button is enabled only when at least one track has loaded.
        if (tracks.size() > 0) {
          headerHolder.shuffleButton.setEnabled(true);
          headerHolder.shuffleButton.setImageResource(R.mipmap.ic_shuffle_button);
        }

        headerHolder.shuffleButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The listener reads the tracks field when it is clicked, so it shuffles the list from
            // the latest setTracks call.
            PlayerFacade.playQueueShuffled(tracks, 0, album.getTitle(), true);
            PlayerFacade.openNowPlaying(context);
          }
        });

        break;

      case 3:
        final TrackViewHolder trackHolder = (TrackViewHolder) holder;
        // Subtracting one skips the header, so position 1 shows tracks index 0.
        CachedPlaylist track = tracks.get(position - 1);

        Glide.with(context)
            .load(track.getArtwork())
            .centerCrop()
            .placeholder(R.mipmap.ic_track_empty)
            .into(trackHolder.thumbnail);

        trackHolder.title.setText(track.getTitle());
        trackHolder.artist.setText(track.getArtist());
        trackHolder.listenerCount.setText(FormatUtils.formatCount(track.getListenerCount()));

        trackHolder.moreButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Reports the position from the last bind, which counts the header, so the first track
            // reports 1 and its tracks index is that value minus one.
            listener.onMoreClick(position);
          }
        });

        // contains uses CachedPlaylist equality. Both branches set every highlight property, so a
        // recycled row never keeps an old highlight.
        if (selectedTracks.contains(track)) {
          trackHolder.selectedView.setVisibility(View.VISIBLE);
          trackHolder.selectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
          trackHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.light));
        } else {
          trackHolder.selectedView.setVisibility(View.INVISIBLE);
          trackHolder.selectedView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
          trackHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }

        trackHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // Row taps report the same header-inclusive position as the more button.
            listener.onRowClick(position);
          }
        });
        break;

      // The loading row shows its layout as inflated and has no data to bind.
      case 5:
        break;

      default:
        MessageViewHolder messageHolder = (MessageViewHolder) holder;
        // The status row only ever shows the no-track text; the loading case is handled by type 5.
        messageHolder.message.setText(context.getString(R.string.no_track_message));
    }
  }

  public void setTracks(ArrayList<CachedPlaylist> tracks) {
    this.tracks = tracks;
    // An empty result clears hasTracks, so the status row turns from loading into the no-track
    // message. Any non-empty list sets it back to true.
    hasTracks = tracks.size() != 0;
    notifyDataSetChanged();
  }

  /**
   * Swaps in the caller's selection list and redraws every row so each highlight is recomputed.
   */
  public void setSelectedTracks(ArrayList<CachedPlaylist> selectedTracks) {
    this.selectedTracks = selectedTracks;
    notifyDataSetChanged();
  }

  /**
   * Looks up the header's views once for each inflated header view.
   */
  class HeaderViewHolder extends RecyclerView.ViewHolder {
    ImageView artwork;
    TextView title;
    TextView trackCount;
    ImageView shuffleButton;
    public HeaderViewHolder(View view) {
      super(view);
      artwork = view.findViewById(R.id.ivArtwork);
      title = view.findViewById(R.id.tvTitle);
      trackCount = view.findViewById(R.id.tvTrackCount);
      shuffleButton = view.findViewById(R.id.ivShuffle);
    }
  }

  class TrackViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout rootView;
    FrameLayout moreButton;
    FrameLayout selectedView;
    ImageView thumbnail;
    TextView title;
    TextView artist;
    TextView listenerCount;
    public TrackViewHolder(View view) {
      super(view);
      rootView = view.findViewById(R.id.rlRootView);
      selectedView = view.findViewById(R.id.selectedView);
      moreButton = view.findViewById(R.id.flMore);
      thumbnail = view.findViewById(R.id.ivThumbnail);
      title = view.findViewById(R.id.tvTitle);
      artist = view.findViewById(R.id.tvArtist);
      listenerCount = view.findViewById(R.id.tvListenerCount);
    }
  }

  /**
   * Holds the text view of the no-track row.
   */
  class MessageViewHolder extends RecyclerView.ViewHolder {
    TextView message;

    public MessageViewHolder(View view) {
      super(view);
      message = view.findViewById(R.id.tvMessage);
    }
  }

  /**
   * Holds the progress bar of the loading row; binding never touches it.
   */
  class LoadingViewHolder extends RecyclerView.ViewHolder {
    ProgressBar progressBar;

    public LoadingViewHolder(View view) {
      super(view);
      progressBar = view.findViewById(R.id.pbLoading);
    }
  }
}
