/*
 * Shows subscribed channels as list rows with video count, title, author, subscriber count,
 * publish age and thumbnail, and gives each row a popup menu. Rows are recycled through a
 * ViewHolder kept in each view's tag, and every bind reads the item straight from the channels
 * list. The list arrives through setChannels, which replaces it, and can then grow through
 * addChannels. In the popup, four entries are hidden and the add-to-playlist entry is renamed
 * Unsubscribe. Choosing it sends a local broadcast carrying the row's position.
 */
package com.studio.entertainment.playtubepro.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.studio.entertainment.playtubepro.R;
import com.studio.entertainment.playtubepro.adapter.AppUtils;
import com.studio.entertainment.playtubepro.adapter.TimeUtils;
import com.studio.entertainment.playtubepro.image.ImageLoader;
import com.studio.entertainment.playtubepro.database.DataBundle;

import java.util.List;

public class ChannelSubscriptionAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Stays null until setChannels is called, and getCount reports 0 until then. addChannels
	 * appends into this list, so it needs setChannels to have stored a non-null list first.
	 */
	private List<DataBundle> channels = null;
	private ImageLoader imageLoader;

	public ChannelSubscriptionAdapter(Context context) {
		this.context = context;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {
		return channels == null ? 0 : channels.size();
	}

	@Override
	public Object getItem(int position) {
		return channels.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position serves as the id, so ids follow list order rather than the channel
		// itself.
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled view to reuse. The holder in the tag
		// saves repeating the findViewById lookups on every bind.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(
					R.layout.layout_channel_subscription_item, null);
			holder = new ViewHolder();
			holder.countView = (TextView) view.findViewById(R.id.tvCount);
			holder.titleView = (TextView) view.findViewById(R.id.tvTitle);
			holder.authorView = (TextView) view.findViewById(R.id.tvAuthor);
			holder.publishedView = (TextView) view
					.findViewById(R.id.tvPublished);
			holder.viewCountView = (TextView) view
					.findViewById(R.id.tvViewCount);
			holder.thumbView = (ImageView) view.findViewById(R.id.imageThumb);
			holder.optionButton = (ImageView) view.findViewById(R.id.btnOption);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Declared final so the option button's listener acts on the item and position of this
		// binding. Without that, a recycled row could act on a different channel.
		final DataBundle item = channels.get(position);
		holder.countView.setText(new StringBuilder().append(item.getVideoCount())
				.append(" videos").toString());
		holder.titleView.setText(item.getTitle());

		// Falls back to the title when there is no channel title, so the line is never blank.
		if (TextUtils.isEmpty(item.getChannelTitle()))
			holder.authorView.setText(item.getTitle());
		else
			holder.authorView.setText(item.getChannelTitle());

		holder.viewCountView.setText(AppUtils.formatCount(item.getSubscriberCount())
				+ " Subscribed");

		final String published = TimeUtils.timeAgo(item.getPublishedAt());
		holder.publishedView.setText(published);
		imageLoader.displayImage(item.getThumbnailUrl(), holder.thumbView);
		holder.optionButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showItemMenu( v, item, position);
				
				
			}
		});
		return view;
	}

	private class ViewHolder {
		TextView countView;
		TextView titleView;
		TextView authorView;
		TextView publishedView;
		TextView viewCountView;
		ImageView thumbView;
		ImageView optionButton;
	}

	public void setChannels(List<DataBundle> items) {
		// The list reference itself is kept, so a later addChannels appends into the caller's
		// list.
		channels = items;
		this.notifyDataSetChanged();
	}

	public void addChannels(List<DataBundle> items) {
		// A null page is ignored and triggers no refresh.
		if (items != null) {
			channels.addAll(items);
			this.notifyDataSetChanged();
		}
	}
	
	private void showItemMenu(View v, final DataBundle item,
			final int position) {
		PopupMenu popupMenu = new PopupMenu(context, v);
		popupMenu.getMenuInflater().inflate(R.menu.pop_main,
				popupMenu.getMenu());
		// The renamed add-to-playlist entry is the one whose click sends the unsubscribe broadcast
		// below.
		popupMenu.getMenu().findItem(R.id.itemsAddPlaylist).setTitle("Unsubscribe");
		MenuItem favouriteItem = popupMenu.getMenu().findItem(
				R.id.itemsFavorite);
		MenuItem deleteItem = popupMenu.getMenu().findItem(R.id.itemsDelete);
		MenuItem ringtoneItem = popupMenu.getMenu().findItem(
				R.id.itemsRingtone);
		MenuItem addAccPlaylit = popupMenu.getMenu().findItem(
				R.id.itemsAddAccPlaylist);
		deleteItem.setVisible(false);
		ringtoneItem.setVisible(false);
		addAccPlaylit.setVisible(false);
		favouriteItem.setVisible(false);
		popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				switch (item.getItemId()) {
				case R.id.itemsFavorite:
					// These entries are hidden above; a click on one is consumed and does nothing.
					return true;
				case R.id.itemsAddPlaylist:
					// A receiver registered through LocalBroadcastManager for this action gets the
					// channel's index in the channels list under "keyPosition", as it was when the
					// row was bound.
					Intent intent = new Intent(".remove.subscription.account");
					intent.putExtra("keyPosition", position);
					LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
					return true;
				case R.id.itemsDelete:
					return true;
				case R.id.itemsRingtone:
					return true;
				default:
					return false;
				}
			}
		});
		popupMenu.show();
	}
}
