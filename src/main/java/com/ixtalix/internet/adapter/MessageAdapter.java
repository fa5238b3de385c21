/*
 * Binds message records to list rows, caching the title, content, id and read-marker views in a
 * holder kept as the row tag. Each call writes the message's title, content and id, and shows the
 * marker only for unread messages.
 */
package com.ixtalix.internet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.model.MMessage;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private List<MMessage> mMessageList;

	static class ViewHolder {
		public TextView title;
		public TextView content;
		public TextView time;
		public TextView messageId;
		public ImageView ivReadable;
	}

	/**
	 * The list is kept as the given reference, and count and items are read from it on each call.
	 */
	public MessageAdapter(List<MMessage> list) {
		mMessageList = list;
	}

	@Override
	public int getCount() {
		return mMessageList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMessageList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflating with a null parent means the root layout_ attributes of the row XML have
			// no parent to apply against.
			convertView = LayoutInflater.from(App.getContext()).inflate(
					R.layout.list_item_message, null);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.messageId = (TextView) convertView.findViewById(R.id.tv_id);
			holder.ivReadable = (ImageView) convertView
					.findViewById(R.id.iv_readable);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		MMessage message = (MMessage) getItem(position);
		holder.title.setText(message.title);
		holder.content.setText(message.content);
		holder.messageId.setText(message.messageId);
		// An isRead value of 0 shows the unread marker, and any other value hides it. Both
		// branches set visibility, so a recycled row does not keep the previous message's marker.
		if (message.isRead == 0) {
			holder.ivReadable.setVisibility(View.VISIBLE);
		} else {
			holder.ivReadable.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
}
