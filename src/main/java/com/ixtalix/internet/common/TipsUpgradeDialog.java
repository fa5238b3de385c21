/*
 * Shows an upgrade message whose OK button opens mApkUrl through an ACTION_VIEW intent and then
 * notifies the listener. The isForce flag controls three things: outside taps, the Cancel button's
 * visibility and whether OK closes the dialog.
 */
package com.ixtalix.internet.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.utils.DensityUtil;

/**
 * Upgrade notice. OK opens the apk url in the browser; a forced upgrade hides Cancel and stays
 * open.
 */
public class TipsUpgradeDialog extends AlertDialog {

	private String mMessage;
	private String mApkUrl;
	private boolean mIsForce;

	/**
	 * Must be set before a button is tapped, because both handlers call it directly.
	 */
	private ClickListener onClickListener;

	public interface ClickListener {
		public void onButtonOk();
		public void onButtonCancel();
	}

	public void setClickListener(ClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public TipsUpgradeDialog(Context context, String message, String apkUrl, boolean isForce) {
		super(context);
		mMessage = message;
		mApkUrl = apkUrl;
		mIsForce = isForce;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_tips_upgrade);
		// Only taps outside the dialog are governed here; the forced case also hides Cancel below.
		setCanceledOnTouchOutside(!mIsForce);

		((TextView) findViewById(R.id.tv_content)).setText(mMessage);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// When DensityUtil.WITH is 0 the width is dip2px(300.0F); otherwise WITH less 200.
		if (DensityUtil.WITH == 0) {
			lp.width = DensityUtil.dip2px(300.0F);
		} else {
			lp.width = DensityUtil.WITH - 200;
		}
		View btnCancel = findViewById(R.id.btn_cancel);
		if (mIsForce) {
			btnCancel.setVisibility(View.GONE);
		}
		findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A null or empty url skips the browser, but OK is still reported to the listener.
				if (mApkUrl != null && mApkUrl.length() > 0) {
					getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mApkUrl)));
				}
				onClickListener.onButtonOk();
				// In the forced case the dialog stays shown after OK.
				if (!mIsForce) {
					dismiss();
				}
			}
		});
		// Cancel only reports to the listener and never dismisses; when forced the button is GONE,
		// so it cannot be tapped.
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onButtonCancel();
			}
		});
	}
}
