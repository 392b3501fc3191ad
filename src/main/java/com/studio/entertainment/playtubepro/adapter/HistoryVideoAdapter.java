/*
 * Backs a list of watched-history videos. Each row shows one VideoObject from the list given to
 * setVideos, refreshed in place from the same video in MainActivity's localVideos before it is
 * drawn. The option button on a row carries that row's video as a tag, and onClick opens a popup
 * menu for it. From the menu the video can be removed from history, added to favourites, broadcast
 * to a receiver, or added to a stored playlist. Playlists are chosen in a dialog that can chain
 * into a dialog for naming a new playlist, and both dialogs share the builder, dialog and
 * playlists fields.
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
 * The context must be a MainActivity, because mergeFromMainList casts it whenever a row is bound.
 */
public class HistoryVideoAdapter extends ViewHolderAdapter implements View.OnClickListener {

    /**
     * Kept as the caller's list, without a copy; a null list gives zero rows.
     */
    private ArrayList<VideoObject> videos;
    private String filterText = "";
    private Context context;
    /**
     * A second PlaylistRepository on the same context is kept in playlistStore. History, favourite
     * and playlist-link writes use videoStore, while playlist lookup and creation use
     * playlistStore.
     */
    private PlaylistRepository videoStore;
    private ImageLoader imageLoader;
    private PlaylistRepository playlistStore;
    private InputMethodManager inputMethodManager;
    /**
     * Refetched by each showPlaylistChooser call so that dialog item indexes line up with it.
     */
    private ArrayList<Playlist> playlists;

