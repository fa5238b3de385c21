/*
 * Provides an abstract support Fragment base that runs the subclass hooks during view creation and
 * offers the same progress-bar animation, centered custom toast and loading-dialog registry as the
 * activity base, but with its own static timer, task list and dialog list. startProgress starts a
 * slow climb that waits at 90; endProgress pushes the bar to 100 or more, hides it and cancels
 * every listed task. Dialogs from both show methods go into one static list that
 * closeProcessDialog dismisses and empties.
 */
package com.ixtalix.internet.commontools;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public abstract class BaseFragment extends Fragment {


    /**
     * Static, so it points to the latest dialog from any fragment instance, or after
     * closeProcessDialog to the last one removed.
     */
    private static  MyProgressDialog processBar;
    /**
     * Collects dialogs from both showProcessDialog and showUnClickableProcessDialog across all
     * fragment instances.
     */
    private static List<MyProgressDialog> listDialog = new ArrayList<MyProgressDialog>();

    /**
     * One Toast per fragment instance, reused so a new message replaces the view and duration of
     * the same Toast.
     */
    private Toast mToast;
    /**
     * Created when the class is initialized, so its posts run on that thread's looper; endProgress
     * uses it to hide the bar from the timer thread.
     */
    private static Handler mHandler = new Handler();
    private static Timer timer = new Timer();
    /**
     * Shared by start and end tasks so that endProgress's finishing task can cancel all of them
     * under the class lock.
     */
    private static List<TimerTask> taskList = new ArrayList<TimerTask>();


    protected abstract void initView();
    protected abstract void initEvents();
    protected abstract void onCreateTitleBar();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hooks run in this order on each view creation, before any view is returned, so they
        // cannot rely on getView(); the returned view is whatever Fragment's own onCreateView
        // gives.
        initView();
        onCreateTitleBar();
        initEvents();
        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * 调用开启进度条
     * @param progress
     */
    public static synchronized void startProgress(final ProgressBar progress){
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        // Each call cancels the shared timer and replaces it; see endProgress for how tasks are
        // cancelled.
        timer.cancel();
        timer=new Timer();
        // Example: from 0 each 100 ms tick adds 2 up to 80, then 1 up to 90, then 0, so the bar
        // waits at 90.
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
        timer.schedule(task, 0, 100);
        taskList.add(task);
    }

    /**
     * 调用结束进度条
     * @param progress
     */
    public static synchronized void endProgress(final ProgressBar progress){

        // Adds 20 per tick; once the bar reads 100 or more it hides it and cancels every listed
        // task, this one included.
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
                    // Uses the same monitor as the static synchronized methods so the list is not
                    // changed while it is emptied.
                    synchronized (BaseFragment.class) {
                        for(int i=taskList.size()-1;i>=0;i--){
                            taskList.remove(i).cancel();
                        }
                    }
                    // Removes cancelled tasks from the queue while leaving the timer usable.
                    timer.purge();
                }
                progress.incrementProgressBy(20);
            }
        };
        // Runs on the timer that startProgress last created, or on the initial one if
        // startProgress never ran.
        timer.schedule(task, 0, 100);
        taskList.add(task);

    }

    /**
     * 显示固定位置的短时间Toast
     *
     * @param msgId
     */
    protected void showShortToast(int msgId) {
        showShortToast(getString(msgId));
    }
    /**
     * 显示固定位置的短时间Toast
     *
     * @param msg
     */
    protected void showShortToast(String msg) {
        // Both overloads share one path and differ only in the duration passed.
        createToastWindow(msg, Toast.LENGTH_SHORT);
    }
    /**
     * 显示固定位置的长时间Toast
     *
     * @param msg
     */
    protected void showLongToast(String msg) {
        createToastWindow(msg, Toast.LENGTH_LONG);
    }


    /**
     * 显示固定位置的Toast (Toast.LENGTH_SHORT = 0; Toast.LENGTH_LONG = 1;)
     *
     * @param msg
     * @param duration
     */
    private void createToastWindow(String msg, int duration) {
        // 加载Toast布局
        View toastRoot = LayoutInflater.from(App.getContext()).inflate(
                R.layout.toast_layout, null);
        // 初始化布局控件
        ((TextView) toastRoot.findViewById(R.id.pop_view)).setText(msg);
        //定义一个Toast提示消息
        if (mToast == null) {
            // Built on the application context, so the Toast does not hold the fragment's
            // activity.
            mToast = new Toast(App.getContext());
        }
        //设置布局填满父容器
        toastRoot.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT));
        if (mToast == null) {
            return;
        }
        mToast.setView(toastRoot);
        //设置消息显示的时间
        mToast.setDuration(duration);
        //在屏幕中央显示
        mToast.setGravity(Gravity.CENTER,
                0, 0);
        mToast.show();
    }

    /**
     * 显示Dialog
     *
     * @param context
     */
    public void showProcessDialog(Context context) {
        // Shows the fixed default loading text.
        showProcessDialog(context, "加载中...");
    }

    public void showProcessDialog(Context context, int msgID) {

        // The resource id is resolved through the passed context.
        showProcessDialog(context, context.getResources().getString(msgID));
    }

    /**
     * 显示Dialog
     *
     * @param context
     * @param msg
     */
    public void showProcessDialog(Context context, String msg) {

        // Unlike the unclickable variant, touches outside may cancel this dialog; it is still
        // tracked in the list.
        processBar = MyProgressDialog.createDialog(context, msg);
        listDialog.add(processBar);

        processBar.dismiss();

        if (!processBar.isShowing()) {
            processBar.show();
        } else {
            processBar.dismiss();
            processBar.show();
        }
    }

    /**
     * 显示不可点击Dialog
     *
     * @param context
     */
    public void showUnClickableProcessDialog(Context context) {
        showUnClickableProcessDialog(context, "加载中...");
    }

    public void showUnClickableProcessDialog(Context context, int msgID) {
        showUnClickableProcessDialog(context, context.getResources().getString(msgID));
    }

    /**
     * 显示不可点击Dialog
     *
     * @param context
     * @param msg
     */
    public void showUnClickableProcessDialog(Context context, String msg) {
        // A new dialog is made on every call and stays in the list until closeProcessDialog runs.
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
        // The size is taken once and index 0 is removed that many times, which empties the list in
        // creation order and dismisses only dialogs still showing.
        int len = listDialog.size();
        for(int i = 0; i < len; i++){
            processBar = listDialog.remove(0);
            if (processBar != null && processBar.isShowing()){
                processBar.dismiss();
            }
        }
    }

}
