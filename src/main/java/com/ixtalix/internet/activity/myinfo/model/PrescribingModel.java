/*
 * Plain holder for one prescription with its text sections, an int prescribingStatus and seal
 * strings. DrugsBeans describes a single drug line.
 */
package com.ixtalix.internet.activity.myinfo.model;

import java.util.List;

public class PrescribingModel {
    public String liveGuide;
    public String healthyEducation;
    public String hospital_seal;
    public int id;
    public String createTime;
    public int prescribingStatus;
    public String conclusion;
    public String drugs;
    public String chemotherapy;
    public String chineseMedicine;
    public String seal;
    public String radiotherapy;
    public String tOtherapy;
    /**
     * Typed as List<Object>, so a reader must cast each element itself.
     */
    public List<Object> drugsList;


    /**
     * Static nested, so it can be created without a PrescribingModel instance. price, priceTotal,
     * total, num and course are all int.
     */
    public static class DrugsBeans {
        public int consultId;
        public String name;
        public int total;
        public int num;
        public String specification;
        public int price;
        public int course;
        public String frequency;
        public String method;
        public int priceTotal;
        public String consumption;
        public int drugId;
        public String minUnit;
        public String frequencyName;
        public String courseName;
        public String packaginUnit;
        public int id;
    }
}
