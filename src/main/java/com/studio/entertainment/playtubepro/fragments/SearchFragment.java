/*
 * Searches videos, playlists or channels, as chosen in a segmented radio group, and shows the
 * results in one ListView whose adapter is swapped to match the chosen type. search stores the
 * query but does nothing more until initViews has set ready. After that, it fetches the first page
 * on a BackgroundTask, replaces that type's adapter contents and shows the no-result text when the
 * page is empty. Scrolling to the end while idle fetches the next page of the current type and
 * appends it. Tapping a playlist or channel pushes a detail fragment, which handleBack pops.
 * Tapping a video broadcasts the list. A receiver registered in initViews and unregistered in
 * onDestroy refreshes the video rows.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.SegmentedGroup;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.BackgroundTask;
import com.studio.entertainment.playtubepro.adapter.SearchChannelAdapter;
import com.studio.entertainment.playtubepro.adapter.SearchResultAdapter;
import com.studio.entertainment.playtubepro.adapter.VideoListAdapter2;
import com.studio.entertainment.playtubepro.adapter.YouTubeClient;
import com.studio.entertainment.playtubepro.database.DataBundle;
import com.studio.entertainment.playtubepro.database.StreamInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseFragment implements AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener, RadioGroup.OnCheckedChangeListener {
	private View loadingView;
	private View guideView;
	private SegmentedGroup segmentedGroup;
	private TextView resultText;
	private ListView listView;
	private FragmentTransactionHelper fragmentStack;
	private YouTubeClient youtubeClient;
	private BackgroundTask loadTask = null;
	/**
	 * An empty query means nothing has been searched yet; onCheckedChanged and loadMore do nothing
	 * while it is empty.
	 */
	private String query = "";
	private YouTubeClient.SearchType searchType = YouTubeClient.SearchType.Relevance;
	/**
	 * Holds the segment button last read by updateSearchType. onCheckedChanged compares against it
	 * to tell a real change of type from a repeated one.
	 */
	private int checkedId = R.id.button_relevance;
	private InputMethodManager inputManager;
	private boolean loaded = false;
	private boolean atEnd = false;
	private ArrayList<VideoObject> videos;
	private List<StreamInfo> playlists;
	private List<DataBundle> channels;
	private VideoListAdapter2 videoAdapter;
	private SearchResultAdapter playlistAdapter;
	private SearchChannelAdapter channelAdapter;

	private BroadcastReceiver videoNotifyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equalsIgnoreCase(
					"edmodo.music.video.notify")) {
				// Redraws the video rows when another part of the app announces a change to the
				// videos.
				videoAdapter.notifyDataSetChanged();
				return;
			}
		}
	};

	private PlaylistDetailFragment2 playlistFragment;
	View footerView;
	private PlaylistDetailFragment channelFragment;
	private boolean ready = false;

	@Override
	protected void initViews(View parent) {
		youtubeClient = new YouTubeClient(activity);
		fragmentStack = new FragmentTransactionHelper(getActivity(), R.id.root);
		inputManager = (InputMethodManager) activity
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		loadingView = parent.findViewById(R.id.layoutLoading);
		guideView = parent.findViewById(R.id.layoutGuide);
		segmentedGroup = (SegmentedGroup) parent.findViewById(R.id.radioGroup);
		segmentedGroup.setOnCheckedChangeListener(this);
		resultText = (TextView) parent.findViewById(R.id.tvResult);
		resultText.setVisibility(View.GONE);

		listView = (ListView) parent.findViewById(R.id.listViewVideo);
		videoAdapter = new VideoListAdapter2(activity);
		// These fields start null. If they already hold results when the views are rebuilt, the
		// new adapters show them again.
		videoAdapter.setVideos(videos);
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(this);
		footerView = LayoutInflater.from(activity).inflate(
				R.layout.layout_footer, null);
		listView.addFooterView(footerView);

		playlistAdapter = new SearchResultAdapter(activity);
		playlistAdapter.setItems(playlists);

		channelAdapter = new SearchChannelAdapter(activity);
		channelAdapter.setChannels(channels);

		// The adapter is chosen from the segment that is checked now, so the list matches the
		// selected type from the start.
		updateSearchType();
		if (this.searchType == YouTubeClient.SearchType.Playlists) {
			listView.setAdapter(playlistAdapter);
		} else if (this.searchType == YouTubeClient.SearchType.Channels) {
			listView.setAdapter(channelAdapter);
		} else {
			listView.setAdapter(videoAdapter);
		}

		registerVideoReceiver();
		// Set last, so any search call made before this point only records its query.
		ready = true;
	}

	private void registerVideoReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("edmodo.music.hidden.to.fragment");
		filter.addAction("edmodo.music.video.notify");
		activity.registerReceiver(videoNotifyReceiver, filter);
	}

	public void search(String query) {
		this.query = query;
		if (!ready)
			return;
		resultText.setVisibility(View.GONE);
		if (this.loadTask != null) {
			this.loadTask.cancel();
		}
		hideKeyboard();
		guideView.setVisibility(View.GONE);
		if (this.loadTask != null) {
			this.loadTask.cancel();
		}
		query = query.trim();
		// A blank or whitespace-only query stops here, after the keyboard and the guide have
		// already been hidden.
		if (TextUtils.isEmpty(query))
			return;
		loadingView.setVisibility(View.VISIBLE);
		// searchType is a field, and both the background step and the UI step branch on it. It is
		// read here once per search.
		updateSearchType();
		// No next page is asked for until this search's results are shown.
		loaded = false;
		loadTask = new BackgroundTask(activity) {
			@Override
			protected void doInBackground() {
				if (searchType == YouTubeClient.SearchType.Playlists) {
					playlists = youtubeClient.searchPlaylists(SearchFragment.this.query);
				} else if (searchType == YouTubeClient.SearchType.Channels) {
					channels = youtubeClient.searchChannels(SearchFragment.this.query);
				} else {
					videos = youtubeClient.searchVideos(SearchFragment.this.query, searchType);
				}
			}

			@Override
			protected void onPostExecute() {
				if (searchType == YouTubeClient.SearchType.Playlists) {
					// The adapter is set again on every search, because the previous search may
					// have shown a different type.
					listView.setAdapter(playlistAdapter);
					playlistAdapter.setItems(playlists);
					// A full page is 20 results. For example, 7 playlists remove the footer and,
					// being more than zero, also hide the no-result text.
					if ((playlists.size() <= 0 || playlists.size() < 20)
							&& footerView != null) {
						listView.removeFooterView(footerView);

					}
					if ((playlists.size() > 0)) {
						resultText.setVisibility(View.GONE);
					} else
						resultText.setVisibility(View.VISIBLE);

				} else if (searchType == YouTubeClient.SearchType.Channels) {
					listView.setAdapter(channelAdapter);
					channelAdapter.setChannels(channels);
					if ((channels.size() <= 0 || channels.size() < 20)
							&& footerView != null) {
						listView.removeFooterView(footerView);

					}
					if ((channels.size() > 0)) {
						resultText.setVisibility(View.GONE);
					} else
						resultText.setVisibility(View.VISIBLE);
				} else {
					listView.setAdapter(videoAdapter);
					videoAdapter.setVideos(videos);
					if ((videos.size() <= 0 || videos.size() < 20)
							&& footerView != null) {
						listView.removeFooterView(footerView);

					}
					if ((videos.size() > 0)) {
						resultText.setVisibility(View.GONE);
					} else
						resultText.setVisibility(View.VISIBLE);
				}
				// Paging is allowed only after the first page has been shown.
				loaded = true;
				loadingView.setVisibility(View.GONE);
			}
		};
		loadTask.start();
	}

	private void updateSearchType() {
		// Only the three known buttons change the type. Any other id, such as -1 when nothing is
		// checked, keeps the previous searchType.
		checkedId = segmentedGroup.getCheckedRadioButtonId();
		switch (checkedId) {
		case R.id.button_playlists:
			searchType = YouTubeClient.SearchType.Playlists;
			break;
		case R.id.button_channels:
			searchType = YouTubeClient.SearchType.Channels;
			break;
		case R.id.button_relevance:
			searchType = YouTubeClient.SearchType.Relevance;
			break;
		}
	}

	private void hideKeyboard() {
		try {
			// getCurrentFocus can return null when no view has focus. The resulting exception is
			// swallowed so that hiding the keyboard never stops a search or a page load.
			if (inputManager.isActive()) {
				inputManager.hideSoftInputFromWindow(activity.getCurrentFocus()
						.getWindowToken(), 0);
				return;
			}
		} catch (Exception e) {
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_search;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Re-runs the stored query only when a different segment was picked and a query exists.
		// search then updates checkedId through updateSearchType.
		if (this.checkedId != checkedId && !TextUtils.isEmpty(this.query)) {

			search(this.query);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int count = this.listView.getFooterViewsCount();
		// Taps on the footer row fall outside this range and are ignored.
		if (position < (parent.getCount() - count)) {
			updateSearchType();
			if (searchType == YouTubeClient.SearchType.Playlists) {

				StreamInfo playlist = (StreamInfo) parent
						.getItemAtPosition(position);
				if (playlist != null) {
					// A second detail fragment is not pushed while one is still showing.
					if (playlistFragment != null
							&& playlistFragment.isVisible())
						return;
					playlistFragment = new PlaylistDetailFragment2(playlist);
					fragmentStack.addFragment(playlistFragment, true);
					((MainActivity) getActivity()).setVisibleMenuItems();
					((MainActivity) getActivity()).lockDrawer();
					((MainActivity) activity).setSuppressTitle(true);
					((MainActivity) activity).setTitle("Playlist '"
							+ playlist.getTitle() + "'");
				}
			} else if (searchType == YouTubeClient.SearchType.Channels) {
				DataBundle channel = (DataBundle) parent
						.getItemAtPosition(position);
				if (channel != null) {
					if (channelFragment != null && channelFragment.isVisible())
						return;
					channelFragment = new PlaylistDetailFragment(channel);
					fragmentStack.addFragment(channelFragment, true);
					((MainActivity) getActivity()).setVisibleMenuItems();
					((MainActivity) getActivity()).lockDrawer();
					((MainActivity) activity).setSuppressTitle(true);
					((MainActivity) activity).setTitle("Channel '"
							+ channel.getTitle() + "'");
				}
			} else {
				ArrayList<VideoObject> list = new ArrayList<VideoObject>();
				// The footer is left out as in the check above. Because the footer follows all the
				// data rows, position is also the tapped video's index in this list.
				for (int i = 0; i < (parent.getCount() - count); i++) {
					list.add((VideoObject) parent.getItemAtPosition(i));
				}

				Intent intent = new Intent("edmodo.music.list.video");
				intent.putParcelableArrayListExtra("list", list);
				intent.putExtra("pos", position);
				activity.sendBroadcast(intent);
				((MainActivity) activity).enterFullScreen();
			}
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Footer rows count toward totalItemCount, so this becomes true once the footer is in
		// view.
		atEnd = firstVisibleItem + visibleItemCount == totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Paging starts only after the first page has been shown, with scrolling stopped at the
		// end of the list.
		if (loaded && scrollState == SCROLL_STATE_IDLE && atEnd) {
			loadMore();
		}
	}

	private void loadMore() {
		hideKeyboard();
		if (loadTask != null) {
			loadTask.cancel();
		}
		// Without a query there is nothing to page through.
		if (TextUtils.isEmpty(query))
			return;
		// The type is read again, so the page requested matches the segment checked now.
		updateSearchType();
		loadTask = new BackgroundTask(activity) {

			// Each task keeps its page in its own fields, and onPostExecute appends only what this
			// fetch returned.
			List<StreamInfo> newPlaylists = null;
			List<VideoObject> newVideos = null;
			List<DataBundle> newChannels = null;

			@Override
			protected void doInBackground() {
				if (searchType == YouTubeClient.SearchType.Playlists) {
					newPlaylists = youtubeClient.nextPlaylistPage();
				} else if (searchType == YouTubeClient.SearchType.Channels) {
					newChannels = youtubeClient.nextChannelPage();
				} else {
					newVideos = youtubeClient.nextVideoPage();
				}
			}

			@Override
			protected void onPostExecute() {

				if (searchType == YouTubeClient.SearchType.Playlists) {
					playlistAdapter.addItems(newPlaylists);
					// A page shorter than 20 removes the footer. For example, 12 more playlists
					// end the paging.
					if ((newPlaylists.size() <= 0 || newPlaylists.size() < 20)
							&& footerView != null) {
						listView.removeFooterView(footerView);
					}
				} else if (searchType == YouTubeClient.SearchType.Channels) {
					channelAdapter.addChannels(newChannels);
					if ((newChannels.size() <= 0 || newChannels.size() < 20)
							&& footerView != null) {
						listView.removeFooterView(footerView);
					}
				} else {
					// The new page is appended, as for playlists and channels.
					videoAdapter.addVideos(newVideos);
					if ((newVideos.size() <= 0 || newVideos.size() < 20)
							&& footerView != null) {
						listView.removeFooterView(footerView);
					}
				}
			}
		};
		loadTask.start();
	}

	public boolean handleBack() {
		// When a playlist or channel detail fragment is visible, the search title, menu items and
		// title handling are restored before the detail fragment is popped.
		if ((playlistFragment != null && playlistFragment.isVisible())
				|| (channelFragment != null && channelFragment.isVisible())) {
			((MainActivity) activity).setTitle("Search '" + query + "'");
			((MainActivity) activity).setVisibleMenuItems(
					R.id.actionSearch, R.id.actionSetting);
			((MainActivity) activity).setSuppressTitle(false);
			fragmentStack.popBackStack();
			// Returns false after popping a detail fragment, and true when neither detail fragment
			// is visible.
			return false;
		}
		return true;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration made in initViews.
		activity.unregisterReceiver(videoNotifyReceiver);
	}

}
