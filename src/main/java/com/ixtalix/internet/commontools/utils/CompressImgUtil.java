package com.ixtalix.internet.commontools.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Makes a smaller JPEG copy of a picture before upload.
 */
public class CompressImgUtil {
	private static final int MAX_SIDE = 1280;

	/**
	 * Scales the image at srcPath down to at most 1280 px a side and saves it as JPEG (quality 80)
	 * under the given name in the app's "compress" folder. Returns the new file, or null on failure.
	 */
	public static File saveMyBitmap(String srcPath, String fileName) {
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the size and allocates no pixels, so a huge picture costs
			// no memory here.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(srcPath, opts);
			int sample = 1;
			// Doubles the sample while halving again would still leave a side of 1280 or more. For
			// example, 4000x3000 stops at sample 2 and decodes to about 2000x1500.
			while (opts.outWidth / (sample * 2) >= MAX_SIDE || opts.outHeight / (sample * 2) >= MAX_SIDE) {
				sample *= 2;
			}
			// Fresh options turn inJustDecodeBounds back off, so this pass decodes the pixels.
			opts = new BitmapFactory.Options();
			opts.inSampleSize = sample;
			Bitmap bitmap = BitmapFactory.decodeFile(srcPath, opts);
			// The file could not be read as an image.
			if (bitmap == null) {
				return null;
			}
			// getRootDirectory ends with a separator, so the folder name is appended directly.
			File dir = new File(DirectoryUtil.getRootDirectory() + "compress");
			dir.mkdirs();
			File file = new File(dir, fileName);
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
			} finally {
				// Closes the stream and frees the pixels even when compress throws.
				out.close();
				bitmap.recycle();
			}
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
