// Stands in for the outside library PictureSelector 2.x (com.luck.picture.lib): option constants.
package com.luck.picture.lib.config;

public final class PictureConfig {
	/**
	 * The library also has SINGLE (1); any mode other than MULTIPLE is taken as single here.
	 */
	public static final int MULTIPLE = 2;
	/** Intent extra holding the ArrayList<LocalMedia> result. */
	public static final String EXTRA_RESULT_SELECTION = "extra_result_media";
}
