package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;

import com.studio.entertainment.playtubepro.VideoObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Video rows of a list that grows page by page. A page may already stand in the list the adapter
 * holds (its fragment adds each page to that list first): such videos are not added twice.
 */
public class VideoListAdapter2 extends VideoAdapter {

    public VideoListAdapter2(Context context) {
        super(context);
    }

    public void setVideos(List<VideoObject> videos) {
        // The adapter is handed a copy, not the caller's list.
        setVideos(videos == null ? null : new ArrayList<VideoObject>(videos));
    }

    public void addVideos(List<VideoObject> videos) {
        List<VideoObject> added = new ArrayList<VideoObject>();
        for (VideoObject video : videos) {
            // contains relies on equals, which VideoObject does not override. Only the same object
            // counts as already listed, not another object with the same videoId.
            if (getVideos() == null || !getVideos().contains(video)) {
                added.add(video);
            }
        }
        appendVideos(added);
    }
}
