/*
 * Wraps the YouTube Data API for the signed-in account. It lists the uploads, favorites, watch
 * history, likes, watch later, own playlists, subscriptions and home activity feed in pages of 25,
 * and creates, edits and deletes playlists, playlist items and subscriptions. Every first-page
 * load method rebuilds the client from the stored access token, builds a list request and keeps it
 * in a field together with the next page token and total count; the matching loadNext method
 * resends that stored request with the saved token. The page token, total count and last page size
 * are shared by all list types, so a loadNext call only continues correctly when its own
 * first-page load was the last load made. Playlist and playlist item edits run in BackgroundTask
 * subclasses and report through toasts or reload broadcasts, while the subscription methods call
 * the API directly and return a boolean. Exceptions inside the try blocks are printed and become
 * empty or partial lists, or false, instead of being thrown.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.api.client.auth.oauth2.BearerToken;
import com.google.api.client.auth.oauth2.Credential;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.json.GoogleJsonResponseException;
import com.google.api.client.http.HttpTransport;
import com.google.api.client.json.JsonFactory;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.youtube.YouTube;
import com.google.api.services.youtube.model.ActivityListResponse;
import com.google.api.services.youtube.model.Channel;
import com.google.api.services.youtube.model.Playlist;
import com.google.api.services.youtube.model.PlaylistItem;
import com.google.api.services.youtube.model.PlaylistItemListResponse;
import com.google.api.services.youtube.model.PlaylistItemSnippet;
import com.google.api.services.youtube.model.PlaylistListResponse;
import com.google.api.services.youtube.model.PlaylistSnippet;
import com.google.api.services.youtube.model.PlaylistStatus;
import com.google.api.services.youtube.model.ResourceId;
import com.google.api.services.youtube.model.Subscription;
import com.google.api.services.youtube.model.SubscriptionListResponse;
import com.google.api.services.youtube.model.SubscriptionSnippet;
import com.google.api.services.youtube.model.Video;
import com.google.api.services.youtube.model.VideoListResponse;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.AppUtils;
import com.studio.entertainment.playtubepro.adapter.BackgroundTask;
import com.studio.entertainment.playtubepro.adapter.YouTubeClient;
import com.studio.entertainment.playtubepro.database.DataBundle;
import com.studio.entertainment.playtubepro.database.StreamInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class YouTubeManager {

	/**
	 * Shared by every client that refreshYouTube builds, so rebuilding the client reuses this
	 * transport and JSON factory instead of creating new ones.
	 */
	final HttpTransport httpTransport = AndroidHttp.newCompatibleTransport();
	final JsonFactory jsonFactory = new GsonFactory();

	/**
	 * Token for the page after the one last received, written by every load and loadNext method of
	 * every list type and sent back by the loadNext methods. It is stored exactly as the API
	 * returns it, including null when there is no further page.
	 */
	private String nextPageToken = "";
	/**
	 * Total count reported by the first page of whichever list was loaded last; the loadNext
	 * methods leave it unchanged.
	 */
	private int totalResults = 0;
	/**
	 * Number of raw items in the last page received, counted before any filtering, so it can be
	 * larger than the list that was returned.
	 */
	public int lastPageSize = 0;

	private Activity activity;
	AccountPrefs account;
	/**
	 * Null until refreshYouTube runs while the account is connected. Calls on it inside the try
	 * blocks below then throw NullPointerException, which their catch blocks turn into an empty
	 * result or false.
	 */
	private YouTube youtube;
	/**
	 * Built by the first-page load of uploads, favorites, watch history, likes or watch later and
	 * resent by the matching loadNext method, so a next-page call must follow a first-page call.
	 * Before any such call it is null, and setPageToken throws outside any try block.
	 */
	private YouTube.PlaylistItems.List playlistItemsRequest;
	/**
	 * Each of these request fields holds the request built by the last first-page call of its list
	 * type, so the loadNext method can resend it with only the page token changed.
	 */
	private YouTube.Playlists.List playlistsRequest;
	private YouTube.Subscriptions.List subscriptionsRequest;
	private YouTube.Activities.List activitiesRequest;

	public int getTotalResults() {
		return totalResults;
	}

	public int getLastPageSize() {
		return lastPageSize;
	}

	public void setLastPageSize(int lastPageSize) {
		this.lastPageSize = lastPageSize;
	}

	/**
	 * The client is built here only if the account is already connected; otherwise youtube stays
	 * null until a later refreshYouTube finds a connection.
	 */
	public YouTubeManager(Activity activity) {
		this.activity = activity;
		account = new AccountPrefs(this.activity);
		refreshYouTube();
	}

	/**
	 * Builds a new client on each call so it carries the access token stored at that moment, sent
	 * as a bearer Authorization header. When the account is not connected, the previous client, or
	 * null, is kept unchanged.
	 */
	public void refreshYouTube() {
		if (account.isConnected()) {
			Credential credential = new Credential(BearerToken.authorizationHeaderAccessMethod()).setAccessToken(account.getAccessToken());
			youtube = new YouTube.Builder(httpTransport, jsonFactory, credential).setApplicationName("VideoTube")
					.setRootUrl(AppUtils.serverAddress(YouTube.DEFAULT_ROOT_URL)).build();
		}
	}

	/**
	 * Resolves the signed-in user's channel, takes its uploads playlist id and fetches the first
	 * 25 items of that playlist. The status part is requested only here, because the privacy
	 * filter below needs it.
	 */
	public ArrayList<VideoObject> loadUploads() {
		refreshYouTube();
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();

		try {
			// setMine(true) limits the result to the authorized account's channel, so get(0) picks
			// that channel. An empty or missing item list throws here, and the catch returns the
			// still empty list.
			List<Channel> channelList = youtube.channels().list("contentDetails").setMine(true).execute().getItems();
			Channel channel = channelList.get(0);
			String uploadId = channel.getContentDetails().getRelatedPlaylists().getUploads();

			playlistItemsRequest = youtube.playlistItems()
					.list("id,contentDetails,status")
					.setPlaylistId(uploadId)
					.setMaxResults(25L);

			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			// Both values are saved for loadNextUploads. The total is taken as reported, before
			// the public filter below.
			nextPageToken = playlistItemResult.getNextPageToken();
			totalResults = playlistItemResult.getPageInfo().getTotalResults();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {

				String privacy = playlistItem.getStatus().getPrivacyStatus();
				// Only public uploads are kept. With 25 items fetched and 3 of them private, the
				// list holds 22 while the last page size is still 25.
				if ("public".equals(privacy)) {
					VideoObject item = new VideoObject();
					item.setVideoId(playlistItem.getContentDetails().getVideoId());
					item.setPlaylistItemId(playlistItem.getId());
					list.add(item);
				}
			}
			// Only ids are set in the loop. The remaining fields are left to
			// YouTubeClient.fillVideoDetails, and the list it returns replaces this one.
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Resends the request built by the last loadUploads with the saved page token and applies the
	 * same public-only filter. It does not call refreshYouTube and does not touch totalResults.
	 */
	public ArrayList<VideoObject> loadNextUploads() {
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();
		playlistItemsRequest.setPageToken(nextPageToken);

		try {
			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			nextPageToken = playlistItemResult.getNextPageToken();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {

				String privacy = playlistItem.getStatus().getPrivacyStatus();
				if ("public".equals(privacy)) {
					VideoObject item = new VideoObject();
					item.setVideoId(playlistItem.getContentDetails().getVideoId());
					item.setPlaylistItemId(playlistItem.getId());
					list.add(item);
				}
			}
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same flow as loadUploads, but for the channel's favorites playlist, without the status part
	 * and without a filter, so every item of the page is kept.
	 */
	public ArrayList<VideoObject> loadFavorites() {
		refreshYouTube();
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();

		try {
			List<Channel> channelList = youtube.channels().list("contentDetails").setMine(true).execute().getItems();
			Channel channel = channelList.get(0);
			String favoritesId = channel.getContentDetails().getRelatedPlaylists().getFavorites();

			playlistItemsRequest = youtube.playlistItems()
					.list("id,contentDetails")
					.setPlaylistId(favoritesId)
					.setMaxResults(25L);

			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			nextPageToken = playlistItemResult.getNextPageToken();
			totalResults = playlistItemResult.getPageInfo().getTotalResults();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {
				VideoObject item = new VideoObject();
				item.setVideoId(playlistItem.getContentDetails().getVideoId());
				item.setPlaylistItemId(playlistItem.getId());
				list.add(item);
			}
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Continues whichever list playlistItemsRequest last held. If loadUploads or another
	 * first-page call ran after loadFavorites, this call pages that other list instead.
	 */
	public ArrayList<VideoObject> loadNextFavorites() {
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();
		playlistItemsRequest.setPageToken(nextPageToken);

		try {
			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			nextPageToken = playlistItemResult.getNextPageToken();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {
				VideoObject item = new VideoObject();
				item.setVideoId(playlistItem.getContentDetails().getVideoId());
				item.setPlaylistItemId(playlistItem.getId());
				list.add(item);
			}
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same flow as loadFavorites, applied to the watch history playlist id of the user's channel.
	 */
	public ArrayList<VideoObject> loadWatchHistory() {
		refreshYouTube();
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();

		try {
			List<Channel> channelList = youtube.channels().list("contentDetails").setMine(true).execute().getItems();
			Channel channel = channelList.get(0);
			String uploadId = channel.getContentDetails().getRelatedPlaylists().getWatchHistory();

			playlistItemsRequest = youtube.playlistItems()
					.list("id,contentDetails")
					.setPlaylistId(uploadId)
					.setMaxResults(25L);

			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			nextPageToken = playlistItemResult.getNextPageToken();
			totalResults = playlistItemResult.getPageInfo().getTotalResults();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {
				VideoObject item = new VideoObject();
				item.setVideoId(playlistItem.getContentDetails().getVideoId());
				item.setPlaylistItemId(playlistItem.getId());
				list.add(item);
			}
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Unlike the other next-page methods, this one calls refreshYouTube first. The resent request
	 * still belongs to the client that built it in loadWatchHistory, so the refreshed client is
	 * not used for this call.
	 */
	public ArrayList<VideoObject> loadNextWatchHistory() {
		refreshYouTube();
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();
		playlistItemsRequest.setPageToken(nextPageToken);

		try {
			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			nextPageToken = playlistItemResult.getNextPageToken();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {
				VideoObject item = new VideoObject();
				item.setVideoId(playlistItem.getContentDetails().getVideoId());
				item.setPlaylistItemId(playlistItem.getId());
				list.add(item);
			}
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same flow as loadFavorites, applied to the likes playlist id of the user's channel.
	 */
	public ArrayList<VideoObject> loadLikes() {
		refreshYouTube();
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();

		try {
			List<Channel> channelList = youtube.channels().list("contentDetails").setMine(true).execute().getItems();
			Channel channel = channelList.get(0);
			String uploadId = channel.getContentDetails().getRelatedPlaylists().getLikes();

			playlistItemsRequest = youtube.playlistItems()
					.list("id,contentDetails")
					.setPlaylistId(uploadId)
					.setMaxResults(25L);

			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			nextPageToken = playlistItemResult.getNextPageToken();
			totalResults = playlistItemResult.getPageInfo().getTotalResults();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {
				VideoObject item = new VideoObject();
				item.setVideoId(playlistItem.getContentDetails().getVideoId());
				item.setPlaylistItemId(playlistItem.getId());
				list.add(item);
			}
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Pages the likes list under the same shared-request rule as loadNextFavorites: it continues
	 * whatever playlistItemsRequest holds now.
	 */
	public ArrayList<VideoObject> loadNextLikes() {
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();
		playlistItemsRequest.setPageToken(nextPageToken);

		try {
			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			nextPageToken = playlistItemResult.getNextPageToken();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {
				VideoObject item = new VideoObject();
				item.setVideoId(playlistItem.getContentDetails().getVideoId());
				item.setPlaylistItemId(playlistItem.getId());
				list.add(item);
			}
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Same flow as loadFavorites, applied to the watch later playlist id of the user's channel.
	 */
	public ArrayList<VideoObject> loadWatchLater() {
		refreshYouTube();
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();

		try {
			List<Channel> channelList = youtube.channels().list("contentDetails").setMine(true).execute().getItems();
			Channel channel = channelList.get(0);
			String uploadId = channel.getContentDetails().getRelatedPlaylists().getWatchLater();

			playlistItemsRequest = youtube.playlistItems()
					.list("id,contentDetails")
					.setPlaylistId(uploadId)
					.setMaxResults(25L);

			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			nextPageToken = playlistItemResult.getNextPageToken();
			totalResults = playlistItemResult.getPageInfo().getTotalResults();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {
				VideoObject item = new VideoObject();
				item.setVideoId(playlistItem.getContentDetails().getVideoId());
				item.setPlaylistItemId(playlistItem.getId());
				list.add(item);
			}
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Resends the shared playlist item request and page token. It keeps every item, and
	 * lastPageSize equals the raw page size.
	 */
	public ArrayList<VideoObject> loadNextWatchLater() {
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();
		playlistItemsRequest.setPageToken(nextPageToken);

		try {
			PlaylistItemListResponse playlistItemResult = playlistItemsRequest.execute();
			nextPageToken = playlistItemResult.getNextPageToken();

			for (PlaylistItem playlistItem : playlistItemResult.getItems()) {
				VideoObject item = new VideoObject();
				item.setVideoId(playlistItem.getContentDetails().getVideoId());
				item.setPlaylistItemId(playlistItem.getId());
				list.add(item);
			}
			list = YouTubeClient.fillVideoDetails(list);
			setLastPageSize(playlistItemResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Lists the authorized user's own playlists, 25 per page. Each playlist is mapped to a
	 * StreamInfo with its id, title, medium thumbnail, channel title, publish time, item count and
	 * privacy flag, and the list is then handed to YouTubeClient.fillPlaylistDetails.
	 */
	public ArrayList<StreamInfo> loadPlaylists() {
		refreshYouTube();
		ArrayList<StreamInfo> list = new ArrayList<StreamInfo>();
		try {
			playlistsRequest = youtube.playlists().list("id,snippet,status,contentDetails")
					.setMaxResults(25L).setMine(true);

			PlaylistListResponse playlistResult = playlistsRequest.execute();
			nextPageToken = playlistResult.getNextPageToken();
			totalResults = playlistResult.getPageInfo().getTotalResults();

			List<Playlist> playlists = playlistResult.getItems();
			// A response with no items returns an empty list before the last page size is
			// updated.
			if (playlists == null) {
				return list;
			}
			for (Playlist playlist : playlists) {
				String playlistId = playlist.getId();
				String title = playlist.getSnippet().getTitle();
				// The thumbnail, title and publish date are read outside inner try blocks. A
				// playlist missing one of them throws to the outer catch, and the method returns
				// the items built so far, without the detail fill or a last page size update.
				String thumbnail = playlist.getSnippet().getThumbnails().getMedium().getUrl();

				StreamInfo item = new StreamInfo();

				item.setThumbnailUrl(thumbnail);
				item.setTitle(title);
				item.setPlaylistId(playlistId);
				item.setChannelTitle(playlist.getSnippet().getChannelTitle());
				item.setPublishedAt(playlist.getSnippet().getPublishedAt().toString());

				// Overrides the channel title set just above: an empty or null channel title is
				// replaced by the playlist's own title.
				try {
					if (!TextUtils.isEmpty(playlist.getSnippet().getChannelTitle())) {
						item.setChannelTitle(playlist.getSnippet().getChannelTitle());
					} else {
						item.setChannelTitle(playlist.getSnippet().getTitle());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The count is converted through its string form. If it is missing or above
					// Integer.MAX_VALUE, parsing throws, the count keeps StreamInfo's default, and
					// the playlist is still added.
					int length = Integer.parseInt(playlist.getContentDetails().getItemCount().toString());
					item.setItemCount(length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Only the status "private" sets the flag. "public", "unlisted" and any other
				// non-null value leave it false.
				if (playlist.getStatus().getPrivacyStatus().equals("private")) {
					item.setPrivate(true);
				} else {
					item.setPrivate(false);
				}
				list.add(item);
			}
			// The last page size is read from getItems() again, and that list is non-null because
			// of the check above.
			list = YouTubeClient.fillPlaylistDetails(list);
			setLastPageSize(playlistResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Pages the list started by loadPlaylists with the shared page token and maps items the same
	 * way. totalResults keeps the value from the first page.
	 */
	public ArrayList<StreamInfo> loadNextPlaylists() {
		ArrayList<StreamInfo> list = new ArrayList<StreamInfo>();
		try {
			playlistsRequest.setPageToken(nextPageToken);

			PlaylistListResponse playlistResult = playlistsRequest.execute();
			nextPageToken = playlistResult.getNextPageToken();

			List<Playlist> playlists = playlistResult.getItems();
			if (playlists == null) {
				return list;
			}
			for (Playlist playlist : playlists) {
				String playlistId = playlist.getId();
				String title = playlist.getSnippet().getTitle();
				String thumbnail = playlist.getSnippet().getThumbnails().getMedium().getUrl();

				StreamInfo item = new StreamInfo();

				item.setThumbnailUrl(thumbnail);
				item.setTitle(title);
				item.setPlaylistId(playlistId);
				item.setChannelTitle(playlist.getSnippet().getChannelTitle());
				item.setPublishedAt(playlist.getSnippet().getPublishedAt().toString());

				try {
					if (!TextUtils.isEmpty(playlist.getSnippet().getChannelTitle())) {
						item.setChannelTitle(playlist.getSnippet().getChannelTitle());
					} else {
						item.setChannelTitle(playlist.getSnippet().getTitle());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					int length = Integer.parseInt(playlist.getContentDetails().getItemCount().toString());
					item.setItemCount(length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (playlist.getStatus().getPrivacyStatus().equals("private")) {
					item.setPrivate(true);
				} else {
					item.setPrivate(false);
				}

				list.add(item);
			}
			list = YouTubeClient.fillPlaylistDetails(list);
			setLastPageSize(playlistResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * The title supplies both the title and the description, and isPrivate selects private
	 * status over public.
	 */
	public void createPlaylist(final StreamInfo info) {
		refreshYouTube();
		// The insert runs in doInBackground, and onPostExecute sends the reload broadcast after a
		// one second pause. A failed insert is only printed, so the broadcast is sent either way.
		new BackgroundTask(activity) {
			@Override
			protected void doInBackground() {
				try {
					PlaylistSnippet playlistSnippet = new PlaylistSnippet();
					playlistSnippet.setTitle(info.getTitle());
					playlistSnippet.setDescription(info.getTitle());

					PlaylistStatus playlistStatus = new PlaylistStatus();
					if (info.isPrivate()) {
						playlistStatus.setPrivacyStatus("private");
					} else {
						playlistStatus.setPrivacyStatus("public");
					}

					Playlist youTubePlaylist = new Playlist();
					youTubePlaylist.setSnippet(playlistSnippet);
					youTubePlaylist.setStatus(playlistStatus);

					YouTube.Playlists.Insert playlistInsertCommand = youtube.playlists().insert("snippet,status", youTubePlaylist);
					Playlist playlistInserted = playlistInsertCommand.execute();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity.sendBroadcast(new Intent(".reload.youtube.playlist"));

			}
		}.start();
	}

	/**
	 * Inserts a playlist built as in createPlaylist, then adds the video using the id the API
	 * assigned to the new playlist. addVideoToPlaylist starts a separate BackgroundTask that
	 * reports its outcome with its own toast. If the insert throws, no add is attempted, and this
	 * task still sends the reload broadcast, here without a pause.
	 */
	public void createPlaylistWithVideo(final StreamInfo info, final VideoObject object) {
		refreshYouTube();
		new BackgroundTask(activity) {
			@Override
			protected void doInBackground() {
				try {
					PlaylistSnippet playlistSnippet = new PlaylistSnippet();
					playlistSnippet.setTitle(info.getTitle());
					playlistSnippet.setDescription(info.getTitle());

					PlaylistStatus playlistStatus = new PlaylistStatus();
					if (info.isPrivate()) {
						playlistStatus.setPrivacyStatus("private");
					} else {
						playlistStatus.setPrivacyStatus("public");
					}

					Playlist youTubePlaylist = new Playlist();
					youTubePlaylist.setSnippet(playlistSnippet);
					youTubePlaylist.setStatus(playlistStatus);

					YouTube.Playlists.Insert playlistInsertCommand = youtube.playlists().insert("snippet,status", youTubePlaylist);
					Playlist playlistInserted = playlistInsertCommand.execute();

					String id = playlistInserted.getId();
					addVideoToPlaylist(id, object);

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();
				activity.sendBroadcast(new Intent(".reload.youtube.playlist"));
			}
		}.start();
	}

	/**
	 * An update with "snippet,status" replaces both parts with the values built here.
	 */
	public void updatePlaylist(final StreamInfo info) {
		refreshYouTube();
		new BackgroundTask(activity) {
			@Override
			protected void doInBackground() {
				try {
					PlaylistSnippet playlistSnippet = new PlaylistSnippet();
					playlistSnippet.setTitle(info.getTitle());
					playlistSnippet.setDescription(info.getTitle());

					PlaylistStatus playlistStatus = new PlaylistStatus();
					if (info.isPrivate()) {
						playlistStatus.setPrivacyStatus("private");
					} else {
						playlistStatus.setPrivacyStatus("public");
					}

					Playlist youTubePlaylist = new Playlist();
					// The id selects which playlist is updated. As in createPlaylist, info's title
					// is written to both the title and the description.
					youTubePlaylist.setId(info.getPlaylistId());
					youTubePlaylist.setSnippet(playlistSnippet);
					youTubePlaylist.setStatus(playlistStatus);

					YouTube.Playlists.Update playlistUpdateCommand = youtube.playlists().update("snippet,status", youTubePlaylist);
					playlistUpdateCommand.execute();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity.sendBroadcast(new Intent(".reload.youtube.playlist"));

			}
		}.start();
	}

	/**
	 * Deletes the playlist by info's playlist id. A failed delete is only printed, and the reload
	 * broadcast is still sent after the pause.
	 */
	public void deletePlaylist(final StreamInfo info) {
		refreshYouTube();
		new BackgroundTask(activity) {
			@Override
			protected void doInBackground() {
				try {
					youtube.playlists().delete(info.getPlaylistId()).execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();

				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				activity.sendBroadcast(new Intent(".reload.youtube.playlist"));

			}
		}.start();
	}

	/************************************************************
	 * playlist items
	 *******************************************************/

	public void addVideoToPlaylist(final String playlistId, final VideoObject object) {
		refreshYouTube();
		new BackgroundTask(activity) {

			// Starts as an empty PlaylistItem so onPostExecute can read getId() even when the
			// insert never ran or threw. In that case the id stays null and the failure toast is
			// shown.
			PlaylistItem returnedPlaylistItem = new PlaylistItem();
			boolean itemExists = false;

			@Override
			protected void doInBackground() {
				try {
					// A request of its own: the shared playlistItemsRequest keeps paging the list
					// shown.
					YouTube.PlaylistItems.List lookupRequest = youtube.playlistItems()
							.list("snippet")
							.setPlaylistId(playlistId)
							.setVideoId(object.getVideoId());

					PlaylistItemListResponse playlistItemResult = lookupRequest.execute();

					// A duplicate skips the insert, and only the duplicate toast follows. If the
					// lookup throws, or returns a null item list, itemExists stays false, and the
					// empty returnedPlaylistItem leads to the failure toast.
					if (playlistItemResult != null && playlistItemResult.getItems().size() > 0) {
						itemExists = true;
					} else {
						ResourceId resourceId = new ResourceId();
						resourceId.setKind("youtube#video");
						resourceId.setVideoId(object.getVideoId());

						PlaylistItemSnippet playlistItemSnippet = new PlaylistItemSnippet();
						playlistItemSnippet.setTitle(object.getTitle());
						playlistItemSnippet.setPlaylistId(playlistId);
						playlistItemSnippet.setResourceId(resourceId);

						PlaylistItem playlistItem = new PlaylistItem();
						playlistItem.setSnippet(playlistItemSnippet);

						// Success is judged only by the returned item having a non-empty id.
						YouTube.PlaylistItems.Insert playlistItemsInsertCommand = youtube.playlistItems().insert("snippet,contentDetails", playlistItem);
						returnedPlaylistItem = playlistItemsInsertCommand.execute();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();

				if (itemExists) {
					Toast.makeText(activity, "This video exitsted", Toast.LENGTH_SHORT).show();
				} else {
					if (TextUtils.isEmpty(returnedPlaylistItem.getId())) {
						Toast.makeText(activity, "Add video failed", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(activity, "Add video successed", Toast.LENGTH_SHORT).show();
					}
				}
			}

		}.start();
	}

	/**
	 * Deletes by object's playlist item id. The playlist item loaders above set that id from each
	 * item's id, while loadActivities does not set it. The account video reload broadcast follows
	 * after a one second pause.
	 */
	public void removeVideoFromPlaylist(final VideoObject object) {
		refreshYouTube();
		new BackgroundTask(activity) {
			@Override
			protected void doInBackground() {
				try {
					youtube.playlistItems().delete(object.getPlaylistItemId()).execute();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			protected void onPostExecute() {
				super.onPostExecute();
				try {
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}

				activity.sendBroadcast(new Intent(".reload.video.account"));

			}
		}.start();
	}

	/************************************************************
	 * subscription
	 *******************************************************/

	public ArrayList<DataBundle> loadSubscriptions() {
		refreshYouTube();
		ArrayList<DataBundle> list = new ArrayList<DataBundle>();
		try {
			// Lists the authorized user's subscriptions, 25 per page, and maps each one to a
			// DataBundle. Each field is set in its own try block, so a subscription missing one
			// field still appears, with only that field unset.
			subscriptionsRequest = youtube
					.subscriptions()
					.list("id,snippet,contentDetails")
					.setMaxResults(25L)
					.setMine(true);

			// The mask keeps nextPageToken and pageInfo because the paging and the total count
			// read them. Without them in the mask, those getters would return null, and the total
			// count line would throw.
			subscriptionsRequest.setFields("nextPageToken,pageInfo," + "items(id,snippet,contentDetails)");

			SubscriptionListResponse subscriptionResult = subscriptionsRequest.execute();
			nextPageToken = subscriptionResult.getNextPageToken();
			totalResults = subscriptionResult.getPageInfo().getTotalResults();

			List<Subscription> subscriptions = subscriptionResult.getItems();
			if (subscriptions == null) {
				return list;
			}
			for (Subscription subscription : subscriptions) {
				DataBundle item = new DataBundle();

				try {
					item.setSubscriptionId(subscription.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setTitle(subscription.getSnippet().getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// Uses the high-resolution thumbnail; a subscription without one is kept with
					// no thumbnail URL.
					item.setThumbnailUrl(subscription.getSnippet().getThumbnails().getHigh().getUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The subscribed channel's id is taken from the snippet's resource id.
					item.setChannelId(subscription.getSnippet().getResourceId().getChannelId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setPublishedAt(subscription.getSnippet().getPublishedAt().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setChannelTitle(subscription.getSnippet().getChannelTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}

				list.add(item);
			}
			// YouTubeClient.fillChannelDetails receives the built list, and its return value
			// replaces it before the page size is recorded.
			list = YouTubeClient.fillChannelDetails(list);
			setLastPageSize(subscriptionResult.getItems().size());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Resends subscriptionsRequest, field mask included, with the shared page token; totalResults
	 * is left as the first page set it.
	 */
	public ArrayList<DataBundle> loadNextSubscriptions() {
		ArrayList<DataBundle> list = new ArrayList<DataBundle>();
		try {
			subscriptionsRequest.setPageToken(nextPageToken);

			SubscriptionListResponse subscriptionResult = subscriptionsRequest.execute();
			nextPageToken = subscriptionResult.getNextPageToken();

			List<Subscription> subscriptions = subscriptionResult.getItems();
			if (subscriptions == null) {
				return list;
			}
			for (Subscription subscription : subscriptions) {
				DataBundle item = new DataBundle();

				try {
					item.setSubscriptionId(subscription.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setTitle(subscription.getSnippet().getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setThumbnailUrl(subscription.getSnippet().getThumbnails().getHigh().getUrl());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setChannelId(subscription.getSnippet().getResourceId().getChannelId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setPublishedAt(subscription.getSnippet().getPublishedAt().toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setChannelTitle(subscription.getSnippet().getChannelTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}

				list.add(item);
			}
			list = YouTubeClient.fillChannelDetails(list);
			setLastPageSize(subscriptionResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/************************************************************
	 * activities
	 *******************************************************/

	public ArrayList<VideoObject> loadActivities() {
		refreshYouTube();
		ArrayList<VideoObject> list = new ArrayList<VideoObject>();
		try {
			// Requests the authorized user's home feed, 25 activities per page. The mask keeps
			// only the snippet title and contentDetails, because the video data comes from a
			// second videos.list call below.
			activitiesRequest = youtube.activities().list("snippet,contentDetails");
			activitiesRequest.setHome(true);
			activitiesRequest.setMaxResults(25L);

			activitiesRequest.setFields("nextPageToken," + "pageInfo," + "items(snippet(title),contentDetails)");

			ActivityListResponse activityResult = activitiesRequest.execute();
			nextPageToken = activityResult.getNextPageToken();
			totalResults = activityResult.getPageInfo().getTotalResults();

			List<com.google.api.services.youtube.model.Activity> activities = activityResult.getItems();
			List<String> videosId = new ArrayList<String>();

			// Each activity adds exactly one entry to videosId, in feed order.
			for (com.google.api.services.youtube.model.Activity activity : activities) {
				String id = "";
				try {
					// The activity kind is found by searching the string form of contentDetails
					// for a key name, in this order: upload, recommendation, playlistItem,
					// bulletin. An activity that matches none of them, or whose getter chain
					// throws, adds an empty string. For example, an upload of A, an unmatched
					// activity and a bulletin of B give the id parameter "A,,B".
					if (activity.getContentDetails().toString().contains("upload")) {
						id = activity.getContentDetails().getUpload().getVideoId();
					} else if (activity.getContentDetails().toString().contains("recommendation")) {
						id = activity.getContentDetails().getRecommendation().getResourceId().getVideoId();
					} else if (activity.getContentDetails().toString().contains("playlistItem")) {
						id = activity.getContentDetails().getPlaylistItem().getResourceId().getVideoId();
					} else if (activity.getContentDetails().toString().contains("bulletin")) {
						id = activity.getContentDetails().getBulletin().getResourceId().getVideoId();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				videosId.add(id);
			}

			// One videos.list call resolves all ids at once. Empty or unknown ids add no video, so
			// the result can be shorter than the activity page.
			VideoListResponse response = youtube
					.videos().list("id,snippet,statistics,contentDetails,status")
					.setId(TextUtils.join(",", videosId))
					.execute();

			List<Video> videos = response.getItems();
			for (Video video : videos) {
				VideoObject item = new VideoObject();

				try {
					// Each field below is set in its own try block, so a video missing one part is
					// still added with only that field unset.
					item.setVideoId(video.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setChannelTitle(video.getSnippet().getChannelTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setTitle(video.getSnippet().getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The duration text from contentDetails is converted to an int by
					// YouTubeClient.parseDuration.
					int duration = YouTubeClient.parseDuration(video.getContentDetails().getDuration());
					item.setDuration(duration);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The view count is kept as a long, so large counts need no string parsing.
					long views = video.getStatistics().getViewCount().longValue();
					item.setViewCount(views);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// The like count goes through its string form into an int; a value above
					// Integer.MAX_VALUE throws and is skipped, just like a missing value.
					int likes = Integer.parseInt(video.getStatistics().getLikeCount().toString());
					item.setLikeCount(likes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					// A missing count leaves the default value.
					int dislikes = Integer.parseInt(video.getStatistics().getDislikeCount().toString());
					item.setDislikeCount(dislikes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String url = video.getSnippet().getThumbnails().getHigh().getUrl().toString();
					item.setThumbnailUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}

				list.add(item);
			}
			// The last page size counts activities, not the videos returned.
			setLastPageSize(activityResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/**
	 * Resends activitiesRequest with the shared page token and builds videos the same way as
	 * loadActivities. It does not refresh the client, but its videos.list call uses whatever the
	 * youtube field holds at that moment.
	 */
	public ArrayList<VideoObject> loadNextActivities() {

		ArrayList<VideoObject> list = new ArrayList<VideoObject>();
		try {
			activitiesRequest.setPageToken(nextPageToken);
			ActivityListResponse activityResult = activitiesRequest.execute();
			nextPageToken = activityResult.getNextPageToken();

			List<com.google.api.services.youtube.model.Activity> activities = activityResult.getItems();
			List<String> videosId = new ArrayList<String>();

			for (com.google.api.services.youtube.model.Activity activity : activities) {
				String id = "";
				try {
					if (activity.getContentDetails().toString().contains("upload")) {
						id = activity.getContentDetails().getUpload().getVideoId();
					} else if (activity.getContentDetails().toString().contains("recommendation")) {
						id = activity.getContentDetails().getRecommendation().getResourceId().getVideoId();
					} else if (activity.getContentDetails().toString().contains("playlistItem")) {
						id = activity.getContentDetails().getPlaylistItem().getResourceId().getVideoId();
					} else if (activity.getContentDetails().toString().contains("bulletin")) {
						id = activity.getContentDetails().getBulletin().getResourceId().getVideoId();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				videosId.add(id);
			}

			VideoListResponse response = youtube
					.videos().list("id,snippet,statistics,contentDetails,status")
					.setId(TextUtils.join(",", videosId))
					.execute();

			List<Video> videos = response.getItems();
			for (Video video : videos) {
				VideoObject item = new VideoObject();

				try {
					item.setVideoId(video.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setChannelTitle(video.getSnippet().getChannelTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					item.setTitle(video.getSnippet().getTitle());
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					int duration = YouTubeClient.parseDuration(video.getContentDetails().getDuration());
					item.setDuration(duration);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					long views = video.getStatistics().getViewCount().longValue();
					item.setViewCount(views);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					int likes = Integer.parseInt(video.getStatistics().getLikeCount().toString());
					item.setLikeCount(likes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					int dislikes = Integer.parseInt(video.getStatistics().getDislikeCount().toString());
					item.setDislikeCount(dislikes);
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					String url = video.getSnippet().getThumbnails().getHigh().getUrl().toString();
					item.setThumbnailUrl(url);
				} catch (Exception e) {
					e.printStackTrace();
				}

				list.add(item);
			}
			setLastPageSize(activityResult.getItems().size());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return list;
	}

	/*********************************************************
	 * channel
	 ************************************************************/

	public boolean subscribeToChannel(VideoObject object) {
		boolean isSubscribe = false;
		refreshYouTube();

		// Inserts a subscription to object's channel id. The result is true when the returned
		// subscription points at that same channel, and also when the API rejects the insert with
		// a message containing subscriptionDuplicate, that is, when the account is already
		// subscribed. Any other failure gives false.
		try {
			ResourceId subscriptionResourceId = new ResourceId();
			subscriptionResourceId.setChannelId(object.getChannelId());
			subscriptionResourceId.setKind("youtube#channel");
			SubscriptionSnippet subscriptionItemSnippet = new SubscriptionSnippet();
			subscriptionItemSnippet.setResourceId(subscriptionResourceId);

			Subscription subscriptionItem = new Subscription();
			subscriptionItem.setSnippet(subscriptionItemSnippet);

			YouTube.Subscriptions.Insert subscriptionInsert = youtube.subscriptions().insert("snippet,contentDetails", subscriptionItem);
			Subscription returnedSubscription = subscriptionInsert.execute();

			if (returnedSubscription != null) {
				try {
					// The new subscription's id is stored on object as a side effect, even when
					// the channel check below fails.
					object.setSubscriptionId(returnedSubscription.getId());
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (returnedSubscription.getSnippet().getResourceId().getChannelId().equals(object.getChannelId())) {
					isSubscribe = true;
				} else {
					isSubscribe = false;
				}
			} else {
				isSubscribe = false;
			}
		} catch (GoogleJsonResponseException e) {
			e.printStackTrace();
			// Appending an empty string turns a null message into "null", so the contains check
			// cannot throw.
			String message = e.getMessage() + "";
			if (message.contains("subscriptionDuplicate")) {
				isSubscribe = true;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return isSubscribe;
	}

	/**
	 * Deletes the subscription with the given id; the result is true only when the delete returns
	 * without throwing.
	 */
	public boolean unsubscribe(String subscriptionId) {
		boolean isUnsubscribe = false;
		refreshYouTube();

		try {
			youtube.subscriptions().delete(subscriptionId).execute();
			isUnsubscribe = true;
		} catch (GoogleJsonResponseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Throwable t) {
			t.printStackTrace();
		}
		return isUnsubscribe;
	}

	/**
	 * Lists the authorized user's subscriptions filtered to object's channel id, and any returned
	 * item means subscribed.
	 */
	public boolean isSubscribed(VideoObject object) {
		boolean isSubscribed = false;
		refreshYouTube();
		try {
			SubscriptionListResponse subscriptionResponse = youtube.subscriptions().list("snippet")
					.setForChannelId(object.getChannelId())
					.setMine(true)
					.execute();

			// A null item list throws into the catch and gives false. Each item's id is written to
			// object in turn, so with several items the last one's id remains.
			if (subscriptionResponse != null && subscriptionResponse.getItems().size() > 0) {
				List<Subscription> subscriptions = subscriptionResponse.getItems();
				for (Subscription subscription : subscriptions) {
					try {
						object.setSubscriptionId(subscription.getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				isSubscribed = true;
			} else {
				isSubscribed = false;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return isSubscribed;
	}
}
