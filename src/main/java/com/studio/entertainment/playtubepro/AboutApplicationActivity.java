/*
 * Shows one centered text view with the app's name from resources and a fixed line on what it
 * offers, with no layout file.
 */
package com.studio.entertainment.playtubepro;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/** The About screen: the app's name and what it does. */
public class AboutApplicationActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		// setPadding takes raw pixels, so the 32 is not scaled by screen density.
		text.setPadding(32, 32, 32, 32);
		text.setText(getString(R.string.app_name) + "\n\nBrowse, search and play videos, keep favorites, "
				+ "history and playlists, and reach your YouTube account's lists.");
		setContentView(text);
	}
}
