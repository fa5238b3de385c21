// Stands in for the outside library PictureSelector 2.x (com.luck.picture.lib): one picked picture.
package com.luck.picture.lib.entity;

import java.io.Serializable;

/**
 * Only the path and the crop path are kept, unlike the library's LocalMedia, which also carries
 * type, size and compression data.
 */
public class LocalMedia implements Serializable {
	private final String path;
	private final String cutPath;

	/** path: a local file; cutPath: the cropped copy, or null when cropping was off. */
	public LocalMedia(String path, String cutPath) {
		this.path = path;
		this.cutPath = cutPath;
	}

	public String getPath() {
		return path;
	}

	public String getCutPath() {
		return cutPath;
	}
}
