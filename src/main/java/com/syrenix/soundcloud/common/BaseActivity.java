/*
 * Base screen that adds shared behavior for its subclasses: a slide animation on every forward and
 * backward navigation, hiding the keyboard on touches outside text fields, and a mini player that
 * follows playback events. The activity joins the player facade's listener list in onStart and
 * leaves it in onStop, so only started screens receive playback callbacks. Those callbacks drive
 * the controller built in onCreate. miniPlayerView is never assigned in this class, and while it
 * stays null, track changes cause no refresh.
 */
package com.syrenix.soundcloud.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.player.control.MiniPlayerController;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.player.model.PlayQueueItem;
import com.syrenix.soundcloud.player.services.PlaybackListener;

public class BaseActivity extends AppCompatActivity implements PlaybackListener {

    /**
     * Never assigned here; onTrackChanged only tests it for null to decide whether this screen has
     * a mini player.
     */
    protected MiniPlayerView miniPlayerView;
    /**
     * Built in onCreate, which runs before onStart registers this listener, so the playback
     * callbacks find it set.
     */
    protected MiniPlayerController playbackController;

    @Override
    public void onPlaybackStopped() {}

    @Override
    public void onTrackChanged(PlayQueueItem playQueueItem) {
        // Refreshes only while a track is loaded, on screens that have a mini player.
        if (PlayerFacade.getCurrentTrack() != null && miniPlayerView != null) {
            playbackController.refresh();
        }
    }

    @Override
    public void onSleepTimerTick(long remainingMillis) {}

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onPositionChanged(int position) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    // Hides the soft keyboard when the user touches outside the focused text field
    @Override
    public boolean dispatchTouchEvent(final MotionEvent ev) {
        // Only the initial touch-down is examined; moves and lifts go straight to super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            InputMethodManager imm;
            if (v instanceof EditText) {
                Rect outRect = new Rect();
                v.getGlobalVisibleRect(outRect);
                // The touch's raw coordinates are tested against the field's visible rectangle, so
                // a tap inside the focused field keeps the keyboard open.
                if (!outRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
                    v.clearFocus();
                    imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            else {
                // Focus is on a view that is not a text field, or on nothing; the v null check
                // skips hiding when no view holds focus.
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null && v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        }
        // The event is always passed on, so hiding the keyboard never consumes the touch.
        return super.dispatchTouchEvent( ev );
    }

    @Override
    public void finish() {
        super.finish();
        // overridePendingTransition applies to the transition just requested, so it must come
        // right after super.finish to affect this close.
        closeTransition();
    }

    public void openTransition() {
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }
    public void closeTransition() {
        overridePendingTransition(R.anim.slide_from_left, R.anim.slide_to_right);
    }
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Same ordering rule as finish: the slide is set right after the start request it belongs
        // to.
        openTransition();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        playbackController = new MiniPlayerController();

    }

    @Override
    public void onPlaybackStarted() {
        playbackController.showPlaying();
    }

    @Override
    public void onPlaybackPaused() {
        playbackController.showPaused();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onStart() {
        super.onStart();

        // Registering in onStart and removing in onStop keeps the facade from calling a stopped
        // screen's controller.
        PlayerFacade.addListener(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        PlayerFacade.removeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Plays the reverse of openTransition's slide, so going back mirrors going forward.
        closeTransition();
    }
}
