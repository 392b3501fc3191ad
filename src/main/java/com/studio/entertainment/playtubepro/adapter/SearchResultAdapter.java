/*
 * Fills search result rows with the same pattern. Rows from the search item layout keep five views
 * in a holder stored in the tag. Each getView writes the count, title, channel title, publish age
 * and thumbnail for the StreamInfo at that position. setItems swaps the list and addItems appends
 * to it.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.image.ImageLoader;
import com.studio.entertainment.playtubepro.database.StreamInfo;

import java.util.List;

public class SearchResultAdapter extends BaseAdapter {
    private Context context;
    /**
     * Null until setItems is called, with getCount returning 0 meanwhile.
     */
    private List<StreamInfo> items= null;
    private ImageLoader imageLoader;

    public SearchResultAdapter(Context context) {
        this.context= context;
        imageLoader= new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return (items==null) ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns 0 for every row, so the ids do not tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchResultViewHolder holder;

        if (convertView==null) {
            LayoutInflater inflater= LayoutInflater.from(context);
            convertView= inflater.inflate(R.layout.layout_search_item, null);

            holder= new SearchResultViewHolder();
            holder.countView= (TextView) convertView.findViewById(R.id.tvCount);
            holder.titleView= (TextView) convertView.findViewById(R.id.tvTitle);
            holder.authorView= (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.publishedView= (TextView) convertView.findViewById(R.id.tvPublished);
            holder.thumbView= (ImageView) convertView.findViewById(R.id.imageThumb);

            convertView.setTag(holder);
        } else {
            holder= (SearchResultViewHolder) convertView.getTag();
        }

        StreamInfo item= items.get(position);
        // Prefixing "" turns the number into text; passing the int alone would make setText treat
        // it as a resource id.
        holder.countView.setText(""+item.getItemCount());
        holder.titleView.setText(item.getTitle());
        holder.authorView.setText(item.getChannelTitle());
        String lastSeen= TimeUtils.timeAgo(item.getPublishedAt());
        holder.publishedView.setText(lastSeen);
        // Runs on every bind, so each row, new or reused, asks for this item's thumbnail.
        imageLoader.displayImage(item.getThumbnailUrl(), holder.thumbView);

        return convertView;
    }

    public void setItems(List<StreamInfo> items) {
        this.items= items;
        notifyDataSetChanged();
    }

    /**
     * Only a null argument is skipped; the items are added to the list held from setItems.
     */
    public void addItems(List<StreamInfo> items) {
        if (items!=null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    private class SearchResultViewHolder {
        TextView countView;
        ImageView thumbView;
        TextView titleView;
        TextView authorView;
        TextView publishedView;
    }
}
