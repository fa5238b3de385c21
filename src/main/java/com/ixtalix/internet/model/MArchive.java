/*
 * Builds archive records from JSON objects or arrays, or from five known values. Parsing is
 * lenient: a bad field stops reading for that record, but whatever was read before it is kept.
 * Boxed Integer fields stay null when their key is absent, so a missing value can be told apart
 * from 0.
 */
package com.ixtalix.internet.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 档案模型
 *
 */
public class MArchive {
    public Integer idRow;// 主键
    public String idPatient;// 病人id号
    public String year;// 出现的年份
    public String hospitalName;// 医院
    public String sex;// 性别
    public String hospitalCode;// id
    public Integer exceptionNum;// 异常数量
    public String info;// 信息
    public String dateFinalExamed;// 最终检查日期
    public String age;// 年龄
    public String thumbnailPath;// 路径
    public Integer isPaid; // 医生是否支付，0代表未支付，1代表已经支付 (Number, optional)

    public MArchive() {
    }

    /**
     * Sets only these five fields; year, sex, age, counts and the rest stay null.
     */
    public MArchive(Integer idRow, String hospitalName, String info, String thumbnailPath, String hospitalCode) {
        this.idRow = idRow;
        this.hospitalName = hospitalName;
        this.info = info;
        this.thumbnailPath = thumbnailPath;
        this.hospitalCode = hospitalCode;
    }

    /**
     * Never throws. Any exception is printed and the partly filled archive is returned. For
     * example, {"idRow":5,"isPaid":"x"} gives idRow 5, and isPaid stays null because getInt on "x"
     * fails.
     */
    public static MArchive fromJson(JSONObject json) {
        MArchive archive = new MArchive();
        try {
            if (!json.isNull("idRow"))
                archive.idRow = json.getInt("idRow");
            if (!json.isNull("hospitalName"))
                archive.hospitalName = json.getString("hospitalName");
            if (!json.isNull("dateFinalExamed"))
                archive.dateFinalExamed = json.getString("dateFinalExamed");
            if (!json.isNull("thumbnailPath"))
                archive.thumbnailPath = json.getString("thumbnailPath");
            if (!json.isNull("sex"))
                archive.sex = json.getString("sex");
            if (!json.isNull("age"))
                archive.age = json.getString("age");
            if (!json.isNull("hospitalCode"))
                archive.hospitalCode = json.getString("hospitalCode");
            if (!json.isNull("hospitalName"))
                archive.hospitalName = json.getString("hospitalName");
            if (!json.isNull("idPatient"))
                archive.idPatient = json.getString("idPatient");
            if (!json.isNull("info"))
                archive.info = json.getString("info");
            if (!json.isNull("year"))
                archive.year = json.getString("year");
            // getInt yields an int that is boxed into the Integer field, so exceptionNum and
            // isPaid are null only when their keys are absent or null.
            if (!json.isNull("exceptionNum"))
                archive.exceptionNum = json.getInt("exceptionNum");
            if (!json.isNull("isPaid"))
                archive.isPaid = json.getInt("isPaid");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return archive;
    }

    /**
     * An element that is not a JSON object is skipped, so the list can be shorter than the array:
     * three elements with one string give two archives. A null array throws NullPointerException
     * at length().
     */
    public static List<MArchive> fromJson(JSONArray jsonArray) {
        List<MArchive> archiveList = new ArrayList<MArchive>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                archiveList.add(fromJson(jsonArray.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return archiveList;

    }

}
