package com.studio.entertainment.playtubepro.database;

/**
 * One row of the playlist-to-video link table: a video's YouTube id paired with a local playlist
 * id.
 */
public class PlaylistVideoLink {	
	private String youtubeIdVideo;
	private int playlistLocalId;
	
	/**
	 * Gets id of video associated with a playlist
	 * @return
	 */
	public String getYoutubeIdVideo() {
		return youtubeIdVideo;
	}
	/**
	 * Sets youtube id of the video
	 * @param youtubeIdVideo
	 */
	public void setYoutubeIdVideo(String youtubeIdVideo) {
		this.youtubeIdVideo = youtubeIdVideo;
	}
	/**
	 * Sets playlist id refering to the video
	 * @param playlistLocalId
	 */
	public void setPlaylistLocalId(int playlistLocalId) {
		// Must match the id of a PlaylistLocal row, or the link is never shown for any playlist.
		this.playlistLocalId = playlistLocalId;
	}
	/**
	 * Gets playlist id of the videos listed under a playlist
	 * @return
	 */
	public int getPlaylistLocalId() {
		return playlistLocalId;
	}	
}
