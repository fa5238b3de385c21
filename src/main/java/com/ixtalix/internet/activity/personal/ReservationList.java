/*
 * Lists the user's patient records, reloading them on every resume and on pull-to-refresh, so
 * changes made on the edit screen show on return. A tapped row opens ReservationAddActivity for
 * that patient in edit mode, and the add button opens it for a new record. Loading more pages is
 * turned off, and each load replaces the whole list.
 */
package com.ixtalix.internet.activity.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixtalix.internet.R;
import com.ixtalix.internet.adapter.UserPatientInfoAdapter;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.MyUserService;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class ReservationList extends BaseActivity {

    private AutoListView mListView;
    private MyUserService mService;
    private List<Object> mList;
    private Button btnAdd;

    private UserPatientInfoAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_reservation_list);

        // initView must run first: it creates mListView, which initEvents uses.
        initView();
        onCreateTitleBar();
        initEvents();
    }


    @Override
    protected void initView() {
        mListView = findViewById(R.id.list_view);
        // Paging is turned off, so only a refresh reloads the list.
        mListView.setLoadEnable(false);
        mService = new MyUserService();
        mList = new ArrayList<>();
        // The adapter is given mList, which initData later refills in place.
        mAdapter = new UserPatientInfoAdapter(mList, this);
        mListView.setAdapter(mAdapter);
        mAdapter.setOnItemViewClick(new UserPatientInfoAdapter.onItemViewClick() {
            @Override
            public void onClickItem(int patientId, int position) {
                Intent intent = new Intent(ReservationList.this, ReservationAddActivity.class);
                // Passes the tapped patient's id as the "id" extra; type 1 marks editing and type
                // 0 a new record.
                intent.putExtra("id", String.valueOf(patientId));
                intent.putExtra("type", 1);
                startActivity(intent);
            }
        });
        btnAdd = findViewById(R.id.btnAdd);
        btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No "id" extra is sent here, and type 0 asks for a new record.
                Intent intent = new Intent(ReservationList.this, ReservationAddActivity.class);
                intent.putExtra("type", 0);
                startActivity(intent);
            }
        });

    }



    @Override
    protected void onResume() {
        super.onResume();
        // Also runs on first start, because onResume follows onCreate, so this is where the first
        // load happens.
        initData();
    }

    @Override
    protected void onCreateTitleBar() {

        TopBar titlebar = findViewById(R.id.titlebar);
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
    protected void initEvents() {

        mListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Pull-to-refresh runs the same full reload as onResume.
                initData();
            }
        });
    }

    private void initData() {
        mService.getPatientInfoList(new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                // Both indicators are stopped on either outcome, whichever of them started the
                // load.
                mListView.onLoadComplete();
                mListView.onRefreshComplete();
                List<Object> list = (List<Object>) object;
                // Passes 0 for an empty result and 5 otherwise.
                mListView.setResultSize(list.size() == 0 ? 0 : 5);
                // Cleared and refilled rather than replaced, so mList stays the object the adapter
                // was given.
                mList.clear();
                mList.addAll((List<Object>) object);
                mAdapter.notifyDataSetChanged();
            }
            @Override
            public void onError(String error) {
                mListView.onLoadComplete();
                mListView.onRefreshComplete();
                // An error reports an empty result but keeps the rows already shown.
                mListView.setResultSize(0);
                // The message is shown only when handleUnLogin returns false.
                if (!LoginUnuseHandle.handleUnLogin(ReservationList.this, error)) {
                    showShortToast(error);
                }
            }
        });
    }


}
