package com.ixtalix.internet.commontools.volley;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

/**
 * Image downloader for the server's images. HTTPS connections use the platform's default trust
 * (the default SSLSocketFactory and host name check); no certificate is accepted blindly.
 */
public class SecureImageDownloader extends BaseImageDownloader {

	public SecureImageDownloader(Context context, int connectTimeout, int readTimeout) {
		// The timeouts go to BaseImageDownloader unchanged, and nothing is overridden.
		super(context, connectTimeout, readTimeout);
	}
}
