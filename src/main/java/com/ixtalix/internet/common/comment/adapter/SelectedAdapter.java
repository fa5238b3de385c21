package com.ixtalix.internet.common.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ImageManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * Grid of the chosen local pictures plus one trailing "add" cell (position == list size). The list
 * is the caller's own, so notifyDataSetChanged shows its changes.
 */
public class SelectedAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<String> mList;

	public SelectedAdapter(Context context, List<String> list, GridView grid) {
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	/** The address the image loader gets for a stored path. */
	protected String toUrl(String path) {
		// Subclasses override this for server pictures.
		return "file://" + path;
	}

	@Override
	public int getCount() {
		// One extra cell for "add": an empty list still gives a count of 1.
		return mList.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// The add cell has no item and returns null.
		return position < mList.size() ? mList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_selected_picture, parent, false);
		}
		ImageView ivPicture = (ImageView) convertView.findViewById(R.id.iv_picture);
		TextView tvAdd = (TextView) convertView.findViewById(R.id.tv_add);
		if (position < mList.size()) {
			// Both branches set every view, since a recycled cell may have been either kind.
			tvAdd.setVisibility(View.GONE);
			ImageManager.load(toUrl(mList.get(position)), ivPicture);
		} else {
			// A recycled cell may still be loading a picture; stop it so the add cell stays empty.
			ImageLoader.getInstance().cancelDisplayTask(ivPicture);
			ivPicture.setImageDrawable(null);
			tvAdd.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
}
