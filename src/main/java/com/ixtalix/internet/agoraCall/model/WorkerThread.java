package com.ixtalix.internet.agoraCall.model;

import android.content.Context;
import android.os.Looper;

/**
 * Background thread with its own Looper for video call work. waitForReady blocks until the
 * thread's Looper is prepared.
 */
public class WorkerThread extends Thread {
	/**
	 * This is read and written only while holding this object's monitor.
	 */
	private boolean mReady;

	public WorkerThread(Context context) {
		super("WorkerThread");
	}

	@Override
	public void run() {
		Looper.prepare();
		synchronized (this) {
			mReady = true;
			notifyAll();
		}
		Looper.loop();
	}

	public synchronized void waitForReady() {
		// The loop re-checks the flag because wait() can wake up without a notify.
		while (!mReady) {
			try {
				wait();
			} catch (InterruptedException e) {
				// On interrupt the flag is restored and the method returns, possibly before the
				// Looper is ready.
				Thread.currentThread().interrupt();
				return;
			}
		}
	}
}
