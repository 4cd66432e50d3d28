/*
 * Runs the full-screen player: it shows the current track's title, artist, position and artwork
 * pager, and sends taps on its controls to the static PlayerFacade. It registers itself as a
 * PlaybackListener in onCreate and removes itself in onDestroy, so callbacks such as
 * onTrackChanged, onPositionChanged and onBufferingUpdate update the views while the activity
 * exists. Swipes on the pager start playback of another queue entry. The track options dialog can
 * save, delete, share or add the current track to collections, and writes go through RealmDao with
 * a toast on the Boolean result. Adding to collections goes through AddToPlaylistActivity, and the
 * chosen collections come back in onActivityResult.
 */
package com.syrenix.soundcloud.screens.player.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.gigamole.infinitecycleviewpager.HorizontalInfiniteCycleViewPager;
import com.syrenix.soundcloud.R;
import com.syrenix.soundcloud.common.AnalyticsTracker;
import com.syrenix.soundcloud.common.MCApplication;
import com.syrenix.soundcloud.database.manager.RealmDao;
import com.syrenix.soundcloud.database.model.CachedSong;
import com.syrenix.soundcloud.database.model.CachedPlaylist;
import com.syrenix.soundcloud.player.playback.PlayerActivity;
import com.syrenix.soundcloud.player.control2.PlayerFacade;
import com.syrenix.soundcloud.player.control2.TimeFormatter;
import com.syrenix.soundcloud.player.services.PlaybackListener;
import com.syrenix.soundcloud.player.model.PlayQueueItem;
import com.syrenix.soundcloud.screens.actionsheet.dialog.TrackActionDialog;
import com.syrenix.soundcloud.screens.actionsheet.listener.TrackActionListener;
import com.syrenix.soundcloud.screens.player.adapter.NowPlayingPagerAdapter;
import com.syrenix.soundcloud.screens.playlist.ui.AddToPlaylistActivity;

import io.realm.RealmChangeListener;

import java.util.ArrayList;

public class NowPlayingActivity extends PlayerActivity implements PlaybackListener {

    /**
     * All views are looked up in onCreate before setupControls and setupPager run, so those
     * methods and the listener callbacks assume they are non-null.
     */
    private TextView toolbarTitle, titleText, artistText, timeBeginText, timeEndText;
    SeekBar seekBar;
    private FrameLayout playButton, nextButton, previousButton, shuffleButton, repeatButton, moreButton;

    private ImageView playIcon, shuffleIcon, repeatIcon;
    private HorizontalInfiniteCycleViewPager trackPager;

    private NowPlayingPagerAdapter songAdapter;
    /**
     * Set only between onStartTrackingTouch and onStopTrackingTouch.
     */
    private boolean isSeeking;
    /**
     * The previous ViewPager scroll state, compared with the new one in onPageScrollStateChanged
     * to spot a drag followed by a settle.
     */
    private int previousScrollState;
    private boolean userScrollChange;

    /**
     * Tracks waiting for the user to pick collections in AddToPlaylistActivity; filled by the
     * options dialog and replaced with an empty list when that result returns.
     */
    private ArrayList<CachedPlaylist> pendingTracks = new ArrayList<>();
    private long lastClickTime = 0L;
    private void showTrackOptions(CachedPlaylist model) {
        // Ignore taps within a second of the previous one
        if (SystemClock.elapsedRealtime() - lastClickTime < 1000L)
            return;
        // The timestamp is stored only when the dialog is actually shown; taps that are ignored do
        // not push the window forward.
        lastClickTime = SystemClock.elapsedRealtime();
        TrackActionDialog dialog = new TrackActionDialog();
        Bundle args = new Bundle();
        // The dialog reads the track back under the "OBJECT_MODEL" key and hands it to
        // optionListener.onAction as its object.
        args.putParcelable("OBJECT_MODEL", model);
        dialog.setArguments(args);
        dialog.setListener(optionListener);
        dialog.show(getSupportFragmentManager(), TrackActionDialog.class.getName());
    }

