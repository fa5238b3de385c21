/*
 * Shows a list of maps as rows labelled by their "belong" value and marks one selected row. The
 * selected row gets a grey background, a visible side image and a one-second slide of its label 30
 * pixels to the right. The previously selected row gets a white background and a reverse slide.
 * setCurrent records both positions, and the list must be redrawn afterwards, because getView
 * reads them only while building rows.
 */
package com.ixtalix.internet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.App;

import java.util.List;
import java.util.Map;

public class KnowledgeLeftAdapter extends BaseAdapter {

	private List<Map<String, String>> mList;
	private LayoutInflater mInflater;
	/**
	 * Position of the selected row. It starts at 0, so the first row appears selected before any
	 * call to setCurrent.
	 */
	private int current;
	/**
	 * Position that was selected before the latest setCurrent call. It also defaults to 0.
	 */
	private int lastPosition;

	public KnowledgeLeftAdapter(List<Map<String, String>> list) {
		mList = list;
		mInflater = LayoutInflater.from(App.getContext());
		current = 0;
	}

	class ViewHolder {
		TextView tvName;
		ImageView ivLeft;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	public void setCurrent(int current) {
		// The old value is saved before it is overwritten, so getView can still find the row to
		// restore.
		this.lastPosition=this.current;
		this.current = current;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and the recycled view is ignored, so background and
		// image visibility always start from the layout defaults.
		ViewHolder holder = new ViewHolder();
		convertView = mInflater.inflate(R.layout.list_item_knowledge_left, parent,
				false);
		holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
		holder.ivLeft = (ImageView) convertView.findViewById(R.id.iv_left);
		convertView.setTag(holder);
		// 填充数据
		Map<String, String> map = (Map<String, String>) getItem(position);
		holder.tvName.setText(map.get("belong"));
		// The selection branch wins when both positions match. For example, calling setCurrent(2)
		// twice leaves current and lastPosition both at 2, and only the selection animation runs.
		if (current == position) {
			currentAnimation(position,holder.tvName,convertView);
		}else if(lastPosition==position){
			clearBackgroud(position,holder.tvName,convertView);
		}
		return convertView;
	}
	private void currentAnimation(int position,TextView tvName,View view){
		if(view!=null){
			// A color resource is loaded as a drawable to serve as the row background.
			view.setBackgroundDrawable(App.getContext().getResources().getDrawable(R.color.grey));
			ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_left);
			ivLeft.setVisibility(View.VISIBLE);
			TranslateAnimation animation = null;
			// The label moves from an x offset of 0 to 30 pixels, and fill-after keeps it at the
			// end position.
			animation = new TranslateAnimation(0, 30, 0, 0);
			animation.setDuration(1 * 1000);// 持续时间
			animation.setFillAfter(true);
			tvName.setAnimation(animation);
		}
	}
	private void clearBackgroud(int position,TextView tvName,View view){
		if(view!=null){
			ImageView ivLeft = (ImageView) view.findViewById(R.id.iv_left);
			// The reset runs only if the side image is visible. Because rows are freshly inflated,
			// that depends on the image's initial visibility in the layout.
			if(ivLeft.getVisibility()==View.VISIBLE){
				view.setBackgroundDrawable(App.getContext().getResources().getDrawable(R.color.white));
				ivLeft.setVisibility(View.INVISIBLE);
				TranslateAnimation animation = null;
				// The label slides from +30 to -30 pixels over one second and stays there.
				animation = new TranslateAnimation(30, -30, 0, 0);
				animation.setDuration(1 * 1000);// 持续时间
				animation.setFillAfter(true);
				tvName.setAnimation(animation);
			}
		}
	}
}
