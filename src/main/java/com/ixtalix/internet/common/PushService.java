package com.ixtalix.internet.common;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.ixtalix.internet.ActIndex;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.commontools.MyNotification;
import com.ixtalix.internet.model.MMessage;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.UserService;

import java.util.List;

/**
 * While a user is logged in, asks the server for unread messages every 30 s (they are stored in
 * the local message table by UserService). New messages go to the registered screens; when none of
 * them takes them, a notification opening the consultation list is shown.
 */
public class PushService extends Service {
	private static final long INTERVAL = 30 * 1000;

	public interface RefreshListener {
		/** Returns true when the screen showed the news itself. */
		boolean onRefresh();
	}

	public interface AskListRefreshListener {
		/** Returns true when the list was reloaded. */
		boolean onRefresh();
	}

	/**
	 * Static, so screens register without a reference to the service; a screen left registered is
	 * still asked on every new batch.
	 */
	private static RefreshListener refreshListener;
	private static AskListRefreshListener askRefreshListener;

	/** Null clears it. */
	public static void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/** Null clears it. */
	public static void setAskRefreshListener(AskListRefreshListener listener) {
		askRefreshListener = listener;
	}

	/**
	 * Main looper, so every poll starts on the UI thread.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set in onDestroy so that a reply arriving after the service stopped shows nothing.
	 */
	private boolean mDestroyed;

	private final Runnable poll = new Runnable() {
		@Override
		public void run() {
			// Without a login the service stops itself and schedules no further poll.
			if (Consts.userId == null || Consts.token == null) {
				stopSelf();
				return;
			}
			UserService service = new UserService();
			service.setResultListener(new OnResultListener() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object object) {
					List<MMessage> list = (List<MMessage>) object;
					if (!mDestroyed && !list.isEmpty()) {
						// Only the last message of the batch is put into the notification.
						onNewMessages(list.get(list.size() - 1));
					}
				}

				@Override
				public void onError(String message) {
					// Network trouble: try again at the next poll. An expired login stops this
					// service (LoginUnuseHandle).
				}
			});
			service.getUnreaderMessage(Consts.userId, 2);
			// The next poll is scheduled at once rather than after the reply, so polls keep a 30 s
			// rhythm even when a request is slow.
			mHandler.postDelayed(this, INTERVAL);
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Removing first keeps a repeated start from running two poll chains side by side.
		mHandler.removeCallbacks(poll);
		mHandler.post(poll);
		// Not sticky: if the process is killed, the service stays stopped until it is started
		// again.
		return START_NOT_STICKY;
	}

	private void onNewMessages(MMessage latest) {
		// Both listeners are always asked, so the detail screen and the list can both refresh; the
		// notification appears only when neither took the news.
		boolean handled = false;
		// Local copies, so a listener cleared meanwhile cannot turn null between the check and the
		// call.
		RefreshListener detail = refreshListener;
		if (detail != null && detail.onRefresh()) {
			handled = true;
		}
		AskListRefreshListener askList = askRefreshListener;
		if (askList != null && askList.onRefresh()) {
			handled = true;
		}
		if (!handled) {
			Intent intent = new Intent(this, ActIndex.class);
			// Brings an existing ActIndex to the front instead of stacking a new one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("flag", 2);
			MyNotification.showNotification(this, intent, latest.title, latest.content);
		}
	}

	@Override
	public void onDestroy() {
		mDestroyed = true;
		mHandler.removeCallbacks(poll);
		super.onDestroy();
	}
}
