/*
 * Drives MCRateAppDialog through rateAndSend, which touches a star on the rating bar and then taps
 * "Rate now". Four stars open the rate address with ACTION_VIEW, store IsClickRate 1 and finish
 * the dialog. Three or fewer draft a mailto message, or show a toast when no app handles it.
 * RateManager opens the dialog once trackAction reaches the LaunchApp threshold.
 */
package com.syrenix.soundcloud.inhouse;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.PreferenceStore;
import com.syrenix.soundcloud.inhouse.adconfig.RateConfig;
import com.syrenix.soundcloud.inhouse.manager.RateManager;
import com.syrenix.soundcloud.inhouse.rate.MCRateAppDialog;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class InhouseRateDialogTest {

    @Test
    public void ratingAboveThreeOpensTheRateAddress() {
        MCRateAppDialog dialog = Robolectric.setupActivity(MCRateAppDialog.class);
        assertEquals("Enjoying Music?", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());

        rateAndSend(dialog, 4);

        Intent view = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.syrenix.soundcloud", view.getDataString());
        assertEquals(1, PreferenceStore.getInstance().getInt("IsClickRate", 0));
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void lowerRatingDraftsAMailOrToastsWithoutAMailApp() {
        MCRateAppDialog dialog = Robolectric.setupActivity(MCRateAppDialog.class);
        rateAndSend(dialog, 3);
        // No mail app is registered yet, so the SENDTO intent cannot be resolved and only the
        // no_client_sendmail toast appears.
        assertEquals(dialog.getString(R.string.no_client_sendmail), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isFinishing());

        ComponentName mailApp = new ComponentName("org.example.mail", "org.example.mail.Compose");
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mailApp);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mailApp, filter);

        dialog = Robolectric.setupActivity(MCRateAppDialog.class);
        rateAndSend(dialog, 1);
        Intent mail = shadowOf(dialog).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:", mail.getDataString());
        assertArrayEquals(new String[]{dialog.getString(R.string.email_address_contact)}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The message body starts with the app name and version lines.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("App: Music\nVersion: 1.0\n"));
    }

    @Test
    public void launchesOpenTheRatePromptAtTheLaunchThreshold() {
        PreferenceStore.getInstance().putInt("IsClickRate", 0);
        RateManager rate = new RateManager();
        // With a LaunchApp threshold of 2, the first trackAction(1, 1) starts nothing and the
        // second starts the dialog.
        rate.applyRateConfig(new Gson().fromJson("{\"Condition\": {\"LaunchApp\": 2, \"AddTrack\": 5}, \"Lang\": []}", RateConfig.class));
        rate.trackAction(1, 1);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        rate.trackAction(1, 1);
        assertEquals(MCRateAppDialog.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** Touches the star bar on the given star, then taps "Rate now" and lets its 50 ms delay pass. */
    private static void rateAndSend(MCRateAppDialog dialog, int stars) {
        ScaleRatingBar bar = dialog.findViewById(R.id.simpleRatingBar);
        // Touches the middle of the chosen star, assuming five stars across the bar; for example,
        // 4 stars on a 500 px bar gives 500 × 3.5 / 5 = 350.
        float x = bar.getWidth() * (stars - 0.5f) / 5;
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        // Down and up at the same point and time set the rating without a drag.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10, 0));
        dialog.findViewById(R.id.rlRatenow).performClick();
        // Idling for 60 ms lets the 50 ms delay of "Rate now" pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
    }
}
