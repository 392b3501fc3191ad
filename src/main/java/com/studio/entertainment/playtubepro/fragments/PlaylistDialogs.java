/*
 * Builds three dialogs, and each hands the chosen action to YouTubeManager. The select dialog
 * lists the given playlists, and an item tap adds the video to that playlist's id. Its "Create
 * New" button opens a naming dialog that creates a playlist holding the video. The remove dialog
 * asks for confirmation before removing a video. None of the dialogs reports a result back to the
 * caller.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.database.StreamInfo;

import java.util.List;

/**
 * Dialogs for the signed-in account's playlists: add a video to one of them or to a new one, and
 * remove a video from an account list.
 */
public class PlaylistDialogs {

	/** The account's playlists by title. */
	public static void showSelectPlaylistDialog(final Activity activity, final VideoObject video,
			final YouTubeManager manager, final List<StreamInfo> playlists) {
		// Titles are kept in the same order as playlists, so the tapped index "which" picks the
		// matching playlist.
		String[] titles = new String[playlists.size()];
		for (int i = 0; i < playlists.size(); i++) {
			titles[i] = playlists.get(i).getTitle();
		}
		new AlertDialog.Builder(activity).setTitle("Choose a playlist")
				.setItems(titles, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the index of the tapped title.
						manager.addVideoToPlaylist(playlists.get(which).getPlaylistId(), video);
					}
				})
				.setPositiveButton("Cancel", null)
				.setNegativeButton("Create New", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The button press closes this dialog, and the naming dialog opens in its
						// place.
						showCreatePlaylistDialog(activity, video, manager);
					}
				}).show();
	}

	private static void showCreatePlaylistDialog(final Activity activity, final VideoObject video,
			final YouTubeManager manager) {
		final EditText input = new EditText(activity);
		new AlertDialog.Builder(activity).setTitle("Enter a name").setView(input)
				.setNegativeButton("Cancel", null)
				.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Trimmed first, so a name of only spaces is refused with a toast and
						// nothing is created.
						String title = input.getText().toString().trim();
						if (TextUtils.isEmpty(title)) {
							Toast.makeText(activity, "Fail! Playlist name is not null", Toast.LENGTH_SHORT).show();
							return;
						}
						// The new playlist carries only its title when it goes to the manager.
						StreamInfo playlist = new StreamInfo();
						playlist.setTitle(title);
						manager.createPlaylistWithVideo(playlist, video);
					}
				}).show();
	}

	/**
	 * The manager is called only on "Yes"; "Cancel" closes the dialog with no change.
	 */
	public static void showRemoveHistoryDialog(Activity activity, final YouTubeManager manager, final VideoObject video) {
		new AlertDialog.Builder(activity).setTitle("Confirm")
				.setMessage("Do you want to remove " + video.getTitle() + " from this list?")
				.setNegativeButton("Cancel", null)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						manager.removeVideoFromPlaylist(video);
					}
				}).show();
	}
}
