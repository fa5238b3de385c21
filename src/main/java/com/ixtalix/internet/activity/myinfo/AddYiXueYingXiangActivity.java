/*
 * Screen for creating or editing a medical imaging record. The user picks a body position and an
 * image type from lists loaded at startup, picks a year-month-day date, types a department and
 * three texts, and fills two image grids, one for pictures and one for reports. The paths for both
 * grids live in the static lists NativeImageLoader.mSelectList and mSelectList2, which are shared
 * by the adapters, upload callbacks, preview results and saveData. An "id" extra other than -1
 * loads an existing record into the form. The title bar's right button runs saveData.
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

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.ImageRecordDetail;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.common.comment.ShowPrimaryImagesHttp;
import com.ixtalix.internet.common.comment.adapter.SelectedHttpAdapter;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MSimpleModel;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 医学影像新增
 */
public class AddYiXueYingXiangActivity extends BaseActivity {

    HealthyService healthyService = new HealthyService();

    /**
     * Names of the image types, kept index-aligned with dataList so that one picker index selects
     * both the shown name and the model whose id becomes type.
     */
    List<String> typeList = new ArrayList<>();

    List<MSimpleModel> dataList = new ArrayList<>();

    /**
     * Body positions as returned by the request; the position picker is given this list directly
     * and shows the chosen entry's name.
     */
    List<MSimpleModel> dataPositionList = new ArrayList<>();

