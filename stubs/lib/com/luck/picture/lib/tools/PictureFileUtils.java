// Stands in for the outside library PictureSelector 2.x (com.luck.picture.lib): the picker's file cache.
package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

public class PictureFileUtils {

	/** Where the picker keeps camera shots, copies of gallery pictures and crops (covered by the app's FileProvider paths). */
	public static File getDiskCacheDir(Context context) {
		File root = context.getExternalFilesDir(null);
		if (root == null) {
			root = context.getFilesDir();
		}
		File dir = new File(root, "PictureSelector");
		dir.mkdirs();
		return dir;
	}

	public static void deleteCacheDirFile(Context context) {
		File[] files = getDiskCacheDir(context).listFiles();
		if (files != null) {
			for (File f : files) {
				f.delete();
			}
		}
	}
}
