/*
 * Run by name, it starts StandInServer, builds MainActivity and waits for the home list to load.
 * It prints the title and the rows of the drawer's category and channel lists and the home list.
 * It then lays the screen out at 480 by 800, draws it into a bitmap and writes it as a PNG. NATIVE
 * graphics mode makes the drawing produce real pixels. It shares no code with AppHarness and polls
 * with its own settle.
 */
package com.studio.entertainment.playtubepro;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import standin.StandInServer;

/**
 * The start (README): MainActivity in Robolectric against the stand-in server. Prints what the
 * screen shows and writes target/start.png. Run by name only; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // Prints whatever StandInServer.start returns.
        System.out.println("stand-in server: " + StandInServer.start());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView home = settle(activity);
        System.out.println("title: " + activity.getTitleText());
        // These lookups run on the whole activity without a container, so each takes the first
        // view with that id.
        print("drawer, categories", (ListView) activity.findViewById(R.id.listViewCategory));
        print("drawer, channels", (ListView) activity.findViewById(R.id.listViewAbout));
        print("home list", home);

        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist for this stream to open.
        FileOutputStream out = new FileOutputStream("target/start.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("screen: target/start.png");
    }

    /** Lets the background loads finish (at most ten seconds); answers the home list. */
    static ListView settle(MainActivity activity) throws InterruptedException {
        ListView home = null;
        // Up to 100 rounds of 100 ms, stopping once the home list has an adapter with at least two
        // entries, headers and footers included. When time runs out it may return null or a list
        // with fewer rows.
        for (int i = 0; i < 100 && (home == null || home.getAdapter() == null || home.getAdapter().getCount() < 2); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.findViewById(R.id.root);
            home = root == null ? null : (ListView) root.findViewById(R.id.listView);
        }
        // Another 300 ms and an idle let results posted just after the loop arrive.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void print(String name, ListView list) {
        // A missing list or adapter prints as zero rows.
        ListAdapter adapter = list == null ? null : list.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        System.out.println(name + " (" + count + " rows):");
        for (int i = 0; i < count; i++) {
            Object row = adapter.getItem(i);
            // Rows of other types are counted in the header line but not printed.
            if (row instanceof VideoObject) {
                System.out.println("  " + ((VideoObject) row).getTitle() + " - " + ((VideoObject) row).getChannelTitle());
            } else if (row instanceof com.studio.entertainment.playtubepro.database.TextInfo) {
                System.out.println("  " + ((com.studio.entertainment.playtubepro.database.TextInfo) row).getSubtitle());
            }
        }
    }
}
