/*
 * Parses consultation entries from JSON into MAsk records and copies a subset of fields between
 * records. The JSON key type supplies status, and a status of 2 is then replaced by 4 or 5
 * depending on score. Parsing is lenient: errors are printed and the partly filled object is kept.
 */
package com.ixtalix.internet.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MAsk {
    public String title;
    public String content;
    public Boolean ispaid;
    public String latestTime;
    public String date;
    public String start;
    public String end;
    public String patientName;
    public String doctorName;
    public double amount;
    public int score;
    public int status;// 1等待接话 2对话中 3已结束 4待评论 5已评论
    public int id;
    public int sort;//病历顺序
    public int etreatmentStatus;//互联网治疗处方状态 0未生成  1待付款已付款未审批 2审核通过  3 审核未通过
    public int eprescribingStatus;//电子开药处方状态
    public int isRead;
    public int current;
    public String createTime;
    /**
     * Any exception is printed and the partly filled MAsk is returned. The status remap below runs
     * only if every earlier read succeeded.
     */
    public static MAsk fromJson(JSONObject json) {
        MAsk ask = new MAsk();
        try {
            if (!json.isNull("id")) {
                ask.id = json.getInt("id");
            }
            if (!json.isNull("title")) {
                ask.title = json.getString("title");
            }
            if (!json.isNull("content")) {
                ask.content = json.getString("content");
            }

            if (!json.isNull("ispaid")) {
                ask.ispaid = json.getBoolean("ispaid");
            }

            if (!json.isNull("score")) {
                ask.score = json.getInt("score");
            }

            // Status is read from the JSON key type, not a key named status.
            if (!json.isNull("type")) {
                ask.status = json.getInt("type");
            }


            if (!json.isNull("latestTime")) {
                ask.latestTime = json.getString("latestTime");
            }
            // The JSON key is is_read with an underscore, mapped onto isRead.
            if (!json.isNull("is_read")) {
                ask.isRead = json.getInt("is_read");
            }
            if (!json.isNull("createTime")) {
                ask.createTime = json.getString("createTime");
            }
            // Depends on score having been read above. Type 2 with score 0 becomes 4, type 2 with
            // score 3 becomes 5, and type 3 stays 3.
            if (ask.status == 2) {
                if (ask.score == 0) {
                    ask.status = 4;
                } else {
                    ask.status = 5;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ask;
    }

    /**
     * Elements that are not objects are skipped, so the list may be shorter than the array.
     */
    public static List<MAsk> fromJson(JSONArray jsonArray) {
        List<MAsk> asks = new ArrayList<MAsk>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                asks.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return asks;
    }


    /**
     * Copies nine fields. date, start, end, the names, amount, sort, current and both prescription
     * statuses stay at defaults. A null source throws NullPointerException.
     */
    public static MAsk copyMask(MAsk source) {
        MAsk model = new MAsk();
        model.content = source.content;
        model.id = source.id;
        model.ispaid = source.ispaid;
        model.latestTime = source.latestTime;
        model.score = source.score;
        model.status = source.status;
        model.title = source.title;
        model.isRead = source.isRead;
        model.createTime = source.createTime;
        return model;

    }
}
