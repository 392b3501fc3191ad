/*
 * Holds one video's remote details together with its local-store state, and travels between
 * screens as a Parcelable. copyFrom merges the stored state into a video just read from a remote
 * list.
 */
package com.studio.entertainment.playtubepro;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One video as the lists, the player and the local store see it. id is the local row id;
 * favorite and history hold the order counters of the local store (0: not listed there).
 */
public class VideoObject implements Parcelable {
	private String videoId;
	private String title;
	private String description;
	private String thumbnailUrl;
	private String channelId;
	private String channelTitle;
	private String channelThumbnailUrl;
	private String rating;
	private String playlistItemId;
	private String playlistLocalId;
	private String subscriptionId;
	private int duration;
	/**
	 * viewCount and subscriberCount are long, while the like and dislike counts are int; their
	 * Parcel calls must match these types.
	 */
	private long viewCount;
	private int likeCount;
	private int dislikeCount;
	private long subscriberCount;
	private int favorite;
	private int history;
	private int id;
	private int indexPlaylist;

	public VideoObject() {
	}

	/**
	 * Reads in exactly the order and types writeToParcel writes, since a Parcel is read back
	 * strictly in sequence. A field added or moved on one side only shifts every later value.
	 */
	private VideoObject(Parcel in) {
		videoId = in.readString();
		title = in.readString();
		description = in.readString();
		thumbnailUrl = in.readString();
		channelId = in.readString();
		channelTitle = in.readString();
		channelThumbnailUrl = in.readString();
		rating = in.readString();
		playlistItemId = in.readString();
		playlistLocalId = in.readString();
		subscriptionId = in.readString();
		duration = in.readInt();
		viewCount = in.readLong();
		likeCount = in.readInt();
		dislikeCount = in.readInt();
		subscriberCount = in.readLong();
		favorite = in.readInt();
		history = in.readInt();
		id = in.readInt();
		indexPlaylist = in.readInt();
	}

	/**
	 * The platform finds this static field by name to rebuild objects, as when a list put with
	 * putParcelableArrayListExtra is read back. newArray only sizes the array, which the caller
	 * fills.
	 */
	public static final Parcelable.Creator<VideoObject> CREATOR = new Parcelable.Creator<VideoObject>() {
		public VideoObject createFromParcel(Parcel in) {
			return new VideoObject(in);
		}

		public VideoObject[] newArray(int size) {
			return new VideoObject[size];
		}
	};

	@Override
	public int describeContents() {
		// 0: the written content holds no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// The 11 strings go first, then int, long, int, int, long and four ints; the constructor
		// above must keep the same sequence.
		out.writeString(videoId);
		out.writeString(title);
		out.writeString(description);
		out.writeString(thumbnailUrl);
		out.writeString(channelId);
		out.writeString(channelTitle);
		out.writeString(channelThumbnailUrl);
		out.writeString(rating);
		out.writeString(playlistItemId);
		out.writeString(playlistLocalId);
		out.writeString(subscriptionId);
		out.writeInt(duration);
		out.writeLong(viewCount);
		out.writeInt(likeCount);
		out.writeInt(dislikeCount);
		out.writeLong(subscriberCount);
		out.writeInt(favorite);
		out.writeInt(history);
		out.writeInt(id);
		out.writeInt(indexPlaylist);
	}

	/** Takes the local store's state of the same video: row id, favorite, history and playlist. */
	public void copyFrom(VideoObject stored) {
		// Only the local-store fields are taken; title, counts and the other remote fields of this
		// object stay. Example: a search result with favorite 0, merged with a stored copy with
		// favorite 7, keeps its own title and ends with favorite 7.
		id = stored.id;
		favorite = stored.favorite;
		history = stored.history;
		playlistLocalId = stored.playlistLocalId;
		indexPlaylist = stored.indexPlaylist;
	}

	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}

	public String getChannelId() {
		return channelId;
	}

	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}

	public String getChannelThumbnailUrl() {
		return channelThumbnailUrl;
	}

	public void setChannelThumbnailUrl(String channelThumbnailUrl) {
		this.channelThumbnailUrl = channelThumbnailUrl;
	}

	public String getRating() {
		return rating;
	}

	public void setRating(String rating) {
		this.rating = rating;
	}

	public String getPlaylistItemId() {
		return playlistItemId;
	}

	public void setPlaylistItemId(String playlistItemId) {
		this.playlistItemId = playlistItemId;
	}

	public String getPlaylistLocalId() {
		return playlistLocalId;
	}

	public void setPlaylistLocalId(String playlistLocalId) {
		this.playlistLocalId = playlistLocalId;
	}

	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public long getViewCount() {
		return viewCount;
	}

	public void setViewCount(long viewCount) {
		this.viewCount = viewCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public int getDislikeCount() {
		return dislikeCount;
	}

	public void setDislikeCount(int dislikeCount) {
		this.dislikeCount = dislikeCount;
	}

	public long getSubscriberCount() {
		return subscriberCount;
	}

	public void setSubscriberCount(long subscriberCount) {
		this.subscriberCount = subscriberCount;
	}

	public int getFavorite() {
		return favorite;
	}

	public void setFavorite(int favorite) {
		this.favorite = favorite;
	}

	public int getHistory() {
		return history;
	}

	public void setHistory(int history) {
		this.history = history;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setIndexPlaylist(int indexPlaylist) {
		this.indexPlaylist = indexPlaylist;
	}
}
