/*
 * Array adapter that shows simple id and name models as rows. getView inflates the row, caches the
 * id and name views in a holder and writes both values as strings.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.model.MSimpleModel;

import java.util.List;

public class MySimpleAdapter extends ArrayAdapter<Object> {
	/**
	 * The holder is a field that each getView call overwrites, so it only refers to the row bound
	 * most recently.
	 */
	Holder holder;
	Context context;
	private List<Object> dataList;
	private int current;

	public MySimpleAdapter(Context context, List<Object> dataList) {
		// Resource 0 is passed because getView inflates its own layout, while the superclass still
		// uses the list for the count and items.
		super(context, 0, dataList);
		this.context = context;
		this.dataList = dataList;
		// current starts at 0 and only changes through setCurrent.
		current = 0;
	}

	class Holder {
		TextView tvId;
		TextView tvText1;
		TextView tvText2;
	}

	public void setCurrent(int current) {
		this.current = current;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(context);
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.list_item_simple, null);
			holder.tvId = (TextView) convertView.findViewById(R.id.item_id);
			holder.tvText1 = (TextView) convertView.findViewById(R.id.item_name);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Entries must be MSimpleModel, or the cast throws.
		MSimpleModel info = (MSimpleModel) dataList.get(position);
		holder.tvId.setText(String.valueOf(info.id));
		// String.valueOf turns a null name into the text "null".
		holder. tvText1.setText(String.valueOf(info.name));
		return convertView;
	}
}
