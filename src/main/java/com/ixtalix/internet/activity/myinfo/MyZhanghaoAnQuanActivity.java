/*
 * Account-and-security screen that shows the stored phone number and opens the change-phone or
 * change-password screens. onResume rewrites the number from Consts.phone each time, so a change
 * made elsewhere shows on return. Taps on the two rows reach onViewClicked through the click
 * binding. The title bar's left button closes the screen.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.personal.ChangePassword;
import com.ixtalix.internet.activity.personal.RegisterPhone;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;

/**
 * 我的-账号与安全页面
 */
public class MyZhanghaoAnQuanActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.phoneNumber)
    TextView phoneNumber;
    @BindView(R.id.phone)
    LinearLayout phone;
    @BindView(R.id.password)
    LinearLayout password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_zhanghao_an_quan);
        ButterKnife.bind(this);
        // Must follow bind, because it uses titlebar.
        onCreateTitleBar();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Read here rather than in onCreate so that a number changed on RegisterPhone is shown
        // after returning.
        phoneNumber.setText(Consts.phone);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initEvents() {
    }

    @OnClick({R.id.phone, R.id.password})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.phone://更改手机号
                Intent phoneIntent = new Intent(MyZhanghaoAnQuanActivity.this, RegisterPhone.class);
                String regNum = Consts.phone;
                // When the saved number is empty, tapping the phone row does nothing.
                if (!"".equals(regNum)) {
                    // The change mode travels as intent flags, and the current number goes as the
                    // "oldMobile" extra.
                    phoneIntent.addFlags(RegisterPhone.CHANGE_MOBILE);
                    phoneIntent.putExtra("oldMobile", regNum);//设置旧的手机号码
                    startActivity(phoneIntent);
                }
                break;
            case R.id.password://修改密码
                // Opens the password screen unconditionally, with no extras.
                Intent passwordIntent = new Intent(MyZhanghaoAnQuanActivity.this, ChangePassword.class);
                startActivity(passwordIntent);
                break;
        }
    }

    @Override
    protected void onCreateTitleBar() {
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
