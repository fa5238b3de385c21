/*
 * Shows each path in mList as a picture in a grid cell, loaded through ImageManager from
 * Consts.HTTP plus the path; cells are inflated once and then recycled.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;

import java.util.List;

/**
 * Read-only grid of server pictures; each item is a relative path (starting with "/").
 */
public class GroupGridPicshowAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> mList;

	public GroupGridPicshowAdapter(Context context, List<String> list, NoScrollGridView gridView) {
		this.mContext = context;
		this.mList = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gride_item_group_pic, parent, false);
		}
		// No holder is kept, so the ImageView is looked up again on every bind.
		ImageView ivPic = (ImageView) convertView.findViewById(R.id.iv_pic);
		// The picture reloads on each bind so that a recycled cell shows the one for its new
		// position; the path is joined to Consts.HTTP with no separator.
		ImageManager.load(Consts.HTTP + mList.get(position), ivPic);
		return convertView;
	}
}
