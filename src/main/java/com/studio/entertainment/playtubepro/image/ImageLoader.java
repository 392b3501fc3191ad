package com.studio.entertainment.playtubepro.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.studio.entertainment.playtubepro.adapter.AppUtils;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an image address in the background and shows it in an ImageView; images are kept in
 * memory once loaded.
 */
public class ImageLoader {

	/**
	 * Where the app's config is fetched, in the app's stored form (see AppUtils.decodeBase64): the
	 * config of the server set by "playtube.server"; empty, so no address, when that is unset.
	 */
	public static final String BASE_API = System.getProperty("playtube.server") == null ? ""
			: "haNd" + AppUtils.encodeBase64(AppUtils.serverAddress("") + "config");

	/**
	 * Synchronized because pool threads put while the UI thread checks and reads.
	 */
	private static final Map<String, Bitmap> cache = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * At most three downloads run at once; further requests wait in the pool's queue.
	 */
	private static final ExecutorService loaders = Executors.newFixedThreadPool(3);
	private final Handler handler = new Handler(Looper.getMainLooper());

	public ImageLoader(Context context) {
	}

	public void displayImage(final String url, final ImageView view) {
		// The tag is set before any return, so a download still running for this view's earlier
		// address finds a different tag and does not overwrite it.
		view.setTag(url);
		if (url == null) {
			return;
		}
		if (cache.containsKey(url)) {
			view.setImageBitmap(cache.get(url));
			return;
		}
		// Two views asking for the same uncached address each start their own download.
		loaders.submit(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					cache.put(url, bitmap);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// A recycled row may show another address by now.
							if (url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					// A failed load is only logged; the view keeps whatever it showed before.
					e.printStackTrace();
				}
			}
		});
	}
}
