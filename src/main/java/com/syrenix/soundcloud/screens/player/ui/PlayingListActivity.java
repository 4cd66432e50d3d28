/*
 * Lists the play queue in a RecyclerView backed by PlayerFacade's queue list. Tapping a row closes
 * the screen and, after a short delay, restarts the queue from that row. As a PlaybackListener it
 * redraws the list only on a track change or when playback stops, and it is registered only
 * between onStart and onStop. Users who are not pro see a banner.
 */
package com.syrenix.soundcloud.screens.player.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.common.BaseActivity;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.lib.recyclerview.RecyclerItemClickListener;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.player.services.PlaybackListener;
import com.syrenix.soundcloud.player.model.PlayQueueItem;
import com.syrenix.soundcloud.screens.player.adapter.PlaylistDetailAdapter;

public class PlayingListActivity extends BaseActivity implements PlaybackListener {
    private Toolbar toolbar;
    private TextView toolbarTitle;

    private RecyclerView recyclerView;
    private PlaylistDetailAdapter adapter;
    /**
     * Created on the thread that builds the activity, the main thread, so the delayed play below
     * runs there too.
     */
    private final Handler handler = new Handler();
    private AnalyticsTracker tracker;

    @Override
    public void onSleepTimerTick(long remainingMillis) {

    }


    @Override
    public void onTrackChanged(PlayQueueItem item) {
        // The whole list is redrawn, so whichever row the adapter marks as current is updated
        // after a track change.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPositionChanged(int position) {

    }

    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onPlaybackStarted() {

    }

    @Override
    public void onPlaybackPaused() {

    }

    @Override
    public void onPlaybackStopped() {
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playing);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(getString(R.string.playing_queue));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        // The adapter is given the facade's queue list, so row positions match the indexes
        // playQueue expects.
        adapter = new PlaylistDetailAdapter(getApplicationContext(), PlayerFacade.getQueueTracks());
        recyclerView = findViewById(R.id.rvPlayingList);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                // The screen starts closing first; the play call is posted 250 ms later, so it
                // runs after the back navigation has begun. The same queue is replayed starting at
                // the tapped row.
                onBackPressed();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PlayerFacade.playQueue(PlayerFacade.getQueueTracks(), position);
                    }
                }, 250L);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        // The banner is attached only for users who are not pro.
        if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
            MCApplication.getInstance().getAdManager().getManager().getAdManager().attachBanner(PlayingListActivity.this);
        }
        tracker = new AnalyticsTracker(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so no menu items are added.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Recreates the tracker if it is missing, then reports the screen on each resume.
        if (tracker == null) {
            tracker = new AnalyticsTracker(this);
        }
        tracker.trackScreen(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Listening only between onStart and onStop means the list is refreshed in
        // onTrackChanged only while it is visible.
        PlayerFacade.addListener(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Matches the addListener in onStart, so a stopped screen gets no callbacks.
        PlayerFacade.removeListener(this);
    }
}
