/*
 * Turns typed text into a cursor of suggestions. The adapter's filter calls
 * runQueryOnBackgroundThread off the main thread, and that method fetches the service's JSON. It
 * copies the answer's second element, row by row, into a MatrixCursor that newView and bindView
 * show as plain text rows.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONArray;

import java.net.URLEncoder;

/**
 * Search suggestions for the text typed so far, as a cursor with the column "name". The
 * suggestion service answers ["typed text", ["suggestion", ...]].
 */
public class SuggestionAdapter extends CursorAdapter {

    public SuggestionAdapter(Context context) {
        // Starts without a cursor; rows appear once a query has run.
        super(context, null, 0);
    }

    @Override
    public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
        // CursorAdapter requires a column named "_id"; each row's index fills it.
        MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "name" });
        if (constraint == null || constraint.toString().trim().length() == 0) {
            // Blank text gives an empty cursor without any network call.
            return cursor;
        }
        try {
            String url = AppUtils.serverAddress("https://suggestqueries.google.com/")
                    + "complete/search?client=firefox&ds=yt&q=" + URLEncoder.encode(constraint.toString(), "UTF-8");
            // For ["cat", ["cat videos", "cats"]], element 1 gives the rows (0, "cat videos") and
            // (1, "cats").
            JSONArray names = new JSONArray(new JsonParser().fetchJson(url)).getJSONArray(1);
            for (int i = 0; i < names.length(); i++) {
                cursor.addRow(new Object[] { i, names.getString(i) });
            }
        } catch (Exception e) {
            // On any failure, the cursor keeps whatever rows were added before it, possibly none.
            e.printStackTrace();
        }
        return cursor;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        ((TextView) view).setText(cursor.getString(cursor.getColumnIndex("name")));
    }
}
