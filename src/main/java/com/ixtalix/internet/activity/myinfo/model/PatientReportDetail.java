/*
 * Plain holder for one patient report's detail; every field, including reportId and the dates, is
 * a String.
 */
package com.ixtalix.internet.activity.myinfo.model;

public class PatientReportDetail {
    public String reportPictures;
    public String hospital;
    public String depart;
    public String date;
    public String clinical;
    public String microscope;
    public String visible;
    public String pathological;
    public String examDate;
    public String reportDate;
    public String reportId;
}
