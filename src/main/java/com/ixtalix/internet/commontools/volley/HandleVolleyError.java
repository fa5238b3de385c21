/*
 * Maps each Volley error class to a fixed user message, testing specific classes first, with a
 * general fallback.
 */
package com.ixtalix.internet.commontools.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.ixtalix.internet.Consts;

/**
 * Turns a Volley failure into a message for the user. Never returns null.
 */
public class HandleVolleyError {

	public static String handlerError(VolleyError e) {
		// NoConnectionError extends NetworkError in Volley, so it must be tested before the
		// NetworkError branch or that branch would take it.
		if (e instanceof TimeoutError) {
			return "网络请求超时，请稍后重试";
		} else if (e instanceof NoConnectionError) {
			return "网络连接失败，请检查网络";
		} else if (e instanceof ServerError || e instanceof AuthFailureError) {
			return Consts.SERVER_ERROR;
		} else if (e instanceof ParseError) {
			return Consts.CONVERT_ERROR;
		} else if (e instanceof NetworkError) {
			return "网络异常，请检查网络";
		}
		// A null error fails every instanceof test and also gets this message.
		return "请求失败，请稍后重试";
	}
}
