/*
 * Shows the user's messages in a pull-to-refresh, load-more list backed by
 * DoctorServiceApi.getMessageList. The page counter, the data list shared with the adapter and the
 * success handler together decide whether a response replaces or extends the list.
 */
package com.ixtalix.internet.activity.appointment;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.adapter.MessageListAdapter;
import com.ixtalix.internet.activity.appointment.service.DoctorServiceApi;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class MessageListActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.dataLisView)
    AutoListView dataLisView;

    MessageListAdapter messageListAdapter;
    DoctorServiceApi doctorServiceApi = new DoctorServiceApi();
    /**
     * Page numbers start at 1; loading more increments this before the request, and a refresh
     * resets it to 1.
     */
    int page = 1;

    List<Object> dataList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_list);
        // Must run after setContentView, so the annotated titlebar and list fields are filled
        // before they are used below.
        ButterKnife.bind(this);

        onCreateTitleBar();
        messageListAdapter = new MessageListAdapter(dataList,this);
        dataLisView.setAdapter(messageListAdapter);
        dataLisView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                page++;
                getData();
            }
        });

        dataLisView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getData();
            }
        });

        getData();
    }

    private void getData() {
        showUnClickableProcessDialog(this);
        // Captured so the response is checked against the page it was requested for, not against a
        // value a later refresh or load set.
        final int requestPage = page;
        doctorServiceApi.getMessageList(page, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                dataLisView.onRefreshComplete();
                dataLisView.onLoadComplete();
                List<Object> lists = (List<Object>) result;
                // A response for page 1 replaces the list; any other page is appended.
                if (requestPage == 1) {
                    dataList.clear();
                }
                dataList.addAll(lists);
                // Gives the list view the number of items received, which it uses to decide
                // whether more pages follow.
                dataLisView.setResultSize(lists.size());
                messageListAdapter.notifyDataSetChanged();
                closeProcessDialog();
            }

            @Override
            public void onError(String error) {
                closeProcessDialog();
                dataLisView.setResultSize(0);
                // A toast is shown only if the login handler does not deal with the error.
                if (!LoginUnuseHandle.handleUnLogin(MessageListActivity.this,error)) {
                    showShortToast(error);
                }
            }
        });
    }

    @Override
    protected void initView() {

    }


    @Override
    protected void onCreateTitleBar() {
        TopBar topbar = titlebar;
        topbar.setClickListener(new TopBar.ButtonClickListener() {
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

    }
}
