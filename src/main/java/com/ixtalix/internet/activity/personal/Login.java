/*
 * Drives the sign-in screen: it shows a head icon, checks phone and password, and submits them
 * through UserService. A null success result counts as signed in: the screen returns result 10,
 * finishes and restarts PushService. A non-null result is a security code image path, which
 * reveals the code row so that later attempts send the typed code. An error either sends
 * unregistered numbers to RegisterPhone or shows the message. A "close" broadcast finishes the
 * screen.
 */
package com.ixtalix.internet.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.common.PushService;
import com.ixtalix.internet.common.TopBarWhite;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.UserService;

public class Login extends BaseActivity {
    private ImageView headIcon;
    private TextView mTvRegister;
    private TextView mTvForget;
    private Button mBtnLogin;
    private EditText mEtPhone;
    private EditText mEtPassword;
    private UserService mService;
    private String mPhone;
    private TopBarWhite titleBar;
    private String password;
    private LinearLayout mLlSecurityCode;
    private EditText mEtSecurityCode;
    private ImageView mIvSecurityCode;
    private TextView mBtnRefresh;

    /**
     * Used only by the refresh button's image load. These options stretch to the view exactly,
     * honour EXIF orientation, decode as RGB_565 (2 bytes per pixel instead of 4), clear the view
     * before loading, and show a fallback drawable on failure.
     */
    DisplayImageOptions options;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_login);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mService = new UserService();
        headIcon = (ImageView) findViewById(R.id.headIcon);
        mTvRegister = (TextView) findViewById(R.id.tv_register);
        mTvForget = (TextView) findViewById(R.id.tv_forget);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mLlSecurityCode = (LinearLayout) findViewById(R.id.ll_security_code);
        mEtSecurityCode = (EditText) findViewById(R.id.et_security_code);
        mIvSecurityCode = (ImageView) findViewById(R.id.iv_security_code);
        mBtnRefresh = (TextView) findViewById(R.id.btn_refresh);
        //加载头像
        if (Consts.icon == null || "".equals(Consts.icon)) {
            // A null or empty Consts.icon falls back to the bundled logo, set as the background.
            // Otherwise the icon path is appended to a fixed base URL and loaded through
            // ImageManager.loadShape.
            headIcon.setBackground(getResources().getDrawable(R.drawable.logo));
        } else {
            ImageManager.loadShape("https://portal.example" + Consts.icon, headIcon);
        }
        //创建图片加载配置
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.drawable.friends_sends_pictures_no)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(100))
                .displayer(new RoundedBitmapDisplayer(5))
                .build();
        // A caller can prefill the phone field through the "phone" extra.
        String phoneExtra = getIntent().getStringExtra("phone");
        if (phoneExtra != null && !mEtPhone.equals("")) {
            mEtPhone.setText(phoneExtra);
        }
    }

    @Override
    protected void onCreateTitleBar() {
        titleBar = (TopBarWhite) findViewById(R.id.titlebar);
        titleBar.setTitle("登录");
        titleBar.setClickListener(new TopBarWhite.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {

            }
        });
    }

    @Override
    protected void initEvents() {
        mTvRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this, RegisterPhone.class);
                // Register and forgot-password both open RegisterPhone and differ only in the flag
                // value added: 1 here, 3 below.
                intent.addFlags(1);
                startActivity(intent);
            }
        });

        mTvForget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Login.this, RegisterPhone.class);
                intent.addFlags(3);
                startActivity(intent);
            }
        });

        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stored in fields because the async error handler and the refresh button read
                // them later. The refresh button therefore sees the number from the last login
                // tap, not what is typed now.
                mPhone = mEtPhone.getText().toString().trim();
                password = mEtPassword.getText().toString().trim();
                if (mPhone.equals("")) {
                    showShortToast("请输入手机号登录");
                } else if (password.equals("")) {
                    showShortToast(R.string.password_tips);
                } else {
                    // The listener is set before userLogin so the reply has a handler; each tap
                    // replaces the previous listener.
                    mService.setResultListener(new OnResultListener() {
                        @Override
                        public void onSuccess(Object object) {
                            closeProcessDialog();
                            // A non-null result reveals the security code row and loads the image
                            // at the returned path under the same base URL. The next tap then
                            // takes the branch that sends the typed code.
                            if (object != null) {
                                mLlSecurityCode.setVisibility(View.VISIBLE);
                                ImageManager.load("https://portal.example" + object, mIvSecurityCode);
                            } else {
                                // Result code 10 is handed back to the caller before the screen
                                // finishes.
                                setResult(10);
                                finish();
                                showShortToast(R.string.login_success);
                                Intent intent = new Intent(Login.this,
                                        PushService.class);
                                // Stopping first makes a running PushService shut down and start
                                // fresh, rather than only receiving another start command.
                                stopService(intent);
                                startService(intent);
                            }
                        }

                        @Override
                        public void onError(String err) {
                            closeProcessDialog();
                            // An error containing "未注册" (not registered) opens RegisterPhone with
                            // the register link's flag and the submitted number. Any other error
                            // text is shown as given.
                            if (err != null && err.contains("未注册")) {
                                showShortToast("您还未注册请先注册");
                                Intent intent = new Intent(Login.this, RegisterPhone.class);
                                intent.addFlags(1);
                                intent.putExtra("phone", mPhone);
                                startActivity(intent);
                            } else {
                                showShortToast(err);
                            }

                        }
                    });
                    // Shown after the listener is set and before the request; each callback closes
                    // it.
                    showUnClickableProcessDialog(Login.this, R.string.login_ing);
                    // The typed code is sent only while the security code row and its parents are
                    // visible; otherwise null is passed. The code is sent untrimmed, unlike phone
                    // and password.
                    if (mLlSecurityCode.isShown()) {
                        String securityCode = mEtSecurityCode.getText().toString();
                        mService.userLogin(mPhone, password, securityCode);
                    } else {
                        mService.userLogin(mPhone, password, null);
                    }
                }

            }
        });

        mBtnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Needs a number from an earlier login tap; before any tap mPhone is null and the
                // user is asked for the number. The image comes from a fixed endpoint with that
                // number as the mobile parameter, loaded with the options built in initView.
                if (mPhone != null && !"".equals(mPhone)) {
                    String url = "https://portal.example/healthy/user/getAuthenticodeById.action?mobile=" + mPhone;
                    ImageManager.load(url, mIvSecurityCode, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {
                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            mIvSecurityCode.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    }, options);
                } else {
                    showShortToast("请输入电话号码");
                }


            }
        });

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers for the "close" action on each resume; any such broadcast finishes this
        // screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("close");
        registerReceiver(receiver, filter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }

    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver set up in onResume and closes any open progress dialog before
        // the activity goes away.
        unregisterReceiver(receiver);
        closeProcessDialog();
        super.onDestroy();
    }

}
