/*
 * Serializable record of one order entry; WoDeDingDanAdaper reads doctorName, bookTime,
 * createTime, amount, status and type from it.
 */
package com.ixtalix.internet.activity.myinfo.model;

import java.io.Serializable;

public class ConsultMdtList implements Serializable {
    public int id;
    public int status;
    public String doctorName;
    public double amount;
    public boolean ispaid;
    public int checkResult;
    public String bookTime;
    public String expiryTime;
    public String remark;
    public String createTime;
    public int type;
    public String start;
    public String end;
}
