/*
 * Confirms a consultation booking for a chosen doctor time slot and submits it. The intent must
 * carry a "timeData" schedule extra, because onCreate reads its date, start and end fields
 * directly. The doctor id, name and fee text also come from extras. The patient is chosen on a
 * separate screen, and its result arrives in onActivityResult. addConsult refuses to submit until
 * a patient is set. On success it returns to the index screen.
 */
package com.ixtalix.internet.activity.appointment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.internet.ActIndex;
import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MDoctorSchdule;
import com.ixtalix.internet.model.PatientInfoModel;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.NewAskService;
import com.ixtalix.internet.service.OnResultListener;

public class StartAskActivity extends BaseActivity {


    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.docName)
    TextView docName;
    @BindView(R.id.date)
    TextView date;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.money)
    TextView money;
    @BindView(R.id.userName)
    TextView userName;
    @BindView(R.id.llChooseUser)
    LinearLayout llChooseUser;
    @BindView(R.id.radioAgreeInfo)
    CheckBox radioAgreeInfo;
    @BindView(R.id.radioAgreePic)
    CheckBox radioAgreePic;
    @BindView(R.id.btnSave)
    Button btnSave;

    private NewAskService newAskService;

    /**
     * Doctor id and display name come straight from the "doctorId" and "doctorName" extras; they
     * are null if those extras are absent.
     */
    private String doctorId = "";
    private String doctorName = "";
    private String consultFee;
    /**
     * Chosen schedule slot; its id and type are sent with the booking.
     */
    public MDoctorSchdule mDoctorSchdule;
    /**
     * Patient picked on the chooser screen; null until a matching result arrives, and addConsult
     * checks for it.
     */
    private PatientInfoModel patientInfoModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_ask);
        ButterKnife.bind(this);
        onCreateTitleBar();
        newAskService = new NewAskService();
        Intent intent = getIntent();
        doctorId = intent.getStringExtra("doctorId");
        doctorName = intent.getStringExtra("doctorName");
        mDoctorSchdule = (MDoctorSchdule) intent.getSerializableExtra("timeData");
        consultFee = intent.getStringExtra("consultFee");
        //页面参数
        docName.setText(doctorName);
        date.setText(mDoctorSchdule.date);
        // Shows the slot as start and end joined by a dash.
        time.setText(mDoctorSchdule.start + "—" + mDoctorSchdule.end);
        money.setText("￥" + consultFee);
    }


    @OnClick({R.id.llChooseUser, R.id.btnSave})
    public void onViewClicked(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.llChooseUser:
                //选择就诊人
                intent = new Intent(StartAskActivity.this, ChooseAskUserActivity.class);
                // Request code 1001 is matched in onActivityResult.
                startActivityForResult(intent, 1001);
                break;
            case R.id.btnSave:
                //提交
                addConsult();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The patient is read only for request 1001 with result code 1002; any other result, such
        // as a cancel, leaves the previous choice unchanged.
        if (requestCode == 1001 && resultCode == 1002) {
            //就诊人选择
            patientInfoModel = (PatientInfoModel) data.getSerializableExtra("patientInfo");
            userName.setText(patientInfoModel.name);
        }
    }

    private void addConsult() {
        //提交
        boolean isAgreeInfo = radioAgreeInfo.isChecked();
        boolean isAGreePic = radioAgreePic.isChecked();
        // The photo consent goes to the server as 0 or 1, while the info consent is sent as the
        // text "true" or "false".
        int allowGetPic = 0;
        if (isAGreePic) {
            allowGetPic = 1;
        }

        // Without a chosen patient the request is not sent and a toast asks for one.
        if (patientInfoModel == null) {
            showShortToast("请选择就诊人");
            return;
        }

        showUnClickableProcessDialog(this);
        // All values go to the service as strings, including the slot id, the slot type and the
        // patient id.
        newAskService.addConsult(String.valueOf(isAgreeInfo), String.valueOf(allowGetPic), doctorId, String.valueOf(mDoctorSchdule.id),
                String.valueOf(mDoctorSchdule.type), String.valueOf(patientInfoModel.patientId), new OnResultListener() {
                    @Override
                    public void onSuccess(Object obj) {
                        showShortToast((String) obj);
                        Intent intent = new Intent(StartAskActivity.this, ActIndex.class);
                        // Returns to an existing index screen, clearing the screens above it, and
                        // passes flag 2 before closing this one.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        intent.putExtra("flag",2 );
                        startActivity(intent);
                        finish();
                    }

                    @Override
                    public void onError(String result) {
                        closeProcessDialog();
                        // Login-expiry results go to handleUnLogin; any other error is shown as a
                        // toast and the form stays open for another try.
                        if (!LoginUnuseHandle.handleUnLogin(StartAskActivity.this, result)) {
                            showShortToast(result);
                        }
                    }
                });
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

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvents() {

    }
}
