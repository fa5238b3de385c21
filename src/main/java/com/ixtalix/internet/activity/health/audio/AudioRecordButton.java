/*
 * Touch events drive the recorder. DOWN checks the microphone permission and starts a new AMR
 * file, MOVE sets the cancel flag and label from the finger position, UP stops and reports to the
 * finish listener, and CANCEL stops and deletes the file. recorder is non-null only while
 * recording, which tells the other events whether there is anything to stop; filePath, startTime
 * and cancel belong to the current recording.
 */
package com.ixtalix.internet.activity.health.audio;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import com.ixtalix.internet.commontools.utils.DirectoryUtil;

import java.io.File;
import java.util.UUID;

/**
 * Hold-to-talk button: records with MediaRecorder while pressed. Releasing on the button finishes
 * the recording; releasing after sliding the finger up off the button cancels it.
 */
public class AudioRecordButton extends Button {

	private static final String TEXT_NORMAL = "按住 说话";
	private static final String TEXT_RECORDING = "松开 结束";
	private static final String TEXT_CANCEL = "松开手指，取消发送";

	public interface GetPermissionListener {
		void requestPermission();
	}

	public interface AudioFinishRecorderListener {
		void onFinished(float seconds, String filePath);

		void onCancle(float seconds, String filePath);
	}

	private GetPermissionListener permissionListener;
	private AudioFinishRecorderListener finishListener;

	private MediaRecorder recorder;
	private String filePath;
	private long startTime;
	/**
	 * Set by ACTION_MOVE and reset to false at each new recording.
	 */
	private boolean cancel;

	public AudioRecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText(TEXT_NORMAL);
	}

	public void setOnPermissionListener(GetPermissionListener listener) {
		this.permissionListener = listener;
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		this.finishListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Without the permission no recording starts; the listener is asked to request it and
			// the gesture is still consumed, so its later MOVE and UP events find a null recorder
			// and do nothing.
			if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
					!= PackageManager.PERMISSION_GRANTED) {
				if (permissionListener != null) {
					permissionListener.requestPermission();
				}
				return true;
			}
			startRecording();
			break;
		case MotionEvent.ACTION_MOVE:
			if (recorder != null) {
				// Cancel zone: more than one button height above the top, below twice the height,
				// or past either side. With height 100, y = -150 cancels, while y = 150 keeps
				// recording.
				cancel = event.getY() < -getHeight() || event.getY() > getHeight() * 2
						|| event.getX() < 0 || event.getX() > getWidth();
				setText(cancel ? TEXT_CANCEL : TEXT_RECORDING);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (recorder != null) {
				finishRecording(cancel);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			if (recorder != null) {
				stopRecorder();
				// A gesture cancelled by the system drops the file without calling either
				// listener.
				new File(filePath).delete();
			}
			break;
		}
		// Returning true for every action keeps the MOVE and UP events of the gesture coming to
		// this view.
		return true;
	}

	private void startRecording() {
		File dir = new File(DirectoryUtil.getRootDirectory() + "amr");
		dir.mkdirs();
		// A random UUID name gives each recording its own file in the amr folder.
		filePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
		cancel = false;
		recorder = new MediaRecorder();
		try {
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(filePath);
			recorder.prepare();
			recorder.start();
		} catch (Exception e) {
			// On any setup failure the recorder is released and nulled, so the touches that follow
			// see no recording.
			recorder.release();
			recorder = null;
			Toast.makeText(getContext(), "无法录音", Toast.LENGTH_SHORT).show();
			return;
		}
		startTime = System.currentTimeMillis();
		setText(TEXT_RECORDING);
	}

	private void finishRecording(boolean cancelled) {
		// Measured before stopping. Example: 800 ms gives 0.8 seconds, under one second, so the
		// file is deleted and the too-short toast is shown.
		float seconds = (System.currentTimeMillis() - startTime) / 1000f;
		boolean ok = stopRecorder();
		// A failed stop or under one second discards the file whatever the cancel flag says.
		// Otherwise a cancelled recording still reaches onCancle with its path, leaving the file
		// to the listener.
		if (!ok || seconds < 1) {
			new File(filePath).delete();
			Toast.makeText(getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
			return;
		}
		if (finishListener != null) {
			if (cancelled) {
				finishListener.onCancle(seconds, filePath);
			} else {
				finishListener.onFinished(seconds, filePath);
			}
		}
	}

	/** Stops and frees the recorder; false when nothing usable was recorded. */
	private boolean stopRecorder() {
		boolean ok = true;
		try {
			// MediaRecorder.stop throws a RuntimeException when no valid audio was captured, as
			// after a very short press.
			recorder.stop();
		} catch (RuntimeException e) {
			ok = false;
		}
		// Released and nulled on both paths, so a recorder is never reused.
		recorder.release();
		recorder = null;
		setText(TEXT_NORMAL);
		return ok;
	}
}
