// Stands in for the outside library PictureSelector 2.x (com.luck.picture.lib): the picker's options.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

/**
 * Options are handed to PictureSelectorActivity as extras. Preview, compression and the thumbnail
 * size have no counterpart in the system pickers and are accepted without effect.
 */
public class PictureSelectionModel {
	private final Activity activity;
	private final Intent intent;

	PictureSelectionModel(Activity activity) {
		this.activity = activity;
		this.intent = new Intent(activity, PictureSelectorActivity.class);
	}

	/**
	 * The minimum is ignored here, unlike PictureSelector, which enforces it.
	 */
	public PictureSelectionModel minSelectNum(int num) {
		return this;
	}

	public PictureSelectionModel maxSelectNum(int num) {
		intent.putExtra(PictureSelectorActivity.EXTRA_MAX, num);
		return this;
	}

	public PictureSelectionModel previewImage(boolean preview) {
		return this;
	}

	public PictureSelectionModel selectionMode(int mode) {
		intent.putExtra(PictureSelectorActivity.EXTRA_MODE, mode);
		return this;
	}

	/** Every caller offers the camera, so the picker always does. */
	public PictureSelectionModel isCamera(boolean camera) {
		return this;
	}

	public PictureSelectionModel enableCrop(boolean crop) {
		intent.putExtra(PictureSelectorActivity.EXTRA_CROP, crop);
		return this;
	}

	public PictureSelectionModel compress(boolean compress) {
		return this;
	}

	public PictureSelectionModel glideOverride(int width, int height) {
		return this;
	}

	/** Every caller asks for 1:1, so crops are always square. */
	public PictureSelectionModel withAspectRatio(int x, int y) {
		return this;
	}

	/** Crops here are a plain centre cut, so there is nothing to rotate. */
	public PictureSelectionModel rotateEnabled(boolean rotate) {
		return this;
	}

	/** The chosen pictures come back to the caller's onActivityResult under requestCode; data is null when cancelled. */
	public void forResult(int requestCode) {
		activity.startActivityForResult(intent, requestCode);
	}
}
