/*
 * Shows a completed order passed in through the Intent extra "data" and links to its rating, chat
 * log, medical record and treatment plan screens. initData fills the order summary at once, then
 * fetches the order detail through UserInfoApi to fill the doctor card and learn the record id rid
 * and the plan id eid. The fetch runs behind a blocking progress dialog that closes in both
 * callbacks. onViewClicked opens the rating and log screens from the stored order alone. It opens
 * the record and plan screens only when the fetched id is positive, so before a successful fetch
 * those rows show a toast.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.AskDetail;
import com.ixtalix.internet.activity.myinfo.model.ConsultMdtDetailModel;
import com.ixtalix.internet.activity.myinfo.model.ConsultMdtList;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

public class DetailOrderEndActivity extends BaseActivity {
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
    @BindView(R.id.dianping)
    LinearLayout dianping;
    @BindView(R.id.jilu)
    LinearLayout jilu;
    @BindView(R.id.dianzibingli)
    LinearLayout dianzibingli;
    @BindView(R.id.fangan)
    LinearLayout fangan;
    @BindView(R.id.price)
    TextView price;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.type)
    TextView type;
    @BindView(R.id.status)
    TextView status;
    @BindView(R.id.time1)
    TextView time1;
    @BindView(R.id.time2)
    TextView time2;
    UserInfoApi userInfoApi = new UserInfoApi();
    ConsultMdtList consultMdtList;
    /**
     * -1 means no id is known yet, and it stays -1 if the fetch fails; onViewClicked treats any
     * value of zero or below as not issued.
     */
    int rid = -1;
    int eid = -1;
    /**
     * This is null until the detail request succeeds.
     */
    ConsultMdtDetailModel consultMdtDetailModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_order_end);
        ButterKnife.bind(this);
        onCreateTitleBar();

        consultMdtList = (ConsultMdtList) getIntent().getSerializableExtra("data");
        if (consultMdtList != null) {
            initData(consultMdtList);
        }
    }

    /**
     * The status line always gets the completed label, whatever data.status holds, unlike
     * DetailOrderActivity, which derives it from the code.
     */
    private void initData(ConsultMdtList data) {
        price.append("￥" + data.amount);
        name.append(data.doctorName);
        if (data.type == 1) {
            type.append("问诊");
        } else {
            type.append("会诊");
        }
        status.append("已完成");
        time1.append(data.bookTime);
        time2.append(data.createTime);
        // The unclickable progress dialog keeps the rows from being tapped until the response
        // arrives.
        showUnClickableProcessDialog(this);
        // The request sends both the order's id and its type.
        userInfoApi.getConsultMdtDetail(data.id, data.type, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // This data parameter shadows the method's data parameter; the payload is cast to
                // ConsultMdtDetailModel.
                consultMdtDetailModel = (ConsultMdtDetailModel) data;
                // The icon value is a path, which is joined onto a fixed base address before the
                // image is loaded into the thumbnail.
                ImageManager.loadShape("https://app.example" + consultMdtDetailModel.icon, ivThumb);
                tvName.setText(consultMdtDetailModel.doctorName);
                // Department and sub-department are joined with a hyphen; for example, "A" and "B"
                // give "A-B".
                tvDepart.setText(consultMdtDetailModel.depart + "-" + consultMdtDetailModel.sub);
                tvLevel.setText(consultMdtDetailModel.expertLevel);
                tvHospital.setText(consultMdtDetailModel.hospitalName);
                // These ids gate two of the rows: for example, rid 12 lets the record row open
                // DetailBingLiActivity, while rid 0 keeps the toast.
                rid = consultMdtDetailModel.rid;
                eid = consultMdtDetailModel.eid;
                closeProcessDialog();
            }

            @Override
            public void onError(String data) {
                closeProcessDialog();
                // As in DetailOrderActivity, the error is shown as a toast only when handleUnLogin
                // returns false.
                if (!LoginUnuseHandle.handleUnLogin(DetailOrderEndActivity.this, data)) {
                    showShortToast(data);
                }
            }
        });
    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreateTitleBar() {
        titlebar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                DetailOrderEndActivity.this.finish();
            }

            @Override
            public void rightButtonOnClick() {

            }
        });
    }

    /**
     * The dianping and jilu rows need only the stored order; dianzibingli and fangan also depend
     * on the ids returned by the detail request.
     */
    @OnClick({R.id.dianping, R.id.jilu, R.id.dianzibingli, R.id.fangan})
    public void onViewClicked(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.dianping:
                intent = new Intent(this, AddPingJiaActivity.class);
                intent.putExtra("id", consultMdtList.id);
                intent.putExtra("type", consultMdtList.type);
                startActivity(intent);
                break;
            case R.id.jilu:
                intent = new Intent(this, AskDetail.class);
                // AskDetail receives the id as a String under "consultId", while the fangan case
                // passes the int id under the same key.
                intent.putExtra("consultId", String.valueOf(consultMdtList.id));
                startActivity(intent);
                break;
            case R.id.dianzibingli:
                // At the default -1, or at 0, this shows the not-issued toast instead of opening
                // the record.
                if (rid > 0) {
                    intent = new Intent(this, DetailBingLiActivity.class);
                    intent.putExtra("id", String.valueOf(rid));
                    startActivity(intent);
                } else {
                    showShortToast("暂未开具电子病历");
                }
                break;
            case R.id.fangan:
                if (eid > 0) {
                    intent = new Intent(this, DetailFangAnActivity.class);
                    intent.putExtra("consultId", consultMdtList.id);
                    // The plan screen always receives type 1, whatever the order's own type is.
                    intent.putExtra("type", 1);
                    startActivity(intent);
                } else {
                    showShortToast("暂未开具诊疗方案");
                }
                break;
        }
    }
}
