/*
 * Models an entry with type, name, id, description, icon and a child list, built from JSON through
 * JSONUtils.
 */
package com.ixtalix.internet.model;

import com.ixtalix.internet.commontools.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MAnalysis {
    public String type;
    public String name;
    public String id;
    public String description;
    public String icon;
    public List<Object> items = new ArrayList<Object>();

    public MAnalysis() {

    }

    /**
     * Fetches items first, so a missing key throws before any mapping. Scalars are copied from a
     * second MAnalysis made by toObject, and items comes from toJSONArray with MAnalysis as the
     * element class.
     */
    public MAnalysis(JSONObject object) throws Exception {
        JSONArray itemsJson = object.getJSONArray("items");
        MAnalysis ma = JSONUtils.toObject(object, MAnalysis.class);
        items = JSONUtils.toJSONArray(itemsJson, MAnalysis.class);
        this.type = ma.type;
        this.name = ma.name;
        this.id = ma.id;
        this.description = ma.description;
        this.icon = ma.icon;
    }
}
