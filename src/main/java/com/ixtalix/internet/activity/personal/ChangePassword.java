/*
 * Lets the user change the password. onCreate looks up the three fields and the submit button,
 * sets the title bar, then wires the button; initEvents relies on that order because it uses
 * mBtnSubmit. A tap trims all three inputs and checks them with isValide. Only then does it show a
 * non-cancellable progress dialog and call SetupService.ChangePassword. The listener closes the
 * dialog in both outcomes, finishing the screen on success or showing the error text on failure.
 */
package com.ixtalix.internet.activity.personal;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ixtalix.internet.R;
import com.ixtalix.internet.common.TopBarWhite;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.service.OnResultListener;
import com.ixtalix.internet.service.SetupService;

public class ChangePassword extends BaseActivity {
    private EditText mEtOldPassword, mEtPassword, mEtConfirmPassword;
    private Button mBtnSubmit;
    private SetupService mService;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_chanage_password);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mEtOldPassword = (EditText) findViewById(R.id.et_old_password);
        mEtPassword = (EditText) findViewById(R.id.et_password);
        mEtConfirmPassword = (EditText) findViewById(R.id.et_password_confirm);
        mBtnSubmit = (Button) findViewById(R.id.btn_submit);
        mService = new SetupService();
    }

    @Override
    protected void onCreateTitleBar() {
        TopBarWhite titleBar = (TopBarWhite) findViewById(R.id.titlebar);
        titleBar.setTitle("修改密码");
        titleBar.setClickListener(new TopBarWhite.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                // The left title button closes the screen without submitting anything.
                finish();
            }

            @Override
            public void rightButtonOnClick() {

            }
        });
    }

    @Override
    protected void initEvents() {
        mBtnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldPassword = mEtOldPassword.getText().toString().trim();
                String newPassword = mEtPassword.getText().toString().trim();
                String confirmPassword = mEtConfirmPassword.getText().toString().trim();
                // Invalid input stops here, with no dialog and no request; isValide has already
                // shown the reason.
                if (isValide(oldPassword, newPassword, confirmPassword)) {
                    showUnClickableProcessDialog(ChangePassword.this);
                    mService.ChangePassword(oldPassword, newPassword, confirmPassword, new OnResultListener() {
                        @Override
                        public void onSuccess(Object object) {
                            // The dialog is closed first in both callbacks, so it never stays up
                            // after a reply. Only success finishes the screen.
                            closeProcessDialog();
                            showShortToast("修改成功");
                            finish();
                        }

                        @Override
                        public void onError(String err) {
                            closeProcessDialog();
                            showShortToast(err);
                        }
                    });
                }
            }
        });
    }

    /**
     * Checks the old, new and confirm fields in that order, then their equality. It shows a
     * message and focuses the first failing field, then returns false. Values arrive trimmed, so
     * "abc " and "abc" count as equal, and a field of only spaces counts as empty.
     */
    private boolean isValide(String oldPassword, String newPassword, String confirmPassword) {
        if ("".equals(oldPassword)) {
            showShortToast("原密码不能为空！");
            mEtOldPassword.requestFocus();
        } else if ("".equals(newPassword)) {
            showShortToast("新密码不能为空！");
            mEtPassword.requestFocus();
        } else if ("".equals(confirmPassword)) {
            showShortToast("确认新密码不能为空！");
            mEtConfirmPassword.requestFocus();
        } else if (!newPassword.equals(confirmPassword)) {
            showShortToast("两次密码不一致");
            mEtConfirmPassword.requestFocus();
        } else {
            return true;
        }
        return false;
    }

}
