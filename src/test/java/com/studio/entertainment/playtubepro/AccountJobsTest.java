/*
 * These Robolectric tests drive MainActivity through the AppHarness helpers, such as signIn,
 * pickAccount, click, rowMenu, dialog, press and waitUntil. They check drawer rows, list rows,
 * toasts and the stored AccountPrefs. Ids such as "ali03", "mus03" and "PLalice2" belong to the
 * account data the harness serves. Loads run on background tasks, so every check waits with
 * waitUntil instead of asserting at once.
 */
package com.studio.entertainment.playtubepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.adapter.YouTubeClient;
import com.studio.entertainment.playtubepro.database.DataBundle;
import com.studio.entertainment.playtubepro.database.StreamInfo;
import com.studio.entertainment.playtubepro.fragments.AccountPrefs;
import com.studio.entertainment.playtubepro.fragments.DownloadFragment;
import com.studio.entertainment.playtubepro.fragments.PlaylistDetailFragment;
import com.studio.entertainment.playtubepro.fragments.PlaylistDetailFragment2;
import com.studio.entertainment.playtubepro.fragments.VideoInfoFragment;
import com.studio.entertainment.playtubepro.fragments.VideoListFragment;
import com.studio.entertainment.playtubepro.fragments.YoutubePlaylistsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Signing in and out, and what the signed-in account offers. */
public class AccountJobsTest extends AppHarness {

    /**
     * Drawer lists sit inside the left layout, looked up by their own id.
     */
    private ListView drawer(int id) {
        return list(R.id.layoutLeft, id);
    }

    /**
     * The first sign-in row shows either the prompt or the signed-in email.
     */
    private String signInRow() {
        ListView row = drawer(R.id.listViewSignIn);
        return ((TextView) row.getAdapter().getView(0, null, row).findViewById(R.id.tvTitle)).getText().toString();
    }

    private String id(ListView list, int position) {
        return ((VideoObject) row(list, position)).getVideoId();
    }

    private void openAccountList(int position) {
        click(drawer(R.id.listViewAccount), position);
    }

