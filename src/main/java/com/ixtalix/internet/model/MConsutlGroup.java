/*
 * Holds one group consultation record, with cost, payment, agreement flag, status and a doctor
 * list, built from JSON through JSONUtils.
 */
package com.ixtalix.internet.model;

import com.ixtalix.internet.commontools.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MConsutlGroup {
    public String id; // 多学科记录ID
    public int isAgree; // 1 同意 2 拒绝
    public boolean isPaid;
    public String startTime;
    public boolean isSupply;
    public int cost;
    public List<Object> doctorList = new ArrayList<Object>();
    public String content;
    public int status;
    public String remark;
    public int rid;
    public int eid;

    public MConsutlGroup() {}

    /**
     * Reading doctorList first means a missing key throws JSONException before any mapping. The
     * scalars are copied from a second instance made by toObject, and doctorList is rebuilt with
     * MmDoctor as the element class, so the list from mg is not used.
     */
    public MConsutlGroup(JSONObject json) throws Exception {
        JSONArray docList = json.getJSONArray("doctorList");
        MConsutlGroup mg = JSONUtils.toObject(json, MConsutlGroup.class);
        doctorList = JSONUtils.toJSONArray(docList, MmDoctor.class);

        this.id = mg.id;
        this.isAgree = mg.isAgree;
        this.isPaid = mg.isPaid;
        this.startTime = mg.startTime;
        this.isSupply = mg.isSupply;
        this.cost = mg.cost;
        this.content = mg.content;
        this.status = mg.status;
        this.remark = mg.remark;
        this.rid = mg.rid;
        this.eid = mg.eid;
    }
}
