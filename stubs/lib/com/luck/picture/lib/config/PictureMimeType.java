// Stands in for the outside library PictureSelector 2.x (com.luck.picture.lib): media type constants.
package com.luck.picture.lib.config;

public final class PictureMimeType {
	public static int ofImage() {
		return 1;
	}
}
