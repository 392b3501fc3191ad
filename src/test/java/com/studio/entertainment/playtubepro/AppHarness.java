/*
 * Base class for the app's Robolectric tests. Before each test it starts StandInServer, clears
 * DatabaseManager's static database field, registers two accounts with the shadow AccountManager,
 * builds MainActivity, and waits until the home list under R.id.root has loaded. Subclasses then
 * drive the screen through the helpers. list, shown and fragment find views and fragments; rows
 * and row read adapters past the header views. click, rowMenu, chooseItem and press perform an
 * action and then run queued main-looper work through frame or settle. waitUntil and settle both
 * pair looper idles with real sleeps, so loads the app starts in the background have time to post
 * their results.
 */
package com.studio.entertainment.playtubepro;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupMenu;

import com.studio.entertainment.playtubepro.database.DatabaseManager;
import com.studio.entertainment.playtubepro.fragments.AccountPrefs;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import standin.StandInServer;

/** MainActivity as the program starts it, against a fresh stand-in server, and ways to drive it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    /**
     * Set by startApp before each test. Every helper reads this activity's views or fragment
     * manager, so the helpers need startApp to have run first.
     */
    protected MainActivity activity;

    @Before
    public void startApp() throws Exception {
        StandInServer.start();
        // Nulling the static field means each test starts without any database instance an earlier
        // test in the same JVM may have left behind.
        ReflectionHelpers.setStaticField(DatabaseManager.class, "database", null);
        // Two accounts are registered so that the account picker opened by pickAccount has entries
        // to choose from.
        for (String email : new String[] { "alice@example.com", "bob@example.com" }) {
            shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
        }
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // ListView.getCount includes header and footer views. Requiring more than two therefore
        // waits past the point where only such views are present. Lookups that throw before the
        // views exist are treated as "not yet" by waitUntil.
        waitUntil(() -> list(R.id.root, R.id.listView).getCount() > 2);
    }

    /** Runs the UI thread's work until the condition holds (at most ten seconds). */
    protected void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each of the 200 rounds is one idle plus a 50 ms sleep, so about ten seconds of wall time
        // elapse before the final check.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (condition.call()) {
                    return;
                }
            } catch (RuntimeException notYet) {
                // views not there yet
            }
            Thread.sleep(50);
        }
        // This last call sits outside the try. If the condition still throws here, the exception
        // fails the test instead of the assertion message.
        assertTrue("condition not reached", condition.call());
    }

    /**
     * Six idles with 50 ms sleeps, about 300 ms in all, for actions that have no specific
     * condition to wait on. The final idle runs work posted during the last sleep.
     */
    protected void settle() throws Exception {
        for (int i = 0; i < 6; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The container is looked up first, so a listId used in several places resolves to the one
     * inside containerId. A missing container throws NullPointerException, which waitUntil counts
     * as "not yet".
     */
    protected ListView list(int containerId, int listId) {
        return (ListView) activity.findViewById(containerId).findViewById(listId);
    }

    /** The list of the fragment on top of the screen. */
    protected ListView shown(int listId) {
        // Keeps the last qualifying fragment in manager order and treats it as the top one. A
        // fragment qualifies only if it is visible, contains the list, and its view is a direct
        // child of R.id.root.
        Fragment top = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible() && fragment.getView() != null
                    && fragment.getView().findViewById(listId) != null
                    && fragment.getView().getParent() == activity.findViewById(R.id.root)) {
                top = fragment;
            }
        }
        // When no fragment qualifies, top stays null and this throws NullPointerException.
        return (ListView) top.getView().findViewById(listId);
    }

    /**
     * Returns the first fragment of the type among the activity's fragments, then among their
     * direct children. Deeper nesting is not searched, and null means no match.
     */
    protected <T> T fragment(Class<T> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            for (Fragment child : fragment.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /** Rows without header and footer views. */
    protected int rows(ListView list) {
        // A list without an adapter counts as zero rows. Example: 20 videos plus one loading
        // footer give getCount 21; subtracting 0 headers and 1 footer leaves 20.
        return list.getAdapter() == null ? 0
                : list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    protected Object row(ListView list, int position) {
        // position is a data-row index. Adding the header count makes 0 the first item after the
        // headers.
        return list.getItemAtPosition(position + list.getHeaderViewsCount());
    }

    protected void click(ListView list, int position) {
        // Unlike row, this does not add the header count, so callers pass the adapter position the
        // click listener sees. The position doubles as the id, and no view is passed.
        list.performItemClick(null, position, position);
        // Lays the screen out right after the click, so views created by the first layout exist
        // before the next looper idle.
        frame();
    }

    /**
     * Lays the screen out, as a device's next frame does before a broadcast reaches the app (the
     * player's tabs are created by their first layout).
     */
    protected void frame() {
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        // The screen is always measured and laid out at exactly 480 by 800.
        screen.layout(0, 0, 480, 800);
    }

    /** Scrolls the list to its end, as a user does to ask for the next page. */
    protected void scrollToEnd(ListView list, AbsListView.OnScrollListener listener) {
        int total = list.getAdapter().getCount();
        // With first visible 0 and visible count equal to the total, first plus visible equals
        // totalItemCount, so a listener that compares these sees the end reached.
        listener.onScroll(list, 0, total, total);
        // The idle-state call follows, because listeners that act when scrolling stops get their
        // turn here.
        listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }

    /** Opens the row's option menu and picks the item. */
    protected void rowMenu(ListView list, int position, int itemId) throws Exception {
        // Builds a fresh row view from the adapter rather than using an on-screen child, so it
        // works for rows that were never laid out. position is an adapter position, headers
        // included.
        View row = list.getAdapter().getView(position, null, list);
        row.findViewById(R.id.btnOption).performClick();
        // The option button is expected to show a PopupMenu. Its click listener is called directly
        // with the chosen item, without tapping the popup.
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(itemId));
        settle();
    }

    protected AlertDialog dialog() {
        // The latest dialog shown, cast to the support AlertDialog. A dialog of another class
        // throws ClassCastException.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected void chooseItem(AlertDialog dialog, int position) throws Exception {
        // position is the entry's index within the dialog's own list.
        dialog.getListView().performItemClick(null, position, position);
        settle();
    }

    protected void press(AlertDialog dialog, int which) throws Exception {
        // which is one of the DialogInterface.BUTTON_ constants.
        dialog.getButton(which).performClick();
        settle();
    }

    /** Signs in as alice through the drawer's sign-in row and the account picker. */
    protected void signIn() throws Exception {
        // Row 0 of the drawer's sign-in list opens the account picker, and the first account is
        // chosen from it.
        click(list(R.id.layoutLeft, R.id.listViewSignIn), 0);
        pickAccount(0);
    }

    protected void pickAccount(int position) throws Exception {
        // Lets the picker dialog appear before it is read as the latest dialog.
        settle();
        Dialog picker = ShadowDialog.getLatestDialog();
        ((ListView) picker.findViewById(R.id.list)).performItemClick(null, position, position);
        // Polls for up to ten seconds until AccountPrefs reports a connection after the pick.
        waitUntil(() -> new AccountPrefs(activity).isConnected());
        settle();
    }
}
