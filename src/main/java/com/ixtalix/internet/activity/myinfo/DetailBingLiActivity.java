/*
 * Medical record screen: onCreate reads the record id, builds the views and an image grid over
 * mPictureList, then fetches the record once from UserInfoApi behind a blocking dialog. On success
 * the text fields are filled, the comma-joined picture paths are split into mPictureList for the
 * grid, and each of the three seal images is shown or hidden. Tapping a picture opens
 * ShowPrimaryImagesHttp on the same path list, starting at the tapped one.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.MedicalRecordDetail;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.adapter.GroupGridPicshowAdapter;
import com.ixtalix.internet.common.comment.ShowPrimaryImagesHttp;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;

/**
 * Shows one electronic medical record, looked up by the "id" extra (recordId as a String).
 */
public class DetailBingLiActivity extends BaseActivity {

    private TopBar titlebar;
    private TextView createTime, statement, medicalHistory, examination, diagnose, suggestion, remark;
    private NoScrollGridView pictures;
    /**
     * Each seal image is loaded from its own path in the detail or hidden when that path is empty.
     */
    private ImageView doctorSeal, hospitalSeal, unfirstSeal;

    /**
     * Shared with pictureAdapter and handed to the full-screen viewer; it is changed in place so
     * the grid sees the same entries.
     */
    private ArrayList<String> mPictureList = new ArrayList<>();
    private GroupGridPicshowAdapter pictureAdapter;
    private UserInfoApi userInfoApi = new UserInfoApi();
    /**
     * Passed to the API as read; null when the extra is missing.
     */
    private String recordId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_bing_li);
        // Read before initData, which sends it with the request.
        recordId = getIntent().getStringExtra("id");
        initView();
        onCreateTitleBar();
        initEvents();
        initData();
    }

    @Override
    protected void initView() {
        createTime = (TextView) findViewById(R.id.createTime);
        statement = (TextView) findViewById(R.id.statement);
        medicalHistory = (TextView) findViewById(R.id.medicalHistory);
        examination = (TextView) findViewById(R.id.examination);
        diagnose = (TextView) findViewById(R.id.diagnose);
        suggestion = (TextView) findViewById(R.id.suggestion);
        remark = (TextView) findViewById(R.id.remark);
        pictures = (NoScrollGridView) findViewById(R.id.pictures);
        doctorSeal = (ImageView) findViewById(R.id.doctorSeal);
        hospitalSeal = (ImageView) findViewById(R.id.hospitalSeal);
        unfirstSeal = (ImageView) findViewById(R.id.unfirstSeal);
        // The adapter is given both the path list and the grid view itself.
        pictureAdapter = new GroupGridPicshowAdapter(this, mPictureList, pictures);
        pictures.setAdapter(pictureAdapter);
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

            }
        });
    }

    @Override
    protected void initEvents() {
        pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(DetailBingLiActivity.this, ShowPrimaryImagesHttp.class);
                // The whole list is passed so the viewer can page through every picture, with
                // currentPosition pointing at the tapped one.
                intent.putStringArrayListExtra("selectedImgsPath", mPictureList);
                intent.putExtra("currentPosition", position);
                intent.putExtra("delete", false);
                startActivity(intent);
            }
        });
    }

    /**
     * Runs once from onCreate, so the record is not fetched again when the user returns to this
     * screen.
     */
    private void initData() {
        showUnClickableProcessDialog(this);
        userInfoApi.getMedicalRecordDetail(recordId, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                closeProcessDialog();
                MedicalRecordDetail detail = (MedicalRecordDetail) data;
                createTime.setText(detail.createTime);
                statement.setText(detail.statement);
                medicalHistory.setText(detail.medicalHistory);
                examination.setText(detail.examination);
                diagnose.setText(detail.diagnose);
                suggestion.setText(detail.suggestion);
                remark.setText(detail.remark);

                // Cleared before refilling so a repeated success does not double the grid.
                mPictureList.clear();
                if (detail.pictures != null) {
                    // Example: "a.jpg,,b.jpg," splits into "a.jpg", "", "b.jpg" (String.split
                    // drops trailing empties), and the empty middle entry is skipped, leaving two
                    // pictures. A null pictures field leaves the grid empty.
                    for (String path : detail.pictures.split(",")) {
                        if (!path.isEmpty()) {
                            mPictureList.add(path);
                        }
                    }
                }
                // The grid redraws only after the adapter is told the list changed.
                pictureAdapter.notifyDataSetChanged();

                showSeal(detail.doctor_seal, doctorSeal);
                showSeal(detail.hospital_seal, hospitalSeal);
                showSeal(detail.unfirst_seal, unfirstSeal);
            }

            @Override
            public void onError(String msg) {
                closeProcessDialog();
                // Login-expired errors go to LoginUnuseHandle; any other message is toasted.
                if (!LoginUnuseHandle.handleUnLogin(DetailBingLiActivity.this, msg)) {
                    showShortToast(msg);
                }
            }
        });
    }

    /**
     * A seal path is loaded from the server; a record without that seal hides its image.
     */
    private void showSeal(String path, ImageView imageView) {
        // TextUtils.isEmpty covers both null and "", so either one hides the image.
        if (TextUtils.isEmpty(path)) {
            imageView.setVisibility(View.GONE);
        } else {
            // Visibility is set in both branches, so the image state always follows the latest
            // data.
            imageView.setVisibility(View.VISIBLE);
            // The stored path is joined to Consts.HTTP to form the address that is loaded.
            ImageManager.load(Consts.HTTP + path, imageView);
        }
    }
}
