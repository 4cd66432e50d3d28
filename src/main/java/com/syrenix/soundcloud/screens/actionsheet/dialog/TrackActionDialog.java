/*
 * Shows a bottom sheet for one track, read from the arguments under "OBJECT_MODEL", along with an
 * optional "TYPE". It fills the header with artwork, title, artist, duration and listener count.
 * Each action sends a fixed code with the track to the listener: 4 and 5 for add to or remove from
 * songs, 1 for add to playing, 20 for add to playlist, and 21 for share. Lookups in RealmDao and
 * the play queue, made once when the view is created, decide which of these rows are visible.
 */
package com.syrenix.soundcloud.screens.actionsheet.dialog;

import android.os.Bundle;
import android.support.design.widget.BottomSheetDialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.util.FormatUtils;

import java.util.ArrayList;

/**
 * Bottom sheet displaying actions available for a track.
 *
 * Allows adding to or removing from songs, adding to the playing queue,
 * adding to a playlist, and sharing.
 */
public class TrackActionDialog extends BottomSheetDialogFragment {
    private TrackActionListener listener;

    private CachedPlaylist track;
    private RelativeLayout addToSongsLayout, removeFromSongsLayout;
    private RelativeLayout addToPlayingLayout, addToPlaylistLayout, shareLayout;
    /**
     * Stays 0 unless the arguments carry a positive TYPE; only the value 1 changes anything,
     * namely the remove label.
     */
    int playlistType = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_actionsheet_track_context_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 1. GET BUNDLE DATA
        Bundle bundle = getArguments();
        if (bundle != null) {
            track = bundle.getParcelable("OBJECT_MODEL");
            int type = bundle.getInt("TYPE");
            // getInt() returns 0 for an absent key, so a missing, zero or negative TYPE leaves
            // playlistType at 0.
            if (type > 0) {
                playlistType = type;
            }
        }

        if (track == null) {
            dismiss();
            return;
        }

        // 2. GET VIEWS
        ImageView ivThumbnail = view.findViewById(R.id.ivThumbnail);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvArtist = view.findViewById(R.id.tvArtist);
        TextView tvDuration = view.findViewById(R.id.tvDuration);
        TextView tvListenerCount = view.findViewById(R.id.tvListenerCount);

        // 3. BIND DATA
        Glide.with(getContext()).load(track.getArtwork()).centerCrop().placeholder(R.mipmap.ic_track_empty).into(ivThumbnail);
        tvTitle.setText(track.getTitle());
        tvArtist.setText(track.getArtist());
        tvDuration.setText(FormatUtils.formatDuration(track.getDuration()));
        tvListenerCount.setText(FormatUtils.formatCount(track.getListenerCount()));

        // 4. ACTION BUTTONS
        //Add to Songs or Remove from Songs
        addToSongsLayout = view.findViewById(R.id.rlAddToSongs);
        removeFromSongsLayout = view.findViewById(R.id.rlRemoveFromSongs);
        // Only one of add and remove is visible. Both get click listeners below, but only the
        // visible one can be tapped.
        if (RealmDao.getInstance().hasTrack(track)) {
            addToSongsLayout.setVisibility(View.GONE);
            removeFromSongsLayout.setVisibility(View.VISIBLE);
        } else {
            addToSongsLayout.setVisibility(View.VISIBLE);
            removeFromSongsLayout.setVisibility(View.GONE);
        }
        addToSongsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction(4, track);
            }
        });
        removeFromSongsLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction(5, track);
            }
        });

        //Add to Playing
        addToPlayingLayout = view.findViewById(R.id.rlAddToPlaying);
        addToPlayingLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction(1, track);
            }
        });
        // Add to playing is hidden when the track's id equals the id of any queue entry. A null
        // queue leaves the row as the layout defines it.
        ArrayList<CachedPlaylist> queue = PlayerFacade.getQueueTracks();
        if (queue != null) {
            int matchIndex = -1;
            // The loop does not break, so matchIndex ends at the last match; only whether it is -1
            // matters. A track found at indexes 2 and 7 gives 7, and the row is still hidden.
            for (int i = 0; i < queue.size(); i++) {
                // The ids are compared with equals(), so the test is by value and not by object
                // identity.
                if (track.getId().equals(queue.get(i).getId())) {
                    matchIndex = i;
                }
            }
            if (matchIndex != -1) {
                addToPlayingLayout.setVisibility(View.GONE);
            }
        }

        // Add to Playlist
        addToPlaylistLayout = view.findViewById(R.id.rlAddToPlaylist);
        addToPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction(20, track);
            }
        });

        // Share
        shareLayout = view.findViewById(R.id.rlShare);
        shareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other actions, share does not call dismiss() before notifying the
                // listener.
                listener.onAction(21, track);
            }
        });

        TextView tvRemoveSong = view.findViewById(R.id.tvRemoveFromSongs);
        // Only type 1 relabels the remove row; it still sends code 5.
        if (playlistType == 1) {
            tvRemoveSong.setText("Remove from Playlist");
        }
    }

    /**
     * Must be set before any row is tapped, because every handler calls the listener directly.
     */
    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }
}