    /**
     * Saves the given tracks asynchronously and shows a success or error toast. A response that is
     * not a Boolean shows nothing.
     */
    private void importTracks(ArrayList<CachedPlaylist> trackList) {
        RealmDao.getInstance().saveTracksAsync(trackList, new RealmChangeListener() {
            @Override
            public void onChange(Object response) {
                if (response instanceof Boolean) {
                    if ((boolean)response) {
                        Toast.makeText(NowPlayingActivity.this, getString(R.string.track_imported_successfully), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NowPlayingActivity.this, getString(R.string.track_imported_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void addToPlaylists(ArrayList<CachedSong> collectionList) {
        // Passes the pendingTracks field, not a parameter, as the tracks to add. The field still
        // holds the tracks picked in the dialog, because onActivityResult calls this method before
        // it replaces the field with a new list.
        RealmDao.getInstance().addTracksToCollectionsAsync(pendingTracks, collectionList, new RealmChangeListener() {
            @Override
            public void onChange(Object response) {
                if (response instanceof Boolean) {
                    if ((boolean)response) {
                        Toast.makeText(NowPlayingActivity.this, getString(R.string.track_imported_successfully), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(NowPlayingActivity.this, getString(R.string.track_imported_error), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Brings every track-specific view in line with the player; a null track leaves the views
     * untouched. Called from onCreate, onResume and onTrackChanged.
     */
    private void updateTrackInfo(CachedPlaylist track) {
        if (track == null) {
            return;
        }
        // The queue position comes from indexOf, so it depends on how CachedPlaylist defines
        // equals.
        int pos = PlayerFacade.getQueueTracks().indexOf(track);
        trackPager.setCurrentItem(pos);
        titleText.setText(track.getTitle());
        artistText.setText(track.getArtist());
        toolbarTitle.setText("Playing from " + PlayerFacade.getPlaylistName());
        playIcon.setSelected(PlayerFacade.isPlaying());
        seekBar.setMax(PlayerFacade.getDuration());
        // Sets the max before the progress, so the progress is measured against the current
        // track's duration.
        seekBar.setProgress((int) PlayerFacade.getCurrentPosition());
        timeEndText.setText(TimeFormatter.format(PlayerFacade.getDuration()));
        timeBeginText.setText(TimeFormatter.format(PlayerFacade.getCurrentPosition()));
    }

    private void openAddToPlaylist(int requestCode) {
        Intent intent = new Intent(this, AddToPlaylistActivity.class);
        // Request code 2 is the one onActivityResult checks to pick up the chosen collections.
        startActivityForResult(intent, requestCode);
        overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
    }

    private void setupControls() {
        // A marquee only scrolls while its view is selected, which is why setSelected(true) is
        // called last; a repeat limit of -1 loops it forever.
        toolbarTitle.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        toolbarTitle.setMarqueeRepeatLimit(-1);
        toolbarTitle.setSingleLine(true);
        toolbarTitle.setHorizontalFadingEdgeEnabled(true);
        toolbarTitle.setSelected(true);

        // Sets the play icon from the current state; after this, onPlaybackStarted and
        // onPlaybackPaused keep it in sync, so the click handler doesn't set it.
        playIcon.setSelected(PlayerFacade.isPlaying());

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerFacade.togglePlayPause();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerFacade.skipNext();
                // After a skip, users who are not pro get an interstitial. The previous button
                // does the same.
                if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                    Log.i("ADLOG", "ADS_NEXT_PRE_TRACK_KEY | NowPlayingActivity");
                    MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(5);
                }
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerFacade.skipPrevious();
                if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                    Log.i("ADLOG", "ADS_NEXT_PRE_TRACK_KEY | NowPlayingActivity");
                    MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(5);
                }
            }
        });

        shuffleIcon.setImageLevel(PlayerFacade.getShuffleMode().getValue());

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerFacade.toggleShuffle();
                // The icon level is read back from the facade after toggling rather than flipped
                // locally, so it always matches the player's actual mode.
                shuffleIcon.setImageLevel(PlayerFacade.getShuffleMode().getValue());
                if (!MCApplication.getInstance().getAdManager().getManager().getProManager().isPro()) {
                    Log.i("ADLOG", "ADS_SHUFFLE_SONG_KEY | NowPlayingActivity");
                    MCApplication.getInstance().getAdManager().getManager().getAdManager().showInterstitial(6);
                }
            }
        });

        repeatIcon.setImageLevel(PlayerFacade.getRepeatMode().getValue());

        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PlayerFacade.cycleRepeatMode();
                // Same read-back as shuffle: the level comes from the new repeat mode the facade
                // reports.
                repeatIcon.setImageLevel(PlayerFacade.getRepeatMode().getValue());
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only drags update the labels here; updates from the player are labelled in
                // onPositionChanged. The end label shows time remaining: with max 200000 and
                // progress 50000 it shows the formatted value of 150000.
                if (fromUser) {
                    timeEndText.setText(TimeFormatter.format(seekBar.getMax() - progress));
                    timeBeginText.setText(TimeFormatter.format(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // While this flag is set, onPositionChanged skips its updates, so player ticks
                // don't yank the thumb away from the user's finger.
                isSeeking = true;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The flag is cleared before seeking, so position ticks from the new spot move the
                // thumb again.
                isSeeking = false;
                PlayerFacade.seekTo(seekBar.getProgress());
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the options dialog for whatever track is current at tap time, not the one
                // shown when the screen opened.
                showTrackOptions(PlayerFacade.getCurrentTrack());
            }
        });
    }

    private void setupPager() {
        // Scroll timing and page scaling for the infinite cycle pager.
        trackPager.setScrollDuration(500);
        trackPager.setMediumScaled(true);
        trackPager.setMaxPageScale(0.8f);
        trackPager.setMinPageScale(0.5f);
        trackPager.setCenterPageScaleOffset(30.0f);
        trackPager.setMinPageScaleOffset(5.0f);

        // songAdapter must already be built; onCreate creates it just before calling this method.
        trackPager.setAdapter(songAdapter);
        trackPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Remembers whether the current scroll was started by the user dragging the pager
            @Override
            public void onPageScrollStateChanged(int state) {
                // userScrollChange turns on only for a change from dragging to settling, and turns
                // off again on settling to idle. So a scroll made by setCurrentItem in
                // updateTrackInfo never starts playback.
                if (previousScrollState == ViewPager.SCROLL_STATE_DRAGGING
                        && state == ViewPager.SCROLL_STATE_SETTLING) {
                    userScrollChange = true;
                } else if (previousScrollState == ViewPager.SCROLL_STATE_SETTLING
                        && state == ViewPager.SCROLL_STATE_IDLE) {
                    userScrollChange = false;
                }
                previousScrollState = state;
            }

            @Override
            public void onPageSelected(int position) {
                if (userScrollChange) {
                    int pos = trackPager.getRealItem();
                    // getRealItem maps the cycling pager's position to a queue index. Playback
                    // starts only if that index differs from the current track's index, so a swipe
                    // that lands back on the playing track does not restart it.
                    if (pos !=  PlayerFacade.getQueueTracks().indexOf(PlayerFacade.getCurrentTrack())) {
                        PlayerFacade.playAt(pos);
                    }
                }
            }
        });
    }

    private AnalyticsTracker tracker;

    /**
     * Handles the choice made in TrackActionDialog. Objects that are not a CachedPlaylist are
     * ignored, and type codes with no case do nothing.
     */
    private TrackActionListener optionListener = new TrackActionListener() {

        @Override
        public void onAction(int type, Object object) {
            if (!(object instanceof CachedPlaylist)) {
                return;
            }
            CachedPlaylist model = (CachedPlaylist) object;
            switch (type) {
                case 4:
                    // Saving goes through importTracks, which takes a list, so the single track is
                    // wrapped in one.
                    ArrayList<CachedPlaylist> list = new ArrayList<>();
                    list.add(model);
                    importTracks(list);
                    break;

                case 5:
                    CachedPlaylist trackCopy = new CachedPlaylist(model);
                    // Deletion works on a copy of the model; the result is shown as a toast.
                    RealmDao.getInstance().deleteTrackAsync(trackCopy, new RealmChangeListener() {
                        @Override
                        public void onChange(Object response) {
                            if (response instanceof Boolean) {
                                if ((boolean) response) {
                                    Toast.makeText(NowPlayingActivity.this, getString(R.string.track_deleted_successfully), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(NowPlayingActivity.this, getString(R.string.track_imported_error), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });
                    break;

                case 20:
                    // The track is queued in pendingTracks before the picker opens;
                    // onActivityResult reads it back under request code 2.
                    pendingTracks.add(new CachedPlaylist(model));
                    openAddToPlaylist(2);
                    break;

                case 21:
                    // A plain-text share of the track's title, artist and permalink through the
                    // system chooser.
                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject, getString(R.string.track_1s)));
                    sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_body, model.getTitle(), model.getArtist(), model.getPermalinkUrl(), getString(R.string.app_name)));
                    startActivity(Intent.createChooser(sendIntent, "Share via"));
                    break;

            }
        }
    };

    @Override
    public void onSleepTimerTick(long remainingMillis) {

    }

    @Override
    public void onTrackChanged(PlayQueueItem item) {
        // Ignores the item passed in and reads the current track from the facade instead.
        updateTrackInfo(PlayerFacade.getCurrentTrack());
    }

    @Override
    public void onPositionChanged(int position) {
        // The position is ignored while the user is dragging the seek bar.
        if (!isSeeking) {
            // Clears any indeterminate state and resets the max on every tick, so the bar recovers
            // after a track change even if updateTrackInfo ran before the duration was known.
            seekBar.setIndeterminate(false);
            seekBar.setMax(PlayerFacade.getDuration());
            seekBar.setProgress(position);
            // The end label counts down: for duration 200000 and position 50000 it shows the
            // formatted value of 150000, the same numbers the seek bar handler uses during a drag.
            timeEndText.setText(TimeFormatter.format(PlayerFacade.getDuration() - position));
            timeBeginText.setText(TimeFormatter.format(position));
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        seekBar.setIndeterminate(false);
        if (percent == 0) {
            seekBar.setSecondaryProgress(0);
        } else {
            // Turns the buffered percentage into the seek bar's units: 25 percent of a duration of
            // 200000 gives a secondary progress of 50000.
            seekBar.setSecondaryProgress((percent * PlayerFacade.getDuration()) / 100);
        }
    }

    @Override
    public void onPlaybackStarted() {
        playIcon.setSelected(true);
    }

    @Override
    public void onPlaybackPaused() {
        playIcon.setSelected(false);
    }

    @Override
    public void onPlaybackStopped() {
        // On stop, only the pager's adapter is refreshed; text and seek bar keep their last values
        // until the next track change or resume.
        songAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 2) {
            // The picker returns the chosen collections under "LIST_PLAYLIST"; a cancelled pick
            // skips adding.
            if (resultCode == Activity.RESULT_OK) {
                ArrayList<CachedSong> list = data.getParcelableArrayListExtra("LIST_PLAYLIST");
                addToPlaylists(list);
            }
            // pendingTracks is reset whether or not the pick succeeded, so tracks from a cancelled
            // pick are not added the next time.
            pendingTracks = new ArrayList<>();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_back);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeButtonEnabled(true);
        }

        toolbarTitle = findViewById(R.id.toolbar_title);
        titleText = findViewById(R.id.tvTitle);
        artistText = findViewById(R.id.tvArtist);

        moreButton = findViewById(R.id.flMore);

        timeBeginText = findViewById(R.id.tvTimeBegin);
        timeEndText = findViewById(R.id.tvTimeEnd);

        trackPager = findViewById(R.id.hicvpSong);
        playButton = findViewById(R.id.flPlay);
        playIcon = findViewById(R.id.ivPlay);
        nextButton = findViewById(R.id.flNext);
        previousButton = findViewById(R.id.flPrevious);

        shuffleButton = findViewById(R.id.flShuffle);
        shuffleIcon = findViewById(R.id.ivShuffle);

        repeatButton = findViewById(R.id.flRepeat);
        repeatIcon = findViewById(R.id.ivRepeat);

        seekBar = findViewById(R.id.seekBar);
        // Registers for player callbacks for the activity's whole lifetime; onDestroy removes it.
        PlayerFacade.addListener(this);

        setupControls();

        // The adapter gets the queue list from the facade directly, so the pager shows the same
        // entries that indexOf and playAt refer to.
        songAdapter = new NowPlayingPagerAdapter(getApplicationContext(), PlayerFacade.getQueueTracks());

        setupPager();
        // Must come after setupPager, since it moves the pager to the current track's page.
        updateTrackInfo(PlayerFacade.getCurrentTrack());

        tracker = new AnalyticsTracker(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.now_playing, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addListener call in onCreate, so the facade stops calling back into a
        // destroyed activity.
        PlayerFacade.removeListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            // Opens the queue screen, PlayingListActivity.
            case R.id.action_up_next:
                startActivity(new Intent(this, PlayingListActivity.class));
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes every track view on return to the screen, since changes may have happened
        // while it was paused.
        updateTrackInfo(PlayerFacade.getCurrentTrack());
        // tracker is normally set in onCreate; the null check rebuilds it before the screen is
        // reported.
        if (tracker == null) {
            tracker = new AnalyticsTracker(this);
        }
        tracker.trackScreen(this);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
