/*
 * Backs the list of videos inside one playlist, which is fixed at construction. Each row shows a
 * VideoObject from setVideos, refreshed in place from the matching video in MainActivity's
 * localVideos. The row's option button carries its video as a tag, and onClick opens a popup menu
 * for it. The menu's add-to-playlist entry is repurposed to remove the video from this adapter's
 * playlist; the other entries add a favourite, broadcast the video, or open the ringtone site.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.database.Playlist;
import com.studio.entertainment.playtubepro.database.PlaylistRepository;
import com.studio.entertainment.playtubepro.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The context must be a MainActivity, as mergeFromMainList casts it during each bind.
 */
public class PlaylistVideoAdapter extends ViewHolderAdapter implements View.OnClickListener {

    /**
     * The caller's list, not a copy; null yields zero rows.
     */
    private ArrayList<VideoObject> videos;
    private String filterText = "";
    private Context context;
    private PlaylistRepository videoStore;
    private ImageLoader imageLoader;
    /**
     * Target of every removal made through the menu; the adapter never reassigns it after
     * construction.
     */
    private Playlist playlist;

    public PlaylistVideoAdapter(Context context, Playlist playlist) {
        this.context = context;
        this.playlist = playlist;
        this.imageLoader = new ImageLoader(this.context);
        this.videoStore = new PlaylistRepository(this.context);
    }

    @Override
    public int getCount() {
        // Only getCount handles a null list; getItem and bind assume one is set.
        return getVideos() == null ? 0 : getVideos().size();
    }

    @Override
    public Object getItem(int position) {
        return getVideos().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so they do not stay with a video across list changes.
        return position;
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_item;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new PlaylistViewHolder();
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoObject> videos) {
        this.videos = videos;
        // Replaces the list and triggers a redraw.
        notifyDataSetChanged();
    }

    // Copies data from the matching video in the activity's local list
    private void mergeFromMainList(VideoObject video) {
        // The whole list is scanned, copying from each entry whose id matches, so the last
        // duplicate wins. For example, entries [m(id K), n(id K)] leave the video with n's data.
        // Null or empty leaves it unchanged.
        List<VideoObject> searchList = ((MainActivity) context).localVideos;
        if (searchList != null && searchList.size() > 0) {
            VideoObject tmp = null;
            for (int i = 0; i < searchList.size(); i++) {
                tmp = searchList.get(i);
                // The local entry's id must be non-null for this equals call.
                if (tmp.getVideoId().equals(video.getVideoId())) {
                    video.copyFrom(tmp);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag comes from bind, so this is the video of the clicked row.
        VideoObject video = (VideoObject) v.getTag();
        showPopupMenu(v, video);
    }

    /**
     * Shows the options popup menu for a video.
     */
    private void showPopupMenu(View v, final VideoObject video) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.pop_main, popupMenu.getMenu());
        MenuItem itemDelete = popupMenu.getMenu().findItem(R.id.itemsDelete);
        MenuItem itemAddToPlaylist = popupMenu.getMenu().findItem(R.id.itemsAddPlaylist);
        // The add-to-playlist entry keeps its id but now means removal, which is why its case
        // below calls removeFromPlaylist.
        itemAddToPlaylist.setTitle("Delete from playlist");
        // Delete is hidden, so its empty case is not reached from this menu.
        itemDelete.setVisible(false);
        MenuItem ringtone = popupMenu.getMenu().findItem(R.id.itemsRingtone);

        // Hides the ringtone entry whenever AppUtils.isBlockedRegion is true.
        if(AppUtils.isBlockedRegion(context)){
            ringtone.setVisible(false);
        }

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                // Listed ids return true; any other id returns false, so the click is not
                // consumed.
                switch (item.getItemId()) {
                    case R.id.itemsAddAccPlaylist:
                        intent = new Intent(".add.video.account");
                        intent.putExtra("videoObject", video);
                        context.sendBroadcast(intent);
                        break;
                    case R.id.itemsFavorite:
                        videoStore.addFavorite(video);
                        context.sendBroadcast(new Intent("edmodo.music.macbook"));
                        context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                        break;
                    case R.id.itemsAddPlaylist:
                        // Removes the video from the playlist passed to the constructor, then
                        // broadcasts a refresh; this adapter's own list is not changed here.
                        videoStore.removeFromPlaylist(video, playlist);
                        context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                        break;
                    case R.id.itemsDelete:
                        break;

                    case R.id.itemsRingtone:
                        AppUtils.openRingtoneSite(context);
                        break;
                    default:
                        return false;
                }
                return true;
            }

        });
        popupMenu.show();
    }

    private class PlaylistViewHolder implements ViewHolder {
        ImageView thumbImage, optionButton;
        TextView titleView, publisherView, viewCountView, durationView;

        @Override
        public void initViews(View view) {
            // Views are looked up once per holder, and this adapter handles clicks for all rows.
            optionButton = (ImageView) view.findViewById(R.id.btnOption);
            thumbImage = (ImageView) view.findViewById(R.id.imageThumb);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            publisherView = (TextView) view.findViewById(R.id.tvPublisher);
            viewCountView = (TextView) view.findViewById(R.id.tvViewCount);
            durationView = (TextView) view.findViewById(R.id.tvDuration);

            optionButton.setOnClickListener(PlaylistVideoAdapter.this);
        }

        @Override
        public void bind(int position) {
            // Reads the live list, so the position must be in range.
            VideoObject video = getVideos().get(position);
            // The merge runs first so the row displays the refreshed values, and it mutates the
            // list item.
            mergeFromMainList(video);
            imageLoader.displayImage(video.getThumbnailUrl(), thumbImage);
            titleView.setText(video.getTitle());
            publisherView.setText(video.getChannelTitle());
            viewCountView.setText("Views : " + AppUtils.formatCount(video.getViewCount()));

            durationView.setText(TimeUtils.formatDuration(video.getDuration()));

            // Reset on every bind so a reused button points at the video now shown.
            optionButton.setTag(video);
        }

    }


}
