// Stands in for the outside library ShareSDK (cn.sharesdk.sina.weibo): the Sina Weibo platform.
package cn.sharesdk.sina.weibo;

public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
