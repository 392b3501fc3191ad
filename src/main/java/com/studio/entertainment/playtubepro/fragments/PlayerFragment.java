/*
 * Hosts an embedded YouTube player above a pager of three pages and plays through a queue of
 * videos. A broadcast receiver registered in initViews drives it: a list action replaces the queue
 * and index, and next and previous actions move the index, while item clicks send that same list
 * action. Each move loads the video into the player, then playCurrent passes the video or the
 * queue to the pages. When playback starts, recordHistory stores the video off the UI thread.
 * setFullscreen resizes the player and bottom panel, and onBackPressed uses it to leave
 * fullscreen.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayer.ErrorReason;
import com.google.android.youtube.player.YouTubePlayer.OnInitializedListener;
import com.google.android.youtube.player.YouTubePlayer.PlaybackEventListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStateChangeListener;
import com.google.android.youtube.player.YouTubePlayer.PlayerStyle;
import com.google.android.youtube.player.YouTubePlayer.PlaylistEventListener;
import com.google.android.youtube.player.YouTubePlayer.Provider;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.PagerSlidingTabStrip;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.AppUtils;
import com.studio.entertainment.playtubepro.adapter.DetailPagerAdapter;
import com.studio.entertainment.playtubepro.adapter.Preferences;
import com.studio.entertainment.playtubepro.database.PlaylistRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PlayerFragment extends BaseFragment implements OnItemClickListener, OnInitializedListener,
        PlaybackEventListener, PlayerStateChangeListener, PlaylistEventListener {
    /**
     * Null until onInitializationSuccess; every method here that loads a video checks it first.
     */
    public YouTubePlayer player;
    private YouTubePlayerSupportFragment playerFragment;

    /**
     * Position in videos of the playing item; moved with wrap or at random by playNext,
     * playPrevious and onVideoEnded, and set directly by the list broadcast.
     */
    private int currentIndex;
    /**
     * fullscreen and landscape hold the last arguments given to setFullscreen; onBackPressed reads
     * both.
     */
    private boolean repeat, shuffle, fullscreen, landscape;
    private View parentLayout, bottomLayout;
    private List<BaseFragment> pages;
    private RelatedVideosFragment relatedFragment;
    private VideoInfoFragment infoFragment;
    private NowPlayingFragment queueFragment;
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private PagerSlidingTabStrip tabStrip;
    private PlaylistRepository settingsStore;
    private InputMethodManager inputManager;
    /**
     * Set by findViews; guards each use of parentLayout and bottomLayout, which are null before it
     * runs.
     */
    private boolean viewsReady = false;
    /**
     * The play queue; replaced as a whole by the list broadcast and sent back out with that
     * broadcast on item clicks.
     */
    private ArrayList<VideoObject> videos = new ArrayList<VideoObject>();
    private Random random = new Random();

    private PlaylistRepository historyDb;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_splayer;
    }

    /**
     * Replaces the child fragment's root layout params; skips a null fragment but expects a
     * non-null fragment to already have its view.
     */
    private void setFragmentSize(Fragment fragment, int width, int height) {
        if (fragment != null) {
            View view = fragment.getView();
            LinearLayout.LayoutParams params = new LayoutParams(width, height);
            view.setLayoutParams(params);
            view.requestLayout();
        }
    }

    /**
     * Three cases: fullscreen with landscape shows the bottom panel, wraps the player's height and
     * turns the player's own fullscreen off; fullscreen without landscape hides the panel, fills
     * the parent and turns it on; not fullscreen hides the panel and wraps the height. The
     * activity's setFullScreen gets true only in the second case, and only once views are ready.
     */
    public void setFullscreen(boolean fullscreen, boolean landscape) {
        this.fullscreen = fullscreen;
        this.landscape = landscape;

        if (fullscreen) {

            if (landscape) {

                if (viewsReady) {
                    showBottom();
                    parentLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                    ((MainActivity) activity).setFullScreen(false);
                }

                // Resizing the player runs even before findViews, since it goes through the child
                // fragment rather than the cached layouts.
                setFragmentSize(playerFragment, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                if (player != null) {
                    player.setFullscreen(false);
                    player.setPlayerStyle(PlayerStyle.DEFAULT);
                }

            } else {

                if (viewsReady) {
                    hideBottom();
                    parentLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                    ((MainActivity) activity).setFullScreen(true);
                }

                setFragmentSize(playerFragment, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

                if (player != null) {
                    player.setFullscreen(true);
                    player.setPlayerStyle(PlayerStyle.DEFAULT);
                }
            }
        } else {

            if (viewsReady) {
                parentLayout.getLayoutParams().width = LayoutParams.MATCH_PARENT;
                hideBottom();
                ((MainActivity) activity).setFullScreen(false);
            }

            setFragmentSize(playerFragment, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

            if (player != null) {
                player.setFullscreen(false);
                player.setPlayerStyle(PlayerStyle.DEFAULT);
            }
        }
    }

    private void hideBottom() {
        if (viewsReady) {
            bottomLayout.setVisibility(View.GONE);
        }
    }

    private void showBottom() {
        if (viewsReady) {

            bottomLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Views are found before the pager is built and the player is looked up in the child fragment
     * manager, so the inflated layout must contain the fragment with that id.
     */
    @Override
    protected void initViews(View rootView) {

        settingsStore = new PlaylistRepository(activity);
        inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

        findViews(rootView);

        setupPager(rootView);
        playerFragment = (YouTubePlayerSupportFragment) getChildFragmentManager().findFragmentById(
                R.id.youtube_fragment);

        // Returns before the player exists; the result arrives later in onInitializationSuccess or
        // onInitializationFailure with this fragment as listener.
        playerFragment.initialize(Preferences.getApiKey(activity), this);

        historyDb = new PlaylistRepository(getActivity());

        // Paired with the unregister in onDestroy.
        registerReceivers();

    }

    private void setupPager(View rootView) {

        infoFragment = new VideoInfoFragment();
        queueFragment = new NowPlayingFragment();
        relatedFragment = new RelatedVideosFragment();

        pages = new ArrayList<BaseFragment>();
        pages.add(infoFragment);
        pages.add(queueFragment);
        pages.add(relatedFragment);

        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        // A limit equal to the page count keeps all three pages alive off screen, so playCurrent
        // can update any of them at any time.
        viewPager.setOffscreenPageLimit(pages.size());
        pagerAdapter = new DetailPagerAdapter(getActivity().getSupportFragmentManager(), pages);
        viewPager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.indicator);
        tabStrip.setViewPager(viewPager);
        tabStrip.setShouldExpand(true);
        tabStrip.setTabPaddingLeftRight(10);
        tabStrip.setUnderlineHeight(0);
        tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void registerReceivers() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("edmodo.music.macbook");
        filter.addAction("edmodo.music.hidden.to.fragment");
        filter.addAction("edmodo.music.list.video");
        filter.addAction("edmodo.music.video.next");
        filter.addAction("edmodo.music.video.privious");
        // Registered on the host activity, so the receiver also gets the list broadcast that
        // onItemClick sends.
        getActivity().registerReceiver(receiver, filter);
    }

    private void findViews(View view) {
        parentLayout = view.findViewById(R.id.layoutParent);
        bottomLayout = view.findViewById(R.id.layoutBottom);

        // Set before hideBottom, which does nothing while the flag is false, so the bottom panel
        // starts hidden.
        viewsReady = true;
        hideBottom();

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (player != null) {
            // Releases the player before the receiver registered in initViews is removed.
            player.release();
        }
        activity.unregisterReceiver(receiver);
    }

    /** Leaves fullscreen if it is active; returns true when not in fullscreen. */
    public boolean onBackPressed() {

        // Leaving fullscreen keeps the last landscape value, restores the activity's title from
        // previousTitle and returns false.
        if (fullscreen) {
            setFullscreen(false, landscape);
            ((MainActivity) activity).exitFullScreen();
            ((MainActivity) activity).setTitle(((MainActivity) activity).previousTitle);
            return false;

        } else {

            return true;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int index, long id) {

        // This fragment's receiver listens for this action, so a click replays the current queue
        // starting at the clicked index.
        Intent intent = new Intent("edmodo.music.list.video");
        intent.putParcelableArrayListExtra("list", videos);
        intent.putExtra("pos", index);
        activity.sendBroadcast(intent);

    }

    @Override
    public void onInitializationFailure(Provider provider, YouTubeInitializationResult result) {

    }

    @Override
    public void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        // Sets the fullscreen control flag with the raw value 8 before any video is loaded.
        this.player.addFullscreenControlFlag(8);

        // Start buffering, unless a restored player goes on with its own video
        if (!wasRestored && videos != null && videos.size() > 0) {
            this.player.loadVideo(videos.get(currentIndex).getVideoId());
            playCurrent();
        }
        this.player.setPlayerStyle(PlayerStyle.DEFAULT);
        // All three event listeners point back at this fragment, which only acts on video start
        // and video end.
        this.player.setPlayerStateChangeListener(this);
        this.player.setPlaylistEventListener(this);
        this.player.setPlaybackEventListener(this);
    }

    @Override
    public void onAdStarted() {

    }

    @Override
    public void onError(ErrorReason errorReason) {

    }

    @Override
    public void onLoaded(String videoId) {

    }

    @Override
    public void onLoading() {

    }

    /**
     * Repeat reloads the same index; otherwise the index moves as in playNext, so with 4 videos
     * index 3 wraps to 0, and shuffle picks any index from 0 to size - 1, which may be the current
     * one.
     */
    @Override
    public void onVideoEnded() {
        if (isRepeat() && player != null) {
            this.player.loadVideo(videos.get(currentIndex).getVideoId());
            playCurrent();
        } else if (player != null) {
            if (isShuffle()) {
                currentIndex = random.nextInt(videos.size());
            } else {
                if (currentIndex < videos.size() - 1) {
                    currentIndex++;
                } else {
                    currentIndex = 0;
                }
            }
            player.loadVideo(videos.get(currentIndex).getVideoId());
            playCurrent();
        }

    }

    @Override
    public void onVideoStarted() {
        // Every start of playback, repeats included, records the current video.
        recordHistory();

    }

    /**
     * Counts playCurrent calls between calls to checkAdPolicy.
     */
    int interstitialCounter = 0;

    @Override
    public void onBuffering(boolean isBuffering) {

    }

    @Override
    public void onPaused() {

    }

    @Override
    public void onPlaying() {

    }

    @Override
    public void onSeekTo(int newPositionMillis) {

    }

    @Override
    public void onStopped() {

    }

    @Override
    public void onNext() {

    }

    @Override
    public void onPlaylistEnded() {

    }

    @Override
    public void onPrevious() {

    }

    /**
     * Same stepping as onVideoEnded without the repeat case: with 3 videos, index 2 wraps to 0.
     */
    public void playNext() {

        if (player != null) {
            if (isShuffle()) {
                currentIndex = random.nextInt(videos.size());
            } else {
                if (currentIndex < videos.size() - 1) {
                    currentIndex++;
                } else {
                    currentIndex = 0;
                }
            }
            player.loadVideo(videos.get(currentIndex).getVideoId());

            playCurrent();
        }

    }

    /**
     * Steps backward with wrap: with 5 videos, index 0 becomes 4; shuffle picks at random instead.
     */
    public void playPrevious() {
        if (player != null) {
            if (isShuffle()) {
                currentIndex = random.nextInt(videos.size());
            } else {
                if (currentIndex > 0) {
                    currentIndex--;
                } else {
                    currentIndex = videos.size() - 1;
                }
            }
            player.loadVideo(videos.get(currentIndex).getVideoId());
            playCurrent();
        }

    }

    public void shareVideo() {
        // Builds a watch link from the current video's id and hands it to the share helper.
        AppUtils.shareText(activity, "https://www.youtube.com/watch?v=" + videos.get(currentIndex).getVideoId());

    }

    /**
     * Follows each loadVideo call: it counts toward checkAdPolicy, shows the first page and gives
     * every page the current video or the whole queue.
     */
    private void playCurrent() {
        interstitialCounter++;
        // The counter must exceed 5, so checkAdPolicy runs on the 6th, 12th and every further
        // sixth call, and the count then restarts from 0.
        if (interstitialCounter > 5) {
            ((MainActivity) activity).checkAdPolicy();
            interstitialCounter = 0;
        }

        viewPager.setCurrentItem(0);
        infoFragment.setVideo(videos.get(currentIndex));
        relatedFragment.setVideo(videos.get(currentIndex));

        // The queue page receives the whole list together with the playing index.
        queueFragment.showVideos(videos, currentIndex);
    }

    /**
     * Looks the current video up by id in historyDb on a new thread. A video not yet stored is
     * inserted and added to history; a stored one refreshes the in-memory object and is added only
     * if its history value is 0. Each addition sends the same two refresh broadcasts.
     */
    private void recordHistory() {
        // Taken on the UI thread, which may change the queue and index while the thread runs.
        final VideoObject current = videos != null && videos.size() > 0 ? videos.get(currentIndex) : null;
        new Thread(new Runnable() {
            @Override
            public void run() {

                if (current != null) {
                    // Store the current video and update history if needed
                    VideoObject stored = historyDb.findById(current.getVideoId());
                    if (stored == null) {
                        historyDb.insert(current);
                        historyDb.addToHistory(current);
                        activity.sendBroadcast(new Intent("edmodo.music.his.update"));
                        activity.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                    } else {
                        // Overwrites the shared object in videos with the stored values, from the
                        // background thread.
                        current.copyFrom(stored);
                        if (stored.getHistory() == 0) {
                            historyDb.addToHistory(current);
                            activity.sendBroadcast(new Intent("edmodo.music.his.update"));
                            activity.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                        }
                    }

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                }
            }
        }).start();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equalsIgnoreCase("edmodo.music.macbook")) {

            } else if (action.equals("edmodo.music.video.next")) {
                playNext();
            } else if (action.equals("edmodo.music.video.privious")) {
                playPrevious();
            } else if (action.equals("edmodo.music.list.video")) {
                ArrayList<VideoObject> list = intent.getParcelableArrayListExtra("list");
                int pos = intent.getIntExtra("pos", 0);
                // Bad input is dropped before any state changes: a list of 3 with pos 3 returns
                // here and the old queue keeps playing.
                if (list == null || list.isEmpty() || pos < 0 || pos >= list.size()) {
                    return;
                }
                videos.clear();
                videos = list;
                currentIndex = pos;
                // Without a player the new queue and index are still kept, and
                // onInitializationSuccess loads from them.
                if (player != null) {
                    PlayerFragment.this.player.loadVideo(videos.get(currentIndex).getVideoId());
                    playCurrent();
                }
            }
        }
    };

    public boolean isRepeat() {
        return repeat;
    }

    public boolean isShuffle() {
        return shuffle;
    }
}
