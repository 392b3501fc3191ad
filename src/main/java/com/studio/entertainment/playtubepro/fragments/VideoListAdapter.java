/*
 * Supplies ViewHolderAdapter with the count, items, row layout and holders for VideoObject rows
 * showing thumbnail, title, channel, view count and duration. Each row has an options popup for
 * favorites, adding to a stored playlist, adding to an account playlist, or opening a ringtone
 * site. updateVideos replaces the list and appendVideos extends it, each followed by
 * notifyDataSetChanged. When a row binds, the video first takes over stored state from any
 * MainActivity.localVideos entry with the same video id. The add-to-playlist path opens a picker
 * built from PlaylistRepository, and from there a second dialog can create a playlist by name and
 * add the video to it.
 */
package com.studio.entertainment.playtubepro.fragments;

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
import com.studio.entertainment.playtubepro.database.Playlist;
import com.studio.entertainment.playtubepro.database.PlaylistRepository;
import com.studio.entertainment.playtubepro.image.ImageLoader;
import com.studio.entertainment.playtubepro.adapter.AppUtils;
import com.studio.entertainment.playtubepro.adapter.TimeUtils;
import com.studio.entertainment.playtubepro.adapter.ViewHolderAdapter;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends ViewHolderAdapter implements View.OnClickListener {
    /**
     * Kept by reference, not copied. PlaylistDetailFragment2 appends to this same list and then
     * passes it back through updateVideos.
     */
    private ArrayList<VideoObject> videos;
    private String query = "";

    private ImageLoader imageLoader;
    private Context context;
    private PlaylistRepository repository;
    /**
     * Only one dialog is tracked at a time. The picker dismisses it if it is still showing before
     * it opens a new one.
     */
    private AlertDialog dialog;
    private AlertDialog.Builder dialogBuilder;
    private InputMethodManager inputMethodManager;
    private PlaylistRepository playlistRepository;
    /**
     * A snapshot read each time the picker opens. The picker's click index refers to this list.
     */
    private ArrayList<Playlist> playlists;

    /**
     * The context must be a MainActivity, because copyStoredState casts it to read localVideos.
     */
    public VideoListAdapter(Context context) {
        this.context = context;
        imageLoader = new ImageLoader(context);
        repository = new PlaylistRepository(this.context);
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        playlistRepository = new PlaylistRepository(this.context);
    }

    @Override
    public int getCount() {
        return getVideos() == null ? 0 : getVideos().size();
    }

    @Override
    public Object getItem(int position) {
        return getVideos().get(position);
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
        // The row layout; VideoViewHolder looks up its views by ids in it.
        return R.layout.layout_video_item;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new VideoViewHolder();
    }

    public ArrayList<VideoObject> getVideos() {
        return videos;
    }

    /**
     * Replaces both the list reference and the query text, then redraws. A null list makes
     * getCount report 0.
     */
    public void updateVideos(ArrayList<VideoObject> list, String query) {
        videos = list;
        this.query = query;
        notifyDataSetChanged();
    }

    /**
     * Does nothing until a list has been set. The argument must be non-null, because addAll would
     * throw on null.
     */
    public void appendVideos(List<VideoObject> list) {
        if (videos != null) {
            videos.addAll(list);
            notifyDataSetChanged();
        }
    }

    private class VideoViewHolder implements ViewHolder {
        TextView titleText, publisherText, durationText, viewCountText;
        ImageView thumbnail, optionButton;

        @Override
        public void initViews(View view) {
            optionButton = (ImageView) view.findViewById(R.id.btnOption);
            thumbnail = (ImageView) view.findViewById(R.id.imageThumb);
            titleText = (TextView) view.findViewById(R.id.tvTitle);
            publisherText = (TextView) view.findViewById(R.id.tvPublisher);
            viewCountText = (TextView) view.findViewById(R.id.tvViewCount);
            durationText = (TextView) view.findViewById(R.id.tvDuration);

            // The listener is attached once per row view. The tag set in bind tells it which video
            // the recycled row currently shows.
            optionButton.setOnClickListener(VideoListAdapter.this);
        }

        @Override
        public void bind(int position) {
            VideoObject object = getVideos().get(position);

            // Runs before any field is read, so the row shows values taken from a stored copy of
            // the same video.
            copyStoredState(object);

            imageLoader.displayImage(object.getThumbnailUrl(), thumbnail);
            titleText.setText(object.getTitle());
            publisherText.setText(object.getChannelTitle());
            viewCountText.setText("Views : " + AppUtils.formatCount(object.getViewCount()));
            durationText.setText(TimeUtils.formatDuration(object.getDuration()));

            // onClick reads this tag to know which video's menu to open.
            optionButton.setTag(object);
        }
    }

    /**
     * Checks every entry in localVideos and copies each one with a matching id into object, so
     * with duplicates the last match wins. This costs one pass over localVideos on every bind.
     */
    private void copyStoredState(VideoObject object) {
        List<VideoObject> localVideos = ((MainActivity) context).localVideos;

        if (localVideos != null && localVideos.size() > 0) {
            for (int i = 0; i < localVideos.size(); i++) {
                VideoObject videoObject = localVideos.get(i);
                if (videoObject.getVideoId().equals(object.getVideoId())) {
                    object.copyFrom(videoObject);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        showItemMenu(v, (VideoObject) v.getTag());
    }

    private void showPlaylistPicker(final VideoObject video) {
        // Re-read on every open so newly created playlists appear. The titles array keeps the same
        // order, so the picked index which maps to playlists.get(which). An empty repository gives
        // a dialog with only its buttons.
        playlists = playlistRepository.getAllPlaylists();
        String[] items = new String[playlists.size()];
        for (int i = 0; i < playlists.size(); i++) {
            items[i] = playlists.get(i).getTitle();
        }

        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Choose a playlist");
        dialogBuilder.setCancelable(true);
        dialogBuilder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Playlist playlist = playlists.get(which);

                //Add video to selected playlist
                if (playlist != null && video != null) {
                    repository.addToPlaylist(video, playlist);
                }
            }
        });
        // The positive button is labelled Cancel and only redraws the list.
        dialogBuilder.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                notifyDataSetChanged();
            }
        });
        // Leads to the creation dialog, which adds the same video once the new playlist exists.
        dialogBuilder.setNegativeButton("Create New", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showNewPlaylistDialog(video);
            }
        });
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = dialogBuilder.create();
        dialog.show();
    }

    private void showNewPlaylistDialog(final VideoObject video) {
        dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setTitle("Enter a name");

        // The EditText is the whole dialog body. The soft keyboard is toggled on so a name can be
        // typed straight away.
        final EditText input = new EditText(context);
        dialogBuilder.setView(input);

        input.requestFocus();
        if (inputMethodManager != null) {
            inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

        dialogBuilder.setNegativeButton("Cancel", null);

        dialogBuilder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The input is trimmed, so "  Rock " is saved as "Rock" and a name of only spaces
                // is rejected as empty.
                String title = input.getText().toString().trim();

                if (!TextUtils.isEmpty(title)) {
                    //Add playlist
                    Playlist newPlaylist = playlistRepository.getPlaylistByTitle(title);

                    // The lookup by title prevents duplicates. An existing name shows a toast and
                    // adds nothing.
                    if (newPlaylist == null) {
                        newPlaylist = new Playlist();
                        newPlaylist.setTitle(title);
                        // The id returned by addPlaylist is stored first, so the playlist passed
                        // to addToPlaylist carries it.
                        newPlaylist.setId(playlistRepository.addPlaylist(newPlaylist));

                        //Add to playlist
                        repository.addToPlaylist(video, newPlaylist);

                        // Sent only after a successful create and add, never on the toast paths.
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

    private void showItemMenu(View v, final VideoObject video) {
        //Inflate popup
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.getMenuInflater().inflate(R.menu.pop_main, popupMenu.getMenu());
        // Delete is always hidden. The ringtone entry is hidden when AppUtils.isBlockedRegion
        // returns true.
        popupMenu.getMenu().findItem(R.id.itemsDelete).setVisible(false);
        MenuItem itemRingtone = popupMenu.getMenu().findItem(R.id.itemsRingtone);
        if (AppUtils.isBlockedRegion(context)) {
            itemRingtone.setVisible(false);
        }
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.itemsFavorite:
                        // Stores the favorite, then sends two broadcasts so receivers of either
                        // action can refresh.
                        repository.addFavorite(video);
                        context.sendBroadcast(new Intent("edmodo.music.macbook"));
                        context.sendBroadcast(new Intent("edmodo.music.local.refesh"));
                        return true;
                    case R.id.itemsAddPlaylist:
                        showPlaylistPicker(video);
                        return true;
                    case R.id.itemsAddAccPlaylist:
                        // The video travels as an extra on the broadcast; this adapter does not
                        // call any account code itself.
                        Intent intent = new Intent(".add.video.account");
                        intent.putExtra("videoObject", video);
                        context.sendBroadcast(intent);
                        return true;
                    case R.id.itemsRingtone:
                        AppUtils.openRingtoneSite(context);
                        return true;
                    // This entry is hidden above; the case consumes the click without doing
                    // anything.
                    case R.id.itemsDelete:
                        return true;
                    default:
                        return false;
                }
            }
        });

        //Show
        popupMenu.show();
    }

}
