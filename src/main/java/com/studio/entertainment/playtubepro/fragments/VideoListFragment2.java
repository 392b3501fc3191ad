/*
 * Shows a paged list of videos fetched through YouTubeClient, either by category search or from a
 * playlist, depending on sortByRecent. initViews sets up the list with a footer and adapter, marks
 * the fragment initialized and starts reloadVideos with the default category. Each load runs in a
 * BackgroundTask that cancels the previous one, fills the shared videos list and hands it to the
 * adapter. An idle scroll at the bottom calls loadMoreVideos, which appends pages until one comes
 * back with fewer than 20 items. Tapping a row broadcasts a list of videos plus a start position
 * and switches MainActivity to full screen.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.BackgroundTask;
import com.studio.entertainment.playtubepro.adapter.VideoListAdapter2;
import com.studio.entertainment.playtubepro.adapter.YouTubeClient;

import java.util.ArrayList;
import java.util.List;

public class VideoListFragment2 extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<VideoObject> videos;
    private TextView emptyText;
    private VideoListAdapter2 adapter;
    /**
     * Default key for the first load; each reloadVideos or loadVideos call replaces it.
     */
    private String category = "100";
    private View loadingView;
    private BackgroundTask loadTask;
    private YouTubeClient videoLoader;
    /**
     * False while a page request is running; the scroll handler requests more only when it is
     * true.
     */
    private boolean loaded = false;
    private boolean atEnd = false;
    /**
     * Until initViews sets this, reloadVideos and loadVideos only store their arguments.
     */
    private boolean initialized;
    View footerView;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video;
    }

    @Override
    protected void initViews(View v) {
        videoLoader = new YouTubeClient(activity);
        loadingView = v.findViewById(R.id.layoutLoading);
        listView = (ListView) v.findViewById(R.id.listView);
        emptyText = (TextView) v.findViewById(R.id.tvResult);
        emptyText.setVisibility(View.GONE);
        adapter = new VideoListAdapter2(activity);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        showFooter();
        bindAdapter();
        // initialized has to be set before this reload, otherwise the call would just store
        // category and sortByRecent.
        initialized = true;
        reloadVideos(category, sortByRecent);
        registerReceiver();
    }

    private void showFooter() {
        if (!footerShown) {
            // A fresh footer is inflated for each attach, since hideFooter removes the old view
            // from the list.
            footerView = LayoutInflater.from(activity).inflate(R.layout.layout_footer, null);
            listView.addFooterView(footerView);
            footerShown = true;
        }
    }

    private void hideFooter() {
        if (footerShown) {
            listView.removeFooterView(footerView);
            footerShown = false;
        }
    }

    private void bindAdapter() {
        listView.setAdapter(adapter);
    }

    private void registerReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        activity.registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    /**
     * Arguments are stored before the initialized check, so a call made before initViews is
     * remembered and used by initViews' own reload.
     */
    public void reloadVideos(String category, boolean sortByRecent) {
        showFooter();
        this.sortByRecent = sortByRecent;
        this.category = category;
        if (initialized) {
            emptyText.setVisibility(View.GONE);
            // Jumps to the top because the current rows are about to be replaced.
            listView.setSelection(0);
            loadingView.setVisibility(View.VISIBLE);
            if (loadTask != null) {
                loadTask.cancel();
            }
            loadTask = new BackgroundTask(activity) {
                @Override
                protected void doInBackground() {
                    // Reads the fields rather than the parameters: false searches by category,
                    // true loads playlist videos for the same key.
                    if (!VideoListFragment2.this.sortByRecent) {
                        videos = videoLoader.searchByCategory(VideoListFragment2.this.category);
                    } else {
                        videos = videoLoader.loadPlaylistVideos(VideoListFragment2.this.category);
                    }
                }

                @Override
                protected void onPostExecute() {
                    super.onPostExecute();
                    loadingView.setVisibility(View.GONE);
                    adapter.setVideos(videos);
                    loaded = true;
                    // Fewer than 20 results is taken as the end, so the footer is removed: 14
                    // results hides it, while 20 keeps it.
                    if (videos.size() <= 0 || videos.size() < 20) {
                        if (footerView != null) {
                            hideFooter();
                        }
                    }
                    if (videos.size() > 0) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            };
            loadTask.start();
        }
    }

    /**
     * Same load as reloadVideos, except that the footer stays in place whatever the result count.
     */
    public void loadVideos(String category, boolean sortByRecent) {
        showFooter();
        this.sortByRecent = sortByRecent;
        this.category = category;
        if (initialized) {
            emptyText.setVisibility(View.GONE);
            listView.setSelection(0);
            loadingView.setVisibility(View.VISIBLE);
            if (loadTask != null) {
                loadTask.cancel();
            }
            loadTask = new BackgroundTask(activity) {
                @Override
                protected void doInBackground() {
                    if (!VideoListFragment2.this.sortByRecent) {
                        videos = videoLoader.searchByCategory(VideoListFragment2.this.category);
                    } else {
                        videos = videoLoader.loadPlaylistVideos(VideoListFragment2.this.category);
                    }
                }

                @Override
                protected void onPostExecute() {
                    super.onPostExecute();
                    loadingView.setVisibility(View.GONE);
                    adapter.setVideos(videos);
                    loaded = true;
                    if (videos.size() > 0) {
                        emptyText.setVisibility(View.GONE);
                    } else {
                        emptyText.setVisibility(View.VISIBLE);
                    }
                }
            };
            loadTask.start();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
        ArrayList<VideoObject> list = new ArrayList<>();
        int total = videos.size();
        if (pos >= total) return; // the loading footer
        // Long lists are cut down to the clicked item and about 50 neighbours
        if (total > 150) {
            // Near the end of a long list: with total 200 and pos 180, items 130 to 180 (51
            // videos) are sent with pos 50, so the clicked video comes last.
            if (pos >= total - 50) {
                for (int i = pos - 50; i <= pos; i++) {
                    list.add(videos.get(i));
                }
                pos = 50;
            } else if (pos <= total - 50) {
                // Otherwise the clicked item starts the slice: pos 20 sends items 20 to 70 with
                // pos 0.
                for (int i = pos; i <= pos + 50; i++) {
                    list.add(videos.get(i));
                }
                pos = 0;
            }
        } else {
            // Lists of 150 or fewer go as they are, the same list object, with the original pos.
            list = videos;
        }
        Intent i = new Intent("edmodo.music.list.video");
        i.putParcelableArrayListExtra("list", list);
        i.putExtra("pos", pos);
        activity.sendBroadcast(i);
        ((MainActivity) activity).enterFullScreen();
    }

    @Override
    public void onScroll(AbsListView absListView, int first, int count, int total) {
        // True when the last visible row is the last adapter row, footer included, for example
        // first 12 plus 6 visible equals total 18.
        if (first + count == total)
            atEnd = true;
        else atEnd = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Paging starts only after scrolling stops at the end while no load is in flight.
        if (loaded && i == SCROLL_STATE_IDLE && atEnd) {
            loadMoreVideos();
        }
    }

    private void loadMoreVideos() {
        // Any running load is cancelled first, so a page request also replaces an unfinished
        // reload.
        if (loadTask != null) loadTask.cancel();
        loaded = false;
        loadTask = new BackgroundTask(activity) {
            List<VideoObject> newVideos = null;

            @Override
            protected void doInBackground() {
                // sortByRecent picks which pager continues, matching the mode of the last reload.
                if (!sortByRecent) newVideos = videoLoader.nextVideoPage();
                else newVideos = videoLoader.loadNextPlaylistPage();
                // New items are appended to videos so later clicks can index them; the adapter
                // receives the same items in onPostExecute.
                for (VideoObject video : newVideos) {
                    videos.add(video);
                }
            }

            @Override
            protected void onPostExecute() {
                adapter.addVideos(newVideos);
                loaded = true;
                // A page shorter than 20 is taken as the last one, so the footer is removed.
                if (newVideos.size() <= 0 || newVideos.size() < 20) {
                    if (footerView != null) {
                        hideFooter();
                    }
                }
            }
        };
        loadTask.start();
    }

    /**
     * Both flags are shared by the methods above; sortByRecent keeps the mode for loadMoreVideos.
     */
    private boolean footerShown = false;
    private boolean sortByRecent = false;
}
