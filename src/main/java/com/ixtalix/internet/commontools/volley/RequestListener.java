package com.ixtalix.internet.commontools.volley;

import com.android.volley.VolleyError;

/**
 * Result of one request made through RequestManager; both methods are called on the main thread.
 */
public interface RequestListener {
	void requestSuccess(String body);

	/**
	 * Gets every failure, including a multipart body that could not be built.
	 */
	void requestError(VolleyError e);
}
