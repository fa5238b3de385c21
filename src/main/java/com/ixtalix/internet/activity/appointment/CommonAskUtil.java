package com.ixtalix.internet.activity.appointment;

import com.ixtalix.internet.commontools.utils.DirectoryUtil;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Helpers shared by the consultation chat screens (AskDetail, KeFuAskDetail).
 */
public class CommonAskUtil {

	/** An empty JPEG_yyyyMMdd_HHmmss_*.jpg in the camera folder (covered by the FileProvider paths), for the camera to write into. */
	public static File createImageFile() throws IOException {
		// The timestamp is local time to the second. createTempFile adds a unique suffix, so two
		// shots in the same second still get separate files.
		String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		File dir = new File(DirectoryUtil.getPicDirectory());
		// The folder is created on first use.
		if (!dir.isDirectory()) {
			dir.mkdirs();
		}
		return File.createTempFile("JPEG_" + timeStamp + "_", ".jpg", dir);
	}
}
