package com.syrenix.soundcloud.player.control;

import android.view.View;

import com.c.a.g_2;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.player.control2.PlayerFacade;

public class MiniPlayerController {

    private MiniPlayerView view;

    /**
     * Requires setView first and a current track; getCurrentTrack returns null when no service is
     * bound or nothing is loaded.
     */
    public void updateView() {
        view.getLayout().setVisibility(View.VISIBLE);
        view.getPlayPauseButton().setSelected(PlayerFacade.isPlaying());
        view.getTitleView().setText(PlayerFacade.getCurrentTrack().getTitle());
        view.getSubtitleView().setText(PlayerFacade.getCurrentTrack().getSubtitle());

        g_2.a(view.getActivity())
                .a(PlayerFacade.getCurrentTrack().getArtworkUrl())
                .a()
                .a(R.mipmap.ic_track_empty)
                .a(view.getIconView());
    }

    public void setView(MiniPlayerView view) {
        this.view = view;
    }

    /**
     * Safe to call before setView; does nothing until a view is attached.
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
