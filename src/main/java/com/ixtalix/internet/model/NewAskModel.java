/*
 * Plain holder for an inquiry message with a read flag, title, icon and ids.
 */
package com.ixtalix.internet.model;

public class NewAskModel{
    public String time;
    public int type;
    public String message; // 消息内容
    public boolean isRead;
    public int messageId;
    public String title;
    public String icon;
    public int sid;
}
