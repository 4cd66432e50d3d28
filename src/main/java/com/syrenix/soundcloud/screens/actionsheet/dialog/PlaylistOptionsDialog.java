/*
 * Shows a bottom sheet for one playlist, read from the arguments under "OBJECT_MODEL". It fills
 * the header and offers follow, unfollow and share buttons, each reporting to the listener with
 * code 30, 31 or 32 and the playlist. RealmDao decides once whether follow or unfollow is visible.
 * The playlist's type then decides whether share is shown or whether the unfollow row is
 * relabelled as a delete action.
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
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;

/**
 * Bottom sheet displaying actions available for a playlist.
 *
 * Allows follow, unfollow and share.
 */
public class PlaylistOptionsDialog extends BottomSheetDialogFragment {
    /**
     * Receives all three action codes; it is supplied through setListener().
     */
    private TrackActionListener listener;

    private CachedSong playlist;
    private RelativeLayout followButton, unfollowButton, shareButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_actionsheet_playlist_context_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            playlist = bundle.getParcelable("OBJECT_MODEL");
        }

        if (playlist == null) {
            dismiss();
            // Returning here skips all view binding when no playlist was passed.
            return;
        }

        // 1. GET VIEWS
        ImageView ivThumbnail = view.findViewById(R.id.ivThumbnail);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvSubtitle = view.findViewById(R.id.tvSubtitle);
        TextView tvTrackCount = view.findViewById(R.id.tvTrackCount);

        // 2. BIND DATA
        Glide.with(getContext()).load(playlist.getArtwork()).centerCrop().placeholder(R.mipmap.ic_track_empty).into(ivThumbnail);
        tvTitle.setText(playlist.getTitle());
        tvSubtitle.setText(playlist.getSubtitle());

        // getTrackCount() above 1 picks the plural string; 1 or less picks the singular one. For
        // example, 3 gives tracks_count with 3.
        long trackCount = playlist.getTrackCount();
        if (trackCount > 1)
            tvTrackCount.setText(getString(R.string.tracks_count, playlist.getTrackCount()));
        else
            tvTrackCount.setText(getString(R.string.track_count, playlist.getTrackCount()));

        // 3. ACTION BUTTONS
        // UnFollow
        unfollowButton = view.findViewById(R.id.rlUnFollowPlaylist);
        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow and unfollow close the sheet first and then notify the listener.
                dismiss();
                listener.onAction(31, playlist);
            }
        });

        // Follow
        followButton = view.findViewById(R.id.rlFollowPlaylist);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction(30, playlist);
            }
        });

        // Show the right button
        if (RealmDao.getInstance().hasCollection(playlist)) {
            // A playlist already in the collection shows only unfollow; otherwise only follow
            // shows.
            followButton.setVisibility(View.GONE);
            unfollowButton.setVisibility(View.VISIBLE);
        } else {
            followButton.setVisibility(View.VISIBLE);
            unfollowButton.setVisibility(View.GONE);
        }

        // Share
        shareButton = view.findViewById(R.id.rlShare);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike follow and unfollow, share does not call dismiss() before notifying the
                // listener.
                listener.onAction(32, playlist);
            }
        });

        TextView tvUnFollow = view.findViewById(R.id.tvUnFollowPlaylist);
        // Type 1 hides share and relabels the unfollow row "Delete playlist". That row still sends
        // code 31, so for this type the same code arrives when delete is tapped. Any other type
        // shows share.
        if (playlist.getType() != 1) {
            shareButton.setVisibility(View.VISIBLE);
        } else {
            shareButton.setVisibility(View.GONE);
            tvUnFollow.setText("Delete playlist");
        }
    }

    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }
}
