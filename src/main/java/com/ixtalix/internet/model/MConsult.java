package com.ixtalix.internet.model;

import java.util.List;

/** 会诊详情List单个模型 */
public class MConsult
{
    /**
     * Values for type; the gap between 2 and 12 is unused here.
     */
    public static final int TYPE_SYS = 0;       // 系统消息
    public static final int TYPE_QUESTION = 1;  // 问题
    public static final int TYPE_ANSWER = 2;    // 回答
    public static final int TYPE_GROUP_INFO = 12;   // 会议室信息
    public static final int TYPE_OK_GROUP = 13; // 确认进会议室
    public static final int TYPE_UPDATE_INFO = 14;  // 修改病历资料
    public static final int TYPE_PAY_MONEY = 15; // 会诊支付

    public int mid; // 消息ID
    public int sid; // 发送人ID
    public String realName; // 发送人姓名
    public String icon; // 发送人头像URI
    public int type; // 类型
    public String createTime; // 时间
    public String content; // 内容
    public List<Object> attsList; // 附件list
    /**
     * Defaults to true, so each message shows its time unless a caller turns it off.
     */
    public boolean showTime = true; // 是否显示时间
    public boolean isRead;
    /**
     * Declared as Object, so callers must cast it to its real type.
     */
    public Object doctor; //会诊医生list
    public float time;//助手分钟
    public int recordId;
}
