/*
 * Reads the local playlists from PlaylistRepository into a plain string list, one row per playlist
 * with its title and video count. The list reloads whenever the "edmodo.music.local.refesh"
 * broadcast arrives; the receiver is registered in initViews and unregistered in onDestroy. A tap
 * opens a LocalPlaylistFragment for that row through FragmentTransactionHelper. That fragment is
 * kept so handleBackPress can close it. The playlists field and the adapter rows are built in the
 * same loop, so a row position is also the index of its playlist.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.database.Playlist;
import com.studio.entertainment.playtubepro.database.PlaylistRepository;

import java.util.ArrayList;

/**
 * The local playlists, newest first, each with its number of videos; a tap opens its videos.
 */
public class LocalPlaylistsFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private ListView listView;
    private TextView emptyText;
    /**
     * Replaced as a whole on each load, and onItemClick indexes it by row position; that only
     * lines up because the rows are built from this list in its own order.
     */
    private ArrayList<Playlist> playlists = new ArrayList<Playlist>();
    /**
     * Null until the first tap, and then the last playlist opened; it is passed as it is to
     * closeDetail.
     */
    private LocalPlaylistFragment playlistFragment;

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video;
    }

    @Override
    protected void initViews(View v) {
        emptyText = (TextView) v.findViewById(R.id.tvResult);
        listView = (ListView) v.findViewById(R.id.listView);
        listView.setOnItemClickListener(this);
        // Registered on the activity rather than the fragment, so it must be matched by the
        // unregister in onDestroy.
        activity.registerReceiver(refreshReceiver, new IntentFilter("edmodo.music.local.refesh"));
        loadPlaylists();
    }

    private void loadPlaylists() {
        playlists = new PlaylistRepository(activity).getAllPlaylists();
        ArrayList<String> rows = new ArrayList<String>();
        for (Playlist playlist : playlists) {
            // A playlist titled "Road" with 3 videos gives the row "Road (3)".
            rows.add(playlist.getTitle() + " (" + playlist.getCount() + ")");
        }
        listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, rows));
        // When there are playlists the text is emptied rather than hidden.
        emptyText.setText(playlists.isEmpty() ? "No playlist" : "");
    }

    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            loadPlaylists();
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in initViews.
        activity.unregisterReceiver(refreshReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Playlist playlist = playlists.get(position);
        // Each tap makes a new fragment and replaces the reference, so handleBackPress only ever
        // closes the latest one.
        playlistFragment = new LocalPlaylistFragment(playlist);
        FragmentTransactionHelper.openDetail((MainActivity) activity, playlistFragment, "Playlist '" + playlist.getTitle() + "'");
    }

    /** Closes an open playlist and answers false; true when there is none to close. */
    public boolean handleBackPress() {
        return FragmentTransactionHelper.closeDetail((MainActivity) activity, playlistFragment);
    }
}
