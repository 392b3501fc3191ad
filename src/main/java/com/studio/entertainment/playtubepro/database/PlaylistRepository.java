/*
 * Gives the app one entry point over the three DAOs. Each call takes the shared connection from
 * DatabaseManager and builds a fresh DAO over it. Favorites and history are orderings kept in
 * Table_video columns, fed by rising counters that are read from Preferences and written back. A
 * larger value therefore means more recent. Adding a video to a playlist or to favorites stores
 * its row first, because the reads join on or filter Table_video.
 */
package com.studio.entertainment.playtubepro.database;

import android.content.Context;

import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.Preferences;

import java.util.ArrayList;
import java.util.List;

public class PlaylistRepository {

	private Context context;

	public PlaylistRepository(Context contextArg) {
		this.context = contextArg;
	}

	/**
	 * The insert runs in a transaction on the shared connection. commitTransaction marks it
	 * successful and ends it before the value is returned.
	 */
	public int addPlaylist(Playlist listItem) {
		PlaylistDao dao = new PlaylistDao(DatabaseManager.getDatabase(context));
		DatabaseManager.beginTransaction();
		try {
			int returnId = dao.insertPlaylist(listItem);
			DatabaseManager.commitTransaction();
			return returnId;
		} finally {
			// If insertPlaylist threw, the transaction ends without being committed.
			if (DatabaseManager.getDatabase(context).inTransaction()) {
				DatabaseManager.getDatabase(context).endTransaction();
			}
		}
	}
	
	/**
	 * The playlist row is removed first, then its link rows. The videos themselves stay in
	 * Table_video.
	 */
	public void removePlaylist(Playlist listItem) {
		PlaylistDao dao = new PlaylistDao(DatabaseManager.getDatabase(context));
		dao.deletePlaylist(listItem);
		PlaylistVideoDao linkDao = new PlaylistVideoDao(DatabaseManager.getDatabase(context));
		linkDao.deleteByPlaylist(listItem);
	}
	
	/**
	 * The new title is set on the passed object before the update. It stays set even when
	 * updatePlaylist writes nothing because another title already matches.
	 */
	public void renamePlaylist(Playlist playlist, String newTitle) {
		PlaylistDao dao = new PlaylistDao(DatabaseManager.getDatabase(context));
		playlist.setTitle(newTitle);
		dao.updatePlaylist(playlist);
	}
	
	public ArrayList<Playlist> getAllPlaylists() {
		PlaylistDao dao = new PlaylistDao(DatabaseManager.getDatabase(context));
		
		return dao.getAllPlaylists();		
	}
	
	public Playlist getPlaylistByTitle(String title) {
		PlaylistDao dao = new PlaylistDao(DatabaseManager.getDatabase(context));
		
		return dao.getPlaylistByTitle(title);
	}

	/**
	 * Returns null rather than an empty list when the playlist has no videos. The most recently
	 * linked video comes first.
	 */
	public ArrayList<VideoObject> getVideos(Playlist playlist) {
		return videoDao().getPlaylistVideos(playlist);
	}

	/** Every stored video, once per playlist it is in; null when none is stored. */
	public List<VideoObject> getLocalVideos() {
		return videoDao().getAllVideosWithPlaylists();
	}

	/**
	 * Returns null when no row's youtubeId matches.
	 */
	public VideoObject findById(String videoId) {
		return videoDao().getVideoByYoutubeId(videoId);
	}

	/**
	 * Does not check for an existing row. store does that check before calling here.
	 */
	public long insert(VideoObject video) {
		return videoDao().insertVideo(video);
	}

	/** Stores the video if it is not stored yet and links it to the playlist once. */
	public void addToPlaylist(VideoObject video, Playlist playlist) {
		store(video);
		PlaylistVideoLink link = new PlaylistVideoLink();
		link.setYoutubeIdVideo(video.getVideoId());
		link.setPlaylistLocalId(playlist.getId());
		new PlaylistVideoDao(DatabaseManager.getDatabase(context)).addVideo(link);
	}

	public void removeFromPlaylist(VideoObject video, Playlist playlist) {
		new PlaylistVideoDao(DatabaseManager.getDatabase(context)).deleteVideoFromPlaylist(video, playlist);
	}

	/** The favorite value is the next favorite counter, so the newest favorite comes first. */
	public void addFavorite(VideoObject video) {
		store(video);
		// The counter is read, used, then incremented. If it reads 5, this video gets favorite 5
		// and the next favorite gets 6, which sorts above it in getFavoriteVideos.
		int count = Preferences.getFavoriteCount(context);
		video.setFavorite(count);
		videoDao().updateFavorite(video);
		Preferences.setFavoriteCount(context, count + 1);
	}

	/**
	 * Zero takes the video out of getFavoriteVideos, which lists only favorite > 0. The row itself
	 * stays.
	 */
	public void removeFromFavorites(VideoObject video) {
		video.setFavorite(0);
		videoDao().updateFavorite(video);
	}

	/** The history value is the next history counter, so the latest played comes first. */
	public void addToHistory(VideoObject video) {
		// The video is not stored first here. updateHistory only changes rows that exist, so
		// nothing is recorded for a video that has no row yet.
		int count = Preferences.getHistoryCount(context);
		video.setHistory(count);
		videoDao().updateHistory(video, count);
		Preferences.setHistoryCount(context, count + 1);
	}

	/**
	 * Zero drops the video from getHistoryVideos, which lists only history > 0.
	 */
	public void removeFromHistory(VideoObject video) {
		video.setHistory(0);
		videoDao().updateHistory(video, 0);
	}

	/**
	 * Looks the video up by its id before inserting, because Table_video would otherwise take a
	 * second row for the same video.
	 */
	private void store(VideoObject video) {
		if (findById(video.getVideoId()) == null) {
			insert(video);
		}
	}

	/**
	 * Builds a new DAO on each call; all of them share the one connection that DatabaseManager
	 * holds.
	 */
	private VideoDao videoDao() {
		return new VideoDao(DatabaseManager.getDatabase(context));
	}
}
