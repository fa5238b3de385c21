/*
 * Shows one doctor's details and bookable schedule slots, lets the user pick one slot, and books a
 * consultation that then opens the payment screen. onCreate reads the "id" and "price" extras and
 * wires up the list. onResume reloads the schedule through DoctorServiceApi each time the screen
 * comes back to the foreground, filling mlist and the header views and caching doctorId,
 * userStatus and remark. Tapping the pay button checks both consent boxes, then either asks the
 * user to complete their profile or asks whether this is a first or follow-up visit, and that
 * answer drives submitData. Selection state lives in each ScheduleBean's choosed flag in mlist,
 * which the adapter, both click handlers and submitData all share.
 */
package com.ixtalix.internet.activity.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.internet.ActIndex;
import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.ActWebview;
import com.ixtalix.internet.activity.appointment.adapter.ScheduleInfoAdapter;
import com.ixtalix.internet.activity.appointment.model.ScheduleInfo;
import com.ixtalix.internet.activity.appointment.service.DoctorServiceApi;
import com.ixtalix.internet.activity.common.PayCommonActivity;
import com.ixtalix.internet.activity.personal.Login;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.NoScrollListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MConsultResult;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class ConfirmDoctorActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.iv_thumb)
    ImageView ivThumb;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_level)
    TextView tvLevel;
    @BindView(R.id.tv_depart)
    TextView tvDepart;
    @BindView(R.id.tv_hospital)
    TextView tvHospital;
    @BindView(R.id.dataListView)
    NoScrollListView dataListView;
    @BindView(R.id.agreeInfo)
    CheckBox agreeInfo;
    @BindView(R.id.agreeForm)
    CheckBox agreeForm;
    @BindView(R.id.lookForm)
    TextView lookForm;
    @BindView(R.id.btnGoPay)
    Button btnGoPay;
    @BindView(R.id.no_use)
    TextView noUse;

    DoctorServiceApi doctorServiceApi = new DoctorServiceApi();
    /**
     * Schedule lookup key from the "id" extra. The default of -1, used when the extra is absent,
     * makes onResume skip loading entirely.
     */
    int id = -1;
    ScheduleInfoAdapter scheduleInfoAdapter;

    /**
     * Holds only ScheduleInfo.ScheduleBean items, and the adapter reads this same list instance,
     * so it must be changed in place (clear and addAll) and then followed by notifyDataSetChanged,
     * never replaced.
     */
    List<Object> mlist = new ArrayList<>();

    /**
     * Filled from the loaded schedule's userId and sent as the doctor id in addConsult.
     */
    int doctorId = -1;
    /**
     * Stays 0 until a load succeeds, so pressing pay before data arrives takes the
     * incomplete-profile branch.
     */
    int userStatus = 0;
    String remark = "";
    String price = "";

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_doctor);
        ButterKnife.bind(this);
        onCreateTitleBar();

        id = getIntent().getIntExtra("id", -1);
        price = getIntent().getStringExtra("price");
        // The price string goes to the adapter unchanged and is null when the extra is missing.
        scheduleInfoAdapter = new ScheduleInfoAdapter(mlist, this, price);

        dataListView.setAdapter(scheduleInfoAdapter);

        // Single-selection toggle: the tapped row flips its choosed flag and every other row is
        // cleared, so at most one slot is chosen. With rows A, B and C and B chosen, tapping C
        // leaves only C chosen, while tapping B again leaves none chosen.
        scheduleInfoAdapter.setOnItemViewClick(new ScheduleInfoAdapter.onItemViewClick() {
            @Override
            public void onItemClick(int position, int clickPosition) {
                for (int i = 0; i < mlist.size(); i++) {
                    ScheduleInfo.ScheduleBean scheduleBean = (ScheduleInfo.ScheduleBean) mlist.get(i);
                    if (i == clickPosition) {
                        scheduleBean.choosed = !scheduleBean.choosed;
                    } else {
                        scheduleBean.choosed = false;
                    }
                }
                scheduleInfoAdapter.notifyDataSetChanged();
            }
        });

        // Same toggle as the adapter callback, but for taps on the whole row. The two handlers
        // must stay in step, or the two ways of tapping would select differently.
        dataListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                for (int j = 0; j < mlist.size(); j++) {
                    ScheduleInfo.ScheduleBean scheduleBean = (ScheduleInfo.ScheduleBean) mlist.get(j);
                    if (j == i) {
                        scheduleBean.choosed = !scheduleBean.choosed;
                    } else {
                        scheduleBean.choosed = false;
                    }
                }
                scheduleInfoAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads on every resume, for example after returning from Login or the profile screen,
        // so userStatus and remark reflect the latest server data.
        if (id != -1)
            initData();
    }

    private void initData() {
        showUnClickableProcessDialog(ConfirmDoctorActivity.this);
        doctorServiceApi.getScheduleInfo(String.valueOf(id), new OnResultListener() {
            @Override
            public void onSuccess(Object o) {
                ScheduleInfo scheduleInfo = (ScheduleInfo) o;
                // The icon field is a relative path that is appended to a fixed host before
                // loading.
                ImageManager.loadShape("https://app.hospital.example" + scheduleInfo.icon, ivThumb);

                tvName.setText(scheduleInfo.realname);
                tvDepart.setText(scheduleInfo.depart + "-" + scheduleInfo.sub);
                tvLevel.setText(scheduleInfo.expertLevel);
                tvHospital.setText(scheduleInfo.hospitalName);

                // Clearing before addAll stops repeated onResume loads from stacking duplicates. A
                // reload also drops any slot the user had chosen, because the new beans replace
                // the old ones.
                mlist.clear();
                mlist.addAll(scheduleInfo.schedule);
                scheduleInfoAdapter.notifyDataSetChanged();

                // When there are no slots, the notice view appears and the pay button is made
                // unclickable; otherwise both are restored.
                if (mlist.size() < 1) {
                    noUse.setVisibility(View.VISIBLE);
                    btnGoPay.setClickable(false);
                } else {
                    noUse.setVisibility(View.GONE);
                    btnGoPay.setClickable(true);
                }

                doctorId = scheduleInfo.userId;
                userStatus = scheduleInfo.userStatus;
                remark = scheduleInfo.remark;
                closeProcessDialog();
            }

            @Override
            public void onError(String msg) {
                closeProcessDialog();
                // handleUnLogin gets the error message first, and the toast is shown only when it
                // returns false, so login-related errors are not also toasted.
                if (!LoginUnuseHandle.handleUnLogin(ConfirmDoctorActivity.this, msg))
                    showShortToast(msg);
            }
        });
    }

    /**
     * source is 1 when the user picked the first-visit dialog's OK button and 0 for cancel, as
     * wired in onViewClicked. Without a token the user is sent to Login, and nothing is submitted.
     */
    private void submitData(int source) {
        if (Consts.token != null) {
            ScheduleInfo.ScheduleBean sb = new ScheduleInfo.ScheduleBean();
            // The raw-type cast lets the List<Object> be iterated as beans. If several beans were
            // chosen the last one wins; if none was chosen, sb stays the freshly built bean.
            for (ScheduleInfo.ScheduleBean schedule : (List<ScheduleInfo.ScheduleBean>) (List) mlist) {
                if (schedule.choosed) {
                    sb = schedule;
                }
            }

            // Submission proceeds only when the selected bean's id is positive; otherwise a toast
            // asks the user to pick a time.
            if (sb != null && sb.id > 0) {
                showUnClickableProcessDialog(ConfirmDoctorActivity.this, "数据提交中..");
                doctorServiceApi.addConsult(doctorId, sb.id, sb.type, source, new OnResultListener() {
                    @Override
                    public void onSuccess(Object o) {
                        closeProcessDialog();
                        showShortToast("挂号成功");

                        // The returned consultId becomes the "id" extra for PayCommonActivity, and
                        // this activity stays on the back stack beneath it.
                        MConsultResult consultResult = (MConsultResult) o;
                        Intent intent = new Intent(ConfirmDoctorActivity.this, PayCommonActivity.class);
                        intent.putExtra("id", consultResult.consultId);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String msg) {
                        closeProcessDialog();
                        if (!LoginUnuseHandle.handleUnLogin(ConfirmDoctorActivity.this, msg))
                            showShortToast(msg);
                    }
                });
            } else {
                showShortToast("请选择挂号时间");
            }
        } else {
            startActivity(new Intent(this, Login.class));
        }
    }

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

            }
        });
    }

    @OnClick({R.id.lookForm, R.id.btnGoPay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.lookForm:
                Intent intent = new Intent(this, ActWebview.class);
                intent.putExtra("title", "知情同意书");
                intent.putExtra("url", "https://app.hospital.example/healthy/templates/html/consult_notice.html");
                startActivity(intent);
                break;
            case R.id.btnGoPay:
                // Both consent checkboxes must be ticked, checked in this order, before any dialog
                // appears. Each failure shows its own toast and stops.
                if (!agreeInfo.isChecked()) {
                    showShortToast("因就诊所需，请同意提交个人信息和病情资料");
                    return;
                }

                if (!agreeForm.isChecked()) {
                    showShortToast("请先阅读《互联网诊疗风险告知及知情同意书》");
                    return;
                }

                // userStatus 0 is treated as an incomplete profile. A non-empty server remark
                // replaces the default prompt.
                if (userStatus == 0) {
                    String msg = "资料不全，是否立即去我的个人中心里将个人信息补充完整？";
                    if (remark != null && !"".equals(remark)) {
                        msg = remark;
                    }
                    MyDialog myDialog = new MyDialog(this, msg);
                    myDialog.setClickListener(new MyDialog.ClickListener() {
                        @Override
                        public void onButtonOk() {
                            Intent intent = new Intent(ConfirmDoctorActivity.this, ActIndex.class);
                            // CLEAR_TOP together with SINGLE_TOP brings an existing ActIndex to
                            // the front and finishes the activities above it, including this one;
                            // the "flag" extra is set to 3.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            intent.putExtra("flag", 3);
                            myDialog.dismiss();
                            startActivity(intent);
                        }

                        @Override
                        public void onButtonCancel() {
                            myDialog.dismiss();
                        }
                    });
                    myDialog.show();
                } else {
                    // The OK button maps to source 1 and cancel maps to 0. submitData runs before
                    // dismiss, so its progress dialog or the Login screen opens while this dialog
                    // is still showing.
                    final MyDialog chooseIsFirstVisit = new MyDialog(this, "请选择此次是初诊还是复诊", "初诊", "复诊");
                    chooseIsFirstVisit.setClickListener(new MyDialog.ClickListener() {
                        @Override
                        public void onButtonOk() {
                            submitData(1);
                            chooseIsFirstVisit.dismiss();
                        }

                        @Override
                        public void onButtonCancel() {
                            submitData(0);
                            chooseIsFirstVisit.dismiss();
                        }
                    });
                    chooseIsFirstVisit.show();

                }
                break;
        }
    }
}
