package com.ixtalix.internet.commontools.utils;

import android.content.Context;

import com.ixtalix.internet.commontools.App;

import java.io.File;

/**
 * The app's own folders (no storage permission needed). Each path ends with a separator.
 */
public class DirectoryUtil {

	/** The app's external files folder, or its internal one when there is no external storage. */
	public static String getRootDirectory() {
		Context ctx = App.getContext();
		// getExternalFilesDir returns null when shared storage is not available.
		File dir = ctx.getExternalFilesDir(null);
		if (dir == null) {
			dir = ctx.getFilesDir();
		}
		// The trailing separator lets callers append a file or folder name directly.
		return dir.getAbsolutePath() + File.separator;
	}

	/** Image cache folder; created here. */
	public static String getCacheDirectory() {
		Context ctx = App.getContext();
		File dir = ctx.getExternalCacheDir();
		if (dir == null) {
			dir = ctx.getCacheDir();
		}
		// A subfolder of whichever cache folder was found.
		dir = new File(dir, "images");
		dir.mkdirs();
		return dir.getAbsolutePath() + File.separator;
	}

	/** Folder for camera pictures; callers create it. */
	public static String getPicDirectory() {
		return getRootDirectory() + "pic" + File.separator;
	}
}
