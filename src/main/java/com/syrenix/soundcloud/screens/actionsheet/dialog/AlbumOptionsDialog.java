/*
 * Shows a bottom sheet for one album, read from the fragment arguments under "OBJECT_MODEL". It
 * fills the header from that album and offers follow, unfollow and share buttons. Each button
 * reports to the listener given through setListener(), with a fixed action code (40, 41 or 42) and
 * the album object, so the listener has to be set before any button is tapped. Whether follow or
 * unfollow shows is decided by a RealmDao lookup made once, when the view is created.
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
import com.syrenix.soundcloud.database.model.CachedTrack;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.util.FormatUtils;

/**
 * Bottom sheet displaying actions available for an album.
 *
 * Allows follow, unfollow and share.
 */
public class AlbumOptionsDialog extends BottomSheetDialogFragment {
    /**
     * Receives every button tap from this sheet; it is supplied through setListener() and is not
     * part of the arguments bundle.
     */
    private TrackActionListener listener;

    private CachedTrack album;
    private RelativeLayout followButton, unfollowButton, shareButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_actionsheet_album_context_menu, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            album = bundle.getParcelable("OBJECT_MODEL");
        }

        if (album == null) {
            dismiss();
        }

        // 1. GET VIEWS
        ImageView ivThumbnail = view.findViewById(R.id.ivThumbnail);
        TextView tvTitle = view.findViewById(R.id.tvTitle);
        TextView tvSubtitle = view.findViewById(R.id.tvSubtitle);
        TextView tvTrackCount = view.findViewById(R.id.tvTrackCount);
        TextView tvYear = view.findViewById(R.id.tvYear);

        // 2. BIND DATA
        Glide.with(getContext()).load(album.getArtwork()).centerCrop().placeholder(R.mipmap.ic_track_empty).into(ivThumbnail);
        tvTitle.setText(album.getTitle());
        tvYear.setText(getString(R.string.album_year, FormatUtils.extractYear(album.getYear())));
        tvSubtitle.setText(album.getSubtitle());

        // The value read from getDuration() selects the string. Above 1 it uses the plural
        // resource, and 1 or less uses the singular one; for example, 12 gives tracks_count with
        // 12, and 1 gives track_count with 1.
        long trackCount = album.getDuration();
        if (trackCount > 1)
            tvTrackCount.setText(getString(R.string.tracks_count, album.getDuration()));
        else
            tvTrackCount.setText(getString(R.string.track_count, album.getDuration()));

        // 3. ACTION BUTTONS
        // Follow
        followButton = view.findViewById(R.id.rlFollowAlbum);
        followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Follow and unfollow close the sheet first and then notify the listener with code
                // 40 or 41 and the album.
                dismiss();
                listener.onAction(40, album);
            }
        });

        // UnFollow
        unfollowButton = view.findViewById(R.id.rlUnFollowAlbum);
        unfollowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onAction(41, album);
            }
        });

        // Show the right button
        if (RealmDao.getInstance().hasPlaylist(album)) {
            // Exactly one of follow and unfollow is visible. Membership is read only here, so it
            // does not change while the sheet stays open.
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
                listener.onAction(42, album);
            }
        });
    }

    /**
     * Stores the receiver for all three action codes.
     */
    public void setListener(TrackActionListener listener) {
        this.listener = listener;
    }
}
