/*
 * Collects a consultation form (patient and relative names, phones, age, content) and lets the
 * user attach groups of images, each group with a type picked through Filter and an optional
 * description. One group is edited at a time in an inflated view. Its images gather in the static
 * NativeImageLoader.mSelectList from the camera or the ImageGroup gallery screen, are uploaded
 * through HealthyService, and are then replaced by a summary view plus a JSONObject appended to
 * picJson. The selection list, picPath and isAdding are written to the saved-state bundle and read
 * back on restore. The selection list is cleared on group deletion, after upload and on destroy.
 * The title bar's right button runs the form checks in addConsult.
 */
package com.ixtalix.internet.activity.health;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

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
import com.ixtalix.internet.model.MDoctorSchdule;
import com.ixtalix.internet.model.MSimpleModel;
import com.ixtalix.internet.service.HealthyService;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description 在线咨询页面
 */
public class AskBegin extends BaseActivity {
    /**
     * 查看/选择图片请求码
     */
    private static final int REQ_VIEW_IMAGE = 0x110;

    /**
     * Request code for the camera intent; onActivityResult handles it whatever the resultCode and
     * judges success by the size of the captured file.
     */
    private static final int RESULT_take_pic = 0x111;
    /**
     * 标题
     */
    private EditText mEtTitle;

    /**
     * 内容
     */
    private EditText mEtContent;

    /**
     * 是否正在添加图片
     */
    private boolean isAdding;

    /**
     * One JSONObject per uploaded image group, holding the type id, description and an array of
     * returned URLs, kept in upload order.
     */
    private List<JSONObject> picJson;

    /**
     * 咨询id
     */
    private int mConsultId;

    /**
     * 添加
     */
    private Button mBtnAdd;

    /**
     * Serves both the picture-type lookup and the image upload, each reporting back through an
     * OnResultListener.
     */
    private HealthyService mService;
    /**
     * 显示图片
     */
    private LinearLayout mLlPicDetail;

    /**
     * 当前图片组
     */
    private View mCurrentAddingView;

    /**
     * 分类类型
     */
    private List<Object> mPicTypeList;

    /**
     * 组合器
     */
    private Filter filter;

    /**
     * 类型
     */
    private TextView tvType;

    /**
     * 类型id
     */
    private TextView tvTypeId;

    /**
     * 选择图片适配器
     */
    private SelectedAdapter mGrideAdapter;

    /**
     * 系统布局填充相
     */
    private LayoutInflater mInflater;
    /**
     * Bottom popup offering camera, gallery or cancel; it is built on the first tap of the add
     * cell and reused afterwards, so its list adapter is set only once.
     */
    private BasePopupWindow pWindowPicSelect;
    /**
     * Absolute path of the temp file handed to the camera; it is put in the saved-state bundle so
     * the camera result can still find the file after the activity is recreated.
     */
    private String picPath;
    /**
     * These three fields are filled by AskBegin_ViewBinding during ButterKnife.bind in onCreate,
     * so they are not private and are null before binding.
     */
    @BindView(R.id.radioButtonMale)
    RadioButton radioButtonMale;
    @BindView(R.id.radioButtonFemale)
    RadioButton radioButtonFemale;
    @BindView(R.id.edtUserAge)
    EditText edtUserAge;

    //咨询的是卫生所  私家医生
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_DOCTOR = 1;
    private int mFlag;
    //类型
    private int mType;

    private EditText edtUsername;
    private EditText edtUserphone;
    private EditText edtFamilyname;
    private EditText edtFamilyphone;
    private String doctorId;
    private String doctorName;

