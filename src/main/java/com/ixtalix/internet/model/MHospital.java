/*
 * Plain field holder for a hospital record; every field starts null or zero except level.
 */
package com.ixtalix.internet.model;

/**
 * 医院实体类
 */
public class MHospital {
    public int id;
    public String code;
    public String hospitalCode;
    public String name;
    public String address;
    public String distance;
    public String tel;
    public String onlineDoctor;
    public String coordinate;
    public String process;
    public String pic;
    public String icon;
    /**
     * Default level text, kept unless a caller assigns another value.
     */
    public String level = "三甲";
    public String url;
    public String picPath;
    public String intro;
    public String notice;
}
