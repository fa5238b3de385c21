/*
 * Shows one group consultation order, named by the "mid" extra: its time, cost, description,
 * remark, doctor list and the actions its status allows. getdata fetches the order, refills the
 * doctor list and picks which panels are shown. It runs from initView and again on every onResume,
 * so the screen reloads after returning from payment or any other screen. Bound buttons go through
 * onViewClicked to agree or decline, cancel, pay, or open the record, plan and review screens. rid
 * and eid are set only when a loaded order has status 4, and they gate the record and plan
 * buttons.
 */
package com.ixtalix.internet.activity.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.NewDoctorDetailActivity;
import com.ixtalix.internet.activity.myinfo.AddPingJiaActivity;
import com.ixtalix.internet.activity.myinfo.DetailBingLiActivity;
import com.ixtalix.internet.activity.myinfo.DetailFangAnActivity;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.adapter.GroupDoctorAdapter;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.NoScrollListView;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.model.MConsutlGroup;
import com.ixtalix.internet.model.MmDoctor;
import com.ixtalix.internet.service.GroupService;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

import java.util.ArrayList;
import java.util.List;

public class OrderGroupInfoActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.ll_top)
    LinearLayout llTop;
    @BindView(R.id.status_text)
    TextView statusText;
    @BindView(R.id.status_img)
    ImageView statusImg;
    @BindView(R.id.ll_status)
    LinearLayout llStatus;
    @BindView(R.id.tv_online_doctor)
    TextView tvOnlineDoctor;
    @BindView(R.id.tv_starttime)
    TextView tvStarttime;
    @BindView(R.id.tv_cost)
    TextView tvCost;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.list_view)
    NoScrollListView listView;
    @BindView(R.id.btn_cancel)
    Button btnCancel;
    @BindView(R.id.btn_ok)
    Button btnOk;
    @BindView(R.id.ll_middle)
    LinearLayout llMiddle;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.btn_cancel_order)
    Button btnCancelOrder;
    @BindView(R.id.ll_bottom_agreed)
    LinearLayout llBottomAgreed;
    @BindView(R.id.btn_user_pay)
    Button btnUserPay;
    @BindView(R.id.ll_bottom_dealing)
    LinearLayout llBottomDealing;
    @BindView(R.id.dianzibingli)
    LinearLayout dianzibingli;
    @BindView(R.id.fangan)
    LinearLayout fangan;
    @BindView(R.id.dianping)
    LinearLayout dianping;
    @BindView(R.id.ll_end_btn)
    LinearLayout llEndBtn;

    /**
     * Both stay -1 until an order with status 4 loads; onViewClicked opens the record or plan
     * screen only when the value is above 0.
     */
    private int rid = -1;
    private int eid = -1;
    private int mid;
    /**
     * The adapter holds this same list, so getdata clears and refills it in place instead of
     * replacing it. Item clicks cast its entries to MmDoctor.
     */
    private List<Object> mlist;
    private GroupDoctorAdapter groupDoctorAdapter;
    private GroupService groupService;
    private UserInfoApi userInfoApi = new UserInfoApi();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_setting_info);
        // Binding must come before initView, which uses the bound listView.
        ButterKnife.bind(this);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        mid = getIntent().getIntExtra("mid", 0);
        mlist = new ArrayList<>();
        groupDoctorAdapter = new GroupDoctorAdapter(this, mlist);
        listView.setAdapter(groupDoctorAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(OrderGroupInfoActivity.this, NewDoctorDetailActivity.class);
                // position indexes mlist directly, which works because the adapter was built over
                // this same list.
                intent.putExtra("idStr", ((MmDoctor) mlist.get(position)).id);
                startActivity(intent);
            }
        });
        groupService = new GroupService();

        // onResume also calls getdata, so the first display of the screen sends the request twice.
        getdata();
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

    public void getdata() {
        showUnClickableProcessDialog(this);
        // Both action panels are hidden during the request, so no panel from the previous status
        // shows while it runs.
        llBottomDealing.setVisibility(View.GONE);
        llBottomAgreed.setVisibility(View.GONE);
        groupService.getGroupInfo(mid, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                MConsutlGroup mConsutlGroup=(MConsutlGroup)data;
                tvStarttime.setText(mConsutlGroup.startTime);
                tvCost.setText("￥"+mConsutlGroup.cost);
                tvContent.setText(mConsutlGroup.content);
                // The count comes from doctorList.size(), so the server must return a non-null
                // list.
                tvOnlineDoctor.setText("会诊医生（" + mConsutlGroup.doctorList.size() + "）人");
                mlist.clear();
                mlist.addAll(mConsutlGroup.doctorList);
                // The remark row shows only for a non-null, non-empty remark.
                if (mConsutlGroup.remark != null && !"".equals(mConsutlGroup.remark)) {
                    tips.setText(mConsutlGroup.remark);
                    tips.setVisibility(View.VISIBLE);
                } else {
                    tips.setVisibility(View.GONE);
                }
                groupDoctorAdapter.notifyDataSetChanged();

                // Every panel is reset to one baseline before the status branch, so each status
                // shows only its own panels.
                llBottomDealing.setVisibility(View.GONE);
                llBottomAgreed.setVisibility(View.GONE);
                llStatus.setVisibility(View.VISIBLE);
                llEndBtn.setVisibility(View.GONE);


                // Status 0 means awaiting payment and shows llBottomAgreed. Status 3 means booked.
                // Status 4 means finished: it shows the end buttons instead of the status row and
                // stores rid and eid. Status 5 means awaiting confirmation and shows
                // llBottomDealing. Any other value, for example -1, is shown as cancelled.
                if (mConsutlGroup.status == 0) {
                    llBottomAgreed.setVisibility(View.VISIBLE);
                    statusImg.setBackground(getResources().getDrawable(R.drawable.order_status1));
                    statusText.setText("待支付");
                } else if (mConsutlGroup.status == 3) {
                    statusImg.setBackground(getResources().getDrawable(R.drawable.order_status5));
                    statusText.setText("预约成功");
                } else if (mConsutlGroup.status == 4) {
                    statusImg.setBackground(getResources().getDrawable(R.drawable.order_status5));
                    statusText.setText("已完成");
                    llEndBtn.setVisibility(View.VISIBLE);
                    llStatus.setVisibility(View.GONE);
                    rid = mConsutlGroup.rid;
                    eid = mConsutlGroup.eid;
                } else if (mConsutlGroup.status == 5) {
                    llBottomDealing.setVisibility(View.VISIBLE);
                    statusImg.setBackground(getResources().getDrawable(R.drawable.order_status4));
                    statusText.setText("待确认");
                } else {
                    statusImg.setBackground(getResources().getDrawable(R.drawable.order_status3));
                    statusText.setText("已取消");
                }
                closeProcessDialog();
            }

            @Override
            public void onError(String message) {
                closeProcessDialog();
                // A toast appears only when handleUnLogin returns false for the message.
                if (!LoginUnuseHandle.handleUnLogin(OrderGroupInfoActivity.this, message)) {

                    showShortToast(message);
                }
            }
        });

    }

    /**
     * isAgree is sent as given: -1 from btn_cancel and 1 from btn_ok. On success the order is
     * reloaded so the panels follow the new status. No progress dialog is shown and nothing is
     * retried.
     */
    public void setAgree(int isAgree) {
        groupService.setGroupStatus(mid, isAgree, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                getdata();
            }

            @Override
            public void onError(String message) {
                showLongToast(message);
            }
        });
    }

    @Override
    protected void initEvents() {
    }

    @OnClick({R.id.btn_cancel, R.id.btn_ok, R.id.btn_cancel_order, R.id.btn_user_pay, R.id.dianzibingli, R.id.fangan, R.id.dianping})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                setAgree(-1);
                break;
            case R.id.btn_ok:
                setAgree(1);
                break;
            case R.id.btn_cancel_order:
                cancelOrder();
                break;
            case R.id.btn_user_pay:
                Intent intent = new Intent(this, GroupOrderPayActivity.class);
                intent.putExtra("mid", mid);
                // Request code 1001 pairs with the 1002 result set by the payment screen.
                // onActivityResult does nothing beyond super, so the refresh comes from onResume.
                startActivityForResult(intent, 1001);
                break;
            case R.id.dianzibingli:
                // rid is above 0 only after an order with status 4 has loaded.
                if (rid > 0) {
                    Intent intent1 = new Intent(this, DetailBingLiActivity.class);
                    intent1.putExtra("id", String.valueOf(rid));
                    startActivity(intent1);
                } else {
                    showShortToast("暂未开具电子病历");
                }
                break;
            case R.id.fangan:
                if (eid > 0) {
                    Intent intent2 = new Intent(this, DetailFangAnActivity.class);
                    // The plan screen receives the order id and type 2 rather than eid; eid only
                    // decides whether the screen opens.
                    intent2.putExtra("consultId", mid);
                    intent2.putExtra("type", 2);
                    startActivity(intent2);
                } else {
                    showShortToast("暂未开具诊疗方案");
                }
                break;
            case R.id.dianping:
                // Unlike the record and plan screens, this review screen is not gated by rid or
                // eid.
                Intent intent3 = new Intent(this, AddPingJiaActivity.class);
                intent3.putExtra("id", mid);
                intent3.putExtra("type", 2);
                startActivity(intent3);
                break;
        }
    }


    private void cancelOrder() {

        // Cancel only closes the dialog. OK starts the cancellation request with the same type
        // code 2 used in the plan and review extras.
        final MyDialog myDialog = new MyDialog(this, "确定取消订单？");
        myDialog.setClickListener(new MyDialog.ClickListener() {
            @Override
            public void onButtonOk() {

                myDialog.dismiss();
                showUnClickableProcessDialog(OrderGroupInfoActivity.this, "正在取消订单..");
                userInfoApi.cancelPay(mid, 2, new OnResultListener() {
                    @Override
                    public void onSuccess(Object data) {
                        // On success the server reply is shown as a toast, result code 10001 goes
                        // back to the caller and the screen closes.
                        showShortToast((String) data);
                        Intent intent2 = new Intent();
                        setResult(10001, intent2);
                        finish();
                        closeProcessDialog();
                    }

                    @Override
                    public void onError(String message) {
                        closeProcessDialog();
                        if (!LoginUnuseHandle.handleUnLogin(OrderGroupInfoActivity.this, message)) {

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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, which also covers returning from the payment, record, plan and
        // review screens.
        getdata();
    }
}
