/*
 * Shows the user's profile header and a menu of account screens, switching between a logged-out
 * panel and the name, phone and avatar according to Consts.token. Each resume restarts PushService
 * if needed and refreshes the header, fetching user details from UserInfoApi when a token is
 * present. Menu taps that need an account go through checkLogin, which sends a logged-out user to
 * Login instead. The inflated view is kept across view recreation, while the ButterKnife binding
 * is made in each onCreateView and released in onDestroyView.
 */
package com.ixtalix.internet.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.myinfo.MyBingLiBaoGaoActivity;
import com.ixtalix.internet.activity.myinfo.MyDianZiBingLiActivity;
import com.ixtalix.internet.activity.myinfo.MyDingDanActivity;
import com.ixtalix.internet.activity.myinfo.MyJiBenXinxiActivity;
import com.ixtalix.internet.activity.myinfo.MySettingActivity;
import com.ixtalix.internet.activity.myinfo.MyYiXueYingXiangActivity;
import com.ixtalix.internet.activity.myinfo.MyZhanghaoAnQuanActivity;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.activity.personal.Login;
import com.ixtalix.internet.activity.personal.RegisterPhone;
import com.ixtalix.internet.commontools.BaseFragment;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.model.MUserInfoDetail;
import com.ixtalix.internet.service.OnResultListener;

public class UserInfoFragment extends BaseFragment {

