/*
 * Adapter for a department list built from maps, showing each map's departName and highlighting
 * the row at currentPosition with a grey background and a visible left marker. Every other row is
 * reset to white with the marker hidden, so recycled rows never keep an old highlight.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.R;

import java.util.List;
import java.util.Map;

public class ConsultDepartmentAdapter extends BaseAdapter {
	private List<Map<String, String>> mapList;
	private LayoutInflater mInflater;
	private Context context;
	/**
	 * Static, so it is shared by every instance and overwritten by each constructor call.
	 */
	public static int currentPosition;
	public ConsultDepartmentAdapter(Context context, int currentPosition, List<Map<String, String>> mapList) {
		this.context = context;
		ConsultDepartmentAdapter.currentPosition = currentPosition;
		this.mapList = mapList;
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return mapList.size();
	}

	@Override
	public Object getItem(int position) {
		return mapList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_item_knowledge_left, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Map<String, String> map = (Map<String, String>) getItem(position);
		// Each map must hold a departName value; a missing one makes toString throw
		// NullPointerException.
		holder.tvName.setText(map.get("departName").toString());
		if (currentPosition == position) {	
			setBackground(convertView);
		} else {
			setNoBackgroud(convertView);
		}
		return convertView;
	}
   //设置点击后的背景
	public void setBackground(View view) {
		// Looks up iv_left on each call, so the row layout must contain it.
		view.setBackgroundDrawable(context.getResources().getDrawable(R.color.grey));
		ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_left.setVisibility(View.VISIBLE);
	}
	//设置点击前的背景色
	public void setNoBackgroud(View view) {
		// Undoes setBackground: white background, and the marker hidden but still taking its
		// space.
		view.setBackgroundDrawable(context.getResources().getDrawable(R.color.white));
		ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
		iv_left.setVisibility(View.INVISIBLE);
	}

	static class ViewHolder {
		TextView tvName;
		TextView tvId;
	}
}
