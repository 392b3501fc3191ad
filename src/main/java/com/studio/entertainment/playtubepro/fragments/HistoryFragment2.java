/*
 * Reuses the favorites screen for the play history. It overrides the three list hooks to use a
 * HistoryVideoAdapter fed by getHistoryVideos. It also turns the hidden header into a "CLEAR ALL"
 * button that asks for confirmation.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.adapter.HistoryVideoAdapter;
import com.studio.entertainment.playtubepro.database.DatabaseManager;
import com.studio.entertainment.playtubepro.database.VideoDao;

import java.util.ArrayList;

/**
 * The videos played, latest first, with "CLEAR ALL" to empty the history.
 */
public class HistoryFragment2 extends HistoryFragment implements View.OnClickListener {

    /**
     * A field of its own, because the base class's adapter is private; setUpList and showVideos
     * are overridden as a pair so both use this one.
     */
    private HistoryVideoAdapter adapter;

    @Override
    protected void initViews(View v) {
        // The base runs setUpList and the first load through the overridden hooks, then this
        // method shows the header the base hid.
        super.initViews(v);
        View header = v.findViewById(R.id.linear_layout_header);
        header.setVisibility(View.VISIBLE);
        header.setOnClickListener(this);
        ((TextView) v.findViewById(R.id.textview_header)).setText("CLEAR ALL");
        ((ImageView) v.findViewById(R.id.image_header)).setBackgroundResource(R.drawable.ic_action_delete);
    }

    @Override
    protected void setUpList() {
        adapter = new HistoryVideoAdapter(activity);
        listView.setAdapter(adapter);
    }

    @Override
    protected ArrayList<VideoObject> readVideos(VideoDao store) {
        return store.getHistoryVideos();
    }

    @Override
    protected void showVideos(ArrayList<VideoObject> videos) {
        adapter.setVideos(videos);
    }

    @Override
    public void onClick(View v) {
        // "Cancel" has no listener, so it only closes the dialog.
        new AlertDialog.Builder(activity).setTitle("Confirm").setMessage("Do you want to clear the history?")
                .setNegativeButton("Cancel", null)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        new VideoDao(DatabaseManager.getDatabase(activity)).clearHistory();
                        // The base class listens for this action, so the list reloads from the
                        // emptied store and shows "No video".
                        activity.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                    }
                }).show();
    }
}
