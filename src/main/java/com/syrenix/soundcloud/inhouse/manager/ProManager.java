/*
 * Holds the app config and decides whether ads are suppressed. isPro is true while the
 * first-12-hours preference is set; otherwise it follows the config's pro flag, and it is false
 * before any config arrives. getVersionCode and upgradeToPro need setAppConfig to have run.
 */
package com.syrenix.soundcloud.inhouse.manager;

import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.inhouse.adconfig.AppConfig;

public class ProManager {

	private AppConfig appConfig;

	public int getVersionCode() {
		return this.appConfig.getVersionCode();
	}

	public void setAppConfig(AppConfig appConfig) {
		this.appConfig = appConfig;
	}

	public boolean isPro() {
		// to avoid ads display when first 12 hours after launched
		boolean noAds = MCApplication.getInstance().getPreferences().getBoolean("NoAdsFirst12HoursInit", false);

		if (noAds)
			return true;
		else {
			return (this.appConfig != null) && this.appConfig.isPro();
		}
	}

	public void upgradeToPro() {
		MCApplication.getInstance().getPreferences().putBoolean("IsProVersion", true);
		this.appConfig.setPro(true);
	}

}
