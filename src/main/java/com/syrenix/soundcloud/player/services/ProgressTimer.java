package com.syrenix.soundcloud.player.services;

import android.os.Handler;

import com.syrenix.soundcloud.player.control2.PlayerManager;

/**
 * Singleton countdown timer that reports the remaining time each second
 * and ends playback when it runs out.
 */
public class ProgressTimer {

    private ProgressTimer() {
    }

    private static class Holder {
        /**
         * Holder is loaded only on the first getInstance call, which gives lazy, thread-safe
         * creation without locks.
         */
        private static final ProgressTimer INSTANCE = new ProgressTimer();
    }

    public static ProgressTimer getInstance() {
        return Holder.INSTANCE;
    }

    private PlayService playService;
    private Handler handler;
    private ValueCallback<Long> progressCallback;
    private long remainingMillis;

    /**
     * Configures the timer with required callbacks.
     * Must be called before any timer actions run.
     */
    public void configure(
            PlayService playService,
            Handler handler,
            ValueCallback<Long> progressCallback
    ) {
        // Fields stay null until configure runs; tick and stop dereference handler and
        // playService.
        this.playService = playService;
        this.handler = handler;
        this.progressCallback = progressCallback;
    }

    /**
     * Repeating task that ticks once per second and reports the remaining time.
     * When the timer reaches zero, the activities are finished and the service
     * is notified.
     */
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Each tick subtracts a full second. With 2500 ms left, it reports 1500, then 500, and
            // ends on the third tick at -500.
            remainingMillis -= 1000;
            if (remainingMillis > 0) {
                progressCallback.accept(remainingMillis);
                handler.postDelayed(this, 1000);
            } else {
                PlayerManager.getInstance().finishActivities();
                playService.handleTimerEnd();
            }
        }
    };

    public void stop() {
        // Removes any pending tick, so the countdown halts without calling handleTimerEnd.
        handler.removeCallbacks(tick);
    }
}