    @BindView(R.id.sheZhi)
    LinearLayout sheZhi;
    @BindView(R.id.guanYuWoMen)
    LinearLayout guanYuWoMen;
    @BindView(R.id.headIcon)
    ImageView headIcon;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.userPhone)
    TextView userPhone;
    @BindView(R.id.register)
    TextView register;
    @BindView(R.id.login)
    TextView login;
    @BindView(R.id.unLogin)
    LinearLayout unLogin;
    @BindView(R.id.yiXueYingXiang)
    LinearLayout yiXueYingXiang;
    @BindView(R.id.dianZiBingLi)
    LinearLayout dianZiBingLi;
    @BindView(R.id.bingLiBaoGao)
    LinearLayout bingLiBaoGao;
    @BindView(R.id.woDeDingDan)
    LinearLayout woDeDingDan;
    @BindView(R.id.zhangHaoAnQuan)
    LinearLayout zhangHaoAnQuan;
    @BindView(R.id.userInfo)
    LinearLayout userInfo;


    Unbinder unbinder;
    UserInfoApi userInfoApi = new UserInfoApi();
    /**
     * Inflated once per fragment instance and reused by later onCreateView calls.
     */
    private View mView;

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreateTitleBar() {

    }

    @Override
    protected void initEvents() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first onCreateView inflates and runs the hooks; a later call returns the same
        // view and binds it again, because onDestroyView released the previous binding.
        if (mView == null) {
            mView = inflater.inflate(R.layout.fragment_user_info, null);
            initView();
            onCreateTitleBar();
            initEvents();
        }
        unbinder = ButterKnife.bind(this, mView);
        return mView;
    }

    @OnClick({R.id.zhangHaoAnQuan, R.id.userInfo, R.id.woDeDingDan, R.id.bingLiBaoGao, R.id.headIcon, R.id.dianZiBingLi, R.id.yiXueYingXiang,R.id.register, R.id.login, R.id.guanYuWoMen, R.id.sheZhi})
    public void onViewClicked(View view) {
        // The six screens gated by checkLogin stay closed without a token; headIcon, register,
        // login, guanYuWoMen and sheZhi act without that check.
        switch (view.getId()) {
            case R.id.zhangHaoAnQuan:
                if (checkLogin()){
                    startActivity(new Intent(getActivity(),
                            MyZhanghaoAnQuanActivity.class));
                }
                break;
            case R.id.userInfo:
                if (checkLogin()){
                    startActivity(new Intent(getActivity(),
                            MyJiBenXinxiActivity.class));
                }
                break;
            case R.id.bingLiBaoGao:
                if (checkLogin()){
                    startActivity(new Intent(getActivity(),
                            MyBingLiBaoGaoActivity.class));
                }
                break;
            case R.id.woDeDingDan:
                if (checkLogin()){
                    startActivity(new Intent(getActivity(),
                            MyDingDanActivity.class));
                }
                break;
            case R.id.headIcon:
                choosePicture();
                break;
            case R.id.register:
                Intent intent = new Intent(getActivity(), RegisterPhone.class);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(intent);
                break;
            case R.id.login:
                Intent login = new Intent(getActivity(), Login.class);
                startActivity(login);
                break;
            case R.id.guanYuWoMen:
                // The about page opens in ActWebview, which receives the page address under "url"
                // and the screen title under "title".
                Intent webView = new Intent(getActivity(), ActWebview.class);
                webView.putExtra("url", "https://app.hospital.example/healthy/templates/jsp/about.jsp");
                webView.putExtra("title", "关于我们");
                startActivity(webView);
                break;
            case R.id.sheZhi:
                startActivity(new Intent(getActivity(),
                        MySettingActivity.class));
                break;
            case R.id.yiXueYingXiang:
                if (checkLogin()){
                    startActivity(new Intent(getActivity(),
                            MyYiXueYingXiangActivity.class));
                }
                break;
            case R.id.dianZiBingLi:
                if (checkLogin()){
                    startActivity(new Intent(getActivity(),
                            MyDianZiBingLiActivity.class));
                }
                break;
        }
    }

    private void choosePicture() {
    }

    //利用token来判断是否登录，并更新UI成登录状态
    private void updateLoginInfo() {
        // A null or empty token counts as logged out: name and phone are hidden, the logged-out
        // panel is shown, and the default avatar is restored so a previous user's picture doesn't
        // remain.
        if (Consts.token == null || "".equals(Consts.token)) {
            userPhone.setVisibility(View.GONE);
            userName.setVisibility(View.GONE);
            unLogin.setVisibility(View.VISIBLE);
            headIcon.setImageResource(R.drawable.user_head_default);
        } else {
            unLogin.setVisibility(View.GONE);
            userPhone.setVisibility(View.VISIBLE);
            userName.setVisibility(View.VISIBLE);
            // Name and phone are made visible before the request returns, so until then they show
            // whatever text they already held.
            initUserData();
        }
    }

    private void initUserData() {
        //获得用户信息，需要联网
        userInfoApi.user_getUserInfo(new OnResultListener() {
            @Override
            public void onSuccess(Object response) {
                // The view may have gone (and its fields unbound) while the request was out.
                if (getView() == null) {
                    return;
                }
                MUserInfoDetail data = (MUserInfoDetail) response;
                // data.icon is appended to the fixed server origin to form the avatar address, and
                // the same raw value is kept in Consts.icon.
                ImageManager.loadShapeUser("https://app.hospital.example" + data.icon, headIcon);
                userName.setText(data.name);
                userPhone.setText(data.mobile);
                Consts.icon = data.icon;
            }

            @Override
            public void onError(final String msg) {
                // Errors are dropped once the activity is gone or finishing; otherwise handling is
                // posted to the main thread, where "unLogin" opens Login and any other message
                // becomes a toast.
                if(getActivity() == null || getActivity().isFinishing()){
                    return;
                }
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if ("unLogin".equals(msg)) {
                            Intent it = new Intent(UserInfoFragment.this.getActivity(), Login.class);
                            UserInfoFragment.this.getActivity().startActivity(it);
                        } else {
                            showShortToast(msg);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        //启动通知服务
        CommonUtils.startService(getContext());
        // Refreshing on every resume picks up a login or logout made on another screen; for
        // example, returning from Login with a token now set switches the header to the logged-in
        // state and fetches the user's details.
        updateLoginInfo();
    }

    private boolean checkLogin() {
        // Uses the same logged-out test as updateLoginInfo; on false the caller skips its screen,
        // and Login opens after the toast.
        if (Consts.token == null || "".equals(Consts.token)) {
            showShortToast("请登录后进行查看");
            Intent login = new Intent(UserInfoFragment.this.getActivity(), Login.class);
            startActivity(login);
            return false;
        }
        return true;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding only; mView itself is kept for the next onCreateView.
        unbinder.unbind();
    }
}
