/*
 * Builds home page data from JSON. It passes three arrays to JSONUtils.toJSONArray, each with its
 * own bean class, to produce the doctor, department and image lists.
 */
package com.ixtalix.internet.model;

import com.ixtalix.internet.commontools.utils.JSONUtils;

import java.util.List;

import org.json.JSONObject;

public class NewHomeDataModel {
    public List<Object> doctorList;
    public List<Object> departmentList;
    public List<Object> imageList;

    /**
     * All three reads share one try block, so when a read fails, that list and every list after it
     * stay null. For example, a missing departmentList leaves departmentList and imageList null
     * but keeps doctorList.
     */
    public NewHomeDataModel(JSONObject obj) {
        try {
            doctorList = JSONUtils.toJSONArray(obj.getJSONArray("doctorList"), DoctorListBean.class);
            departmentList = JSONUtils.toJSONArray(obj.getJSONArray("departmentList"), DepartmentListBean.class);
            imageList = JSONUtils.toJSONArray(obj.getJSONArray("imageList"), ImageListBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The beans are static nested classes, so their instances need no enclosing NewHomeDataModel.
     */
    public static class ImageListBean {
        public String url;
        public String path;
    }

    public static class DepartmentListBean {
        public int deptId;
        public String deptName;
        public String icon;
    }

    public static class DoctorListBean {
        public String icon;
        public String score;
        public String hospitalName;
        public String expertLevel;
        public String skilled;
        public double consultFee;
        public int isFree;
        public String sub;
        public String realname;
        public String depart;
        public int id;
    }
}