    //私家医生咨询
    public int mTypeDoctor;
    public String scheduleDate;//咨询时间
    public String scheduleType;//咨询类型
    public MDoctorSchdule mDoctorSchdule;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_ask_begin);
        ButterKnife.bind(this);

        // initView must run before initEvents, because initEvents attaches a listener to the add
        // button that initView looks up.
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mService = new HealthyService();
        picJson = new ArrayList<>();
        mPicTypeList = new ArrayList<>();
        filter = new Filter(this);
        mInflater = LayoutInflater.from(getApplicationContext());
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mLlPicDetail = (LinearLayout) findViewById(R.id.ll_pic_detail);
        edtUsername = (EditText)findViewById(R.id.edt_user_name);
        edtUserphone = (EditText)findViewById(R.id.edt_user_phone);
        edtFamilyname = (EditText)findViewById(R.id.edt_family_name);
        edtFamilyphone = (EditText)findViewById(R.id.edt_family_phone);
        mEtTitle = (EditText) findViewById(R.id.title);
        mEtContent = (EditText) findViewById(R.id.content);
        Intent intent = getIntent();
        // mFlag holds the launching intent's flags, not an extra value.
        mFlag = intent.getFlags();
        doctorId = intent.getStringExtra("doctorId");
        doctorName = intent.getStringExtra("doctorName");
        // Null when the launching intent has no "timeData" extra; otherwise the extra must be an
        // MDoctorSchdule for the cast to succeed.
        mDoctorSchdule = (MDoctorSchdule) intent.getSerializableExtra("timeData");
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar topbar = (TopBar) findViewById(R.id.titlebar);
        topbar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
                addConsult();
            }

            @Override
            public void leftButtonOnClick() {
                // The left button and the back key in onKeyDown both finish with RESULT_OK and an
                // empty intent, so the caller sees the same result for either.
                Intent intent = new Intent();
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Checks required fields in a fixed order (patient name, phone, age, relative name, relative
     * phone, then content) and stops at the first empty one with a toast, so one message shows per
     * tap. For example, with every field filled but age, only the age toast appears and nothing
     * after it runs. Text is compared as typed, so a field holding only spaces passes.
     */
    private void addConsult(){
        String title = mEtTitle.getText().toString();
        String content = mEtContent.getText().toString();
        String username = edtUsername.getText().toString();
        String userphone = edtUserphone.getText().toString();
        String familyname = edtFamilyname.getText().toString();
        String familyphone = edtFamilyphone.getText().toString();
        String userage = edtUserAge.getText().toString();

        if (username.equals("")) {
            showShortToast("请填写患者姓名");
            edtUsername.setFocusable(true);
            return;
        }

        if (userphone.equals("")) {
            showShortToast("请填写患者联系方式");
            edtUserphone.setFocusable(true);
            return;
        }
        if (userage.equals("")) {
            showShortToast("请输入患者年龄");
            edtUserAge.setFocusable(true);
            return;
        }
        if (familyname.equals("")) {
            showShortToast("请填写亲属姓名");
            edtFamilyname.setFocusable(true);
            return;
        }
        if (familyphone.equals("")) {
            showShortToast("请填写亲属联系方式");
            edtFamilyphone.setFocusable(true);
            return;
        }
        if (content == null || "".equals(content)) {
            showShortToast("咨询内容不能为空");
            return;
        }
        // Copies each uploaded group's JSONObject from picJson into one array, keeping upload
        // order.
        JSONArray jsonArray = new JSONArray();

        for (int i = 0; i < picJson.size(); i ++) {
            jsonArray.put(picJson.get(i));
        }
        radioButtonMale.isChecked();

        showUnClickableProcessDialog(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of the back key finishes; a held key repeats with a nonzero
        // count and falls through. Returning false leaves the event unconsumed.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            Intent intent = new Intent();
            setResult(RESULT_OK, intent);
            finish();
        }
        return false;
    }


    @Override
    protected void initEvents() {
        mBtnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addingPic();
            }
        });
    }

    /**
     * 获取图片class
     */
    private void getPicTypeInfo() {
        // The type list is fetched from the server only while it is empty; once loaded,
        // mPicTypeList is reused for every later group.
        if (mPicTypeList == null || mPicTypeList.isEmpty()) {
            showUnClickableProcessDialog(this);
            mService.getPicTypeInfo(new OnResultListener() {
                @Override
                public void onSuccess(Object result) {
                    closeProcessDialog();
                    // The result is cast without a check, so onSuccess must deliver a List here.
                    mPicTypeList = (List<Object>) result;
                    initPicType();

                }

                @Override
                public void onError(String message) {
                    closeProcessDialog();
                    showShortToast(message);
                }
            });
        } else
            initPicType();
    }

    private void initPicType() {
        // Filter shows the type choices anchored to mEtContent, and the listener is replaced on
        // each call. Its callbacks write into tvType and tvTypeId, which addingPic points at the
        // current group's views, so the chosen type lands in the group being edited.
        filter.initPicType(mEtContent, mPicTypeList);
        filter.setListener(new Filter.OnResultBackListener() {
            @Override
            public void onBack(MDisease disease, MDepartment department, MDepartmentSub sub) {

            }

            @Override
            public void onPictypeBack(MSimpleModel picType) {
                tvType.setText(picType.name);
                tvTypeId.setText(String.valueOf(picType.id));
            }

            @Override
            public void onBack(Object data) {
                MSimpleModel picType = (MSimpleModel) data;
                tvType.setText(picType.name);
                tvTypeId.setText(String.valueOf(picType.id));
            }
        });
    }

    /**
     * 添加图片
     */
    private void addingPic() {
        // The isAdding guard allows one open group at a time; the delete link and a successful
        // upload reset it, and onRestoreInstanceState reopens a group when it was set.
        if (isAdding) {
            showShortToast("请完成添加");
            return;
        }
        // Each group gets a fresh view appended to mLlPicDetail, below the summary views of groups
        // already uploaded.
        mCurrentAddingView = mInflater.inflate(R.layout.healthy_ask_view, null);
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mLlPicDetail.addView(mCurrentAddingView, params);
        isAdding = true;

        final NoScrollGridView mGridView = (NoScrollGridView) mCurrentAddingView.findViewById(R.id.grid_view);
        // The adapter is bound to the shared static selection list, so each change to that list
        // from the gallery, camera or viewer is followed by notifyDataSetChanged, as in onResume
        // and onActivityResult.
        mGrideAdapter = new SelectedAdapter(AskBegin.this, NativeImageLoader.mSelectList, mGridView);

        mGridView.setAdapter(mGrideAdapter);

        Button btnOK = (Button) mCurrentAddingView.findViewById(R.id.btn_ok);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // 点击末尾的添加项时弹出图片来源选择，否则查看已选图片
                if (position == NativeImageLoader.mSelectList.size()) {
                    // No view holds focus until the user taps a field.
                    if (getCurrentFocus() != null)
                    ((InputMethodManager) AskBegin.this.getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(AskBegin.this
                                    .getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // Once the popup exists it is just shown again, skipping initFilterSelect,
                    // since its ListView already has its adapter and click listener.
                    if (null != pWindowPicSelect) {
                        pWindowPicSelect.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        return;
                    }
                    LayoutInflater inflate = (LayoutInflater) getApplicationContext().
                            getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View v = inflate.inflate(R.layout.common_pic_choose_bottom, null);

                    pWindowPicSelect = new BasePopupWindow(AskBegin.this, v, R.style.AnimBottom,
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    pWindowPicSelect.showAtLocation(mGridView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                    ListView listView = (ListView) v.findViewById(R.id.bottom);
                    initFilterSelect(listView);

                } else {
                    // Tapping an existing image opens the viewer at that position; its result
                    // arrives under REQ_VIEW_IMAGE, and the grid is refreshed then.
                    Intent intent = new Intent(AskBegin.this, ShowPrimaryImages.class);
                    intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
                    intent.putExtra("currentPosition", position);
                    startActivityForResult(intent, REQ_VIEW_IMAGE);
                }
            }
        });

        btnOK.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Upload needs at least one selected image and a type; the type text stays empty
                // until a Filter callback fills tvType.
                String type = tvType.getText().toString();
                if (NativeImageLoader.mSelectList.isEmpty()) {
                    showShortToast("请选择图片");
                    return;
                }

                if (type.equals("")) {
                    showShortToast("请填写图片类型");
                    return;
                }

                uploadPic();

            }
        });

        TextView tvDelete = (TextView) mCurrentAddingView.findViewById(R.id.delete);

        tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deleting the open group drops its view and the shared selection but leaves
                // picJson unchanged, because nothing from this group has been uploaded yet.
                isAdding = false;
                mLlPicDetail.removeView(mCurrentAddingView);
                NativeImageLoader.mSelectList.clear();
            }
        });

        // tvType and tvTypeId are reassigned to the newest group's views; the Filter callbacks and
        // addPicToView read these fields, so they refer to the group currently being edited.
        tvType = (TextView) mCurrentAddingView.findViewById(R.id.type);
        tvType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the soft keyboard using the title and description fields' window tokens,
                // then loads or reuses the type list.
                dissSoft(mEtTitle);
                dissSoft(mEtTitle);
                dissSoft(mCurrentAddingView.findViewById(R.id.introduction));
                getPicTypeInfo();
            }
        });

        tvTypeId = (TextView) mCurrentAddingView.findViewById(R.id.tv_type_id);
    }


    /**
     * 上传图片
     */
    private void uploadPic() {
        // The blocking dialog stays up until one of the two callbacks closes it.
        showUnClickableProcessDialog(this);
        mService.uploadPic(NativeImageLoader.mSelectList, new OnResultListener() {
            @Override
            public void onSuccess(Object result) {
                closeProcessDialog();
                // On success the editing view is swapped for a summary built from the returned
                // URLs. addPicToView still reads the type and description from mCurrentAddingView,
                // which is detached from the layout but still referenced. Only after that are the
                // selection cleared and isAdding reset, so a new group can start.
                mLlPicDetail.removeView(mCurrentAddingView);
                List<String> list_path = (List<String>) result;
                addPicToView(list_path);
                NativeImageLoader.mSelectList.clear();
                isAdding = false;
            }

            @Override
            public void onError(String message) {
                closeProcessDialog();
                // When handleUnLogin returns false, the error message is shown as a toast.
                if (!LoginUnuseHandle.handleUnLogin(AskBegin.this, message))
                    showShortToast(message);
            }
        });
    }

    /**
     * 添加图片到view
     *
     * @param list_path 上传后的图片地址
     */
    private void addPicToView(List<String> list_path) {
        // The summary view shows only the type name and a delete button; the description and URLs
        // go into picJson alone.
        final View pic_view = mInflater.inflate(R.layout.healthy_ask_pics_view, null);
        TextView introduction = (TextView) mCurrentAddingView.findViewById(R.id.introduction);

        String type_name = tvType.getText().toString();
        String type_id = tvTypeId.getText().toString();
        String intro = introduction.getText().toString();

        ((TextView) pic_view.findViewById(R.id.title)).setText(type_name);

        mLlPicDetail.addView(pic_view);

        // Example: type id "3", description "left knee" and URLs u1, u2 give
        // {"id":"3","description":"left knee","url":["u1","u2"]}; the id is the string read from
        // tvTypeId. If a put throws, the partly filled object is still appended.
        JSONObject obj = new JSONObject();
        try {
            obj.put("id", type_id);
            obj.put("description", intro);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < list_path.size(); i++)
                jsonArray.put(list_path.get(i));
            obj.put("url", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        picJson.add(obj);

        Button btnDel = (Button) pic_view.findViewById(R.id.btn_delete);

        btnDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finds the summary view's position among mLlPicDetail's children and removes the
                // picJson entry at that same index; for example, the third child (i = 2) drops
                // picJson[2]. The bounds check skips the removal when i lies past the end of
                // picJson.
                for (int i = 0; i < mLlPicDetail.getChildCount(); i++) {
                    View child = mLlPicDetail.getChildAt(i);
                    if (pic_view.equals(child)) {
                        mLlPicDetail.removeView(pic_view);
                        if (i < picJson.size()) {
                            picJson.remove(i);
                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Refreshes the grid on return, since another screen such as ImageGroup may have changed
        // the shared selection list.
        if (mGrideAdapter != null)
            mGrideAdapter.notifyDataSetChanged();
        super.onResume();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The viewer and the gallery both return under REQ_VIEW_IMAGE, and only a RESULT_OK result
        // triggers a refresh.
        if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
            Log.e("AskBegin", requestCode + "");
            mGrideAdapter.notifyDataSetChanged();
        } else if (requestCode == RESULT_take_pic) {//拍照
            if (picPath == null)
                showLongToast("拍照失败请选择图片上传");
            else {
                File mPath = new File(picPath);
                if (0 >= mPath.length()) {
                    if (mPath.exists())
                        mPath.delete();
                } else {
                    NativeImageLoader.mSelectList.add(picPath);
                    mGrideAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 选择界面初始化
     *
     * @param listView 选择列表
     */
    private void initFilterSelect(final ListView listView) {
        // Each row carries its id from getPicSelect in the item_id view, and the click handler
        // parses that id back to pick the action.
        listView.setAdapter(new SimpleAdapter(getApplicationContext(), getPicSelect(), R.layout.list_view_item_center,
                new String[]{"picChoose", "picChooseId"},
                new int[]{R.id.item_name, R.id.item_id}));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int choice = 0;
                TextView textPic = (TextView) view.findViewById(R.id.item_name);
                TextView textPicId = (TextView) view.findViewById(R.id.item_id);
                if (null != textPic) {
                    // If the row has no item_name view, choice keeps its default 0 and the camera
                    // branch runs.
                    choice = Integer.parseInt(textPicId.getText().toString());
                }
                if (choice == 0) {//拍照
                    // 6.0及以上且缺少相机权限时先请求权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && isLackPermission(Manifest.permission.CAMERA)) {
                        // Request codes 222 and 111 are matched in getPermissionSuccess, which
                        // resumes the camera or gallery action once the permission is granted.
                        requestPermissions(222, new String[]{Manifest.permission.CAMERA});
                    } else {
                        takePhoto();
                    }
                } else if (choice == 1) {//相册
                    // 6.0及以上且缺少存储权限时先请求权限
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                            && isLackPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        requestPermissions(111, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
                    } else {
                        choosePicture();
                    }
                } else if (choice == 2) {//取消
                    pWindowPicSelect.dismiss();
                }
            }
        });
    }

    /**
     * 选择图片
     */
    private void choosePicture() {
        //图片最多4张
        NativeImageLoader.allPicNum = 4;
        // The gallery result returns under REQ_VIEW_IMAGE, the same code the viewer uses, so
        // onActivityResult refreshes the grid for both.
        Intent intent = new Intent(AskBegin.this, ImageGroup.class);
        startActivityForResult(intent, REQ_VIEW_IMAGE);
        pWindowPicSelect.dismiss();
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // The camera starts only when an app can handle ACTION_IMAGE_CAPTURE and the temp file was
        // created. The popup is dismissed afterwards in every case, including when an exception is
        // caught.
        try {
            Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (capture.resolveActivity(getPackageManager()) != null) {
                File photoFile = null;
                try {
                    photoFile = createImageFile();
                    // picPath is set before launch so that onActivityResult and the saved state
                    // know where the photo is written.
                    picPath = photoFile.getAbsolutePath();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
                if (photoFile != null) {

                    Uri fileUri = null;
                    if (Build.VERSION.SDK_INT < 24) {
                        fileUri = Uri.fromFile(photoFile);
                    } else {
                        fileUri = FileProvider.getUriForFile(this,
                                this.getPackageName(), photoFile);
                    }
                    capture.putExtra(MediaStore.EXTRA_OUTPUT, fileUri);
                    PreferenceUtils.getInstance("gesture").setPrefBoolean("isPhotoing", true);
                    startActivityForResult(capture, RESULT_take_pic);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        pWindowPicSelect.dismiss();
    }

    /**
     * 权限获取失败
     *
     * @param reuqestCode 请求码
     */
    @Override
    public void getPermissionFail(int reuqestCode) {
        super.getPermissionFail(reuqestCode);
        // A refused camera or storage permission closes the source popup without taking any
        // action.
        pWindowPicSelect.dismiss();
    }

    /**
     * 权限获取成功
     *
     * @param requestCode 请求码
     */
    @Override
    public void getPermissionSuccess(int requestCode) {
        super.getPermissionSuccess(requestCode);
        //进入查找图片界面
        if (requestCode == 111) {
            choosePicture();
        }
        //拍照
        else if (requestCode == 222) {
            takePhoto();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle saveInstanceState) {
        // Saves the camera path, the selection joined by ListToString, and whether a group was
        // open, so onRestoreInstanceState can rebuild all three.
        saveInstanceState.putString("picPath", picPath);
        saveInstanceState.putString("mlistPath", ListToString(NativeImageLoader.mSelectList));
        saveInstanceState.putBoolean("isAdding", isAdding);
        super.onSaveInstanceState(saveInstanceState);
    }

    /**
     * Appends a comma after every entry; for example, ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg,".
     * String.split drops the trailing empty piece on restore, and an empty list yields "", which
     * restore skips.
     */
    private String ListToString(List<String> mselect) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < mselect.size(); i++) {
            sb.append(mselect.get(i));
            sb.append(',');
        }
        return sb.toString();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        // Rebuilds the group view that was open before restoring the selection, so the grid
        // adapter exists when the camera result arrives after recreation.
        if (savedInstanceState.getBoolean("isAdding")) {
            addingPic();
        }
        // Restore state members from saved instance
        String mlistPath = savedInstanceState.getString("mlistPath");
        if (mlistPath != null && !"".equals(mlistPath)) {
            String[] split = mlistPath.split(",");
            NativeImageLoader.mSelectList.addAll(Arrays.asList(split));
        }
        picPath = savedInstanceState.getString("picPath");

    }

    /**
     * 初始化选择信息
     *
     * @return 选择项列表
     */
    private List<Map<String, Object>> getPicSelect() {
        // The ids "0", "1" and "2" match the camera, gallery and cancel branches in
        // initFilterSelect; list order is display order.
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> mapTake = new HashMap<>();
        mapTake.put("picChoose", "拍照");
        mapTake.put("picChooseId", "0");
        list.add(mapTake);
        Map<String, Object> mapSelect = new HashMap<>();
        mapSelect.put("picChoose", "从手机相册中选择");
        mapSelect.put("picChooseId", "1");
        list.add(mapSelect);
        Map<String, Object> mapCancel = new HashMap<>();
        mapCancel.put("picChoose", "取消");
        mapCancel.put("picChooseId", "2");
        list.add(mapCancel);
        return list;
    }

    /**
     * The name is "JPEG_" plus a yyyyMMdd_HHmmss timestamp and "_", and createTempFile adds a
     * unique part and ".jpg", so two photos in the same second still get distinct files. The
     * picture directory is created first when missing. The file exists but is empty until the
     * camera writes it, which onActivityResult relies on.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss")
                .format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        //如果本地图片文件目录不存在
        File file = new File(DirectoryUtil.getPicDirectory());
        if (!file.isDirectory()) {
            //创建文件目录
            file.mkdirs();
        }
        return File.createTempFile(imageFileName, ".jpg", file);
    }

    /**
     * 收起软键盘
     */
    private void dissSoft(View v) {
        // Hides the keyboard attached to v's window, with no extra flags.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 销毁
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the static selection list so it does not carry this screen's images past its
        // destruction.
        NativeImageLoader.mSelectList.clear();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }


}
