package com.ixtalix.internet.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixtalix.internet.Consts;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat calls this after a payment. The result is passed on as the broadcast "weixinPay" with the
 * int extra "errCode" (0 paid, -1 failed, -2 cancelled), which the pay screens listen for.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, Consts.APP_ID);
		// The screen closes at once for an intent WeChat's API does not recognise.
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent() in step with the latest delivery.
		setIntent(intent);
		if (!api.handleIntent(intent, this)) {
			finish();
		}
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			Intent intent = new Intent("weixinPay");
			// Limited to this package, so only this app receives the result.
			intent.setPackage(getPackageName());
			intent.putExtra("errCode", resp.errCode);
			sendBroadcast(intent);
		}
		// Finishes for every response, payment or not.
		finish();
	}
}
