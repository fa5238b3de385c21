/*
 * Grid adapter that shows each picture of an ask detail as an image loaded from the server plus
 * its type name, with views reused through a ViewHolder tag. Items are held as plain Objects and
 * cast to MPicture when bound.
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
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.model.MPicture;

import java.util.List;

public class AskDetailPicGrideViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Object> mList;

	public AskDetailPicGrideViewAdapter(List<Object> list) {
		this.mList = list;
		mInflater = LayoutInflater.from(App.getContext());
	}

	@Override
	public int getCount() {
		return mList.size();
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
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.gride_item_ask_detail, null);
			holder.ivPic = (ImageView)convertView.findViewById(R.id.iv_pic);
			holder.tvType = (TextView)convertView.findViewById(R.id.tv_type);
			// Children are made unpressed, disabled and unclickable so they do not take touches or
			// pressed states themselves.
			holder.tvType.setPressed(false);
			holder.tvType.setEnabled(false);
			holder.tvType.setClickable(false);
			holder.ivPic.setPressed(false);
			holder.ivPic.setEnabled(false);
			holder.ivPic.setClickable(false);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// A non-MPicture element fails this cast. The path is appended to the host with no
		// separator added, so a path like /img/a.jpg gives the host followed by /img/a.jpg.
		MPicture data = (MPicture) getItem(position);
		ImageManager.load("https://app.medical-portal.example"+data.path, holder.ivPic);
		holder.tvType.setText(data.typeName);
		return convertView;
	}
	
	static class ViewHolder{
		public ImageView ivPic;
		public TextView tvType;
	}
}
