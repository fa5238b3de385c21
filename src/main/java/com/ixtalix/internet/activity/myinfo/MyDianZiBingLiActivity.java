/*
 * Shows the whole list from getMedicalRecordList in one request, with paging and pull-to-refresh
 * turned off, and refetches it on every resume. Along with the rows, the reply carries a hasInfo
 * flag that decides whether the title bar's right button is shown with the text "新增". That button
 * opens AddBingLiActivity. An adapter item click opens DetailBingLiActivity with the reported
 * value as the id.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.adapter.DianZiBingLiAdapter;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MyDianZiBingLiActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.dataListView)
    AutoListView dataListView;
    
    private DianZiBingLiAdapter dianZiBingLiAdapter;
    /**
     * The same list object is given to the adapter; getListData replaces its contents on each
     * successful reply.
     */
    private List<Object> mList = new ArrayList<>();
    private int page = 1;
    UserInfoApi userInfoApi = new UserInfoApi();
    /**
     * Overwritten on each successful reply; only the value 1 hides the right button, and any other
     * value shows it.
     */
    private int hasInfo = 1;    //是否有电子病历 (0：否，1：有)
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_dian_zi_bing_li);
        ButterKnife.bind(this);
        
        onCreateTitleBar();
        
        dianZiBingLiAdapter = new DianZiBingLiAdapter(mList, this);
        dataListView.setAdapter(dianZiBingLiAdapter);
        dianZiBingLiAdapter.setOnItemViewClick(new DianZiBingLiAdapter.onItemViewClick() {
            @Override
            public void setItemClick(int pos) {
                Intent intent = new Intent(MyDianZiBingLiActivity.this, DetailBingLiActivity.class);
                // The int the adapter reports is sent as a String extra, so 42 becomes "42".
                intent.putExtra("id", String.valueOf(pos));
                startActivity(intent);
            }
        });
        
        // The whole list comes in one reply, so the list offers neither load-more nor
        // pull-to-refresh.
        dataListView.setLoadEnable(false);
        dataListView.setRefreshEnable(false);
    }
    
    @Override
    protected void initView() {
    
    }
    
    @Override
    protected void initEvents() {
    
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        getListData();
    }
    
    private void getListData() {
        showUnClickableProcessDialog(this);
        // The list is cleared only when the reply arrives, just before the adapter is told, so on
        // error the rows already shown are kept.
        userInfoApi.getMedicalRecordList(new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                closeProcessDialog();
                Map<String, Object> resultMap = (Map<String, Object>) data;
                // The reply map must hold "hasInfo" as an Integer, because the cast unboxes it
                // into an int field.
                hasInfo = (Integer) resultMap.get("hasInfo");
                mList.clear();
                // The rows are added through a raw List, so their element type is whatever the
                // adapter expects.
                mList.addAll((List) resultMap.get("rows"));
                // With no paging, the result size is the full list size.
                dataListView.setResultSize(mList.size());
                dianZiBingLiAdapter.notifyDataSetChanged();
                
                // Visibility is set on every reply, so a change in hasInfo between resumes is
                // reflected.
                if (hasInfo == 1) {
                    titlebar.setRightGone();
                } else {
                    titlebar.setRightVisible();
                    titlebar.getRightTextView().setText("新增");
                }
            }
            
            @Override
            public void onError(String msg) {
                closeProcessDialog();
                // On error the size is taken from the rows still kept, so earlier data stays
                // counted.
                dataListView.setResultSize(mList.size());

                if (!LoginUnuseHandle.handleUnLogin(MyDianZiBingLiActivity.this, msg)) {
                    showShortToast(msg);
                }
            }
        });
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
                startActivity(new Intent(MyDianZiBingLiActivity.this, AddBingLiActivity.class));
            }
        });
    }
}
