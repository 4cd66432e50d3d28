/*
 * Connects PlayService to an Android media session. The constructor creates and activates the
 * session with a callback that passes media buttons and transport controls on to PlayService.
 * updatePlaybackState() and updateMetadata() push the current state and track details that system
 * controls read. The next, previous and rewind commands go through only when a settings flag
 * allows them. release() detaches the callback before deactivating and releasing the session.
 */
package com.syrenix.soundcloud.player.services;

import android.os.Build;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import com.syrenix.soundcloud.player.control2.PlayerManager;
import com.syrenix.soundcloud.player.model.PlayQueueItem;
import com.syrenix.soundcloud.screens.me.ui.SettingsActivity;

/**
 * Manages integration with Android's MediaSession system.
 *
 * Centralizes media session creation, playback state updates,
 * metadata updates, and media button callbacks.
 */
public class MediaSessionManager {

    /**
     * Created once in initSession() and reused by every update; each call to setPlaybackState() or
     * setMetadata() replaces what was set on it before.
     */
    private MediaSessionCompat session;
    private PlayService playService;

    public MediaSessionManager(PlayService playService) {
        this.playService = playService;
        initSession();
    }

    private void initSession() {
        // The service itself is the context, and the tag string only labels the session for
        // debugging.
        session = new MediaSessionCompat(playService, "MediaSessionManager");
        // These flags ask the platform to deliver both hardware media button events and transport
        // control commands to this session's callback.
        session.setFlags(
                MediaSessionCompat.FLAG_HANDLES_MEDIA_BUTTONS |
                        MediaSessionCompat.FLAG_HANDLES_TRANSPORT_CONTROLS
        );
        // Field initialisers run before the constructor body, so callback is already assigned when
        // initSession() is called from the constructor.
        session.setCallback(callback);
        // The session must be active for system controls to send it commands.
        session.setActive(true);
    }

    /**
     * No handler here calls updatePlaybackState(), so the state the system shows changes only when
     * that method is called separately.
     */
    private MediaSessionCompat.Callback callback =
            new MediaSessionCompat.Callback() {

                /**
                 * Toggles play/pause.
                 */
                @Override
                public void onPlay() {
                    // onPlay and onPause both toggle, so the outcome depends on PlayService's
                    // current state and not on which command arrived.
                    playService.togglePlayPause();
                }

                /**
                 * Skips to the next track when enabled in the settings.
                 */
                @Override
                public void onSkipToNext() {
                    // One setting gates next, previous and rewind; when it is off these commands
                    // are dropped with no feedback.
                    if (SettingsActivity.isNextHeadsetEnabled()) {
                        playService.skipNext();
                    }
                }

                /**
                 * Skips to the previous track when enabled in the settings.
                 */
                @Override
                public void onRewind() {
                    if (SettingsActivity.isNextHeadsetEnabled()) {
                        playService.skipPrevious();
                    }
                }

                /**
                 * Skips to the previous track when enabled in the settings.
                 */
                @Override
                public void onSkipToPrevious() {
                    if (SettingsActivity.isNextHeadsetEnabled()) {
                        playService.skipPrevious();
                    }
                }

                /**
                 * Seeks to the given position.
                 */
                @Override
                public void onSeekTo(long pos) {
                    // The session delivers the position in ms as a long, and it is narrowed to int
                    // for seekTo().
                    playService.seekTo((int) pos);
                }

                /**
                 * Pauses playback.
                 */
                @Override
                public void onStop() {
                    // Stop from system controls calls pause(), not stop().
                    playService.pause();
                }

                /**
                 * Toggles play/pause.
                 */
                @Override
                public void onPause() {
                    playService.togglePlayPause();
                }
            };

    /**
     * Updates the current playback state for system media controls.
     */
    public void updatePlaybackState() {
        // Preparing counts as playing, so controls show the playing state while a track is still
        // loading. Any other state, including stopped, is reported as paused; for example,
        // isPreparing() true and isPlaying() false gives STATE_PLAYING.
        int state = playService.isPreparing() || playService.isPlaying()
                ? PlaybackStateCompat.STATE_PLAYING
                : PlaybackStateCompat.STATE_PAUSED;

        // The same action set is advertised in both states. Giving the position with speed 1.0
        // lets system controls advance the progress bar on their own between updates.
        session.setPlaybackState(
                new PlaybackStateCompat.Builder()
                        .setActions(
                                PlaybackStateCompat.ACTION_STOP |
                                        PlaybackStateCompat.ACTION_PLAY |
                                        PlaybackStateCompat.ACTION_PAUSE |
                                        PlaybackStateCompat.ACTION_PLAY_PAUSE |
                                        PlaybackStateCompat.ACTION_SKIP_TO_NEXT |
                                        PlaybackStateCompat.ACTION_SKIP_TO_PREVIOUS |
                                        PlaybackStateCompat.ACTION_SEEK_TO
                        )
                        .setState(
                                state,
                                playService.getCurrentPosition(),
                                1.0f
                        )
                        .build()
        );
    }

    /**
     * Updates media metadata shown on the lock screen and notifications.
     */
    public void updateMetadata(PlayQueueItem track) {
        // A null track clears the metadata, so the lock screen stops showing the previous track.
        if (track == null) {
            session.setMetadata(null);
            return;
        }

        // The artist fills both the artist and the album artist keys.
        MediaMetadataCompat.Builder metadata =
                new MediaMetadataCompat.Builder()
                        .putString(MediaMetadataCompat.METADATA_KEY_TITLE, track.getTitle())
                        .putString(MediaMetadataCompat.METADATA_KEY_ARTIST, track.getArtist())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, track.getAlbum())
                        .putString(MediaMetadataCompat.METADATA_KEY_ALBUM_ARTIST, track.getArtist())
                        .putLong(MediaMetadataCompat.METADATA_KEY_DURATION, track.getDuration());

        // The track count is only set on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The value is the size of the whole queue, not the track's place in it; a queue of 12
            // items gives 12.
            metadata.putLong(
                    MediaMetadataCompat.METADATA_KEY_NUM_TRACKS,
                    PlayerManager.getInstance().getQueue().size()
            );
        }

        session.setMetadata(metadata.build());
    }

    public void release() {
        // The callback is cleared first so that no command reaches PlayService while the session
        // is being torn down.
        session.setCallback(null);
        session.setActive(false);
        session.release();
    }
}
