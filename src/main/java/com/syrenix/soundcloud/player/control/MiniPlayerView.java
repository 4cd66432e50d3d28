/*
 * Binds the mini player strip's views from an activity's layout and wires its buttons to the
 * static PlayerFacade calls. bind must run before any getter is used, because every getter returns
 * null until then. Next and previous change the track first, and then request an interstitial for
 * users who are not pro. Play/pause toggles playback and then re-reads the playing state to set
 * the button. Tapping the strip itself opens NowPlayingActivity through a PendingIntent.
 */
package com.syrenix.soundcloud.player.control;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.player.ui.NowPlayingActivity;

public class MiniPlayerView {
    protected LinearLayout layout;
    private ImageView playPauseButton;
    private ImageView nextButton;
    private ImageView prevButton;
    private ImageView iconView;
    private TextView titleView;
    private TextView subtitleView;
    private Activity activity;

    public LinearLayout getLayout() {
        return layout;
    }

    /**
     * Looks up each view by id in the activity's current content view; findViewById returns null
     * for an id that layout lacks, so the listener setup below needs all seven ids present.
     */
    public void bind(final Activity activity) {

        layout = activity.findViewById(R.id.miniPlayer);
        playPauseButton = activity.findViewById(R.id.iv_play_pause);
        nextButton = activity.findViewById(R.id.iv_next);
        iconView = activity.findViewById(R.id.iv_icon);
        prevButton = activity.findViewById(R.id.iv_pre);
        titleView = activity.findViewById(R.id.tv_title);
        subtitleView = activity.findViewById(R.id.tv_subtitle);

        this.activity = activity;

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The skip runs before the pro check, so the track changes whether or not an ad is
                // shown.
                PlayerFacade.skipNext();

                if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                    Log.i("TOMRV", "ADS_NEXT_PRE_TRACK_KEY | ViewMiniPlayer");
                    MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(5);
                }
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerFacade.togglePlayPause();
                // The selected state is read back from the facade rather than flipped locally;
                // when no service is bound, isPlaying returns false and the button shows paused.
                playPauseButton.setSelected(PlayerFacade.isPlaying());
            }
        });

        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerFacade.skipPrevious();

                if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                    Log.i("TOMRV", "ADS_NEXT_PRE_TRACK_KEY | ViewMiniPlayer");
                    MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(5);
                }
            }
        });

        //open the now playing screen.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // CLEAR_TOP with SINGLE_TOP brings an existing NowPlayingActivity forward instead
                // of stacking a second copy.
                Intent resultIntent = new Intent(activity, NowPlayingActivity.class);
                resultIntent.putExtra("me.music.notification", true);
                resultIntent.setAction(Intent.ACTION_VIEW);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                resultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Request code 0 with FLAG_UPDATE_CURRENT reuses the same PendingIntent on every
                // tap and replaces its extras; a cancelled intent is only logged, and nothing
                // opens.
                PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0,
                        resultIntent,
                        PendingIntent.FLAG_UPDATE_CURRENT);

                try {
                    pendingIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    e.printStackTrace();
                }

            }
        });
    }


    public ImageView getPlayPauseButton() {
        return playPauseButton;
    }

    public ImageView getIconView() {
        return iconView;
    }

    public TextView getTitleView() {
        return titleView;
    }

    public TextView getSubtitleView() {
        return subtitleView;
    }

    public Activity getActivity() {
        return activity;
    }
}
