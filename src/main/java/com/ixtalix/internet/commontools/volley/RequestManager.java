/*
 * Builds one Volley request per call and adds it to a shared queue created lazily under a lock.
 * The public methods differ only in HTTP method and retry count; add() then sets the timeout,
 * turns off caching and tags the request. The nested request type turns RequestParams into either
 * a form-encoded body or a multipart body built in memory, and hands the decoded text or the error
 * to the caller's RequestListener.
 */
package com.ixtalix.internet.commontools.volley;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;
import com.ixtalix.internet.commontools.App;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

/**
 * Sends the app's HTTP requests through one Volley queue, built on first use from
 * App.getContext(). Bodies are form-encoded, or multipart when files were put; answers are decoded
 * as UTF-8 unless the server names another charset. Callbacks arrive on the main thread.
 */
public class RequestManager {
	/**
	 * Per-attempt timeout in ms; with backoff multiplier 1 Volley doubles it on retry, so one
	 * retry means 15 s and then 30 s.
	 */
	private static final int TIMEOUT = 15000;
	private static final int UPLOAD_TIMEOUT = 60000;
	private static RequestQueue mQueue;

	/**
	 * Synchronized so two threads making the first request cannot each build and start a queue.
	 */
	private static synchronized RequestQueue getQueue() {
		if (mQueue == null) {
			// Built by hand: Volley.newRequestQueue also names the legacy Apache HTTP stack.
			mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
			// Without start() the dispatcher threads never run and added requests are never sent.
			mQueue.start();
		}
		return mQueue;
	}

	public static void get(String url, String tag, RequestListener l) {
		add(new StringRequest(Request.Method.GET, url, null, l), tag, 1);
	}

	public static void post(String url, String tag, RequestListener l) {
		post(url, tag, null, l);
	}

	public static void post(String url, String tag, RequestParams params, RequestListener l) {
		add(new StringRequest(Request.Method.POST, url, params, l), tag, 1);
	}

	/**
	 * Same as post, but never retried, so a slow answer cannot create the order twice.
	 */
	public static void postHttp(String url, String tag, RequestParams params, RequestListener l) {
		add(new StringRequest(Request.Method.POST, url, params, l), tag, 0);
	}

	/**
	 * retries is ignored for uploads: a multipart body gets one 60 s attempt whatever the caller
	 * asked.
	 */
	private static void add(StringRequest request, String tag, int retries) {
		if (request.isMultipart()) {
			request.setRetryPolicy(new DefaultRetryPolicy(UPLOAD_TIMEOUT, 0, 1f));
		} else {
			request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT, retries, 1f));
		}
		// POSTs to one URL differ by their parameters, so no answer is served from the cache.
		request.setShouldCache(false);
		request.setTag(tag);
		getQueue().add(request);
	}

	/**
	 * Both parses the answer as a String and supplies the body; the listener must not be null,
	 * since the success and error paths both call it.
	 */
	private static class StringRequest extends Request<String> {
		private static final String BOUNDARY = "----IxtalixFormBoundary7MA4YWxkTrZu0gW";
		private final RequestParams params;
		private final RequestListener listener;

		StringRequest(int method, String url, RequestParams params, final RequestListener listener) {
			super(method, url, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					listener.requestError(error);
				}
			});
			this.params = params;
			this.listener = listener;
		}

		boolean isMultipart() {
			return params != null && params.isMultipart();
		}

		@Override
		protected Map<String, String> getParams() {
			// Volley's default getBody() form-encodes this map; a null map, as for GET or a post
			// without params, yields no body.
			return params == null ? null : params.fields;
		}

		@Override
		public String getBodyContentType() {
			if (isMultipart()) {
				return "multipart/form-data; boundary=" + BOUNDARY;
			}
			return super.getBodyContentType();
		}

		@Override
		public byte[] getBody() throws AuthFailureError {
			if (!isMultipart()) {
				return super.getBody();
			}
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// Text fields come first, in the order they were put, each as its own part:
				// boundary line, disposition with the name, type header, blank line, value, CRLF.
				for (Map.Entry<String, String> e : params.fields.entrySet()) {
					write(out, "--" + BOUNDARY + "\r\n");
					write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"\r\n");
					write(out, "Content-Type: text/plain; charset=UTF-8\r\n\r\n");
					write(out, e.getValue() + "\r\n");
				}
				for (Map.Entry<String, List<File>> e : params.files.entrySet()) {
					for (File file : e.getValue()) {
						// A file that cannot be read is left out.
						if (!file.isFile()) {
							continue;
						}
						// Guessed from the extension, e.g. photo.jpg gives image/jpeg; unknown
						// extensions fall back to application/octet-stream.
						String type = URLConnection.guessContentTypeFromName(file.getName());
						write(out, "--" + BOUNDARY + "\r\n");
						write(out, "Content-Disposition: form-data; name=\"" + e.getKey() + "\"; filename=\""
								+ file.getName() + "\"\r\n");
						write(out, "Content-Type: " + (type == null ? "application/octet-stream" : type) + "\r\n\r\n");
						copy(file, out);
						write(out, "\r\n");
					}
				}
				// The closing boundary ends the body; it is written even when every file was
				// skipped.
				write(out, "--" + BOUNDARY + "--\r\n");
				return out.toByteArray();
			} catch (IOException e) {
				// getBody() may only throw AuthFailureError, so a read failure is wrapped in it;
				// HandleVolleyError would then show the server error message.
				throw new AuthFailureError("cannot build the upload body", e);
			}
		}

		private static void write(ByteArrayOutputStream out, String s) throws UnsupportedEncodingException {
			byte[] b = s.getBytes("UTF-8");
			out.write(b, 0, b.length);
		}

		private static void copy(File file, ByteArrayOutputStream out) throws IOException {
			InputStream in = new FileInputStream(file);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
			} finally {
				in.close();
			}
		}

		@Override
		protected Response<String> parseNetworkResponse(NetworkResponse response) {
			String body;
			try {
				// parseCharset takes the charset parameter of Content-Type, e.g.
				// charset=ISO-8859-1 decodes as that, and uses UTF-8 when the header names none.
				body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				body = new String(response.data);
			}
			return Response.success(body, HttpHeaderParser.parseCacheHeaders(response));
		}

		@Override
		protected void deliverResponse(String response) {
			listener.requestSuccess(response);
		}
	}
}
