/*
 * Holds an image entry with its date, type, description and path, plus an untyped images list.
 */
package com.ixtalix.internet.model;

import java.util.List;

public class PatientPictureInfoModel {

    public List<Object> images;
    public String date;
    public String typeName;
    public String description;
    public String imageId;
    public String path;

    /**
     * A non-static inner class, so each instance needs an enclosing model instance.
     */
    public class imagesBean {
        public int id;
        public String path;
    }
}
