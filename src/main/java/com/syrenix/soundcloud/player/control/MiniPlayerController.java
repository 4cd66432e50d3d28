package com.syrenix.soundcloud.player.control;

import android.view.View;

import com.bumptech.glide.Glide;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.player.control2.PlayerFacade;

public class MiniPlayerController {

    private MiniPlayerView view;

    /**
     * Requires attach first and a current track; getCurrentTrack returns null when no service is
     * bound or nothing is loaded.
     */
    public void refresh() {
        view.getLayout().setVisibility(View.VISIBLE);
        view.getPlayPauseButton().setSelected(PlayerFacade.isPlaying());
        view.getTitleView().setText(PlayerFacade.getCurrentTrack().getTitle());
        view.getSubtitleView().setText(PlayerFacade.getCurrentTrack().getArtist());

        Glide.with(view.getActivity())
                .load(PlayerFacade.getCurrentTrack().getArtwork())
                .centerCrop()
                .placeholder(R.mipmap.ic_track_empty)
                .into(view.getIconView());
    }

    public void attach(MiniPlayerView view) {
        this.view = view;
    }

    /**
     * Safe to call before attach; does nothing until a view is attached.
     */
    public void showPlaying() {

        if (view != null) {
            view.getPlayPauseButton().setSelected(true);
        }
    }

    public void showPaused() {

        if (view != null) {
            view.getPlayPauseButton().setSelected(false);
        }
    }
}
