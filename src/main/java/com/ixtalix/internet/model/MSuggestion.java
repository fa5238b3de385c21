/*
 * Plain holder for a feedback item, its handling flag and the reply text and time.
 */
package com.ixtalix.internet.model;

public class MSuggestion {
    public int id;
    public int dealFlag;
    public String time;
    public String type;
    public String content;
    public String answer;
    public String statusStr;
    public String answerContent;
    public String answerTime;
}
