package com.ixtalix.internet.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A news article of a list.
 */
public class MNews {
	public String id;
	public String title;
	public String icon;
	public String introduction;
	public String createTime;

	public MNews() {
	}

	/**
	 * Keys absent or JSON null leave the field null.
	 */
	public MNews(JSONObject obj) throws JSONException {
		// isNull is also true for a missing key, so getString is only reached for present values.
		// Numbers come back as text.
		if (!obj.isNull("id")) {
			id = obj.getString("id");
		}
		if (!obj.isNull("title")) {
			title = obj.getString("title");
		}
		if (!obj.isNull("icon")) {
			icon = obj.getString("icon");
		}
		if (!obj.isNull("introduction")) {
			introduction = obj.getString("introduction");
		}
		if (!obj.isNull("createTime")) {
			createTime = obj.getString("createTime");
		}
	}
}
