/*
 * Shows a paged list of the user's orders of one of two kinds, picked with two toggle buttons. The
 * list refreshes, loads more, or switches kind by resetting or advancing `page` and then calling
 * getDataList. getDataList replaces or appends to mList, which the adapter was given, and then
 * notifies it. Tapping a row opens a screen chosen by the order's type and status. When the order
 * detail screen returns result 10001 for request 10002, page 1 is fetched again.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.group.OrderGroupInfoActivity;
import com.ixtalix.internet.activity.myinfo.adapter.WoDeDingDanAdaper;
import com.ixtalix.internet.activity.myinfo.model.ConsultMdtList;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class MyDingDanActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.dataListView)
    AutoListView dataListView;
    @BindView(R.id.btnOrder1)
    TextView btnOrder1;
    @BindView(R.id.btnOrder2)
    TextView btnOrder2;

    /**
     * Handed to the adapter at creation and changed in place afterwards, so notifyDataSetChanged
     * must follow every change.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * One-based page index. Refresh, a kind switch and a returned detail change reset it to 1, and
     * load-more increments it.
     */
    private int page = 1;
    /**
     * Either 1 or 2, set only in setSelected and sent with every list request.
     */
    private int dataType = 1;
    UserInfoApi userInfoApi = new UserInfoApi();

    private WoDeDingDanAdaper woDeDingDanAdaper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ding_dan);
        ButterKnife.bind(this);
        onCreateTitleBar();
        woDeDingDanAdaper = new WoDeDingDanAdaper(mList, this);
        dataListView.setAdapter(woDeDingDanAdaper);
        // The list is still empty here, so the initial result size is 0.
        dataListView.setResultSize(mList.size());
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.size() > 0) {
                    // Positions are shifted by one against mList: row position 1 reads mList[0],
                    // and position 0 is treated as lying before the data.
                    ConsultMdtList order = (ConsultMdtList) mList.get(position-1);
                    // Type 1 with status 4 opens the finished-order screen with no result
                    // expected. Other type-1 orders open DetailOrderActivity for request 10002 so
                    // a change can reload the list. Any other type opens group info with only the
                    // order id.
                    if (order.type == 1) {
                        if (order.status == 4){
                            Intent intent = new Intent(MyDingDanActivity.this, DetailOrderEndActivity.class);
                            intent.putExtra("data", order);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(MyDingDanActivity.this, DetailOrderActivity.class);
                            intent.putExtra("data", order);
                            startActivityForResult(intent, 10002);
                        }
                    } else {
                        Intent intent = new Intent(MyDingDanActivity.this, OrderGroupInfoActivity.class);
                        intent.putExtra("mid", order.id);
                        startActivity(intent);
                    }
                }
            }
        });
        initView();
        // With dataType still 1, this makes the first fetch and paints button 1 as selected.
        setSelected(dataType);
    }


    @Override
    protected void initView() {
        dataListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getDataList();
            }
        });

        dataListView.setOnLoadListener(new AutoListView.OnLoadListener() {

            @Override
            public void onLoad() {
                page++;
                getDataList();
            }
        });
    }

    @Override
    protected void initEvents() {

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // reload the list when the order detail reports a change
        if(requestCode == 10002 && resultCode == 10001){
            page = 1;
            getDataList();
        }
    }

    private void getDataList() {
        showUnClickableProcessDialog(this);
        // Captures the page that was asked for, so onSuccess picks clear-or-append by that page
        // even if a later refresh or load has changed `page` before the reply arrives.
        final int requestPage = page;
        userInfoApi.getConsultMdtList(page, dataType, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                dataListView.onRefreshComplete();
                dataListView.onLoadComplete();
                List<Object> mDataList = (List<Object>) data;
                // Page 1 replaces the whole list; page 3, for example, appends its rows after the
                // rows of pages 1 and 2.
                if (requestPage == 1) {
                    mList.clear();
                }
                mList.addAll(mDataList);
                // Passes the size of the page just received, not mList's total.
                dataListView.setResultSize(mDataList.size());
                woDeDingDanAdaper.notifyDataSetChanged();
                closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                dataListView.onRefreshComplete();
                dataListView.onLoadComplete();
                // On failure both pending refresh/load states end and the view is told zero
                // results came back.
                dataListView.setResultSize(0);
                closeProcessDialog();
                // The toast is shown only when handleUnLogin returns false for this error.
                if (!LoginUnuseHandle.handleUnLogin(MyDingDanActivity.this, error)) {
                    showShortToast(error);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @OnClick({R.id.btnOrder1, R.id.btnOrder2})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btnOrder1:
                setSelected(1);
                break;
            case R.id.btnOrder2:
                setSelected(2);
                break;
        }
    }

    /**
     * Every call resets to page 1 and refetches, even when that kind is already selected. Any type
     * other than 1 is treated as 2. The chosen button gets white text and the other gets newBlue.
     */
    public void setSelected(int type) {
        if (type == 1) {
            dataType = 1;
            page = 1;
            getDataList();
            btnOrder1.setSelected(true);
            btnOrder1.setTextColor(Color.parseColor("#ffffff"));
            btnOrder2.setSelected(false);
            btnOrder2.setTextColor(getResources().getColor(R.color.newBlue));
        } else {
            dataType = 2;
            page = 1;
            getDataList();
            btnOrder1.setSelected(false);
            btnOrder1.setTextColor(getResources().getColor(R.color.newBlue));
            btnOrder2.setSelected(true);
            btnOrder2.setTextColor(Color.parseColor("#ffffff"));
        }
    }
}
