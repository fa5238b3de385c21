/*
 * ListView adapter over a caller-owned list of notices, using the same holder pattern. A row is
 * inflated only when none is recycled, its views are cached in the tag, and every call rebinds
 * title, message, time and the unread dot.
 */
package com.ixtalix.internet.activity.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.model.MessageListModel;

import java.util.List;

/**
 * Rows of notices; every element of data must be a MessageListModel. Unread rows show a dot.
 */
public class MessageListAdapter extends BaseAdapter {
	List<Object> data;
	Context context;

	public MessageListAdapter(List<Object> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled row; otherwise the cached holder is reused.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_message_list, parent, false);
			holder = new ViewHolder();
			holder.tvTitle = (TextView) view.findViewById(R.id.tv_title);
			holder.tvMessage = (TextView) view.findViewById(R.id.tv_message);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			holder.vUnread = view.findViewById(R.id.v_unread);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		MessageListModel model = (MessageListModel) getItem(position);
		holder.tvTitle.setText(model.title);
		holder.tvMessage.setText(model.message);
		holder.tvTime.setText(model.createTime);
		// Visibility is set in both cases because a recycled row may still show the dot left by an
		// earlier unread message.
		holder.vUnread.setVisibility(model.isRead ? View.GONE : View.VISIBLE);
		return view;
	}

	static class ViewHolder {
		TextView tvTitle;
		TextView tvMessage;
		TextView tvTime;
		View vUnread;
	}
}
