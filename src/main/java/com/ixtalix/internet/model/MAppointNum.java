package com.ixtalix.internet.model;

/**
 * Appointment count for one schedule day; rest is how many of total are still free.
 */
public class MAppointNum {
    public int total;//挂号总数量
    public int rest;//挂号剩余数量
    public String scheduleDay;//日期
    public int id;//出诊id
}
