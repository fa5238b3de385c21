/*
 * Screen for writing a medical record: five text fields and a grid of picture URLs. Launched with
 * an "id" extra, it loads that record and fills the fields and pictures; images chosen from the
 * gallery are uploaded and their returned URLs appended; tapping a thumbnail opens a preview.
 * listPicture, the adapter's data, is kept equal to the static NativeImageLoader.mSelectList:
 * initView clears the shared list, loading and uploading append to both, and a preview result
 * copies the shared list back. The right title button checks all five fields, joins the URLs with
 * commas and submits them through editFirstMedicalRecord, closing the screen on success.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.MedicalRecordDetail;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.common.comment.ShowPrimaryImagesHttp;
import com.ixtalix.internet.common.comment.adapter.SelectedHttpAdapter;
import com.ixtalix.internet.common.comment.other.NativeImageLoader;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.NoScrollGridView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class AddBingLiActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.zhushu)
    EditText zhushu;
    @BindView(R.id.bingshi)
    EditText bingshi;
    @BindView(R.id.tigejiancha)
    EditText tigejiancha;
    @BindView(R.id.wenzhenjielun)
    EditText wenzhenjielun;
    @BindView(R.id.chuliyijian)
    EditText chuliyijian;
    @BindView(R.id.tianjiatupian)
    NoScrollGridView tianjiatupian;
    ///----------显示图片url----------///
    SelectedHttpAdapter selectedAdapter;
    /**
     * Backing list of the picture grid; its order must match NativeImageLoader.mSelectList because
     * grid positions index into both.
     */
    List<String> listPicture = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_bing_li);
        ButterKnife.bind(this);
        // A missing extra makes recordId null, replacing the field's "" default, and saveData then
        // sends that null.
        recordId = getIntent().getStringExtra("id");
        onCreateTitleBar();
        // initView has to run before initData because initData's callback uses selectedAdapter.
        initView();
        if (!"".equals(recordId) && recordId != null) {
            initData();
        }
    }

    /**
     * Field initializers run at construction, so these exist before onCreate, even though they are
     * declared after it.
     */
    String recordId = "";
    UserInfoApi userInfoApi = new UserInfoApi();

    private void initData() {
        userInfoApi.getMedicalRecordDetail(recordId, new OnResultListener() {
            @Override
            public void onSuccess(Object o) {
                MedicalRecordDetail bingLi= (MedicalRecordDetail) o;
                zhushu.setText(bingLi.statement);
                bingshi.setText(bingLi.medicalHistory);
                tigejiancha.setText(bingLi.examination);
                wenzhenjielun.setText(bingLi.diagnose);
                chuliyijian.setText(bingLi.suggestion);
                // The server stores pictures as one comma-joined string, e.g. "a.jpg,b.jpg" gives
                // two URLs. An empty string yields one empty entry, which is skipped.
                String[] urls=bingLi.pictures.split(",");
                for(int i=0;i<urls.length;i++){
                    if ("".equals(urls[i])) continue;
                    listPicture.add(urls[i]);
                    // Each URL goes into both lists so the thumbnails and the preview indexes stay
                    // aligned.
                    NativeImageLoader.mSelectList.add(urls[i]);
                }
                selectedAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String errorMsg) {
                // The message is shown as a toast only when handleUnLogin returns false.
                if (!LoginUnuseHandle.handleUnLogin(AddBingLiActivity.this,errorMsg)){
                    showShortToast(errorMsg);
                }
            }
        });
    }


    @Override
    protected void initView() {
        // The static list is shared with other screens, so it is emptied to keep pictures from an
        // earlier screen out of this grid.
        NativeImageLoader.mSelectList.clear();
        selectedAdapter = new SelectedHttpAdapter(this, listPicture, tianjiatupian);
        tianjiatupian.setAdapter(selectedAdapter);
        tianjiatupian.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The code treats the cell just after the pictures as the add button: with 3
                // pictures, positions 0 to 2 preview and position 3 opens the picker.
                if (position == NativeImageLoader.mSelectList.size()) {//最后一个提示
                    // Allows 1 to 9 images with the camera, no crop or compression, and returns
                    // under request code 8888.
                    PictureSelector.create(AddBingLiActivity.this)
                            .openGallery(PictureMimeType.ofImage())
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
                    // The preview receives the whole shared list and the tapped index, and reports
                    // back under REQ_VIEW_IMAGE.
                    Intent intent = new Intent(AddBingLiActivity.this, ShowPrimaryImagesHttp.class);
                    intent.putStringArrayListExtra("selectedImgsPath", NativeImageLoader.mSelectList);
                    intent.putExtra("currentPosition", position);
                    startActivityForResult(intent, REQ_VIEW_IMAGE);
                }


            }
        });
    }

    /**
     * Request code for the preview screen, checked in onActivityResult.
     */
    private static final int REQ_VIEW_IMAGE = 0x110;
    private static final int RESULT_take_pic = 0x111;

    @Override
    protected void initEvents() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null intent, such as a cancelled pick, is ignored; resultCode is not checked.
        if (requestCode == 8888 && data != null) {
            List<LocalMedia> selectListPic = PictureSelector.obtainMultipleResult(data);
            List<String> list = new ArrayList<>();
            for (LocalMedia localMedia : selectListPic) {
                list.add(localMedia.getPath());
            }
            // The blocking dialog stays up until either upload callback closes it.
            showUnClickableProcessDialog(this, "图片上传中..");
            userInfoApi.uploadMedicalList(list, new OnResultListener() {
                @Override
                public void onSuccess(Object o) {
                    // Uploaded URLs are appended to both lists in the same order, keeping them
                    // aligned.
                    List<String> urls= (List<String>) o;
                    listPicture.addAll(urls);
                    NativeImageLoader.mSelectList.addAll(urls);
                    selectedAdapter.notifyDataSetChanged();
                    closeProcessDialog();
                }

                @Override
                public void onError(String errorMsg) {
                    closeProcessDialog();
                    if (!LoginUnuseHandle.handleUnLogin(AddBingLiActivity.this,errorMsg)){
                        showShortToast(errorMsg);
                    }

                }
            });
        }
        if (requestCode == REQ_VIEW_IMAGE) {//预览界面带过来的数据
            // The preview may have removed entries from the shared list, so listPicture is rebuilt
            // from it instead of being edited in place.
            listPicture.clear();
            listPicture.addAll(NativeImageLoader.mSelectList);
            selectedAdapter.notifyDataSetChanged();
        }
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
                saveData();
            }
        });
    }

    /**
     * Fields are checked in screen order; the first empty one shows its prompt and stops the save,
     * while whitespace-only text passes.
     */
    private void saveData() {
        String zhushuStr = zhushu.getText().toString();
        String bingshiStr = bingshi.getText().toString();
        String tigejianchaStr = tigejiancha.getText().toString();
        String wenzhenjielunStr = wenzhenjielun.getText().toString();
        String chuliyijianStr = chuliyijian.getText().toString();
        if ("".equals(zhushuStr)) {
            showShortToast("请输入主述内容");
            return;
        }
        if ("".equals(bingshiStr)) {
            showShortToast("请输入病史内容");
            return;
        }
        if ("".equals(tigejianchaStr)) {
            showShortToast("请输入体格检查内容");
            return;
        }
        if ("".equals(wenzhenjielunStr)) {
            showShortToast("请输入问（会）诊结论内容");
            return;
        }
        if ("".equals(chuliyijianStr)) {
            showShortToast("请输入处理意见内容");
            return;
        }
        String pictures="";
        // Joins the URLs with commas, e.g. ["a","b","c"] gives "a,b,c" and an empty list gives "",
        // the same format that initData splits.
        for(int i=0;i<listPicture.size();i++){
            if (i==0){
                pictures=pictures+listPicture.get(i);
            }else{
                pictures=pictures+","+listPicture.get(i);
            }
        }
        showUnClickableProcessDialog(this);
        // The arguments go in the order conclusion, examination, history, pictures, record id,
        // statement, suggestion, which differs from the screen order.
        userInfoApi.editFirstMedicalRecord(wenzhenjielunStr, tigejianchaStr, bingshiStr, pictures, recordId, zhushuStr, chuliyijianStr, new OnResultListener() {
            @Override
            public void onSuccess(Object msg) {
               // The success value is cast to String and shown before the screen closes.
               showShortToast((String)msg);
                finish();
                closeProcessDialog();
            }

            @Override
            public void onError(String errorMsg) {
                closeProcessDialog();
                if (!LoginUnuseHandle.handleUnLogin(AddBingLiActivity.this,errorMsg)){
                    showShortToast(errorMsg);
                }
            }
        });


    }
}
