package com.ixtalix.internet.activity.health.audio;

import android.media.MediaPlayer;

import com.ixtalix.internet.service.DownloadFile;

/**
 * Plays one voice message at a time. A remote clip is first downloaded (service.DownloadFile keeps
 * it under the app's amr folder), then played from the local file.
 */
public class MediaManager {

	private static MediaPlayer mPlayer;
	/** The clip asked for last; a download that finishes after release() or a newer request is not played. */
	private static String mCurrent;

	public interface DownloadErrorListener {
		void onError();
	}

	public static void playSound(final String path, final MediaPlayer.OnCompletionListener completionListener,
			final DownloadErrorListener errorListener) {
		// Frees any player and clears mCurrent before the new request, so at most one clip plays.
		release();
		mCurrent = path;
		// A path that does not start with "http" is played directly as a local file.
		if (!path.startsWith("http")) {
			play(path, completionListener, errorListener);
			return;
		}
		DownloadFile downloadFile = new DownloadFile();
		downloadFile.setListener(new DownloadFile.OnDownloadListener() {
			@Override
			public void onSuccess(String localPath) {
				// A download that finishes after a newer request or a release() is dropped.
				if (path.equals(mCurrent)) {
					play(localPath, completionListener, errorListener);
				}
			}

			@Override
			public void onError() {
				if (path.equals(mCurrent)) {
					mCurrent = null;
					errorListener.onError();
				}
			}
		});
		downloadFile.down(path);
	}

	private static void play(String localPath, final MediaPlayer.OnCompletionListener completionListener,
			DownloadErrorListener errorListener) {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// The player is released before the listener runs, so the listener may start the
				// next clip.
				release();
				completionListener.onCompletion(mp);
			}
		});
		try {
			mPlayer.setDataSource(localPath);
			mPlayer.prepare();
			mPlayer.start();
		} catch (Exception e) {
			release();
			// errorListener also reports playback failures, not only failed downloads.
			errorListener.onError();
		}
	}

	public static void release() {
		mCurrent = null;
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
