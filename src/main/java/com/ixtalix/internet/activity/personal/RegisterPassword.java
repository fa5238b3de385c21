/*
 * Lets the user set a password during registration, or in a second mode, chosen when the launching
 * Intent's flags equal 3, that also clears the stored login. The userId and securityCode extras
 * and the flags are read in initView. The submit button validates both fields with isValidy, then
 * calls UserService.userRegister with type 1 for flag 3 and 0 otherwise. On success a broadcast is
 * sent with action "close", or "close1" in the flag-3 mode, and the screen finishes; on error the
 * message is shown in a toast.
 */
package com.ixtalix.internet.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.common.TopBarWhite;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.UserService;

/**
 * 注册中设置密码界面
 */
public class RegisterPassword extends BaseActivity {

    private EditText mEtPassword;
    private EditText mEtPasswordConfirm;
    private Button mBtnSubmit;
    private String mUserId;
    private int flag;
    private String mSecurityCode;
    private UserService mService;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_password);

        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mService = new UserService();
        mUserId = getIntent().getStringExtra("userId");
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtPasswordConfirm = (EditText) findViewById(R.id.et_password_confirm);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        Intent intent = getIntent();
        mSecurityCode = intent.getStringExtra("securityCode");
        // The Intent's flags value, not an extra, selects the mode; only 3 is treated specially.
        flag = intent.getFlags();

    }

    @Override
    protected void onCreateTitleBar() {
        TopBarWhite topBar = (TopBarWhite) findViewById(R.id.titlebar);
        topBar.setTitle("设置密码");
        topBar.setClickListener(new TopBarWhite.ButtonClickListener() {

            public void rightButtonOnClick() {

            }

            public void leftButtonOnClick() {
                finish();
            }
        });
    }

    @Override
    protected void initEvents() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Both inputs are trimmed, so spaces at either end never count toward the length
                // check and all-space input counts as empty.
                String pwd = mEtPassword.getText().toString().trim();
                String pwdConfirm = mEtPasswordConfirm.getText().toString().trim();

                if (isValidy(pwd, pwdConfirm)) {
                    mService.setResultListener(new OnResultListener() {

                        public void onSuccess(Object object) {
                            Intent intent = new Intent("close");
                            // In the flag-3 mode the action is switched to "close1", and
                            // Consts.userId and Consts.token are nulled before UserService.insert
                            // is called.
                            if (flag == 3) {
                                intent.setAction("close1");
                                showShortToast("设置成功");
                                // 清除原有的登陆状态
                                Consts.userId = null;
                                Consts.token = null;
                                UserService.insert();
                            } 
                            // The broadcast goes out in both modes before the progress dialog
                            // closes and the activity finishes.
                            sendBroadcast(intent);
                            closeProcessDialog();
                            finish();
                        }

                        public void onError(String error) {
                            closeProcessDialog();
                            showShortToast(error);
                        }
                    });
                    // The progress dialog opens before the request and is closed in both onSuccess
                    // and onError.
                    showUnClickableProcessDialog(RegisterPassword.this, R.string.submiting);
                    int type = flag == 3 ? 1 : 0;
                    mService.userRegister(type, mUserId, pwd, pwdConfirm, mSecurityCode);
                }
            }
        });
    }

    /**
     * Checks run in order and stop at the first failure, focusing the offending field and showing
     * its tip: empty password, empty confirmation, password length outside 6 to 16, then mismatch.
     */
    private boolean isValidy(String pwd, String pwdConfirm) {
        if (pwd == null || "".equals(pwd)) {
            mEtPassword.requestFocus();
            showShortToast(R.string.password_tips);
            return false;
        }

        if (pwdConfirm == null || "".equals(pwdConfirm)) {
            mEtPasswordConfirm.requestFocus();
            showShortToast(R.string.password_confirm_tips);
            return false;
        }

        // Bounds are inclusive: 6 and 16 characters pass, while "abc12" (5) fails; only pwd is
        // measured, since a confirmation of a different length then fails the equality check
        // below.
        if (pwd.length() < 6 || pwd.length() > 16) {
            mEtPassword.requestFocus();
            showShortToast(R.string.password_length_error);
            return false;
        }
        if (!pwd.equals(pwdConfirm)) {
            mEtPasswordConfirm.requestFocus();
            showShortToast(R.string.password_not_same);
            return false;
        }
        return true;
    }
}
