/*
 * The drawer title picks, in load, which YouTubeManager first-page and next-page calls fill the
 * list. loadVideos may come before the views exist; it then stores the title and position, and
 * initViews replays them. Pages load on a BackgroundTask. A first page replaces the list, and
 * later pages are appended when scrolling stops at the end while the flags allow it. Taps send the
 * list to the player. A long press on a video from a playlist sends a removal request.
 * ".reload.video.account" reloads the current title from row 0.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.BackgroundTask;
import com.studio.entertainment.playtubepro.adapter.VideoAdapter;

import java.util.ArrayList;

/**
 * One list of the signed-in account, by the drawer title that names it (Uploaded, What To Watch,
 * Watch Later, Liked Videos, History); the next page loads when the list is scrolled to its end.
 * A long press on a video of a playlist offers to remove it.
 */
public class VideoListFragment extends BaseFragment implements AbsListView.OnScrollListener,
        AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ListView listView;
    private TextView emptyText;
    private View loadingView;
    private VideoAdapter adapter;
    private YouTubeManager manager;
    private BackgroundTask loadTask;
    /**
     * Replaced by each first page; onItemClick and onItemLongClick index it by row position.
     */
    private ArrayList<VideoObject> videos = new ArrayList<VideoObject>();
    private String title;
    private int position;
    /**
     * loaded is false while a page is loading, atEnd comes from the last onScroll, and initialized
     * turns true at the end of initViews.
     */
    private boolean loaded = false, atEnd = false, initialized = false;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video;
    }

    @Override
    protected void initViews(View v) {
        manager = new YouTubeManager(activity);
        loadingView = v.findViewById(R.id.layoutLoading);
        emptyText = (TextView) v.findViewById(R.id.tvResult);
        listView = (ListView) v.findViewById(R.id.listView);
        adapter = new VideoAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
        listView.setOnScrollListener(this);
        activity.registerReceiver(reloadReceiver, new IntentFilter(".reload.video.account"));
        // Set before the replay below, since loadVideos returns early while this is false.
        initialized = true;
        if (title != null) {
            loadVideos(title, position);
        }
    }

    /** Loads the first page of the list with this title and shows it from the given row on. */
    public void loadVideos(String title, final int position) {
        this.title = title;
        this.position = position;
        // Before the views exist only the arguments are kept, and initViews loads them later.
        if (!initialized) {
            return;
        }
        emptyText.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        loaded = false;
        // A load still running for an earlier title is cancelled before the new one starts.
        if (loadTask != null) {
            loadTask.cancel();
        }
        loadTask = new BackgroundTask(activity) {
            ArrayList<VideoObject> page;

            @Override
            protected void doInBackground() {
                page = load(false);
            }

            @Override
            protected void onPostExecute() {
                videos = page;
                adapter.setVideos(videos);
                // The caller's row; the reload receiver passes 0.
                listView.setSelection(position);
                loadingView.setVisibility(View.GONE);
                emptyText.setVisibility(videos.isEmpty() ? View.VISIBLE : View.GONE);
                // From here on, scrolling may ask for the next page.
                loaded = true;
            }
        };
        loadTask.start();
    }

    private ArrayList<VideoObject> load(boolean next) {
        // The titles must match the drawer titles exactly; any other title gives an empty list,
        // which shows the empty text.
        if ("Uploaded".equals(title)) {
            return next ? manager.loadNextUploads() : manager.loadUploads();
        } else if ("What To Watch".equals(title)) {
            return next ? manager.loadNextActivities() : manager.loadActivities();
        } else if ("Watch Later".equals(title)) {
            return next ? manager.loadNextWatchLater() : manager.loadWatchLater();
        } else if ("Liked Videos".equals(title)) {
            return next ? manager.loadNextLikes() : manager.loadLikes();
        } else if ("History".equals(title)) {
            return next ? manager.loadNextWatchHistory() : manager.loadWatchHistory();
        }
        return new ArrayList<VideoObject>();
    }

    private void loadMoreVideos() {
        // Cleared so that further scroll events cannot start a second next page while this one
        // runs.
        loaded = false;
        loadTask = new BackgroundTask(activity) {
            ArrayList<VideoObject> page;

            @Override
            protected void doInBackground() {
                page = load(true);
            }

            @Override
            protected void onPostExecute() {
                // Adds the page after the rows already shown, without moving the selection.
                adapter.appendVideos(page);
                loaded = true;
            }
        };
        loadTask.start();
    }

    private BroadcastReceiver reloadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Keeps the current title and starts again from the top.
            loadVideos(title, 0);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(reloadReceiver);
    }

    @Override
    public void onScroll(AbsListView view, int first, int count, int total) {
        // True when the last visible row is the last item, for example first 20 and count 5 of a
        // total of 25.
        atEnd = first + count == total;
    }

    /**
     * A next page is asked for only while the last one came full (the manager's last page size).
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int state) {
        // Loads only when scrolling has stopped at the end with no load running. With pages of 25
        // and 31 results in all, the first page allows a next one; that next page of 6 sets the
        // last page size below 25, so paging stops.
        if (loaded && atEnd && state == SCROLL_STATE_IDLE && manager.getLastPageSize() >= 25
                && videos.size() < manager.getTotalResults()) {
            loadMoreVideos();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        Intent intent = new Intent("edmodo.music.list.video");
        intent.putParcelableArrayListExtra("list", videos);
        // The same broadcast and extras as the queue's tap, so the player takes the list and the
        // tapped position alike.
        intent.putExtra("pos", pos);
        activity.sendBroadcast(intent);
        ((MainActivity) activity).enterFullScreen();
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
        VideoObject video = videos.get(pos);
        // Only videos that come from a playlist carry an item id; returning false leaves the long
        // press unhandled.
        if (video.getPlaylistItemId() == null) {
            return false;
        }
        // The removal is left to whoever receives ".remove.video.account".
        Intent intent = new Intent(".remove.video.account");
        intent.putExtra("videoObject", video);
        activity.sendBroadcast(intent);
        return true;
    }
}
