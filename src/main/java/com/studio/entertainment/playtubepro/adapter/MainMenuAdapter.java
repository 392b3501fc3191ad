/*
 * Shows a fixed three-entry menu of titles with icons, one row per title, using
 * ViewHolderAdapter's view reuse with the drawer list item layout.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;

public class MainMenuAdapter extends ViewHolderAdapter {
    private Context context;
    /**
     * Titles and icons are parallel arrays: bind uses the same index for both, so they must keep
     * the same length and order, and getCount follows titles alone.
     */
    public String[] titles= { "Playlist", "Favorite", "History" };

    public Integer[] icons= { R.drawable.mainmenu_playlist_normal,
    		R.drawable.mainmenu_favorite_normal, R.drawable.mainmenu_history_normal };

    public MainMenuAdapter(Context context) {
        this.context= context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
         // Returns the title string for the row; position 0 gives "Playlist".
         return titles[position];
    }

    @Override
    public long getItemId(int position) {
         return position;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_drawer_list_item;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new MainMenuViewHolder();
    }

    private class MainMenuViewHolder implements ViewHolder {
        TextView titleView;
        ImageView iconView;

        @Override
        public void initViews(View rootView) {
            titleView= (TextView) rootView.findViewById(R.id.tvTitle);
            iconView= (ImageView) rootView.findViewById(R.id.imageThumb);
        }

        @Override
        public void bind(int position) {
            // Both text and icon are set on every bind, so a reused row never keeps the previous
            // entry's values.
            titleView.setText(titles[position]);
            iconView.setImageResource(icons[position]);
        }
    }
}
