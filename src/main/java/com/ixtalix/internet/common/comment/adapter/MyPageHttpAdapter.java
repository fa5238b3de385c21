package com.ixtalix.internet.common.comment.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.ImageManager;

import java.util.List;

/**
 * One full-size ImageView per page. The paths are server-relative, so the host is put in front
 * (full http addresses are kept as they are).
 */
public class MyPageHttpAdapter extends PagerAdapter {
	private final Context mContext;
	/**
	 * The caller's list itself is held, not a copy.
	 */
	private final List<String> mList;

	public MyPageHttpAdapter(Context context, List<String> list) {
		mContext = context;
		mList = list;
	}

	/**
	 * Package-level so SelectedHttpAdapter uses the same rule.
	 */
	static String httpUrl(String path) {
		// Any path starting with "http", https included, is taken as full; others get Consts.HTTPS
		// in front with no separator added, e.g. "a/b.jpg" becomes Consts.HTTPS + "a/b.jpg".
		if (path.startsWith("http")) {
			return path;
		}
		return Consts.HTTPS + path;
	}

	/** The address the image loader gets for a stored path. */
	protected String toUrl(String path) {
		return httpUrl(path);
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Each page's key object is its ImageView itself.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = new ImageView(mContext);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		ImageManager.load(toUrl(mList.get(position)), imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
