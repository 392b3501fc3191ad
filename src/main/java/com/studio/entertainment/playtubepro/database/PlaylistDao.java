/*
 * Reads and writes the PlaylistLocal table of playlist titles through the SQLiteDatabase given to
 * the constructor. Before a title is stored or matched, every apostrophe in it becomes a space, so
 * insert, rename and lookup compare the same text. Insert and rename both skip the write when a
 * title already matches with LIKE. Insert then looks the id up again by title. Deleting a playlist
 * here leaves its rows in PlaylistAndVideo, and PlaylistRepository removes those in a second call.
 */
package com.studio.entertainment.playtubepro.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class PlaylistDao {
	private final SQLiteDatabase database;

	/**
	 * Runs from the database helper's onCreate. AUTOINCREMENT means the id of a deleted playlist
	 * is not handed out again.
	 */
	public static void createTable(SQLiteDatabase db) {
	db.execSQL("CREATE TABLE PlaylistLocal(id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT );");
	
	
	}

	/**
	 * Data access object constructor that takes an open database instance.
	 * @param db - an open SQLiteDatabase
	 */
	public PlaylistDao(SQLiteDatabase db) {
		this.database = db;
	}
	
	/**
	 * Returns the id of the playlist whose title matches, whether this call inserted it or it was
	 * already there. It returns 0 if no row matches afterwards. LIKE ignores ASCII case, so adding
	 * "Rock" when "rock" exists inserts nothing and returns the id of "rock".
	 */
	public int insertPlaylist(Playlist playlist) {
		ContentValues values = new ContentValues();
		values.put("title", playlist.getTitle().replaceAll("'", " "));
		String sql = "INSERT INTO PlaylistLocal(title) SELECT '"+playlist.getTitle().replaceAll("'", " ")+"' WHERE NOT EXISTS(SELECT * FROM PlaylistLocal WHERE title like '"+playlist.getTitle().replaceAll("'", " ")+"');";		
		database.execSQL(sql);
		
		int id = 0;
		String lookupSql = "SELECT * FROM PlaylistLocal WHERE title like '"+playlist.getTitle().replaceAll("'", " ")+"'";
	    Cursor cursor = database.rawQuery(lookupSql, null);
	    // When several rows match, the loop leaves id at the last row read.
	    if (cursor.moveToFirst()) {
	        do {
	            id = cursor.getInt(cursor.getColumnIndex("id"));
	        }
	        while(cursor.moveToNext());
	    }
	    cursor.close();
		
		return id;
	}
	
	/**
	 * Deletes by id only and ignores the title. Exceptions are printed and go no further.
	 */
	public void deletePlaylist(Playlist playlist) {
		try {
			database.delete("PlaylistLocal", "id = "+playlist.getId(), null);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The rename writes nothing, and raises no error, when any row already has a title matching
	 * the new one. That includes this playlist's own row.
	 */
	public void updatePlaylist(Playlist playlist) {
		ContentValues values = new ContentValues();
		// Stored with apostrophes replaced, as insertPlaylist stores it and the lookups match it.
		values.put("title", playlist.getTitle().replaceAll("'", " "));
		try {
			database.update("PlaylistLocal", values, "id = "+playlist.getId()+" AND NOT EXISTS(SELECT * FROM PlaylistLocal WHERE title like '"+playlist.getTitle().replaceAll("'", " ")+"')", null);
		} catch(Exception ex) {
			
		}
	}
	
	/**
	 * Lists each playlist once, with count set to its number of link rows. The LEFT JOIN keeps
	 * playlists with no videos, and COUNT of their NULL link column gives 0. Highest ids, the
	 * newest playlists, come first.
	 */
	public ArrayList<Playlist> getAllPlaylists() {
		ArrayList<Playlist> playlists = new ArrayList<Playlist>();
		String sql = "SELECT COUNT(PlaylistAndVideo.playlistLocalId) as 'count', PlaylistLocal.id, PlaylistLocal.title FROM PlaylistLocal LEFT JOIN PlaylistAndVideo ON PlaylistLocal.id = PlaylistAndVideo.playlistLocalId GROUP BY PlaylistLocal.id ORDER BY PlaylistLocal.id DESC";
	    Cursor cursor = database.rawQuery(sql, null);
	    if (cursor.moveToFirst()) {
	        do {
	            Playlist playlist = new Playlist();
	            int playlistId = cursor.getInt(cursor.getColumnIndex("id"));
	            playlist.setId(playlistId);

	            String title = cursor.getString(cursor.getColumnIndex("title"));
	            playlist.setTitle(title);

	            playlist.setCount(cursor.getInt(cursor.getColumnIndex("count")));
	            playlists.add(playlist);
	        }
	        while(cursor.moveToNext());
	    }
	    cursor.close();
	    return playlists;		
	}
	
	/**
	 * Returns null when nothing matches; otherwise it returns the last matching row read. The
	 * count is left at 0, since this query does not join the link table.
	 */
	public Playlist getPlaylistByTitle(String title) {
		Playlist playlist = null;
		String sql = "SELECT * FROM PlaylistLocal WHERE title like '"+title.replaceAll("'", " ")+"'";
		Cursor cursor = database.rawQuery(sql,null);
	    if (cursor.moveToFirst()) {
	        do {
	            playlist = new Playlist();
	            int playlistId = cursor.getInt(cursor.getColumnIndex("id"));
	            playlist.setId(playlistId);

	            String titleLocal = cursor.getString(cursor.getColumnIndex("title"));
	            playlist.setTitle(titleLocal);
	            
	        }
	        while(cursor.moveToNext());
	    }
	    cursor.close();
	    return playlist;
	}
}
