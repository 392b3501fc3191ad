/*
 * Runs YouTubeClient against the local StandInServer, started before each test. The client keeps
 * paging state between calls: a search or load opens a list, and nextVideoPage,
 * loadNextPlaylistPage and nextComments continue it. Those calls therefore have to follow the call
 * that opened the list. In this data a first page holds 20 results (50 for comments), the next
 * call returns the remainder, and a further call returns an empty list.
 */
package com.studio.entertainment.playtubepro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.database.DataBundle;
import com.studio.entertainment.playtubepro.database.StreamInfo;
import com.studio.entertainment.playtubepro.database.YoutubeComment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YouTubeClientTest {

    /**
     * This is rebuilt before each test, so paging opened by one test never carries into another.
     */
    private YouTubeClient client;

    @Before
    public void setUp() throws Exception {
        // The server has to be running before any client call.
        StandInServer.start();
        client = new YouTubeClient();
    }

    @Test
    public void searchesVideosPageByPageWithTheirDetails() {
        List<VideoObject> first = client.searchVideos("music corner", YouTubeClient.SearchType.Relevance);
        assertEquals(20, first.size());
        VideoObject video = first.get(0);
        assertEquals("Guitar lesson 1", video.getTitle());
        assertEquals("Music Corner", video.getChannelTitle());
        // Each search result also carries its duration in seconds (4*60+4 = 244) and its view
        // count.
        assertEquals(4 * 60 + 4, video.getDuration());
        assertEquals(1007, video.getViewCount());
        // This call continues the query just run, returning the 5 results left after the first 20.
        // A query with no matches gives an empty list rather than null.
        assertEquals(5, client.nextVideoPage().size());
        assertTrue(client.searchVideos("qwzx", YouTubeClient.SearchType.Relevance).isEmpty());
    }

    @Test
    public void searchesByCategoryAndRelatedVideo() {
        assertEquals(20, client.searchByCategory("10").size());
        // A category search opens the same paging as a text search.
        assertEquals(5, client.nextVideoPage().size());
        List<VideoObject> related = client.searchRelatedVideos("cook01");
        // Six related videos come back, and the video asked about is never among them.
        assertEquals(6, related.size());
        for (VideoObject video : related) {
            assertTrue(!video.getVideoId().equals("cook01"));
        }
    }

    @Test
    public void searchesPlaylistsAndChannelsIntoTheirSlots() {
        List<StreamInfo> playlists = client.searchPlaylists("guitar");
        assertEquals(1, playlists.size());
        StreamInfo playlist = playlists.get(0);
        assertEquals("PLguitar", playlist.getPlaylistId());
        assertEquals("Guitar Course", playlist.getTitle());
        // The 22 items match the playlist load below: 20 on the first page plus 2 on the next.
        assertEquals(22, playlist.getItemCount());
        assertEquals("Music Corner", playlist.getChannelTitle());

        List<DataBundle> channels = client.searchChannels("kitchen");
        assertEquals(1, channels.size());
        DataBundle channel = channels.get(0);
        assertEquals("UCcook", channel.getChannelId());
        assertEquals("Kitchen Lab", channel.getTitle());
        assertEquals(6, channel.getVideoCount());
        assertEquals(250000, channel.getSubscriberCount());
        // The expected uploads id is the channel id behind the letters UU.
        assertEquals("UUUCcook", channel.getUploadsPlaylistId());
    }

    @Test
    public void loadsPlaylistVideosAndCommentsPageByPage() {
        // After the 20 on the first page and the 2 remaining, another call returns an empty list
        // rather than null.
        assertEquals(20, client.loadPlaylistVideos("PLguitar").size());
        List<VideoObject> rest = client.loadNextPlaylistPage();
        assertEquals(2, rest.size());
        assertEquals("Drum groove 2", rest.get(1).getTitle());
        assertTrue(client.loadNextPlaylistPage().isEmpty());

        List<YoutubeComment> comments = client.loadComments("mus01", "key");
        // The first page holds 50 comments, the next 5, and then the list is empty.
        assertEquals(50, comments.size());
        assertEquals("Lesson one, note 55", comments.get(0).getComment());
        assertEquals(5, client.nextComments().size());
        assertTrue(client.nextComments().isEmpty());
    }

    @Test
    public void fillsVideoStatsFromTheVideoAndItsChannel() {
        VideoObject video = new VideoObject();
        video.setVideoId("cook02");
        // The passed object is filled in place. The like count comes from the video, while the
        // channel id, channel title and subscriber count come from the video's channel.
        client.fillVideoStats(video);
        assertEquals(201, video.getLikeCount());
        assertEquals("UCcook", video.getChannelId());
        assertEquals("Kitchen Lab", video.getChannelTitle());
        assertEquals(250000, video.getSubscriberCount());
    }

    @Test
    public void parsesIsoDurations() {
        // Any of the H, M and S parts may be missing: 1*3600+2*60+3 = 3723, PT4M = 240, PT45S =
        // 45.
        assertEquals(3723, YouTubeClient.parseDuration("PT1H2M3S"));
        assertEquals(240, YouTubeClient.parseDuration("PT4M"));
        assertEquals(45, YouTubeClient.parseDuration("PT45S"));
    }
}
