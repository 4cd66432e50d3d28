/*
 * Holds the banner and interstitial ads of the active ad provider. applyAdsConfig must run first:
 * it stores the config, resolves the app id, copies the "Default" entry's key and per-action
 * percentages into the settings maps, then initializes MobileAds. Banners are cached per activity
 * class name; attachBanner moves a cached banner into the activity's ad_container when its last
 * load succeeded, and otherwise starts a load that fills the container. The interstitial is
 * created lazily by the first showInterstitial call, and later calls show it only past a 50-second
 * gap and a random roll against the action's percentage; detachBanners tears both down.
 */
package com.syrenix.soundcloud.inhouse.manager;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.inhouse.ads.BannerAd;
import com.syrenix.soundcloud.inhouse.ads.InterstitialAd;
import com.syrenix.soundcloud.inhouse.adconfig.AdEntry;
import com.syrenix.soundcloud.inhouse.adconfig.AdsConfig;
import com.syrenix.soundcloud.inhouse.adconfig.BannerGroup;
import com.syrenix.soundcloud.inhouse.adconfig.InterstitialGroup;
import com.syrenix.soundcloud.inhouse.adconfig.PlatformEntry;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class AdManager {

	/**
	 * Keyed by activity class name in attachBanner; every entry uses the same ad unit from
	 * bannerSettings.
	 */
	private HashMap<String, BannerAd> bannerAds = new HashMap<String, BannerAd>();
	/**
	 * Holds whichever banner getBannerAd returned last.
	 */
	private BannerAd	bannerAd;

	/**
	 * Each map holds "AdsKey" plus six action percentages, filled by the load*Settings methods.
	 */
	private HashMap<String, Object> bannerSettings = new HashMap<String, Object>();
	private HashMap<String, Object> interstitialSettings = new HashMap<String, Object>();
	private AdsConfig adsConfig;
	private InterstitialAd interstitialAd;
	private Context context;
	private String appId;

	/**
	 * currentTime is scratch for canShowInterstitial; lastInterstitialTime moves only when a show
	 * is allowed.
	 */
	private long lastInterstitialTime = 0, currentTime = 0;
	/**
	 * Milliseconds, so at least 50 seconds between allowed interstitials.
	 */
	private long minInterval = 50000;

	public AdManager(Context context) {
		this.context = context;
	}

	/**
	 * Returns null without caching anything when no banner key has been loaded, so a call after a
	 * config arrives builds the banner.
	 */
	public BannerAd getBannerAd(String key) {
		if (bannerAds.get(key) == null) {
			if (bannerSettings.get("AdsKey") == null)
				return null;
			bannerAd = new BannerAd(context, bannerSettings.get("AdsKey").toString());
			bannerAds.put(key, bannerAd);
		}
		else
			bannerAd = bannerAds.get(key);
		return bannerAd;
	}

	/**
	 * Matches platform names to the active provider ignoring case; the first match wins and an
	 * empty string means none matched. adsConfig must be set already.
	 */
	public String resolveAppId() {
		for (PlatformEntry entry: adsConfig.getPlatforms()) {
			if (entry.getName().equalsIgnoreCase(adsConfig.getActiveProvider())) {
				return entry.getAppId();
			}
		}
		return "";
	}

	/**
	 * The first call only creates the interstitial, which starts loading in its constructor, and
	 * shows nothing; a later call can show it.
	 */
	public void showInterstitial(int actionType) {
		if (interstitialAd == null) {
			initInterstitial();
		}
		else {
			if (canShowInterstitial(actionType))
				interstitialAd.show();
		}
	}

	public void attachBanner(Activity activity) {
		final RelativeLayout adsView = activity.findViewById(R.id.ad_container);
		if (adsView == null) {
			return;
		}
		// Pro users get no banner and the container is left as it is.
		if (MCApplication.getInstance().getAdManager().getManager().getProManager().isPro())
			return;

		final BannerAd bannerAd = getBannerAd(activity.getClass().getName());
		if (bannerAd != null) {
			final AdView adContent = bannerAd.getAdView();
			if (adContent != null) {
				// The tag records the last load: true after onAdLoaded, false after a failure,
				// null before any load; only true reuses the view, the other two start a new load.
				boolean hasAd 	= adContent.getTag() == null ? false : (Boolean)adContent.getTag();

				if (hasAd) {
					adsView.removeAllViews();
					// A view can have only one parent and Android throws when adding a child that
					// has one, so it is detached from the previous activity's container first.
					if (adContent.getParent() != null)
						((ViewGroup) adContent.getParent()).removeView(adContent);
					adsView.addView(adContent);
					adsView.setVisibility(View.VISIBLE);
				}
				else {
					bannerAd.loadAd(new com.google.android.gms.ads.AdListener() {
						@Override
						public void onAdOpened() {
						}
						@Override
						public void onAdLoaded() {
							// On the first successful load the view is added; if it is already in
							// this container it is only made visible.
							if (adContent.getParent() == null) {
								adsView.removeAllViews();
								adsView.addView(adContent);
							}
							else if (adContent.getParent().equals(adsView)) {
								adsView.setVisibility(View.VISIBLE);
							}
							bannerAd.getAdView().setTag(true);
						}

						@Override
						public void onAdFailedToLoad(int error) {
							// A failed load hides the container, and the false tag makes the next
							// attach try again.
							adsView.setVisibility(View.GONE);
							bannerAd.getAdView().setTag(false);
						}

						@Override
						public void onAdClosed() {

						}

						@Override
						public void onAdLeftApplication() {

						}
					});
				}
			}

		}
	}



	/**
	 * appId must be resolved before MobileAds.initialize receives it. Settings maps are overwritten only for
	 * keys present in the new config.
	 */
	public void applyAdsConfig(AdsConfig adsConfig) {
		this.adsConfig = adsConfig;
		this.appId = resolveAppId();
		this.loadBannerSettings();
		this.loadInterstitialSettings();

		// Receives an empty app id when no platform matched the active provider.
		MobileAds.initialize(context, appId);
	}

	/**
	 * Destroys every cached banner and empties the map, so getBannerAd builds new wrappers.
	 */
	public void detachBanners() {
		for (Map.Entry<String, BannerAd> entry : this.bannerAds.entrySet()) {

			// The parent is the RelativeLayout container that attachBanner added the view to; it
			// is hidden before its banner is destroyed.
			RelativeLayout adsBanner = (RelativeLayout)entry.getValue().getAdView().getParent();
			if (adsBanner != null) {
				adsBanner.setVisibility(View.GONE);
			}

			entry.getValue().destroy();
		}
		this.bannerAds.clear();

		// The interstitial is dropped too, so the next showInterstitial call creates a new one.
		if (this.interstitialAd != null)
			this.interstitialAd.release();
		this.interstitialAd = null;
	}

	/**
	 * Three gates apply. First, interval: with the last show at 100000 ms, any call up to 150000
	 * ms fails. Second, the ad must be loaded and not on screen. Third, randNum runs from 1 to 99,
	 * so a percentage of 30 passes for 30 of 99 values, 0 never passes, and 99 or more always
	 * passes. An unknown actionType keeps 0 and fails. The map keys exist whenever interstitialAd
	 * does, because initInterstitial needs "AdsKey", which is stored together with them. A failed
	 * roll leaves lastInterstitialTime unchanged.
	 */
	public boolean canShowInterstitial(int actionType) {
		boolean canShow = false;
		currentTime = System.currentTimeMillis();

		if (currentTime - lastInterstitialTime <= minInterval)
			return canShow;

		if (interstitialAd != null && interstitialAd.isReady() && !interstitialAd.isAdLoaded()) {
			Random rand = new Random();
			int randNum = rand.nextInt(99) + 1;
			int interstitialPercent = 0;
			switch (actionType) {
				case 1:
					interstitialPercent = (int)interstitialSettings.get("ActionOpenApp");
					break;
				case 2:
					interstitialPercent = (int)interstitialSettings.get("ActionPlaySong");
					break;
				case 3:
					interstitialPercent = (int)interstitialSettings.get("ActionReLaunchApp");
					break;
				case 4:
					interstitialPercent = (int)interstitialSettings.get("ActionResultSearchSong");
					break;
				case 5:
					interstitialPercent = (int)interstitialSettings.get("ActionNextPreTrack");
					break;
				case 6:
					interstitialPercent = (int)interstitialSettings.get("ActionShuffleSong");
					break;
				default:
					break;
			}

			if (randNum <= interstitialPercent) {
				canShow = true;
				lastInterstitialTime = currentTime;
			}
		}
		return canShow;
	}

	/**
	 * Uses the first group named like the active provider and its first entry named "Default",
	 * then stops; with no match the map keeps its earlier values.
	 */
	public void loadBannerSettings() {
		for (BannerGroup bannerGroup: this.adsConfig.getBanners()) {
			if (bannerGroup.getName().equalsIgnoreCase(adsConfig.getActiveProvider())) {
				for (AdEntry adEntry: bannerGroup.getEntries()) {
					if (adEntry.getName().equalsIgnoreCase("Default")) {
						bannerSettings.put("AdsKey", adEntry.getAdsKey());
						bannerSettings.put("ActionOpenApp", adEntry.getActions().getActionOpenApp());
						bannerSettings.put("ActionPlaySong", adEntry.getActions().getActionPlaySong());
						bannerSettings.put("ActionReLaunchApp", adEntry.getActions().getActionReLaunchApp());
						bannerSettings.put("ActionResultSearchSong", adEntry.getActions().getActionResultSearchSong());
						bannerSettings.put("ActionNextPreTrack", adEntry.getActions().getActionNextPreTrack());
						bannerSettings.put("ActionShuffleSong", adEntry.getActions().getActionShuffleSong());
						return;
					}
				}
			}
		}
	}

	public void loadInterstitialSettings() {
		for (InterstitialGroup interstitialGroup: this.adsConfig.getInterstitials()) {
			if (interstitialGroup.getName().equalsIgnoreCase(adsConfig.getActiveProvider())) {
				for (AdEntry adEntry: interstitialGroup.getEntries()) {
					if (adEntry.getName().equalsIgnoreCase("Default")) {
						interstitialSettings.put("AdsKey", adEntry.getAdsKey());
						interstitialSettings.put("ActionOpenApp", adEntry.getActions().getActionOpenApp());
						interstitialSettings.put("ActionPlaySong", adEntry.getActions().getActionPlaySong());
						interstitialSettings.put("ActionReLaunchApp", adEntry.getActions().getActionReLaunchApp());
						interstitialSettings.put("ActionResultSearchSong", adEntry.getActions().getActionResultSearchSong());
						interstitialSettings.put("ActionNextPreTrack", adEntry.getActions().getActionNextPreTrack());
						interstitialSettings.put("ActionShuffleSong", adEntry.getActions().getActionShuffleSong());
						return;
					}
				}
			}
		}
	}

	/**
	 * While the first-12-hours preference flag is set nothing is created; otherwise it creates the
	 * interstitial once, and only when a key is loaded.
	 */
	public void initInterstitial() {
		if (MCApplication.getInstance().getPreferences().getBoolean("NoAdsFirst12HoursInit", false))
			return;

		if (interstitialAd == null) {
			if (interstitialSettings.get("AdsKey") == null)
				return;
			String adsKey = interstitialSettings.get("AdsKey").toString();

			interstitialAd = new InterstitialAd(context, adsKey);
		}
	}
}
