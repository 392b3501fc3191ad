/*
 * Maps VideoObject to rows of Table_video and back, over the SQLiteDatabase passed in. A row holds
 * a video's details plus two ordering columns, favorite and history. Each is 0 when off and
 * otherwise a counter value, so the list queries keep rows above 0 and sort highest first. Video
 * ids are matched with LIKE and passed as bound parameters. Each read method copies every column
 * into a new VideoObject with the same run of setters. The two join reads also take indexPlaylist
 * from the link table.
 */
package com.studio.entertainment.playtubepro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.studio.entertainment.playtubepro.VideoObject;

import java.util.ArrayList;
import java.util.List;

public class VideoDao {
	private final SQLiteDatabase database;

	/**
	 * Runs from the database helper's onCreate. youtubeId has no UNIQUE constraint, so one row per
	 * video depends on callers checking first, as PlaylistRepository.store does. playlistLocalId
	 * is TEXT here, while the link table holds it as INTEGER.
	 */
	public static void createTable(SQLiteDatabase db) {
	db.execSQL("CREATE TABLE Table_video(id INTEGER PRIMARY KEY AUTOINCREMENT, youtubeId TEXT, title TEXT, duration INTEGER,"
			 + " viewCount INTEGER, author TEXT, description TEXT, rating TEXT, likeCount INTEGER, dislikeCount INTEGER,"
			 + " thumb TEXT, favorite INTEGER, history INTEGER, playlistLocalId TEXT );");
	}

	/**
	 * Data access object constructor that takes an open database instance.
	 * @param db - an open SQLiteDatabase
	 */
	public VideoDao(SQLiteDatabase db) {
		this.database = db;
	}	
	
	/**
	 * Writes every field except history, which starts as NULL until updateHistory sets it. NULL is
	 * not > 0, so a new video stays out of getHistoryVideos. Returns the new row id, or -1 from
	 * insertWithOnConflict when no row is written.
	 */
	public long insertVideo(VideoObject newItem) {
		
		ContentValues contentValues = new ContentValues();
		contentValues.put("youtubeId", newItem.getVideoId());
		contentValues.put("title", newItem.getTitle());
		contentValues.put("duration", newItem.getDuration());
		contentValues.put("viewCount", newItem.getViewCount());
		contentValues.put("author", newItem.getChannelTitle());
		contentValues.put("description", newItem.getDescription());
		contentValues.put("rating", newItem.getRating());
		contentValues.put("likeCount", newItem.getLikeCount());
		contentValues.put("dislikeCount", newItem.getDislikeCount());
		contentValues.put("thumb", newItem.getThumbnailUrl());
		contentValues.put("favorite", newItem.getFavorite());
		contentValues.put("playlistLocalId", newItem.getPlaylistLocalId());
		
		// CONFLICT_IGNORE acts only on constraint failures. With no unique column besides id, a
		// second insert for the same video adds another row.
		long result = database.insertWithOnConflict("Table_video", null, contentValues, SQLiteDatabase.CONFLICT_IGNORE);
		
		return result;
	}
	
	/**
	 * Updates every row whose youtubeId matches, so duplicate rows for one video all change.
	 * Exceptions are dropped, and the caller is not told whether any row matched.
	 */
	public void updateFavorite(VideoObject updateItem) {
		ContentValues values = new ContentValues();
		values.put("favorite", updateItem.getFavorite());
		try {
			
			database.update("Table_video", values, "youtubeId like ?", new String[] { String.valueOf(updateItem.getVideoId()) });
		} catch(Exception ex) {
			
		}
	}
	
	/**
	 * The new value comes from clicksCount, not from updateItem. PlaylistRepository passes the
	 * number it set on the object, or 0 to remove the video from history.
	 */
	public void updateHistory(VideoObject updateItem, int clicksCount) {
		ContentValues values = new ContentValues();
		values.put("history", clicksCount);
		try {
			database.update("Table_video", values, "youtubeId like ?", new String[] { String.valueOf(updateItem.getVideoId()) });
		} catch(Exception ex) {
			
		}
	}
	
