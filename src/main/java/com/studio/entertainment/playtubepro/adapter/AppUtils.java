package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import java.nio.charset.Charset;
import java.util.Locale;

public class AppUtils {

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * The server the app talks to: the address in the system property "playtube.server" (as
	 * "http://127.0.0.1:8080") with a closing slash, or the given address when it is not set.
	 */
	public static String serverAddress(String fallback) {
		// The property is read on every call, so a value set later applies to later calls. The
		// closing slash lets callers append a path directly.
		String server = System.getProperty("playtube.server");
		return server == null ? fallback : server + "/";
	}

	/**
	 * Text as the app stores it: a four-letter mark ("haNd", added by the caller) and then
	 * Base64; the mark is skipped.
	 */
	public static String decodeBase64(String stored) {
		// Text shorter than four characters makes substring throw.
		return new String(Base64.decode(stored.substring(4), Base64.DEFAULT), UTF8);
	}

	public static String encodeBase64(String text) {
		// NO_WRAP keeps the result on one line; the caller adds the four-letter mark that
		// decodeBase64 skips.
		return Base64.encodeToString(text.getBytes(UTF8), Base64.NO_WRAP);
	}

	/** 1234567 is shown as "1,234,567". */
	public static String formatCount(long count) {
		// Locale.US fixes the separator to a comma whatever the device's language.
		return String.format(Locale.US, "%,d", count);
	}

	/**
	 * The config's policy is a comma-separated list of country codes; the device's country
	 * being one of them blocks the ads and the ringtone site.
	 */
	public static boolean isBlockedRegion(Context context) {
		String policy = context.getSharedPreferences("sesApp", Context.MODE_PRIVATE).getString("policy", "");
		String country = Locale.getDefault().getCountry();
		// An empty policy splits into one empty code, which the length check skips, so nothing is
		// blocked.
		for (String code : policy.split(",")) {
			// Codes are trimmed, so "US, GB" matches GB, and case does not matter.
			if (code.trim().length() > 0 && code.trim().equalsIgnoreCase(country)) {
				return true;
			}
		}
		return false;
	}

	/** Makes a list inside a scrolling layout as tall as all its rows. */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		int widthSpec = View.MeasureSpec.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.UNSPECIFIED);
		for (int i = 0; i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, listView);
			row.measure(widthSpec, View.MeasureSpec.UNSPECIFIED);
			height += row.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers come only between rows: 3 rows of 40 px with 1 px dividers give 122 px, and no
		// rows give 0.
		params.height = height + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0);
		listView.setLayoutParams(params);
		listView.requestLayout();
	}

	public static void openRingtoneSite(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/search?q=ringtone"));
		// Starting an activity from a context that is not an activity needs a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static void shareText(Context context, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		Intent chooser = Intent.createChooser(intent, "Share via");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
