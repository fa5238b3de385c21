/*
 * Plain holder for a patient's profile: identity, birth details, body measures and contact data.
 */
package com.ixtalix.internet.model;

public class MUserInfoDetail {
    public int patientId;

    public String skin;
    public String birth;
    /**
     * weight and height are doubles that default to 0.0 when unset, while the text fields default
     * to null.
     */
    public double weight;
    public String sex;
    public String nation;
    public String idCard;
    public double height;
    public String birthplace;
    public int hasInfo;
    public String bloodType;
    public int age;
    public String tel;
    public String name;
    public String liveplace;
    public String mobile;
    public String icon;

}