	/**
	 * Returns null when nothing matches. With several matching rows the loop replaces videoObject
	 * each time, so the last row read is returned. indexPlaylist is not read, because this query
	 * does not touch the link table.
	 */
	public VideoObject getVideoByYoutubeId(String youtubeId) {
		VideoObject videoObject = null;
		String sql = "SELECT * FROM Table_video WHERE youtubeId like ?";
		Cursor cursor = database.rawQuery(sql, new String[] { String.valueOf(youtubeId) });
	    if (cursor.moveToFirst()) {
	        do {
	            videoObject = new VideoObject();
	            
	            videoObject.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
	            videoObject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
	            videoObject.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
	            videoObject.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
	          
	            videoObject.setChannelTitle(cursor.getString(cursor.getColumnIndex("author")));
	            videoObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
	            videoObject.setRating(cursor.getString(cursor.getColumnIndex("rating")));
	            videoObject.setLikeCount(cursor.getInt(cursor.getColumnIndex("likeCount")));
	            videoObject.setDislikeCount(cursor.getInt(cursor.getColumnIndex("dislikeCount")));
	            videoObject.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumb")));
	            videoObject.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
	            videoObject.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
	            // The local row id is set here, separate from the video id set from youtubeId.
	            videoObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
	            videoObject.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
	        }
	        while(cursor.moveToNext());
	    }
	    cursor.close();
	    return videoObject;
	}
	
	/**
	 * Joins every video row to each of its links. A video in three playlists comes back three
	 * times, and a video in none comes back once with NULL link columns. DISTINCT over all columns
	 * only drops rows that are identical in every column.
	 */
	public List<VideoObject> getAllVideosWithPlaylists() {
		List<VideoObject> videoItems = new ArrayList<VideoObject>();
		String sql = SqlQueries.buildLeftJoinQuery("Table_video","PlaylistAndVideo","youtubeId","youtubeIdVideo");
		Cursor cursor = database.rawQuery(sql,null);
	    
	    // On an empty result moveToFirst is false. Both paths close the cursor before returning.
	    if (cursor.moveToFirst()) {
	        do {
	        	VideoObject videoObject = new VideoObject();
	            
	            videoObject.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
	            videoObject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
	            videoObject.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
	            videoObject.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
	          
	            videoObject.setChannelTitle(cursor.getString(cursor.getColumnIndex("author")));
	            videoObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
	            videoObject.setRating(cursor.getString(cursor.getColumnIndex("rating")));
	            videoObject.setLikeCount(cursor.getInt(cursor.getColumnIndex("likeCount")));
	            videoObject.setDislikeCount(cursor.getInt(cursor.getColumnIndex("dislikeCount")));
	            videoObject.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumb")));
	            videoObject.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
	            videoObject.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
	            videoObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
	            videoObject.setIndexPlaylist(cursor.getInt(cursor.getColumnIndex("indexPlaylist")));
	            videoObject.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
	            
	            videoItems.add(videoObject);
	        	
	        }
	        while(cursor.moveToNext());
	        cursor.close();
	        // An empty result returns null, not an empty list.
	        return videoItems;
	    }
	    cursor.close();
	    return null;
	}
	
	/**
	 * The ORDER BY travels inside the condition value. For playlist 7 the built SQL ends "where
	 * t2.playlistLocalId = 7 ORDER BY t2.indexPlaylist DESC", which puts the most recently linked
	 * video first. Returns null rather than an empty list when the playlist has no videos.
	 */
	public ArrayList<VideoObject> getPlaylistVideos(Playlist playlist) {
		ArrayList<VideoObject> videos = new ArrayList<VideoObject>();
		String sql = SqlQueries.buildInnerJoinQuery("Table_video","PlaylistAndVideo","youtubeId","youtubeIdVideo","playlistLocalId",playlist.getId()+" ORDER BY t2.indexPlaylist DESC");
		Cursor cursor = database.rawQuery(sql,null);
	    if (cursor.moveToFirst()) {
	        do {
	        	VideoObject videoObject = new VideoObject();
	            
	            videoObject.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
	            videoObject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
	            videoObject.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
	            videoObject.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
	          
	            videoObject.setChannelTitle(cursor.getString(cursor.getColumnIndex("author")));
	            videoObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
	            videoObject.setRating(cursor.getString(cursor.getColumnIndex("rating")));
	            videoObject.setLikeCount(cursor.getInt(cursor.getColumnIndex("likeCount")));
	            videoObject.setDislikeCount(cursor.getInt(cursor.getColumnIndex("dislikeCount")));
	            videoObject.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumb")));
	            videoObject.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
	            videoObject.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
	            videoObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
	            videoObject.setIndexPlaylist(cursor.getInt(cursor.getColumnIndex("indexPlaylist")));
	            videoObject.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
	            
	            videos.add(videoObject);
	        	
	        }
	        while(cursor.moveToNext());
	        cursor.close();
	    }
	    else {
	        cursor.close();
	        videos = null;
	    }
	    
	    return videos;
	}
	
