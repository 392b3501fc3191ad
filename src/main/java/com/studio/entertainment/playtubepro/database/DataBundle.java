package com.studio.entertainment.playtubepro.database;

/**
 * A channel as a list row shows it, with the id of the subscription that lists it; every field
 * except the channel id defaults to null and the numeric fields default to zero.
 */
public class DataBundle { 
	private String channelId="";
	private String subscriptionId;
	private String title;
	private String channelTitle;
	private String thumbnailUrl;
	private String uploadsPlaylistId;
	private String publishedAt;
	private int videoCount;
	private long subscriberCount;
	
	public String getSubscriptionId() {
		return subscriptionId;
	}

	public void setSubscriptionId(String subscriptionId) {
		this.subscriptionId = subscriptionId;
	}
	public String getChannelId() {
		return channelId;
	}

	/**
	 * The channel id is the only text field that starts as an empty string rather than null.
	 */
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	
	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}
	
	
	public String getPublishedAt() {
		return publishedAt;
	}
	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}
	public int getVideoCount() {
		return videoCount;
	}
	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}
	public long getSubscriberCount() {
		return subscriberCount;
	}
	public void setSubscriberCount(long subscriberCount) {
		this.subscriberCount = subscriberCount;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public String getUploadsPlaylistId() {
		return uploadsPlaylistId;
	}
	public void setUploadsPlaylistId(String uploadsPlaylistId) {
		this.uploadsPlaylistId = uploadsPlaylistId;
	}

}
