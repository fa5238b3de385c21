/*
 * Lets the user create or edit a medical report record made of text fields, two year-month-day
 * date fields and two image grids whose contents live in the static lists
 * NativeImageLoader.mSelectList (report pictures) and mSelectList2 (result pictures). onCreate
 * builds the pickers and grids in initView and, when an "id" extra is present, initData loads that
 * record into the fields and both lists. Picking images uploads them and appends the returned
 * keys, while the image viewer returns a list that replaces the grid's list. The title bar's right
 * button runs saveData, which comma-joins both lists, checks the required fields in a fixed order
 * and sends everything with reportId.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.PatientReportDetail;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.common.comment.ShowPrimaryImagesHttp;
import com.ixtalix.internet.common.comment.adapter.SelectedHttpAdapter;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AddBingLiBaoGaoActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.company)
    EditText company;
    @BindView(R.id.depart)
    EditText depart;
    @BindView(R.id.checkDate)
    TextView checkDate;
    @BindView(R.id.reportDate)
    TextView reportDate;
    @BindView(R.id.reportPictures)
    NoScrollGridView reportPictures;
    @BindView(R.id.reportContent)
    EditText reportContent;
    @BindView(R.id.resultPictures)
    NoScrollGridView resultPictures;
    @BindView(R.id.conclusionContent)
    EditText conclusionContent;
    @BindView(R.id.clinicalContent)
    EditText clinicalContent;


    SelectedHttpAdapter selectedPictureAdapter;
    SelectedHttpAdapter selectedReportAdapter;
    TimePickerView checkDatePicker;
    TimePickerView reportDatePicker;

    UserInfoApi userInfoApi = new UserInfoApi();
    /**
     * Stays -1 for a new record; saveData then sends it as the string "-1".
     */
    int reportId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bing_li_bao_gao);
        ButterKnife.bind(this);
        // initView must run before initData, because initData's callback notifies the adapters
        // that initView creates.
        initView();
        onCreateTitleBar();
        reportId = getIntent().getIntExtra("id",-1);
        if (reportId != -1) {
            initData();
        }
    }

    @Override
    protected void initEvents() {

    }

    /**
     * Reached through the debounced listeners set in the view binding; the pickers it shows exist
     * only after initView has run.
     */
    @OnClick({R.id.checkDate, R.id.reportDate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.checkDate:
                checkDatePicker.show();
                break;
            case R.id.reportDate:
                reportDatePicker.show();
                break;
        }
    }

    @Override
    protected void initView() {
        // One formatter serves both picker callbacks, so both fields always get a four-digit year
        // and two-digit month and day joined by hyphens.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");//可以方便地修改日期格式

        //时间选择器
        checkDatePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                checkDate.setText(sdf.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年","月","日","时","","")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDecorView(null)
                .build();
        // Same configuration as the check-date picker; only the target TextView differs.
        reportDatePicker = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                reportDate.setText(sdf.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})// 只显示年月日
                .setLabel("年","月","日","时","","")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDecorView(null)
                .build();

        // The lists are static and outlive this activity, so they are emptied here so a new screen
        // does not show images left by an earlier one.
        NativeImageLoader.mSelectList.clear();
        NativeImageLoader.mSelectList2.clear();
        // The adapter holds the static list itself, so later adds, clears and notifyDataSetChanged
        // calls on that list redraw this grid.
        selectedPictureAdapter = new SelectedHttpAdapter(this, NativeImageLoader.mSelectList, reportPictures);
        reportPictures.setAdapter(selectedPictureAdapter);
        reportPictures.setOnItemClickListener((parent, view, position, id) -> {
            // A tap at the index equal to the list size is the cell after the last image and opens
            // the gallery; for example, with two images, positions 0 and 1 open the viewer and
            // position 2 opens the gallery. Request code 8888 routes the picked files back to this
            // grid in onActivityResult.
            if (position == NativeImageLoader.mSelectList.size()) {
                // 单独选择图片
                PictureSelector.create(AddBingLiBaoGaoActivity.this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)// 最小选择数量
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览 
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .isCamera(true)// 是否显示拍照按钮 ture or false
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .glideOverride(160, 160)// 长宽
                        .withAspectRatio(1, 1)// 裁剪比例
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .forResult(8888);//结果回调
            } else {
                // The viewer gets the whole list plus the tapped index; its answer comes back
                // under request code 10001.
                Intent intent = new Intent(AddBingLiBaoGaoActivity.this, ShowPrimaryImagesHttp.class);
                intent.putStringArrayListExtra("selectedImgsPath",NativeImageLoader.mSelectList);
                intent.putExtra("currentPosition",position);
                startActivityForResult(intent,10001);
            }
        });
        // Mirrors the first grid for mSelectList2, using request codes 9999 for the gallery and
        // 10002 for the viewer.
        selectedReportAdapter = new SelectedHttpAdapter(this, NativeImageLoader.mSelectList2, resultPictures);
        resultPictures.setAdapter(selectedReportAdapter);
        resultPictures.setOnItemClickListener((parent, view, position, id) -> {
            if (position == NativeImageLoader.mSelectList2.size()) {
                // 单独选择图片
                PictureSelector.create(AddBingLiBaoGaoActivity.this)
                        .openGallery(PictureMimeType.ofImage())//全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                        .minSelectNum(1)// 最小选择数量
                        .maxSelectNum(9)// 最大图片选择数量
                        .previewImage(true)// 是否可预览
                        .selectionMode(PictureConfig.MULTIPLE)// 多选
                        .isCamera(true)// 是否显示拍照按钮 ture or false
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .glideOverride(160, 160)// 长宽
                        .withAspectRatio(1, 1)// 裁剪比例
                        .rotateEnabled(false) // 裁剪是否可旋转图片
                        .forResult(9999);//结果回调
            } else {
                Intent intent = new Intent(AddBingLiBaoGaoActivity.this, ShowPrimaryImagesHttp.class);
                intent.putStringArrayListExtra("selectedImgsPath",NativeImageLoader.mSelectList2);
                intent.putExtra("currentPosition",position);
                startActivityForResult(intent,10002);
            }
        });
    }

    /**
     * Called only when an existing id was passed; the blocking dialog stays up until one of the
     * callbacks closes it.
     */
    private void initData() {
        showUnClickableProcessDialog(this);
        userInfoApi.getPatientReportDetail(reportId, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                closeProcessDialog();
                // The cast relies on getPatientReportDetail delivering a PatientReportDetail.
                // Server field visible fills the report text, pathological fills the conclusion
                // and clinical fills the clinical notes.
                PatientReportDetail detail = (PatientReportDetail) result;
                company.setText(detail.hospital);
                depart.setText(detail.depart);
                checkDate.setText(detail.examDate);
                reportDate.setText(detail.reportDate);
                reportContent.setText(detail.visible);
                conclusionContent.setText(detail.pathological);
                clinicalContent.setText(detail.clinical);

                // Cleared first so the lists hold exactly the loaded pictures and nothing left
                // from before.
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.mSelectList2.clear();
                // Pictures arrive as one comma-joined string. An empty string splits into a single
                // "" entry, which is skipped so it takes up no grid cell.
                String[] rPictures = detail.reportPictures.split(",");
                // The microscope string feeds the second grid, mSelectList2, while reportPictures
                // feeds the first.
                String[] mPictures = detail.microscope.split(",");
                for (String str : rPictures) {
                    if (!str.isEmpty()) NativeImageLoader.mSelectList.add(str);
                }
                for (String str : mPictures) {
                    if (!str.isEmpty()) NativeImageLoader.mSelectList2.add(str);
                }
                // The adapters share the refilled lists, so notifying is enough to redraw both
                // grids.
                selectedPictureAdapter.notifyDataSetChanged();
                selectedReportAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMessage) {
                closeProcessDialog();
                // When handleUnLogin returns false the error is shown as a plain toast.
                if (!LoginUnuseHandle.handleUnLogin(AddBingLiBaoGaoActivity.this, errorMessage)) {
                    showShortToast(errorMessage);
                }
            }
        });
    }

    /**
     * Reads every field first, then validates; nothing is sent unless all required checks pass.
     */
    private void saveData() {
        String departS = depart.getText().toString();
        String checkDateS = checkDate.getText().toString();
        String companyS = company.getText().toString();
        String reportDateS = reportDate.getText().toString();
        String reportContentS = reportContent.getText().toString();
        String clinicalContentS = clinicalContent.getText().toString();
        String conclusionContentS = conclusionContent.getText().toString();

        // Each list is joined with commas and no trailing separator, for example ["a","b","c"]
        // becomes "a,b,c" and an empty list stays "". This is the format initData splits when
        // loading.
        String reportPictureS = "";
        String resultPicturesS = "";
        for (int i=0; i<NativeImageLoader.mSelectList.size(); i++) {
            if (i == 0) {
                reportPictureS += NativeImageLoader.mSelectList.get(i);
            } else {
                reportPictureS +=  "," + NativeImageLoader.mSelectList.get(i);
            }
        }
        for (int i=0; i<NativeImageLoader.mSelectList2.size(); i++) {
            if (i == 0) {
                resultPicturesS += NativeImageLoader.mSelectList2.get(i);
            } else {
                resultPicturesS +=  "," + NativeImageLoader.mSelectList2.get(i);
            }
        }
        // Checks run in this order and only the first empty field is reported. Clinical notes,
        // conclusion, report text and result pictures may be empty.
        if ("".equals(companyS)) {
            showShortToast("请输入送检单位");
        } else if ("".equals(departS)) {
            showShortToast("请输入科室");
        } else if ("".equals(checkDateS)) {
            showShortToast("请选择送检日期");
        } else if ("".equals(reportDateS)) {
            showShortToast("请选中报告日期");
        } else if ("".equals(reportPictureS)) {
            showShortToast("请添加报告图片");
        } else {
            showUnClickableProcessDialog(this);
            // Arguments are positional, so their order must match editPatientReport. reportId goes
            // as a string, "-1" for a new record.
            userInfoApi.editPatientReport(clinicalContentS, departS, checkDateS, companyS, resultPicturesS, conclusionContentS,
                    reportDateS, String.valueOf(reportId), reportPictureS, reportContentS, new OnResultListener() {
                        @Override
                        public void onSuccess(Object result) {
                            // The success result is treated as a message string and toasted before
                            // the screen closes.
                            showShortToast((String)result);
                            AddBingLiBaoGaoActivity.this.finish();
                            closeProcessDialog();
                        }

                        @Override
                        public void onError(String errorMessage) {
                            closeProcessDialog();
                            if (!LoginUnuseHandle.handleUnLogin(AddBingLiBaoGaoActivity.this, errorMessage)) {
                                showShortToast(errorMessage);
                            }
                        }
                    });
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 8888 comes from the first grid's gallery. The local paths of the picked
        // files are uploaded, and the keys returned by the server, not the local paths, are
        // appended to mSelectList.
        if (requestCode == 8888 && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> upLoadFiles = new ArrayList<>();
            for (LocalMedia localMedia : selectList) {
                upLoadFiles.add(localMedia.getPath());
            }
            showUnClickableProcessDialog(this, "图片上传中..");
            userInfoApi.uploadMedicalList(upLoadFiles, new OnResultListener() {
                @Override
                public void onSuccess(Object result) {
                    // The cast relies on uploadMedicalList delivering a list of strings; the keys
                    // are appended after any images already in the grid.
                    List<String> keys = (List<String>) result;
                    NativeImageLoader.mSelectList.addAll(keys);
                    selectedPictureAdapter.notifyDataSetChanged();
                    closeProcessDialog();
                }

                @Override
                public void onError(String errorMessage) {
                    closeProcessDialog();
                    if (!LoginUnuseHandle.handleUnLogin(AddBingLiBaoGaoActivity.this, errorMessage)) {
                        showShortToast(errorMessage);
                    }
                }
            });
        }
        // Same upload flow for the second grid (request code 9999), appending to mSelectList2.
        if (requestCode == 9999 && data != null) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            List<String> upLoadFiles = new ArrayList<>();
            for (LocalMedia localMedia : selectList) {
                upLoadFiles.add(localMedia.getPath());
            }
            showUnClickableProcessDialog(this, "图片上传中..");
            userInfoApi.uploadMedicalList(upLoadFiles, new OnResultListener() {
                @Override
                public void onSuccess(Object result) {
                    List<String> keys = (List<String>) result;
                    NativeImageLoader.mSelectList2.addAll(keys);
                    selectedReportAdapter.notifyDataSetChanged();
                    closeProcessDialog();
                }

                @Override
                public void onError(String errorMessage) {
                    closeProcessDialog();
                    if (!LoginUnuseHandle.handleUnLogin(AddBingLiBaoGaoActivity.this, errorMessage)) {
                        showShortToast(errorMessage);
                    }
                }
            });
        }
        // The viewer returns the list under "selectedpath", a different key from the one it was
        // sent, and that list replaces the grid's list, so images removed in the viewer disappear
        // here. A null list leaves the grid unchanged.
        if (requestCode == 10001 && data != null) {
            ArrayList<String> selectPictures = data.getStringArrayListExtra("selectedpath");
            if (selectPictures != null) {
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.mSelectList.addAll(selectPictures);
                selectedPictureAdapter.notifyDataSetChanged();
            }
        }
        // Same replacement for the second grid, under request code 10002.
        if (requestCode == 10002 && data != null) {
            ArrayList<String> selectPictures = data.getStringArrayListExtra("selectedpath");
            if (selectPictures != null) {
                NativeImageLoader.mSelectList2.clear();
                NativeImageLoader.mSelectList2.addAll(selectPictures);
                selectedReportAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreateTitleBar() {
        // The left button closes without saving; the right button runs saveData, which closes the
        // screen only after a successful save.
        titlebar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                AddBingLiBaoGaoActivity.this.finish();
            }

            @Override
            public void rightButtonOnClick() {
                saveData();
            }
        });
    }


}
