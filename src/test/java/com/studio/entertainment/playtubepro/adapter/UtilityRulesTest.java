/*
 * Checks static helpers in AppUtils, Preferences and TimeUtils against the Robolectric
 * application, with no server. Each test feeds fixed inputs and asserts exact outputs: base64
 * round trips and API key choice, grouped counts, region blocking from the default locale plus a
 * stored policy, a ListView sized to its rows, and duration and relative-time text.
 */
package com.studio.entertainment.playtubepro.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** The rules the screens rest on: stored text, counts, regions, durations and times. */
@RunWith(RobolectricTestRunner.class)
public class UtilityRulesTest {

    /**
     * This context backs the stored settings that Preferences and AppUtils read and write.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedTextDecodesToWhatWasEncodedAndTheApiKeyIsOneOfTheConfigs() {
        String config = "{\"title\":\"Café ☕\",\"list\":[1,2]}";
        // decodeBase64 gets the encoded text behind a four-character prefix and must return the
        // original exactly, including its non-ASCII characters.
        assertEquals(config, AppUtils.decodeBase64("haNd" + AppUtils.encodeBase64(config)));

        // The stored key decodes to two comma-separated entries. Each of ten reads must return one
        // whole entry, never the joined text or a fragment.
        Preferences.setApiKey(context, "haNd" + AppUtils.encodeBase64("key-a,key-b"));
        for (int i = 0; i < 10; i++) {
            String key = Preferences.getApiKey(context);
            assertTrue(key, key.equals("key-a") || key.equals("key-b"));
        }
    }

    @Test
    public void countsAreGroupedAndThePolicyBlocksOnlyItsCountries() {
        assertEquals("0", AppUtils.formatCount(0));
        assertEquals("1,234,567", AppUtils.formatCount(1234567));
        // The argument is above int range, and the grouping must still be every three digits.
        assertEquals("5,000,000,000", AppUtils.formatCount(5000000000L));

        // Locale.setDefault changes the JVM default for the rest of this run. Before a policy is
        // set the region is not blocked. "US, fr" blocks France despite the space and the lower
        // case, and "US,DE" does not.
        Locale.setDefault(Locale.FRANCE);
        assertFalse(AppUtils.isBlockedRegion(context));
        Preferences.setPolicy(context, "US, fr");
        assertTrue(AppUtils.isBlockedRegion(context));
        Preferences.setPolicy(context, "US,DE");
        assertFalse(AppUtils.isBlockedRegion(context));
    }

    @Test
    public void aListInsideTheDrawerGetsTheHeightOfAllItsRows() {
        ListView list = new ListView(context);
        // The height starts at 10 so that a result below one row's height is caught; the check
        // below confirms a row is taller than 10.
        list.setLayoutParams(new ListView.LayoutParams(200, 10));
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1,
                new String[] { "a", "b", "c" }));
        AppUtils.setListViewHeight(list);
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        assertTrue(row.getMeasuredHeight() > 10);
        // The expected height is three rows plus the two dividers between them; for rows of 48 and
        // a divider of 1 that gives 3*48+2*1 = 146.
        assertEquals(3 * row.getMeasuredHeight() + 2 * list.getDividerHeight(), list.getLayoutParams().height);
    }

    @Test
    public void durationsParseFormatAndTimesReadAsAgo() {
        // With three parts the first is hours: 1*3600+2*60+3 = 3723. With two parts they are
        // minutes and seconds: 4*60+5 = 245.
        assertEquals(3723, TimeUtils.parseDuration("01:02:03"));
        assertEquals(245, TimeUtils.parseDuration("04:05"));
        // Minutes are not padded and the hour is left out under one hour: 59 gives 0:59 and 3723
        // gives 1:02:03.
        assertEquals("0:59", TimeUtils.formatDuration(59));
        assertEquals("10:00", TimeUtils.formatDuration(600));
        assertEquals("1:02:03", TimeUtils.formatDuration(3723));

        // timeAgo inputs are UTC ISO-8601 stamps with milliseconds, the form it has to parse.
        SimpleDateFormat rfc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        rfc.setTimeZone(TimeZone.getTimeZone("UTC"));
        long now = System.currentTimeMillis();
        // The extra 5 seconds keeps the age past three whole days, and 3,700,000 ms is just over
        // one hour. Text that does not parse, as in the last line, comes back unchanged.
        assertEquals("3 days ago", TimeUtils.timeAgo(rfc.format(new Date(now - 3 * 86400000L - 5000))));
        assertEquals("1 hour ago", TimeUtils.timeAgo(rfc.format(new Date(now - 3700000L))));
        assertEquals("just now", TimeUtils.timeAgo(rfc.format(new Date(now))));
        assertEquals("yesterday-ish", TimeUtils.timeAgo("yesterday-ish"));
    }
}
