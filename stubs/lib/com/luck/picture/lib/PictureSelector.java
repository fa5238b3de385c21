// Stands in for the outside library PictureSelector 2.x (com.luck.picture.lib): entry point of the picker.
package com.luck.picture.lib;

import com.luck.picture.lib.config.PictureConfig;
import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public final class PictureSelector {
	private final Activity activity;

	private PictureSelector(Activity activity) {
		this.activity = activity;
	}

	public static PictureSelector create(Activity activity) {
		return new PictureSelector(activity);
	}

	public PictureSelectionModel openGallery(int mimeType) {
		return new PictureSelectionModel(activity);
	}

	/** The pictures PictureSelectorActivity returned. */
	@SuppressWarnings("unchecked")
	public static List<LocalMedia> obtainMultipleResult(Intent data) {
		// A null data throws here, and a missing extra gives null; the library returns an empty
		// list in both cases.
		return (List<LocalMedia>) data.getSerializableExtra(PictureConfig.EXTRA_RESULT_SELECTION);
	}
}
