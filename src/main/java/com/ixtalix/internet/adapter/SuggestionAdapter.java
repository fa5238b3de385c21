/*
 * Generic array adapter that shows feedback entries with their id, content, time and a reply
 * status badge. getView caches the four views in a holder kept as the row tag and binds only
 * entries that are MSuggestion.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.model.MSuggestion;

import java.util.List;

public class SuggestionAdapter<E> extends ArrayAdapter<E> {
	/**
	 * The holder is a field replaced on each getView call, so it refers only to the most recently
	 * bound row.
	 */
	Holder holder;
	Context context;
	private List<E> dataList;

	public SuggestionAdapter(Context context, List<E> dataList) {
		// Resource 0 is passed because getView inflates list_item_suggestion itself.
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
	}

	class Holder {
		TextView tvId;
		TextView tvTitle;
		TextView tvDate;
		TextView tvStatus;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_item_suggestion, null);
			holder.tvId = (TextView) convertView.findViewById(R.id.item_id);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.item_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.item_date);
			holder.tvStatus = (TextView) convertView.findViewById(R.id.item_status);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		Object object = dataList.get(position);
		// Entries of any other type are not bound, so the views keep whatever text they already
		// held.
		if(object instanceof MSuggestion){
			MSuggestion info = (MSuggestion)object;
			holder.tvId.setText(String.valueOf(info.id));
			holder.tvTitle.setText(String.valueOf(info.content));
			holder.tvDate.setText(info.time);
			// A dealFlag of 1 shows "已回复" on the online badge, and any other value shows "未回复" on
			// the offline badge.
			if(info.dealFlag==1){
				holder.tvStatus.setText("已回复");
				holder.tvStatus.setBackground(getContext().getResources().getDrawable(R.drawable.corner_online));
			}else{
				holder.tvStatus.setText("未回复");
				holder.tvStatus.setBackground(getContext().getResources().getDrawable(R.drawable.corner_offine));
			}
		}
		
		return convertView;
	}
}
