/*
 * Handles a server reply that flags an expired session. isLoginUser reports the code unLogin to
 * the listener, clears user data, shows a toast and stops PushService, and handleUnLogin lets an
 * Activity that receives that same code open Login and finish itself.
 */
package com.ixtalix.internet.service;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.ixtalix.internet.activity.personal.Login;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.commontools.App;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUnuseHandle {
	public static boolean isLoginUser(JSONObject json,OnResultListener listener){
		try {
			// A missing or null isLogin counts as logged in; only an explicit false, or a value
			// that cannot be read as a boolean, returns false.
			if(!json.isNull("isLogin")){
				boolean isLogin = json.getBoolean("isLogin");
				if(!isLogin) {
					listener.onError("unLogin");
					UserService.clearUserInfo();
					Toast.makeText(App.getContext(), "登录失效请重新登录", Toast.LENGTH_SHORT).show();
					// 关闭推送服务
					Intent intent = new Intent(App.getContext(), PushService.class);
					App.getContext().stopService(intent);
					return false;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	public static boolean handleUnLogin(Activity act, String error){
		if("unLogin".equals(error)) {
			act.stopService(new Intent(act, PushService.class));
			act.startActivity(new Intent(act, Login.class));
			act.finish();
			return true;
		}
		return false;
	}
}
