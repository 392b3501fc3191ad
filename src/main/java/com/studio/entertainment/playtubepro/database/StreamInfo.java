/*
 * Holds a playlist's id, title, publish time, channel title, thumbnail link, item count and
 * private flag. Values are set and read only through its getters and setters, and nothing here
 * checks or converts them.
 */
package com.studio.entertainment.playtubepro.database;

/**
 * A playlist as a list row shows it; private starts false and the item count starts at zero.
 */
public class StreamInfo {
	/**
	 * The text fields start null, so a getter returns null until its setter has been called.
	 */
	private String playlistId;
	private String title;
	private String publishedAt;
	private String channelTitle;
	private String thumbnailUrl;
	private int itemCount;
	private boolean isPrivate = false;

	public String getPlaylistId() {
		return playlistId;
	}

	public void setPlaylistId(String playlistId) {
		this.playlistId = playlistId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPublishedAt() {
		return publishedAt;
	}

	public void setPublishedAt(String publishedAt) {
		this.publishedAt = publishedAt;
	}

	public String getChannelTitle() {
		return channelTitle;
	}

	public void setChannelTitle(String channelTitle) {
		this.channelTitle = channelTitle;
	}
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}
	public int getItemCount() {
		return itemCount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	public boolean isPrivate() {
		return isPrivate;
	}
	public void setPrivate(boolean isPrivate) {
		this.isPrivate = isPrivate;
	}
	
	
	

}
