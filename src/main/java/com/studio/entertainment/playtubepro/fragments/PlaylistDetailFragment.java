/*
 * Turns a channel into a StreamInfo holding its uploads playlist id and its title, and hands it to
 * PlaylistDetailFragment2, which shows that playlist. The empty constructor lets the system create
 * the fragment without a channel.
 */
package com.studio.entertainment.playtubepro.fragments;

import com.studio.entertainment.playtubepro.database.DataBundle;
import com.studio.entertainment.playtubepro.database.StreamInfo;

/**
 * A channel's videos: the playlist of its uploads.
 */
public class PlaylistDetailFragment extends PlaylistDetailFragment2 {

    public PlaylistDetailFragment() {
    }

    public PlaylistDetailFragment(DataBundle channel) {
        super(uploadsOf(channel));
    }

    /**
     * Static because it has to run inside the super call, before the instance exists; only the id
     * and the title are set.
     */
    private static StreamInfo uploadsOf(DataBundle channel) {
        StreamInfo uploads = new StreamInfo();
        uploads.setPlaylistId(channel.getUploadsPlaylistId());
        uploads.setTitle(channel.getTitle());
        return uploads;
    }
}
