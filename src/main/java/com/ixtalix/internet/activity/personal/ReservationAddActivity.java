/*
 * Shows a form for adding (type 0) or editing (type 1) a patient's personal details, plus a second
 * tab in edit mode that lists the patient's images page by page. onCreate reads the launch extras
 * and, when editing, fills the form through getInitData. It also wires the paged image list's load
 * and refresh callbacks to getPicData and builds the date picker that fills the birthday field.
 * setSelected switches tabs and triggers the first image load, and onResume reloads that page
 * while the image tab is showing. saveData checks the fields in a fixed order and sends them to
 * MyUserService, and the page counter and image list are shared by the list listeners, getPicData
 * and the delete handler.
 */
package com.ixtalix.internet.activity.personal;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.TimePickerView;
import com.ixtalix.internet.R;
import com.ixtalix.internet.adapter.PatientPicAdapter;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.AutoListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.PatientInfoModel;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.MyUserService;
import com.ixtalix.internet.service.OnResultListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ReservationAddActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.edtName)
    EditText edtName;
    @BindView(R.id.radioButtonMale)
    RadioButton radioButtonMale;
    @BindView(R.id.radioButtonFemale)
    RadioButton radioButtonFemale;
    @BindView(R.id.radioGroupSex)
    RadioGroup radioGroupSex;
    @BindView(R.id.edtBirthday)
    TextView edtBirthday;
    @BindView(R.id.edtContact)
    EditText edtContact;
    @BindView(R.id.familtName)
    EditText familtName;
    @BindView(R.id.familtTel)
    EditText familtTel;
    @BindView(R.id.btnSave)
    Button btnSave;
    @BindView(R.id.btnList)
    TextView btnList;
    @BindView(R.id.btnDetail)
    TextView btnDetail;
    @BindView(R.id.llUserInfo)
    LinearLayout llUserInfo;
    @BindView(R.id.btnAddPic)
    Button btnAddPic;
    @BindView(R.id.pictureListView)
    AutoListView pictureListView;
    @BindView(R.id.llPictureInfo)
    LinearLayout llPictureInfo;
    @BindView(R.id.llChooseBar)
    LinearLayout llChooseBar;
    @BindView(R.id.edtNational)
    EditText edtNational;
    @BindView(R.id.edtMarriage)
    EditText edtMarriage;
    @BindView(R.id.edtProfessional)
    EditText edtProfessional;
    @BindView(R.id.edtNativePlace)
    EditText edtNativePlace;

    /**
     * Issues every server call on this screen; each call reports back through an OnResultListener,
     * whose callbacks update the views.
     */
    private MyUserService myUserService;
    /**
     * Empty until read from the "id" extra in edit mode; getInitData replaces it with the server's
     * patientId, which saveData, getPicData and the add-picture screen then use.
     */
    private String patientId = "";
    /**
     * 0 means add and 1 means edit; saveData also sends it to the server as "0" or "1", and it
     * decides whether a successful save closes the screen.
     */
    private int type = 0;
    /**
     * One-based page of the image list: onLoad increments it, while refresh, switching to the
     * image tab and onResume reset it to 1.
     */
    private int page = 1;
    private PatientPicAdapter patientPicAdapter;
    /**
     * The adapter holds this same list, so changes made here in place appear after
     * notifyDataSetChanged.
     */
    private List<Object> list = new ArrayList<>();
    /**
     * Built in initView; the birthday click calls show on it, so it must exist before that click
     * can arrive.
     */
    TimePickerView pvTime;

    /**
     * Which tab is showing, 1 for personal info or 2 for images; onResume reads it to decide
     * whether to reload images.
     */
    private int selected = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation_add);
        ButterKnife.bind(this);
        myUserService = new MyUserService();
        Intent intent = getIntent();
        // A missing extra gives 0, so the screen opens in add mode.
        type = intent.getIntExtra("type", 0);
        if (type == 1) {
            //type=0 添加 type=1 编辑
            patientId = intent.getStringExtra("id");
            // Existing details are fetched only when the extra is not the empty string.
            if (!"".equals(patientId)) {
                getInitData();
            }
            llChooseBar.setVisibility(View.VISIBLE);
        } else {
            //添加就不需要选择列表了
            llChooseBar.setVisibility(View.GONE);
        }

        // The adapter gets the shared list, so getPicData and the delete handler update what it
        // shows.
        patientPicAdapter = new PatientPicAdapter(list, this);
        pictureListView.setAdapter(patientPicAdapter);
        pictureListView.setOnLoadListener(new AutoListView.OnLoadListener() {
            @Override
            public void onLoad() {
                // Asks for the next page; getPicData copies the page number before the request, so
                // this increment decides what gets appended.
                page++;
                getPicData();
            }
        });
        pictureListView.setOnRefreshListener(new AutoListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                getPicData();
            }
        });

        patientPicAdapter.setOnItemViewClick(new PatientPicAdapter.onItemViewClick() {
            @Override
            public void onClick(String id, int position) {

            }

            @Override
            public void onLongClick(final String id, final int position) {
                // A long press only opens a confirmation dialog; the delete request is sent only
                // from its OK button.
                final MyDialog myDialog = new MyDialog(ReservationAddActivity.this, "确定要删除该影像资料吗？");
                myDialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        myDialog.dismiss();
                        myUserService.deletePatientPic(id, new OnResultListener() {
                            @Override
                            public void onSuccess(Object object) {
                                showShortToast("删除成功");
                                // 只移除被删除的条目，被删除的条目position作为参数传回来了
                                list.remove(position);
                                patientPicAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onError(String message) {
                                if (!LoginUnuseHandle.handleUnLogin(ReservationAddActivity.this, message)) {
                                    showShortToast(message);
                                }
                            }
                        });
                    }

                    @Override
                    public void onButtonCancel() {
                        myDialog.dismiss();
                    }
                });
                myDialog.show();
            }
        });

        // Starts on the personal info tab, which does not load images; initView then builds the
        // picker and onCreateTitleBar wires the back button.
        setSelected(1);
        initView();
        onCreateTitleBar();
    }

    /**
     * The five bound clickable views all route here, and the view's id picks the action.
     */
    @OnClick({R.id.edtBirthday, R.id.btnSave, R.id.btnList, R.id.btnDetail, R.id.btnAddPic})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.edtBirthday:
                //弹出生日选择器
                pvTime.show(edtBirthday);
                // Hides the keyboard left open by a text field, since the picker covers the screen
                // instead.
                hideSoftKeyboard(this);
                break;
            case R.id.btnSave:
                saveData();
                break;
            case R.id.btnList:
                //选择个人信息tab
                setSelected(1);
                break;
            case R.id.btnDetail:
                //选择影像资料tab
                setSelected(2);
                break;
            case R.id.btnAddPic:
                //添加影像资料
                Intent intent = new Intent(this, ReservationAddPicActivity.class);
                intent.putExtra("id", patientId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    // 对投标记变色和一些展示的处理
    public void setSelected(int tab) {
        if (tab == 1) {
            btnList.setSelected(true);
            btnList.setTextColor(Color.parseColor("#ffffff"));
            btnDetail.setSelected(false);
            btnDetail.setTextColor(getResources().getColor(R.color.newBlue));

            llPictureInfo.setVisibility(View.GONE);
            llUserInfo.setVisibility(View.VISIBLE);
            selected = 1;
        } else {
            btnList.setSelected(false);
            btnList.setTextColor(getResources().getColor(R.color.newBlue));
            btnDetail.setSelected(true);
            btnDetail.setTextColor(Color.parseColor("#ffffff"));

            llUserInfo.setVisibility(View.GONE);
            llPictureInfo.setVisibility(View.VISIBLE);
            selected = 2;

            page = 1;
            getPicData();
        }
    }

    // 重置页面数据
    @Override
    protected void onResume() {
        super.onResume();
        // Picks up images added on the picture screen when the user comes back. Page is reset so
        // the list is reloaded from the first page, where the newest image shows.
        if (selected == 2) {
            page = 1;
            getPicData();
        }
    }

    // 保存个人数据
    private void saveData() {
        String name = edtName.getText().toString();
        if ("".equals(name)) {
            showShortToast("请填写姓名");
            // Makes the empty field focusable again so the user can type into it.
            edtName.setFocusable(true);
            edtName.setFocusableInTouchMode(true);
            return;
        }

        // Sends "男" when radioButtonMale is checked and "女" otherwise, so an unchecked group sends
        // "女".
        String sex = radioButtonMale.isChecked() ? "男" : "女";
        String birthday = edtBirthday.getText().toString();
        if ("".equals(birthday)) {
            showShortToast("请选择出生日期");
            // Birthday is a TextView filled only by the picker, so no focus change is made here.
            return;
        }
        String contact = edtContact.getText().toString();
        if ("".equals(contact)) {
            showShortToast("请输入联系方式");
            edtContact.setFocusable(true);
            edtContact.setFocusableInTouchMode(true);
            return;
        }

        String familyName = familtName.getText().toString();
        if ("".equals(familyName)) {
            showShortToast("请输入亲属姓名");
            familtName.setFocusable(true);
            familtName.setFocusableInTouchMode(true);
            return;
        }

        String familyTel = familtTel.getText().toString();
        if ("".equals(familyTel)) {
            showShortToast("请输入亲属联系方式");
            familtTel.setFocusable(true);
            familtTel.setFocusableInTouchMode(true);
            return;
        }

        String national = edtNational.getText().toString();
        if ("".equals(national)) {
            showShortToast("请填写民族");
            edtNational.setFocusable(true);
            edtNational.setFocusableInTouchMode(true);
            return;
        }

        String marriage = edtMarriage.getText().toString();
        if ("".equals(marriage)) {
            showShortToast("请填写婚姻状态");
            edtMarriage.setFocusable(true);
            edtMarriage.setFocusableInTouchMode(true);
            return;
        }

        String profession = edtProfessional.getText().toString();
        if ("".equals(profession)) {
            showShortToast("请填写职业");
            edtProfessional.setFocusable(true);
            edtProfessional.setFocusableInTouchMode(true);
            return;
        }

        String nativePlace = edtNativePlace.getText().toString();
        if ("".equals(nativePlace)) {
            showShortToast("请填写出生地");
            edtNativePlace.setFocusable(true);
            edtNativePlace.setFocusableInTouchMode(true);
            return;
        }

        // The arguments go in the order the service method takes them; type is turned into "0" or
        // "1", and in add mode patientId is still its initial value.
        myUserService.savePatientInfoList(birthday,
                name,
                patientId,
                familyName,
                familyTel,
                sex,
                contact,
                type+"",
                nativePlace,
                profession,marriage,national,
                new OnResultListener() {
                    @Override
                    public void onSuccess(Object object) {
                        // After adding, the screen closes; after editing it stays open so the
                        // image tab remains available.
                        if (type == 0) {
                            showShortToast("添加成功");
                            finish();
                        } else {
                            showShortToast("修改成功");
                        }

                    }

                    @Override
                    public void onError(String message) {
                        if (!LoginUnuseHandle.handleUnLogin(ReservationAddActivity.this, message)) {
                            showShortToast(message);
                        }
                    }
                });
    }

    //   同步 就诊人列表为预约人信息赋值
    private void getInitData() {
        // A modal progress dialog blocks input until either callback closes it.
        showUnClickableProcessDialog(this);
        myUserService.getPatientInfo(patientId,new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                closeProcessDialog();
                PatientInfoModel model = (PatientInfoModel) object;
                edtName.setText(model.name);
                // Any value other than "男" checks the female button.
                if (model.sex.equals("男")){
                    radioButtonMale.setChecked(true);
                }else {
                    radioButtonFemale.setChecked(true);
                }

                edtBirthday.setText(model.birth);
                edtContact.setText(model.tel);
                familtName.setText(model.relativeName);
                familtTel.setText(model.relativeTel);

                //保存患者标识
                patientId = String.valueOf(model.patientId);

                edtNativePlace.setText(model.birthplace);
                edtMarriage.setText(model.marriage);
                edtNational.setText(model.nation);
                edtProfessional.setText(model.career);
            }

            @Override
            public void onError(String message) {
                closeProcessDialog();
                if (!LoginUnuseHandle.handleUnLogin(ReservationAddActivity.this, message)) {
                    showShortToast(message);
                }
            }
        });
    }

    //获取影像资料数据
    private void getPicData() {
        // Copies the page before the request, because onLoad or a refresh can change page before
        // the reply arrives. For example, if a refresh sets page to 1 while a page 3 request is
        // pending, the page 3 reply appends without clearing, and only the page 1 reply clears the
        // list.
        final int requestPage = page;
        myUserService.getPatientPicInfo(String.valueOf(patientId), String.valueOf(page), new OnResultListener() {
            @Override
            public void onSuccess(Object object) {
                // Both loading indicators are ended on every reply, because the list does not
                // track whether a load or a refresh started the request.
                pictureListView.onLoadComplete();
                pictureListView.onRefreshComplete();
                if (requestPage == 1) {
                    list.clear();
                }
                // Assumes the service hands back a List for this call.
                List<Object> listData = (List<Object>) object;
                list.addAll(listData);
                // Tells the list how many rows this page returned; on error, 0 is reported so
                // loading stops.
                pictureListView.setResultSize(listData.size());
                patientPicAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String message) {
                pictureListView.onLoadComplete();
                pictureListView.onRefreshComplete();
                pictureListView.setResultSize(0);
                if (!LoginUnuseHandle.handleUnLogin(ReservationAddActivity.this, message)) {
                    showShortToast(message);
                }
            }
        });
    }

    @Override
    protected void onCreateTitleBar() {
        // The left button closes the screen; the right button has no action.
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
        // The picker passes back the view given to show, here edtBirthday, and the date is written
        // there as yyyy-MM-dd.
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                TextView textView = (TextView) v;
                textView.setText(getTimes(date));
            }
        }).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年", "月", "日", "时", "", "")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDecorView(null).build();

    }

    /**
     * Does nothing when no view has focus; otherwise it hides the keyboard for that view's window
     * with HIDE_NOT_ALWAYS.
     */
    public void hideSoftKeyboard(Activity activity) {
        View currentFocusView = activity.getCurrentFocus();
        if (currentFocusView != null) {
            ((InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                    currentFocusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    private String getTimes(Date date) {
        // A new formatter is made on each call, with the default locale and time zone.
        return new SimpleDateFormat("yyyy-MM-dd").format(date);
    }

    @Override
    protected void initEvents() {

    }
}
