/*
 * Plain holder for one image record list entry, with public fields only.
 */
package com.ixtalix.internet.activity.myinfo.model;

public class ImageRecord {
    public int imageId;
    public String imageDate;
    public String typeName;
    public String position;
    public String picture;
    public int num;

}
