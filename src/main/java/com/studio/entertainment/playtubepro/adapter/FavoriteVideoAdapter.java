/*
 * Backs a list of favourite videos. Each row shows one VideoObject from the list given to
 * setVideos, after first refreshing it in place from the matching entry in MainActivity's
 * localVideos. The row's option button carries its video as a tag, so onClick opens a popup menu
 * for that video. From the menu the video can be removed from favourites, sent out in a broadcast,
 * or added to a stored playlist through a chooser dialog that can lead into a name dialog for a
 * new playlist. Both dialogs share the dialogBuilder, dialog and playlists fields, so only the
 * latest dialog is tracked.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import com.studio.entertainment.playtubepro.MainActivity;
import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.VideoObject;
import com.studio.entertainment.playtubepro.database.Playlist;
import com.studio.entertainment.playtubepro.database.PlaylistRepository;
import com.studio.entertainment.playtubepro.image.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The context must be a MainActivity, because mergeFromMainList casts it on every bind.
 */
public class FavoriteVideoAdapter extends ViewHolderAdapter implements View.OnClickListener {

    /**
     * Held as passed to setVideos, not copied; null counts as zero rows in getCount.
     */
    private ArrayList<VideoObject> videos;
    private Context context;
    /**
     * videoStore and playlistStore are two separate PlaylistRepository instances on the same
     * context. Favourite and playlist-link changes go through videoStore, while playlist lookup
     * and creation go through playlistStore.
     */
    private PlaylistRepository videoStore;
    private ImageLoader imageLoader;

    private PlaylistRepository playlistStore;
    private InputMethodManager inputMethodManager;
    /**
     * Snapshot taken by the latest showPlaylistChooser call; the chooser's item click indexes into
     * it.
     */
    private ArrayList<Playlist> playlists;

