/*
 * Runs a settings screen that shows the installed version, checks a server for an update, opens a
 * help page, shares a download link and logs the user out. onCreate binds the views, reads the
 * package version into versionCode, registers a SetupService listener and requests an update
 * check. A successful result fills mApkUrl, mUpdateMessage and isUpdate and reveals ivUpdate. The
 * update row reads that state: with isUpdate set it opens TipsUpgradeDialog, otherwise it checks
 * again through a new listener that also toasts errors.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.common.TipsUpgradeDialog;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.SetupService;
import com.ixtalix.internet.service.UserService;

import java.util.Map;

/**
 * Describe:我的——设置页面
 */
public class MySettingActivity extends BaseActivity {

    /**
     * These fields are filled by ButterKnife.bind in onCreate and must not be used before that
     * call.
     */
    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.help)
    LinearLayout help;
    @BindView(R.id.iv_update)
    ImageView ivUpdate;
    @BindView(R.id.tv_verson_name)
    TextView tvVersonName;
    @BindView(R.id.update)
    LinearLayout update;
    @BindView(R.id.share)
    LinearLayout share;
    @BindView(R.id.logout)
    Button logout;
    /**
     * Created in onCreate; checkUpdate installs its own listener on this same instance before
     * requesting again.
     */
    private SetupService mService;
    /**
     * Version code as a string, set by getAppInfo and sent with the first check; it stays null if
     * the package lookup fails.
     */
    private String versionCode;
    private String mApkUrl;
    private String mUpdateMessage;
    /**
     * Becomes true only after a successful update response and is never reset here, so once set
     * the update row opens the dialog instead of checking again.
     */
    private boolean isUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView and bind must come before onCreateTitleBar and getAppInfo, which use
        // titlebar and tvVersonName.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_setting);
        ButterKnife.bind(this);

        onCreateTitleBar();

        getAppInfo();
        mService=new SetupService();
        mService.setResultListener(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                // Every success is taken to mean a newer version exists: the map's apkUrl and
                // updateMessage are stored, the badge is shown and isUpdate is set.
                Map map = (Map) result;
                mApkUrl=(String) map.get("apkUrl");
                mUpdateMessage=(String) map.get("updateMessage");
                ivUpdate.setVisibility(View.VISIBLE);
                isUpdate=true;
            }

            @Override
            public void onError(String error) {

            }
        });
        // Sends whatever getAppInfo stored; the answer arrives through the listener set above.
        mService.checkUpdate(versionCode);
        // The logout button is hidden when no token is held, whether the token is null or empty.
        if (Consts.token==null || "".equals(Consts.token)) {
            logout.setVisibility(View.GONE);
        }
    }
    /**
     * 初始化事件
     */
    @Override
    protected void initEvents() {

    }

    /**
     * 初始化View
     */
    @Override
    protected void initView() {

    }
    /**
     * Dispatches on the clicked view's id; only these four ids are routed here.
     */
    @OnClick({R.id.help, R.id.update, R.id.share, R.id.logout})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.help:
                Intent intent=new Intent(this, ActWebview.class);
                intent.putExtra("title","帮助");
                intent.putExtra("url","https://app.hospital.example/healthy/templates/html/help.html");
                startActivity(intent);
                break;
            case R.id.update://检查更新
                update();
                break;
            case R.id.share://分享应用
                showShare();
                break;
            case R.id.logout://退出当前用户
                logout();
                break;
        }
    }

    private void update() {
        // Uses the data from the last successful check. Without it a fresh check runs instead, and
        // the dialog only appears on a later tap once isUpdate is set.
        if (isUpdate) {
            final TipsUpgradeDialog dialog=new TipsUpgradeDialog(this,mUpdateMessage,mApkUrl,true);
            dialog.show();
            dialog.setClickListener(new TipsUpgradeDialog.ClickListener() {
                @Override
                public void onButtonOk() {
                }
                @Override
                public void onButtonCancel() {
                    dialog.dismiss();
                }
            });
        }else {
            checkUpdate();
        }
    }

    private void showShare() {
        // The share SDK is initialised on every tap, before the share request is built and shown.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();

        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setSilent(true);

        // 隐藏新浪微博平台
        oks.addHiddenPlatform(SinaWeibo.NAME);

        // title标题
        oks.setTitle(getString(R.string.share));
        // titleUrl标题跳转链接
        oks.setTitleUrl("https://app.hospital.example/healthy/app-download.action?typeHospital=1");
        // text是分享文本
        oks.setText("示例平台解决看病难、挂号难等问题，提供在线医疗一站式服务.");
        // imageUrl网络图片
        oks.setImageUrl("https://app.hospital.example/healthy/resources/image/logo.jpg");
        // url分享链接
        oks.setUrl("https://app.hospital.example/healthy/app-download.action?typeHospital=1");
        // comment评论
        oks.setComment("");
        // site是分享此内容的网站名称
        oks.setSite(getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("https://app.hospital.example/healthy/app-download.action?typeHospital=1");

        // 启动分享GUI
        oks.show(this);
    }

    /**
     * 检查版本升级
     */
    private void checkUpdate(){
        // Stays empty if the package cannot be found, and that empty value is still sent to the
        // service.
        String localVersion="";
        PackageManager packageManager = getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            localVersion=String.valueOf(packageInfo.versionCode);
            // Also refreshes the version label, as getAppInfo did when the screen was created.
            tvVersonName.setText("当前版本号v"+packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        mService.setResultListener(new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                Map map = (Map) result;
                // Unlike the listener set in onCreate, this one returns early on a null result and
                // leaves earlier update data as it was.
                if(map==null){
                    return;
                }
                mApkUrl=(String) map.get("apkUrl");
                mUpdateMessage=(String) map.get("updateMessage");
                ivUpdate.setVisibility(View.VISIBLE);
                isUpdate=true;
            }

            @Override
            public void onError(String error) {
                // Errors from a check the user started are shown as a toast, while the onCreate
                // listener ignores them.
                showShortToast(error);
            }
        });
        mService.checkUpdate(localVersion);
    }

    /**
     * 退出当前账号
     */
    private void logout(){
        // Nothing is cleared until the user confirms in this dialog; cancel only dismisses it.
        final MyDialog dialog = new MyDialog(this, getResources().getString(R.string.logout_tips));
        dialog.show();
        dialog.setClickListener(new MyDialog.ClickListener() {
            @Override
            public void onButtonOk() {
                // The push service is stopped and the stored and global credentials are cleared
                // before finish, so code that reads Consts afterwards finds no userId or token.
                Intent intent = new Intent(MySettingActivity.this, PushService.class);
                stopService(intent); // 停止服务
                UserService.clearUserInfo();//清空用户信息
                Consts.userId = null;
                Consts.token = null;
                finish();//关闭当前页面
                dialog.dismiss();
            }
            @Override
            public void onButtonCancel() {
                dialog.dismiss();
            }
        });
    }
    /**
     * Fills versionCode and the version label from this package's info and returns versionCode,
     * which onCreate does not use.
     */
    private String getAppInfo() {
        // 包管理操作管理类
        PackageManager pm = this.getPackageManager();
        // 获取到应用信息
        try {
            PackageInfo packageInfo = pm.getPackageInfo(this.getPackageName(),
                    0);
            versionCode= String.valueOf(packageInfo.versionCode) ;
            String version = packageInfo.versionName;
            tvVersonName.setText("当前版本号v"+version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
    /**
     * 设置标题栏事件
     */
    @Override
    protected void onCreateTitleBar() {
        // The left button closes the screen; the right button does nothing.
        titlebar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {

            }
        });
    }
}