    /**
     * Reassigned by both dialog methods; dialog is the latest one created.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;

    public HistoryVideoAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader(this.context);
        this.videoStore = new PlaylistRepository(this.context);
        // This may be null, and the name dialog checks before toggling the keyboard.
        this.inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.playlistStore = new PlaylistRepository(this.context);
    }

    @Override
    public int getCount() {
        // Only this method tolerates a null list; getItem and bind index into it directly.
        return getVideos() == null ? 0 : getVideos().size();
    }

    @Override
    public Object getItem(int position) {
        return getVideos().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are plain positions and do not follow a video when the list is reordered.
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
        return new HistoryViewHolder();
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    public void setVideos(ArrayList<VideoObject> videos) {
        this.videos = videos;
        // Replaces the reference, then requests a redraw.
        notifyDataSetChanged();
    }

    // Copies data from the matching video in the activity's local list
    private void mergeFromMainList(VideoObject video) {
        // Walks the entire list, copying from each match in turn, so with duplicate ids the later
        // entry's data is what stays. For example, entries [p(id A), q(id A)] leave the video
        // holding q's data. A null or empty list changes nothing.
        List<VideoObject> searchList = ((MainActivity) context).localVideos;
        if (searchList != null && searchList.size() > 0) {
            VideoObject tmp = null;
            for (int i = 0; i < searchList.size(); i++) {
                tmp = searchList.get(i);
                // equals is called on the local entry's id, so that id must be non-null.
                if (tmp.getVideoId().equals(video.getVideoId())) {
                    video.copyFrom(tmp);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // bind stores the video on the button as its tag, so this is the video of the clicked row.
        VideoObject video = (VideoObject) v.getTag();
        showPopupMenu(v, video);
    }

    private void showPopupMenu(View v, final VideoObject video) {
        PopupMenu popupMenu = new PopupMenu(context, v);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.pop_main, popupMenu.getMenu());
        MenuItem itemDelete = popupMenu.getMenu().findItem(R.id.itemsDelete);
        // Unlike the favourite and playlist menus, Delete is shown here and relabelled as removal
        // from history.
        itemDelete.setVisible(true);
        itemDelete.setTitle("Remove from history");
        MenuItem ringtone = popupMenu.getMenu().findItem(R.id.itemsRingtone);

        // The ringtone entry is hidden when AppUtils.isBlockedRegion returns true.
        if (AppUtils.isBlockedRegion(context)) {
            ringtone.setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(MenuItem item) {
                Intent intent;
                // Handled ids return true. Ids not listed fall to default and return false,
                // leaving the click unconsumed.
                switch (item.getItemId()) {
                    case R.id.itemsAddAccPlaylist:
                        // The video goes out as the "videoObject" extra of this broadcast.
                        intent = new Intent(".add.video.account");
                        intent.putExtra("videoObject", video);
                        context.sendBroadcast(intent);
                        break;
                    case R.id.itemsFavorite:
                        // Stores the favourite first, then sends two broadcasts so listeners
                        // refresh after the write; no toast is shown for this action.
                        videoStore.addFavorite(video);
                        context.sendBroadcast(new Intent("edmodo.music.macbook"));
                        context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                        break;
                    case R.id.itemsAddPlaylist:
                        showPlaylistChooser(video);
                        break;
                    case R.id.itemsDelete:
                        // The history row is removed before the history-update and refresh
                        // broadcasts are sent, so any receiver that reloads finds the row gone.
                        videoStore.removeFromHistory(video);
                        context.sendBroadcast(new Intent("edmodo.music.his.update"));
                        context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                        Toast.makeText(context, "Remove successful", Toast.LENGTH_SHORT).show();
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

    private class HistoryViewHolder implements ViewHolder {
        ImageView thumbImage, optionButton;
        TextView titleView, publisherView, viewCountView, durationView;

        @Override
        public void initViews(View view) {
            // Views are found once per holder, and the adapter is the one listener for every row's
            // button.
            optionButton = (ImageView) view.findViewById(R.id.btnOption);
            thumbImage = (ImageView) view.findViewById(R.id.imageThumb);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            publisherView = (TextView) view.findViewById(R.id.tvPublisher);
            viewCountView = (TextView) view.findViewById(R.id.tvViewCount);
            durationView = (TextView) view.findViewById(R.id.tvDuration);

            optionButton.setOnClickListener(HistoryVideoAdapter.this);
        }

        @Override
        public void bind(int position) {
            // Position must be inside the current list, which is read live here.
            VideoObject video = getVideos().get(position);
            // The list item is updated before its fields are displayed, so the merged values are
            // what the row shows.
            mergeFromMainList(video);
            imageLoader.displayImage(video.getThumbnailUrl(), thumbImage);
            titleView.setText(video.getTitle());
            publisherView.setText(video.getChannelTitle());
            viewCountView.setText("Views : " + AppUtils.formatCount(video.getViewCount()));
            durationView.setText(TimeUtils.formatDuration(video.getDuration()));
            // Refreshed on every bind, so a reused row's button carries the video now shown.
            optionButton.setTag(video);
        }

    }

    /**
     * Shows stored playlists by title in a cancelable dialog. Picking one adds the video to it,
     * Create New goes to the name dialog, and the Cancel button redraws the rows.
     */
    private void showPlaylistChooser(final VideoObject video) {
        this.playlists = playlistStore.getAllPlaylists();
        // The array follows the order of playlists, so a tap on index i reads playlists.get(i).
        // With titles Jazz, Run and Work, tapping index 2 adds the video to Work. An empty store
        // yields an empty item list with only the buttons.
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
                Playlist playList = HistoryVideoAdapter.this.playlists.get(item);
                if (playList != null && video != null) {
                    videoStore.addToPlaylist(video, playList);
                }
            }
        });
        // The Cancel label sits on the positive button, and its handler calls
        // notifyDataSetChanged.
        this.dialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichBtn) {
                HistoryVideoAdapter.this.notifyDataSetChanged();
            }
        });
        this.dialogBuilder.setNegativeButton("Create New", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichBtn) {
                showNewPlaylistDialog(video);
            }
        });
        // A chooser still on screen is dismissed before the field points at the new one.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        this.dialog = this.dialogBuilder.create();
        this.dialog.show();
    }

    /**
     * Asks for a name, then either rejects it with a toast or creates the playlist, links the
     * video and broadcasts a refresh.
     */
    private void showNewPlaylistDialog(final VideoObject video) {
        this.dialogBuilder = new AlertDialog.Builder(this.context);
        this.dialogBuilder.setTitle("Enter a name");
        final EditText input = new EditText(this.context);
        this.dialogBuilder.setView(input);
        input.requestFocus();
        if (this.inputMethodManager != null) {
            // Brings up the keyboard for the name field; shown implicitly, it goes away with the
            // dialog.
            this.inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }
        this.dialogBuilder.setNegativeButton("Cancel", null);
        this.dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // Whitespace is trimmed first, so "  Jazz  " is stored as "Jazz", while "  "
                // becomes empty and is rejected.
                String playlistName = input.getText().toString().trim();
                if (TextUtils.isEmpty(playlistName)) {
                    Toast.makeText(HistoryVideoAdapter.this.context, "Fail! Playlist name is null", Toast.LENGTH_SHORT).show();
                } else {
                    // A null result means no playlist has this title yet; any match leads to the
                    // "existed" toast and no write.
                    if (HistoryVideoAdapter.this.playlistStore.getPlaylistByTitle(playlistName) == null) {
                        Playlist newPlaylist = new Playlist();
                        newPlaylist.setTitle(playlistName);
                        // The id returned by addPlaylist is set before linking, so addToPlaylist
                        // gets a playlist with its stored id.
                        newPlaylist.setId(HistoryVideoAdapter.this.playlistStore.addPlaylist(newPlaylist));
                        videoStore.addToPlaylist(video, newPlaylist);
                        // Only the refresh broadcast goes out; this adapter's rows are not redrawn
                        // here.
                        HistoryVideoAdapter.this.context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                    } else {
                        Toast.makeText(HistoryVideoAdapter.this.context, "Fail! Playlist name is existed", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        this.dialog = this.dialogBuilder.create();
        this.dialog.show();
    }


}
