/*
 * One notice, parsed from an element of the rows array in getMessageList.
 */
package com.ixtalix.internet.activity.appointment.model;

/**
 * 消息
 */
public class MessageListModel {
    public String createTime;
    public int id;
    public boolean isRead;
    public String message;
    public String title;
}
