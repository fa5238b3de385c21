/*
 * Pays for the item whose id arrives in the "id" intent extra, first showing its cost fetched from
 * CommonUtilService and then letting the user pick Alipay or WeChat with two checkboxes that act
 * as one choice. Submitting fetches order data for that id from the server and hands it to the
 * chosen SDK. The Alipay result comes back from a worker thread through the static mHandler to
 * dealPayResult. The WeChat result arrives as a "weixinPay" broadcast carrying an errCode. Both
 * success paths end in dealPaySucess, which returns to ActIndex with flag 2.
 */
package com.ixtalix.internet.activity.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.ixtalix.internet.ActIndex;
import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.BaseActivity;
import com.ixtalix.internet.commontools.ui.TopBar;
import com.ixtalix.internet.service.CommonUtilService;
import com.ixtalix.internet.service.OnResultListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class PayCommonActivity extends BaseActivity {

	private TopBar titlebar;
	/**
	 * Item id from the "id" extra, defaulting to 0; the submit button refuses to pay while it is
	 * 0.
	 */
	private int mid;
	private TextView tvRealCost;//实际费用
	private Button btnSubmit;
	private CommonUtilService groupService;
	private CheckBox mCheckPayApli;
	private CheckBox mCheckPayWeixin;
	// 1支付宝支付，2微信支付
	private int mPayMethod;
	private IWXAPI api;

	/**
	 * Static and reassigned on every initEvents call; the Alipay thread posts its result here with
	 * what = 5.
	 */
	private static Handler mHandler;


	/**
	 * Values match the comment on mPayMethod: 1 picks Alipay, 2 picks WeChat.
	 */
	private int APLI_PAY=1;
	private int WEIXIN_PAY=2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pay_common);

		// Order matters: initView sets mid and the views, and initEvents then uses both
		// (getPayInfo sends mid, and the listeners bind to the checkboxes).
		initView();
		onCreateTitleBar();
		initEvents();
	}

	@Override
	protected void initView() {
		groupService = new CommonUtilService();
		mid = this.getIntent().getIntExtra("id", 0);
		tvRealCost = (TextView) findViewById(R.id.tv_real);
		btnSubmit = (Button) findViewById(R.id.btn_submit);
		mCheckPayApli = (CheckBox) findViewById(R.id.pay_aliy);
		mCheckPayWeixin = (CheckBox) findViewById(R.id.pay_weixin);
		// The same api instance is later used by weixinPay to send the PayReq.
		api=WXAPIFactory.createWXAPI(this, null);
		api.registerApp("YOUR_WECHAT_APP_ID");
		
		

		// Registered here and unregistered in onDestroy, so the WeChat result is only handled
		// while this activity exists.
		IntentFilter filter = new IntentFilter();
		filter.addAction("weixinPay");
		registerReceiver(receiver, filter);
	}
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing errCode extra defaults to 0 and so counts as success; any non-zero code
			// shows the failure toast.
			int errCode=intent.getIntExtra("errCode", 0);
			if(errCode==0){
			   dealPaySucess();
			}else{
			   showShortToast("支付失败");	
			}
		}
		
	};

	@Override
	protected void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}


	@Override
	protected void onCreateTitleBar() {
		titlebar = (TopBar) findViewById(R.id.titlebar);
		titlebar.setClickListener(new TopBar.ButtonClickListener() {

			@Override
			public void rightButtonOnClick() {
			}

			@Override
			public void leftButtonOnClick() {
				finish();
			}
		});
	}

	@Override
	protected void initEvents() {
		getPayInfo();
		// Built on the main thread during onCreate, so dealPayResult runs on the UI thread even
		// though the Alipay result is produced on a worker thread.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case 5:
					dealPayResult(msg);
					break;
				}
			};
		};
		btnSubmit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only Alipay is set here; otherwise mPayMethod keeps what the WeChat listener
				// set, or its initial 0.
				if (mCheckPayApli.isChecked()) {
					mPayMethod = APLI_PAY;
				}
				if (mid != 0) {
					submit();
				} else {
					showShortToast("参数异常");
				}

			}
		});
		// The two listeners keep the boxes exclusive: checking one unchecks the other. Unchecking
		// a box does not reset mPayMethod.
		mCheckPayApli.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					mCheckPayWeixin.setChecked(false);
					mPayMethod = APLI_PAY;
				}
			}
		});
		mCheckPayWeixin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					mCheckPayApli.setChecked(false);
					mPayMethod=WEIXIN_PAY;
				}
				
			}
		});
	}

	private void getPayInfo() {
		groupService.getSchedulePayInfo(mid, new OnResultListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> map = (Map<String, Object>) data;
				// The "cost" value is shown after a yuan sign, e.g. a cost of 12.5 displays
				// "￥12.5".
				tvRealCost.setText("￥" + map.get("cost"));
			}

			@Override
			public void onError(String error) {
				showShortToast(error);
			}
		});

	}

	private void submit() {

		// The dialog blocks input until the order request answers; both callbacks in alipay and
		// weixinPay close it.
		showUnClickableProcessDialog(this);
		// Any value other than APLI_PAY, including the initial 0, takes the WeChat path.
		if (mPayMethod == APLI_PAY) {
			alipay();
		} else {
			weixinPay();
		}

	}

	/**
	 * 支付宝支付
	 */
	private void alipay() {
		groupService.getAliPayInfo(mid, new OnResultListener() {

			@Override
			public void onSuccess(Object data) {
				closeProcessDialog();
				// The server's string is passed to payV2 unchanged as the signed order.
				String orderInfo = (String) data;
				/**
				 * 完整的符合支付宝参数规范的订单信息
				 */
				final String payInfo = orderInfo;

				Runnable payRunnable = new Runnable() {

					@Override
					public void run() {
						PayTask alipay = new PayTask(PayCommonActivity.this);
						// payV2 blocks until the Alipay flow ends, so its result map is handed
						// back to the UI thread through mHandler.
						Map<String, String> result = alipay.payV2(payInfo, true);
						Log.i("msp", result.toString());

						Message msg = new Message();
						msg.what = 5;
						msg.obj = result;
						mHandler.sendMessage(msg);
					}
				};
				// 必须异步调用
				Thread payThread = new Thread(payRunnable);
				payThread.start();

			}

			@Override
			public void onError(String error) {
				closeProcessDialog();
				showShortToast(error);
			}
		});
	}
	/**
	 * 微信支付
	 */
	private void weixinPay() {
		groupService.getWeixinPayInfo(mid, new OnResultListener() {
			
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				closeProcessDialog(); 
				// The server map supplies partnerid, prepayid, noncestr, timestamp and sign; appId
				// and packageValue are fixed here.
				Map<String, String> map=(Map<String, String>) data;
				PayReq req=new PayReq();
				req.appId="YOUR_WECHAT_APP_ID";
				req.partnerId=map.get("partnerid");
				req.prepayId=map.get("prepayid");
				req.packageValue = "Sign=WXPay";
				req.nonceStr= map.get("noncestr");
				req.timeStamp= map.get("timestamp");
				req.sign= map.get("sign");
				// Only hands the request to WeChat; the outcome comes back later through the
				// "weixinPay" broadcast receiver.
				api.sendReq(req);
				
			}
			
			@Override
			public void onError(String error) {
				closeProcessDialog();
				showShortToast(error);
				
			}
		});
	}
	
	

	/**
	 * 处理支付返回结果
	 * 
	 * @param msg
	 */
	@SuppressWarnings("unchecked")
	private void dealPayResult(Message msg) {

		// The status is compared as a string, so a null or missing resultStatus falls into the
		// failure branch.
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

	/**
	 * 支付成功后处理
	 */
	public void dealPaySucess() {
		// Both result paths call this. It waits one second, toasts success, opens ActIndex with
		// flag 2, and finishes this screen.
		this.runOnUiThread(new Runnable() {
			public void run() {
				android.os.SystemClock.sleep(1000);
				showShortToast("支付成功");
				Intent intent = new Intent(PayCommonActivity.this, ActIndex.class);
				// CLEAR_TOP with SINGLE_TOP pops the activities above an existing ActIndex and
				// reuses that instance instead of stacking a new one.
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
						| Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("flag", 2);
				startActivity(intent);
				finish();
			}
		});

	}

}
