/*
 * Application entry point that sets up process-wide state once per process. It publishes itself as
 * a static instance, starts the database and player singletons, watches process foreground and
 * background changes, and registers a headset-plug receiver. It then loads the ad configuration.
 * PreferenceStore and PlistLoader are created lazily by the getters, and PreferenceStore reads the
 * static instance, so instance must be set before either getter runs. Pro status gates ads: a
 * saved pro flag upgrades after each successful config load, and a user who is not pro gets an
 * interstitial prepared at startup and shown on later returns to the foreground.
 */
package com.syrenix.soundcloud.common;

import android.app.Application;
import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.arch.lifecycle.ProcessLifecycleOwner;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.inhouse.PlistLoader;
import com.syrenix.soundcloud.inhouse.callback.LoadCallback;
import com.syrenix.soundcloud.player.control2.PlayerManager;
import com.syrenix.soundcloud.player.receiver.HeadsetPlugReceiver;
import com.syrenix.soundcloud.util.DeviceInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MCApplication extends Application {

    /**
     * Set at the top of onCreate and null before that, so static callers must not run earlier.
     */
    private static MCApplication instance;
    /**
     * The null check in onCreate registers it at most once; onTerminate unregisters it and clears
     * it.
     */
    private static HeadsetPlugReceiver headsetReceiver;
    private PlistLoader adManager;
    private PreferenceStore preferences;
    /**
     * True until the first ON_START, which arrives with process start; the lifecycle listener uses
     * it to skip that first start.
     */
    private boolean firstLaunch = true;
    public static MCApplication getInstance() {
        return instance;
    }

    public PreferenceStore getPreferences() {
        if (preferences == null) {
            preferences = new PreferenceStore();
        }
        return preferences;
    }
    public PlistLoader getAdManager() {
        if (adManager == null) {
            adManager = new PlistLoader(getApplicationContext());
        }
        return adManager;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Must come first: the PreferenceStore constructor and the ad callbacks below all go
        // through getInstance().
        instance = this;

        // Database and player are initialized before any ad or preference work that may depend on
        // them.
        RealmDao.getInstance().initRealm(this);
        PlayerManager.getInstance().init(this);

        ProcessLifecycleOwner.get().getLifecycle().addObserver(new AppLifecycleListener());
        if (headsetReceiver == null) {
            headsetReceiver = new HeadsetPlugReceiver();
            IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
            registerReceiver(headsetReceiver, filter);
        }
        // check default ad
        getAdManager().loadDefault(new LoadCallback() {
            @Override
            public void onResult(Error error, String json) {
                // Only a successful load applies the stored pro flag; on error the pro state is
                // left as it was.
                if (error == null) {
                    if (getPreferences().getBoolean("IsProVersion",false)) {
                        getAdManager().getManager().getProManager().upgradeToPro();
                    }
                }
            }
        });
        // Read right after loadDefault returns; whether that callback has run by now depends on
        // PlistLoader.
        if (getAdManager().getManager().getProManager().isPro() == false) {
            getAdManager().getManager().getAdManager().initInterstitial();
        }
        // The online load runs only for a user who is not pro and has a network connection; its
        // callback applies the saved pro flag the same way as the default load.
        if (getAdManager().getManager().getProManager().isPro() == false && DeviceInfo.getInstance(getInstance()).isNetworkAvailable()) {
            getAdManager().loadOnline(new LoadCallback() {
                @Override
                public void onResult(Error error, String json) {
                    if (error == null) {
                        if (getInstance().getPreferences().getBoolean("IsProVersion",false)) {
                            getAdManager().getManager().getProManager().upgradeToPro();
                        }
                    }
                }
            });
        }
        // Runs only while no date is saved, so the timestamp and version code from the first
        // launch are kept on every later launch.
        if (getInstance().getPreferences().getString("InitializeDate","").isEmpty()) {
            // Local time in the pattern year-month-day hour:minute:second, using the device's
            // default locale.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String initDate = df.format(new Date());
            getInstance().getPreferences().putString("InitializeDate",initDate);
            getInstance().getPreferences().putInt("InitializeVersionCode",DeviceInfo.getInstance(getInstance()).getVersionCode());
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Unregisters and drops the static reference so that a later onCreate can register again.
        if (headsetReceiver != null) {
            unregisterReceiver(headsetReceiver);
            headsetReceiver = null;
        }
    }

    public class AppLifecycleListener implements LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
        public void onMoveToBackground() {
            Log.i("APP_LOG", "onMoveToBackground");
        }

        @OnLifecycleEvent(Lifecycle.Event.ON_START)
        public void onMoveToForeground() {
            Log.i("APP_LOG", "onMoveToForeground");
            // On every return after the first, shows an ad when not pro, or counts a launch for
            // the rate prompt when pro.
            if (firstLaunch == false) {
                if (getAdManager().getManager().getProManager().isPro() == false) {
                    Log.i("APP_LOG", "ADS_RELAUNCH_APP_KEY | MCApplication");
                    getAdManager().getManager().getAdManager().showInterstitial(3);
                }
                else {
                    getAdManager().getManager().getRateManager().trackAction(1,1);
                }
            }
            // The flag is cleared after the check, so the ON_START that comes with process start
            // shows no ad and counts no action.
            if (firstLaunch) {
                firstLaunch = false;
            }
        }
    }
}
