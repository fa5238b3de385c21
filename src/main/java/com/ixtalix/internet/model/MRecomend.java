/*
 * Pairs a news id with an image path.
 */
package com.ixtalix.internet.model;

/**
 * 医院轮播广告实体类
 */
public class MRecomend {
	public String newsId;
	public String path;
}
