/*
 * Robolectric tests click through the profile tab, the settings screen and the remove-ads screen,
 * and check what each one shows, starts or stores. Two tests control how the in-app billing bind
 * behaves. One declares the bind action unbindable, so buy and restore both fail. The other
 * answers the bind with a proxy service that reports the remove-ads product as owned. Pro state
 * lives behind the application singleton and is read by isPro, so the paid test checks it on
 * screens opened both before and after the restore.
 */
package com.syrenix.soundcloud.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.inhouse.rate.MCRateAppDialog;
import com.syrenix.soundcloud.screens.me.ui.GoogleActivity;
import com.syrenix.soundcloud.screens.me.ui.RemoveAdsActivity;
import com.syrenix.soundcloud.screens.me.ui.SettingsActivity;
import com.syrenix.soundcloud.screens.navigation.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MeScreensTest {

    /**
     * Intent action the billing client binds with. Both billing tests set up their shadow bind
     * behaviour under this action, and the paid test also pairs it with the store's package.
     */
    private static final String BILLING = "com.android.vending.billing.InAppBillingService.BIND";

    /**
     * Reads the pro flag through the app-wide singleton chain, so it sees changes made by any
     * screen earlier in the same test.
     */
    private static boolean isPro() {
        return MCApplication.getInstance().getAdManager().getManager().getProManager().isPro();
    }

    @Test
    public void meTabShowsTheDefaultProfileAndItsRowsOpenTheirScreens() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        assertEquals(main.getString(R.string.username), ((TextView) main.findViewById(R.id.tvName)).getText().toString());
        // Under Robolectric, analytics events are written to the "FA" log tag. The check passes if
        // any line starts with the MainActivity screen_view.
        assertTrue("screen view reaches analytics", ShadowLog.getLogsForTag("FA").stream().anyMatch(l -> l.msg.startsWith("screen_view: MainActivity")));

        // rows and screens are parallel arrays: index i pairs a row with the class its click must
        // start, so both must change together. Help and legal both open GoogleActivity.
        int[] rows = {R.id.rlRate, R.id.rlSetting, R.id.rlHelp, R.id.rlLegal, R.id.rlRemoveAds};
        Class<?>[] screens = {MCRateAppDialog.class, SettingsActivity.class, GoogleActivity.class, GoogleActivity.class, RemoveAdsActivity.class};
        // Drops whatever the main screen started during setup, so the first getNextStartedActivity
        // below returns the rate row's start.
        shadowOf(main).clearNextStartedActivities();
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes each start, so the next pass of the loop sees only
            // the following row's intent.
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void settingsSwitchesAreStoredAndReadBackByANewScreen() {
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        // The clicks go to the rows, not the switches. The checks below expect pause-headset off
        // and stop-on-clear on after one click each, while the two untouched switches stay
        // checked.
        settings.findViewById(R.id.rlPauseHeadset).performClick();
        settings.findViewById(R.id.rlStopMusicClear).performClick();
        assertFalse(SettingsActivity.isPauseHeadsetEnabled());

        // A fresh instance carries none of the first screen's view state, so its switches can only
        // reflect persisted values.
        SettingsActivity again = Robolectric.setupActivity(SettingsActivity.class);
        assertFalse(((Switch) again.findViewById(R.id.swPauseHeadset)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.swStopMusicClear)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.swResumeHeadset)).isChecked());
        assertTrue(((Switch) again.findViewById(R.id.swNextHeadset)).isChecked());
    }

    @Test
    public void buyAndRestoreWithoutBillingShowTheToastAndProStaysOff() {
        // Makes bindService fail for the billing action, so the screen never gets a service and
        // both buttons take the not-initialized path.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable(BILLING);
        RemoveAdsActivity removeAds = Robolectric.setupActivity(RemoveAdsActivity.class);

        removeAds.findViewById(R.id.llRemoveAds).performClick();
        assertEquals("Billing not initialized.", ShadowToast.getTextOfLatestToast());
        removeAds.findViewById(R.id.llRestore).performClick();
        // Two toasts in total, one per click; the first was checked by its text above.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(isPro());
        // The screen stays open on failure. The paid test below uses finishing as its success
        // signal.
        assertFalse(removeAds.isFinishing());
    }

    @Test
    public void paidPurchaseMakesProDetachesBannersAndHidesTheRemoveAdsRow() {
        Application app = RuntimeEnvironment.getApplication();
        // Any bindService call with this action and package receives the binder from paidBilling,
        // under a component name made up for the test.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BILLING).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "Billing"), paidBilling());
        // Kept as a controller so the test can later pause and resume this same main screen.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.rlRemoveAds).getVisibility());
        SettingsActivity settings = Robolectric.setupActivity(SettingsActivity.class);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.ad_container).getVisibility());
        // Before pro, the container is visible and holds exactly one banner view.
        assertEquals(1, ((ViewGroup) settings.findViewById(R.id.ad_container)).getChildCount());

        Activity removeAds = Robolectric.setupActivity(RemoveAdsActivity.class);
        // Each round idles so the bind and the purchase-history work can land, then retries
        // restore. The loop stops once the screen finishes, or after 300 rounds, in which case the
        // isPro check below fails.
        for (int i = 0; i < 300 && !removeAds.isFinishing(); i++) {
            idle();
            removeAds.findViewById(R.id.llRestore).performClick();
        }

        assertTrue(isPro());
        assertEquals(app.getString(R.string.restore_successfully), ShadowToast.getTextOfLatestToast());
        // The settings screen opened before the purchase hides its banner container, so pro state
        // reaches screens already on display.
        assertEquals(View.GONE, settings.findViewById(R.id.ad_container).getVisibility());
        assertEquals("no banner on a new screen", 0,
                ((ViewGroup) Robolectric.setupActivity(SettingsActivity.class).findViewById(R.id.ad_container)).getChildCount());
        // The main screen only re-reads pro state here, through a pause and resume, which hides
        // its remove-ads row.
        main.pause().resume();
        assertEquals(View.GONE, main.get().findViewById(R.id.rlRemoveAds).getVisibility());
    }

    /** A billing service, as test code, that owns the remove-ads product. */
    private static Binder paidBilling() {
        // A dynamic proxy implements the whole AIDL interface; only getPurchases gets a meaningful
        // answer.
        IInAppBillingService service = (IInAppBillingService) Proxy.newProxyInstance(
                IInAppBillingService.class.getClassLoader(), new Class<?>[]{IInAppBillingService.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getPurchases")) {
                        // args[2] is the product type. Only "inapp" queries see the owned product;
                        // any other type gets empty lists.
                        boolean inapp = "inapp".equals(args[2]);
                        Bundle owned = new Bundle();
                        // 0 is the billing OK response code.
                        owned.putInt("RESPONSE_CODE", 0);
                        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(inapp
                                ? Arrays.asList("{\"productId\":\"android.test.purchased\"}") : Arrays.<String>asList()));
                        // One signature per purchase keeps this list the same length as the
                        // purchase-data list.
                        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(inapp ? Arrays.asList("") : Arrays.<String>asList()));
                        return owned;
                    }
                    // Every other method gets a default matched to its return type: 0 for int,
                    // false for boolean, null for anything else.
                    return method.getReturnType() == int.class ? 0 : method.getReturnType() == boolean.class ? false : null;
                });
        return new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return service;
            }
        };
    }

    /** Lets the billing connection and its background history task finish. */
    private static void idle() {
        try {
            // A short real sleep gives work on other threads time to post back before the main
            // looper runs.
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Turns an interruption into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
