/*
 * Checks the ad rules of AdManager and InHouseManager with a config parsed from JSON by adsConfig.
 * Outcomes are read from the "Ads" log through logged, which is shared with InhouseConfigTest, and
 * ShadowLog is cleared before each check that must see only new lines. The tests cover loading an
 * interstitial before showing it, the per-action percent, the spacing between shows, repeated
 * banner detaching, and a return to the foreground. That last test goes through the process
 * lifecycle, which processLifecycleOf first clears of other applications' listeners.
 */
package com.syrenix.soundcloud.inhouse;

import static com.syrenix.soundcloud.inhouse.InhouseConfigTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.LifecycleRegistry;
import android.arch.lifecycle.ProcessLifecycleOwner;

import com.google.gson.Gson;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.common.PreferenceStore;
import com.syrenix.soundcloud.inhouse.adconfig.AdsConfig;
import com.syrenix.soundcloud.inhouse.manager.AdManager;
import com.syrenix.soundcloud.inhouse.manager.InHouseManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class InhouseAdRulesTest {

    /** Interstitial percents: open app 100, play song 0, relaunch 100. */
    private static AdsConfig adsConfig() {
        // A format template: filling %s with "banner" and "full" gives the unit ids unit-banner
        // and unit-full, with the same percents in both lists.
        String entry = "[{\"Provider\": \"AdMob\", \"Screen\": [{\"ScreenName\": \"Default\", \"AdsKey\": \"unit-%s\","
                + " \"Percent\": {\"OpenApp\": 100, \"PlaySong\": 0, \"ReLaunchApp\": 100}}]}]";
        return new Gson().fromJson("{\"AdsShow\": \"admob\", \"AppId\": [{\"Provider\": \"AdMob\", \"Id\": \"app-1\"}],"
                + " \"BannerAds\": " + String.format(entry, "banner") + ", \"InterstitialAds\": " + String.format(entry, "full") + "}",
                AdsConfig.class);
    }

    @Test
    public void interstitialIsCreatedFirstThenShownByPercentAndSpacing() {
        AdManager ads = new AdManager(RuntimeEnvironment.getApplication());
        ads.applyAdsConfig(adsConfig());
        ShadowLog.clear();

        // The first request only loads unit-full and shows nothing.
        ads.showInterstitial(1);
        assertTrue(logged("interstitial loaded: unit-full"));
        assertFalse(logged("interstitial shown"));

        // Action 2 shows nothing, although an ad is loaded.
        ads.showInterstitial(2);
        assertFalse(logged("interstitial shown"));

        // A second request for action 1 now shows the loaded unit-full.
        ads.showInterstitial(1);
        assertTrue(logged("interstitial shown: unit-full"));

        ShadowLog.clear();
        // An immediate repeat is held back by the spacing named in the assertion message.
        ads.showInterstitial(1);
        assertFalse("50 s spacing", logged("interstitial shown"));
    }

    @Test
    public void detachedAdsCanBeDetachedAgainAndAskedForLater() {
        AdManager ads = new AdManager(RuntimeEnvironment.getApplication());
        ads.applyAdsConfig(adsConfig());
        ads.getBannerAd("screen");
        ads.showInterstitial(1);
        ads.detachBanners();
        // The test has no assertions: it passes when detaching twice, and asking for an
        // interstitial afterwards, throw nothing.
        ads.detachBanners();
        ads.showInterstitial(1);
    }

    @Test
    public void returnToForegroundShowsTheRelaunchAdOrCountsForTheRatePromptWhenPro() {
        MCApplication app = (MCApplication) RuntimeEnvironment.getApplication();
        InHouseManager manager = app.getAdManager().getManager();
        manager.applyAdsConfig(adsConfig());
        // IsClickRate is set to 0 before the rate launch count is checked at the end.
        PreferenceStore.getInstance().putInt("IsClickRate", 0);
        LifecycleRegistry process = processLifecycleOf(app);
        ShadowLog.clear();

        // The first ON_START is the launch itself; only a STOP followed by a START counts as a
        // return.
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertFalse("the launch itself is no return", logged("interstitial shown"));
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertTrue(logged("interstitial shown"));

        // Once the app is pro, a return shows no ad, and RateLaunchAppCount goes from 0 to 1
        // instead.
        manager.getProManager().upgradeToPro();
        ShadowLog.clear();
        process.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        process.handleLifecycleEvent(Lifecycle.Event.ON_START);
        assertFalse(logged("interstitial shown"));
        assertEquals(1, app.getPreferences().getInt("RateLaunchAppCount", 0));
    }

    /**
     * The process lifecycle is one per class loader: listeners of the applications of earlier tests
     * are dropped so that only this application's listener hears the events.
     */
    @SuppressWarnings("unchecked")
    private static LifecycleRegistry processLifecycleOf(MCApplication app) {
        LifecycleRegistry registry = (LifecycleRegistry) ProcessLifecycleOwner.get().getLifecycle();
        try {
            // mObserverMap is a private field, so it is read by reflection; if it cannot be found,
            // the test fails with an AssertionError.
            Field map = LifecycleRegistry.class.getDeclaredField("mObserverMap");
            map.setAccessible(true);
            List<LifecycleObserver> stale = new ArrayList<>();
            for (Map.Entry<LifecycleObserver, ?> e : (Iterable<Map.Entry<LifecycleObserver, ?>>) map.get(registry)) {
                if (e.getKey() instanceof MCApplication.AppLifecycleListener) {
                    // this$0 holds the MCApplication that encloses the inner listener instance; it
                    // is compared with app to tell this application's listener from stale ones.
                    Field outer = e.getKey().getClass().getDeclaredField("this$0");
                    outer.setAccessible(true);
                    if (outer.get(e.getKey()) != app) {
                        stale.add(e.getKey());
                    }
                }
            }
            // Stale observers are removed after the walk, so the map is not changed while it is
            // being iterated.
            for (LifecycleObserver observer : stale) {
                registry.removeObserver(observer);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return registry;
    }
}
