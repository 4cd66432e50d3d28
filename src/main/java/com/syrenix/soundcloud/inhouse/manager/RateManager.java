/*
 * Decides when to show the rating dialog. trackAction adds a value to a stored counter for its
 * action type and compares it with that type's threshold from the rate config; when the threshold
 * is reached it starts MCRateAppDialog and resets both counters. Nothing is counted once the
 * "IsClickRate" preference is 1 or within 300 seconds of the last dialog. applyRateConfig must run
 * first; it also picks the locale whose texts go with the dialog.
 */
package com.syrenix.soundcloud.inhouse.manager;

import android.content.Intent;

import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.common.PreferenceStore;
import com.syrenix.soundcloud.inhouse.adconfig.RateConfig;
import com.syrenix.soundcloud.inhouse.adconfig.RateLocale;
import com.syrenix.soundcloud.inhouse.rate.MCRateAppDialog;

import java.util.Locale;

public class RateManager {

    private RateConfig rateConfig;

    private RateLocale localeConfig;

    /**
     * Kept in memory only; lastRateTime starts at 0, so the first dialog of a process is never
     * held back by the interval.
     */
    private long lastRateTime = 0, now = 0;
    private long minInterval = 300000;//300s

    /**
     * Counts every call since the last dialog, including ones that return early.
     */
    private int launchCount = 0;

    public String getRateUrl() {
        return this.rateConfig.getUrl();
    }

    public void trackAction(int actionType, int value) {
        launchCount++;
        int currentTotal, minValue;
        if (PreferenceStore
                .getInstance()
                .getInt("IsClickRate", 0) == 1)
            return;

        now = System.currentTimeMillis();
        // Calls inside the interval return before counting, so a launch 100 seconds after a dialog
        // is never added to the stored total.
        if (now - lastRateTime <= minInterval)
            return;

        switch (actionType) {
            case 1:
                minValue = this.rateConfig.getConditions().getLaunchAppCount();
                currentTotal = MCApplication
                        .getInstance()
                        .getPreferences().getInt("RateLaunchAppCount", 0);
                currentTotal += value;
                MCApplication
                        .getInstance()
                        .getPreferences().putInt("RateLaunchAppCount", currentTotal);
                break;
            case 2:
                minValue = this.rateConfig.getConditions().getAddTrackCount();
                currentTotal = MCApplication
                        .getInstance()
                        .getPreferences().getInt("RateAddTrackCount", 0);
                currentTotal += value;
                MCApplication
                        .getInstance()
                        .getPreferences().putInt("RateAddTrackCount", currentTotal);
                break;
            // Unknown action types change nothing but launchCount.
            default:
                //nothing
                return;
        }

        // Each action type has its own threshold and stored total. With a launch threshold of 3,
        // the third launch counted past the interval opens the dialog and resets both counters.
        if (currentTotal >= minValue) {
            lastRateTime = now;
            launchCount = 0;
            MCApplication
                    .getInstance()
                    .getPreferences().putInt("RateLaunchAppCount", 0);
            MCApplication
                    .getInstance()
                    .getPreferences().putInt("RateAddTrackCount", 0);

            // Started from the application context, which Android allows only with
            // FLAG_ACTIVITY_NEW_TASK.
            Intent dialogIntent = new Intent(MCApplication.getInstance(), MCRateAppDialog.class);
            dialogIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            MCApplication.getInstance().startActivity(dialogIntent);
        }
    }

    /**
     * Example: device language "fr" with locales [en, fr] picks en, then fr, and stops at fr; "de"
     * with the same list keeps en; with no "en" and no match, localeConfig keeps its earlier value
     * or stays null.
     */
    public void applyRateConfig(RateConfig config) {
        this.rateConfig = config;

        String defaultLang = Locale.getDefault().getLanguage();
        // English is the fallback; the device language wins when present
        for (RateLocale locale: this.rateConfig.getLocales()) {
            if (locale.getLanguage().equalsIgnoreCase("en"))
                this.localeConfig = locale;
            if (locale.getLanguage().equalsIgnoreCase(defaultLang)) {
                this.localeConfig = locale;
                break;
            }
        }
    }

    public RateLocale getLocaleConfig() {
        return this.localeConfig;
    }
}
