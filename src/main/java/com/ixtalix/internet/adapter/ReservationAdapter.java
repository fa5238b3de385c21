/*
 * Array adapter for reservation rows that inflates list_item_reservation and caches eight child
 * views, including a cancel button, in a holder kept as the row tag. A listener that takes a row
 * position for cancel clicks can be registered with setCancelClickListener.
 */
package com.ixtalix.internet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.App;

import java.util.List;

public class ReservationAdapter extends ArrayAdapter<Object> {

	/**
	 * Holds the registered listener, which stays null until setCancelClickListener is called.
	 */
	private CancelClickListener cancelClickListener;

	public interface CancelClickListener {
		public void clickCancle(int position);
	}

	public ReservationAdapter(List<Object> list) {
		// Resource 0 is passed because getView inflates its own layout, and the list supplies the
		// count and items to the superclass.
		super(App.getContext(), 0, list);
	}

	public void setCancelClickListener(CancelClickListener cancelClickListener) {
		this.cancelClickListener = cancelClickListener;
	}

	class ViewHolder {
		private TextView tvAddr;
		private TextView tvPrice;
		private TextView tvDate;
		private TextView tvId;
		private TextView tvName;
		private Button btnCancel;
		private TextView tvIsHx;
		private TextView tvRealName;
	}

	@Override
	public Object getItem(int position) {
		// The call passes through to ArrayAdapter and returns the list entry at that position.
		return super.getItem(position);
	}

	@Override
	public View getView(int position, View convertView, final ViewGroup parent) {
		ViewHolder viewHolder;
		// A new row and holder are built only when nothing is recycled. Otherwise the holder comes
		// back from the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(App.getContext()).inflate(
					R.layout.list_item_reservation, parent, false);
			viewHolder.tvAddr = (TextView) convertView
					.findViewById(R.id.tv_addr);
			viewHolder.tvPrice = (TextView) convertView
					.findViewById(R.id.tv_price);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.btnCancel = (Button) convertView
					.findViewById(R.id.btn_cancel);
			viewHolder.tvIsHx = (TextView) convertView
					.findViewById(R.id.tv_isHx);
			viewHolder.tvRealName = (TextView) convertView
					.findViewById(R.id.tv_realName);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		return convertView;
	}
}
