/*
 * Shows one consultation order passed in through the Intent extra "data" and lets the user pay for
 * it, cancel it or open its group detail. onCreate binds the views, wires the title bar and, when
 * the extra is present, runs initData, which fills the summary and picks the status icon, label
 * and visible actions from the order's status code. onViewClicked handles button taps using the id
 * of the same stored order. Cancelling asks for confirmation, calls UserInfoApi.cancelPay behind a
 * blocking progress dialog and, on success, returns result code 10001 and closes. Paying opens
 * PayCommonActivity, and the detail button opens OrderGroupInfoActivity.
 */
package com.ixtalix.internet.activity.myinfo;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.common.PayCommonActivity;
import com.ixtalix.internet.activity.group.OrderGroupInfoActivity;
import com.ixtalix.internet.activity.myinfo.model.ConsultMdtList;
import com.ixtalix.internet.activity.myinfo.service.UserInfoApi;
import com.ixtalix.internet.common.MyDialog;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.LoginUnuseHandle;
import com.ixtalix.internet.service.OnResultListener;

public class DetailOrderActivity extends BaseActivity {

    @BindView(R.id.titlebar)
    TopBar titlebar;
    @BindView(R.id.status_img)
    ImageView statusImg;
    @BindView(R.id.status_text)
    TextView statusText;
    @BindView(R.id.tips)
    TextView tips;
    @BindView(R.id.toPay)
    Button toPay;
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
    @BindView(R.id.cancelPay)
    Button cancelPay;
    @BindView(R.id.llPay)
    LinearLayout llPay;
    @BindView(R.id.toDetail)
    Button toDetail;
    @BindView(R.id.llGroup)
    LinearLayout llGroup;
    /**
     * Each screen has its own API client; it is used only for the cancel request.
     */
    UserInfoApi userInfoApi = new UserInfoApi();
    /**
     * Set once in onCreate from the Intent; it stays null when the extra is absent, and then
     * initData is skipped.
     */
    ConsultMdtList consultMdtList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_order);
        // Binding must come before onCreateTitleBar, because titlebar and every other view field
        // stay null until ButterKnife fills them.
        ButterKnife.bind(this);
        onCreateTitleBar();

        consultMdtList = (ConsultMdtList) getIntent().getSerializableExtra("data");
        if (consultMdtList != null) {
            initData(consultMdtList);
        }
    }

    /**
     * All three action areas are hidden first, so only the branch for the current status can show
     * them again: status 0 shows toPay and cancelPay, status 5 shows llGroup, and every other
     * status leaves all three hidden. Text views use append, so each value follows whatever text
     * the layout already placed in them.
     */
    private void initData(ConsultMdtList consultMdtList) {
        toPay.setVisibility(View.GONE);
        cancelPay.setVisibility(View.GONE);
        llGroup.setVisibility(View.GONE);
        // The amount is joined to the yuan sign by string concatenation, so it appears in the
        // field's own string form.
        price.append("￥" + consultMdtList.amount);
        name.append(consultMdtList.doctorName);
        // Only type 1 gets the first label; every other value, including 0, gets the second.
        if (consultMdtList.type == 1) {
            type.append("问诊");
        } else {
            type.append("会诊");
        }
        // Statuses 0 through 5 each have their own icon and label. Any other code, such as -1 or
        // 6, falls through to the final cancelled branch. statusText is replaced with setText,
        // while status is appended to.
        if (consultMdtList.status == 0) {
            statusImg.setBackground(getResources().getDrawable(R.drawable.order_status1));
            statusText.setText("待支付");
            status.append("待支付");
            toPay.setVisibility(View.VISIBLE);
            cancelPay.setVisibility(View.VISIBLE);
        } else if (consultMdtList.status == 1) {
            statusImg.setBackground(getResources().getDrawable(R.drawable.order_status4));
            statusText.setText("审核中");
            status.append("审核中");
        } else if (consultMdtList.status == 2) {
            statusImg.setBackground(getResources().getDrawable(R.drawable.order_status2));
            statusText.setText("审核未通过");
            status.append("审核未通过");
        } else if (consultMdtList.status == 3) {
            statusImg.setBackground(getResources().getDrawable(R.drawable.order_status5));
            statusText.setText("预约成功");
            status.append("预约成功");
        } else if (consultMdtList.status == 4) {
            statusImg.setBackground(getResources().getDrawable(R.drawable.order_status5));
            statusText.setText("已完成");
            status.append("已完成");
        }else if (consultMdtList.status == 5){
            statusImg.setBackground(getResources().getDrawable(R.drawable.order_status4));
            statusText.setText("待确认");
            status.append("待确认");
            llGroup.setVisibility(View.VISIBLE);
        } else {
            statusImg.setBackground(getResources().getDrawable(R.drawable.order_status3));
            statusText.setText("已取消");
            status.append("已取消");
        }
        // The remark replaces the tips text instead of being appended.
        tips.setText(consultMdtList.remark);
        time1.append(consultMdtList.bookTime);
        time2.append(consultMdtList.createTime);
    }


    @Override
    protected void initEvents() {

    }

    @Override
    protected void initView() {

    }

    @Override
    protected void onCreateTitleBar() {
        // The left button closes the screen; the right button is given an empty handler.
        titlebar.setClickListener(new TopBar.ButtonClickListener() {
            @Override
            public void leftButtonOnClick() {
                DetailOrderActivity.this.finish();
            }

            @Override
            public void rightButtonOnClick() {

            }
        });
    }

    /**
     * One handler serves four views and dispatches on the view id; the llPay case does nothing.
     */
    @OnClick({R.id.cancelPay, R.id.llPay, R.id.toPay, R.id.toDetail})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cancelPay:
                // The dialog is final so the anonymous listener below can dismiss it.
                final MyDialog myDialog = new MyDialog(this, "确定取消订单？");
                myDialog.setClickListener(new MyDialog.ClickListener() {
                    @Override
                    public void onButtonOk() {
                        myDialog.dismiss();
                        // The progress dialog cannot be dismissed by the user, which blocks
                        // further taps while the cancel request is running.
                        showUnClickableProcessDialog(DetailOrderActivity.this, "正在取消订单..");
                        userInfoApi.cancelPay(consultMdtList.id, 1, new OnResultListener() {
                            @Override
                            public void onSuccess(Object data) {
                                // The success payload is cast to String and shown as the toast
                                // text.
                                showShortToast((String) data);
                                Intent intent = new Intent();
                                // The launching screen, if it started this one for a result,
                                // receives code 10001 to tell a cancellation apart from other
                                // exits.
                                setResult(10001, intent);
                                finish();
                                closeProcessDialog();
                            }

                            @Override
                            public void onError(String data) {
                                closeProcessDialog();
                                // When handleUnLogin returns false, the raw error text is shown as
                                // a toast instead.
                                if (!LoginUnuseHandle.handleUnLogin(DetailOrderActivity.this, data)) {
                                    showShortToast(data);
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
                break;
            case R.id.llPay:
                break;
            case R.id.toPay:
                // intent is declared in this case and, following Java switch scoping, reassigned
                // in the toDetail case below.
                Intent intent = new Intent(this, PayCommonActivity.class);
                intent.putExtra("id" , consultMdtList.id);
                startActivity(intent);
                break;
            case R.id.toDetail:
                intent = new Intent(this, OrderGroupInfoActivity.class);
                // The group screen receives the order id under the key "mid", not "id".
                intent.putExtra("mid" , consultMdtList.id);
                startActivity(intent);
                break;
        }
    }

    /**
     * The binding calls this after onViewClicked(View) on every toDetail tap; it has no body, so
     * the tap's effect comes from the other handler.
     */
    @OnClick(R.id.toDetail)
    public void onViewClicked() {
    }
}
