/*
 * Holds one measurement record; readings such as blood pressure, heart rate and height are kept as
 * text.
 */
package com.ixtalix.internet.model;

public class PhysicalDataModel {

    public int id;
    public String value;
    public String type;
    public String measureTime;
    public String userRemarks;
    public String pressHigh;
    public String pressLow;
    public String heartRate;
    public String height;

}
