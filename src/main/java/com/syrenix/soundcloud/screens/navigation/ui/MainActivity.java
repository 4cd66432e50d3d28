/*
 * Hosts three pages behind a bottom navigation bar, keeping the bar's checked item and the pager's
 * page in step, with each listener driving the other. On launches where no country code is stored,
 * it detects one by trying the SIM, then the network, then a remote lookup, and saves it under
 * COUNTRY_CODE. onResume refreshes the player when a track is current and tracks a screen view.
 */
package com.syrenix.soundcloud.screens.navigation.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.common.PreferenceStore;
import com.syrenix.soundcloud.network.model.CountryInfo;
import com.syrenix.soundcloud.network.service.CountryInfoService;
import com.syrenix.soundcloud.player.control.MiniPlayerView;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.player.playback.PlayerActivity;
import com.syrenix.soundcloud.screens.home.ui.HomeFragment;
import com.syrenix.soundcloud.screens.library.ui.LibraryFragment;
import com.syrenix.soundcloud.screens.me.ui.MeFragment;
import com.syrenix.soundcloud.screens.navigation.adapter.NavigationPagerAdapter;
import com.syrenix.soundcloud.util.ServerAddress;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class MainActivity extends PlayerActivity {

    private ViewPager viewPager;

    /**
     * Made in onCreate and made again in onResume if it is still null there, then asked to track
     * this screen on every resume.
     */
    private AnalyticsTracker analyticsTracker;

    // Bottom navigation item checked last, unchecked when another page is selected
    private MenuItem selectedMenuItem;


    /**
     * Maps each menu id to a pager index that must match the order pages are added in
     * setupViewPager (home 0, library 1, me 2). Returning true accepts the selection; any other id
     * returns false.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener navigationListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    viewPager.setCurrentItem(0);
                    return true;
                case R.id.navigation_library:
                    viewPager.setCurrentItem(1);
                    return true;
                case R.id.navigation_me:
                    viewPager.setCurrentItem(2);
                    return true;
            }
            return false;
        }

    };

    /**
     * The adding order sets the page indexes that navigationListener and the page-change listener
     * depend on, so reordering these calls means reordering the switch cases and the menu too.
     */
    private void setupViewPager(ViewPager viewPager) {
        NavigationPagerAdapter adapter = new NavigationPagerAdapter(getSupportFragmentManager());
        adapter.addFragment(new HomeFragment());
        adapter.addFragment(new LibraryFragment());
        adapter.addFragment(new MeFragment());
        viewPager.setAdapter(adapter);
    }

    /**
     * Writes only when both the response and its code are non-null. Otherwise the stored value
     * stays empty, and the next onCreate runs detection again.
     */
    private void saveCountryCode(CountryInfo countryInfo) {
        if (countryInfo != null && countryInfo.getCountryCode() != null) {
            PreferenceStore.getInstance().putString("COUNTRY_CODE", countryInfo.getCountryCode());
        }
    }

    /**
     * Shows the failure text and stores US as a fallback, so the empty check in onCreate skips
     * detection on later launches.
     */
    private void handleLocationError(Throwable error) {
        Toast.makeText(getApplicationContext(), "Error " + error.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        PreferenceStore.getInstance().putString("COUNTRY_CODE", "US");
    }

    /**
     * Takes the first source that gives exactly two characters, writes it and returns at once. For
     * example, a null SIM value on a GSM phone with a two-letter network code stores that code and
     * sends no remote request; only when both fail does the asynchronous lookup run.
     */
    private void detectCountryCode() {
        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        String countryCode = telephonyManager.getSimCountryIso();
        if (countryCode != null && countryCode.length() == 2) {
            PreferenceStore.getInstance().putString("COUNTRY_CODE", countryCode);
            return;
        }
        // Network country ISO is not checked on CDMA phones
        if (telephonyManager.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) {
            countryCode = telephonyManager.getNetworkCountryIso();
            if (countryCode != null && countryCode.length() == 2) {
                PreferenceStore.getInstance().putString("COUNTRY_CODE", countryCode);
                return;
            }
        }
        requestCountryCodeFromIp();
    }

    private void requestCountryCodeFromIp() {
        // Builds a client for CountryInfoService and calls getCountryInfo. The single result goes
        // to saveCountryCode and any error goes to handleLocationError. The returned handle is
        // kept in disposables, whose clear() is called in onDestroy.
        Disposable disposable = new Retrofit.Builder()
                .baseUrl(ServerAddress.apply("http://ip-api.com/"))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(CountryInfoService.class)
                .getCountryInfo()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(countryInfo -> saveCountryCode(countryInfo), error -> handleLocationError(error));
        disposables.add(disposable);
    }

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        miniPlayerView = new MiniPlayerView();
        miniPlayerView.bind(this);
        playbackController.attach(miniPlayerView);

        String countryCode = PreferenceStore.getInstance().getString("COUNTRY_CODE", "");
        if (countryCode.isEmpty()) {
            detectCountryCode();
        }

        // Initialize views
        viewPager = findViewById(R.id.viewPager);
        final BottomNavigationView bottomNavigation = findViewById(R.id.bottomNavigation);

        bottomNavigation.setOnNavigationItemSelectedListener(navigationListener);

        FacebookSdk.sdkInitialize(getApplicationContext());
        AppEventsLogger.activateApp(MainActivity.this);

        // Set ViewPager
        viewPager.setOffscreenPageLimit(3);
        // An offscreen limit of 3 with three pages keeps every page alive while switching. Only
        // onPageSelected in the listener passed here does any work; the other two callbacks are
        // empty.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Unchecks the previous item, falling back to the first item before any page
                // change has been seen. It then checks and remembers the item at the new position,
                // which relies on menu order matching page order.
                MenuItem oldMenuItem = selectedMenuItem == null ? bottomNavigation.getMenu().getItem(0) : selectedMenuItem;
                oldMenuItem.setChecked(false);
                bottomNavigation.getMenu().getItem(position).setChecked(true);
                selectedMenuItem = bottomNavigation.getMenu().getItem(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The open-app interstitial and the banner start here only for users who are not pro.
        if(!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
            Log.i("TOMVK","ADS_OPEN_APP_KEY | MainActivity");
            MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(1);
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(MainActivity.this);
        }


        setupViewPager(viewPager);

        analyticsTracker = new AnalyticsTracker(this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        disposables.clear();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (PlayerFacade.getCurrentTrack() != null) {
            playbackController.refresh();
        }

        if (analyticsTracker == null) {
            analyticsTracker = new AnalyticsTracker(this);
        }
        analyticsTracker.trackScreen(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!hasFocus && getCurrentFocus() != null) {
            getCurrentFocus().clearFocus();
        }
    }

}
