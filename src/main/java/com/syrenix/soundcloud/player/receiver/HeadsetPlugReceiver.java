/*
 * Pauses or resumes playback when a headset is unplugged or plugged, going by the broadcast's
 * "state" extra and PlayerFacade's static player calls.
 */
package com.syrenix.soundcloud.player.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.screens.me.ui.SettingsActivity;

/**
 * Pauses on unplug and resumes on plug, each when its setting is on.
 */
public class HeadsetPlugReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // State 0 is unplugged and 1 is plugged; an intent without the extra yields -1, which
        // matches neither branch, so nothing happens.
        int state = intent.getIntExtra("state", -1);
        if (state == 0) {
            if (SettingsActivity.isPauseHeadsetEnabled() && PlayerFacade.isPlaying()) {
                PlayerFacade.pause();
            }
        } else if (state == 1) {
            // Resuming needs a current track, so plugging in with nothing loaded starts nothing.
            if (SettingsActivity.isResumeHeadsetEnabled() && !PlayerFacade.isPlaying()
                    && PlayerFacade.getCurrentTrack() != null) {
                PlayerFacade.togglePlayPause();
            }
        }
    }
}