    /**
     * Covers sign-in through the account picker, sign-out through its confirmation, and two
     * restarts that renew a stored expired token.
     */
    @Test
    public void signsInThroughThePickerSignsOutAndSignsInAgainWithTheStoredToken() throws Exception {
        assertEquals("Sign in to YouTube", signInRow());
        signIn();
        assertEquals("You have logged in successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("alice@example.com", signInRow());

        // Tapping the signed-in row asks to sign out, and the positive button confirms it.
        click(drawer(R.id.listViewSignIn), 0);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("You have logged out successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("Sign in to YouTube", signInRow());

        // Stores an expired access token with a refresh token and then builds a fresh activity;
        // startup has to renew the token to "alice-token" and mark the account connected.
        AccountPrefs account = new AccountPrefs(activity);
        account.setEmail("alice@example.com");
        account.setAccessToken("expired-token");
        account.setRefreshToken("alice-refresh");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitUntil(() -> account.isConnected() && account.getAccessToken().equals("alice-token"));
        assertEquals("alice@example.com", signInRow());

        // An account name that the device's sign-in refuses: the stored refresh token alone renews.
        account.setEmail("alice@old.example");
        // Resets the token so the wait below can only pass through a new renewal.
        account.setAccessToken("expired-token");
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> account.getAccessToken().equals("alice-token"));
    }

    @Test
    public void accountListsAskForSignInFirstAndPageOn() throws Exception {
        // Opening an account list while signed out asks for an account first; picking the first
        // one signs in and loads "Uploaded".
        openAccountList(0);
        pickAccount(0);
        waitUntil(() -> fragment(VideoListFragment.class).isVisible() && rows(shown(R.id.listView)) == 2);
        assertEquals("ali03", id(shown(R.id.listView), 0));
        assertEquals("Uploaded", activity.currentTitle);

        openAccountList(3);
        // The first id changing to "mus03" shows that another list replaced Uploaded.
        waitUntil(() -> rows(shown(R.id.listView)) == 2 && id(shown(R.id.listView), 0).equals("mus03"));

        openAccountList(1);
        ListView home = shown(R.id.listView);
        // A full first page of 25 allows a next page when scrolling stops at the end; 31 rows
        // means 6 more arrived.
        waitUntil(() -> rows(home) == 25);
        scrollToEnd(home, fragment(VideoListFragment.class));
        waitUntil(() -> rows(home) == 31);
    }

    @Test
    public void subscriptionsOpenAChannelAndUnsubscribe() throws Exception {
        signIn();
        openAccountList(5);
        waitUntil(() -> fragment(DownloadFragment.class).isVisible() && rows(shown(R.id.listView)) == 2);
        ListView channels = shown(R.id.listView);
        assertEquals("Music Corner", ((DataBundle) row(channels, 0)).getTitle());

        click(channels, 1);
        // A channel tap opens its uploads playlist, and back returns to the channel list.
        waitUntil(() -> fragment(PlaylistDetailFragment.class) != null && rows(shown(R.id.listViewVideo)) == 6);
        activity.onBackPressed();
        settle();

        AccountPrefs account = new AccountPrefs(activity);
        // With a revoked token the unsubscribe fails with a toast and the loading view hidden; the
        // real token is then restored and the retry removes the channel.
        account.setAccessToken("revoked");
        rowMenu(channels, 0, R.id.itemsAddPlaylist);
        waitUntil(() -> "Fail. Please try again!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, fragment(DownloadFragment.class).getView().findViewById(R.id.layoutLoading).getVisibility());
        account.setAccessToken("alice-token");

        rowMenu(channels, 0, R.id.itemsAddPlaylist);
        waitUntil(() -> rows(channels) == 1);
        assertEquals("Kitchen Lab", ((DataBundle) row(channels, 0)).getTitle());
    }

    @Test
    public void myPlaylistsOpenRenameAndDelete() throws Exception {
        signIn();
        openAccountList(6);
        waitUntil(() -> fragment(YoutubePlaylistsFragment.class).isVisible() && rows(shown(R.id.listView)) == 2);
        ListView playlists = shown(R.id.listView);
        assertEquals("Road Songs", ((StreamInfo) row(playlists, 0)).getTitle());

        click(playlists, 0);
        waitUntil(() -> fragment(PlaylistDetailFragment2.class) != null && rows(shown(R.id.listViewVideo)) == 1);
        activity.onBackPressed();
        settle();

        // On a playlist row, the itemsFavorite menu entry opens the rename dialog and
        // itemsAddPlaylist opens the delete confirmation.
        rowMenu(playlists, 0, R.id.itemsFavorite);
        AlertDialog rename = dialog();
        ((EditText) rename.findViewById(R.id.custom).findFocus()).setText("Long Drive");
        press(rename, DialogInterface.BUTTON_POSITIVE);
        // Waits for the reload to show the new title in the first row.
        waitUntil(() -> ((StreamInfo) row(playlists, 0)).getTitle().equals("Long Drive"));

        rowMenu(playlists, 1, R.id.itemsAddPlaylist);
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> rows(playlists) == 1);
    }

    @Test
    public void videosGoIntoAccountPlaylistsAndLeaveAccountLists() throws Exception {
        ListView home = list(R.id.root, R.id.listView);
        // This menu entry asks for an account and then shows the chooser with the account's two
        // playlists; picking the first adds the video, and "PLalice2" then holds 2 videos.
        rowMenu(home, 3, R.id.itemsAddAccPlaylist);
        pickAccount(0);
        waitUntil(() -> dialog().getListView() != null && dialog().getListView().getCount() == 2);
        chooseItem(dialog(), 0);
        // Reads the served playlists directly, apart from the UI, to check what was stored.
        YouTubeClient client = new YouTubeClient();
        waitUntil(() -> "Add video successed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, client.loadPlaylistVideos("PLalice2").size());

        rowMenu(home, 4, R.id.itemsAddAccPlaylist);
        // The negative button of the select dialog is "Create New".
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog named = dialog();
        ((EditText) named.findViewById(R.id.custom).findFocus()).setText("Fresh");
        press(named, DialogInterface.BUTTON_POSITIVE);
        // "PLnew1" is the id the served data gives the new playlist.
        waitUntil(() -> !client.loadPlaylistVideos("PLnew1").isEmpty());
        assertEquals("mus05", client.loadPlaylistVideos("PLnew1").get(0).getVideoId());

        openAccountList(2);
        waitUntil(() -> fragment(VideoListFragment.class).isVisible() && rows(shown(R.id.listView)) == 2);
        ListView later = shown(R.id.listView);
        // The long press is called directly with a null view, since the listener does not use it.
        later.getOnItemLongClickListener().onItemLongClick(later, null, 0, 0);
        settle();
        // Confirms the removal dialog, after which one of the two videos remains.
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> rows(later) == 1);
        assertEquals("mus07", id(later, 0));
    }

    @Test
    public void theInfoTabSubscribesAfterSignInAndUnsubscribesOnConfirm() throws Exception {
        click(list(R.id.root, R.id.listView), 0);
        waitUntil(() -> fragment(VideoInfoFragment.class).getView() != null);
        ListView info = (ListView) fragment(VideoInfoFragment.class).getView().findViewById(R.id.listView);
        View header = info.getAdapter().getView(0, null, info);
        TextView state = (TextView) header.findViewById(R.id.tvSubscribe);
        waitUntil(() -> ((TextView) header.findViewById(R.id.tvChannel)).getText().toString().equals("Music Corner"));
        assertEquals("Subscribe", state.getText().toString());

        header.findViewById(R.id.layout_subscribe).performClick();
        // The second account is picked because it follows no music channel, so the subscribe goes
        // through.
        pickAccount(1); // bob, who follows no music channel
        waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Subscribed"));
        assertEquals("Subscribed", state.getText().toString());

        // After Cancel the subscription stays and a second click shows the dialog again; "Yes"
        // then unsubscribes.
        header.findViewById(R.id.layout_subscribe).performClick();
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        header.findViewById(R.id.layout_subscribe).performClick();
        assertTrue(dialog().isShowing());
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> state.getText().toString().equals("Subscribe"));
        assertFalse(ShadowToast.getTextOfLatestToast().isEmpty());
    }
}
