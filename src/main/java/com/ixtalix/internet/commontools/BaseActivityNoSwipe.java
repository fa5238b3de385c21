/*
 * Provides an abstract Activity base with shared helpers: a simulated progress animation on a
 * ProgressBar, a centered custom toast, start-activity shortcuts, a registry of loading dialogs
 * and runtime permission checks. startProgress and endProgress share one static Timer and task
 * list across every instance, so a call from one screen affects bars driven from another. Only
 * endProgress ever hides the bar. Dialogs opened by showUnClickableProcessDialog collect in a
 * static list, which closeProcessDialog empties and onDestroy calls. A permission request stores
 * its code in a field that onRequestPermissionsResult hands to the getPermissionSuccess or
 * getPermissionFail hooks.
 */
package com.ixtalix.internet.commontools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.MyProgressDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivityNoSwipe extends Activity {

    /**
     * Static, so it points to the most recently created dialog, or after closeProcessDialog to the
     * last one removed.
     */
    private static  MyProgressDialog processBar;
    /**
     * Every dialog created by showUnClickableProcessDialog is appended here, and only
     * closeProcessDialog removes them; the list is shared by all instances.
     */
    private static List<MyProgressDialog> listDialog = new ArrayList<MyProgressDialog>();


    /**
     * One Toast per activity instance, created on the first message and then reused, so each new
     * message swaps the view of the same Toast.
     */
    private Toast mToast;

    protected abstract void onCreateTitleBar();
    protected abstract void initView();
    protected abstract void initEvents();

    /**
     * Built with the no-argument constructor when the class is initialized, so it posts to the
     * looper of that thread; endProgress uses it to change visibility from the timer thread.
     */
    private static Handler mHandler = new Handler();
    /**
     * One timer thread for all instances; startProgress cancels and replaces it, which stops every
     * task scheduled on the old one.
     */
    private static Timer timer = new Timer();
    /**
     * Holds the tasks from both progress methods so that endProgress's finishing task can cancel
     * them all; it is changed only under the class lock.
     */
    private static List<TimerTask> taskList = new ArrayList<TimerTask>();

    /**
     * 调用开启进度条
     * @param progress
     */
    public static synchronized void startProgress(final ProgressBar progress){
        // Every call restarts the bar from 0 and makes it visible, even if an earlier animation
        // was running.
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        timer.cancel();
        timer=new Timer();
        // Example: from 0 each 100 ms tick adds 2 until 80 (40 ticks, about 4 s), then 1 per tick
        // up to 90 (10 ticks, about 1 s), then adds 0, so the bar waits at 90 until endProgress
        // moves it on.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int count = progress.getProgress();
                if(count < 80) {
                    progress.incrementProgressBy(2);
                }else if(count >=80 && count<90){
                    progress.incrementProgressBy(1);
                }else{
                    progress.incrementProgressBy(0);
                }
            }
        };
        // First run is immediate, then every 100 ms.
        timer.schedule(task, 0, 100);
        taskList.add(task);
    }

    /**
     * 调用结束进度条
     * @param progress
     */
    public static synchronized void endProgress(final ProgressBar progress){

        // Each tick adds 20; once it reads 100 or more it hides the bar and cancels every listed
        // task, its own included. Example: at 90 the first tick adds 20, and the next tick sees at
        // least 100 and shuts everything down.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                int mProgress = progress.getProgress();
                if(mProgress >=100){
                    mHandler.post(new Runnable() {
                        public void run() {
                            progress.setVisibility(View.GONE);
                        }
                    });
                    // Takes the same monitor as the static synchronized methods, so a concurrent
                    // startProgress or endProgress cannot add to the list while it is being
                    // emptied.
                    synchronized (BaseActivityNoSwipe.class) {
                        // Removing from the last index keeps the remaining indexes valid without
                        // shifting elements.
                        for(int i=taskList.size()-1;i>=0;i--){
                            taskList.remove(i).cancel();
                        }
                    }
                    // Drops the cancelled tasks from the timer's queue; the timer itself stays
                    // usable for the next call.
                    timer.purge();
                }
                // This still runs on the tick that cancels, because cancel only stops later runs.
                progress.incrementProgressBy(20);
            }
        };
        // Scheduled on whichever timer startProgress last created, or on the initial one if
        // startProgress never ran.
        timer.schedule(task, 0, 100);
        taskList.add(task);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * 显示短时间的Toast固定位置
     *
     * @param msgID
     */
    protected void showShortToast(int msgID) {
        // Resolves the resource to text and then takes the same path as the String overload.
        showShortToast(getString(msgID));
    }
    /**
     * 显示短时间的Toast
     *
     * @param msg
     */
    protected void showShortToast(String msg) {
        createToastWindow(msg);
    }


    /**
     * 显示固定位置的Toast
     *
     * @param msg
     */
    private void createToastWindow(String msg) {
        // 加载Toast布局
        View toastRoot = LayoutInflater.from(App.getContext()).inflate(
                R.layout.toast_layout, null);
        // 初始化布局控件
        ((TextView) toastRoot.findViewById(R.id.pop_view)).setText(msg);
        //定义一个Toast提示消息
        if (mToast == null) {
            // Built on the application context, so the Toast does not hold this activity; no
            // duration is set, so the Toast's default applies.
            mToast = new Toast(getApplicationContext());
        }
        //设置布局填满父容器
        toastRoot.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        if (mToast == null) {
            return;
        }
        // The view was inflated without a parent, which is why it got explicit fill-parent layout
        // params above.
        mToast.setView(toastRoot);
        //在屏幕中央显示
        mToast.setGravity(Gravity.CENTER,
                0, 0);
        mToast.show();
    }
    /**
     * 设置窗口显示参数
     *
     * @return
     */
    private android.view.WindowManager.LayoutParams setParams() {
        android.view.WindowManager.LayoutParams params = new android.view.WindowManager.LayoutParams();
        params.width = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
        params.format = PixelFormat.TRANSLUCENT;
        params.windowAnimations = R.style.AnimTop;
        params.type = android.view.WindowManager.LayoutParams.TYPE_TOAST;
        params.flags = android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

        params.gravity = Gravity.TOP;
        return params;
    }

    /**
     * 跳转到下一个activity
     *
     * @param activity
     */

    public void startActivity(Class<?> activity) {
        startActivity(activity, null);
    }

    /**
     * 跳转到下一个activity
     *
     * @param activity
     */
    public void startActivity(Class<?> activity, Bundle extras) {
        // Explicit intent aimed at the given class inside this app.
        Intent startActivity = new Intent();
        startActivity.setClass(this, activity);
        // A null bundle is allowed and simply adds no extras.
        if (extras != null) {
            startActivity.putExtras(extras);
        }
        startActivity(startActivity);
    }

    /**
     * 跳转到下一个activity
     *
     * @param action
     */
    public void startActivity(String action) {
        startActivity(action, null);
    }

    /**
     * 跳转到下一个activity
     *
     * @param action
     */
    public void startActivity(String action, Bundle extras) {
        // Implicit intent: the system picks the target that handles this action.
        Intent startActivity = new Intent();
        startActivity.setAction(action);
        if (extras != null) {
            startActivity.putExtras(extras);
        }
        startActivity(startActivity);
    }


    /**
     * 跳转到下一个activity，带返回值
     *
     * @param activity
     */
    public void startActivityForResult(Class<?> activity, Bundle extras,
                                       int requestCode) {
        Intent startActivity = new Intent();
        startActivity.setClass(this, activity);
        if (extras != null) {
            startActivity.putExtras(extras);
        }
        // The result comes back to onActivityResult with this requestCode.
        startActivityForResult(startActivity, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * 显示Dialog
     *
     * @param context
     */
    public void showUnClickableProcessDialog(Activity context) {
        // 开启提示窗
        if (context == null)
            return;

        // A null or finishing activity gets no dialog, so none is attached to a window that is
        // going away.
        if (!context.isFinishing())
            showUnClickableProcessDialog(context, "加载中...");
    }

    public void showUnClickableProcessDialog(Activity context, int msgID) {
        // 开启提示窗
        if (context == null)
            return;

        // The message is resolved through the passed activity's resources, not this one's.
        if (!context.isFinishing())
            showUnClickableProcessDialog(context, context.getResources()
                    .getString(msgID));
    }

    /**
     * 显示Dialog
     *
     * @param context
     * @param msg
     */
    public void  showUnClickableProcessDialog(Context context, String msg) {

        // A new dialog is made on every call; earlier ones stay in the list until
        // closeProcessDialog, so two calls leave two dialogs.
        processBar = MyProgressDialog.createDialog(context, msg);
        listDialog.add(processBar);

        // Touches outside the dialog do not cancel it.
        processBar.setCanceledOnTouchOutside(false);
        processBar.dismiss();

        if (!processBar.isShowing()) {
            processBar.show();
        } else {
            processBar.dismiss();
            processBar.show();
        }
    }

    public static void closeProcessDialog() {
        // The size is taken once and index 0 is removed that many times, so the list empties in
        // creation order; an empty list does nothing.
        int len = listDialog.size();
        for(int i = 0; i < len; i++){
            processBar = listDialog.remove(0);
            // Dialogs no longer showing are just dropped from the list.
            if (processBar != null && processBar.isShowing()){
                processBar.dismiss();
            }
        }
    }

    /**
     * 检测应用是否已被切到后台（栈顶Activity不属于本应用）
     *
     * @param context
     * @return
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        // Since Android 5.0 the running tasks hold only this app's own, so the process's own
        // importance tells whether one of its screens is still in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // Fills the info object with the state of the calling process.
        ActivityManager.getMyMemoryState(process);
        // Any importance other than FOREGROUND counts as background; for example
        // IMPORTANCE_VISIBLE returns true.
        if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true;
        }
        return false;
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog list is static, so destroying any instance also dismisses dialogs opened by
        // other instances.
        closeProcessDialog();
    }

    private int mPermissionCode;
    public void requestPermissions(int requestCode, String... permissions) {
        // Only the latest code is kept, so if two requests overlap, both results report the second
        // code.
        mPermissionCode = requestCode;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    public boolean isLackPermission(String... permissions) {
        // Starts true, so an empty permission list reports a lack.
        boolean isLackPermission = true;
        for (String permission : permissions) {
            // Returns on the first denied permission. Example: A granted then B denied sets false
            // after A, then returns true at B.
            if(ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_DENIED){
                return true;
            }else {
                isLackPermission=false;
            }
        }
        return isLackPermission;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults, as when the request is cancelled, counts as denied and calls
        // getPermissionFail.
        if(hasAllPermissionGranted(grantResults)){
            getPermissionSuccess(mPermissionCode);
        }else{
            getPermissionFail(mPermissionCode);
        }
    }

    public boolean hasAllPermissionGranted(@NonNull int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        // Returns false for an empty array, so a cancelled request counts as failure.
        return grantResults.length > 0;
    }

    /**
     * Empty hooks that subclasses override to react to the permission result.
     */
    public  void getPermissionFail(int requestCode){}

    public void getPermissionSuccess(int requestCode){}
}
