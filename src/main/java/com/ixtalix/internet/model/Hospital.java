/*
 * Holds a hospital's id, name and code, either left empty by the no-argument constructor or filled
 * from a JSONObject.
 */
package com.ixtalix.internet.model;

import com.ixtalix.internet.commontools.utils.annotation.JsonKey;

import org.json.JSONException;
import org.json.JSONObject;

public class Hospital {
    public int id;

    @JsonKey(key = "hospitalName")
    public String name;

    @JsonKey(key = "hospitalCode")
    public String code;

    /**
     * Reads only the keys id, name and code. An absent or null key leaves 0 or null, and a wrongly
     * typed value throws JSONException.
     */
    public Hospital(JSONObject object) throws JSONException {
        if (!object.isNull("id")) {
            id = object.getInt("id");
        }
        if (!object.isNull("name")) {
            name = object.getString("name");
        }

        if (!object.isNull("code")) {
            code = object.getString("code");
        }
    }

    public Hospital() {
    }
}
