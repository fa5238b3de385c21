/*
 * Abstract screen base: subclasses fill in the title-bar, view and event hooks, and it supplies
 * shared UI helpers. A fake progress animation runs on a static java.util.Timer whose tasks are
 * all recorded in taskList, and the closing tick of endProgress cancels every one of them.
 * Blocking progress dialogs collect in a static list that closeProcessDialog drains, and onDestroy
 * calls it. onStop records in the gesture preferences whether the app went to the background, and
 * onResume clears the isPhotoing override. Permission requests remember their code so that the
 * result can be routed to getPermissionSuccess or getPermissionFail.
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
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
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

public abstract class BaseActivity extends SwipeBackActivity {
    /**
     * Holds the most recently created dialog and is reused as the loop variable in
     * closeProcessDialog.
     */
    private static MyProgressDialog processBar;
    /**
     * Every dialog made by showUnClickableProcessDialog from any screen, kept until
     * closeProcessDialog drains the list.
     */
    private static List<MyProgressDialog> listDialog=new ArrayList<MyProgressDialog>();
    private Toast mToast;
    /**
     * Built at class load with the current thread's looper; endProgress posts to it so the view is
     * changed off the timer thread.
     */
    private static Handler mHandler = new Handler();
    private static Timer timer = new Timer();
    /**
     * Holds tasks from both progress methods, so the finishing tick can cancel all of them.
     */
    private static List<TimerTask> taskList = new ArrayList<>();


    protected abstract void onCreateTitleBar();

    protected abstract void initView();

    protected abstract void initEvents();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes the titleblue color to StatusBarCompat.compat for every screen that extends this
        // class.
        StatusBarCompat.compat(this, getResources().getColor(R.color.titleblue));
    }

    /**
     * Fake progress on a 100 ms tick. It adds 2 per tick below 80 (about 4 s), then 1 per tick up
     * to 90 (about 1 s more), then holds until endProgress. Each call cancels the static Timer and
     * replaces it with a new one; earlier tasks stay in taskList.
     */
    public static synchronized void startProgress(final ProgressBar progress) {
        progress.setVisibility(View.VISIBLE);
        progress.setProgress(0);
        // A cancelled java.util.Timer refuses new tasks. The old timer is cancelled, which stops
        // its tasks, and a fresh one is created.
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
        // The first tick fires at once and later ones every 100 ms, all on the timer's own thread.
        timer.schedule(task, 0, 100);
        taskList.add(task);
    }
    /**
     * Finishes the bar: a task on the current timer adds 20 per 100 ms tick. On the first tick
     * that finds progress at 100 or more, it hides the bar and cancels every recorded task.
     */
    public static synchronized void endProgress(final ProgressBar progress){
        TimerTask task = new TimerTask(){
            @Override

            public void run() {
                // The check runs before the increment, so with a maximum of 100 a bar at 90
                // reaches 100 on the first tick and is hidden on the second.
                if(progress.getProgress()>=100){

                    mHandler.post(new Runnable() {
                        public void run() {
                            progress.setVisibility(View.GONE);
                        }
                    });
                    // Locks the same monitor as the static synchronized methods, so taskList
                    // cannot change while it is drained.
                    synchronized (BaseActivity.class) {
                        // Walks from the end so each remove(i) leaves the lower indexes unshifted.
                        // This task is cancelled too, which stops later runs but lets the current
                        // one finish.
                        for (int i = taskList.size() - 1; i >= 0; i--) {
                            TimerTask task = taskList.remove(i);
                            task.cancel();
                        }
                    }
                    // Drops the cancelled tasks from the queue; the timer itself stays usable for
                    // the next schedule.
                    timer.purge();


                }
                // Starting from 0, five ticks of 20 reach 100 in about 0.5 s.
                progress.incrementProgressBy(20);

            }
        };
        // Tasks from startProgress keep ticking beside this one until the cancel pass.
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
     * Inflates toast_layout, puts the text in pop_view, and shows it centred for the given
     * duration through the activity's single Toast, which is created on the first call and reused
     * after.
     */
    private void createToastWindow(String text, int time) {

        // Uses App.getContext(), which App.onCreate sets.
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
     * Builds parameters for a translucent, top-gravity, toast-type window that takes neither focus
     * nor touches and keeps the screen on.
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
     * Builds an explicit intent to cls; extras are attached only for a non-null bundle, and the
     * one-argument form passes null.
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
        // Returns without showing anything for a null or finishing activity.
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
     * Each call creates a new dialog and records it, so closeProcessDialog can dismiss all earlier
     * ones and not only the latest.
     */
    public void showUnClickableProcessDialog(Context ctx, String msg) {

        processBar = MyProgressDialog.createDialog(ctx, msg);
        listDialog.add(processBar);
        processBar.setCanceledOnTouchOutside(false);
        // After this dismiss, isShowing is false, so the first branch below shows the dialog.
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

        // The size is read once because remove(0) shrinks the list. Each removed dialog is
        // dismissed only if showing, and an empty list does nothing.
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
        ActivityManager.getMyMemoryState(process);
        PreferenceUtils preferenceUtils = PreferenceUtils.getInstance("gesture");
        // While isPhotoing is true in the gesture preferences, the result is false whatever the
        // importance.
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
        // Clears isPhotoing as soon as any screen resumes, so it covers only the time until the
        // next resume.
        PreferenceUtils preferenceUtils=PreferenceUtils.getInstance("gesture");
        boolean isPhotoing=preferenceUtils.getPrefBoolean("isPhotoing",false);
        if(isPhotoing){
            preferenceUtils.setPrefBoolean("isPhotoing",false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // On every stop, saves isBack: true when isPhotoing was false and importance was anything
        // other than IMPORTANCE_FOREGROUND.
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
        super.onDestroy();
        // listDialog is static, so this also dismisses dialogs opened from other screens.
        closeProcessDialog();

    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 请求权限兼容低版本
     *
     * @param requestCode  请求码
     * @param permissions  权限
     */
    public void requestPermissions(int requestCode, String... permissions) {
        // Stored so that onRequestPermissionsResult reports this code instead of the one it
        // receives; a newer request overwrites it.
        this.mPermissionCode = requestCode;
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    /**
     * 检查是否缺少权限
     *
     * @param permissions
     * @return true：缺少权限或未传入权限;  false：已全部授权
     */
    public boolean isLackPermission(String... permissions) {
        // Starts true, so an empty argument list returns true. Each granted permission sets false
        // until a denied one breaks out with true; for example, granted then denied gives true.
        boolean result = true;
        int length = permissions.length;
        for (int i = 0; i < length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) == PackageManager.PERMISSION_DENIED) {
                result = true;
                break;
            }
            result = false;
        }
        return result;
    }
    /**
     * The last code passed to requestPermissions, or 0 before any request.
     */
    private int mPermissionCode;

    /**
     * 接受授权结果
     *
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (hasAllPermissionGranted(grantResults)) {
            getPermissionSuccess(mPermissionCode);
        } else {
            getPermissionFail(mPermissionCode);
        }
    }

    /**
     * 判断权限集合
     *
     * @param grantResults  请求结果
     * @return true:都有权限; false:有权限被拒绝
     */
    public boolean hasAllPermissionGranted(int[] grantResults) {
        // An empty result array, as delivered when the request is interrupted, counts as denied.
        for (int grantResult : grantResults) {
            // The first denied entry ends the scan with false.
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return grantResults.length > 0;
    }



    /**
     * 权限被允许(子类重写实现具体逻辑)
     * @param requestCode 获取成功返回的requestCode
     */
    public void getPermissionSuccess(final int requestCode){
    }

    /**
     * 权限被拒绝(子类重写实现具体逻辑)
     * @param requestCode 获取失败返回的requestCode
     */
    public void getPermissionFail(final int requestCode){
    }

}
