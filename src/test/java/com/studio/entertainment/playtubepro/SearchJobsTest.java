/*
 * Expands the toolbar's search action, which shows SearchFragment, and submits queries through its
 * SearchView. The fragment's radio buttons switch the result type. Video results page like the
 * other lists, while playlist and channel results are StreamInfo and DataBundle rows that open
 * PlaylistDetailFragment2 and PlaylistDetailFragment. The suggestion test queries
 * SuggestionAdapter directly and fires the view's suggestion listener, which is taken by
 * reflection. searchView is set by openSearch and used by submit, so openSearch must run first.
 */
package com.studio.entertainment.playtubepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.adapter.SuggestionAdapter;
import com.studio.entertainment.playtubepro.database.DataBundle;
import com.studio.entertainment.playtubepro.database.StreamInfo;
import com.studio.entertainment.playtubepro.fragments.PlaylistDetailFragment;
import com.studio.entertainment.playtubepro.fragments.PlaylistDetailFragment2;
import com.studio.entertainment.playtubepro.fragments.SearchFragment;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Searching videos, playlists and channels, and the search suggestions. */
public class SearchJobsTest extends AppHarness {

    /**
     * Set by openSearch and read by submit and the suggestion test.
     */
    private SearchView searchView;

    private SearchFragment openSearch() throws Exception {
        MenuItem item = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(R.id.actionSearch);
        // Expanding the action view is what brings up SearchFragment; the wait covers its view
        // being created.
        item.expandActionView();
        searchView = (SearchView) item.getActionView();
        waitUntil(() -> fragment(SearchFragment.class).getView() != null);
        return fragment(SearchFragment.class);
    }

    private ListView results(SearchFragment search) {
        return (ListView) search.getView().findViewById(R.id.listViewVideo);
    }

    private void submit(String query) throws Exception {
        // Passing true submits the query, so the query listener runs as it would on pressing
        // search.
        searchView.setQuery(query, true);
        settle();
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void searchListsVideosPageByPageAndSaysWhenNothingMatches() throws Exception {
        SearchFragment search = openSearch();
        ListView list = results(search);
        submit("music corner");
        // 20 rows on the first page and 25 after the next. Row 0 is unchanged and row 20 is the
        // new page's first, so pages are appended.
        waitUntil(() -> rows(list) == 20);
        assertEquals("Guitar lesson 1", ((VideoObject) row(list, 0)).getTitle());
        scrollToEnd(list, search);
        waitUntil(() -> rows(list) == 25);
        assertEquals("Guitar lesson 1", ((VideoObject) row(list, 0)).getTitle());
        assertEquals("Drum groove 1", ((VideoObject) row(list, 20)).getTitle());

        // A new search while the old list is scrolled to its end: the new results show.
        searchView.setQuery("kitchen", true);
        // The new query is submitted without settling, and the end is reported while the old rows
        // are still listed. The wait checks that the 6 new results replace them and loading hides.
        scrollToEnd(list, search);
        View loading = search.getView().findViewById(R.id.layoutLoading);
        waitUntil(() -> loading.getVisibility() == View.GONE && rows(list) == 6);

        View noResult = search.getView().findViewById(R.id.tvResult);
        // A query with no matches shows tvResult and leaves no rows.
        submit("qwzx");
        waitUntil(() -> noResult.getVisibility() == View.VISIBLE);
        assertEquals(0, rows(list));

        // With a blank query, the loading view stays hidden and the no-result text remains,
        // checked right after settle.
        submit("   ");
        assertEquals(View.GONE, search.getView().findViewById(R.id.layoutLoading).getVisibility());
        assertEquals(View.VISIBLE, noResult.getVisibility());
    }

    @Test
    public void playlistSearchShowsPlaylistsAndOpensOne() throws Exception {
        SearchFragment search = openSearch();
        ((RadioButton) search.getView().findViewById(R.id.button_playlists)).setChecked(true);
        ListView list = results(search);
        submit("guitar");
        // The type check makes sure the row comes from the playlist search and not from an earlier
        // video list.
        waitUntil(() -> rows(list) == 1 && row(list, 0) instanceof StreamInfo);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Guitar Course", text(row, R.id.tvTitle));
        assertEquals("Music Corner", text(row, R.id.tvAuthor));
        // tvCount shows the playlist's 22 videos, which is also the detail list's total below.
        assertEquals("22", text(row, R.id.tvCount));

        click(list, 0);
        waitUntil(() -> rows(shown(R.id.listViewVideo)) == 20);
        assertTrue(fragment(PlaylistDetailFragment2.class).isVisible());
        ListView videos = shown(R.id.listViewVideo);
        assertEquals("Guitar lesson 1", ((VideoObject) row(videos, 0)).getTitle());
        // Two end scrolls in a row must not fetch the second page twice: 20 plus 2 is 22, and the
        // count is still 22 after settling.
        scrollToEnd(videos, fragment(PlaylistDetailFragment2.class));
        scrollToEnd(videos, fragment(PlaylistDetailFragment2.class));
        waitUntil(() -> rows(videos) == 22);
        settle();
        assertEquals(22, rows(videos));
    }

    @Test
    public void channelSearchShowsChannelsAndOpensOne() throws Exception {
        SearchFragment search = openSearch();
        ((RadioButton) search.getView().findViewById(R.id.button_channels)).setChecked(true);
        ListView list = results(search);
        submit("kitchen");
        waitUntil(() -> rows(list) == 1 && row(list, 0) instanceof DataBundle);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Kitchen Lab", text(row, R.id.tvTitle));
        assertEquals("6 videos", text(row, R.id.tvCount));
        // The channel row formats its video count and subscriber count as text.
        assertEquals("250,000 Subscribed", text(row, R.id.tvViewCount));

        click(list, 0);
        waitUntil(() -> fragment(PlaylistDetailFragment.class) != null && rows(shown(R.id.listViewVideo)) == 6);
        assertEquals("Knife skills", ((VideoObject) row(shown(R.id.listViewVideo), 0)).getTitle());
    }

    @Test
    public void suggestionsFollowTheTypedTextAndAClickSearchesIt() throws Exception {
        SearchFragment search = openSearch();
        SuggestionAdapter suggestions = (SuggestionAdapter) searchView.getSuggestionsAdapter();
        // Calls the adapter's query directly, not from typed text. It returns a cursor with a
        // "name" column, 8 rows for "piano b", the first in lower case.
        Cursor cursor = suggestions.runQueryOnBackgroundThread("piano b");
        assertEquals(8, cursor.getCount());
        cursor.moveToFirst();
        assertEquals("piano basics 1", cursor.getString(cursor.getColumnIndex("name")));
        // changeCursor hands the cursor to the adapter, so the click at position 0 reads that row.
        suggestions.changeCursor(cursor);

        // The listener is a private field of the support SearchView. onSuggestionClick(0) picks
        // the first suggestion as a tap would, and the search then runs for it.
        SearchView.OnSuggestionListener listener = ReflectionHelpers.getField(searchView, "mOnSuggestionListener");
        listener.onSuggestionClick(0);
        ListView list = results(search);
        waitUntil(() -> rows(list) == 1);
        // The single result's title is capitalised, unlike the suggestion text.
        assertEquals("Piano basics 1", ((VideoObject) row(list, 0)).getTitle());
    }
}
