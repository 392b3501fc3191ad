/*
 * Lists the videos saved in one local playlist and lets the user play them or clear the playlist.
 * initViews wires a CLEAR ALL header, the adapter and an activity-registered receiver, then
 * loadVideos reads the playlist from PlaylistRepository on a worker thread and posts the result to
 * the adapter on the UI thread. Clearing removes each video from the repository and sends the
 * refresh broadcast that this fragment's own receiver answers by calling loadVideos again. Tapping
 * a row broadcasts the whole list with the tapped position and switches MainActivity to full
 * screen.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.PlaylistVideoAdapter;
import com.studio.entertainment.playtubepro.database.Playlist;
import com.studio.entertainment.playtubepro.database.PlaylistRepository;

import java.util.ArrayList;

public class LocalPlaylistFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ListView listView;
    private ArrayList<VideoObject> videos;
    private Playlist playlist;
    private PlaylistVideoAdapter playlistAdapter;
    private PlaylistRepository playlistStore;
    private View headerLayout;
    private ImageView headerIcon;
    private TextView headerText, emptyText;

    /** Needed for the system to recreate the fragment when the activity is restored; no playlist is set then. */
    public LocalPlaylistFragment() {
    }

    /**
     * The playlist passed here is the one every repository query, removal, adapter and dialog text
     * below uses.
     */
    public LocalPlaylistFragment(Playlist playlist) {
        this.playlist = playlist;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_playlist;
    }

    @Override
    protected void initViews(View v) {
        playlistStore = new PlaylistRepository(activity);
        headerIcon = (ImageView) v.findViewById(R.id.image_header);
        headerText = (TextView) v.findViewById(R.id.textview_header);
        headerText.setText("CLEAR ALL");
        emptyText = (TextView) v.findViewById(R.id.tvResult);
        emptyText.setText("");
        headerIcon.setBackgroundResource(R.drawable.ic_action_delete);
        headerLayout = v.findViewById(R.id.linear_layout_header);

        headerLayout.setOnClickListener(this);
        listView = (ListView) v.findViewById(R.id.listView);
        // The adapter is also given the playlist, alongside the videos it receives later from
        // loadVideos.
        playlistAdapter = new PlaylistVideoAdapter(activity, playlist);
        listView.setOnItemClickListener(this);
        bindAdapter();
        loadVideos();
        // The receiver is registered on the activity here and unregistered in onDestroy.
        registerRefreshReceiver();
    }

    private void bindAdapter() {
        listView.setAdapter(playlistAdapter);
    }

    private void registerRefreshReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("edmodo.music.local.refesh");
        activity.registerReceiver(refreshReceiver, intentFilter);
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // clearAllVideos sends this same action, so a clear always ends with a reload here.
            if (action.equals("edmodo.music.local.refesh")) loadVideos();
        }
    };

    private void loadVideos() {
        // Until the worker finishes, videos is an empty list, so a clear-all started before then
        // removes nothing.
        videos = new ArrayList<>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                videos = playlistStore.getVideos(playlist);
                // Adapter and view changes are posted back to the UI thread once the repository
                // read is done.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        playlistAdapter.setVideos(videos);
                        // A null or empty result hides the CLEAR ALL header and shows "No video"
                        // instead.
                        if (videos != null && videos.size() > 0) {
                            headerLayout.setVisibility(View.VISIBLE);
                            emptyText.setText("");
                        } else {
                            headerLayout.setVisibility(View.GONE);
                            emptyText.setText("No video");
                        }
                    }
                });
            }
        }).start();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int pos, long id) {
        // Collects every row the adapter shows, in order, so the player receives the full playlist
        // and pos indexes into it.
        ArrayList<VideoObject> list = new ArrayList<>();
        for (int i = 0; i < adapterView.getCount(); i++) {
            list.add((VideoObject) adapterView.getItemAtPosition(i));
        }
        // Playback is handed off by broadcast, with the videos under "list" and the start index
        // under "pos".
        Intent i = new Intent("edmodo.music.list.video");
        i.putParcelableArrayListExtra("list", list);
        i.putExtra("pos", pos);
        activity.sendBroadcast(i);
        ((MainActivity) activity).enterFullScreen();
    }

    @Override
    public void onClick(View v) {
        confirmClearAll();
    }

    public void confirmClearAll() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        // The dialog cannot be dismissed by touching outside or pressing Back; only Yes or Cancel
        // closes it.
        builder.setTitle("Confirm")
                .setMessage("Do you want clear all videos on " + playlist.getTitle() + "?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        clearAllVideos();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.cancel();
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public void clearAllVideos() {
        // Removes the videos from the last loaded list one at a time, then relies on the refresh
        // broadcast to reload the rows and header.
        for (VideoObject video : videos) {
            playlistStore.removeFromPlaylist(video, playlist);
        }
        activity.sendBroadcast(new Intent("edmodo.music.local.refesh"));
        Toast.makeText(activity, "Clear all videos on " + playlist.getTitle(), Toast.LENGTH_SHORT).show();
    }
}
