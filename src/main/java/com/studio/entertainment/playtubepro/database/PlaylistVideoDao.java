/*
 * Keeps the PlaylistAndVideo link table, one row per video in a playlist, keyed by local playlist
 * id and video id. A link is added only when that exact pair is missing. Links are removed one
 * pair at a time or for a whole playlist. The AUTOINCREMENT indexPlaylist grows with each new
 * link, and VideoDao sorts a playlist's videos by it.
 */
package com.studio.entertainment.playtubepro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.studio.entertainment.playtubepro.VideoObject;

public class PlaylistVideoDao {
	private final SQLiteDatabase database;

	public static void createTable(SQLiteDatabase db) {
	db.execSQL("CREATE TABLE PlaylistAndVideo(playlistLocalId INTEGER, indexPlaylist INTEGER PRIMARY KEY AUTOINCREMENT, youtubeIdVideo TEXT );");
	
	
	}

	/**
	 * Data access object constructor that takes an open database instance.
	 * @param db - an open SQLiteDatabase
	 */
	public PlaylistVideoDao(SQLiteDatabase db) {
		this.database = db;
	}
	
	/**
	 * Both ? placeholders get the same video id, one for the insert and one for the NOT EXISTS
	 * check. Adding a pair twice therefore leaves a single row.
	 */
	public void addVideo(PlaylistVideoLink video) {
		ContentValues values = new ContentValues();
		values.put("youtubeIdVideo", video.getYoutubeIdVideo());
		values.put("playlistLocalId", video.getPlaylistLocalId());
		String sql = "INSERT INTO PlaylistAndVideo(playlistLocalId, youtubeIdVideo) SELECT "+video.getPlaylistLocalId()+",? WHERE NOT EXISTS(SELECT * FROM PlaylistAndVideo WHERE playlistLocalId = "+video.getPlaylistLocalId()+" AND youtubeIdVideo = ?);";
		String youtubeIdVideo = String.valueOf(video.getYoutubeIdVideo());
		database.execSQL(sql, new Object[] { youtubeIdVideo, youtubeIdVideo });		
	}
	
	/**
	 * Returns true when at least one row holds this pair. The video id is compared with LIKE, so
	 * ASCII case is ignored.
	 */
	public boolean isVideoInPlaylist(PlaylistVideoLink video) {
		boolean isVideoInPlaylist = false;
		int count = 0;
		String selectString = "SELECT * FROM PlaylistAndVideo WHERE youtubeIdVideo like ? AND playlistLocalId = "+video.getPlaylistLocalId();

	    // Query  
	    Cursor cursor =  database.rawQuery(selectString, new String[] { String.valueOf(video.getYoutubeIdVideo()) });  
	    count  = cursor.getCount();
	    cursor.close();
	    isVideoInPlaylist = count > 0;
	    
	    return isVideoInPlaylist;  	    		
	}
	
	/**
	 * Exceptions are printed and go no further, so the caller sees no failure.
	 */
	public void deleteByPlaylist(Playlist playlist) {		
		try {
			database.delete("PlaylistAndVideo", "playlistLocalId = "+playlist.getId(), null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
	
	/**
	 * Removes only this one pair. The video's row in Table_video stays.
	 */
	public void deleteVideoFromPlaylist(VideoObject videoObject, Playlist playlist) {
		try {
			database.delete("PlaylistAndVideo",
			"playlistLocalId = "+playlist.getId()+" AND youtubeIdVideo like ?", new String[] { String.valueOf(videoObject.getVideoId()) });
		} catch (Exception ex) {
			ex.printStackTrace();
		}		
	}
}
