/*
 * Tests the playlist search screen against a server started through MainLoop.serve: setUp opens
 * SearchActivity with the query "mix" and waits until the list holds 15 rows. Expected titles and
 * ids come from fetching the same search paths directly, so each test compares what the screen
 * shows with what the server returns. Helpers scroll rows into view, idle the main looper, and
 * open a row or its options sheet. Follow state is read from RealmDao; because that store outlives
 * a test, playlists are deleted before a follow test. The loading helper reads the search page's
 * private isLoading flag by reflection.
 */
package com.syrenix.soundcloud.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;
import com.google.gson.JsonArray;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.ScreenActions;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.main.MainLoop;
import com.syrenix.soundcloud.screens.actionsheet.dialog.PlaylistOptionsDialog;
import com.syrenix.soundcloud.screens.playlist.ui.OnlinePlaylistDetailActivity;
import com.syrenix.soundcloud.screens.search.ui.SearchActivity;
import com.syrenix.soundcloud.screens.search.ui.SearchPlaylistFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    /**
     * Set afresh in setUp for each test; list is the playlist RecyclerView found in the activity.
     */
    private SearchActivity activity;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        // Serving starts before the activity is built, so the activity's first search can be
        // answered.
        MainLoop.serve();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("SEARCH_QUERY", "mix");
        activity = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        list = (RecyclerView) activity.findViewById(R.id.rvPlaylist);
        // The first page is expected to hold 15 rows before any test starts.
        MainLoop.until(() -> list.getAdapter().getItemCount() == 15);
    }

    /**
     * Collects the "title" of each item in the "collection" array of the JSON at path; an empty
     * array gives an empty list.
     */
    private static List<String> titles(String path) throws Exception {
        List<String> titles = new ArrayList<>();
        JsonArray collection = MainLoop.fetch(path).getAsJsonObject().getAsJsonArray("collection");
        for (int i = 0; i < collection.size(); i++) {
            titles.add(collection.get(i).getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    /**
     * Each row is scrolled to and the looper idled before it is read, because RecyclerView binds
     * holders only for rows on screen, and findViewHolderForAdapterPosition gives null for the
     * others.
     */
    private List<String> shownTitles() {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            TextView title = (TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.tvTitle);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    /**
     * Returns the flag of the first SearchPlaylistFragment found; no such fragment, or a missing
     * field, fails the test with AssertionError rather than returning false.
     */
    private boolean loading() {
        try {
            Field isLoading = SearchPlaylistFragment.class.getDeclaredField("isLoading");
            isLoading.setAccessible(true);
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                if (fragment instanceof SearchPlaylistFragment) {
                    return isLoading.getBoolean(fragment);
                }
            }
            throw new AssertionError("no search page");
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Scrolls the row into view and idles so that its holder is bound; a position with no row
     * would throw a NullPointerException.
     */
    private View row(int position) {
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A click on the row must start OnlinePlaylistDetailActivity; the CachedSong that it carries
     * as OBJECT_MODEL is returned for id and follow checks.
     */
    private CachedSong shown(int position) {
        row(position).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(OnlinePlaylistDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent.getParcelableExtra("OBJECT_MODEL");
    }

    @Test
    public void resultsPageOnScrollAndANewQueryReplacesThem() throws Exception {
        // limit=50 is taken to cover every "mix" result, so all is the full list that the screen
        // fills page by page; its first 15 titles must already match.
        List<String> all = titles("/search/playlists?q=mix&client_id=x&offset=0&limit=50");
        assertEquals(all.subList(0, 15), shownTitles().subList(0, 15));
        MainLoop.until(() -> list.getAdapter().getItemCount() == all.size());
        assertEquals(all, shownTitles());
        // Showing the last row asks for the page after it: its empty reply lands before the next query.
        MainLoop.until(() -> !loading());

        // Focus comes first, then the text, then an Enter key press on the bar's text field to
        // submit the new query.
        FloatingSearchView searchView = (FloatingSearchView) activity.findViewById(R.id.searchView);
        searchView.setSearchFocused(true);
        searchView.setSearchText("chill");
        searchView.findViewById(R.id.search_bar_text).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        // limit=15 is the first page of the new query; the list must end up holding exactly these
        // titles in place of the "mix" rows.
        List<String> chill = titles("/search/playlists?q=chill&client_id=x&offset=0&limit=15");
        MainLoop.until(() -> list.getAdapter().getItemCount() == chill.size());
        assertEquals(chill, shownTitles());
    }

    @Test
    public void aRowTapOpensThePlaylist() throws Exception {
        // The id of the first result, fetched directly with limit=1, must equal the id of the
        // playlist that the first row opens.
        String first = MainLoop.fetch("/search/playlists?q=mix&client_id=x&offset=0&limit=1").getAsJsonObject()
                .getAsJsonArray("collection").get(0).getAsJsonObject().get("id").getAsString();
        assertEquals(first, shown(0).getId());
    }

    /** The store outlives a test: the playlists start unfollowed. */
    private static void forget(CachedSong... playlists) {
        // The varargs are wrapped in an ArrayList for deleteCollections; idling afterwards lets
        // any work posted to the main thread run before the test goes on.
        RealmDao.getInstance().deleteCollections(new ArrayList<>(Arrays.asList(playlists)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View optionsSheet(int position) {
        // SystemClock.sleep moves Robolectric's clock 1100 ms forward before the more button is
        // clicked; the view of the open PlaylistOptionsDialog is then returned.
        SystemClock.sleep(1_100);
        row(position).findViewById(R.id.flMore).performClick();
        return ScreenActions.dialogView(activity, PlaylistOptionsDialog.class);
    }

    @Test
    public void followFromTheSheetStoresThePlaylistAndUnfollowRemovesIt() throws Exception {
        // Row 3's playlist is read by opening it, then removed from the store, so the follow
        // starts from unfollowed.
        CachedSong playlist = shown(3);
        forget(playlist);
        optionsSheet(3).findViewById(R.id.rlFollowPlaylist).performClick();
        MainLoop.until(() -> RealmDao.getInstance().hasCollection(playlist));

        // The sheet is opened again for unfollow, so each action uses a fresh dialog.
        optionsSheet(3).findViewById(R.id.rlUnFollowPlaylist).performClick();
        MainLoop.until(() -> !RealmDao.getInstance().hasCollection(playlist));
    }

    @Test
    public void selectionModeFollowsTheSelectedPlaylists() throws Exception {
        CachedSong first = shown(0);
        CachedSong second = shown(1);
        CachedSong third = shown(2);
        forget(first, second, third);
        // DOWN, one second of looper time, then UP, 10 px inside row 0, makes a long press that is
        // expected to start selection mode with row 0; the plain click on row 1 then adds it.
        View row = row(0);
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, row.getX() + 10, row.getY() + 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, row.getX() + 10, row.getY() + 10, 0));
        row(1).performClick();

        // The follow action must store only the two selected playlists; the third, also deleted,
        // must stay out of the store.
        ScreenActions.clickActionItem(activity, R.id.follow_playlist);
        MainLoop.until(() -> RealmDao.getInstance().hasCollection(first) && RealmDao.getInstance().hasCollection(second));
        assertFalse(RealmDao.getInstance().hasCollection(third));
    }
}
