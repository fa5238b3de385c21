package com.ixtalix.internet.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One consultation record; status is taken from the JSON "type" key and then rewritten below.
 */
public class MAsk {
    public String title;
    public String content;
    /**
     * Boxed, so an absent "ispaid" leaves null rather than false.
     */
    public Boolean ispaid;
    public String latestTime;
    public String date;
    public String start;
    public String end;
    public String patientName;
    public String doctorName;
    public double amount;
    public int score;
    /**
     * Values 4 and 5 never arrive from the server; they are derived from status 2 and the score.
     */
    public int status;// 1等待接话 2对话中 3已结束 4待评论 5已评论
    public int id;
    public int sort;//病历顺序
    public int etreatmentStatus;//互联网治疗处方状态 0未生成  1待付款已付款未审批 2审核通过  3 审核未通过
    public int eprescribingStatus;//电子开药处方状态
    public int isRead;
    public int current;
    public String createTime;
    /**
     * Never throws; on a parse error the object is returned with whatever fields were already set.
     */
    public static MAsk fromJson(JSONObject json) {
        MAsk u = new MAsk();
        try {
            if (!json.isNull("id")) {
                u.id = json.getInt("id");
            }
            if (!json.isNull("title")) {
                u.title = json.getString("title");
            }
            if (!json.isNull("content")) {
                u.content = json.getString("content");
            }

            if (!json.isNull("ispaid")) {
                u.ispaid = json.getBoolean("ispaid");
            }

            if (!json.isNull("score")) {
                u.score = json.getInt("score");
            }

            // The server key is "type", not "status".
            if (!json.isNull("type")) {
                u.status = json.getInt("type");
            }


            if (!json.isNull("latestTime")) {
                u.latestTime = json.getString("latestTime");
            }
            // Snake-case key on the server side.
            if (!json.isNull("is_read")) {
                u.isRead = json.getInt("is_read");
            }
            if (!json.isNull("createTime")) {
                u.createTime = json.getString("createTime");
            }
            // Finished conversations are split by whether they were rated: type 2 with score 0
            // becomes 4 (awaiting review), and any other score becomes 5 (reviewed). With type 2
            // and score 4, status is 5.
            if (u.status == 2) {
                if (u.score == 0) {
                    u.status = 4;
                } else {
                    u.status = 5;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return u;
    }

    /**
     * Skips elements that are not objects; an empty array gives an empty list.
     */
    public static List<MAsk> fromJson(JSONArray jsonArray) {
        List<MAsk> codes = new ArrayList<MAsk>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                codes.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return codes;
    }


    /**
     * Shallow copy of only the fields fromJson fills; the other fields keep their defaults in the
     * copy.
     */
    public static MAsk copyMask(MAsk dd) {
        MAsk model = new MAsk();
        model.content = dd.content;
        model.id = dd.id;
        model.ispaid = dd.ispaid;
        model.latestTime = dd.latestTime;
        model.score = dd.score;
        // Copies the already derived status, so the copy keeps the 4 or 5 mapping.
        model.status = dd.status;
        model.title = dd.title;
        model.isRead = dd.isRead;
        model.createTime = dd.createTime;
        return model;

    }
}
