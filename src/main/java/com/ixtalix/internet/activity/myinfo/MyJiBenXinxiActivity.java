/*
 * Edits the patient's basic profile. onCreate builds a yyyy-MM-dd date picker and a two-entry sex
 * picker, shows the avatar from a fixed host prefix plus Consts.icon, and fetches the user info to
 * fill the fields and remember patientId. The title bar's right button runs saveData, which checks
 * the required fields and sends every field with patientId. The avatar row opens a cropping image
 * selector. Its result under request 8888 is uploaded, and the returned server path is then set as
 * the icon and displayed.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bigkoo.pickerview.TimePickerView;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MUserInfoDetail;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MyJiBenXinxiActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.xingming)
    EditText xingming;
    @BindView(R.id.xingbie)
    TextView xingbie;
    @BindView(R.id.mingzu)
    EditText mingzu;
    @BindView(R.id.chushengdi)
    EditText chushengdi;
    @BindView(R.id.nianling)
    TextView nianling;
    @BindView(R.id.shenfenzheng)
    EditText shenfenzheng;
    @BindView(R.id.juzhudi)
    EditText juzhudi;
    @BindView(R.id.shengao)
    EditText shengao;
    @BindView(R.id.xuexing)
    EditText xuexing;
    @BindView(R.id.tizhong)
    EditText tizhong;
    @BindView(R.id.touxiang)
    ImageView touxiang;

    @BindView(R.id.llxingming)
    LinearLayout llxingming;
    @BindView(R.id.llxingbie)
    LinearLayout llxingbie;
    @BindView(R.id.llmingzu)
    LinearLayout llmingzu;
    @BindView(R.id.llchushengdi)
    LinearLayout llchushengdi;
    @BindView(R.id.llnianling)
    LinearLayout llnianling;
    @BindView(R.id.llshenfenzheng)
    LinearLayout llshenfenzheng;
    @BindView(R.id.lljuzhudi)
    LinearLayout lljuzhudi;
    @BindView(R.id.llshengao)
    LinearLayout llshengao;
    @BindView(R.id.llxuexing)
    LinearLayout llxuexing;
    @BindView(R.id.lltizhong)
    LinearLayout lltizhong;
    @BindView(R.id.lltouxiang)
    LinearLayout lltouxiang;
    @BindView(R.id.fuse)
    EditText fuse;
    @BindView(R.id.llfuse)
    LinearLayout llfuse;

    /**
     * Created in onCreate before initView and initData, which both use it.
     */
    private UserInfoApi myUserService;
    /**
     * Server path returned by the most recent avatar upload.
     */
    private String icon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_ji_ben_xinxi);
        ButterKnife.bind(this);
        myUserService = new UserInfoApi();
        onCreateTitleBar();
        initView();
        initData();
    }

    /**
     * Built in initView, which runs in onCreate before any row can be tapped.
     */
    OptionsPickerView optionsPicker;
    ArrayList<String> sexList = new ArrayList<>();
    /**
     * Stays 0 until getUserInfo succeeds. saveData sends it as a string, so a save made before the
     * load sends "0".
     */
    int patientId = 0;

    @OnClick({R.id.lltouxiang, R.id.llxingming, R.id.llxingbie, R.id.llmingzu, R.id.llchushengdi, R.id.llnianling,
            R.id.llshenfenzheng, R.id.lljuzhudi, R.id.llshengao, R.id.llxuexing, R.id.lltizhong, R.id.llfuse})
    public void onViewClicked(View view) {
        // Only the birth-date, avatar and sex rows have cases here.
        switch (view.getId()) {
            case R.id.llnianling:
                // The TextView passed to show is the view onTimeSelect receives, so the formatted
                // date is written into nianling.
                pvTime.show(nianling);
                break;
            case R.id.lltouxiang:
                // Single-pick gallery with a camera option, square crop and no compression. The
                // picked image returns through onActivityResult under request code 8888.
                PictureSelector.create(this)
                        .openGallery(PictureMimeType.ofImage())
                        .minSelectNum(1)
                        .previewImage(true)
                        .selectionMode(1)
                        .isCamera(true)
                        .enableCrop(true)
                        .compress(false)
                        .glideOverride(160, 160)
                        .withAspectRatio(1, 1)
                        .rotateEnabled(true)
                        .forResult(8888);
                break;
            case R.id.llxingbie:
                optionsPicker.show();
                break;
        }
    }

    private void saveData() {
        String birth = nianling.getText().toString();
        String birthplace = chushengdi.getText().toString();
        String bloodType = xuexing.getText().toString();
        String height = shengao.getText().toString();
        String idCard = shenfenzheng.getText().toString();
        String liveplace = juzhudi.getText().toString();
        String name = xingming.getText().toString();
        String nation = mingzu.getText().toString();
        String sex = xingbie.getText().toString();
        String weight = tizhong.getText().toString();
        String skin = fuse.getText().toString();
        // Fields are checked in a fixed order, and the first empty one shows a toast and returns
        // before any request. Blood type, height, weight and skin colour are not checked and may
        // be sent empty.
        if ("".equals(name)) {
            showShortToast("请输入姓名");
            return;
        }
        if ("".equals(sex)) {
            showShortToast("请选择性别");
            return;
        }
        if ("".equals(nation)) {
            showShortToast("请输入民族");
            return;
        }
        if ("".equals(birthplace)) {
            showShortToast("请输入出生地");
            return;
        }
        if ("".equals(birth)) {
            showShortToast("请选择出生日期");
            return;
        }
        if ("".equals(idCard)) {
            showShortToast("请输入身份证");
            return;
        }
        if ("".equals(liveplace)) {
            showShortToast("请输入居住地");
            return;
        }
        // On success the server's message is toasted and the screen closes.
        myUserService.editPatientInfo(birth, birthplace, bloodType, height, idCard, liveplace, name, nation, String.valueOf(patientId), sex, weight,skin,new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                showShortToast((String) data);
                finish();
            }

            @Override
            public void onError(String error) {
                if (!LoginUnuseHandle.handleUnLogin(MyJiBenXinxiActivity.this, error)) {
                    showShortToast(error);
                }
            }
        });
    }

    @Override
    protected void initView() {
        // A date picked as 5 March 1990, for example, is shown as 1990-03-05.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar startDate = Calendar.getInstance();
        // Month 0 is January and day 0 rolls back to the last day of the previous month, so the
        // range starts on 31 December 1919.
        startDate.set(1920, 0, 0);
        // The current time ends the range and is also the picker's initial date, so no future
        // birth date can be chosen.
        Calendar endDate = Calendar.getInstance();
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                ((TextView) v).setText(format.format(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setRangDate(startDate, endDate)
                .setDate(endDate)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDecorView(null)
                .build();
        optionsPicker = new OptionsPickerView.Builder(MyJiBenXinxiActivity.this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                // options1 indexes sexList: 0 picks the first entry, 1 the second.
                xingbie.setText(sexList.get(options1));
            }
        }).build();
        sexList.add("男");
        sexList.add("女");
        // setPicker runs after both entries are added, so the picker shows both.
        optionsPicker.setPicker(sexList);
        // The avatar is loaded from a fixed host prefix plus the path held in Consts.icon.
        ImageManager.loadShapeUser("https://app.clinic.example" + Consts.icon, touxiang);
    }

    private void initData() {
        myUserService.getUserInfo(new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // Height and weight are turned into text by concatenating with an empty string
                // before being set.
                MUserInfoDetail userInfo = (MUserInfoDetail) data;
                xingming.setText(userInfo.name);
                xingbie.setText(userInfo.sex);
                mingzu.setText(userInfo.nation);
                chushengdi.setText(userInfo.birthplace);
                nianling.setText(userInfo.birth);
                shenfenzheng.setText(userInfo.idCard);
                juzhudi.setText(userInfo.liveplace);
                shengao.setText(userInfo.height + "");
                xuexing.setText(userInfo.bloodType);
                tizhong.setText(userInfo.weight + "");
                fuse.setText(userInfo.skin);
                // Remembered so saveData can send it with the edited fields.
                patientId = userInfo.patientId;
            }

            @Override
            public void onError(String error) {
                if (!LoginUnuseHandle.handleUnLogin(MyJiBenXinxiActivity.this, error)) {
                    showShortToast(error);
                }
            }
        });
    }

    /**
     * Built in initView and shown from the birth-date row.
     */
    TimePickerView pvTime;

    @Override
    protected void initEvents() {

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data Intent leaves the avatar unchanged.
        if (requestCode == 8888 && data != null) {
            List<LocalMedia> result = PictureSelector.obtainMultipleResult(data);
            List<String> imgList = new ArrayList<>();
            // Only the first result's crop path is used; the selector allows one pick and crops
            // it.
            imgList.add(result.get(0).getCutPath());
            showUnClickableProcessDialog(MyJiBenXinxiActivity.this, "头像上传中...");
            // The upload and the icon change are chained: changeIcon runs only with the first path
            // the upload returns.
            myUserService.uploadlList(imgList, new OnResultListener() {
                @Override
                public void onSuccess(Object data) {
                    List<String> dataList = (List<String>) data;
                    icon = dataList.get(0);
                    myUserService.changeIcon(icon, new OnResultListener() {
                        @Override
                        public void onSuccess(Object data) {
                            showShortToast((String) data);
                            // The selector's cache files are removed only after changeIcon
                            // succeeds.
                            PictureFileUtils.deleteCacheDirFile(MyJiBenXinxiActivity.this);
                        }

                        @Override
                        public void onError(String error) {
                            showShortToast(error);
                        }
                    });
                    // The new avatar is shown and the dialog closed right after changeIcon is
                    // sent, without waiting for its reply.
                    ImageManager.loadShapeUser("https://app.clinic.example" + dataList.get(0), touxiang);
                    closeProcessDialog();
                }

                @Override
                public void onError(String error) {
                    closeProcessDialog();
                    if (!LoginUnuseHandle.handleUnLogin(MyJiBenXinxiActivity.this, error)) {
                        showShortToast(error);
                    }
                }
            });
        }
    }
}
