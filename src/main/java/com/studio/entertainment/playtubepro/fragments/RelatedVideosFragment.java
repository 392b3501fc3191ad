/*
 * Lists the videos related to one chosen video and pages in more as the user scrolls. setVideo may
 * run before the views exist: it then only stores the video, and initViews replays it once ready
 * is set. The first page comes from searchRelatedVideos on a BackgroundTask and replaces the
 * adapter's contents. Later pages come from nextVideoPage when scrolling stops at the end, and
 * they are appended. Tapping a row broadcasts the whole list with the tapped position and switches
 * MainActivity to full screen.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.BackgroundTask;
import com.studio.entertainment.playtubepro.adapter.Preferences;
import com.studio.entertainment.playtubepro.adapter.VideoAdapter;
import com.studio.entertainment.playtubepro.adapter.YouTubeClient;

import java.util.ArrayList;
import java.util.List;

public class RelatedVideosFragment extends BaseFragment implements
		AbsListView.OnScrollListener, AdapterView.OnItemClickListener {

	private ListView listView;
	private View loadingView;
	private YouTubeClient repository;
	private VideoObject video;
	private BackgroundTask loadTask;
	/**
	 * onScrollStateChanged asks for a page only while this is true. loadMore clears it, and each
	 * onPostExecute sets it again once a page is shown.
	 */
	private boolean loaded = false;

	private boolean atEnd = false;
	private ArrayList<VideoObject> videos;
	private VideoAdapter adapter;
	View footerView;
	/**
	 * False until initViews has looked up the views; setVideo uses it to tell whether it can load
	 * yet.
	 */
	private boolean ready;
	LinearLayout secondLayout;

	@Override
	protected void initViews(View parent) {
		repository = new YouTubeClient(activity);
		secondLayout = (LinearLayout) parent.findViewById(R.id.second_layout);
		loadingView = parent.findViewById(R.id.layoutLoading);
		listView = (ListView) parent.findViewById(R.id.listView);
		listView.setOnItemClickListener(this);
		adapter = new VideoAdapter(activity);
		footerView = LayoutInflater.from(activity).inflate(
				R.layout.layout_footer, null);
		listView.addFooterView(footerView);
		listView.setOnScrollListener(this);
		listView.setAdapter(adapter);
		// Set before setVideo is replayed, so a video stored before the views existed gets loaded
		// now.
		ready = true;
		setVideo(video);
		if (Preferences.getAdsCount(activity) == 2
				|| Preferences.getAdsCount(activity) == 3
				|| Preferences.getAdsCount(activity) == 4) {
			placeholder();
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_related;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	public void setVideo(VideoObject video) {
		this.video = video;
		// Before initViews, or with no video, the call only records the video.
		if (!ready || video == null)
			return;
		listView.setSelection(0);
		loadingView.setVisibility(View.VISIBLE);
		// Any running first-page or next-page task is cancelled before this new load takes its
		// place.
		if (loadTask != null) {
			loadTask.cancel();
		}
		loadTask = new BackgroundTask(activity) {
			@Override
			protected void doInBackground() {
				videos = repository
						.searchRelatedVideos(RelatedVideosFragment.this.video
								.getVideoId());
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();
				loadingView.setVisibility(View.GONE);
				adapter.setVideos(videos);
				loaded = true;
				// less than a full page means there is nothing more to load
				if ((videos.size() <= 0 || videos.size() < 20)
						&& footerView != null) {
					listView.removeFooterView(footerView);
				}
			}

		};
		loadTask.start();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = this.listView.getFooterViewsCount();
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();
		// Footer rows are left out so the footer view is never cast to VideoObject. For example,
		// 20 videos plus one footer give getCount 21, and the loop reads items 0 to 19.
		for (int i = 0; i < (parent.getCount() - count); i++) {
			list.add((VideoObject) parent.getItemAtPosition(i));
		}
		Intent intent = new Intent("edmodo.music.list.video");
		intent.putParcelableArrayListExtra("list", list);
		intent.putExtra("pos", position);
		activity.sendBroadcast(intent);
		((MainActivity) activity).enterFullScreen();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Footer rows count too, so this is true when the footer is on screen. For example, first
		// 12 plus 9 visible equals a total of 21.
		atEnd = firstVisibleItem + visibleItemCount == totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// A page must already be shown, scrolling must have stopped, and the end must be in view.
		// Only then is another page requested.
		if (loaded && scrollState == SCROLL_STATE_IDLE && atEnd) {
			loadMore();
		}
	}

	private void loadMore() {
		if (loadTask != null) {
			loadTask.cancel();
		}
		loaded = false;
		loadTask = new BackgroundTask(activity) {
			List<VideoObject> items = null;

			@Override
			protected void doInBackground() {
				items = repository.nextVideoPage();
			}

			@Override
			protected void onPostExecute() {
				// The page is appended to the adapter; only setVideo replaces the contents.
				adapter.appendVideos(items);
				loaded = true;
				// less than a full page means there is nothing more to load
				if ((items.size() <= 0 || items.size() < 20)
						&& footerView != null) {
					listView.removeFooterView(footerView);
				}
			}

		};
		loadTask.start();
	}

	private void placeholder() {
	}
}
