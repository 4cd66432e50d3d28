/*
 * Creates one ProManager, AdManager and RateManager that share the given context, and forwards
 * each parsed config section to its manager; PlistLoader calls the apply methods in app, ads, rate
 * order. All three are built in the constructor, so the getters never return null.
 */
package com.syrenix.soundcloud.inhouse.manager;

import android.content.Context;

import com.syrenix.soundcloud.inhouse.adconfig.AdsConfig;
import com.syrenix.soundcloud.inhouse.adconfig.AppConfig;
import com.syrenix.soundcloud.inhouse.adconfig.RateConfig;

public class InHouseManager {

    private ProManager proManager;

    private AdManager adManager;

    private RateManager rateManager;

    private Context context;

    public InHouseManager(Context context) {
        this.context = context;
        this.proManager = new ProManager();
        this.adManager  = new AdManager(this.context);
        this.rateManager = new RateManager();
    }

    public ProManager getProManager() {
        return this.proManager;
    }

    public void applyAdsConfig(AdsConfig config) {
        this.adManager.applyAdsConfig(config);
    }

    public void applyAppConfig(AppConfig config) {
        this.proManager.setAppConfig(config);
    }

    public void applyRateConfig(RateConfig config) {
        this.rateManager.applyRateConfig(config);
    }

    public AdManager getAdManager() {
        return this.adManager;
    }

    public RateManager getRateManager() {
        return this.rateManager;
    }
}
