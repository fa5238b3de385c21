/*
 * Report screen with two picture grids: onCreate sets up the views and the adapters over
 * mReportList and mMicroscopeList, but the fetch runs in onResume. It therefore runs right after
 * onCreate and again each time the user comes back, for example from the edit screen. Each success
 * refills the text fields and both lists through fillPictures, and a tap in either grid opens
 * ShowPrimaryImagesHttp on that grid's own list.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.PatientReportDetail;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.adapter.GroupGridPicshowAdapter;
import com.ixtalix.internet.common.comment.ShowPrimaryImagesHttp;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;

/**
 * Shows one pathology report, looked up by the "id" extra (int reportId). The right title button
 * opens AddBingLiBaoGaoActivity on the same report; the report reloads on every resume.
 */
public class DetailBingLiBaoGaoActivity extends BaseActivity {

    private TopBar titlebar;
    private TextView hospital, depart, examDate, reportDate, visible, pathological, clinical;
    private NoScrollGridView reportPictures, microscope;

    /**
     * Shared with reportAdapter and refilled in place on each load.
     */
    private ArrayList<String> mReportList = new ArrayList<>();
    /**
     * Shared with microscopeAdapter and refilled in place on each load.
     */
    private ArrayList<String> mMicroscopeList = new ArrayList<>();
    private GroupGridPicshowAdapter reportAdapter;
    private GroupGridPicshowAdapter microscopeAdapter;
    private UserInfoApi userInfoApi = new UserInfoApi();
    /**
     * Stays -1 when the id extra is missing; that value is still sent to the API and to the edit
     * screen.
     */
    private int reportId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_bing_li_bao_gao);
        // A missing extra gives the same -1 default.
        reportId = getIntent().getIntExtra("id", -1);
        initView();
        onCreateTitleBar();
        // No fetch here: onResume always follows onCreate and performs the first load.
        initEvents();
    }

    @Override
    protected void initView() {
        hospital = (TextView) findViewById(R.id.hospital);
        depart = (TextView) findViewById(R.id.depart);
        examDate = (TextView) findViewById(R.id.examDate);
        reportDate = (TextView) findViewById(R.id.reportDate);
        visible = (TextView) findViewById(R.id.visible);
        pathological = (TextView) findViewById(R.id.pathological);
        clinical = (TextView) findViewById(R.id.clinical);
        reportPictures = (NoScrollGridView) findViewById(R.id.reportPictures);
        microscope = (NoScrollGridView) findViewById(R.id.microscope);
        reportAdapter = new GroupGridPicshowAdapter(this, mReportList, reportPictures);
        reportPictures.setAdapter(reportAdapter);
        microscopeAdapter = new GroupGridPicshowAdapter(this, mMicroscopeList, microscope);
        microscope.setAdapter(microscopeAdapter);
    }

    @Override
    protected void onCreateTitleBar() {
        titlebar = (TopBar) findViewById(R.id.titlebar);
        titlebar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
                Intent intent = new Intent(DetailBingLiBaoGaoActivity.this, AddBingLiBaoGaoActivity.class);
                // The edit screen gets the same int id; when it finishes, this screen resumes and
                // reloads the changes.
                intent.putExtra("id", reportId);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initEvents() {
        reportPictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each grid passes its own list, so the position matches the picture that was
                // tapped.
                showPicture(mReportList, position);
            }
        });
        microscope.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The microscope grid opens the viewer on its own list, not on the report
                // pictures.
                showPicture(mMicroscopeList, position);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume starts a new request behind a new blocking dialog.
        initData();
    }

    private void showPicture(ArrayList<String> list, int position) {
        Intent intent = new Intent(this, ShowPrimaryImagesHttp.class);
        // The list itself is put in the extra, so the viewer gets the grid's current paths.
        intent.putStringArrayListExtra("selectedImgsPath", list);
        intent.putExtra("currentPosition", position);
        intent.putExtra("delete", false);
        startActivity(intent);
    }

    private void initData() {
        showUnClickableProcessDialog(this);
        userInfoApi.getPatientReportDetail(reportId, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                closeProcessDialog();
                PatientReportDetail detail = (PatientReportDetail) result;
                hospital.setText(detail.hospital);
                depart.setText(detail.depart);
                examDate.setText(detail.examDate);
                reportDate.setText(detail.reportDate);
                visible.setText(detail.visible);
                pathological.setText(detail.pathological);
                clinical.setText(detail.clinical);

                // Both lists are refilled before their adapters are told, so each grid redraws
                // with complete data.
                fillPictures(detail.reportPictures, mReportList);
                fillPictures(detail.microscope, mMicroscopeList);
                reportAdapter.notifyDataSetChanged();
                microscopeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String msg) {
                closeProcessDialog();
                // Login-expired errors go to LoginUnuseHandle; other messages are toasted.
                if (!LoginUnuseHandle.handleUnLogin(DetailBingLiBaoGaoActivity.this, msg)) {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * Splits a comma-joined path string into the list, skipping empty entries.
     */
    private void fillPictures(String pictures, ArrayList<String> list) {
        // Clearing first keeps the reload on each resume from appending duplicates.
        list.clear();
        if (pictures != null) {
            // Example: "r1.png,r2.png" gives two entries, while "" splits to one empty string that
            // is skipped, leaving the grid empty.
            for (String path : pictures.split(",")) {
                if (!path.isEmpty()) {
                    list.add(path);
                }
            }
        }
    }
}
