package com.ixtalix.internet.commontools;

import android.widget.ImageView;

import com.ixtalix.internet.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Front end of the shared ImageLoader (configured in App): plain and round images.
 */
public class ImageManager {
	/**
	 * Cached in memory and on disk, without placeholder images.
	 */
	private static final DisplayImageOptions plainOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).cacheOnDisk(true).build();

	/** Round avatar with the default head image while loading, for an empty URL and on failure. */
	private static final DisplayImageOptions shapeOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.user_head_default).showImageForEmptyUri(R.drawable.user_head_default)
			.showImageOnFail(R.drawable.user_head_default).cacheInMemory(true).cacheOnDisk(true)
			.displayer(new RoundedBitmapDisplayer(1000)).build();

	public static void load(String url, ImageView iv) {
		ImageLoader.getInstance().displayImage(url, iv, plainOptions);
	}

	public static void load(String url, ImageView iv, ImageLoadingListener listener, DisplayImageOptions options) {
		// The options passed in replace plainOptions entirely, caching included.
		ImageLoader.getInstance().displayImage(url, iv, options, listener);
	}

	/** Round doctor avatar. */
	public static void loadShape(String url, ImageView iv) {
		// shapeOptions' corner radius of 1000 px exceeds half of any avatar's side, so the image
		// is drawn as a circle.
		ImageLoader.getInstance().displayImage(url, iv, shapeOptions);
	}

	/** Round user avatar. */
	public static void loadShapeUser(String url, ImageView iv) {
		// Same options as loadShape, so both avatars look alike.
		ImageLoader.getInstance().displayImage(url, iv, shapeOptions);
	}
}
