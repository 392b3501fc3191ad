/*
 * Binds a list of videos to list rows, highlights one selected row, and gives each row a popup
 * menu for adding its video to favorites, a local playlist, a new playlist or an account playlist.
 * Each row holder finds its views in initViews and fills them in bind, after first copying current
 * state into the row's video from the MainActivity's local list. The option button carries the
 * bound video as its tag, and onClick reads it to open the menu. The playlist choice dialog can
 * lead into the create dialog, and both share the dialog and dialogBuilder fields. The context
 * must be a MainActivity, because binding casts it.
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
import android.widget.RelativeLayout;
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

public class DraggableVideoAdapter extends ViewHolderAdapter implements View.OnClickListener {

    /**
     * Kept by reference from setVideos rather than copied; while it is null the adapter reports
     * zero rows.
     */
    private ArrayList<VideoObject> videos;
    private ImageLoader thumbLoader;
    private PlaylistRepository playlistEditor;
    private InputMethodManager inputMethodManager;
    private Context context;
    /**
     * Both dialogs reuse these two fields; dialog holds the most recently shown one so
     * showPlaylistDialog can close it before opening another.
     */
    private AlertDialog.Builder dialogBuilder;
    private AlertDialog dialog;
    /**
     * Snapshot taken each time the choice dialog opens; its item listener indexes it by the same
     * position as the titles shown.
     */
    private ArrayList<Playlist> playlists;
    private PlaylistRepository playlistRepository;
    /**
     * Row index drawn with the highlight color; a value outside 0..count-1, such as -1, highlights
     * no row.
     */
    private int selectedPosition;
    private String label = "";

    /**
     * The input method manager is fetched once here and may be null, which the create dialog
     * checks before using it.
     */
    public DraggableVideoAdapter(Context context) {
        this.context = context;
        this.thumbLoader = new ImageLoader(context);
        playlistEditor = new PlaylistRepository(this.context);
        inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        playlistRepository = new PlaylistRepository(this.context);
    }

    @Override
    public int getCount() {
        // A null list gives 0 rows, so the view stays empty until setVideos supplies data.
        return (getVideos() == null) ? 0 : getVideos().size();
    }

    @Override
    public Object getItem(int position) {
        return getVideos().get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they follow the row's place and change when the list is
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
        return new DraggableViewHolder();
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    /**
     * The list and the highlighted row are replaced together before one rebind, so rows never draw
     * the new list with the old selection.
     */
    public void setVideos(ArrayList<VideoObject> videos, int selectedPosition) {
        this.videos = videos;
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    // Copies state from the video with the same id in the main activity's list.
    private void syncWithMainList(VideoObject rowVideo) {
        // The cast throws ClassCastException unless the adapter was built with a MainActivity
        // context.
        List<VideoObject> localVideos = ((MainActivity) context).localVideos;
        if (!(localVideos != null && localVideos.size() > 0)) {
            return;
        }
        // The loop does not stop at the first match, so if several entries share the id, the row
        // keeps the last one's state.
        for (int i = 0; i < localVideos.size(); i++) {
            VideoObject video = localVideos.get(i);
            if (video.getVideoId().equals(rowVideo.getVideoId())) {
                rowVideo.copyFrom(video);
            }
        }
    }

    /**
     * Holds one row's views: initViews looks them up and wires the option button, and bind fills
     * them for a position.
     */
    private class DraggableViewHolder implements ViewHolder {

        ImageView thumbImage;
        ImageView optionButton;
        TextView titleView;
        TextView publisherView;
        TextView durationView;
        TextView viewCountView;
        RelativeLayout dragBackground;

        @Override
        public void initViews(View view) {
            optionButton = (ImageView) view.findViewById(R.id.btnOption);
            thumbImage = (ImageView) view.findViewById(R.id.imageThumb);
            titleView = (TextView) view.findViewById(R.id.tvTitle);
            publisherView = (TextView) view.findViewById(R.id.tvPublisher);
            viewCountView = (TextView) view.findViewById(R.id.tvViewCount);
            durationView = (TextView) view.findViewById(R.id.tvDuration);
            dragBackground = (RelativeLayout) view.findViewById(R.id.drag);
            // The adapter handles every option click and tells rows apart only by the tag set in
            // bind.
            optionButton.setOnClickListener(DraggableVideoAdapter.this);
        }

        @Override
        public void bind(int position) {
            VideoObject object = DraggableVideoAdapter.this.getVideos().get(position);
            // Syncing runs before any field is read, so the row shows the main list's current
            // state for this video id.
            syncWithMainList(object);
            DraggableVideoAdapter.this.thumbLoader.displayImage(object.getThumbnailUrl(), thumbImage);
            titleView.setText(object.getTitle());
            publisherView.setText(object.getChannelTitle());
            viewCountView.setText("Views : " + AppUtils.formatCount(object.getViewCount()));
            durationView.setText(TimeUtils.formatDuration(object.getDuration()));
            // The tag is set again on every bind, so a reused row's button hands onClick the video
            // it now shows.
            optionButton.setTag(object);
            // Example: with selectedPosition 2, only the row bound at position 2 gets the
            // highlight color; every other row is set back to white so a reused view keeps no old
            // highlight.
            if (selectedPosition == position) {
                dragBackground.setBackgroundColor(context.getResources().getColor(R.color.trans_color_of_app));
            } else {
                dragBackground.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The tag is the VideoObject stored by bind; showItemMenu and its dialogs carry this
        // instance through.
        VideoObject videoObject = (VideoObject) v.getTag();
        showItemMenu(v, videoObject);
    }

    private void showItemMenu(View v, final VideoObject video) {
        PopupMenu popupMenu = new PopupMenu(context, v);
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
        // dialog shows only its title, icon and buttons.
        playlists = playlistRepository.getAllPlaylists();
        String[] choices = new String[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            choices[i] = playlists.get(i).getTitle();
        }

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Choose a  playlist");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setIcon(R.drawable.ic_launcher);
        dialogBuilder.setItems(choices, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The position maps one to one onto playlists because choices was filled from it
                // in the same order.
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
                // Create New hands the same video to the name dialog, which adds it to the
                // playlist it creates.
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
                // Example: input "  Road Trip " becomes "Road Trip"; input of only whitespace
                // becomes empty and fails with a toast.
                String title = input.getText().toString().trim();
                if (!TextUtils.isEmpty(title)) {
                    // A title the repository already returns a playlist for is rejected, so a name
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
                        Toast.makeText(context, "Fail! Playlist name is existed", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(context, "Fail! Playlist name is null", Toast.LENGTH_SHORT).show();
                }

            }
        });
        dialog = dialogBuilder.create();
        dialog.show();
    }
}
