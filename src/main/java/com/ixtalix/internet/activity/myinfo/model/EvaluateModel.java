/*
 * Plain holder for one evaluation: doctor and hospital text, content, creation time, an int score
 * and an int hasInfo.
 */
package com.ixtalix.internet.activity.myinfo.model;

public class EvaluateModel {
    public String depart;
    public String doctorName;
    public String sub;
    public String icon;
    public String hospitalName;
    public String expertLevel;
    public int id;
    public String createTime;
    public String content;
    public int hasInfo;
    public int score;
}
