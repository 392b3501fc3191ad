/*
 * Runs the list adapters and the image loader inside the harness activity. The paged video adapter
 * must append only videos it does not already show, and must grow a list of its own rather than
 * the caller's. The suggestion adapter must return an empty cursor for blank or unmatched text.
 * Thumbnails must appear in their rows, and a reused row whose item has an empty tag must be
 * cleared. Image checks poll with waitUntil, because a drawable shows up only some time after the
 * request.
 */
package com.studio.entertainment.playtubepro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.studio.entertainment.playtubepro.AppHarness;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.database.TextInfo;
import com.studio.entertainment.playtubepro.image.ImageLoader;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Rows: a growing list shows each video once, blank text asks for no suggestions, thumbnails show. */
public class RowRulesTest extends AppHarness {

    /**
     * Only the id is set; every other field keeps its default.
     */
    private static VideoObject video(String id) {
        VideoObject video = new VideoObject();
        video.setVideoId(id);
        return video;
    }

    @Test
    public void aPageAlreadyInTheListIsNotShownTwice() {
        VideoListAdapter2 adapter = new VideoListAdapter2(activity);
        ArrayList<VideoObject> list = new ArrayList<VideoObject>();
        list.add(video("a"));
        adapter.setVideos(list);
        List<VideoObject> page = List.of(video("b"), video("c"));
        // The page is first added to the very list the adapter was given, so the adapter may
        // already hold b and c. Either way the expected count of 3 (a, b, c) means addVideos must
        // not count them a second time.
        list.addAll(page);
        adapter.addVideos(page);
        assertEquals(3, adapter.getCount());

        // List.of is unmodifiable, so appending e must go into a list the adapter owns. The count
        // becomes 2 (d, e) while replacement keeps its single item, and an add into replacement
        // itself would throw UnsupportedOperationException.
        List<VideoObject> replacement = List.of(video("d"));
        adapter.setVideos(replacement);
        adapter.addVideos(List.of(video("e")));
        assertEquals(2, adapter.getCount());
        assertEquals(1, replacement.size());
    }

    @Test
    public void blankTextAsksForNoSuggestions() {
        // Both whitespace-only text and a query that matches nothing must yield a cursor with zero
        // rows, not null.
        assertEquals(0, new SuggestionAdapter(activity).runQueryOnBackgroundThread("  ").getCount());
        assertEquals(0, new SuggestionAdapter(activity).runQueryOnBackgroundThread("qwzx").getCount());
    }

    @Test
    public void aThumbnailShowsInItsRowAndARecycledRowKeepsItsOwn() throws Exception {
        // The first row is built with a null convertView, and the test passes once its imageThumb
        // holds a drawable.
        ListView home = list(R.id.root, R.id.listView);
        ImageView thumb = (ImageView) home.getAdapter().getView(0, null, home).findViewById(R.id.imageThumb);
        waitUntil(() -> thumb.getDrawable() != null);

        ImageView recycled = new ImageView(activity);
        ImageLoader loader = new ImageLoader(activity);
        // One ImageView gets two requests in turn, the first for an image that does not exist, and
        // it must still end up showing a drawable.
        loader.displayImage(System.getProperty("playtube.server") + "/thumb/missing.png", recycled);
        loader.displayImage(System.getProperty("playtube.server") + "/thumb/channel.png", recycled);
        waitUntil(() -> recycled.getDrawable() != null);
        assertNotNull(recycled.getDrawable());
    }

    @Test
    public void aRecycledDrawerRowWithoutAThumbnailShowsNone() throws Exception {
        ArrayList<TextInfo> items = new ArrayList<TextInfo>();
        // There are two drawer items: the first tag names a served thumbnail, the second is empty.
        for (String tag : new String[] { System.getProperty("playtube.server") + "/thumb/channel.png", "" }) {
            TextInfo item = new TextInfo();
            item.setTag(tag);
            items.add(item);
        }
        VideoListAdapter channels = new VideoListAdapter(activity);
        channels.setVideos(items);
        VideoThumbAdapter categories = new VideoThumbAdapter(activity);
        categories.setVideos(items);
        // Both adapters are driven the same way. Row 0 is built fresh and waits for its picture,
        // then row 1 reuses that view. The empty tag must leave the ImageView with no drawable,
        // not the previous thumbnail.
        for (ViewHolderAdapter adapter : new ViewHolderAdapter[] { channels, categories }) {
            View row = adapter.getView(0, null, null);
            ImageView thumb = (ImageView) row.findViewById(R.id.imageThumb);
            waitUntil(() -> thumb.getDrawable() != null);
            adapter.getView(1, row, null);
            assertNull(thumb.getDrawable());
        }
    }
}
