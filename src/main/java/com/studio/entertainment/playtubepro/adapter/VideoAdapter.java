/*
 * Binds a growable list of videos to list rows and gives each row a popup menu for adding its
 * video to favorites, a local playlist, a new playlist or an account playlist. A row holder finds
 * its views in initViews, and bind copies current state from the MainActivity's local list into
 * the video before filling the views. The option button's tag carries the bound video to onClick,
 * which opens the menu. Choosing a playlist can lead into a create-playlist dialog, and both
 * dialogs share the dialog and dialogBuilder fields. setVideos must come before appendVideos, and
 * the context must be a MainActivity.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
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
import com.studio.entertainment.playtubepro.image.ImageLoader;
import com.studio.entertainment.playtubepro.database.Playlist;
import com.studio.entertainment.playtubepro.database.PlaylistRepository;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends ViewHolderAdapter implements View.OnClickListener {
    /**
     * Kept by reference from setVideos, so appendVideos grows the caller's own list; null means
     * zero rows.
     */
    private ArrayList<VideoObject> videos;
    private ImageLoader thumbLoader;
    private PlaylistRepository playlistEditor;
    private InputMethodManager inputMethodManager;
    private Context context;
    /**
     * Both dialogs reuse these two fields; dialog holds the most recently shown one so
     * showPlaylistDialog can close it first.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    private String label = "";
    /**
     * Snapshot filled each time the choice dialog opens; its item listener indexes it by the
     * position of the title picked.
     */
    private ArrayList<Playlist> playlists;
    private PlaylistRepository playlistRepository;

    /**
     * The input method manager may come back null, which the create dialog checks before toggling
     * the keyboard.
     */
    public VideoAdapter(Context context) {
        this.context = context;
        this.thumbLoader = new ImageLoader(context);
        playlistEditor = new PlaylistRepository(this.context);
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        playlistRepository = new PlaylistRepository(this.context);
    }

    @Override
    public int getCount() {
        // While no list has been set, the adapter reports 0 rows.
        return (getVideos() == null) ? 0 : getVideos().size();
    }

    @Override
    public Object getItem(int position) {
        return getVideos().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they change when rows are added in front or the list is
        // replaced.
        return position;
    }

    @Override
    protected Context getContext() {
        return this.context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_video_item;
    }

    @Override
    protected ViewHolderAdapter.ViewHolder createViewHolder() {
        return new VideoViewHolder();
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    /**
     * Stores the caller's list without copying and rebinds the visible rows.
     */
    public void setVideos(ArrayList<VideoObject> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until setVideos has supplied a list. Example: a list of 20 plus 10 more gives
     * 30 rows, all in the caller's original list object.
     */
    public void appendVideos(List<VideoObject> moreVideos) {
        if (videos == null) {
            return;
        }
        videos.addAll(moreVideos);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views: initViews looks them up and wires the option button, and bind fills
     * them for a position.
     */
    private class VideoViewHolder implements ViewHolder {
        ImageView optionButton;
        TextView titleView;
        TextView publisherView;
        TextView durationView;
        TextView viewCountView;
        ImageView thumbImage;

        @Override
        public void initViews(View view) {
            optionButton = (ImageView) view.findViewById(R.id.btnOption);
            thumbImage = (ImageView) view.findViewById(R.id.imageThumb);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            publisherView = (TextView) view.findViewById(R.id.tvPublisher);
            viewCountView = (TextView) view.findViewById(R.id.tvViewCount);
            durationView = (TextView) view.findViewById(R.id.tvDuration);
            // The adapter handles every option click and tells rows apart only by the tag set in
            // bind.
            optionButton.setOnClickListener(VideoAdapter.this);
        }

        @Override
        public void bind(int position) {
            VideoObject video = VideoAdapter.this.getVideos().get(position);
            // Syncing runs before any field is read, so the row shows the main list's current
            // state for this id.
            syncWithMainList(video);
            VideoAdapter.this.thumbLoader.displayImage(video.getThumbnailUrl(), thumbImage);
            titleView.setText(video.getTitle());
            publisherView.setText(video.getChannelTitle());
            viewCountView.setText("Views : " + AppUtils.formatCount(video.getViewCount()));
            durationView.setText(TimeUtils.formatDuration(video.getDuration()));
            // The tag is set again on every bind, so a reused row's button hands onClick the video
            // it now shows.
            optionButton.setTag(video);
        }
    }

    // Copies state from the video with the same id in the main activity's list.
    private void syncWithMainList(VideoObject rowVideo) {
        // The cast throws ClassCastException unless the adapter was built with a MainActivity
        // context.
        List<VideoObject> localVideos = ((MainActivity) context).localVideos;
        if (!(localVideos != null && localVideos.size() > 0)) {
            return;
        }
        // The loop does not stop at the first match, so the last entry with the same id wins.
        for (int i = 0; i < localVideos.size(); i++) {
            VideoObject video = localVideos.get(i);
            if (video.getVideoId().equals(rowVideo.getVideoId())) {
                rowVideo.copyFrom(video);
            }
        }
    }


    @Override
    public void onClick(View v) {
        // The tag is the VideoObject stored by bind; the menu and its dialogs carry this instance
        // through.
        final VideoObject videoObject = (VideoObject) v.getTag();
        showItemMenu(v, videoObject);
    }

    private void showItemMenu(View v, final VideoObject video) {
        PopupMenu popupMenu = new PopupMenu(this.context, v);
        popupMenu.getMenuInflater().inflate(R.menu.pop_main, popupMenu.getMenu());
        // The delete entry is hidden here, and its case below only consumes the click.
        MenuItem menuItem = popupMenu.getMenu().findItem(R.id.itemsDelete);
        MenuItem ringtone = popupMenu.getMenu().findItem(R.id.itemsRingtone);
        menuItem.setVisible(false);
        // The ringtone entry stays visible unless AppUtils reports a blocked region.
        if (AppUtils.isBlockedRegion(context)) {
            ringtone.setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.itemsFavorite:
                        // After the favorite is stored, two broadcasts tell receivers elsewhere to
                        // refresh.
                        playlistEditor.addFavorite(video);
                        context.sendBroadcast(new Intent("edmodo.music.macbook"));
                        context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                        return true;
                    case R.id.itemsAddPlaylist:
                        showPlaylistDialog(video);
                        return true;
                    case R.id.itemsAddAccPlaylist:
                        // The video goes out as an extra under the key videoObject, so receivers
                        // handle the account playlist work; putExtra accepts it only because
                        // VideoObject is Parcelable or Serializable.
                        Intent intent = new Intent(".add.video.account");
                        intent.putExtra("videoObject", video);
                        context.sendBroadcast(intent);

                        return true;
                    case R.id.itemsDelete:
                        return true;
                    case R.id.itemsRingtone:
                        AppUtils.openRingtoneSite(context);
                        return true;
                    default:
                        break;
                }
                // Returning false for ids not listed leaves the click unhandled.
                return false;
            }
        });
        popupMenu.show();
    }

    private void showPlaylistDialog(final VideoObject video) {
        // The list is reloaded on each call so newly created playlists appear; with none, the
        // dialog shows only its title and buttons.
        playlists = playlistRepository.getAllPlaylists();
        String[] choices = new String[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            choices[i] = playlists.get(i).getTitle();
        }

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Choose a playlist");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position maps one to one onto playlists because choices was filled from it
                // in order.
                Playlist playlist = playlists.get(which);
                if (playlist != null && video != null) {
                    playlistEditor.addToPlaylist(video, playlist);
                }
            }
        });
        // Pressing Cancel closes the dialog and rebinds the visible rows.
        dialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyDataSetChanged();

            }
        });
        dialogBuilder.setNegativeButton("Create New", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Create New passes the same video on, so the new playlist starts with it.
                showCreatePlaylistDialog(video);
            }
        });
        // A dialog still showing from an earlier action is closed before the field is overwritten,
        // so it is not left open with no reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

        dialog = dialogBuilder.create();
        dialog.show();
    }

    private void showCreatePlaylistDialog(final VideoObject video) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Enter a name");
        final EditText input = new EditText(context);
        dialogBuilder.setView(input);
        input.requestFocus();
        if (inputMethodManager != null) {
            // Shown implicitly, the keyboard goes away with the dialog.
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        // Cancel has no listener, so the dialog just closes and nothing is saved.
        dialogBuilder.setNegativeButton("Cancel", null);
        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Example: input " Chill " becomes "Chill"; input of only spaces becomes empty and
                // is refused with a toast.
                String title = input.getText().toString().trim();
                if (!TextUtils.isEmpty(title)) {
                    // A title the repository already returns a playlist for is rejected, so names
                    // cannot be added twice.
                    if (playlistRepository.getPlaylistByTitle(title) == null) {
                        Playlist playlist = new Playlist();
                        playlist.setTitle(title);
                        int playlistId = playlistRepository.addPlaylist(playlist);
                        // The id from addPlaylist is set before addToPlaylist, so that call
                        // receives a playlist carrying its stored id.
                        playlist.setId(playlistId);
                        playlistEditor.addToPlaylist(video, playlist);
                        // This path sends only the local refresh broadcast, while the favorite
                        // path sends two.
                        context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                    } else {
                        Toast.makeText(context, "Fail! Playlist name is exists", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Fail! Playlist name is not null", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog = dialogBuilder.create();
        dialog.show();
    }
}
