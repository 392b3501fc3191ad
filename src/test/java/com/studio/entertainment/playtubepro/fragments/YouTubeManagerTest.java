/*
 * Runs YouTubeManager as a signed-in account against the local StandInServer. Before each test,
 * setUp stores an access token and the connected flag, then builds the manager. Tests cover the
 * account's lists and their paging, playlist creation, renaming and deletion, adding and removing
 * items, the duplicate check on adding, and subscriptions. Edits finish only some time after their
 * call returns, so the tests poll with waitFor, reading back through loadPlaylists or a separate
 * YouTubeClient.
 */
package com.studio.entertainment.playtubepro.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.YouTubeClient;
import com.studio.entertainment.playtubepro.database.DataBundle;
import com.studio.entertainment.playtubepro.database.StreamInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class YouTubeManagerTest {

    private YouTubeManager manager;

    @Before
    public void setUp() throws Exception {
        StandInServer.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountPrefs account = new AccountPrefs(activity);
        // These are stored before the manager is created, since every test call here needs a
        // signed-in account.
        account.setAccessToken("alice-token");
        account.setConnected(true);
        manager = new YouTubeManager(activity);
    }

    static List<String> ids(List<VideoObject> videos) {
        List<String> ids = new ArrayList<String>();
        for (VideoObject video : videos) {
            ids.add(video.getVideoId());
        }
        return ids;
    }

    /** The manager's edits run on threads of their own; waits up to five seconds for their effect. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // The polls run 100 ms apart, up to 50 times. The condition is then checked once more
        // outside the loop, so a result that arrives on the last try still passes.
        for (int i = 0; i < 50 && !done.call(); i++) {
            Thread.sleep(100);
        }
        assertTrue(done.call());
    }

    private StreamInfo playlistTitled(String title) {
        // Each call reloads the playlists from the server, so a poll sees edits as they land; null
        // means no playlist has the title.
        for (StreamInfo playlist : manager.loadPlaylists()) {
            if (title.equals(playlist.getTitle())) {
                return playlist;
            }
        }
        return null;
    }

    @Test
    public void loadsTheAccountsListsWithoutPrivateUploads() {
        assertEquals(List.of("ali03", "ali01"), ids(manager.loadUploads()));
        List<VideoObject> likes = manager.loadLikes();
        assertEquals(List.of("mus03", "cook02"), ids(likes));
        // A liked video carries its playlist item id, formed as playlist id, a dot and video id;
        // removal below relies on that form.
        assertEquals("LLUCalice.mus03", likes.get(0).getPlaylistItemId());
        assertEquals(List.of("cook03", "mus07"), ids(manager.loadWatchLater()));

        List<VideoObject> home = manager.loadActivities();
        // The first page holds 25 activities and the next 6. The first item's duration is 13*60+30
        // = 810 seconds, and its channel title is filled in.
        assertEquals(25, home.size());
        assertEquals("cook06", home.get(0).getVideoId());
        assertEquals(13 * 60 + 30, home.get(0).getDuration());
        assertEquals("Kitchen Lab", home.get(0).getChannelTitle());
        assertEquals(6, manager.loadNextActivities().size());
    }

    @Test
    public void createsRenamesAndDeletesPlaylistsAndTheirVideos() throws Exception {
        List<StreamInfo> playlists = manager.loadPlaylists();
        assertEquals("Road Songs", playlists.get(0).getTitle());
        // The second playlist is private and holds 2 items.
        assertTrue(playlists.get(1).isPrivate());
        assertEquals(2, playlists.get(1).getItemCount());

        StreamInfo created = new StreamInfo();
        created.setTitle("Trip");
        created.setPrivate(true);
        // createPlaylist returns nothing, so the new playlist is found by its title. The copy read
        // back carries the playlist id that the later calls use.
        manager.createPlaylist(created);
        waitFor(() -> playlistTitled("Trip") != null);
        final StreamInfo trip = playlistTitled("Trip");
        assertTrue(trip.isPrivate());

        trip.setTitle("Long trip");
        manager.updatePlaylist(trip);
        waitFor(() -> playlistTitled("Long trip") != null);

        VideoObject video = new VideoObject();
        video.setVideoId("cook04");
        video.setTitle("Soup in ten minutes");
        manager.addVideoToPlaylist(trip.getPlaylistId(), video);
        final YouTubeClient client = new YouTubeClient();
        // A separate client reads the playlist, so its paging has nothing to do with the manager's
        // own state.
        waitFor(() -> client.loadPlaylistVideos(trip.getPlaylistId()).size() == 1);

        // The item id is built the way the server forms it, playlist id, a dot and video id,
        // because removal works by item id.
        video.setPlaylistItemId(trip.getPlaylistId() + ".cook04");
        manager.removeVideoFromPlaylist(video);
        waitFor(() -> client.loadPlaylistVideos(trip.getPlaylistId()).isEmpty());

        manager.deletePlaylist(trip);
        waitFor(() -> playlistTitled("Long trip") == null);
    }

    @Test
    public void checkingForADuplicateLeavesTheShownListsPagingAlone() throws Exception {
        // The likes list is opened first. Adding cook01 to a playlist that already holds it must
        // bring up a toast. Checking for the duplicate must not disturb the likes paging, so the
        // next likes page must not contain cook01.
        manager.loadLikes();
        VideoObject video = new VideoObject();
        video.setVideoId("cook01");
        manager.addVideoToPlaylist("PLalice1", video);
        waitFor(() -> {
            // Robolectric queues main-thread work until the looper is idled, so the toast can show
            // only after idle().
            shadowOf(Looper.getMainLooper()).idle();
            return "This video exitsted".equals(ShadowToast.getTextOfLatestToast());
        });
        assertFalse(ids(manager.loadNextLikes()).contains("cook01"));
    }

    @Test
    public void subscribesChecksAndUnsubscribes() {
        List<DataBundle> subscriptions = manager.loadSubscriptions();
        // The account has 2 subscriptions, and the first carries its channel id, title and video
        // count.
        assertEquals(2, subscriptions.size());
        assertEquals("UCmusic", subscriptions.get(0).getChannelId());
        assertEquals("Music Corner", subscriptions.get(0).getTitle());
        assertEquals(25, subscriptions.get(0).getVideoCount());

        VideoObject video = new VideoObject();
        video.setChannelId("UCbob");
        assertFalse(manager.isSubscribed(video));
        // Subscribing to a channel the account does not follow succeeds, and subscribing again
        // still returns true. Unsubscribing uses the subscription id that the earlier calls set on
        // the video.
        assertTrue(manager.subscribeToChannel(video));
        assertTrue(manager.isSubscribed(video));
        assertTrue(manager.subscribeToChannel(video));
        assertTrue(manager.unsubscribe(video.getSubscriptionId()));
        assertFalse(manager.isSubscribed(video));
    }
}