    /**
     * Rebuilt by each dialog method; dialog holds whichever dialog was created last.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;

    public FavoriteVideoAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader(this.context);
        this.videoStore = new PlaylistRepository(this.context);
        // Can be null, so showNewPlaylistDialog checks it before asking for the keyboard.
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.playlistStore = new PlaylistRepository(this.context);
    }

    @Override
    public int getCount() {
        // Guards a null list so nothing shows before setVideos. getItem and bind have no such
        // guard and need a non-null list.
        return getVideos() == null ? 0 : getVideos().size();
    }

    @Override
    public Object getItem(int position) {
        return getVideos().get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when the list changes.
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
        return new FavoriteViewHolder();
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoObject> videos) {
        // Swaps the list reference and asks for a redraw in one step.
        this.videos = videos;
        notifyDataSetChanged();
    }

    // Copies data from the matching video in the activity's local list
    private void mergeFromMainList(VideoObject video) {
        // Scans the whole list without stopping, so if two entries share an id, the last one's
        // data wins. For example, with localVideos [a(id X), b(id Y)] and a video of id Y, only b
        // is copied in. A null or empty list leaves the video as it is.
        List<VideoObject> searchList = ((MainActivity) context).localVideos;
        if (searchList != null && searchList.size() > 0) {
            VideoObject tmp = null;
            for (int i = 0; i < searchList.size(); i++) {
                tmp = searchList.get(i);
                // Each entry's id must be non-null, since equals is called on it.
                if (tmp.getVideoId().equals(video.getVideoId())) {
                    video.copyFrom(tmp);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is set in bind, so it holds the video of the row this button was last bound to.
        VideoObject video = (VideoObject) v.getTag();
        showPopupMenu(v, video);
    }

    private void showPopupMenu(View v, final VideoObject video) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.pop_main, popupMenu.getMenu());
        MenuItem itemDelete = popupMenu.getMenu().findItem(R.id.itemsDelete);
        // The favourites entry, relabelled to remove instead of add.
        MenuItem itemFavorite = popupMenu.getMenu().findItem(R.id.itemsFavorite);
        itemFavorite.setTitle("Remove from favorites");
        // Delete is hidden, so its case in the listener below is not reached from this menu.
        itemDelete.setVisible(false);
        MenuItem ringtone = popupMenu.getMenu().findItem(R.id.itemsRingtone);

        // The ringtone entry is hidden whenever AppUtils.isBlockedRegion reports true for this
        // context.
        if(AppUtils.isBlockedRegion(context)){
            ringtone.setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                // Each handled id returns true; any other id returns false, which leaves the click
                // unconsumed.
                switch (item.getItemId()) {
                    case R.id.itemsAddAccPlaylist:
                        // Sends the whole video as the "videoObject" extra to any receiver of this
                        // action.
                        intent = new Intent(".add.video.account");
                        intent.putExtra("videoObject", video);
                        context.sendBroadcast(intent);
                        break;
                    case R.id.itemsFavorite:
                        // The removal is stored first, and the two broadcasts follow, so receivers
                        // that reload see the change.
                        videoStore.removeFromFavorites(video);
                        context.sendBroadcast(new Intent("edmodo.music.macbook"));
                        context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                        Toast.makeText(context, "Remove successful", Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.itemsAddPlaylist:
                        showPlaylistChooser(video);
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

    private class FavoriteViewHolder implements ViewHolder {
        ImageView thumbImage, optionButton;
        TextView titleView, publisherView, viewCountView, durationView;

        @Override
        public void initViews(View view) {
            // Views are looked up once per holder. The adapter itself is the only click listener,
            // and the tag tells the rows apart.
            optionButton = (ImageView) view.findViewById(R.id.btnOption);
            thumbImage = (ImageView) view.findViewById(R.id.imageThumb);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            publisherView = (TextView) view.findViewById(R.id.tvPublisher);
            viewCountView = (TextView) view.findViewById(R.id.tvViewCount);
            durationView = (TextView) view.findViewById(R.id.tvDuration);

            optionButton.setOnClickListener(FavoriteVideoAdapter.this);
        }

        @Override
        public void bind(int position) {
            // Reads the live list, so the position must be within it.
            VideoObject video = getVideos().get(position);
            // The merge runs before any text is set, so the row shows the refreshed fields. It
            // also changes the list item itself.
            mergeFromMainList(video);
            imageLoader.displayImage(video.getThumbnailUrl(), thumbImage);
            titleView.setText(video.getTitle());
            publisherView.setText(video.getChannelTitle());
            viewCountView.setText("Views : " + AppUtils.formatCount(video.getViewCount()));

            durationView.setText(TimeUtils.formatDuration(video.getDuration()));

            // The tag is set on every bind, so a reused button points at its current video.
            optionButton.setTag(video);
        }

    }

    /**
     * Lists every stored playlist by title in a cancelable dialog. Tapping a title adds the video
     * to that playlist, Create New opens showNewPlaylistDialog, and the Cancel button redraws the
     * rows.
     */
    private void showPlaylistChooser(final VideoObject video) {

        // The list is kept in a field so the item click below can map the chosen index back to a
        // Playlist; it is refetched each time the dialog opens.
        this.playlists = playlistStore.getAllPlaylists();
        // Titles keep the order of playlists, so item i maps to playlists.get(i). For example,
        // with playlists titled Chill, Gym and Road, tapping index 1 adds the video to Gym. With
        // no playlists the array is empty and only the buttons show.
        final String[] items = new String[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            items[i] = playlists.get(i).getTitle();
        }
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        this.dialogBuilder.setTitle("Choose a playlist");
        this.dialogBuilder.setCancelable(true);
        this.dialogBuilder.setIcon(R.drawable.ic_launcher);
        this.dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                Playlist playList = FavoriteVideoAdapter.this.playlists.get(item);
                if (playList != null && video != null) {
                    videoStore.addToPlaylist(video, playList);
                }
            }
        });
        // Cancel is set as the positive button; it closes the dialog and calls
        // notifyDataSetChanged.
        this.dialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichBtn) {
                FavoriteVideoAdapter.this.notifyDataSetChanged();
            }
        });
        this.dialogBuilder.setNegativeButton("Create New", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichBtn) {
                showNewPlaylistDialog(video);
            }
        });
        // Closes a chooser that is still showing before the field is overwritten, so the old one
        // is not left on screen untracked.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = this.dialogBuilder.create();
        this.dialog.show();
    }

    /**
     * Asks for a new playlist name. A valid name creates the playlist, links the video to it and
     * broadcasts a refresh.
     */
    private void showNewPlaylistDialog(final VideoObject video) {
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        this.dialogBuilder.setTitle("Enter a name");
        final EditText input = new EditText(this.context);
        this.dialogBuilder.setView(input);
        input.requestFocus();
        if (this.inputMethodManager != null) {
            // Shown implicitly, the keyboard goes away with the dialog.
            this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        this.dialogBuilder.setNegativeButton("Cancel", null);
        this.dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The input is trimmed, so "  Road trip " becomes "Road trip", and "   " becomes
                // empty and fails the first check.
                String playlistName = input.getText().toString().trim();
                if (TextUtils.isEmpty(playlistName)) {
                    Toast.makeText(FavoriteVideoAdapter.this.context, "Fail! Playlist name is null", Toast.LENGTH_SHORT).show();
                } else if (FavoriteVideoAdapter.this.playlistStore.getPlaylistByTitle(playlistName) != null) {
                    Toast.makeText(FavoriteVideoAdapter.this.context, "Fail! Playlist name is exists", Toast.LENGTH_SHORT).show();
                } else {
                    Playlist newPlaylist = new Playlist();
                    newPlaylist.setTitle(playlistName);
                    // The value returned by addPlaylist becomes the id before the video is linked,
                    // so addToPlaylist gets a playlist carrying its stored id.
                    newPlaylist.setId(FavoriteVideoAdapter.this.playlistStore.addPlaylist(newPlaylist));
                    videoStore.addToPlaylist(video, newPlaylist);
                    // Only the refresh broadcast is sent here; this adapter's own rows are not
                    // notified.
                    FavoriteVideoAdapter.this.context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                }
            }
        });
        this.dialog = this.dialogBuilder.create();
        this.dialog.show();
    }


}
