/*
 * Plays videos from the home list and checks the screen that follows. It covers the player
 * fragment's text, the info list with paged comments, the now-playing queue, and related videos
 * with paging. It also covers previous and next with wraparound, share, leaving and reopening full
 * screen, and close. Last comes the history kept in the drawer's collection, with removal and
 * clearing. play waits until the info header shows the subscriber count, so later reads of the
 * info list see loaded details.
 */
package com.studio.entertainment.playtubepro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.studio.entertainment.playtubepro.fragments.HistoryFragment2;
import com.studio.entertainment.playtubepro.fragments.NowPlayingFragment;
import com.studio.entertainment.playtubepro.fragments.RelatedVideosFragment;
import com.studio.entertainment.playtubepro.fragments.VideoInfoFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Playing a video with its details, the player's controls, and the history. */
public class PlayerJobsTest extends AppHarness {

    private ListView infoList() {
        return (ListView) fragment(VideoInfoFragment.class).getView().findViewById(R.id.listView);
    }

    /**
     * Builds row 0 of the info list afresh and reads one of its text views; row 0 carries the
     * video's details.
     */
    private String infoText(int id) {
        ListView list = infoList();
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    /**
     * The player fragment's view is cast to TextView. In these asserts its text is "Playing "
     * followed by the video id.
     */
    private String playing() {
        return ((TextView) fragment(YouTubePlayerSupportFragment.class).getView()).getText().toString();
    }

    private void play(int position) throws Exception {
        click(list(R.id.root, R.id.listView), position);
        // The header text starts with this count only once the detail load has filled it.
        waitUntil(() -> infoText(R.id.tvChanelSubscribed).startsWith("1,500,000"));
    }

    private void menu(int id) throws Exception {
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(id, 0);
        settle();
    }

    @Test
    public void aTappedVideoPlaysFullScreenWithItsDetailsQueueAndSuggestions() throws Exception {
        play(0);
        assertEquals("Playing mus01", playing());
        assertEquals("Watching video", activity.getTitleText());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutDrag).getVisibility());
        assertEquals("Guitar lesson 1", infoText(R.id.tvTitle));
        assertEquals("Music Corner", infoText(R.id.tvChannel));
        assertEquals("Views 1,007", infoText(R.id.tvViewCount));
        assertEquals("50", infoText(R.id.tvLikeCount));

        ListView comments = infoList();
        // The first page holds 50 comments and one more page brings 55. No footer afterwards and
        // an unchanged count after a second scroll show that loading has stopped.
        waitUntil(() -> rows(comments) == 50);
        scrollToEnd(comments, fragment(VideoInfoFragment.class));
        waitUntil(() -> rows(comments) == 55);
        assertEquals(0, comments.getFooterViewsCount());
        scrollToEnd(comments, fragment(VideoInfoFragment.class));
        settle();
        assertEquals(55, rows(comments));

        ListView queue = (ListView) fragment(NowPlayingFragment.class).getView().findViewById(R.id.listView);
        // The queue already holds the home list's 20 videos without any wait.
        assertEquals(20, rows(queue));
        ListView related = (ListView) fragment(RelatedVideosFragment.class).getView().findViewById(R.id.listView);
        waitUntil(() -> rows(related) == 20);
        assertEquals("Guitar lesson 2", ((VideoObject) row(related, 0)).getTitle());
        scrollToEnd(related, fragment(RelatedVideosFragment.class));
        // A further page brings 24 rows and removes the footer. Row 0 is unchanged, so the page
        // was appended.
        waitUntil(() -> rows(related) == 24 && related.getFooterViewsCount() == 0);
        assertEquals("Guitar lesson 2", ((VideoObject) row(related, 0)).getTitle());
    }

    @Test
    public void controlsMoveThroughTheQueueShareCloseAndLeaveFullScreen() throws Exception {
        play(0);
        // Next from mus01 goes to mus02 and previous returns. Back from the first video wraps to
        // mus20, the last of the 20 queued, and next from there wraps to mus01.
        activity.findViewById(R.id.btNext).performClick();
        settle();
        assertEquals("Playing mus02", playing());
        menu(R.id.actionPrevious);
        assertEquals("Playing mus01", playing());
        activity.findViewById(R.id.btBack).performClick();
        settle();
        assertEquals("Playing mus20", playing());
        menu(R.id.actionNext);
        assertEquals("Playing mus01", playing());

        menu(R.id.actionShare);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Share is also wrapped in a chooser; its text is the watch URL built from the playing id.
        assertEquals("https://www.youtube.com/watch?v=mus01", share.getStringExtra(Intent.EXTRA_TEXT));

        // Back leaves full screen while the player stays. btnFullScreen reopens full screen, and
        // btnClose then hides layoutDrag.
        activity.onBackPressed();
        settle();
        assertEquals("PlayTube Pro", activity.getTitleText());
        activity.findViewById(R.id.btnFullScreen).performClick();
        settle();
        assertEquals("Watching video", activity.getTitleText());
        activity.onBackPressed();
        settle();
        activity.findViewById(R.id.btnClose).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.layoutDrag).getVisibility());
    }

    @Test
    public void playedVideosAreListedLatestFirstRemovedAndCleared() throws Exception {
        play(0);
        // Two videos, mus01 then mus02, are played before leaving the player.
        activity.findViewById(R.id.btNext).performClick();
        activity.onBackPressed();
        click(list(R.id.layoutLeft, R.id.listViewCollection), 2);
        waitUntil(() -> fragment(HistoryFragment2.class) != null && rows(shown(R.id.listView)) == 2);
        ListView history = shown(R.id.listView);
        // The latest played video comes first.
        assertEquals("mus02", ((VideoObject) row(history, 0)).getVideoId());

        rowMenu(history, 0, R.id.itemsDelete);
        assertEquals("Remove successful", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> rows(history) == 1);
        assertEquals("mus01", ((VideoObject) row(history, 0)).getVideoId());

        // Tapping the header asks to clear the history. The positive button confirms, after which
        // the list is empty and tvResult shows "No video".
        fragment(HistoryFragment2.class).getView().findViewById(R.id.linear_layout_header).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> rows(history) == 0);
        TextView empty = (TextView) fragment(HistoryFragment2.class).getView().findViewById(R.id.tvResult);
        assertEquals("No video", empty.getText().toString());
    }
}
