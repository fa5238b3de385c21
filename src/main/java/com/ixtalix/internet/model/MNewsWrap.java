/*
 * Groups three untyped lists of news items, categories and picture news.
 */
package com.ixtalix.internet.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻列表包装类
 */
public class MNewsWrap {
    public List<Object> newslist;
    public List<Object> typeList;
    public List<Object> picNews;

    /**
     * Starts each list empty rather than null, so callers can add to or iterate them at once.
     */
    public MNewsWrap() {
        super();
        this.newslist = new ArrayList<Object>();
        this.typeList = new ArrayList<Object>();
        this.picNews = new ArrayList<Object>();
    }
}
