/*
 * Gives its subclasses the view-holder pattern. A new row is inflated from getLayoutId with
 * getContext, and it gets a holder from createViewHolder that finds its views once. The holder is
 * kept in the view tag for reuse.
 */
package com.studio.entertainment.playtubepro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class ViewHolderAdapter extends BaseAdapter {

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			convertView = inflater.inflate(getLayoutId(), null);

			holder = createViewHolder();
			holder.initViews(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Runs for new and recycled rows alike, so bind must set every view it owns.
		holder.bind(position);

		return convertView;
	}

	protected abstract Context getContext();

	protected abstract int getLayoutId();

	protected abstract ViewHolder createViewHolder();

	public interface ViewHolder {
		void initViews(View rootView);

		void bind(int position);
	}
}
