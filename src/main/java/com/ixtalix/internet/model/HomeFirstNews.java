package com.ixtalix.internet.model;

/**
 * Headline shown in the home page's scrolling news bar.
 */
public class HomeFirstNews {
    /**
     * 0 无审核 1 审核通过 2 审核中 3 审核不通过
     */
    public int status;
    /**
     * Empty while under review or after rejection, so there is then nothing to open.
     */
    public String url;// 跳转URL、如在审核中、审核失败则填空字符串(必填)
    public String title;// 滚动条标题(必填)
}
