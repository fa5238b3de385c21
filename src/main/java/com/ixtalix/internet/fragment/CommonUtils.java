/*
 * Keeps PushService running. startService asks isServiceRunning whether a matching service is in
 * the running list, and starts PushService only when none is found and both Consts.token and
 * Consts.userId are set. Each fragment in this package that calls it does so from onResume.
 */
package com.ixtalix.internet.fragment;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.common.PushService;

import java.util.List;

public class CommonUtils {

    /**
     * 判断服务是否开启
     */
    public static boolean isServiceRunning(Context mContext, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(30);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        Log.e("OnlineService：", className);
        for (int i = 0; i < serviceList.size(); i++) {
            Log.e("serviceName：", serviceList.get(i).service.getClassName());
            // Matching is by substring of the full class name, so "PushService" matches any
            // running service whose class name contains it.
            if (serviceList.get(i).service.getClassName().contains(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    public static void startService(Context context){
        if(!isServiceRunning(context, "PushService")){
            //启动通知服务
            if(Consts.token!=null && Consts.userId!=null) {
                Intent it = new Intent(context, PushService.class);
                context.startService(it);
                Log.v("@@@@@@PushService", "重启推送服务");
            }else{
                Log.v("@@@@@@PushService", "未登录无法启动推送服务");
            }
        }
    }
}
