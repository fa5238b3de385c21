/*
 * Pays for a group consultation order, named by the "mid" extra, through either Alipay or WeChat
 * Pay. getPayInfo fills in the amount, and two checkboxes work as a pair of exclusive choices that
 * set mPayMethod. The submit button asks GroupService for a signed order and hands it to the
 * chosen SDK. The Alipay result comes back on a worker thread and reaches the UI through the
 * static mHandler as message 5. The WeChat result arrives as a "weixinPay" broadcast that carries
 * an errCode. Both success paths end in dealPaySucess, which sets result code 1002 and closes the
 * screen.
 */
package com.ixtalix.internet.activity.group;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.common.PayResult;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.commontools.utils.PreferenceUtils;
import com.ixtalix.internet.service.GroupService;
import com.ixtalix.internet.service.OnResultListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class GroupOrderPayActivity extends BaseActivity {

    private TopBar titlebar;
    private CheckBox mCheckPayApli;
    private CheckBox mCheckPayWeixin;
    private Button btnSubmit;
    private TextView tvRealCost;
    private IWXAPI api;
    private GroupService groupService;
    /**
     * Holds the "mid" extra, or 0 when it is absent; the submit click treats 0 as invalid and
     * sends no request.
     */
    private int mid;
    private int APLI_PAY = 1;
    private int WEIXIN_PAY = 2;
    /**
     * Compared against APLI_PAY (1) and WEIXIN_PAY (2). It starts at 0, which matches neither,
     * until a checkbox listener or the submit click sets it.
     */
    private int mPayMethod;
    BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without an errCode extra reads as 0 and takes the success path.
            int errorCode = intent.getIntExtra("errCode", 0);
            if (errorCode == 0) {
                dealPaySucess();
            } else {
                showShortToast("支付失败");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Unregisters the receiver that initView registered, so it does not stay registered after
        // the activity is gone.
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_order_pay);
        initView();
        onCreateTitleBar();
        initEvents();
    }

    @Override
    protected void initView() {
        groupService = new GroupService();
        mid = getIntent().getIntExtra("mid", 0);
        tvRealCost = (TextView) findViewById(R.id.tv_real);
        btnSubmit = (Button) findViewById(R.id.btn_submit);
        mCheckPayApli = (CheckBox) findViewById(R.id.pay_aliy);
        mCheckPayWeixin = (CheckBox) findViewById(R.id.pay_weixin);
        api = WXAPIFactory.createWXAPI(this, null);
        // weixinPay later sends PayReq through this api object, so it must be created and
        // registered here, before any submit.
        api.registerApp("YOUR_WX_APP_ID");
        IntentFilter filter = new IntentFilter();
        filter.addAction("weixinPay");
        registerReceiver(receiver, filter);
        // mPayMethod is still 0 at this point, so this branch always checks WeChat. The checkbox
        // listeners are added later in initEvents, so this setChecked call does not run them.
        if (mPayMethod == APLI_PAY) {
            mCheckPayApli.setChecked(true);

        } else {
            mCheckPayWeixin.setChecked(true);
        }

    }

    @Override
    protected void onCreateTitleBar() {
        titlebar = (TopBar) findViewById(R.id.titlebar);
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

    @SuppressLint("HandlerLeak")
    @Override
    protected void initEvents() {
        getPayInfo();
        // The no-argument Handler is bound to the main thread's looper, so dealPayResult runs on
        // the UI thread even though alipay posts from a worker thread. It must exist before any
        // payment starts.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 5) {
                    dealPayResult(msg);
                }
            }
        };


        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves mPayMethod as it stands before the lines below update it from the
                // checkboxes.
                PreferenceUtils.getInstance("payMethod").setPrefInt("method", mPayMethod);
                // The method is read again from the visible checkbox state. Any state other than
                // "Alipay checked", including both boxes unchecked, selects WeChat.
                if (mCheckPayApli.isChecked()) {
                    mPayMethod = APLI_PAY;
                } else {
                    mPayMethod = WEIXIN_PAY;
                }

                if (mid != 0) {
                    submit();
                } else {
                    showShortToast("参数异常");
                }

            }
        });

        mCheckPayApli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other box runs that box's listener with isChecked false, which
                // does nothing, so the two listeners never call each other in a loop.
                if (isChecked) {
                    mCheckPayWeixin.setChecked(false);
                    mPayMethod = APLI_PAY;
                }
            }
        });

        mCheckPayWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCheckPayApli.setChecked(false);
                    mPayMethod = WEIXIN_PAY;
                }
            }
        });

    }

    private void getPayInfo() {
        groupService.getPayInfo(mid, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                // Expects a map with a "cost" key; for example, "120" is shown as "120 元". On
                // error the label keeps its layout text.
                Map<String, String> payInfo=(Map<String,String>)data;
                tvRealCost.setText(payInfo.get("cost")+" 元");
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void submit() {
        // The blocking dialog stays up until one of the payment request callbacks closes it.
        showUnClickableProcessDialog(this);
        if (mPayMethod == APLI_PAY) {
            alipay();
        } else {
            weixinPay();
        }

    }

    private void alipay() {
        groupService.payAlipGroupMoney(mid, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                closeProcessDialog();

                String orderInfo = (String) data;
                // PayTask.payV2 blocks while the Alipay flow runs, so it runs on a new thread. The
                // result map is handed back to the UI thread as message 5.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        PayTask alipay = new PayTask(GroupOrderPayActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Log.i("msp", result.toString());

                        Message msg = new Message();
                        msg.what = 5;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    }
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void onError(String message) {
                closeProcessDialog();
                showShortToast(message);
            }
        });
    }

    private void weixinPay() {
        groupService.payWeixinGroupMoney(mid, new OnResultListener() {
            @Override
            public void onSuccess(Object data) {
                closeProcessDialog();
                // The server map must supply partnerid, prepayid, noncestr, timestamp and sign.
                // The package value is the fixed "Sign=WXPay" string that the WeChat SDK expects
                // for in-app payment.
                Map<String, String> payInfo = (Map<String, String>) data;
                PayReq req = new PayReq();
                req.appId = "YOUR_WX_APP_ID";
                req.partnerId = payInfo.get("partnerid");
                req.prepayId = payInfo.get("prepayid");
                req.packageValue = "Sign=WXPay";
                req.nonceStr = payInfo.get("noncestr");
                req.timeStamp = payInfo.get("timestamp");
                req.sign = payInfo.get("sign");
                // sendReq only opens WeChat. This activity learns the outcome only through the
                // "weixinPay" broadcast handled by receiver.
                api.sendReq(req);
            }

            @Override
            public void onError(String message) {
                closeProcessDialog();
                showShortToast(message);
            }
        });
    }

    /**
     * The field is static, so each new instance replaces it in initEvents, and Alipay results go
     * to the handler of the instance that ran initEvents most recently.
     */
    private static Handler mHandler;

    private void dealPayResult(Message msg) {
        PayResult payResult = new PayResult((Map<String, String>) msg.obj);
        String resultInfo = payResult.getResult();
        String resultStatus = payResult.getResultStatus();
        // 判断resultStatus 为9000则代表支付成功
        if (TextUtils.equals(resultStatus, "9000")) {
            dealPaySucess();
        } else {
            showShortToast("支付失败");
        }
    }

    public void dealPaySucess() {
        showShortToast("支付成功");
        Intent intent=new Intent();
        // OrderGroupInfoActivity starts this screen with request code 1001; result code 1002 with
        // an empty intent signals a successful payment.
        setResult(1002,intent);
        finish();
    }
}
