/*
 * Abstract screen base whose helpers keep their own static timer, task list, handler and
 * progress-dialog list, separate from BaseActivity's. onDestroy here dismisses nothing. Dialogs
 * from showUnClickableProcessDialog stay in listDialog, and on screen, until closeProcessDialog is
 * called. onStop still writes the isBack flag to the gesture preferences. Nothing here resets
 * isPhotoing, sets a status-bar colour or handles permissions.
 */
package com.ixtalix.internet.commontools;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.MyProgressDialog;
import com.ixtalix.internet.commontools.utils.PreferenceUtils;
import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivityDestroyNoCloseDialog extends SwipeBackActivity {
    /**
     * The latest dialog created, later overwritten by each entry closeProcessDialog removes.
     */
    private static MyProgressDialog processBar;
    /**
     * Collects every dialog made through showUnClickableProcessDialog from all screens of this
     * type; only closeProcessDialog empties it.
     */
    private static List<MyProgressDialog> listDialog=new ArrayList<MyProgressDialog>();
    private Toast mToast;
    /**
     * Created at class load on the loading thread's looper; endProgress hides the bar through it.
     */
    private static Handler mHandler = new Handler();
    /**
     * The shared timer, swapped for a new one by each startProgress call.
     */
    private static Timer timer = new Timer();
    /**
     * Every progress task scheduled from either method, so the closing tick can cancel them
     * together.
     */
    private static List<TimerTask> taskList = new ArrayList<>();


    protected abstract void onCreateTitleBar();

    protected abstract void initView();

    protected abstract void initEvents();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Fake progress on a 100 ms tick: +2 below 80, +1 from 80 to 90, then held. Each call cancels
     * the static Timer and replaces it; earlier tasks remain in taskList.
     */
    public static synchronized void startProgress(final ProgressBar progress) {
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        // The old timer must be cancelled and replaced because a cancelled java.util.Timer throws
        // on any later schedule.
        timer.cancel();
        timer = new Timer();
        TimerTask task = new TimerTask(){
            @Override

            public void run() {

                int count;

                count = progress.getProgress();

                if(count < 80) {
                    progress.incrementProgressBy(2);
                } else if(count >= 80 && count < 90){
                    progress.incrementProgressBy(1);
                }else {
                    progress.incrementProgressBy(0);
                }

            }

        };
        // Runs at once and then every 100 ms on the timer thread, so 80 is reached after 40 ticks.
        timer.schedule(task, 0, 100);
        taskList.add(task);
    }
    /**
     * Adds 20 per 100 ms on the current timer and tears everything down once progress is at 100 or
     * beyond.
     */
    public static synchronized void endProgress(final ProgressBar progress){
        TimerTask task = new TimerTask(){
            @Override

            public void run() {
                // Checked before adding, so the hide and cancel happen on the tick after the bar
                // fills.
                if(progress.getProgress()>=100){

                    // Visibility is changed through the handler because this code runs on the
                    // timer thread.
                    mHandler.post(new Runnable() {
                        public void run() {
                            progress.setVisibility(View.GONE);
                        }
                    });
                    // Locks the class, as the static synchronized methods do, so no task is added
                    // during the loop.
                    synchronized (BaseActivityDestroyNoCloseDialog.class) {
                        // Removing from the tail keeps the remaining indexes valid. Cancelling
                        // includes this task, which finishes its current run and is never
                        // scheduled again.
                        for (int i = taskList.size() - 1; i >= 0; i--) {
                            TimerTask task = taskList.remove(i);
                            task.cancel();
                        }
                    }
                    // Clears cancelled tasks out of the timer queue while keeping the timer for
                    // later calls.
                    timer.purge();


                }
                // Example: from 40, three ticks of 20 reach 100, and the fourth tick hides the
                // bar.
                progress.incrementProgressBy(20);

            }
        };
        // Any startProgress task is still active until the cancel pass clears taskList.
        timer.schedule(task, 0, 100);
        taskList.add(task);

    }

    /**
     * 显示短time的toast
     * **/
    protected void showShortToast(int id) {
        showShortToast(this.getString(id));
    }

    /**
     * 显示短time的toast
     * **/
    protected void showShortToast(String message) {
        createToastWindow(message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示长time的toast
     * **/
    protected void showLongToast(String text) {
        createToastWindow(text, Toast.LENGTH_LONG);
    }

    /**
     * Inflates a layout with the text in pop_view and shows it centred through one Toast per
     * activity, created lazily.
     */
    private void createToastWindow(String text, int time) {

        LayoutInflater inflater = LayoutInflater.from(App.getContext());
        View toastLayout = inflater.inflate(R.layout.toast_layout, null);
        TextView messageTv = (TextView) toastLayout.findViewById(R.id.pop_view);
        messageTv.setText(text);

        if (mToast == null) {
            mToast = new Toast(getApplicationContext());
        }
        toastLayout.setLayoutParams(new LinearLayout.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT));


        if (mToast == null)
            return;
        mToast.setView(toastLayout);
        mToast.setDuration(time);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        mToast.show();
    }

    /**
     * Builds a top-anchored translucent toast-type window that ignores focus and touch and keeps
     * the screen on.
     */
    private WindowManager.LayoutParams setParams() {

        WindowManager.LayoutParams para = new WindowManager.LayoutParams();
        para.height = WindowManager.LayoutParams.WRAP_CONTENT;
        para.width = WindowManager.LayoutParams.WRAP_CONTENT;
        para.format = PixelFormat.TRANSLUCENT;
        para.windowAnimations = R.style.AnimTop;
        para.type = WindowManager.LayoutParams.TYPE_TOAST;
        para.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE // 不能抢占聚焦点
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        para.gravity = Gravity.TOP;
        return para;
    }



    public void startActivity(Class<?> cls) {
        startActivity(cls, null);
    }
    /**
     * Starts cls explicitly and attaches the bundle as extras only when it is non-null.
     */
    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }


    public void startActivity(String action) {
        startActivity(action, null);
    }
    /**
     * Starts by action string, with the same rule for the bundle.
     */
    public void startActivity(String action, Bundle bundle) {
        Intent intent = new Intent();
        intent.setAction(action);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    public void startActivityForResult(Class<?> cls, Bundle bundle, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(this, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void finish() {
        super.finish();
    }
    /**
     *
     *显示带遮罩 不可点击 的对话框
     *
     */
    public void showUnClickableProcessDialog(Activity activity) {
        // A null or finishing activity gets no dialog.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        showUnClickableProcessDialog(activity, "加载中...");
    }

    public void showUnClickableProcessDialog(Activity activity, int resid){
        if (activity == null || activity.isFinishing()) {
            return;
        }

        showUnClickableProcessDialog(activity, activity.getResources().getString(resid));
    }

    /**
     * Makes a fresh dialog each time and keeps it in listDialog so that a later close reaches
     * every one.
     */
    public void showUnClickableProcessDialog(Context ctx, String msg) {

        processBar = MyProgressDialog.createDialog(ctx, msg);
        listDialog.add(processBar);
        processBar.setCanceledOnTouchOutside(false);
        // Dismissing first leaves isShowing false, so the next check takes the show branch.
        processBar.dismiss();
        if (!processBar.isShowing()) {
            processBar.show();
        } else{
            processBar.dismiss();
            processBar.show();
        }
    }
    /**
     *
     * 关闭对话框
     */
    public static void closeProcessDialog() {

        // Reads the size up front because remove(0) shrinks the list; dialogs not showing are just
        // dropped.
        int temp=listDialog.size();
        for(int i=0;i<temp;i++){
            processBar =listDialog.remove(0);
            if (processBar != null && processBar.isShowing()) {
                processBar.dismiss();
            }
        }
    }

    /**
     * 判断后台
     */
    public static boolean isApplicationBroughtToBackground(final Context context) {
        // Since Android 5.0 the running tasks hold only this app's own, so the process's own
        // importance tells whether one of its screens is still in front.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        // Fills process with this process's own importance.
        ActivityManager.getMyMemoryState(process);
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance("gesture");
        // A true isPhotoing flag makes the method report false regardless of importance.
        boolean isPhotoing = preferenceUtils.getPrefBoolean("isPhotoing",false);
        if(isPhotoing){
            return false;
        }else if (process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
            return true;
        }
        return false;
    }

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
        // Writes isBack on each stop; it is true only when isPhotoing is false and importance is
        // not IMPORTANCE_FOREGROUND.
        boolean isBackground = isApplicationBroughtToBackground(getApplicationContext());
        PreferenceUtils preferenceUtils=PreferenceUtils.getInstance("gesture");
        preferenceUtils.setPrefBoolean("isBack",isBackground);

    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    @Override
    protected void onDestroy() {
        // Tracked dialogs stay open past this screen's destruction.
        super.onDestroy();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

}
