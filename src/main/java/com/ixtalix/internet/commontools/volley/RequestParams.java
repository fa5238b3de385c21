package com.ixtalix.internet.commontools.volley;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Text fields and file lists of one request. Null values are skipped (Volley rejects them). Once a
 * file list is put, the request is sent as multipart/form-data.
 */
public class RequestParams {
	final Map<String, String> fields = new LinkedHashMap<String, String>();
	/**
	 * LinkedHashMap keeps the parts in put order. Putting a key again replaces its earlier value.
	 */
	final Map<String, List<File>> files = new LinkedHashMap<String, List<File>>();

	public void put(String key, String value) {
		if (value != null) {
			fields.put(key, value);
		}
	}

	/**
	 * Sent as decimal text. For example, 7 gives "7".
	 */
	public void put(String key, Integer value) {
		if (value != null) {
			put(key, String.valueOf(value));
		}
	}

	/**
	 * Any list, even an empty one, makes the request multipart.
	 */
	public void put(String key, List<File> value) {
		files.put(key, value);
	}

	boolean isMultipart() {
		return !files.isEmpty();
	}
}
