/*
 * Holds an attachment id and path, the element class for MGroupUserInfo's lists.
 */
package com.ixtalix.internet.model;

public class MGroupUserPic {
    public String id;
    public String path;
}
