/*
 * Base activity that makes sure the PlayService is running and bound, then publishes the service
 * instance into PlayerManager for PlayerFacade to use. On create it starts the service and
 * schedules the bind only when PlayerManager has no service yet. The connection callback stores
 * the binder's service, and the disconnect callbacks leave that stored reference unchanged. An
 * activity that found a service already set never binds, keeps its connection null, and so skips
 * the unbind in onDestroy.
 */
package com.syrenix.soundcloud.player.playback;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.player.control2.PlayerManager;
import com.syrenix.soundcloud.player.services.PlayService;

public class PlayerActivity extends BaseActivity {
    protected Handler handler = new Handler(Looper.getMainLooper());

    private void ensurePlayServiceBound() {
        if (PlayerManager.getInstance().getPlayService() == null) {
            startPlayService();
            // Binds one second after startService on the main looper; if the activity is destroyed
            // first, the bind is skipped.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (!isDestroyed()) {
                        bindPlayService();
                    }
                }
            }, 1000L);
        }
    }

    private void startPlayService() {
        Intent playIntent = new Intent(this, PlayService.class);
        startService(playIntent);
    }

    /**
     * Non-null only in the activity that performed the bind; onDestroy uses this to unbind exactly
     * the connection it created.
     */
    private ServiceConnection connection;

    private void bindPlayService() {
        Intent playIntent = new Intent();
        playIntent.setClass(this, PlayService.class);
        connection = new PlayServiceConnection();
        bindService(playIntent, connection, Context.BIND_AUTO_CREATE);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ensurePlayServiceBound();
        // Lets the hardware volume keys adjust the music stream while this activity is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onDestroy() {
        // Unbinds before super.onDestroy so the connection is released while the activity is still
        // valid.
        if (connection != null) {
            unbindService(connection);
        }
        super.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private class PlayServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast requires PlayService's onBind to return its PlayServiceBinder, a local
            // binder that hands back the service object directly.
            PlayService.PlayServiceBinder binder = (PlayService.PlayServiceBinder) service;
            //get service
            PlayService playService = binder.getService();
            PlayerManager.getInstance().setPlayService(playService);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
        }

        @Override
        public void onBindingDied(ComponentName name) {
        }
    }
}
