/*
 * Shows one album as a RecyclerView list in which position 0 is a header and every later position
 * is one entry from the tracks list, shifted by one. getItemViewType returns 2 for the header and
 * 3 for tracks, and onCreateViewHolder and onBindViewHolder switch on those same numbers.
 * setTracks and setSelectedTracks replace the backing lists and redraw every row; the selected
 * list only changes how matching track rows are coloured. The header's shuffle button passes the
 * whole tracks list to PlayerFacade and then opens the now-playing screen.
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
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.util.FormatUtils;

import java.util.ArrayList;

public class AlbumDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The constructor replaces this empty list, so it holds whatever list the caller passed in.
   */
  private ArrayList<CachedPlaylist> tracks = new ArrayList<>();
  /**
   * Starts empty, so no track row is highlighted until setSelectedTracks is called.
   */
  private ArrayList<CachedPlaylist> selectedTracks = new ArrayList<>();
  private Context context;
  /**
   * The header reads its artwork and title from this object, and its count line from getDuration.
   */
  private CachedTrack album;

  public AlbumDetailAdapter(Context context,  CachedTrack album, ArrayList<CachedPlaylist> tracks) {
    this.context = context;
    this.album = album;
    this.tracks = tracks;
  }

  @Override public int getItemCount() {
    // The extra row is the header, so an empty tracks list still gives a count of 1, which is the
    // header alone.
    return tracks.size() + 1;
  }

  @Override public int getItemViewType(int position) {
    // Only the header gets 2; every other position is a track row.
    if (position == 0) return 2;
    return 3;
  }

  @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    switch (viewType) {
      // The default branch covers type 3 and any other type except 2 and 1, and always builds a
      // track row.
      default:
        View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_playlist_album_detail_item, parent, false);
        return new TrackViewHolder(view);

      case 2:
        View header = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_playlist_album_detail_header, parent, false);
        return new HeaderViewHolder(header);

      case 1:
        return null;
    }
  }

  @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    switch (getItemViewType(position)) {
      case 1:
        break;

      case 2:
        final HeaderViewHolder headerHolder = (HeaderViewHolder) holder;
        // The button is disabled and greyed on every bind, so a recycled header cannot keep an
        // enabled state from an earlier bind when tracks is now empty.
        headerHolder.shuffleButton.setEnabled(false);
        headerHolder.shuffleButton.setImageResource(R.mipmap.ic_dis_shuffle);
        Glide.with(context)
            .load(album.getArtwork())
            .centerCrop()
            .placeholder(R.mipmap.ic_album_empty)
            .into(headerHolder.artwork);

        headerHolder.title.setText(album.getTitle());

        // Chooses singular or plural text: a value of 2 uses tracks_count, while 1 or 0 uses
        // track_count.
        if (album.getDuration() > 1) {
          headerHolder.trackCount.setText(context.getString(R.string.tracks_count, album.getDuration()));
        } else {
          headerHolder.trackCount.setText(context.getString(R.string.track_count, album.getDuration()));
        }

        // The button is enabled only when there is at least one track to shuffle.
        if (tracks.size() > 0) {
          headerHolder.shuffleButton.setEnabled(true);
          headerHolder.shuffleButton.setImageResource(R.mipmap.ic_shuffle_button);
        }

        headerHolder.shuffleButton.setOnClickListener(new View.OnClickListener() {
          @Override public void onClick(View v) {
            // The listener reads the tracks field when it is clicked, so it uses the list from the
            // latest setTracks call rather than the one present at bind time.
            PlayerFacade.playQueueShuffled(tracks, 0, album.getTitle(), true);
            PlayerFacade.openNowPlaying(context);
          }
        });

        break;

      default:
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

        // contains uses CachedPlaylist equality. Both branches set visibility and both
        // backgrounds, so a recycled row never keeps an old highlight.
        if (selectedTracks.contains(track)) {
          trackHolder.selectedView.setVisibility(View.VISIBLE);
          trackHolder.selectedView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
          trackHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, R.color.light));
        } else {
          trackHolder.selectedView.setVisibility(View.INVISIBLE);
          trackHolder.selectedView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
          trackHolder.rootView.setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        }
        break;
    }
  }
  /**
   * Keeps the caller's list reference. Later changes to that list appear only when rows are bound
   * again.
   */
  public void setTracks(ArrayList<CachedPlaylist> tracks) {
    this.tracks = tracks;
    notifyDataSetChanged();
  }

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

  /**
   * Looks up a track row's views once, so binding only sets their content.
   */
  class TrackViewHolder extends RecyclerView.ViewHolder {
    RelativeLayout rootView;
    FrameLayout selectedView;
    ImageView thumbnail;
    TextView title;
    TextView artist;
    TextView listenerCount;
    public TrackViewHolder(View view) {
      super(view);
      rootView = view.findViewById(R.id.rlRootView);
      selectedView = view.findViewById(R.id.selectedView);
      thumbnail = view.findViewById(R.id.ivThumbnail);
      title = view.findViewById(R.id.tvTitle);
      artist = view.findViewById(R.id.tvArtist);
      listenerCount = view.findViewById(R.id.tvListenerCount);
    }
  }
}
