/*
 * initViews builds the list, registers a receiver for two refresh actions and starts the first
 * load. Each load reads the store on a worker thread and hands the result to the main thread,
 * which replaces the shown list. readVideos, setUpList and showVideos are hooks a subclass
 * overrides to show another list on the same screen. A tap broadcasts the whole shown list with
 * the tapped position, then switches the activity to full screen.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.FavoriteVideoAdapter;
import com.studio.entertainment.playtubepro.database.DatabaseManager;
import com.studio.entertainment.playtubepro.database.VideoDao;

import java.util.ArrayList;

/**
 * The favorite videos of the local store, newest first; reloaded whenever the store changes.
 */
public class HistoryFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    protected ListView listView;
    protected TextView emptyText;
    private FavoriteVideoAdapter adapter;
    /**
     * The list last shown; onItemClick passes it on, so its order matches the rows a tap refers
     * to.
     */
    private ArrayList<VideoObject> videos;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_playlist;
    }

    @Override
    protected void initViews(View v) {
        // Hidden here; a subclass can show the header again after calling this method.
        v.findViewById(R.id.linear_layout_header).setVisibility(View.GONE);
        emptyText = (TextView) v.findViewById(R.id.tvResult);
        listView = (ListView) v.findViewById(R.id.listView);
        setUpList();
        listView.setOnItemClickListener(this);
        IntentFilter filter = new IntentFilter("edmodo.music.local.refesh");
        filter.addAction("edmodo.music.his.update");
        // Registered on the activity and paired with unregisterReceiver in onDestroy.
        activity.registerReceiver(refreshReceiver, filter);
        loadVideos();
    }

    protected void setUpList() {
        adapter = new FavoriteVideoAdapter(activity);
        listView.setAdapter(adapter);
    }

    protected void showVideos(ArrayList<VideoObject> videos) {
        adapter.setVideos(videos);
    }

    protected ArrayList<VideoObject> readVideos(VideoDao store) {
        return store.getFavoriteVideos();
    }

    /** Shows the list as the store holds it now; an empty list says so. */
    protected void loadVideos() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read stays off the main thread; the UI thread only receives the
                // finished list.
                final ArrayList<VideoObject> stored = readVideos(new VideoDao(DatabaseManager.getDatabase(activity)));
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null from the store is shown as an empty list, so the text reads "No
                        // video".
                        videos = stored == null ? new ArrayList<VideoObject>() : stored;
                        showVideos(videos);
                        // Set on every load, so the message clears once rows appear.
                        emptyText.setText(videos.isEmpty() ? "No video" : "");
                    }
                });
            }
        }).start();
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either action reloads the whole list from the store.
            loadVideos();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("edmodo.music.list.video");
        // The receiver gets the full list plus "pos", the tapped index into it.
        intent.putParcelableArrayListExtra("list", videos);
        intent.putExtra("pos", position);
        activity.sendBroadcast(intent);
        ((MainActivity) activity).enterFullScreen();
    }
}
