/*
 * Shows the videos of one StreamInfo playlist in a ListView and loads more pages when the user
 * stops scrolling at the bottom. initViews sets up the views and adapter, starts the first load,
 * and registers a receiver that redraws rows on a notify broadcast; onDestroy unregisters it. Each
 * load runs the client call on a new thread and applies the result on the UI thread, where the
 * loaded flag is set. onScroll records whether the last row is visible, and onScrollStateChanged
 * uses that flag together with loaded to start loadMoreVideos. Tapping a row broadcasts the whole
 * video list with the tapped position and switches MainActivity to full screen.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.database.StreamInfo;
import com.studio.entertainment.playtubepro.adapter.YouTubeClient;

import java.util.ArrayList;
import java.util.List;

public class PlaylistDetailFragment2 extends BaseFragment implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private VideoListAdapter adapter;
    private ListView listView;
    private ProgressBar progressBar;
    private View footerView, emptyView;
    private InputMethodManager inputMethodManager;
    private ArrayList<VideoObject> videos;
    private YouTubeClient youTubeClient;

    private StreamInfo playlist;
    /**
     * loaded is false until the first page is applied, and false again while a further page is in
     * flight. atBottom is rewritten on every onScroll call.
     */
    private boolean loaded = false, atBottom = false;

    //Broadcast
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equalsIgnoreCase("edmodo.music.video.notify")) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    public PlaylistDetailFragment2() {

    }

    /**
     * Supplies the playlist id used for loading and the title passed to the adapter.
     */
    public PlaylistDetailFragment2(StreamInfo playlist) {
        this.playlist = playlist;
    }

    @Override
    protected void initViews(View rootView) {
        youTubeClient = new YouTubeClient(activity);
        inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        emptyView = rootView.findViewById(R.id.layoutNoData);
        progressBar = (ProgressBar) rootView.findViewById(R.id.playlist_progressbar);
        listView = (ListView) rootView.findViewById(R.id.listViewVideo);
        adapter = new VideoListAdapter(activity);
        listView.setOnItemClickListener(PlaylistDetailFragment2.this);
        listView.setOnScrollListener(PlaylistDetailFragment2.this);
        // The adapter is not attached yet. bindAdapter runs after the first result, once any
        // footer has been added, because adding a footer before setAdapter also works on older
        // platform versions that reject footers added afterwards.
        loadVideos();

        registerRefreshReceiver();
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("edmodo.music.video.notify");
        activity.registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in initViews.
        activity.unregisterReceiver(receiver);

        ((MainActivity) getActivity()).setVisibleMenuItems(new Integer[]{
                R.id.actionSearch,
                R.id.actionSetting
        });
    }

    private void loadVideos() {
        hideKeyboard();

        // With an empty playlist id nothing is loaded, and the adapter is never attached to the
        // list.
        if (!TextUtils.isEmpty(playlist.getPlaylistId())) {
            progressBar.setVisibility(View.VISIBLE);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This is a blocking client call, which is why it runs on a background thread.
                    // Views are touched only inside the runOnUiThread block.
                    videos = youTubeClient.loadPlaylistVideos(playlist.getPlaylistId());

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            adapter.updateVideos(videos, playlist.getTitle());
                            loaded = true;
                            if (videos != null && videos.size() > 0) {
                                emptyView.setVisibility(View.GONE);

                                // The footer is added only when the first load returns 20 or more
                                // videos. For example, 25 results add it and 7 do not.
                                if (videos.size() >= 20) {
                                    footerView = LayoutInflater.from(activity).inflate(R.layout.layout_footer, null);
                                    listView.addFooterView(footerView);
                                }
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                            bindAdapter();
                        }
                    });
                }
            }).start();
        }
    }

    private void bindAdapter() {
        listView.setAdapter(adapter);
    }

    private void loadMoreVideos() {
        // A result count below 20, for example 12, means there is no further page. The footer is
        // removed and no request is made.
        if (20L > youTubeClient.getResultCount()) {
            //Fewer results than one page: nothing more to load
            if (footerView != null) {
                listView.removeFooterView(footerView);
            }
        } else {
            hideKeyboard();
            // Cleared until this page is applied, so a second stop at the bottom starts no
            // parallel load.
            loaded = false;
            new Thread(new Runnable() {
                List<VideoObject> moreVideos = null;

                @Override
                public void run() {
                    moreVideos = youTubeClient.loadNextPlaylistPage();

                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // loaded is restored before the result is checked, so a later stop at
                            // the bottom can try again even after an empty page.
                            loaded = true;
                            if (moreVideos != null && moreVideos.size() > 0) {
                                videos.addAll(moreVideos);
                                adapter.updateVideos(videos, playlist.getTitle());
                            } else {
                                //All results have been loaded
                                if (footerView != null) {
                                    // Removing the footer marks the end of the list. onItemClick
                                    // then counts no footer rows.
                                    listView.removeFooterView(footerView);
                                }
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * getCurrentFocus returns null when no view has focus. The exception that causes is swallowed
     * so loading still goes ahead.
     */
    private void hideKeyboard() {
        try {
            if (inputMethodManager.isActive()) {
                inputMethodManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_playlist_detail;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last row, footer included, is on screen. For example, first 12 plus 8
        // visible equals a total of 20.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load starts only once scrolling has stopped, not while flinging, and never while a
        // page is still being fetched.
        if (loaded && scrollState == SCROLL_STATE_IDLE) {
            if (atBottom) {
                loadMoreVideos();
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // parent.getCount includes footer rows, which are not VideoObjects, so the loop stops
        // before them. For example, 21 rows with one footer copies 20 videos. No headers are
        // added, so position indexes straight into the copied list.
        int footerViewsCount = listView.getFooterViewsCount();
        ArrayList<VideoObject> videos = new ArrayList<>();
        for (int i = 0; i < parent.getCount() - footerViewsCount; i++) {
            videos.add((VideoObject) parent.getItemAtPosition(i));
        }

        Intent intent = new Intent("edmodo.music.list.video");
        // Sends the full sequence and the starting position together, so the receiver can go
        // beyond the tapped video.
        intent.putParcelableArrayListExtra("list", videos);
        intent.putExtra("pos", position);

        activity.sendBroadcast(intent);

        ((MainActivity) activity).enterFullScreen();
    }
}
