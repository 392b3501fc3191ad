/*
 * Shows the signed-in account's playlists, loaded from YouTubeManager on a BackgroundTask. One
 * receiver serves three actions: reload the list, rename the playlist at "keyPosition", and delete
 * it. Rename and delete each ask through a dialog before calling the manager. A tap opens a
 * PlaylistDetailFragment2 for the playlist. That fragment is kept so handleBackPress can close it.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.adapter.BackgroundTask;
import com.studio.entertainment.playtubepro.database.StreamInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in account's playlists. A tap opens one; its menu renames or deletes it, through
 * the broadcasts PlaylistAdapter sends.
 */
public class YoutubePlaylistsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyText;
    private View loadingView;
    private PlaylistAdapter adapter;
    private YouTubeManager manager;
    /**
     * Replaced by each load; tap positions and the broadcasts' "keyPosition" index it.
     */
    private List<StreamInfo> playlists = new ArrayList<StreamInfo>();
    /**
     * Null until the first tap, and then the last playlist opened.
     */
    private PlaylistDetailFragment2 playlistFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video;
    }

    @Override
    protected void initViews(View v) {
        manager = new YouTubeManager(activity);
        loadingView = v.findViewById(R.id.layoutLoading);
        emptyText = (TextView) v.findViewById(R.id.tvResult);
        listView = (ListView) v.findViewById(R.id.listView);
        adapter = new PlaylistAdapter(activity);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // One filter holds all three actions the receiver below tells apart.
        IntentFilter filter = new IntentFilter(".reload.youtube.playlist");
        filter.addAction(".edit.youtube.playlist");
        filter.addAction(".delete.youtube.playlist");
        activity.registerReceiver(receiver, filter);
        loadPlaylists();
    }

    /**
     * Nothing is cancelled here, so each call starts its own task, and whichever finishes last
     * sets the list.
     */
    private void loadPlaylists() {
        loadingView.setVisibility(View.VISIBLE);
        new BackgroundTask(activity) {
            ArrayList<StreamInfo> loaded;

            @Override
            protected void doInBackground() {
                loaded = manager.loadPlaylists();
            }

            @Override
            protected void onPostExecute() {
                // The adapter gets the same list the receiver indexes, so its row positions stay
                // valid for "keyPosition".
                playlists = loaded;
                adapter.setPlaylists(playlists);
                loadingView.setVisibility(View.GONE);
                emptyText.setVisibility(playlists.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }.start();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(".reload.youtube.playlist")) {
                loadPlaylists();
            } else if (action.equals(".edit.youtube.playlist")) {
                // A missing "keyPosition" defaults to 0 and acts on the first playlist.
                rename(playlists.get(intent.getIntExtra("keyPosition", 0)));
            } else if (action.equals(".delete.youtube.playlist")) {
                delete(playlists.get(intent.getIntExtra("keyPosition", 0)));
            }
        }
    };

    private void rename(final StreamInfo playlist) {
        final EditText input = new EditText(activity);
        // The dialog opens with the current title filled in.
        input.setText(playlist.getTitle());
        new AlertDialog.Builder(activity).setTitle("Rename playlist").setView(input)
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String title = input.getText().toString().trim();
                        // A blank name is dropped silently, with no toast, unlike the create
                        // dialog.
                        if (!TextUtils.isEmpty(title)) {
                            // The title is changed on the listed object itself before the update
                            // is sent.
                            playlist.setTitle(title);
                            manager.updatePlaylist(playlist);
                        }
                    }
                }).show();
    }

    private void delete(final StreamInfo playlist) {
        new AlertDialog.Builder(activity).setTitle("Confirm")
                .setMessage("Do you want to delete " + playlist.getTitle() + "?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The manager is called only on "Yes".
                        manager.deletePlaylist(playlist);
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(receiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        StreamInfo playlist = playlists.get(position);
        // The StreamInfo goes in as it is, carrying the playlist's id and title.
        playlistFragment = new PlaylistDetailFragment2(playlist);
        FragmentTransactionHelper.openDetail((MainActivity) activity, playlistFragment, "Playlist '" + playlist.getTitle() + "'");
    }

    /** Closes an open playlist and answers false; true when there is none to close. */
    public boolean handleBackPress() {
        return FragmentTransactionHelper.closeDetail((MainActivity) activity, playlistFragment);
    }
}
