/*
 * Shows TextInfo entries as title-and-thumbnail rows in the drawer list item layout, built and
 * reused through ViewHolderAdapter. Each bind writes the entry's subtitle as the title and uses
 * its tag as the image URL.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.image.ImageLoader;
import com.studio.entertainment.playtubepro.database.TextInfo;

import java.util.ArrayList;

public class VideoListAdapter extends ViewHolderAdapter {

    private Context context;
    /**
     * Starts as an empty list, so getCount is 0 before setVideos; setVideos may still put null
     * here, which getCount also reports as 0.
     */
    private ArrayList<TextInfo> videos= new ArrayList<TextInfo>();
    private ImageLoader imageLoader;

    public VideoListAdapter(Context context) {
        this.context= context;
        imageLoader= new ImageLoader(context);
    }

    public void setVideos(ArrayList<TextInfo> videos) {
        // Keeps the caller's list itself; nothing is copied.
        this.videos= videos;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (videos==null) ? 0 : videos.size();
    }

    @Override
    public Object getItem(int position) {
        return videos.get(position);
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
        // Shares the drawer item layout, whose tvTitle and imageThumb ids initViews looks up.
        return R.layout.layout_drawer_list_item;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new VideoViewHolder();
    }

    private class VideoViewHolder implements ViewHolder {
        ImageView thumbView;
        TextView titleView;

        @Override
        public void initViews(View rootView) {
            // Found once per new row; bind reuses these references on every later call.
            titleView= (TextView) rootView.findViewById(R.id.tvTitle);
            thumbView= (ImageView) rootView.findViewById(R.id.imageThumb);
        }

        @Override
        public void bind(int position) {
            TextInfo video= videos.get(position);
            // The subtitle, not a title field, fills the title view.
            titleView.setText(video.getSubtitle());
            // The thumbnail is loaded only when the tag has text; otherwise a recycled row is
            // cleared, and a load still on its way for it is dropped.
            if (!TextUtils.isEmpty(video.getTag())) {
                imageLoader.displayImage(video.getTag(), thumbView);
            } else {
                imageLoader.displayImage(null, thumbView);
                thumbView.setImageDrawable(null);
            }
        }
    }
}
