/*
 * Shows the user's own groups in a list that supports pull-to-refresh and load-more, with pages
 * fetched from GroupService. Each item can open a detail screen or a score screen. onCreate runs
 * initView, then the title bar setup, then initEvents, which loads the first page and attaches
 * listeners. That order matters because initEvents uses the list and adapter that initView
 * creates. The page counter is shared by refresh, load-more and the request callbacks.
 */
package com.ixtalix.internet.activity.group;

import android.content.Intent;
import android.os.Bundle;

import com.ixtalix.internet.R;
import com.ixtalix.internet.adapter.GroupInfoAdapter;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.GroupService;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class PersonlGroupListActivity extends BaseActivity {

    private TopBar topBar;
    private AutoListView listView;
    private List<Object> mList;
    private GroupInfoAdapter groupInfoAdapter;
    private GroupService groupService;

    /**
     * Last page requested, where 0 means none yet; getdata increments it before asking, so the
     * first request is for page 1.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personl_group_list);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        groupService = new GroupService();
        listView = (AutoListView) findViewById(R.id.list_view);
        mList = new ArrayList<>();
        // The adapter is given mList itself, so changing mList and then calling
        // notifyDataSetChanged redraws the rows.
        groupInfoAdapter = new GroupInfoAdapter(this,mList);
        listView.setAdapter(groupInfoAdapter);
    }

    @Override
    protected void onCreateTitleBar() {
        topBar = (TopBar) findViewById(R.id.titlebar);
        topBar.setClickListener(new TopBar.ButtonClickListener() {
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
        getdata();
        listView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Setting the counter to 0 makes getdata's increment request page 1, and a page 1
                // result clears the old rows.
                page = 0;
                getdata();
            }
        });
        listView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                getdata();
            }
        });

        groupInfoAdapter.setBtnClickListener(new GroupInfoAdapter.ItemButtonClick() {

            @Override
            public void btnGroupInfo(String mdtId, int position) {
                // Both item actions pass only the item's mdtId, under the extra key "mdtId"; the
                // position argument is not used.
                Intent intent = new Intent(PersonlGroupListActivity.this, GroupEndInfoActivity.class);
                intent.putExtra("mdtId", mdtId);
                startActivity(intent);
            }

            @Override
            public void btnScore(String mdtId, int position) {
                Intent intent = new Intent(PersonlGroupListActivity.this, GroupEndScoreActivity.class);
                intent.putExtra("mdtId", mdtId);
                startActivity(intent);
            }
        });
    }

    private void getdata() {
        page++;
        // Captured so the callback knows which page this reply answers, even if page changed while
        // the request was in flight.
        final int requestPage = page;
        groupService.getMyGroupList(page, new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                listView.onLoadComplete();
                listView.onRefreshComplete();
                List<Object> groupList = (List<Object>) object;
                // Only a first-page result replaces the list; later pages append, e.g. pages 1 and
                // 2 of 10 items each give 20 rows. The page this reply answers decides, not the
                // page asked for last.
                if (requestPage == 1) {
                    mList.clear();
                }
                mList.addAll(groupList);
                groupInfoAdapter.notifyDataSetChanged();
                listView.setResultSize(groupList.size());
            }

            @Override
            public void onError(String msg) {
                // Undoes the increment so the next load retries the same page; for example, a
                // failed page 3 leaves page at 2, and the next load asks for 3 again.
                page--;
                closeProcessDialog();
                listView.onLoadComplete();
                listView.onRefreshComplete();
                listView.setResultSize(0);
                // The message is toasted only when handleUnLogin returns false.
                if (!LoginUnuseHandle.handleUnLogin(PersonlGroupListActivity.this, msg)) {
                    showShortToast(msg);
                }
            }
        });
    }
}
