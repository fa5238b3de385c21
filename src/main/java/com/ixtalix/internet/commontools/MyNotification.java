/*
 * Posts a notification that opens the given intent when tapped, after first creating a
 * high-importance channel on Android 8.0 and later, where a channel is required.
 */
package com.ixtalix.internet.commontools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.ixtalix.internet.R;

public class MyNotification {

    /**
     * 显示通知消息
     *
     * @param context
     * @param intent
     * @param title
     * @param text
     */
    public static void showNotification(Context context, Intent intent, String title, String text) {
        int notificationId = 0;
        NotificationManager NM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder;

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call, but creating a channel whose id already exists does not add a
            // second one.
            NM.createNotificationChannel(new NotificationChannel("ixtalixIntetnetHosipital", "ixtalixIntetnetHosipitalName", NotificationManager.IMPORTANCE_HIGH));
            builder = new NotificationCompat.Builder(context, "ixtalixIntetnetHosipital");
        } else {
            builder = new NotificationCompat.Builder(context);
        }

        //设置通知属性，最高优先级
        builder.setContentTitle(title).setContentText(text).setPriority(NotificationCompat.PRIORITY_MAX)
                .setSmallIcon(R.drawable.logo).setDefaults(NotificationCompat.DEFAULT_ALL).setSound(null).setAutoCancel(true);

        // Request code 0 with FLAG_UPDATE_CURRENT means that a later equivalent intent updates the
        // extras of the earlier PendingIntent instead of making a new one.
        builder.setContentIntent(PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));

        //使用固定id，状态栏只显示最新的一个通知，之前的会被覆盖
        NM.notify(notificationId, builder.build());
    }
}
