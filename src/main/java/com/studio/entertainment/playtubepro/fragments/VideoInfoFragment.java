/*
 * Shows details of one video above a paged list of its comments, and lets the user subscribe to or
 * unsubscribe from its channel. setVideo binds the fields the object already holds, then
 * refreshInfo fetches stats and subscription state and loadComments fetches the first comment
 * page, each on a BackgroundTask that is cancelled when a newer one of its kind starts. Scrolling
 * to the end while idle fetches further pages, and a footer row stays in the list only while the
 * last page was full. The subscribing flag keeps subscription requests one at a time, and sign-in
 * and logout broadcasts resume or refresh them.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.AppUtils;
import com.studio.entertainment.playtubepro.adapter.BackgroundTask;
import com.studio.entertainment.playtubepro.adapter.CommentAdapter;
import com.studio.entertainment.playtubepro.adapter.Preferences;
import com.studio.entertainment.playtubepro.adapter.YouTubeClient;
import com.studio.entertainment.playtubepro.database.YoutubeComment;
import com.studio.entertainment.playtubepro.image.ImageLoader;

import java.util.ArrayList;

public class VideoInfoFragment extends BaseFragment implements View.OnClickListener, AbsListView.OnScrollListener {
	/**
	 * Video whose comments are loaded; set by loadComments, apart from videoObject, which feeds
	 * the header.
	 */
	private VideoObject selectedVideo;
	private View loadingView;

	private ImageLoader imageLoader;

	private TextView titleText;
	private TextView descriptionText;
	private TextView channelText;
	private TextView subscriberCountText;
	private TextView viewCountText;
	private TextView likeCountText;

	private TextView dislikeCountText;
	LinearLayout secondLayout;


	private TextView subscribeText;
	private ImageView channelImage;
	private ImageView expandArrow;
	private ImageView subscribeButton;
	ProgressBar progressBar;
	LinearLayout subscribeLayout;

	private ListView listView;
	private ArrayList<YoutubeComment> comments;

	/**
	 * Read once in initViews and never updated; the login broadcast refreshes only if it was false
	 * then.
	 */
	private boolean loggedIn;
	/**
	 * False until initViews has found every view; bindInfo and loadComments return early while it
	 * is false.
	 */
	private boolean viewReady;
	/**
	 * True once a comment page has been shown; cleared while a further page loads so scrolling
	 * cannot start a second request.
	 */
	private boolean canLoadMore = false;
	/**
	 * Set by onScroll when the last row, counting header and footer, is visible.
	 */
	private boolean scrolledToEnd = false;
	private boolean descriptionExpanded = false;
	/**
	 * Keeps the footer from being added twice or removed when absent.
	 */
	private boolean footerAdded = false;

	private BackgroundTask commentTask;
	private BackgroundTask infoTask;

	AccountPrefs accountHelper;
	private YouTubeManager subscriptionService;
	private YouTubeClient videoService;

	private CommentAdapter adapter;
	private VideoObject videoObject;

	/**
	 * True from a subscribe tap until the request finishes, the dialog's No is chosen or sign-in
	 * is cancelled; repeated taps are ignored meanwhile.
	 */
	private boolean subscribing = false;
	/**
	 * Last known subscription state, written by refreshInfo's background work and by
	 * updateSubscribeButton.
	 */
	private boolean subscribed = false;
	View footerView;
	View headerView;

	@Override
	protected int getLayoutId() {
		return R.layout.layout__comment;
	}

	@Override
	protected void initViews(View rootView) {

		// Kept if already present, so a view rebuild of the retained fragment reuses it while the
		// other helpers are recreated.
		if (subscriptionService == null) {
			subscriptionService = new YouTubeManager(activity);
		}
		accountHelper = new AccountPrefs(activity);
		loggedIn = accountHelper.isConnected();
		videoService = new YouTubeClient(activity);
		imageLoader = new ImageLoader(activity);

		loadingView = rootView.findViewById(R.id.layoutLoading);
		listView = (ListView) rootView.findViewById(R.id.listView);
		// Inflated on its own and added as a list header, so it scrolls together with the
		// comments.
		headerView = LayoutInflater.from(activity).inflate(R.layout.layout_info, null);
		loadingView.setVisibility(View.VISIBLE);

		titleText = (TextView) headerView.findViewById(R.id.tvTitle);
		viewCountText = (TextView) headerView.findViewById(R.id.tvViewCount);
		likeCountText = (TextView) headerView.findViewById(R.id.tvLikeCount);
		dislikeCountText = (TextView) headerView.findViewById(R.id.tvDislikeCount);
		descriptionText = (TextView) headerView.findViewById(R.id.tvDescription);

		descriptionText.setEllipsize(TextUtils.TruncateAt.END);

		channelText = (TextView) headerView.findViewById(R.id.tvChannel);
		subscriberCountText = (TextView) headerView.findViewById(R.id.tvChanelSubscribed);
		subscribeText = (TextView) headerView.findViewById(R.id.tvSubscribe);
		channelImage = (ImageView) headerView.findViewById(R.id.imageChannel);
		expandArrow = (ImageView) headerView.findViewById(R.id.imageArrow);

		expandArrow.setOnClickListener(this);

		subscribeLayout = (LinearLayout) headerView.findViewById(R.id.layout_subscribe);
		subscribeLayout.setOnClickListener(this);
		subscribeButton = (ImageView) headerView.findViewById(R.id.btSubscribe);
		progressBar = (ProgressBar) headerView.findViewById(R.id.progressBar);
		progressBar.setVisibility(View.GONE);
		secondLayout = (LinearLayout) rootView.findViewById(R.id.second_layout);

		listView.addHeaderView(headerView);

		addFooter();
		listView.setOnScrollListener(this);

		adapter = new CommentAdapter(activity);
		listView.setAdapter(adapter);
		loadComments(selectedVideo);
		registerReceivers();

		// bindInfo needs this flag, so a videoObject set before the views existed is shown only
		// from here.
		viewReady = true;
		bindInfo();
	}

	private void addFooter() {
		if (!footerAdded) {
			footerView = LayoutInflater.from(activity).inflate(R.layout.layout_footer, null);

			listView.addFooterView(footerView);
			footerAdded = true;
		}
	}

	private void removeFooter() {
		if (footerAdded) {
			listView.removeFooterView(footerView);
			footerAdded = false;
		}
	}

	/**
	 * Shows the fields the new video already has at once, then fetches stats, subscription state
	 * and comments in the background.
	 */
	public void setVideo(VideoObject videoObject) {
		this.videoObject = videoObject;
		bindInfo();
		refreshInfo();
		loadComments(videoObject);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// unregisterReceiver throws when the receiver was never registered, for example if
		// initViews never ran, so the error is only logged.
		try {
			activity.unregisterReceiver(receiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void refreshInfo() {

		// Cancels any earlier info request before starting one for the current videoObject.
		if (infoTask != null) {
			infoTask.cancel();
		}
		loadingView.setVisibility(View.VISIBLE);
		infoTask = new BackgroundTask(activity) {

			@Override
			protected void doInBackground() {
				// Replaces videoObject with the filled object, so bindInfo afterwards shows the
				// fetched counts.
				videoObject = videoService.fillVideoStats(videoObject);
				subscribed = subscriptionService.isSubscribed(videoObject);
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();
				bindInfo();
				updateSubscribeButton(subscribed);
			}

		};
		infoTask.start();
	}

	/**
	 * Returns until views exist and a video is set; each bind collapses the description back to
	 * five lines.
	 */
	private void bindInfo() {
		if (!viewReady || videoObject == null) {
			return;
		}
		loadingView.setVisibility(View.GONE);
		titleText.setText(videoObject.getTitle());
		viewCountText.setText("Views " + AppUtils.formatCount(videoObject.getViewCount()));
		likeCountText.setText(AppUtils.formatCount(videoObject.getLikeCount()));
		dislikeCountText.setText(AppUtils.formatCount(videoObject.getDislikeCount()));
		descriptionText.setText(videoObject.getDescription());
		channelText.setText(videoObject.getChannelTitle());
		subscriberCountText.setText(AppUtils.formatCount(videoObject.getSubscriberCount()) + " subscribers");
		imageLoader.displayImage(videoObject.getChannelThumbnailUrl(), channelImage);

		descriptionText.setMaxLines(5);

	}

	/**
	 * Records the video even before views are ready, and re-adds the footer first so every video
	 * starts with it.
	 */
	public void loadComments(VideoObject video) {
		selectedVideo = video;
		addFooter();
		if (!viewReady || selectedVideo == null) {
			return;
		}
		// Scrolls back to the top so the new video's header is shown.
		listView.setSelection(0);
		loadingView.setVisibility(View.VISIBLE);
		if (commentTask != null) {
			commentTask.cancel();
		}
		commentTask = new BackgroundTask(activity) {

			@Override
			protected void doInBackground() {
				// Writes the fragment's comments field, which onPostExecute hands to the adapter.
				comments = videoService.loadComments(video.getVideoId(), Preferences.getApiKey(activity));
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();
				loadingView.setVisibility(View.GONE);
				adapter.setComments(comments);
				// From here on an idle scroll to the end may request further pages.
				canLoadMore = true;
				// Keep the footer while a full page was returned
				if (comments.size() > 0 && comments.size() >= videoService.MAX_RESULT) {
					return;
				}
				else if (footerView != null) {
					// A page of 0 comments, or of fewer than MAX_RESULT, means no further pages,
					// so the footer is dropped.
					removeFooter();
				}
			}

		};
		commentTask.start();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Example: first visible row 10 with 5 rows visible out of 15 gives 10 + 5 == 15, so the
		// end is reached.
		if (firstVisibleItem + visibleItemCount == totalItemCount) {
			scrolledToEnd = true;
		}
		else {
			scrolledToEnd = false;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Needs all three: a page already shown, scrolling stopped, and the last row visible.
		if (canLoadMore && scrollState == SCROLL_STATE_IDLE && scrolledToEnd) {
			loadMoreComments();
		}
	}

	/**
	 * Appends the next page from nextComments, which takes no video id; the task's own comments
	 * field shadows the fragment's, so the first page's list is left as it was.
	 */
	private void loadMoreComments() {

		if (commentTask != null) {
			commentTask.cancel();
		}
		// Cleared first so another idle scroll at the end cannot start a second request before
		// this one finishes.
		canLoadMore = false;
		commentTask = new BackgroundTask(activity) {

			ArrayList<YoutubeComment> comments = null;

			@Override
			protected void doInBackground() {
				comments = videoService.nextComments();
			}

			@Override
			protected void onPostExecute() {
				adapter.addComments(comments);
				canLoadMore = true;
				// Same footer rule as for the first page.
				if (comments.size() > 0 && comments.size() >= videoService.MAX_RESULT) {
					return;
				}
				else if (footerView != null) {
					removeFooter();
				}
			}

		};
		commentTask.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_subscribe:

			// A tap while a request or sign-in is pending does nothing.
			if (!subscribing) {
				subscribing = true;
				if (accountHelper.isConnected()) {
					toggleSubscription();
				}
				else {
					// subscribing stays true, so the login success broadcast later runs
					// toggleSubscription, while the cancel broadcast clears it.
					activity.sendBroadcast(new Intent(".signin.account"));

				}
			}

			break;
		case R.id.imageArrow:
			// Switches between 5 and 150 description lines and swaps the arrow icon to match.
			if (descriptionExpanded) {
				descriptionText.setMaxLines(5);
				expandArrow.setBackgroundResource(R.drawable.arrow_down);
				descriptionExpanded = false;
			}
			else {
				descriptionText.setMaxLines(150);
				expandArrow.setBackgroundResource(R.drawable.arrow_up);
				descriptionExpanded = true;
			}
			break;
		default:
			break;
		}

	}

	/** Toggles subscription button state. */
	private void toggleSubscription() {
		// Chooses by the last known state; unsubscribing asks for confirmation first.
		if (!subscribed) {
			subscribe(videoObject);
		}
		else {
			confirmUnsubscribe(videoObject);
		}
	}

	/** Updates subscription state. */
	private void updateSubscribeButton(boolean subscribed) {
		this.subscribed = subscribed;

		if (subscribed) {
			subscribeButton.setBackgroundResource(R.drawable.ic_subscribed);
			subscribeText.setText("Subscribed");
		}
		else {
			subscribeButton.setBackgroundResource(R.drawable.ic_subscribe);
			subscribeText.setText("Subscribe");
		}
	}

	/** Subscribes to given video's channel. */
	private void subscribe(final VideoObject video) {
		progressBar.setVisibility(View.VISIBLE);
		new BackgroundTask(activity) {
			boolean success = false;

			@Override
			protected void doInBackground() {
				success = subscriptionService.subscribeToChannel(video);
				try {
					// Waits one second after the request before onPostExecute shows the result.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();
				progressBar.setVisibility(View.GONE);
				if (success) {
					showToast(activity, "Subscribed " + video.getChannelTitle());
					updateSubscribeButton(success);
				}
				else {
					showToast(activity, "Subscribe failed");
				}
				// Cleared on success and on failure so the button accepts taps again.
				subscribing = false;
			}
		}.start();
	}

	/** Confirms the subscription cancellation. */
	public void confirmUnsubscribe(VideoObject video) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so a button must be chosen; No clears subscribing, while Yes leaves it
		// set until unsubscribe finishes.
		builder.setMessage("You want Unsubscribe this channel " + video.getChannelTitle() + "?").setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.yes), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						unsubscribe(video);

					}
				}).setNegativeButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						subscribing = false;
						dialog.cancel();
					}
				});

		builder.create().show();
	}

	/** Unsubscribe the channel. */
	private void unsubscribe(final VideoObject video) {

		progressBar.setVisibility(View.VISIBLE);
		new BackgroundTask(activity) {
			boolean success = false;

			@Override
			protected void doInBackground() {
				// Unsubscribes by the subscription id carried on the video object.
				success = subscriptionService.unsubscribe(video.getSubscriptionId());

			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();
				progressBar.setVisibility(View.GONE);

				if (success) {
					showToast(activity, "Unsubscribe " + video.getChannelTitle());
					// success is true here, so this passes false and the button goes back to
					// Subscribe.
					updateSubscribeButton(!success);
				}
				else {
					showToast(activity, "Fail. Please try again!");
				}
				subscribing = false;
			}
		}.start();
	}

	/** Shows a message when called. */
	public void showToast(Context ctx, String text) {
		Toast toast = Toast.makeText(ctx, text, Toast.LENGTH_SHORT);
		toast.show();
	}

	private void registerReceivers() {
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		filter.addAction(".reload.subscription.account");
		filter.addAction(".reload.info.root");
		filter.addAction(AuthConfig.loginSuccessAction);
		filter.addAction(".canceel.signin.account");
		filter.addAction(".logout.account");
		// Removed in onDestroy.
		getActivity().registerReceiver(receiver, filter);
	}

	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (action.equals(".reload.subscription.account")) {
				refreshInfo();

			}
			else if (action.equals(".reload.info.root")) {
				subscribing = false;
				// Replaces the shown video with the one carried in the broadcast before
				// refreshing.
				videoObject = intent.getParcelableExtra("videoObject");
				refreshInfo();
			}

			else if (action.equals(".logout.account") && videoObject != null) {

				// Clears the subscription id held on the video, then fetches its state again.
				videoObject.setSubscriptionId("");
				refreshInfo();

			}
			else if (action.equals(".canceel.signin.account")) {
				subscribing = false;

			}
			else if (action.equals(AuthConfig.loginSuccessAction)) {

				// Resumes a subscribe tap that was waiting for sign-in.
				if (subscribing) {
					toggleSubscription();
				}
				if (!loggedIn) {
					refreshInfo();
				}

			}
		}
	};
}
