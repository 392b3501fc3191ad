/*
 * Checks PlaylistRepository's favorites, history and user playlists against the app database under
 * Robolectric. Favorites and history are read back through a VideoDao built on DatabaseManager's
 * database, not through the repository. Lists come back newest first, and some reads return null
 * instead of an empty list when nothing matches. A last test round-trips a list of VideoObject
 * through a Parcel.
 */
package com.studio.entertainment.playtubepro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Parcel;

import com.studio.entertainment.playtubepro.VideoObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlaylistRepositoryTest {

    /**
     * This is rebuilt before each test on the Robolectric application.
     */
    private PlaylistRepository store;

    @Before
    public void setUp() {
        store = new PlaylistRepository(RuntimeEnvironment.getApplication());
    }

    /**
     * Every field the tests read back is set, including a view count above int range and a
     * 61-second duration. The parcel test fails if either comes back changed.
     */
    static VideoObject video(String id) {
        VideoObject video = new VideoObject();
        video.setVideoId(id);
        video.setTitle("Title " + id);
        video.setChannelTitle("Channel " + id);
        video.setDuration(61);
        video.setViewCount(5000000000L);
        return video;
    }

    /**
     * A null list is treated as empty, since some reads return null when nothing matches.
     */
    private static List<String> ids(List<VideoObject> videos) {
        List<String> ids = new ArrayList<String>();
        if (videos != null) {
            for (VideoObject video : videos) {
                ids.add(video.getVideoId());
            }
        }
        return ids;
    }

    private VideoDao videoDao() {
        // Each call builds a new DAO, so these reads check what was stored rather than anything
        // the repository keeps.
        return new VideoDao(DatabaseManager.getDatabase(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void favoritesAreListedNewestFirstAndRemoved() {
        VideoObject first = video("fav1");
        VideoObject second = video("fav2");
        store.addFavorite(first);
        store.addFavorite(second);
        // fav1 was added first, so fav2 comes back ahead of it. findById then returns the stored
        // favorite with its channel title.
        assertEquals(List.of("fav2", "fav1"), ids(videoDao().getFavoriteVideos()));
        assertEquals("Channel fav1", store.findById("fav1").getChannelTitle());

        store.removeFromFavorites(second);
        assertEquals(List.of("fav1"), ids(videoDao().getFavoriteVideos()));
    }

    @Test
    public void historyIsAddedRemovedAndCleared() {
        for (String id : new String[] { "his1", "his2", "his3" }) {
            // Each video is inserted first, and the copy read back by findById is then added to
            // history.
            store.insert(video(id));
            store.addToHistory(store.findById(id));
        }
        assertEquals(List.of("his3", "his2", "his1"), ids(videoDao().getHistoryVideos()));

        store.removeFromHistory(store.findById("his2"));
        assertEquals(List.of("his3", "his1"), ids(videoDao().getHistoryVideos()));

        videoDao().clearHistory();
        // Once cleared, history reads as null, not as an empty list.
        assertNull(videoDao().getHistoryVideos());
    }

    @Test
    public void playlistListsItsVideosAndKeepsTitlesUnique() {
        Playlist playlist = new Playlist();
        playlist.setTitle("Road trip");
        playlist.setId(store.addPlaylist(playlist));
        Playlist taken = new Playlist();
        taken.setTitle("Road trip");
        // A second playlist with a taken title is not created; addPlaylist returns the id of the
        // existing one.
        assertEquals(playlist.getId(), store.addPlaylist(taken));

        store.addToPlaylist(video("pl1"), playlist);
        store.addToPlaylist(video("pl2"), playlist);
        // Adding pl1 again neither adds a row nor moves it ahead of pl2, and the stored count
        // stays at 2.
        store.addToPlaylist(video("pl1"), playlist);
        assertEquals(List.of("pl2", "pl1"), ids(store.getVideos(playlist)));
        assertEquals(2, countOf("Road trip"));

        // The removal passes a new object, so the match must be made by video id.
        store.removeFromPlaylist(video("pl2"), playlist);
        assertEquals(List.of("pl1"), ids(store.getVideos(playlist)));

        Playlist other = new Playlist();
        other.setTitle("Other");
        other.setId(store.addPlaylist(other));
        // Renaming to a title another playlist holds is refused, so "Road trip" still resolves to
        // the first playlist. A free title is accepted. The title with an apostrophe checks that a
        // quote is stored and looked up intact.
        store.renamePlaylist(other, "Road trip");
        assertEquals(playlist.getId(), store.getPlaylistByTitle("Road trip").getId());
        store.renamePlaylist(other, "Renamed");
        assertEquals(other.getId(), store.getPlaylistByTitle("Renamed").getId());
        store.renamePlaylist(other, "Bob's");
        assertEquals(other.getId(), store.getPlaylistByTitle("Bob's").getId());

        store.removePlaylist(playlist);
        assertNull(store.getPlaylistByTitle("Road trip"));
        // After removal both the title lookup and the video list return null.
        assertNull(store.getVideos(playlist));
    }

    private int countOf(String title) {
        for (Playlist playlist : store.getAllPlaylists()) {
            if (playlist.getTitle().equals(title)) {
                return playlist.getCount();
            }
        }
        // Returning -1 when no playlist has the title makes the count assertion fail instead of
        // throwing.
        return -1;
    }

    @Test
    public void videosSurviveAParcel() {
        ArrayList<VideoObject> queue = new ArrayList<VideoObject>();
        queue.add(video("p1"));
        queue.add(video("p2"));
        queue.get(1).setPlaylistItemId("item2");
        Parcel parcel = Parcel.obtain();
        parcel.writeTypedList(queue);
        // Reading starts at the current position, which sits after the written data, so the parcel
        // is rewound to 0 first.
        parcel.setDataPosition(0);
        ArrayList<VideoObject> back = parcel.createTypedArrayList(VideoObject.CREATOR);
        parcel.recycle();

        assertEquals(List.of("p1", "p2"), ids(back));
        assertEquals("Channel p2", back.get(1).getChannelTitle());
        assertEquals("item2", back.get(1).getPlaylistItemId());
        // The long view count and the int duration must survive the round trip unchanged.
        assertEquals(5000000000L, back.get(0).getViewCount());
        assertEquals(61, back.get(0).getDuration());
    }
}
