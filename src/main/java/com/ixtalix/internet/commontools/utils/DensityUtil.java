package com.ixtalix.internet.commontools.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

import com.ixtalix.internet.commontools.App;

/**
 * Screen size and dp/px conversion with the application's display density.
 */
public class DensityUtil {
	/** Screen width and height in px; 0 until setScreenSize is called. */
	public static int WITH;
	public static int HEIGHT;

	public static void setScreenSize(Activity activity) {
		DisplayMetrics dm = new DisplayMetrics();
		// Reads the default display of the given activity's window.
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		WITH = dm.widthPixels;
		HEIGHT = dm.heightPixels;
	}

	public static int dip2px(float dp) {
		// The +0.5 rounds positive results to the nearest pixel. For example, 3 dp at density 1.5
		// gives 4.5 + 0.5, which is 5.
		return (int) (dp * density() + 0.5f);
	}

	public static int px2dip(float px) {
		// Rounds the same way. For example, 5 px at density 1.5 gives 3.33 + 0.5, which is 3.
		return (int) (px / density() + 0.5f);
	}

	private static float density() {
		return App.getContext().getResources().getDisplayMetrics().density;
	}
}
