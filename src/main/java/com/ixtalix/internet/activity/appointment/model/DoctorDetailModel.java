/*
 * Doctor profile fields parsed from the doctor-info reply. getDoctorInfo replaces evaluate with a
 * list of EvaluateBean parsed from the reply's evaluate array. getDoctorEvaluate also returns its
 * pages as lists of EvaluateBean.
 */
package com.ixtalix.internet.activity.appointment.model;

import java.util.List;

/**
 * 医生详细信息
 */
public class DoctorDetailModel {
    public String academic;
    public double avgScore;
    public double consultFee;
    public String depart;
    public int departIds;
    public List<Object> evaluate;
    public String expertLevel;
    public String hospitalName;
    public String icon;
    public String intro;
    public String introduction;
    public boolean isExpert;
    public String position;
    public String realname;
    public int scoreNum;
    public String searchAchievements;
    public String skilled;
    public String sub;
    public String tel;
    public int userId;

    public static class EvaluateBean {
        public String content;
        public String createTime;
        public int id;
        public String name;
        public int score;
    }
}
