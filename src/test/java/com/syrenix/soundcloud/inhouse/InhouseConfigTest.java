/*
 * Checks the app config at startup and online. The bundled config gives version 1 and no pro mode,
 * sets the rate address and title, initialises ads and loads an interstitial. It also stores
 * InitializeDate and registers the headset receiver. A stored pro flag is applied again when
 * onCreate runs by hand, and then no ads load. An online config replaces the current one only when
 * its version is higher. loadOnline waits for the asynchronous load, and logged reads the "Ads"
 * log.
 */
package com.syrenix.soundcloud.inhouse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.gson.Gson;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.inhouse.adconfig.AppConfig;
import com.syrenix.soundcloud.inhouse.manager.InHouseManager;
import com.syrenix.soundcloud.main.MainLoop;
import com.syrenix.soundcloud.player.receiver.HeadsetPlugReceiver;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class InhouseConfigTest {

    private static final String BUNDLED_RATE_URL = "https://play.google.com/store/apps/details?id=com.syrenix.soundcloud";

    /**
     * Stops the stub server once, after the class's tests.
     */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void startUpAppliesTheBundledConfig() {
        MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
        InHouseManager manager = app.getAdManager().getManager();

        assertEquals(1, manager.getProManager().getVersionCode());
        assertFalse(manager.getProManager().isPro());
        assertEquals(BUNDLED_RATE_URL, manager.getRateManager().getRateUrl());
        assertEquals("Enjoying Music?", manager.getRateManager().getLocaleConfig().getTitle());
        assertTrue(logged("initialized: ca-app-pub-3940256099942544~3347511713"));
        assertTrue(logged("interstitial loaded: ca-app-pub-3940256099942544/1033173712"));
        assertFalse(app.getPreferences().getString("InitializeDate", "").isEmpty());
        assertTrue(shadowOf(app).getRegisteredReceivers().stream().anyMatch(r -> r.broadcastReceiver instanceof HeadsetPlugReceiver));
    }

    @Test
    public void storedProFlagIsAppliedAgainAtStartAndSkipsTheAds() {
        MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
        // The flag is stored before onCreate is called again by hand, so the restart reads it.
        app.getPreferences().putBoolean("IsProVersion", true);
        ShadowLog.clear();

        app.onCreate();

        assertTrue(app.getAdManager().getManager().getProManager().isPro());
        assertFalse(logged("interstitial loaded"));
    }

    @Test
    public void onlineConfigIsAppliedOnlyWhenItsVersionIsNewer() throws Exception {
        MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
        String base = MainLoop.serve();
        InHouseManager manager = app.getAdManager().getManager();

        // With the current version at 3, the online config changes nothing: the version stays 3
        // and the rate address stays the bundled one. After a reset to 1, the same config applies
        // and gives version 2 and base + "/rate". So the online version is 2, and it counts only
        // when higher.
        manager.applyAppConfig(new Gson().fromJson("{\"Version\": 3}", AppConfig.class));
        loadOnline(app);
        assertEquals(3, manager.getProManager().getVersionCode());
        assertEquals(BUNDLED_RATE_URL, manager.getRateManager().getRateUrl());

        manager.applyAppConfig(new Gson().fromJson("{\"Version\": 1}", AppConfig.class));
        loadOnline(app);
        assertEquals(2, manager.getProManager().getVersionCode());
        assertEquals(base + "/rate", manager.getRateManager().getRateUrl());
    }

    private static void loadOnline(MCApplication app) throws InterruptedException {
        final boolean[] done = new boolean[1];
        // done is set only when the load ends without an error.
        app.getAdManager().loadOnline((error, json) -> done[0] = error == null);
        // Polls at most 500 times at 10 ms, about 5 s, and runs the main looper each time so a
        // callback posted to it can run.
        for (int i = 0; i < 500 && !done[0]; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("online plist loaded", done[0]);
    }

    static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) {
            // A prefix match, so "interstitial loaded" matches a line with any unit id after it.
            if (item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }
}
