package com.studio.entertainment.playtubepro.database;

import android.content.Context;

import java.util.ArrayList;

/**
 * Fetches the shared connection for each call and wraps only playlist creation in a transaction.
 */
public class PlaylistRepository {

	private Context context;

	public PlaylistRepository(Context contextArg) {
		this.context = contextArg;
	}

	public int addPlaylist(Playlist listItem) {
		PlaylistDao dao = new PlaylistDao(DatabaseManager.getDatabase(context));
		DatabaseManager.beginTransaction();
		// If insertPlaylist throws, the transaction opened just before is never ended.
		int returnId = dao.insertPlaylist(listItem);
		DatabaseManager.commitTransaction();
		return returnId;
	}
	
	/**
	 * Deletes the playlist row first and then its links, outside any transaction, so a failure
	 * between them can leave orphan links.
	 */
	public void removePlaylist(Playlist listItem) {
		PlaylistDao dao = new PlaylistDao(DatabaseManager.getDatabase(context));
		dao.deletePlaylist(listItem);
		PlaylistVideoDao dao2 = new PlaylistVideoDao(DatabaseManager.getDatabase(context));
		dao2.deleteByPlaylist(listItem);
	}
	
	public void renamePlaylist(Playlist playlist, String newTitle) {
		PlaylistDao dao = new PlaylistDao(DatabaseManager.getDatabase(context));
		// The passed object is renamed even when the database update is refused because the title
		// is taken.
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
	
	

	
}
