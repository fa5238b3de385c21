/*
 * One row of a report list, where reportId is an int.
 */
package com.ixtalix.internet.activity.myinfo.model;

public class PatientReportListModel {
    public int reportId;
    public String depart;
    public String date;
    public String hospital;
    public String reportDate;
}
