/*
 * Robolectric tests for the main screen against a local stub server: tab and bottom-bar syncing,
 * how the country code is chosen, the chart lists on the home tab, and the error row. Before each
 * test the stub server is started and the app's server address is pointed at it. Tests that need a
 * server reply wait with MainLoop.until, which runs the main looper until a condition holds.
 * Expected chart texts are built from the stub's own JSON, fetched directly.
 */
package com.syrenix.soundcloud.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.PreferenceStore;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.screens.home.ui.HomeFragment;
import com.syrenix.soundcloud.screens.library.ui.LibraryFragment;
import com.syrenix.soundcloud.screens.me.ui.MeFragment;
import com.syrenix.soundcloud.screens.navigation.adapter.NavigationPagerAdapter;
import com.syrenix.soundcloud.screens.navigation.ui.MainActivity;
import com.syrenix.soundcloud.screens.playlist.ui.OnlinePlaylistActivity;
import com.syrenix.soundcloud.screens.playlist.ui.OnlinePlaylistDetailActivity;
import com.syrenix.soundcloud.util.ServerAddress;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * The very tall screen lets many home rows lay out at once. MainLoop.texts only collects views
 * that are actually visible on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1400dp-h3000dp")
public class MainScreenTest {

    private final PreferenceStore prefs = PreferenceStore.getInstance();
    /**
     * The telephony service shadow is used to set the SIM and network country codes.
     */
    private final TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);

    @Before
    public void setUp() throws Exception {
        // This runs before every test, so each starts with the address setting pointing at the
        // stub server.
        MainLoop.serve();
    }

    private MainActivity open(String countryCode) {
        // The country code is stored before the activity is created. An empty value makes the
        // activity work out the code itself.
        prefs.putString("COUNTRY_CODE", countryCode);
        return Robolectric.setupActivity(MainActivity.class);
    }

    private static RecyclerView home(MainActivity activity) {
        return (RecyclerView) activity.findViewById(R.id.rvDiscover);
    }

    @Test
    public void threeTabsAndTheBottomBarAndPagerStayInStep() {
        MainActivity activity = open("US");
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewPager);
        BottomNavigationView bar = (BottomNavigationView) activity.findViewById(R.id.bottomNavigation);
        NavigationPagerAdapter adapter = (NavigationPagerAdapter) pager.getAdapter();

        assertEquals(3, adapter.getCount());
        assertTrue(adapter.getItem(0) instanceof HomeFragment);
        assertTrue(adapter.getItem(1) instanceof LibraryFragment);
        assertTrue(adapter.getItem(2) instanceof MeFragment);

        // Selecting a bar item must move the pager, and moving the pager must update the bar's
        // selection and checked item.
        bar.setSelectedItemId(R.id.navigation_me);
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(R.id.navigation_library, bar.getSelectedItemId());
        assertTrue(bar.getMenu().getItem(1).isChecked());
        assertTrue(!bar.getMenu().getItem(2).isChecked());
    }

    @Test
    public void countryCodeComesFromSimElseNetworkElseLookupElseUs() throws Exception {
        // The SIM country is used first when it is set.
        shadowOf(telephony).setSimCountryIso("de");
        open("");
        assertEquals("de", prefs.getString("COUNTRY_CODE", ""));

        shadowOf(telephony).setSimCountryIso("");
        // With no SIM country, the network country is used.
        shadowOf(telephony).setNetworkCountryIso("vn");
        open("");
        assertEquals("vn", prefs.getString("COUNTRY_CODE", ""));

        // The stub server looks up this machine's address (127.0.0.1 -> GB).
        shadowOf(telephony).setNetworkCountryIso("");
        open("");
        // The address lookup is async, so the test waits until a code has been stored.
        MainLoop.until(() -> !prefs.getString("COUNTRY_CODE", "").isEmpty());
        assertEquals("GB", prefs.getString("COUNTRY_CODE", ""));

        // Port 1 cannot be reached. The lookup fails, the code falls back to US, and an error
        // toast is shown.
        prefs.putString(ServerAddress.KEY, "http://127.0.0.1:1");
        open("");
        MainLoop.until(() -> !prefs.getString("COUNTRY_CODE", "").isEmpty());
        assertEquals("US", prefs.getString("COUNTRY_CODE", ""));
        assertTrue(ShadowToast.showedToast("Error Failed to connect to /127.0.0.1:1"));
    }

    @Test
    public void homeShowsTheChartsOfTheStoredCountryAndStartsTheirScreens() throws Exception {
        MainActivity activity = open("VN");
        RecyclerView list = home(activity);
        // More than one item means the chart reply has arrived and replaced any single placeholder
        // row.
        MainLoop.until(() -> list.getAdapter().getItemCount() > 1);
        // The same JSON the screen loaded is fetched directly to build the expected texts.
        JsonArray charts = MainLoop.fetch("/soundcloud/VN").getAsJsonArray();

        List<String> expected = new ArrayList<>();
        expected.add("NEW & HOT");
        // The first two sections have fixed headers and show up to 10 titles each. Every later
        // section shows its own title and up to 4 items.
        expected.addAll(titles(charts.get(0), 10));
        expected.add("TOP 50");
        expected.addAll(titles(charts.get(1), 10));
        for (int i = 2; i < charts.size(); i++) {
            expected.add(charts.get(i).getAsJsonObject().get("title").getAsString());
            expected.addAll(titles(charts.get(i), 4));
        }
        // The home list has one row per chart section.
        assertEquals(charts.size(), list.getAdapter().getItemCount());
        assertTrue(MainLoop.texts(list).containsAll(expected));

        // A strip tap opens the playlist; See more opens the genre's playlists.
        RecyclerView strip = (RecyclerView) list.getChildAt(0).findViewById(R.id.rvRecycleView);
        strip.getChildAt(0).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlinePlaylistDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Tapping the first strip item passes that item's id under OBJECT_MODEL.
        assertEquals(item(charts.get(0), 0).get("id").getAsString(), ((CachedSong) detail.getParcelableExtra("OBJECT_MODEL")).getId());

        list.getChildAt(2).findViewById(R.id.flSeeMore).performClick();
        Intent more = shadowOf(activity).getNextStartedActivity();
        JsonObject genre = charts.get(2).getAsJsonObject();
        assertEquals(OnlinePlaylistActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(genre.get("title").getAsString(), more.getStringExtra("TITLE_ACTIVITY"));
        ArrayList<CachedSong> playlists = more.getParcelableArrayListExtra("LIST_PLAYLIST");
        // See more passes every item in the section, not only the 4 shown on the home row.
        assertEquals(genre.getAsJsonArray("selection_items").size(), playlists.size());
    }

    @Test
    public void homeShowsTheErrorRowWhenTheServerIsDown() throws Exception {
        prefs.putString(ServerAddress.KEY, "http://127.0.0.1:1");
        MainActivity activity = open("US");
        RecyclerView list = home(activity);
        // Waits until the list holds exactly one row containing a message view.
        MainLoop.until(() -> list.getChildCount() == 1 && list.findViewById(R.id.tvMessage) != null);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.no_track_message), MainLoop.texts(list).get(0));
        assertTrue(ShadowToast.showedToast("Couldn't load music. Please check your Internet connection and try again."));
    }

    private static JsonObject item(JsonElement selection, int index) {
        return selection.getAsJsonObject().getAsJsonArray("selection_items").get(index).getAsJsonObject();
    }

    /**
     * Returns at most max titles, or fewer if the section has fewer items.
     */
    private static List<String> titles(JsonElement selection, int max) {
        List<String> titles = new ArrayList<>();
        JsonArray items = selection.getAsJsonObject().getAsJsonArray("selection_items");
        for (int i = 0; i < items.size() && i < max; i++) {
            titles.add(items.get(i).getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }
}
