/*
 * Holds server addresses, error messages and a WeChat app ID as constants, plus mutable static
 * fields for the signed-in user's data.
 */
package com.ixtalix.internet;

public class Consts {
	
	public static final String HTTP = "https://app.clinic.example";
	public static final String HTTPS = "https://app.clinic.example";
	public static final String ip = "app.clinic.example";
	
	
	public static final String CONVERT_ERROR = "数据格式错误";
	
	public static final String SERVER_ERROR = "服务器错误";
	
	public static final int limit = 15;
	
	/**
	 * These non-final static fields are shared process-wide. Any code may read or change them, and
	 * they hold no value until assigned.
	 */
	public static int authenticationFlag = 0; //是否已认证
	
	public static String phone;
	public static String userId; //用户ID
	public static String token;  //TOKEN值
	public static int userKind;  //用户身份
	public static String realName;  //用户姓名
	public static int sex;  //用户性别
	public static String icon;  //头像
	public static int kefu = 0;  //当前帖子是否有客服
	
	// 微信相关参数
	public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 设置成自己的APP_ID
}
