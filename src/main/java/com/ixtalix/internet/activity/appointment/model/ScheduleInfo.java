/*
 * Doctor booking info returned by getScheduleInfo. Its schedule list holds the ScheduleBean slots
 * that ScheduleInfoAdapter shows, one per row.
 */
package com.ixtalix.internet.activity.appointment.model;

import java.util.List;

/**
 * 医生预约信息
 */
public class ScheduleInfo {
    public double consultFee;
    public String depart;
    public int departIds;
    public String expertLevel;
    public String hospitalName;
    public String icon;
    public boolean isExpert;
    public String position;
    public String realname;
    public String remark;
    public List<Object> schedule;
    public String sub;
    public int userId;
    public int userStatus;

    public static class ScheduleBean {
        /**
         * Starts false. ScheduleInfoAdapter shows 已选 on a slot whose flag is set.
         */
        public boolean choosed = false;
        public String date;
        public String end;
        public int id;
        /**
         * Open slots left. The adapter shows total minus num as booked, and a full, untappable
         * button when num is 0.
         */
        public int num;
        public String start;
        public int total;
        public int type;
        public String weekday;
    }
}
