/*
 * Verifies a phone number by SMS for registration, a mobile number change or password recovery,
 * with the mode taken from the low bits of the launching intent's flags. onCreate loads a picture
 * captcha, whose uuid goes with the SMS code request. A successful request stores the returned
 * MUser and starts a 60-second cooldown on the button. The next button requires that MUser: in
 * change-mobile mode it submits the change directly, and otherwise it opens RegisterPassword with
 * the userId, the code and the same mode. A broadcast with action "close" or "close1" finishes the
 * screen.
 */
package com.ixtalix.internet.activity.personal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.common.TopBarWhite;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.model.MUser;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.UserService;

import java.util.Map;

/**
 * 手机号验证界面：注册(1)、更换手机号(2)、找回密码(3)，模式由 intent flags 传入
 */
public class RegisterPhone extends BaseActivity {

    /**
     * These match the low two bits of the intent flags; mode 1 has no named constant and takes the
     * default branches.
     */
    public static final int CHANGE_MOBILE = 2;
    private static final int FORGET_PASSWORD = 3;

    private int mode;
    private EditText mEtPhone;
    private EditText mEtAuthenticode;
    private ImageView mIvAuthenticode;
    private EditText mEtCode;
    private Button mBtnGetCode;
    private Button mBtnNext;
    private UserService mService;
    private String mUuid;
    private MUser mUser;
    private CountDownTimer mTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_register_phone);
        // initView must run first because it sets mode and mService, which onCreateTitleBar and
        // initEvents read.
        initView();
        onCreateTitleBar();
        initEvents();
        IntentFilter filter = new IntentFilter();
        filter.addAction("close1");
        filter.addAction("close");
        // Any broadcast with either action finishes this activity; onDestroy unregisters the
        // receiver.
        registerReceiver(receiver, filter);
        // The first captcha is requested at once so that mUuid is filled before the user asks for
        // an SMS code.
        getAuthenticode();
    }

    @Override
    protected void initView() {
        mService = new UserService();
        // Masking with 3 keeps only the two lowest flag bits, so other intent flags do not change
        // the mode; for example, flags 0x10000002 give mode 2.
        mode = getIntent().getFlags() & 3;
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtAuthenticode = (EditText) findViewById(R.id.et_authenticode);
        mIvAuthenticode = (ImageView) findViewById(R.id.iv_authenticode);
        mEtCode = (EditText) findViewById(R.id.et_code);
        mBtnGetCode = (Button) findViewById(R.id.btn_get_code);
        mBtnNext = (Button) findViewById(R.id.btn_next);
        TextView tvOldMobile = (TextView) findViewById(R.id.tv_old_mobile);
        if (mode == CHANGE_MOBILE) {
            tvOldMobile.setVisibility(View.VISIBLE);
            tvOldMobile.setText("当前手机号：" + getIntent().getStringExtra("oldMobile"));
            mEtPhone.setHint("请输入新手机号");
            mBtnNext.setText("确定");
        } else {
            tvOldMobile.setVisibility(View.GONE);
            // Outside change-mobile mode, the phone field is prefilled from the "phone" extra.
            mEtPhone.setText(getIntent().getStringExtra("phone"));
        }
    }

    @Override
    protected void onCreateTitleBar() {
        TopBarWhite titleBar = (TopBarWhite) findViewById(R.id.titlebar);
        if (mode == CHANGE_MOBILE) {
            titleBar.setTitle("更换手机号");
        } else if (mode == FORGET_PASSWORD) {
            titleBar.setTitle("找回密码");
        } else {
            titleBar.setTitle("注册");
        }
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
        mIvAuthenticode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the captcha image fetches a new image and replaces mUuid.
                getAuthenticode();
            }
        });

        mBtnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = mEtPhone.getText().toString().trim();
                String authenticode = mEtAuthenticode.getText().toString().trim();
                if ("".equals(phone)) {
                    showShortToast("请输入手机号");
                    return;
                }
                if ("".equals(authenticode)) {
                    showShortToast("请输入图片验证码");
                    return;
                }
                // The listener is set just before the request so that this callback handles the
                // SMS response.
                mService.setResultListener(new OnResultListener() {
                    @Override
                    public void onSuccess(Object object) {
                        closeProcessDialog();
                        mUser = (MUser) object;
                        showShortToast("验证码已发送");
                        startCountDown();
                    }

                    @Override
                    public void onError(String err) {
                        closeProcessDialog();
                        showShortToast(err);
                        // After a failure the captcha is fetched again, so the next try uses a new
                        // image and uuid.
                        getAuthenticode();
                    }
                });
                showUnClickableProcessDialog(RegisterPhone.this);
                mService.getSecurityCode(phone, mode, 0, authenticode, mUuid);
            }
        });

        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = mEtPhone.getText().toString().trim();
                String code = mEtCode.getText().toString().trim();
                // mUser is set only by a successful SMS request, so this check forces the get-code
                // step first.
                if (mUser == null) {
                    showShortToast("请先获取短信验证码");
                    return;
                }
                if ("".equals(code)) {
                    showShortToast("请输入短信验证码");
                    return;
                }
                if (mode == CHANGE_MOBILE) {
                    mService.setResultListener(new OnResultListener() {
                        @Override
                        public void onSuccess(Object object) {
                            closeProcessDialog();
                            // The new number is stored in Consts.phone before UserService.insert()
                            // runs.
                            Consts.phone = phone;
                            UserService.insert();
                            showShortToast("修改成功");
                            finish();
                        }

                        @Override
                        public void onError(String err) {
                            closeProcessDialog();
                            showShortToast(err);
                        }
                    });
                    showUnClickableProcessDialog(RegisterPhone.this);
                    mService.changeMobile(phone, code);
                } else {
                    Intent intent = new Intent(RegisterPhone.this, RegisterPassword.class);
                    // Falls back to the typed phone when the server returned no userId.
                    intent.putExtra("userId", mUser.userId != null ? mUser.userId : phone);
                    intent.putExtra("securityCode", code);
                    // The mode travels in the flags, the same way this screen received it.
                    intent.addFlags(mode);
                    startActivity(intent);
                }
            }
        });
    }

    // 获取图片验证码和uuid
    private void getAuthenticode() {
        mService.getAuthenticodeRandom(new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                Map<String, String> map = (Map<String, String>) object;
                mUuid = map.get("uuid");
                // The returned url is a path appended to a fixed host; uuid is kept to pair the
                // typed captcha with this image.
                ImageManager.load("https://portal.example" + map.get("url"), mIvAuthenticode);
            }

            @Override
            public void onError(String err) {
                showShortToast(err);
            }
        });
    }

    // 获取验证码按钮倒计时
    private void startCountDown() {
        // The button stays disabled until onFinish, so no second SMS request can start during the
        // countdown.
        mBtnGetCode.setEnabled(false);
        // 60000 ms in total with 1000 ms ticks. With 45999 ms left, integer division gives 45,
        // shown as "45秒".
        mTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mBtnGetCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                mBtnGetCode.setEnabled(true);
                mBtnGetCode.setText("获取验证码");
            }
        };
        mTimer.start();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The intent's content is not read; receiving either action is enough to finish.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // mTimer is null until the first SMS request succeeds; cancelling it stops onTick and
        // onFinish from touching the button after the activity is destroyed.
        if (mTimer != null) {
            mTimer.cancel();
        }
        unregisterReceiver(receiver);
        // Closes a progress dialog that can still be open if the screen closes mid-request.
        closeProcessDialog();
        super.onDestroy();
    }
}
