/*
 * Single-field holder for the url string.
 */
package com.ixtalix.internet.model;

/**
 * 上传图片得到的url实体类
 */

public class MUploadPic {
	public String url;
}
