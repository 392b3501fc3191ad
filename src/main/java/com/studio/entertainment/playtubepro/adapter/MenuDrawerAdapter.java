/*
 * Backs a seven-entry drawer menu of fixed titles and icons, inflating the drawer list item layout
 * through ViewHolderAdapter and filling each row by its index.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;

public class MenuDrawerAdapter extends ViewHolderAdapter {
    private Context context;
    /**
     * Parallel with icons, so index 4 "History" pairs with the clock icon; getCount uses this
     * array's length, so every title needs an icon at the same index.
     */
    public String[] titles= { "Uploaded", "What To Watch", "Watch Later",
    		"Liked Videos", "History", "Subscriptions", "My Playlists"};

    public Integer[] icons= { R.drawable.b_ic_uploads, R.drawable.b_ic_what_to_watch,
    		R.drawable.b_ic_watch_later, R.drawable.b_ic_likes, R.drawable.b_ic_perm_group_system_clock,
    		R.drawable.b_ic_subscriptions, R.drawable.b_ic_playlists };

    public MenuDrawerAdapter(Context context) {
        this.context= context;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    @Override
    public Object getItem(int position) {
         return getTitle(position);
    }

    /**
     * getItem delegates here, so callers can use either one to turn a clicked position into its
     * title, such as position 1 into "What To Watch".
     */
    public String getTitle(int position) {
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
        return new MenuViewHolder();
    }

    private class MenuViewHolder implements ViewHolder {
        TextView titleView;
        ImageView iconView;

        @Override
        public void initViews(View rootView) {
            titleView= (TextView) rootView.findViewById(R.id.tvTitle);
            iconView= (ImageView) rootView.findViewById(R.id.imageThumb);
        }

        @Override
        public void bind(int position) {
            // Both views are set on every bind, replacing whatever a recycled row showed before.
            titleView.setText(titles[position]);
            iconView.setImageResource(icons[position]);
        }
    }
}
