/*
 * Plain holder for one medical record: three seal strings, history, examination, diagnosis and
 * suggestion texts, pictures as one string, and int type and status.
 */
package com.ixtalix.internet.activity.myinfo.model;

public class MedicalRecordDetail {
    public String unfirst_seal;
    public String doctor_seal;
    public String hospital_seal;
    public int hasInfo;
    public int recordId;
    public String createTime;
    public String medicalHistory;
    public String examination;
    public String diagnose;
    public String suggestion;
    public String pictures;
    public String remark;
    public int type;
    public int status;
    public String statement;
}
