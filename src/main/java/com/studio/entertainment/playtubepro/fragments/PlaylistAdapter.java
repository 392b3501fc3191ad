/*
 * Binds a list of StreamInfo playlists to rows that show item count, title, channel, relative
 * publish time and thumbnail, and gives each row an options popup. The list is set through
 * setPlaylists or grown through appendPlaylists, and each calls notifyDataSetChanged so the
 * ListView redraws. getView reuses recycled rows through a holder kept in the view's tag. The
 * rename and delete entries in the row menu do no work here; they broadcast the row position for a
 * receiver elsewhere.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.database.StreamInfo;
import com.studio.entertainment.playtubepro.image.ImageLoader;
import com.studio.entertainment.playtubepro.adapter.TimeUtils;

import java.util.List;

/**
 * List adapter for playlist rows built from StreamInfo.
 */
public class PlaylistAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, create the image loader, build popup menus and send the rename and
     * delete broadcasts.
     */
    private Context context;
    /**
     * Stays null until setPlaylists is called, and getCount reports 0 until then. The list is kept
     * by reference, so appendPlaylists adds to the caller's own list.
     */
    private List<StreamInfo> playlists = null;
    private ImageLoader imageLoader;

    public PlaylistAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return playlists == null ? 0 : playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final PlaylistViewHolder holder;

        // A row is inflated only when there is no recycled view. The findViewById lookups run once
        // per row view and are kept in the tag, so later binds skip them.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.playlist_layout__item, null);
            holder = new PlaylistViewHolder();
            holder.countText = (TextView) convertView.findViewById(R.id.tvCount);
            holder.titleText = (TextView) convertView.findViewById(R.id.tvTitle);
            holder.authorText = (TextView) convertView.findViewById(R.id.tvAuthor);
            holder.publishedText = (TextView) convertView.findViewById(R.id.tvPublished);
            holder.thumbnail = (ImageView) convertView.findViewById(R.id.imageThumb);
            holder.optionButton = (ImageView) convertView.findViewById(R.id.btnOption);

            convertView.setTag(holder);
        } else {
            holder = (PlaylistViewHolder) convertView.getTag();
        }

        final StreamInfo playlist = playlists.get(position);

        // Concatenating with "" makes the count a String. Passing the int straight to setText
        // would make TextView treat it as a string resource id.
        holder.countText.setText(playlist.getItemCount() + "");
        holder.titleText.setText(playlist.getTitle());
        holder.authorText.setText(playlist.getChannelTitle());

        String published = TimeUtils.timeAgo(playlist.getPublishedAt());

        holder.publishedText.setText(published);

        imageLoader.displayImage(playlist.getThumbnailUrl(), holder.thumbnail);

        // The listener is replaced on every bind because a recycled row must capture the current
        // playlist and position, not those of the row it showed before.
        holder.optionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlaylistMenu(v, playlist, position);
            }
        });

        return convertView;
    }

    public void setPlaylists(List<StreamInfo> playlists) {
        this.playlists = playlists;
        notifyDataSetChanged();
    }

    public void appendPlaylists(List<StreamInfo> list) {
        if (list != null) {
            playlists.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * Reuses the shared pop_main menu. The favorite and add-to-playlist entries are retitled
     * Rename and Delete, and three other entries are hidden, so the switch below still keys on the
     * original ids.
     */
    private void showPlaylistMenu(View view, final StreamInfo playlist, final int position) {
        PopupMenu menu = new PopupMenu(context, view);
        menu.getMenuInflater().inflate(R.menu.pop_main, menu.getMenu());
        menu.getMenu().findItem(R.id.itemsFavorite).setTitle("Rename");
        menu.getMenu().findItem(R.id.itemsAddPlaylist).setTitle("Delete");
        MenuItem itemDelete = menu.getMenu().findItem(R.id.itemsDelete);
        MenuItem itemRingtone = menu.getMenu().findItem(R.id.itemsRingtone);
        MenuItem itemAccPlaylist = menu.getMenu().findItem(R.id.itemsAddAccPlaylist);

        itemDelete.setVisible(false);
        itemRingtone.setVisible(false);
        itemAccPlaylist.setVisible(false);

        menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.itemsFavorite:
                        // The broadcast carries only the row position, not the playlist, so the
                        // receiver must resolve it against the same list order this adapter shows.
                        Intent intentRename = new Intent(".edit.youtube.playlist");
                        intentRename.putExtra("keyPosition", position);
                        context.sendBroadcast(intentRename);
                        return true;
                    case R.id.itemsAddPlaylist:
                        Intent intentDelete = new Intent(".delete.youtube.playlist");
                        intentDelete.putExtra("keyPosition", position);
                        context.sendBroadcast(intentDelete);
                        return true;
                    // These entries are hidden above; their cases consume the click without doing
                    // anything.
                    case R.id.itemsDelete:
                        return true;
                    case R.id.itemsRingtone:
                        return true;
                    default:
                        return false;
                }
            }
        });

        menu.show();
    }

    /**
     * Caches one row's views after the first lookup; getView stores it as the row's tag.
     */
    private class PlaylistViewHolder {
        TextView titleText, authorText, publishedText, countText;
        ImageView thumbnail, optionButton;
    }
}
