/*
 * Shows the player's queue and its current index as handed over by showVideos. That call may come
 * before or after the views exist. Before, the values are only stored and initViews applies them;
 * after, the adapter is updated at once. A tap sends the "edmodo.music.list.video" broadcast with
 * the whole list and the tapped position, so whoever receives it switches the video.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.DraggableVideoAdapter;

import java.util.ArrayList;

/**
 * The player's queue ("PLAYING LIST"): the videos being played, the current one marked; a tap
 * plays another one of them.
 */
public class NowPlayingFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private DraggableVideoAdapter adapter;
    private ArrayList<VideoObject> videos;
    private int index;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video;
    }

    @Override
    protected void initViews(View rootView) {
        // The result text of the shared layout has no use here.
        rootView.findViewById(R.id.tvResult).setVisibility(View.GONE);
        listView = (ListView) rootView.findViewById(R.id.listView);
        adapter = new DraggableVideoAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Applies a queue that showVideos stored before the views were built.
        if (videos != null) {
            showVideos(videos, index);
        }
    }

    public void showVideos(ArrayList<VideoObject> videos, int index) {
        this.videos = videos;
        this.index = index;
        // A null adapter means initViews has not run yet; the stored values wait for it.
        if (adapter != null) {
            adapter.setVideos(videos, index);
            // Scrolls the list so the current video is at the top.
            listView.setSelection(index);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent("edmodo.music.list.video");
        // Sends the same list this fragment shows, so "pos" picks the tapped video out of it.
        intent.putParcelableArrayListExtra("list", videos);
        intent.putExtra("pos", position);
        activity.sendBroadcast(intent);
    }
}