    TimePickerView pvTime;

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.position)
    TextView position;
    @BindView(R.id.depart)
    EditText depart;
    @BindView(R.id.pictureType)
    TextView pictureType;
    @BindView(R.id.pictureDate)
    TextView pictureDate;
    @BindView(R.id.pictures)
    NoScrollGridView pictures;
    @BindView(R.id.reports)
    NoScrollGridView reports;
    @BindView(R.id.reportContent)
    EditText reportContent;
    @BindView(R.id.conclusionContent)
    EditText conclusionContent;
    @BindView(R.id.clinicalContent)
    EditText clinicalContent;

    OptionsPickerView optionsPickerView;
    OptionsPickerView optionsPickerPostion;

    UserInfoApi userInfoApi = new UserInfoApi();

    SelectedHttpAdapter selectedPictureAdapter;
    SelectedHttpAdapter selectedReportAdapter;

    /**
     * Id of the record being edited, read from the "id" extra; -1 means a new record and is sent
     * as the string "-1".
     */
    int imageId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_yi_xue_ying_xiang);
        ButterKnife.bind(this);
        onCreateTitleBar();
        initView();
        // initData must run after initView, which clears the shared path lists and creates the
        // adapters that initData's callback notifies.
        imageId = getIntent().getIntExtra("id", -1);
        if (imageId != -1) {
            initData();
        }
    }

    /**
     * Handles taps on the position, type and date fields; each one opens its picker.
     */
    @OnClick({R.id.position, R.id.pictureType, R.id.pictureDate})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.position:
                if (optionsPickerPostion != null) {
                    optionsPickerPostion.show();
                }
                break;
            case R.id.pictureType:
                if (optionsPickerView != null) {
                    optionsPickerView.show();
                }
                break;
            case R.id.pictureDate:
                // The clicked TextView is passed to show so that the selection callback in
                // initView writes the formatted date into it.
                pvTime.show(pictureDate);
                break;
        }
    }

    /**
     * Reads every input and builds the two comma-separated path strings. It then checks the
     * required fields in this order and stops at the first failure with a toast: position,
     * department, image type, date, and at least one picture. Report images and the three text
     * areas are optional.
     */
    private void saveData() {
        String clinicalContentString = clinicalContent.getText().toString();
        String conclusionContentString = conclusionContent.getText().toString();
        String departString = depart.getText().toString();
        String pictureDateString = pictureDate.getText().toString();
        String reportContentString = reportContent.getText().toString();

        // Joins paths without a trailing comma: ["a", "b", "c"] becomes "a,b,c", a single path
        // gives just that path, and an empty list gives an empty string.
        String pictures = "";
        for (int i = 0; i < NativeImageLoader.mSelectList.size(); i++) {
            if (i == 0) {
                pictures += NativeImageLoader.mSelectList.get(i);
            } else {
                pictures += "," + NativeImageLoader.mSelectList.get(i);
            }
        }
        String positionString = position.getText().toString();

        String reports = "";
        for (int i = 0; i < NativeImageLoader.mSelectList2.size(); i++) {
            if (i == 0) {
                reports += NativeImageLoader.mSelectList2.get(i);
            } else {
                reports += "," + NativeImageLoader.mSelectList2.get(i);
            }
        }

        if ("".equals(positionString)) {
            showShortToast("请选择检查部位");
            return;
        }

        if ("".equals(departString)) {
            showShortToast("请输入检查科室");
            return;
        }

        if (type == -1) {
            showShortToast("请选择图片格式");
            return;
        }

        if ("".equals(pictureDateString)) {
            showShortToast("请选择检查日期");
            return;
        }

        if (NativeImageLoader.mSelectList.size() < 1) {
            showShortToast("请添加图片");
            return;
        }

        // A dialog that blocks touches stays up until one of the callbacks closes it.
        showUnClickableProcessDialog(this);
        userInfoApi.uploadImageRecord(clinicalContentString, conclusionContentString, departString, pictureDateString, String.valueOf(imageId), reportContentString,
                pictures, positionString, reports, String.valueOf(type), new OnResultListener() {
                    @Override
                    public void onSuccess(Object o) {
                        // On success the listener's result is shown as a toast and the screen
                        // closes.
                        showShortToast((String) o);
                        BaseActivity.closeProcessDialog();
                        finish();
                    }

                    @Override
                    public void onError(String e) {
                        BaseActivity.closeProcessDialog();
                        // The error text is shown as a toast only when handleUnLogin returns
                        // false.
                        if (!LoginUnuseHandle.handleUnLogin(AddYiXueYingXiangActivity.this, e)) {
                            showShortToast(e);
                        }
                    }
                });
    }

    /**
     * Fetches the record for imageId and fills the form. The type name is shown while its id goes
     * into type, so saving without changes keeps the same type.
     */
    private void initData() {
        showUnClickableProcessDialog(this);
        userInfoApi.getImageRecordDetail(imageId, new OnResultListener() {
            @Override
            public void onSuccess(Object o) {
                ImageRecordDetail imageRecordDetail = (ImageRecordDetail) o;
                position.setText(imageRecordDetail.position);
                depart.setText(imageRecordDetail.depart);
                pictureType.setText(imageRecordDetail.typeName);
                type = imageRecordDetail.typeId;
                pictureDate.setText(imageRecordDetail.imageDate);

                // The stored picture string is split on commas and each part is appended to the
                // shared list behind the pictures grid.
                String[] pictures = imageRecordDetail.pictures.split(",");
                for (String pic : pictures) {
                    NativeImageLoader.mSelectList.add(pic);
                }
                selectedPictureAdapter.notifyDataSetChanged();

                String[] reportPictures = imageRecordDetail.reportPictures.split(",");
                for (String report : reportPictures) {
                    // Empty pieces are skipped. A record with no report images has a string that
                    // splits to one empty piece, so it leaves the report grid empty.
                    if (!report.isEmpty()) NativeImageLoader.mSelectList2.add(report);
                }
                selectedReportAdapter.notifyDataSetChanged();

                reportContent.setText(imageRecordDetail.imaging);
                conclusionContent.setText(imageRecordDetail.conclusion);
                clinicalContent.setText(imageRecordDetail.clinical);

                BaseActivity.closeProcessDialog();
            }

            @Override
            public void onError(String e) {
                BaseActivity.closeProcessDialog();
                if (!LoginUnuseHandle.handleUnLogin(AddYiXueYingXiangActivity.this, e)) {
                    showShortToast(e);
                }
            }
        });
    }

    /**
     * Builds the date and option pickers and starts the requests that fill them. It then resets
     * both shared path lists and wires each grid to its adapter and click handling.
     */
    @Override
    protected void initView() {
        //时间选择器
        final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // Only year, month and day are shown; the chosen date is formatted with the yyyy-MM-dd
        // pattern into whichever TextView show was given.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                ((TextView) v).setText(sdf.format(date));
            }
        })
                //年月日时分秒 的显示与否，不设置则默认全部显示
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDecorView(null)
                .build();

        optionsPickerView = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是一个位置参数
                pictureType.setText(typeList.get(options1));
                // options1 indexes typeList and dataList together, which works because
                // initPictureType appends to both in the same order.
                type = dataList.get(options1).id;
            }
        }).build();

        optionsPickerPostion = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是一个位置参数
                MSimpleModel m = dataPositionList.get(options1);
                // Only the name is kept; the position is sent with the record as this text.
                position.setText(m.name);
            }
        }).build();

        initPictureType();
        initPosition();

        //图片区域
        NativeImageLoader.mSelectList.clear();
        NativeImageLoader.mSelectList2.clear();
        selectedPictureAdapter = new SelectedHttpAdapter(this, NativeImageLoader.mSelectList, pictures);
        pictures.setAdapter(selectedPictureAdapter);
        pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A position equal to the list size is one past the last path and opens the
                // gallery to add up to nine images, returning with request code 8888. Any smaller
                // position opens the preview screen at that index with code 10001.
                if (position == NativeImageLoader.mSelectList.size()) {
                    PictureSelector.create(AddYiXueYingXiangActivity.this).openGallery(PictureMimeType.ofImage())
                            .minSelectNum(1)
                            .maxSelectNum(9)
                            .previewImage(true)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isCamera(true)
                            .enableCrop(false)
                            .compress(false)
                            .glideOverride(160, 160)
                            .withAspectRatio(1, 1)
                            .rotateEnabled(false)
                            .forResult(8888);
                } else {
                    Intent intent = new Intent(AddYiXueYingXiangActivity.this, ShowPrimaryImagesHttp.class);
                    // The preview gets the current paths, and its result under "selectedpath"
                    // replaces the list in onActivityResult.
                    intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
                    intent.putExtra("currentPosition", position);
                    startActivityForResult(intent, 10001);
                }
            }
        });

        selectedReportAdapter = new SelectedHttpAdapter(this, NativeImageLoader.mSelectList2, reports);
        reports.setAdapter(selectedReportAdapter);
        reports.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The report grid uses the same scheme, with code 9999 for the gallery and 10002
                // for the preview.
                if (position == NativeImageLoader.mSelectList2.size()) {
                    PictureSelector.create(AddYiXueYingXiangActivity.this).openGallery(PictureMimeType.ofImage())
                            .minSelectNum(1)
                            .maxSelectNum(9)
                            .previewImage(true)
                            .selectionMode(PictureConfig.MULTIPLE)
                            .isCamera(true)
                            .enableCrop(false)
                            .compress(false)
                            .glideOverride(160, 160)
                            .withAspectRatio(1, 1)
                            .rotateEnabled(false)
                            .forResult(9999);
                } else {
                    Intent intent = new Intent(AddYiXueYingXiangActivity.this, ShowPrimaryImagesHttp.class);
                    intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList2);
                    intent.putExtra("currentPosition", position);
                    startActivityForResult(intent, 10002);
                }
            }
        });
    }

    /**
     * Id of the chosen image type; it stays -1 until the type picker or a loaded record sets it,
     * and saveData refuses to save while it is -1.
     */
    int type = -1;

    /**
     * Loads the image types. Each model's name goes to typeList and the model itself to dataList.
     */
    private void initPictureType() {
        healthyService.getPicTypeInfo(new OnResultListener() {
            @Override
            public void onSuccess(Object o) {
                List<MSimpleModel> list = (List<MSimpleModel>) o;
                for (MSimpleModel m : list) {
                    typeList.add(m.name);
                    dataList.add(m);
                }
                // setPicker runs only after every type has been appended, so the picker gets the
                // full list.
                optionsPickerView.setPicker(typeList);
            }

            @Override
            public void onError(String e) {
                showShortToast(e);
            }
        });
    }

    /**
     * Loads body positions into dataPositionList and hands that list to the position picker; a
     * failure only shows a toast.
     */
    private void initPosition() {
        userInfoApi.getPositionInfo(new OnResultListener() {
            @Override
            public void onSuccess(Object o) {
                List<MSimpleModel> list = (List<MSimpleModel>) o;
                for (MSimpleModel m : list) {
                    dataPositionList.add(m);
                }
                optionsPickerPostion.setPicker(dataPositionList);
            }

            @Override
            public void onError(String e) {
                showShortToast(e);
            }
        });

    }

    @Override
    protected void initEvents() {

    }

    /**
     * Handles four request codes. 8888 and 9999 upload newly chosen local images and append the
     * returned paths to the picture or report list. 10001 and 10002 replace that list with what
     * the preview screen returned. A null data intent is ignored for every code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8888 && data != null) {
            // The local file paths are collected and uploaded together; the paths the upload
            // returns, not the local ones, are appended and later saved.
            List<LocalMedia> select = PictureSelector.obtainMultipleResult(data);
            List<String> pathList = new ArrayList<>();
            for (LocalMedia local : select) {
                pathList.add(local.getPath());
            }

            showUnClickableProcessDialog(AddYiXueYingXiangActivity.this, "图片上传中..");
            userInfoApi.uploadMedicalList(pathList, new OnResultListener() {
                @Override
                public void onSuccess(Object o) {
                    List<String> fullPath = (List<String>) o;
                    NativeImageLoader.mSelectList.addAll(fullPath);
                    selectedPictureAdapter.notifyDataSetChanged();
                    BaseActivity.closeProcessDialog();
                }

                @Override
                public void onError(String e) {
                    BaseActivity.closeProcessDialog();
                    if (!LoginUnuseHandle.handleUnLogin(AddYiXueYingXiangActivity.this, e)) {
                        showShortToast(e);
                    }
                }
            });
        }

        if (requestCode == 9999 && data != null) {
            List<LocalMedia> select = PictureSelector.obtainMultipleResult(data);
            List<String> pathList = new ArrayList<>();
            for (LocalMedia local : select) {
                pathList.add(local.getPath());
            }

            showUnClickableProcessDialog(AddYiXueYingXiangActivity.this, "图片上传中..");
            userInfoApi.uploadMedicalList(pathList, new OnResultListener() {
                @Override
                public void onSuccess(Object o) {
                    List<String> fullPath = (List<String>) o;
                    NativeImageLoader.mSelectList2.addAll(fullPath);
                    selectedReportAdapter.notifyDataSetChanged();
                    BaseActivity.closeProcessDialog();
                }

                @Override
                public void onError(String e) {
                    BaseActivity.closeProcessDialog();
                    if (!LoginUnuseHandle.handleUnLogin(AddYiXueYingXiangActivity.this, e)) {
                        showShortToast(e);
                    }
                }
            });
        }

        if (requestCode == 10001 && data != null) {
            ArrayList<String> dataReturn = data.getStringArrayListExtra("selectedpath");
            // A missing "selectedpath" extra leaves the list unchanged; an empty one clears it.
            if (dataReturn != null) {
                NativeImageLoader.mSelectList.clear();
                NativeImageLoader.mSelectList.addAll(dataReturn);
                selectedPictureAdapter.notifyDataSetChanged();
            }
        }

        if (requestCode == 10002 && data != null) {
            ArrayList<String> dataReturn = data.getStringArrayListExtra("selectedpath");
            if (dataReturn != null) {
                NativeImageLoader.mSelectList2.clear();
                NativeImageLoader.mSelectList2.addAll(dataReturn);
                selectedReportAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onCreateTitleBar() {
        // The left button closes without saving; the right button runs saveData.
        titlebar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                finish();
            }

            @Override
            public void rightButtonOnClick() {
                saveData();
            }
        });
    }
}
