/*
 * Lists all ratings of one doctor page by page, using the positive numeric id from the "id" extra.
 * onCreate checks the id, makes the first request and hooks pull-to-refresh, which resets to page
 * 1, and load-more, which advances the page. Every request goes through initData. In initData,
 * each response either replaces or extends one shared list, depending on the page the request was
 * made for.
 */
package com.ixtalix.internet.activity.appointment;

import android.os.Bundle;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.adapter.DoctorDetailScoreAdapter;
import com.ixtalix.internet.activity.appointment.service.DoctorServiceApi;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListInfoctivity extends BaseActivity {



    @BindView(R.id.titlebar)
    TopBar titlebar;
    DoctorDetailScoreAdapter doctorDetailScoreAdapter;
    @BindView(R.id.dataListiew)
    AutoListView dataListiew;
    /**
     * Doctor user id from the "id" extra; -1 when absent, and only values above 0 are accepted.
     */
    int doctorId = -1;
    DoctorServiceApi doctorServiceApi = new DoctorServiceApi();
    List<Object> mlist = new ArrayList<>();
    /**
     * Next page to request, starting at 1; refresh sets it back to 1 and load-more adds one before
     * requesting.
     */
    int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule_list_infoctivity);
        ButterKnife.bind(this);
        onCreateTitleBar();
        doctorId = getIntent().getIntExtra("id", -1);

        doctorDetailScoreAdapter = new DoctorDetailScoreAdapter(mlist, this);
        dataListiew.setAdapter(doctorDetailScoreAdapter);

        // A missing or non-positive id, such as the -1 sent before the detail screen has loaded,
        // ends the screen with an error toast.
        if (doctorId > 0) {
            initData();
        } else {
            showShortToast("参数错误");
            finish();
        }

        dataListiew.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                initData();
            }
        });
        dataListiew.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // The page is advanced before the request, so after one load-more, page 2 is
                // requested and its rows are appended.
                page++;
                initData();
            }
        });


    }

    private void initData() {
        showUnClickableProcessDialog(this);
        // Keeps the page this request was made for, so the callback does not depend on later
        // changes to the page field.
        final int requestPage = page;
        doctorServiceApi.getDoctorEvaluate(doctorId, page, new OnResultListener() {
            @Override
            public void onSuccess(Object o) {
                List data = (List) o;
                // Only a page 1 response replaces the list, e.g. a refresh; any later page is
                // appended to what is shown.
                if (requestPage == 1) {
                    mlist.clear();
                }
                mlist.addAll(data);
                dataListiew.onLoadComplete();
                dataListiew.onRefreshComplete();
                // Reports how many rows this page returned; the error path reports 0.
                dataListiew.setResultSize(data.size());
                doctorDetailScoreAdapter.notifyDataSetChanged();
                closeProcessDialog();
            }

            @Override
            public void onError(String result) {
                closeProcessDialog();
                // Both loading states are ended on error as well, so the list does not stay stuck
                // in refresh or load mode.
                dataListiew.onLoadComplete();
                dataListiew.onRefreshComplete();
                dataListiew.setResultSize(0);
                if (!LoginUnuseHandle.handleUnLogin(ScheduleListInfoctivity.this, result)) {
                    showShortToast(result);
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

            }
        });
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvents() {

    }
}
