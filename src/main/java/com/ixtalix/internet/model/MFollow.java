/*
 * Plain record of dates, department, disease, doctor, name and a frequency with unit. id and
 * deptId are boxed and may be null.
 */
package com.ixtalix.internet.model;

public class MFollow {
    public Integer id;
    public String startDate;
    public String endDate;
    public Integer deptId;
    public String deptName;
    public String disease;
    public String doctor;
    public String name;
    public String nextDate;
    public String freq;
    public String freqUnit;
}
