/*
 * Collects images, an image date, an image type and a description for a patient, uploads the
 * images, then saves a record that references them. The selected paths live in the static
 * NativeImageLoader.mSelectList, which the grid adapter, the preview screen and the album picker
 * read or change. This screen adds camera shots to that list and clears it only after a successful
 * save. Saving runs in a fixed order: saveData checks the fields, uploadPic sends the images,
 * addPicToView turns the returned URLs into picJson, and the handler then calls afterUpPicSave to
 * post the record.
 */
package com.ixtalix.internet.activity.personal;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.common.Filter;
import com.ixtalix.internet.common.comment.ImageGroup;
import com.ixtalix.internet.common.comment.ShowPrimaryImages;
import com.ixtalix.internet.common.comment.adapter.SelectedAdapter;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.BasePopupWindow;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.commontools.utils.DirectoryUtil;
import com.ixtalix.internet.commontools.utils.PreferenceUtils;
import com.ixtalix.internet.model.MDepartment;
import com.ixtalix.internet.model.MDepartmentSub;
import com.ixtalix.internet.model.MDisease;
import com.ixtalix.internet.model.MSimpleModel;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.MyUserService;
import com.ixtalix.internet.service.OnResultListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReservationAddPicActivity extends BaseActivity {

    /**
     * Request codes that tell onActivityResult which screen is returning: the preview and the
     * album both use REQ_VIEW_IMAGE, and the camera uses RESULT_take_pic.
     */
    private static final int REQ_VIEW_IMAGE = 0x110;
    private static final int RESULT_take_pic = 0x111;
    private HealthyService mService;

    @BindView(R.id.titlebar)
    TopBar titlebar;

    @BindView(R.id.tv_type_id)
    TextView tvTypeId;

    @BindView(R.id.label_type)
    TextView labelType;

    @BindView(R.id.type)
    TextView type;

    @BindView(R.id.tvTime)
    TextView tvTime;

    @BindView(R.id.ll_type)
    RelativeLayout llType;

    @BindView(R.id.label_introduction)
    TextView labelIntroduction;

    @BindView(R.id.introduction)
    EditText introduction;

    @BindView(R.id.grid_view)
    NoScrollGridView gridView;

    @BindView(R.id.btn_ok)
    Button btnOk;

    @BindView(R.id.llTime)
    RelativeLayout llTime;

    /**
     * Image type options, fetched once by getPicTypeInfo and reused on later taps.
     */
    private List<Object> mPicTypeList = new ArrayList<>();
    /**
     * Date picker that writes into tvTime; it is built in onCreate.
     */
    TimePickerView pvTime;
    private MyUserService mUserService;
    private SelectedAdapter mGrideAdapter;
    /**
     * Bottom menu for taking a photo or picking from the album, created on the first tap of the
     * add cell and reused after that.
     */
    private BasePopupWindow pWindowPicSelect;

    /**
     * Absolute path of the file the camera was told to write into; set in takePhoto before the
     * camera starts and read back in onActivityResult.
     */
    private String picPath;
    private Filter filter;
    /**
     * Upload result in the form sent with the record: a list of maps, each with a "url" key.
     */
    private List<Map<String, Object>> picJson = new ArrayList<>();
    /**
     * Patient id from the "id" intent extra, sent with the saved record.
     */
    private String patientId = "";
    /**
     * Bound to the thread that creates the activity, so a 10001 message from the upload callback
     * makes afterUpPicSave run on that thread rather than on the callback's thread.
     */
    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10001:
                    afterUpPicSave();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_add_pic);
        ButterKnife.bind(this);
        // Needs ButterKnife.bind first, because it sets a listener on the bound titlebar.
        onCreateTitleBar();


        mService = new HealthyService();
        mUserService = new MyUserService();
        patientId = getIntent().getStringExtra("id");
        filter = new Filter(this);
        //选择的图片放到 GridView的Adapter中显示
        mGrideAdapter = new SelectedAdapter(ReservationAddPicActivity.this, NativeImageLoader.mSelectList, gridView);
        gridView.setAdapter(mGrideAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                // A position equal to the selection size lies just past the last image and is
                // taken as the add cell; with 3 images, positions 0 to 2 open the preview and
                // position 3 opens the photo menu.
                if (pos == NativeImageLoader.mSelectList.size()) {
                    //隐藏键盘
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                /* 隐藏软键盘 */
                    // No view holds focus until the user taps a field.
                    if (getCurrentFocus() != null)
                    imm.hideSoftInputFromWindow(ReservationAddPicActivity.this
                            .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // After the first time, the popup and its menu already exist, so it is only
                    // shown again.
                    if (pWindowPicSelect != null) {
                        pWindowPicSelect.showAtLocation(gridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    } else {
                        LayoutInflater mLayoutInflater = (LayoutInflater) getApplicationContext()
                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        View convertView = mLayoutInflater.inflate(R.layout.common_pic_choose_bottom, null);
                        pWindowPicSelect = new BasePopupWindow(ReservationAddPicActivity.this, convertView, R.style.AnimBottom, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

                        pWindowPicSelect.showAtLocation(gridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        ListView bottomMenu = (ListView) convertView.findViewById(R.id.bottom);
                        initFilterSelect(bottomMenu);
                    }
                } else {
                    // Any other position opens the full-size preview at that image; it returns
                    // under REQ_VIEW_IMAGE so the grid can refresh.
                    Intent intent = new Intent(ReservationAddPicActivity.this, ShowPrimaryImages.class);
                    intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
                    intent.putExtra("currentPosition", pos);
                    startActivityForResult(intent, REQ_VIEW_IMAGE);
                }
            }
        });

        // The view passed to pvTime.show comes back as v, so the chosen date, formatted by
        // getTimes, lands in tvTime.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                ((TextView) v).setText(getTimes(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDecorView(null)
                .build();

    }

    @OnClick({R.id.titlebar, R.id.ll_type, R.id.btn_ok,R.id.llTime})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.ll_type:
                // Hides the keyboard opened by the description field before the type picker
                // appears.
                dissSoft(introduction);
                getPicTypeInfo();
                break;
            case R.id.btn_ok:
                saveData();
                break;
            case R.id.llTime:
                pvTime.show(tvTime);
                break;
        }
    }

    /**
     * Checks run in order and stop at the first empty field: image date, then type id, then
     * description. Only when all three are filled does the upload start.
     */
    private void saveData() {
        if ("".equals(tvTime.getText().toString())) {
            showShortToast("请选择影像时间");
            return;
        }
        if ("".equals(tvTypeId.getText().toString())) {
            showShortToast("请选择影像类型");
            return;
        }
        if ("".equals(introduction.getText().toString())) {
            showShortToast("请输入图片描述");
            return;
        }
        uploadPic();
    }

    /**
     * Runs after a successful upload; reads the same three fields saveData checked and sends
     * picJson as one JSON string.
     */
    private void afterUpPicSave() {
        String typeId = tvTypeId.getText().toString();
        String disc = introduction.getText().toString();
        String time = tvTime.getText().toString();
        // picJson is serialized again here, so its "url" value ends up as JSON inside JSON; for
        // URLs a and b the body carries [{"url":"[\"a\",\"b\"]"}].
        mUserService.savePicInfo(disc, time, typeId, patientId, new Gson().toJson(picJson), new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                // The dialog opened in uploadPic stays up through the save and is closed here on
                // both outcomes.
                closeProcessDialog();
                // Clearing the shared selection keeps these images out of the next screen that
                // uses the loader.
                NativeImageLoader.mSelectList.clear();
                showShortToast("保存成功");
                finish();
            }

            @Override
            public void onError(String error) {
                closeProcessDialog();
                // The message is shown only when handleUnLogin returns false.
                if (!LoginUnuseHandle.handleUnLogin(ReservationAddPicActivity.this, error)) {
                    showShortToast(error);
                }
            }
        });
    }
    private String getTimes(Date date) {
        // The format of the date shown in tvTime, which is sent unchanged as the image time.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        return format.format(date);
    }

    private void uploadPic() {
        // An empty selection stops the flow before any dialog opens, so there is nothing to close.
        if (NativeImageLoader.mSelectList.isEmpty()) {
            showLongToast("请选择图片");
            return;
        }
        // A dialog the user cannot dismiss blocks further taps on OK while the upload and save
        // run.
        showUnClickableProcessDialog(this);
        mUserService.uploadPatientPic(NativeImageLoader.mSelectList, new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                // Assumes the service returns a List of URL strings. The selection is kept until the
                // record is saved and picJson holds only this upload, so a failed save can be retried.
                picJson.clear();
                addPicToView((List<String>) object);
                android.os.Message msg = new android.os.Message();
                msg.what = 10001;
                handler.sendMessage(msg);
            }

            @Override
            public void onError(String error) {
                closeProcessDialog();
                if (!LoginUnuseHandle.handleUnLogin(ReservationAddPicActivity.this, error)) {
                    showShortToast(error);
                }
            }
        });
    }

    /**
     * Packs every returned URL into one JSON array string under a single "url" entry. Because
     * uploadPic clears picJson first, the list holds exactly one entry after each successful
     * upload.
     */
    private void addPicToView(List<String> picpath) {
        Map<String, Object> picEntry = new HashMap<>();
        List<String> pic = new ArrayList<>();
        for (int i = 0; i < picpath.size(); i++) {
            pic.add(picpath.get(i));
        }
        picEntry.put("url", new Gson().toJson(pic));
        picJson.add(picEntry);
    }

    private void getPicTypeInfo() {
        // The list is fetched only while it is still empty; after a failed fetch it stays empty,
        // so the next tap tries again.
        if (mPicTypeList == null || mPicTypeList.isEmpty()) {
            showUnClickableProcessDialog(this);
            mService.getPicTypeInfo(new OnResultListener() {

                @Override
                public void onSuccess(Object object) {
                    closeProcessDialog();
                    // Cached for later taps, which then skip the network call.
                    mPicTypeList = (List<Object>) object;
                    initPicType();
                }

                @Override
                public void onError(String error) {
                    closeProcessDialog();
                    showShortToast(error);
                }
            });
        } else {
            initPicType();
        }
    }
    /**
     * Shows the type picker anchored on llType. Either callback writes the name into type and the
     * id into tvTypeId, which saveData checks and afterUpPicSave sends.
     */
    private void initPicType() {
        filter.initPicType(llType, mPicTypeList);
        filter.setListener(new Filter.OnResultBackListener() {
            @Override
            public void onBack(Object object) {
                MSimpleModel m = (MSimpleModel) object;
                type.setText(m.name);
                tvTypeId.setText(String.valueOf(m.id));
            }

            // The disease and department callback does not apply here and is left empty.
            @Override
            public void onBack(MDisease disease, MDepartment department, MDepartmentSub departmentSub) {
            }

            @Override
            public void onPictypeBack(MSimpleModel picType) {
                type.setText(picType.name);
                tvTypeId.setText(String.valueOf(picType.id));
            }
        });
    }
    //选择方式：拍照 or 从手机相册中选择
    private void initFilterSelect(ListView bottomMenu) {
        // Each row maps "picChoose" to the visible label and "picChooseId" to the id view that the
        // click handler reads back.
        SimpleAdapter dataAdapter = new SimpleAdapter(getApplicationContext(), getPicSelect(),
                R.layout.list_view_item_center,
                new String[]{"picChoose", "picChooseId"},
                new int[]{R.id.item_name, R.id.item_id});
        bottomMenu.setAdapter(dataAdapter);
        bottomMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TextView name = (TextView) view.findViewById(R.id.item_name);
                TextView itemId = (TextView) view.findViewById(R.id.item_id);
                // The menu id comes from the row's id text: 0 takes a photo, 1 opens the album, 2
                // only closes the menu.
                int menuId = 0;
                if (name != null)
                    menuId = Integer.parseInt(itemId.getText().toString());
                if (menuId == 0) {
                    // From Android 6 on, the permission is checked at run time; if it is missing,
                    // only the request is made and the action does not start on this tap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isLackPermission(Manifest.permission.CAMERA)) {
                            requestPermissions(222, new String[]{Manifest.permission.CAMERA});
                        } else {
                            takePhoto();
                        }
                    } else {
                        takePhoto();
                    }

                } else if (menuId == 1) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (isLackPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            requestPermissions(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                        } else {
                            choosePicture();
                        }

                    } else {
                        choosePicture();
                    }
                } else if (menuId == 2) {
                    pWindowPicSelect.dismiss();
                }
            }
        });
    }

    //从相册选择照片
    private void choosePicture() {
        // Set on the shared loader before the album screen opens.
        NativeImageLoader.allPicNum = 4;
        // The album returns under REQ_VIEW_IMAGE, so onActivityResult refreshes the grid when it
        // finishes with RESULT_OK.
        startActivityForResult(new Intent(ReservationAddPicActivity.this, ImageGroup.class), REQ_VIEW_IMAGE);
        pWindowPicSelect.dismiss();
    }

    //拍照
    private void takePhoto() {
        // The camera is asked to write into a file created here; the menu is dismissed at the end
        // whether or not the camera started.
        File photoFile = null;
        try {
            Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //if camera can open
            if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                try {
                    photoFile = createImageFile();
                    // Stored before launching so that onActivityResult can find the file.
                    picPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (photoFile != null) {
                    Uri photoURI;
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        photoURI = Uri.fromFile(photoFile);
                    } else {
                        photoURI = FileProvider.getUriForFile(ReservationAddPicActivity.this, getPackageName(), photoFile);
                    }
                    takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                    // Sets the "isPhotoing" flag in the "gesture" preferences before leaving for
                    // the camera.
                    PreferenceUtils.getInstance("gesture").setPrefBoolean("isPhotoing", true);
                    startActivityForResult(takePictureIntent, RESULT_take_pic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pWindowPicSelect.dismiss();
    }

    /**
     * The row order matches the ids that the click handler tests.
     */
    private List<Map<String, Object>> getPicSelect() {
        List<Map<String, Object>> items = new ArrayList<Map<String, Object>>();
        Map<String, Object> items1 = new HashMap<String, Object>();
        items1.put("picChoose", "拍照");
        items1.put("picChooseId", "0");
        items.add(items1);
        Map<String, Object> items2 = new HashMap<String, Object>();
        items2.put("picChoose", "从手机相册中选择");
        items2.put("picChooseId", "1");
        items.add(items2);
        Map<String, Object> items3 = new HashMap<String, Object>();
        items3.put("picChoose", "取消");
        items3.put("picChooseId", "2");
        items.add(items3);
        return items;
    }

    /**
     * Names the file JPEG_ plus a yyyyMMdd_HHmmss time stamp; createTempFile adds a unique part
     * before .jpg, so two shots in the same second still get separate files. It also creates the
     * empty file on disk, which onActivityResult uses to spot a cancelled shot.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File f = new File(DirectoryUtil.getPicDirectory());
        // Creates the picture directory and any missing parents before the file is made inside it.
        if (!f.isDirectory()) f.mkdirs();
        File image = File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                f      /* directory */
        );
        return image;
    }

    /**
     * Uses the window token of the given view to close the keyboard.
     */
    private void dissSoft(View view) {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        /* 隐藏软键盘 */
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The preview and album screens edit the shared selection themselves, so a successful
        // return only needs the grid redrawn.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
            Log.e("zhy", requestCode + "");
            mGrideAdapter.notifyDataSetChanged();
        } else if (requestCode == RESULT_take_pic) {
            if (picPath == null) {
                showLongToast("拍照失败请选择图片上传");
            } else {
                File file = new File(picPath);
                Long fileSize = Long.valueOf(file.length());
                // File.length gives 0 for an empty or missing file, which is what a cancelled
                // camera leaves of the temp file from createImageFile. Such a file is deleted and
                // nothing is added; a non-empty file joins the selection.
                if (fileSize <= 0) {
                    if (file.exists())
                        file.delete();
                } else {
                    NativeImageLoader.mSelectList.add(picPath);
                    mGrideAdapter.notifyDataSetChanged();
                }

            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreateTitleBar() {
        // The left button closes the screen; the right button does nothing.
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

    /**
     * Empty, because the views come from ButterKnife and setup happens in onCreate.
     */
    @Override
    protected void initView() {

    }

    @Override
    protected void initEvents() {

    }



}
