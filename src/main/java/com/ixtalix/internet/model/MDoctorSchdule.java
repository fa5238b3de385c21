/*
 * Serializable record of one schedule slot: weekday, date, type, start, end and a count.
 */
package com.ixtalix.internet.model;

import java.io.Serializable;

public class MDoctorSchdule implements Serializable{
    public int id;
    public String weekday;
    public int type;
    public String start;
    public String end;
    public int num;
    public String date;
}
