/*
 * Lets the user add a follow-up to an existing consultation: free text plus groups of pictures,
 * each group tagged with a picture type and a description. Pictures for the group being edited are
 * gathered in the shared static NativeImageLoader.mSelectList, which the camera or the album
 * picker fills through onActivityResult. A grid in the single open editing panel shows that list,
 * and HealthyService uploads it when the panel's ok button is pressed. Each uploaded group becomes
 * a summary row and a JSON object in picJson, and the title bar's right button then sends the text
 * and all groups' files as consult records. The selection is cleared on panel delete, on
 * successful upload and in onDestroy, and is saved as a comma-joined string across instance-state
 * loss.
 */
package com.ixtalix.internet.activity.health;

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
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.adapter.AskDetailAdapter;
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
import com.ixtalix.internet.model.MDepartment;
import com.ixtalix.internet.model.MDepartmentSub;
import com.ixtalix.internet.model.MDisease;
import com.ixtalix.internet.model.MSimpleModel;
import com.ixtalix.internet.service.HealthyService;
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
 *
 * <p>
 * Title:AskAgain
 * </p>
 * <p>
 * Description:重新咨询
 * </p>
 */
public class AskAgain extends BaseActivity {

    private EditText mEtContent;
    private Button mBtnAdd;
    private LayoutInflater mInflater;
    /**
     * One JSON object per uploaded group, in the order the groups were added; each holds the type
     * id, the description, the server-returned urls and the local file paths.
     */
    private List<JSONObject> picJson;
    private LinearLayout mLlPicDetail;
    private View mCurrentAddingView;//当前添加的View
    /**
     * Both point into the panel most recently inflated by addingPic and are replaced whenever a
     * new panel is created; before the first panel they are null.
     */
    private TextView tvType, tvTypeId;
    /**
     * Picture types fetched from the service on first use and reused afterwards; see
     * getPicTypeInfo for when a fetch happens again.
     */
    private List<Object> mPicTypeList;
    private Filter filter;
    private HealthyService mService;
    /**
     * Used both for the image viewer and for the album picker, so one branch in onActivityResult
     * handles both results.
     */
    private static final int REQ_VIEW_IMAGE = 272;
    private static final int RESULT_take_pic = 273;
    private boolean isAdding;//当前是否正在添加图片
    /**
     * Created lazily on the first tap of the add cell and reused for every later panel, together
     * with the list wired into it.
     */
    private BasePopupWindow pWindowPicSelect;
    private SelectedAdapter mGrideAdapter;
    /**
     * Consultation that the new records are attached to, read from the "consultId" extra.
     */
    private String mConsultId;
    /**
     * Absolute path of the file handed to the camera as its output; it is kept in saved state so
     * the result can still be found if the activity is recreated while the camera is in front.
     */
    private String picPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run first, because the title bar and button listeners use mBtnAdd and
        // mService, which it fills in.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_ask_again);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mEtContent = (EditText) findViewById(R.id.content);
        mBtnAdd = (Button) findViewById(R.id.btn_add);
        mLlPicDetail = (LinearLayout) findViewById(R.id.ll_pic_detail);
        mService = new HealthyService();
        filter = new Filter(this);
        mInflater = LayoutInflater.from(getApplicationContext());
        picJson = new ArrayList<JSONObject>();
        mConsultId = getIntent().getStringExtra("consultId");
    }

    @Override
    protected void onCreateTitleBar() {
        TopBar titleBar = (TopBar) findViewById(R.id.titlebar);
        titleBar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void rightButtonOnClick() {
                addConsultRecord();//添加咨询记录
            }

            @Override
            public void leftButtonOnClick() {
                AskAgain.this.finish();
            }
        });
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
     * Only one panel can be edited at a time; a new one is inflated and fully wired here, and
     * mCurrentAddingView, mGrideAdapter, tvType and tvTypeId are all re-pointed at it.
     */
    private void addingPic() {
        if (isAdding) {
            showShortToast("请完成添加");
        } else {
            mCurrentAddingView = mInflater.inflate(R.layout.healthy_ask_view, null);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            mLlPicDetail.addView(mCurrentAddingView, layoutParams);
            isAdding = true;
            //取出图片选择器
            final NoScrollGridView grideView = (NoScrollGridView) mCurrentAddingView.findViewById(R.id.grid_view);
            // The adapter is built over the shared static list itself, so any change to that list
            // only needs notifyDataSetChanged to show in the grid.
            mGrideAdapter = new SelectedAdapter(this, NativeImageLoader.mSelectList,
                    grideView);
            grideView.setAdapter(mGrideAdapter);
            grideView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // 如果是点击了图片，则进入图片查看界面，否则选择图片
                    if (position == NativeImageLoader.mSelectList.size()) {
                        // With two selected pictures, positions 0 and 1 open the viewer, and
                        // position 2, one past the list, opens the source chooser; the keyboard is
                        // hidden before the popup appears.
                        InputMethodManager imm = (InputMethodManager)
                                getSystemService(Context.INPUT_METHOD_SERVICE);
                        // No view holds focus until the user taps a field.
                        if (getCurrentFocus() != null)
                        imm.hideSoftInputFromWindow(AskAgain.this.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                        if (pWindowPicSelect != null) {
                            // The popup already exists, with its list wired, so it is only shown
                            // again.
                            pWindowPicSelect.showAtLocation(grideView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        } else {
                            View contentView = ((LayoutInflater) getApplicationContext().getSystemService(
                                    Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.common_pic_choose_bottom, null);
                            pWindowPicSelect = new BasePopupWindow(AskAgain.this, contentView,
                                    R.style.AnimBottom, LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            pWindowPicSelect.showAtLocation(grideView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                            initFilterSelect((ListView) contentView.findViewById(R.id.bottom));
                        }
                    } else {
                        // The viewer gets the full path list and the tapped index; its result only
                        // triggers a grid refresh.
                        Intent intent = new Intent(AskAgain.this, ShowPrimaryImages.class);
                        intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
                        intent.putExtra("currentPosition", position);
                        startActivityForResult(intent, REQ_VIEW_IMAGE);
                    }
                }
            });
            //图片类型选择
            Button ok = (Button) mCurrentAddingView.findViewById(R.id.btn_ok);
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Upload starts only when at least one picture is selected and a type has been
                    // chosen; otherwise a toast names what is missing and the panel stays open.
                    String type = tvType.getText().toString();
                    if (NativeImageLoader.mSelectList.isEmpty()) {
                        showShortToast("请选择图片");
                    } else if (type.equals("")) {
                        showShortToast("请填写图片类型");
                    } else {
                        uploadPic();
                    }
                }
            });
            TextView delete = (TextView) mCurrentAddingView.findViewById(R.id.delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Discards the open panel and its unsent selection; groups that were already
                    // uploaded keep their rows and JSON objects.
                    isAdding = false;
                    mLlPicDetail.removeView(mCurrentAddingView);
                    NativeImageLoader.mSelectList.clear();
                }
            });
            // tvType is assigned after the ok listener above is set, but that listener reads it
            // only on click, by which time it is set.
            tvType = (TextView) mCurrentAddingView.findViewById(R.id.type);
            tvType.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hides the keyboard for both the main text and the panel's description before
                    // the type chooser is shown.
                    dissSoft(mEtContent);
                    EditText etIntroduction = (EditText) mCurrentAddingView.findViewById(R.id.introduction);
                    dissSoft(etIntroduction);
                    getPicTypeInfo();
                }
            });
            tvTypeId = (TextView) mCurrentAddingView.findViewById(R.id.tv_type_id);
        }
    }

    /**
     * 初始化popview的list
     */
    private void initFilterSelect(ListView listView) {
        // Each row's "picChoose" goes to item_name and "picChooseId" to the item_id view, so the
        // click handler reads the choice back from that id text.
        ListAdapter adapter = new SimpleAdapter(getApplicationContext(), getPicSelect(),
                R.layout.list_view_item_center, new String[]{"picChoose", "picChooseId"},
                new int[]{R.id.item_name, R.id.item_id});

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                TextView textPic = (TextView) view
                        .findViewById(R.id.item_name);
                TextView textPicId = (TextView) view
                        .findViewById(R.id.item_id);
                // Example: tapping the second row reads "1" from item_id, so picId is 1 and the
                // album picker opens; row 0 starts the camera and row 2 only closes the popup.
                int picId = 0;
                if (textPic != null) {
                    picId = Integer.parseInt(textPicId.getText().toString());
                }
                if (picId == 0) {
                    try {
                        //安卓调用相机拍照
                        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
                            File photoFile = null;
                            try {
                                photoFile = createImageFile();
                                picPath = photoFile.getAbsolutePath();
                            } catch (IOException ex) {
                                ex.printStackTrace();
                            }
                            if (photoFile != null) {
                                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT < 24
                                        ? Uri.fromFile(photoFile) : FileProvider.getUriForFile(AskAgain.this, getPackageName(), photoFile));
                                startActivityForResult(takePictureIntent, RESULT_take_pic);
                            }
                        }
                    } catch (Exception e) {
                    }
                    pWindowPicSelect.dismiss();
                } else if (picId == 1) {
                    //打开imageGroup图片选择界面
                    Intent intent = new Intent(AskAgain.this, ImageGroup.class);
                    // Set on the shared loader before the picker opens.
                    NativeImageLoader.allPicNum = 4;
                    startActivityForResult(intent, REQ_VIEW_IMAGE);
                    pWindowPicSelect.dismiss();
                } else if (picId == 2) {
                    pWindowPicSelect.dismiss();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On OK from the viewer or the album picker only the grid is refreshed. The camera branch
        // runs whatever the result code is: a zero-length output file, as left by a cancelled
        // capture, is deleted, and a non-empty one is appended to the selection.
        if (resultCode == RESULT_OK && requestCode == REQ_VIEW_IMAGE) {
            Log.e("picker", "" + requestCode);
            mGrideAdapter.notifyDataSetChanged();
        } else if (requestCode == RESULT_take_pic) {
            // picPath stays null when the output file could not be created before the camera was
            // started.
            if (picPath == null) {
                showLongToast("拍照失败请选择图片上传");
            } else {
                File file = new File(picPath);
                if (file.length() <= 0) {
                    if (file.exists()) {
                        file.delete();
                    }
                } else {
                    NativeImageLoader.mSelectList.add(picPath);
                    mGrideAdapter.notifyDataSetChanged();
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 上传图片到服务器
     */
    private void uploadPic() {
        // The dialog blocks input while the service uploads the current selection. On success the
        // service yields the uploaded urls, and the panel is replaced by a summary row.
        // addPicToView must run before the selection is cleared, because it copies the paths into
        // "files". Resetting isAdding then allows a new panel. On error the panel and selection
        // stay for another try.
        showUnClickableProcessDialog(this);
        mService.uploadPic(NativeImageLoader.mSelectList, new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                mLlPicDetail.removeView(mCurrentAddingView);
                addPicToView((List<String>) object);
                NativeImageLoader.mSelectList.clear();
                isAdding = false;
                closeProcessDialog();
            }

            @Override
            public void onError(String message) {
                showShortToast(message);
                closeProcessDialog();
            }
        });
    }

    //添加图片到View
    private void addPicToView(List<String> list) {
        final View innerView = mInflater.inflate(R.layout.healthy_ask_pics_view, null);

        // The type, type id and description are read from the panel just removed from the layout;
        // the view object is still held in mCurrentAddingView.
        TextView tvIntroduction = (TextView) mCurrentAddingView.findViewById(R.id.introduction);
        String title = tvType.getText().toString();
        String typeId = tvTypeId.getText().toString();
        String content = tvIntroduction.getText().toString();
        TextView tvTitle = (TextView) innerView.findViewById(R.id.title);
        tvTitle.setText(title);
        mLlPicDetail.addView(innerView);

        // Example: type id "3" and two pictures give
        // {"id":"3","description":"…","url":["u1","u2"],"files":["/p/a.jpg","/p/b.jpg"]}. A
        // JSONException is only printed, and the object is still added in whatever state it
        // reached.
        JSONObject object = new JSONObject();
        try {
            object.put("id", typeId);
            object.put("description", content);
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i));
            }
            object.put("url", array);
            object.put("files", new JSONArray(NativeImageLoader.mSelectList));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        picJson.add(object);

        Button button = (Button) innerView.findViewById(R.id.btn_delete);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row's position among mLlPicDetail's children is found by identity; that
                // index is then used to drop an entry from picJson, guarded by picJson's size.
                int index;
                boolean isInLlPicDetail = false;
                for (index = 0; index < mLlPicDetail.getChildCount(); index++) {
                    if (innerView.equals(mLlPicDetail.getChildAt(index))) {
                        isInLlPicDetail = true;
                        break;
                    }
                }
                if (isInLlPicDetail) {
                    mLlPicDetail.removeView(innerView);
                    if (index < picJson.size()) {
                        picJson.remove(index);
                    }
                }
            }
        });
    }

    /**
     * 获取Filter的存储对象的集合
     */
    private List<Map<String, Object>> getPicSelect() {
        // Three rows in fixed order, with ids "0", "1" and "2", matching the picId branches in
        // initFilterSelect.
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Map<String, Object> map = new HashMap<String, Object>();

        map.put("picChoose", "拍照");
        map.put("picChooseId", "0");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("picChoose", "从手机相册中选择");
        map.put("picChooseId", "1");
        list.add(map);

        map = new HashMap<String, Object>();
        map.put("picChoose", "取消");
        map.put("picChooseId", "2");
        list.add(map);

        return list;
    }

    /**
     * 添加
     */
    private void addConsultRecord() {
        // Content and the picture array are collected, then the follow-up goes to the consult:
        // the text as a text record (when there is text), then the groups' pictures (sent again
        // from their files) as a picture record.
        String content = mEtContent.getText().toString();
        JSONArray array = new JSONArray();
        final List<String> files = new ArrayList<String>();
        // Paths are flattened across groups in group order; groups with two and one file give a
        // three-entry list.
        for (int i = 0; i < picJson.size(); i++) {
            array.put(picJson.get(i));
            JSONArray groupFiles = picJson.get(i).optJSONArray("files");
            for (int j = 0; j < groupFiles.length(); j++) {
                files.add(groupFiles.optString(j));
            }
        }
        showUnClickableProcessDialog(this);
        final OnResultListener done = new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                closeProcessDialog();
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onError(String message) {
                closeProcessDialog();
                showShortToast(message);
            }
        };
        // When there are no files, thenPictures is done itself, so the text record's result ends
        // the screen directly. Otherwise a picture record is sent after it, and only its result
        // finishes the activity with RESULT_OK.
        OnResultListener thenPictures = files.isEmpty() ? done : new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                mService.addConsultRecord(mConsultId, null, files, null, AskDetailAdapter.TYPE_PICTURE, done);
            }

            @Override
            public void onError(String message) {
                done.onError(message);
            }
        };
        // Example: text "hi" and three files send a text record, then a picture record. Empty text
        // with files skips straight to the picture record. Empty text with no files still sends a
        // text record whose content is empty.
        if (content.isEmpty() && !files.isEmpty()) {
            thenPictures.onSuccess(null);
        } else {
            mService.addConsultRecord(mConsultId, content, null, null, null, thenPictures);
        }
    }

    /**
     * The prefix is "JPEG_" plus a yyyyMMdd_HHmmss stamp; createTempFile adds a unique part and
     * ".jpg", so two shots within one second still get distinct files. The picture directory is
     * created first if it is not one yet.
     */
    public File createImageFile() throws IOException {
        // Create an image file name
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File path = new File(DirectoryUtil.getPicDirectory());
        if (path.isDirectory() == false) {
            path.mkdirs();
        }
        return File.createTempFile(
                imageFileName,  /* prefix */
                ".jpg",         /* suffix */
                path      /* directory */
        );
    }

    /**
     * 获取图片类型信息
     */
    private void getPicTypeInfo() {
        // A fetch happens when nothing is cached, and also when the cached list is empty, so an
        // empty answer is asked for again next time.
        if (mPicTypeList == null || mPicTypeList.isEmpty()) {
            mService.getPicTypeInfo(new OnResultListener() {
                @Override
                public void onSuccess(Object object) {
                    mPicTypeList = (List<Object>) object;
                    initPicType();
                }

                @Override
                public void onError(String message) {
                    showShortToast(message);
                }
            });
        } else {
            initPicType();
        }
    }

    private void initPicType() {
        // The chooser is set up around mEtContent; a chosen type comes back through onBack(Object)
        // or onPictypeBack, and both write its name and id into the current panel. The disease and
        // department callback is left empty here.
        filter.initPicType(mEtContent, mPicTypeList);
        filter.setListener(new Filter.OnResultBackListener() {
            @Override
            public void onBack(MDisease disease, MDepartment department, MDepartmentSub sub) {

            }

            @Override
            public void onBack(Object o) {
                MSimpleModel picType = (MSimpleModel) o;
                tvType.setText(picType.name);
                tvTypeId.setText(String.valueOf(picType.id));
            }

            @Override
            public void onPictypeBack(MSimpleModel picType) {
                tvType.setText(picType.name);
                tvTypeId.setText(String.valueOf(picType.id));
            }
        });
    }

    /**
     * Flag 0 hides the keyboard regardless of how it was shown.
     */
    private void dissSoft(View v) {
        ((InputMethodManager) getSystemService(
                INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //  存储拍照返回的图片路径以及已选图片路径的集合
        outState.putString("picPath", picPath);
        // Together with isAdding, these are what onRestoreInstanceState needs to rebuild an open
        // panel and its selection.
        outState.putString("mlistPath", ListToString(NativeImageLoader.mSelectList));
        outState.putBoolean("isAdding", isAdding);
        super.onSaveInstanceState(outState);
    }

    //将图片的path类型的List转化为String类型 用逗号隔开
    private String ListToString(List<String> list) {
        // Every path is followed by a comma, so ["a.jpg","b.jpg"] becomes "a.jpg,b.jpg,".
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < list.size(); i++) {
            sb.append(list.get(i));
            sb.append(",");
        }
        return sb.toString();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // A panel that was open has to exist again before the restored paths are added, since the
        // new grid adapter is built over NativeImageLoader.mSelectList and tvType must be non-null
        // for the ok button.
        if (savedInstanceState.getBoolean("isAdding")) {
            addingPic();
        }
        String mlistPath = savedInstanceState.getString("mlistPath");
        if (!(mlistPath == null || "".equals(mlistPath))) {
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," gives back exactly
            // ["a.jpg","b.jpg"].
            String[] paths = mlistPath.split(",");
            NativeImageLoader.mSelectList.addAll(Arrays.asList(paths));
        }
        picPath = savedInstanceState.getString("picPath");
    }

    @Override
    protected void onDestroy() {
        // The list is static and outlives this activity, so it is emptied here so a later screen
        // starts with no leftover selection.
        NativeImageLoader.mSelectList.clear();
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
