/*
 * Checks that startup fills the drawer's category and channel lists and the home list from
 * StandInServer's responses. It also checks that tapping a category or channel row replaces the
 * list under R.id.root with that row's videos, and that scrolling to the end loads one more page.
 * The counts and titles asserted are those of the server's data, so changing that data means
 * changing these numbers.
 */
package com.studio.entertainment.playtubepro;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.studio.entertainment.playtubepro.database.TextInfo;
import com.studio.entertainment.playtubepro.fragments.VideoListFragment2;

import org.junit.Test;

/** The start with its config, and browsing a category or a channel from the drawer. */
public class BrowseJobsTest extends AppHarness {

    /**
     * A row of another type throws ClassCastException, which waitUntil counts as "not yet".
     */
    private VideoObject video(ListView list, int position) {
        return (VideoObject) row(list, position);
    }

    @Test
    public void startFillsTheDrawerAndTheHomeList() {
        ListView categories = list(R.id.layoutLeft, R.id.listViewCategory);
        ListView channels = list(R.id.layoutLeft, R.id.listViewAbout);
        // This count includes any header or footer views of the drawer list.
        assertEquals(6, categories.getCount());
        assertEquals("Music", ((TextInfo) categories.getItemAtPosition(0)).getSubtitle());
        assertEquals(4, channels.getCount());
        assertEquals("Weeknight Dinners", ((TextInfo) channels.getItemAtPosition(2)).getSubtitle());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_cate).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.view_top).getVisibility());

        ListView home = list(R.id.root, R.id.listView);
        assertEquals(20, rows(home));
        assertEquals("Guitar lesson 1", video(home, 0).getTitle());
        // Position 20 lies just past the 20 data rows (there is no header), on the loading footer.
        // The title staying unchanged shows that nothing started playing.
        click(home, 20); // the loading footer plays nothing
        assertEquals("PlayTube Pro", activity.getTitleText());
    }

    @Test
    public void categoryRowListsItsVideosPageByPage() throws Exception {
        click(list(R.id.layoutLeft, R.id.listViewCategory), 1);
        ListView videos = list(R.id.root, R.id.listView);
        // Waits on both the count and the first title, because the same ListView object still
        // holds the previous rows until the new ones arrive.
        waitUntil(() -> rows(videos) == 7 && video(videos, 0).getTitle().equals("Pasta night"));

        click(list(R.id.layoutLeft, R.id.listViewCategory), 0);
        waitUntil(() -> rows(videos) == 20 && video(videos, 0).getTitle().equals("Guitar lesson 1"));
        // VideoListFragment2 acts as the list's scroll listener, and scrollToEnd calls it
        // directly.
        scrollToEnd(videos, fragment(VideoListFragment2.class));
        // The 20 rows of the first page plus 5 more make 25, so the last row has index 24.
        waitUntil(() -> rows(videos) == 25);
        assertEquals("Drum groove 5", video(videos, 24).getTitle());
        assertEquals("Music", activity.currentTitle);

        // Loads an id for which the server returns nothing. The loading view must then hide and
        // the empty-result text appear.
        fragment(VideoListFragment2.class).loadVideos("99", false);
        View loading = activity.findViewById(R.id.root).findViewById(R.id.layoutLoading);
        View empty = activity.findViewById(R.id.root).findViewById(R.id.tvResult);
        waitUntil(() -> loading.getVisibility() == View.GONE && empty.getVisibility() == View.VISIBLE);
    }

    @Test
    public void channelRowListsItsPlaylistPageByPage() throws Exception {
        click(list(R.id.layoutLeft, R.id.listViewAbout), 2);
        ListView videos = list(R.id.root, R.id.listView);
        waitUntil(() -> rows(videos) == 5 && video(videos, 0).getTitle().equals("Pasta night"));

        click(list(R.id.layoutLeft, R.id.listViewAbout), 0);
        waitUntil(() -> rows(videos) == 20 && video(videos, 0).getTitle().equals("Guitar lesson 1"));
        scrollToEnd(videos, fragment(VideoListFragment2.class));
        // 20 plus 2 is 22, so this channel's second page is short.
        waitUntil(() -> rows(videos) == 22);
        assertEquals("Drum groove 2", video(videos, 21).getTitle());
    }
}
