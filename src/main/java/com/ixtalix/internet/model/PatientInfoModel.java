/*
 * Serializable patient record with personal, marital, career and relative contact details. Every
 * field is text except patientId and age.
 */
package com.ixtalix.internet.model;

import java.io.Serializable;

public class PatientInfoModel implements Serializable {
    public int patientId;
    public int age;
    public String name;
    public String sex;
    public String birth;
    public String nation;
    public String tel;
    public String relativeTel;
    public String marriage;
    public String career;
    public String birthplace;
    public String relativeName;
}