	/**
	 * Lists rows with favorite above 0, highest first. Favorites 3, 7 and 5 come back as 7, 5, 3,
	 * so the newest favorite from PlaylistRepository's counter leads. Returns null when there are
	 * none.
	 */
	public ArrayList<VideoObject> getFavoriteVideos() {
		ArrayList<VideoObject> videos = new ArrayList<VideoObject>();
		String sql = "SELECT * FROM Table_video WHERE favorite > 0 ORDER BY favorite DESC";
		Cursor cursor = database.rawQuery(sql, null);
	    if (cursor.moveToFirst()) {
	        do {
	        	VideoObject videoObject = new VideoObject();
	            
	            videoObject.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
	            videoObject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
	            videoObject.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
	            videoObject.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
	          
	            videoObject.setChannelTitle(cursor.getString(cursor.getColumnIndex("author")));
	            videoObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
	            videoObject.setRating(cursor.getString(cursor.getColumnIndex("rating")));
	            videoObject.setLikeCount(cursor.getInt(cursor.getColumnIndex("likeCount")));
	            videoObject.setDislikeCount(cursor.getInt(cursor.getColumnIndex("dislikeCount")));
	            videoObject.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumb")));
	            videoObject.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
	            videoObject.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
	            videoObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
	            videoObject.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
	            
	            videos.add(videoObject);
	        	
	        }
	        while(cursor.moveToNext());
	        cursor.close();
	    }
	    else {
	        cursor.close();
	        videos = null;
	    }
	    
	    return videos;
	}
	
	/**
	 * Works like getFavoriteVideos but on the history column: only rows with history above 0,
	 * largest counter first, and null when there are none.
	 */
	public ArrayList<VideoObject> getHistoryVideos() {
		ArrayList<VideoObject> videos = new ArrayList<VideoObject>();
		String sql = "SELECT * FROM Table_video WHERE history > 0  ORDER BY history DESC";
		Cursor cursor = database.rawQuery(sql, null);
	    if (cursor.moveToFirst()) {
	        do {
	        	VideoObject videoObject = new VideoObject();
	            
	            videoObject.setVideoId(cursor.getString(cursor.getColumnIndex("youtubeId")));
	            videoObject.setTitle(cursor.getString(cursor.getColumnIndex("title")));
	            videoObject.setDuration(cursor.getInt(cursor.getColumnIndex("duration")));
	            videoObject.setViewCount(cursor.getInt(cursor.getColumnIndex("viewCount")));
	          
	            videoObject.setChannelTitle(cursor.getString(cursor.getColumnIndex("author")));
	            videoObject.setDescription(cursor.getString(cursor.getColumnIndex("description")));
	            videoObject.setRating(cursor.getString(cursor.getColumnIndex("rating")));
	            videoObject.setLikeCount(cursor.getInt(cursor.getColumnIndex("likeCount")));
	            videoObject.setDislikeCount(cursor.getInt(cursor.getColumnIndex("dislikeCount")));
	            videoObject.setThumbnailUrl(cursor.getString(cursor.getColumnIndex("thumb")));
	            videoObject.setFavorite(cursor.getInt(cursor.getColumnIndex("favorite")));
	            videoObject.setHistory(cursor.getInt(cursor.getColumnIndex("history")));
	            videoObject.setId(cursor.getInt(cursor.getColumnIndex("id")));
	            videoObject.setPlaylistLocalId(cursor.getString(cursor.getColumnIndex("playlistLocalId")));
	            
	            videos.add(videoObject);
	        	
	        }
	        while(cursor.moveToNext());
	        cursor.close();
	    }
	    else {
	        cursor.close();
	        videos = null;
	    }
	    
	    return videos;
	}
	
	/**
	 * Sets history to 0 on every row, which empties getHistoryVideos and leaves favorites and
	 * playlist links alone. The history counter in Preferences is not reset here.
	 */
	public void clearHistory() {
		ContentValues values = new ContentValues();
		values.put("history", 0);
		try {
			database.update("Table_video", values, null, null);
		} catch(Exception ex) {
			
		}
	}

}
