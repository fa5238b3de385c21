/*
 * Message record that is either filled from a JSON object or left empty by the no-argument
 * constructor so callers can set fields directly.
 */
package com.ixtalix.internet.model;

import org.json.JSONException;
import org.json.JSONObject;

public class MMessage {
    public String title;
    public String content;
    public String time;
    public String messageId;
    public int isRead;
    public String extend;

    /**
     * Copies only keys that are present and non-null. The JSON key message fills content.
     * messageId and isRead are not read here and keep their defaults.
     */
    public MMessage(JSONObject obj) throws JSONException {
        if (!obj.isNull("message")) {
            this.content = obj.getString("message");
        }
        if (!obj.isNull("time")) {
            this.time = obj.getString("time");
        }
        if (!obj.isNull("title")) {
            title = obj.getString("title");
        }
        if (!obj.isNull("extend")) {
            this.extend = obj.getString("extend");
        }
    }

    public MMessage() {
        super();
    }
}
