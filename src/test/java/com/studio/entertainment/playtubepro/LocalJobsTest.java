/*
 * Exercises the lists stored in the app's database, through row menus. It marks home videos as
 * favorites and views them in the drawer's collection. It then creates local playlists, fills one,
 * opens it, removes a video and clears it. Every action goes through rowMenu or a dialog helper
 * that settles the looper, and shown reads back the fragment on top under R.id.root. Finally the
 * activity state is saved with a playlist open and a new MainActivity is built from it; that step
 * passes when creation does not throw.
 */
package com.studio.entertainment.playtubepro;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.studio.entertainment.playtubepro.fragments.HistoryFragment;
import com.studio.entertainment.playtubepro.fragments.LocalPlaylistFragment;
import com.studio.entertainment.playtubepro.fragments.LocalPlaylistsFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** Favorites and local playlists, from the rows' menus. */
public class LocalJobsTest extends AppHarness {

    private ListView home() {
        return list(R.id.root, R.id.listView);
    }

    /**
     * The video id of a data row, with headers skipped.
     */
    private String id(ListView list, int position) {
        return ((VideoObject) row(list, position)).getVideoId();
    }

    @Test
    public void favoritesAreListedNewestFirstAndRemoved() throws Exception {
        // Favorites home rows 0 and 2, whose ids the asserts below show are mus01 and mus03.
        rowMenu(home(), 0, R.id.itemsFavorite);
        rowMenu(home(), 2, R.id.itemsFavorite);
        click(list(R.id.layoutLeft, R.id.listViewCollection), 1);
        waitUntil(() -> fragment(HistoryFragment.class).isVisible() && rows(shown(R.id.listView)) == 2);
        ListView favorites = shown(R.id.listView);
        // The later-added favorite is listed first.
        assertEquals("mus03", id(favorites, 0));
        assertEquals("mus01", id(favorites, 1));
        assertEquals("Favorite videos", activity.currentTitle);

        // On an already favorited row, the same menu item removes it, as the toast confirms.
        rowMenu(favorites, 0, R.id.itemsFavorite);
        assertEquals("Remove successful", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> rows(favorites) == 1);
        assertEquals("mus01", id(favorites, 0));
    }

    /**
     * Starts from the add-to-playlist dialog. Its negative button opens a naming dialog; the
     * focused EditText in that dialog's custom view takes the name, and the positive button
     * confirms.
     */
    private void createPlaylist(String name) throws Exception {
        press(dialog(), DialogInterface.BUTTON_NEGATIVE);
        AlertDialog named = dialog();
        ((EditText) named.findViewById(R.id.custom).findFocus()).setText(name);
        press(named, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void playlistsAreCreatedFilledOpenedAndEmptied() throws Exception {
        rowMenu(home(), 0, R.id.itemsAddPlaylist);
        // A name of only spaces is rejected with a toast and creates nothing.
        createPlaylist("  ");
        assertEquals("Fail! Playlist name is not null", ShadowToast.getTextOfLatestToast());
        rowMenu(home(), 0, R.id.itemsAddPlaylist);
        // An already existing name is rejected as well; "My List" appears below with zero videos.
        createPlaylist("My List");
        assertEquals("Fail! Playlist name is exists", ShadowToast.getTextOfLatestToast());
        rowMenu(home(), 0, R.id.itemsAddPlaylist);
        createPlaylist("Road trip");
        rowMenu(home(), 1, R.id.itemsAddPlaylist);
        chooseItem(dialog(), 0);
        // Row 0 is offered again. Road trip's count of three below shows it ends up listed once.
        rowMenu(home(), 0, R.id.itemsAddPlaylist);
        chooseItem(dialog(), 0);
        rowMenu(home(), 2, R.id.itemsAddPlaylist);
        chooseItem(dialog(), 0);

        click(list(R.id.layoutLeft, R.id.listViewCollection), 0);
        waitUntil(() -> fragment(LocalPlaylistsFragment.class).isVisible());
        ListView playlists = shown(R.id.listView);
        // Rows here are strings: the playlist name followed by its video count in parentheses.
        assertEquals("Road trip (3)", row(playlists, 0));
        assertEquals("My List (0)", row(playlists, 1));

        click(playlists, 0);
        waitUntil(() -> fragment(LocalPlaylistFragment.class) != null && rows(shown(R.id.listView)) == 3);
        ListView videos = shown(R.id.listView);
        assertEquals("mus03", id(videos, 0));
        assertEquals("mus01", id(videos, 2));

        // Inside a playlist, the add-to-playlist item removes the video, so three rows become two
        // and mus01 moves up to index 1.
        rowMenu(videos, 1, R.id.itemsAddPlaylist);
        waitUntil(() -> rows(videos) == 2);
        assertEquals("mus01", id(videos, 1));

        // Tapping the header asks to clear the playlist. The positive button confirms, and the
        // list empties.
        fragment(LocalPlaylistFragment.class).getView().findViewById(R.id.linear_layout_header).performClick();
        press(dialog(), DialogInterface.BUTTON_POSITIVE);
        waitUntil(() -> rows(videos) == 0);

        // Back returns to the playlists list, where Road trip now shows zero.
        activity.onBackPressed();
        settle();
        assertEquals("Road trip (0)", row(shown(R.id.listView), 0));

        // The system recreates the activity from its saved state, an open playlist in it.
        click(shown(R.id.listView), 0);
        settle();
        Bundle state = new Bundle();
        // onSaveInstanceState is protected, so it is called through reflection. The filled bundle
        // then seeds a second MainActivity, and the test passes when that activity's setup
        // finishes without throwing.
        ReflectionHelpers.callInstanceMethod(activity, "onSaveInstanceState", ClassParameter.from(Bundle.class, state));
        Robolectric.buildActivity(MainActivity.class).setup(state);
    }
}
