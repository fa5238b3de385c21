/*
 * Sets up process-wide services once, when the application process starts and before any screen
 * runs. onCreate keeps the application context in a static field that getContext returns. It then
 * configures the global ImageLoader, calls UserService.replace, starts PushService if
 * Consts.userId is set, and creates the single WorkerThread that getWorkerThread later returns.
 * Android calls attachBaseContext before onCreate, so MultiDex is installed first.
 */
package com.ixtalix.internet.commontools;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.multidex.MultiDex;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.agoraCall.model.CurrentUserSettings;
import com.ixtalix.internet.agoraCall.model.WorkerThread;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.commontools.utils.DirectoryUtil;
import com.ixtalix.internet.commontools.volley.SecureImageDownloader;
import com.ixtalix.internet.service.UserService;

import java.io.File;

public class App extends Application {
	/**
	 * One settings object shared by the whole process, created when the class loads and never
	 * reassigned.
	 */
	public static final CurrentUserSettings mVideoSettings = new CurrentUserSettings();
	private static Context mContext;
	public static String agoraAppId = "YOUR_AGORA_APP_ID";
	public static String agoraAToken = "";
	private WorkerThread mWorkerThread;

	public void onCreate() {
		super.onCreate();
        // Assigned first because the downloader built below receives mContext, and getContext
        // returns null until this line has run.
        mContext = getApplicationContext();
        // The memory cache is an LRU capped at 20 * 1024 * 1024 = 20,971,520 bytes and keeps one
        // size per image. Three loader threads take queued requests newest first (LIFO). Files go
        // to an unlimited disk cache under DirectoryUtil.getCacheDirectory().
        ImageLoaderConfiguration ImageConfig = new ImageLoaderConfiguration.Builder(getApplicationContext())
                .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache( 20 * 1024 * 1024))
                        .denyCacheImageMultipleSizesInMemory().diskCacheSize(50 * 1024 * 1024).threadPoolSize(3).threadPriority(4)
                        .tasksProcessingOrder(QueueProcessingType.LIFO).defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                        .imageDownloader(new SecureImageDownloader(mContext, 5000, 30000)).writeDebugLogs().discCache(new UnlimitedDiscCache(new File(DirectoryUtil.getCacheDirectory()))).build();
        ImageLoader.getInstance().init(ImageConfig);
        UserService.replace();
        // PushService is started here only if Consts.userId is non-null at this point.
        if (Consts.userId != null) {
            Intent intentPush = new Intent(this, PushService.class);
            startService(intentPush);
        }
		initWorkerThread();
	}

	public static Context getContext() {
		return mContext;
	}

	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// 分包
		MultiDex.install(base);
	}

	/**
	 * The synchronized null check means repeated or concurrent calls start at most one thread, and
	 * waitForReady is called on it before the method returns.
	 */
	public synchronized void initWorkerThread() {

		if (mWorkerThread == null) {
			mWorkerThread = new WorkerThread(getApplicationContext());
			mWorkerThread.start();
			mWorkerThread.waitForReady();
		}
	}

	/**
	 * Shares initWorkerThread's lock; it returns null only before that method has run.
	 */
	public synchronized WorkerThread getWorkerThread() {
		return mWorkerThread;
	}

}
