/*
 * Lists comments in rows built by ViewHolderAdapter. Each new row gets a CommentViewHolder that
 * finds its views once, and bind fills in the name, text, author thumbnail and a relative time for
 * the comment at that position. setComments replaces the list and addComments appends to it; both
 * refresh the view.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.image.ImageLoader;
import com.studio.entertainment.playtubepro.database.YoutubeComment;

import java.util.ArrayList;

public class CommentAdapter extends ViewHolderAdapter {
    private Context context;
    /**
     * Null until setComments is called, and getCount reports zero while it is.
     */
    private ArrayList<YoutubeComment> comments;
    /**
     * One loader shared by all rows for the author thumbnails.
     */
    private ImageLoader thumbnailLoader;

    public CommentAdapter(Context context) {
        this.context= context;
        thumbnailLoader= new ImageLoader(context);
    }

    @Override
    public int getCount() {
        return (comments==null) ? 0 : comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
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
        return R.layout.layout_comment_item;
    }

    @Override
    protected ViewHolder createViewHolder() {
        return new CommentViewHolder();
    }

    public void setComments(ArrayList<YoutubeComment> comments) {
        // Stores the caller's list itself rather than a copy, so the caller's later changes to it
        // show up in the rows.
        this.comments= comments;
        notifyDataSetChanged();
    }

    public void addComments(ArrayList<YoutubeComment> comments) {
        // Appending does nothing until setComments has supplied a list; the new comments go onto
        // the end of that same list.
        if (this.comments!=null) {
            this.comments.addAll(comments);
            notifyDataSetChanged();
        }
    }

    private class CommentViewHolder implements ViewHolder {
        TextView nameView;
        TextView commentView;
        TextView timeView;
        ImageView thumbView;

        @Override
        public void initViews(View rootView) {
            nameView= (TextView) rootView.findViewById(R.id.tvName);
            commentView= (TextView) rootView.findViewById(R.id.tvComment);
            timeView= (TextView) rootView.findViewById(R.id.tvCommentTime);
            thumbView= (ImageView) rootView.findViewById(R.id.imageThumb);
        }

        @Override
        public void bind(int position) {
            // The list is read at bind time, so a row always shows whatever the list holds at that
            // position now.
            YoutubeComment comment= comments.get(position);
            nameView.setText(comment.getUserName());
            commentView.setText(comment.getComment());
            thumbnailLoader.displayImage(comment.getAuthorImageUrl(), thumbView);
            String lastSeen= TimeUtils.timeAgo(comment.getPublishedDate());
            timeView.setText(lastSeen);
        }
    }
}
