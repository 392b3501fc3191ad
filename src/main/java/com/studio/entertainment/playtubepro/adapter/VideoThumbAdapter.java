/*
 * Binds TextInfo entries to rows of the drawer list item layout through ViewHolderAdapter, writing
 * the subtitle as text and loading the tag as a thumbnail URL. Its code matches VideoListAdapter
 * apart from the holder class name.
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

public class VideoThumbAdapter extends ViewHolderAdapter {

    private Context context;
    /**
     * Empty rather than null at the start, so the list shows no rows before setVideos is called.
     */
    private ArrayList<TextInfo> videos= new ArrayList<TextInfo>();
    private ImageLoader imageLoader;

    public VideoThumbAdapter(Context context) {
        this.context= context;
        imageLoader= new ImageLoader(context);
    }

    public void setVideos(ArrayList<TextInfo> videos) {
        // setVideos(null) is accepted, since getCount treats null as no rows.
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
        // Reuses the drawer item layout, so rows depend on its tvTitle and imageThumb views.
        return R.layout.layout_drawer_list_item;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new VideoThumbViewHolder();
    }

    private class VideoThumbViewHolder implements ViewHolder {
        ImageView thumbView;
        TextView titleView;

        @Override
        public void initViews(View rootView) {
            // Looked up once when the row is inflated, then reused for every position bound to
            // that row.
            titleView= (TextView) rootView.findViewById(R.id.tvTitle);
            thumbView= (ImageView) rootView.findViewById(R.id.imageThumb);
        }

        @Override
        public void bind(int position) {
            // The entry is read from the current list at bind time.
            TextInfo video= videos.get(position);
            titleView.setText(video.getSubtitle());
            // An empty tag skips the load and clears the recycled row's earlier thumbnail.
            if (!TextUtils.isEmpty(video.getTag())) {
                imageLoader.displayImage(video.getTag(), thumbView);
            } else {
                imageLoader.displayImage(null, thumbView);
                thumbView.setImageDrawable(null);
            }
        }
    }
}
