/*
 * Fills channel search result rows directly as a BaseAdapter. It inflates the channel layout once
 * per row and caches the row's six views in a holder kept in the view tag. On each call it writes
 * the video count, title, author, publish age, subscriber count and thumbnail for the channel at
 * that position. setChannels replaces the list and addChannels appends to it; both refresh the
 * list view.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.image.ImageLoader;
import com.studio.entertainment.playtubepro.database.DataBundle;

import java.util.List;

public class SearchChannelAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setChannels is called; getCount returns 0 in that state.
     */
    private List<DataBundle> channels= null;
    private ImageLoader imageLoader;

    public SearchChannelAdapter(Context context) {
        this.context= context;
        imageLoader= new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return (channels==null) ? 0 : channels.size();
    }

    @Override
    public Object getItem(int position) {
        return channels.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchChannelViewHolder holder;

        // Only a new row is inflated and searched for its views; a recycled row brings its holder
        // back through the tag and skips the findViewById calls.
        if (convertView==null) {
            LayoutInflater inflater= LayoutInflater.from(context);
            // Inflated with no parent, so the layout parameters on the XML root are not applied.
            convertView= inflater.inflate(R.layout.layout_channel_search_item, null);

            holder= new SearchChannelViewHolder();
            holder.countView= (TextView) convertView.findViewById(R.id.tvCount);
            holder.titleView= (TextView) convertView.findViewById(R.id.tvTitle);
            holder.authorView= (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.publishedView= (TextView) convertView.findViewById(R.id.tvPublished);
            holder.subscribersView= (TextView) convertView.findViewById(R.id.tvViewCount);
            holder.thumbView= (ImageView) convertView.findViewById(R.id.imageThumb);

            convertView.setTag(holder);
        } else {
            holder= (SearchChannelViewHolder) convertView.getTag();
        }

        DataBundle channel= channels.get(position);
        // A channel with 12 videos shows "12 videos".
        holder.countView.setText(channel.getVideoCount()+" videos");
        holder.titleView.setText(channel.getTitle());
        // When the channel title is empty, the title is shown in its place.
        if (TextUtils.isEmpty(channel.getChannelTitle())) {
        	holder.authorView.setText(channel.getTitle());
		} else {
			holder.authorView.setText(channel.getChannelTitle());
		}
        // The subscriber count goes through AppUtils.formatCount before the " Subscribed" suffix
        // is added.
        holder.subscribersView.setText(AppUtils.formatCount(channel.getSubscriberCount())+" Subscribed");
        String lastSeen= TimeUtils.timeAgo(channel.getPublishedAt());
        holder.publishedView.setText(lastSeen);
        imageLoader.displayImage(channel.getThumbnailUrl(), holder.thumbView);

        return convertView;
    }

    public void setChannels(List<DataBundle> channels) {
        this.channels= channels;
        notifyDataSetChanged();
    }

    /**
     * Checks the incoming list, not the stored one, and adds into the stored list, which is the
     * one last passed to setChannels.
     */
    public void addChannels(List<DataBundle> channels) {
        if (channels!=null) {
            this.channels.addAll(channels);
            notifyDataSetChanged();
        }
    }

    private class SearchChannelViewHolder {
        TextView countView;
        ImageView thumbView;
        TextView titleView;
        TextView authorView;
        TextView publishedView;
        TextView subscribersView;
    }
}
