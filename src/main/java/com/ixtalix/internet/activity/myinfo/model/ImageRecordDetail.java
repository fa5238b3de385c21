/*
 * Plain holder for one image record's full detail: two int ids, three date strings, report texts
 * and picture fields, all as strings.
 */
package com.ixtalix.internet.activity.myinfo.model;

public class ImageRecordDetail {
    public int imageId;
    public int typeId;
    public String createDate;
    public String imageDate;
    public String updateDate;
    public String pictures;
    public String typeName;
    public String clinical;
    public String imaging;
    public String conclusion;
    public String depart;
    public String position;
    public String showPictures;
    public String reportPictures;
}
