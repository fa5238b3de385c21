/*
 * Holds a patient's payment flag, contacts, record text and two attachment lists, built from JSON
 * through JSONUtils.
 */
package com.ixtalix.internet.model;

import com.ixtalix.internet.commontools.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MGroupUserInfo {
    public Boolean isPaid; // 是否支付
    public String patientName;
    public String patientTel;
    public String relativeName;
    public String relativeTel;
    public String content; // 病历内容
    public List<Object> consultAtts = new ArrayList<Object>(); //病历资料
    public List<Object> mdtAtts = new ArrayList<Object>(); //会诊资料

    public MGroupUserInfo() {

    }

    /**
     * The scalars come from a temporary instance made by toObject. consultAtts and mdtAtts must
     * both be present, or getJSONArray throws JSONException. Each array is converted with
     * MGroupUserPic as the element class, replacing the empty lists set by the field initializers.
     */
    public MGroupUserInfo(JSONObject json) throws Exception {
        MGroupUserInfo info = JSONUtils.toObject(json, MGroupUserInfo.class);
        JSONArray btArr = json.getJSONArray("consultAtts");
        JSONArray zlArr = json.getJSONArray("mdtAtts");

        this.consultAtts = JSONUtils.toJSONArray(btArr, MGroupUserPic.class);
        this.mdtAtts = JSONUtils.toJSONArray(zlArr, MGroupUserPic.class);
        this.content = info.content;
        this.isPaid = info.isPaid;
        this.patientName = info.patientName;
        this.patientTel = info.patientTel;
        this.relativeName = info.relativeName;
        this.relativeTel = info.relativeTel;
    }
}
