/*
 * Builds a serializable questionnaire record from JSON. The constructor copies scalar keys, then
 * parses content as JSON text whose rows array becomes MGroup entries. It also parses introduce as
 * JSON text into a Description. JSON errors are caught and printed rather than thrown, so a
 * malformed field leaves later fields at their defaults. updatedTime is not read and stays zero.
 */
package com.ixtalix.internet.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MQuestion implements Serializable {
	private static final long serialVersionUID = 1L;
	public boolean hasAnswered;
	public int createTime;
	public int createUserId;
	public int id;
	public String hospitalCode;
	public String introduce;
	public String name;
	public int state;
	public int updatedTime;
	public int updateUserId;
	public List<MGroup> groups;
	public Description desc;

	public MQuestion(JSONObject obj) {
		try{
			if (!obj.isNull("createTime")) {
				this.createTime = obj.getInt("createTime");
			}
			if (!obj.isNull("createUserId")) {
				this.createUserId = obj.getInt("createUserId");
			}
			if (!obj.isNull("hasAnswered")) {
				this.hasAnswered = obj.getBoolean("hasAnswered");
			}
			if (!obj.isNull("hospitalCode")) {
				this.hospitalCode = obj.getString("hospitalCode");
			}
			if (!obj.isNull("id")) {
				this.id = obj.getInt("id");
			}
			if (!obj.isNull("introduce")) {
				this.introduce = obj.getString("introduce");
			}
			if (!obj.isNull("name")) {
				this.name = obj.getString("name");
			}
			if (!obj.isNull("state")) {
				this.state = obj.getInt("state");
			}
			if (!obj.isNull("updateUserId")) {
				this.updateUserId = obj.getInt("updateUserId");
			}
			// content holds JSON text, not a nested object. groups is created empty before the
			// rows loop, so a failure inside that loop keeps the groups parsed so far.
			if (!obj.isNull("content")) {
				String content = obj.getString("content");
				// If this parse fails, control jumps to the outer catch: groups stays null and the
				// introduce parsing below is skipped.
				JSONObject json = new JSONObject(content);
				groups = new ArrayList<MGroup>();
				try {
					JSONArray array = json
							.getJSONArray("rows");
					for (int i = 0; i < array.length(); i++) {
						JSONObject o = array.getJSONObject(i);
						MGroup group = new MGroup(o);

						groups.add(group);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			// introduce was already stored as plain text above. Here the same text is parsed as
			// JSON, and if it is not valid JSON the outer catch ends construction with desc null.
			if (!obj.isNull("introduce")) {
				String introduceText = obj.getString("introduce");
				JSONObject json = new JSONObject(introduceText);
				desc = new Description(json);
			}
		}catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public class Description implements Serializable {
		private static final long serialVersionUID = 1L;
		public String left;
		public String right;
		public String title;
		/**
		 * Null when p is absent; otherwise holds one entry per array element, in source order.
		 */
		public String[] p;

		public Description(JSONObject obj) {
			// Catches its own errors, so a bad p array leaves the fields set before it in place.
			try {
				if (!obj.isNull("title")) {
					this.title = obj.getString("title");
				}
				if (!obj.isNull("left")) {
					this.left = obj.getString("left");
				}
				if (!obj.isNull("right")) {
					this.right = obj.getString("right");
				}
				if (!obj.isNull("p")) {
					JSONArray array = obj.getJSONArray("p");
					p = new String[array.length()];
					for (int i = 0; i < array.length(); i++) {
						p[i] = array.getString(i);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

}
