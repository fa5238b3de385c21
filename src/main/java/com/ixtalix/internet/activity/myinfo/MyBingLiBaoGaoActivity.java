/*
 * Shows the user's report list in pages in an AutoListView with pull-to-refresh and load-more. A
 * tap opens DetailBingLiBaoGaoActivity with the item's reportId, and a long press asks for
 * confirmation and then deletes that report. Refresh, resume and a successful delete set page to
 * 1, load-more increments it, and getData captures the value per request: a reply for page 1
 * replaces mList, and any other page is appended. The right title button opens
 * AddBingLiBaoGaoActivity.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.adapter.BingLiBaoGaoAdapter;
import com.ixtalix.internet.activity.myinfo.model.PatientReportListModel;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class MyBingLiBaoGaoActivity extends BaseActivity {
    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.dataListView)
    AutoListView dataListView;
    
    private BingLiBaoGaoAdapter bingLiBaoGaoAdapter;
    /**
     * The same list object is given to the adapter, so notifyDataSetChanged shows changes made
     * here. It holds PatientReportListModel items.
     */
    private List<Object> mList = new ArrayList<>();
    /**
     * 1-based page number for the next request, shared by every load path.
     */
    private int page = 1;
    UserInfoApi userInfoApi = new UserInfoApi();
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_bing_li_bao_gao);
        ButterKnife.bind(this);
        onCreateTitleBar();
        
        bingLiBaoGaoAdapter = new BingLiBaoGaoAdapter(mList, this);
        dataListView.setAdapter(bingLiBaoGaoAdapter);
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.size() > 0) {
                    // List positions are one ahead of mList indices, so position 1 maps to
                    // mList.get(0). The size check only guards an empty list.
                    PatientReportListModel item = (PatientReportListModel) mList.get(position - 1);
                    Intent intent = new Intent(MyBingLiBaoGaoActivity.this, DetailBingLiBaoGaoActivity.class);
                    intent.putExtra("id", item.reportId);
                    startActivity(intent);
                }
            }
        });
        dataListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList.size() > 0) {
                    PatientReportListModel item = (PatientReportListModel) mList.get(position - 1);
                    
                    deleteItem(item.reportId);
                }
                // Returning true consumes the long press, so no item click is also delivered.
                return true;
            }
        });
        
        // Reports 0 before any data arrives.
        dataListView.setResultSize(mList.size());
        
        initView();
    }
    
    @Override
    protected void initView() {
        dataListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh goes back to page 1, so its reply clears the list before adding rows.
                page = 1;
                getData();
            }
        });
        
        dataListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page++;
                getData();
            }
        });
    }
    
    private void deleteItem(int id) {
        // Deletion runs only from the dialog's OK button, and each button dismisses the dialog
        // itself.
        MyDialog myDialog = new MyDialog(MyBingLiBaoGaoActivity.this, "确定要删除病理报告吗？");
        myDialog.setClickListener(new MyDialog.ClickListener() {
            @Override
            public void onButtonOk() {
                myDialog.dismiss();
                showUnClickableProcessDialog(MyBingLiBaoGaoActivity.this);
                userInfoApi.deletePatientReport(id, new OnResultListener() {
                    @Override
                    public void onSuccess(Object data) {
                        closeProcessDialog();
                        // After a delete the list is reloaded from page 1 instead of removing the
                        // row locally, so it matches the server's list.
                        page = 1;
                        getData();
                        
                        // On success the reply data is a String message, shown as a toast.
                        showShortToast((String) data);
                    }
                    
                    @Override
                    public void onError(String msg) {
                        closeProcessDialog();
                        if (!LoginUnuseHandle.handleUnLogin(MyBingLiBaoGaoActivity.this, msg)) {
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
    protected void initEvents() {
    
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // Every resume restarts from page 1, including the return from the detail and add screens.
        page = 1;
        getData();
    }
    
    private void getData() {
        // page can change before the reply arrives. If load-more sends page 2 and a refresh then
        // sets page to 1, the captured value 2 still makes that reply append.
        final int requestPage = page;
        userInfoApi.getPatientReportList(page, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // The list is cleared in the callback, not before the request, so the old rows
                // stay visible when the request fails.
                if (requestPage == 1) {
                    mList.clear();
                }
                // Both completion calls are made because the same method serves refresh, load-more
                // and resume.
                dataListView.onLoadComplete();
                dataListView.onRefreshComplete();
                
                List<PatientReportListModel> list = (List<PatientReportListModel>) data;
                // This is the size of the page just received, not the running total.
                dataListView.setResultSize(list.size());
                mList.addAll(list);
                bingLiBaoGaoAdapter.notifyDataSetChanged();
            }
            
            @Override
            public void onError(String msg) {
                dataListView.onLoadComplete();
                dataListView.onRefreshComplete();
                // A failed request reports 0 regardless of how many rows are already shown.
                dataListView.setResultSize(0);

                if (!LoginUnuseHandle.handleUnLogin(MyBingLiBaoGaoActivity.this, msg)) {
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
                startActivity(new Intent(MyBingLiBaoGaoActivity.this, AddBingLiBaoGaoActivity.class));
            }
        });
    }
}
