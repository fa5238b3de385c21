/*
 * Shows the user's image records as a paged list fetched through UserInfoApi into mList, which the
 * adapter reads. onResume, pull-to-refresh and a successful delete reload page 1, while load-more
 * asks for the next page. getData merges each reply: a page-1 reply replaces the list and any
 * other page is appended. Tapping a row opens its detail screen, and a long press asks for
 * confirmation before deleting. The title bar's right button opens the add screen.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.adapter.YiXueYingXiangAdapter;
import com.ixtalix.internet.activity.myinfo.model.ImageRecord;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的-我的影像档案列表页面
 */
public class MyYiXueYingXiangActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.dataListView)
    AutoListView dataListView;

    /**
     * Built in onCreate over mList itself, so changes made to mList appear once
     * notifyDataSetChanged is called.
     */
    private YiXueYingXiangAdapter yiXueYingXiangAdapter;
    /**
     * Holds only ImageRecord objects, which the click handlers cast back.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * Next page to request, starting at 1. Refresh, onResume and a successful delete set it to 1,
     * and load-more adds one before fetching.
     */
    private int page = 1;
    UserInfoApi userInfoApi = new UserInfoApi();//我的-我的影像档案接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_yi_xue_ying_xiang);
        // Binding must come before onCreateTitleBar and setAdapter, because both use the bound
        // views.
        ButterKnife.bind(this);
        onCreateTitleBar();
        yiXueYingXiangAdapter = new YiXueYingXiangAdapter(mList, this);
        dataListView.setAdapter(yiXueYingXiangAdapter);
        //单击Item进入影像详情
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.size() > 0) {
                    // List positions run one ahead of mList indexes, so position 1 reads
                    // mList.get(0). The size check only guards against an empty list.
                    ImageRecord info = (ImageRecord) mList.get(position - 1);
                    Intent intent = new Intent(MyYiXueYingXiangActivity.this, DetailYiXueYingXiangActivity.class);
                    intent.putExtra("id", info.imageId);
                    startActivity(intent);
                }
            }
        });
        // 长按删除事件
        dataListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.size() > 0) {
                    ImageRecord info = (ImageRecord) mList.get(position - 1);
                    deleteItem(info.imageId);
                }
                // Returning true consumes the long press, so the tap listener does not also open
                // the detail screen.
                return true;
            }
        });
        // Registers the refresh and load listeners. The first fetch comes from onResume, not from
        // here.
        initView();
    }

    @Override
    protected void initView() {
        dataListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });
        dataListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // For example, with page at 2 this asks for page 3.
                page++;
                getData();
            }
        });
    }

    @Override
    protected void initEvents() {
    }

    /**
     * Only OK sends the delete request. On success it closes the progress dialog, reloads from
     * page 1 and toasts the String the API returns.
     */
    private void deleteItem(final int imageId) {
        final MyDialog myDialog = new MyDialog(this, "确定要删除影像资料吗？");
        myDialog.setClickListener(new MyDialog.ClickListener() {
            public void onButtonOk() {
                myDialog.dismiss();
                // Blocks the screen while the request runs. Both callbacks close it.
                showUnClickableProcessDialog(MyYiXueYingXiangActivity.this);
                userInfoApi.deleteImageRecord(imageId, new OnResultListener() {
                    @Override
                    public void onSuccess(Object result) {
                        closeProcessDialog();
                        page = 1;
                        getData();
                        showShortToast((String) result);
                    }

                    @Override
                    public void onError(String msg) {
                        closeProcessDialog();
                        // handleUnLogin sees the error first, and the toast appears only when it
                        // returns false.
                        if (!LoginUnuseHandle.handleUnLogin(MyYiXueYingXiangActivity.this, msg)) {
                            showShortToast(msg);
                        }
                    }
                });
            }

            @Override
            public void onButtonCancel() {
                myDialog.dismiss();
            }
        });
        myDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display and on every return from the detail or add screens, so the list is
        // always reloaded from page 1.
        page = 1;
        getData();
    }

    private void getData() {
        // Captures the page number now, because page may change before the reply arrives.
        final int requestPage = page;
        userInfoApi.getImageRecord(page, 0, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                List<ImageRecord> list = (List) result;
                // Ends both the refresh and the load indicators, since the reply does not say
                // which one started the request.
                dataListView.onRefreshComplete();
                dataListView.onLoadComplete();
                // Reports the number of rows in this reply. The error path reports 0.
                dataListView.setResultSize(list.size());
                // The page this reply answers decides, not the page asked for last.
                if (requestPage == 1) {
                    // Example: the user loads page 3, then pulls to refresh so page becomes 1. If
                    // the page-3 reply arrives late, it is appended and does not wipe the list.
                    mList.clear();
                }
                mList.addAll(list);
                yiXueYingXiangAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                dataListView.onRefreshComplete();
                dataListView.onLoadComplete();
                dataListView.setResultSize(0);
                if (!LoginUnuseHandle.handleUnLogin(MyYiXueYingXiangActivity.this, msg)) {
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
                // After the add screen closes, onResume reloads page 1.
                startActivity(new Intent(MyYiXueYingXiangActivity.this, AddYiXueYingXiangActivity.class));
            }
        });
    }
}
