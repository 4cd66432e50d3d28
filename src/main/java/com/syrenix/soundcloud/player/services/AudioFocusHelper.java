package com.syrenix.soundcloud.player.services;

import android.content.Context;
import android.media.AudioManager;

/**
 * Handles Android audio focus for PlayService: pauses playback when focus is
 * lost, lowers the volume when ducking is allowed, and resumes playback that
 * was paused by a transient loss once focus returns.
 */
public class AudioFocusHelper implements AudioManager.OnAudioFocusChangeListener {

    private PlayService playService;
    private AudioManager audioManager;

    /**
     * Stores the volume level before ducking so it can be restored later.
     * Zero means ducking is not active.
     */
    private int savedVolume = 0;

    /**
     * Tracks whether we paused playback due to focus loss.
     * We only resume playback that we paused ourselves.
     */
    private boolean pausedByFocusLoss = false;

    public AudioFocusHelper(PlayService playService) {
        this.playService = playService;
        this.audioManager = (AudioManager) playService.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Requests audio focus before starting playback.
     */
    public boolean requestFocus() {
        // Requests lasting focus on the music stream and registers this helper for later changes.
        int result = audioManager.requestAudioFocus(
                this,
                AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN
        );
        // True only when the focus request was granted.
        return result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    /**
     * Releases audio focus.
     */
    public void abandonFocus() {
        // Uses the same listener that requestFocus registered.
        audioManager.abandonAudioFocus(this);
    }

    /**
     * Callback invoked by the platform when audio focus changes.
     */
    @Override
    public void onAudioFocusChange(int focusChange) {
        switch (focusChange) {

            case AudioManager.AUDIOFOCUS_GAIN:
                // Audio focus regained, check if we paused it and restore state.
                if (!hasActivePlayback() && pausedByFocusLoss) {
                    playService.togglePlayPause();
                }
                // Restore volume if it was ducked.
                int volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // Ducking saved the old volume and set half of it with integer division, so 7
                // became 3. The volume is restored only if it still equals that half, which keeps
                // any level the user picked while ducked.
                if (savedVolume > 0 && volume == savedVolume / 2) {
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            savedVolume,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                    );
                }
                // Both fields are cleared on every gain, so a later gain never resumes or restores
                // a second time.
                pausedByFocusLoss = false;
                savedVolume = 0;
                break;

            case AudioManager.AUDIOFOCUS_LOSS:
                // Permanent focus loss: pause without resuming later.
                if (hasActivePlayback()) {
                    pauseActivePlayback();
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                // Temporary focus loss: pause and resume once focus is regained.
                if (hasActivePlayback()) {
                    pauseActivePlayback();
                    // Set only when something was actually paused, so a gain after a loss with
                    // nothing playing starts nothing.
                    pausedByFocusLoss = true;
                }
                break;

            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                // Keep playing at half the current volume.
                int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                // A volume of 0 is never saved, because a savedVolume of 0 means no ducking is
                // active.
                if (hasActivePlayback() && currentVolume > 0) {
                    savedVolume = currentVolume;
                    audioManager.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            savedVolume / 2,
                            AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE
                    );
                }
                break;

            default:
                // Other focus states are not handled.
                break;
        }
    }

    /**
     * Centralizes playback state checks for audio focus management.
     */
    private boolean hasActivePlayback() {
        // A track that is still preparing counts as active, so focus changes act on it before it
        // starts.
        return playService.isPlaying() || playService.isPreparing();
    }

    /**
     * Playback that is still preparing is stopped rather than paused.
     */
    private void pauseActivePlayback() {
        if (playService.isPlaying()) {
            playService.pause();
        } else if (playService.isPreparing()) {
            playService.stop();
        }
    }

}
