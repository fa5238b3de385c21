/*
 * A confirmation dialog that shows the given content text and offers three buttons: pay alone, pay
 * as member, and cancel. Each button forwards to the matching ClickListener method. The caller
 * decides what each choice does.
 */
package com.ixtalix.internet.activity.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.utils.DensityUtil;

public class PayDailog extends AlertDialog {

	private String mcontent;
	private TextView tv_content;
	
	/**
	 * Must be set through setClickListener before any button is tapped, since the button handlers
	 * call it without a check.
	 */
	private ClickListener onClickListener;
	
	public void setClickListener(ClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public interface ClickListener {
		public void onPayAlone();
		public void onPayMember();
		public void onCancel();
	}
	
	/**
	 * The content is only stored here and is applied to tv_content in onCreate, once the layout
	 * exists.
	 */
	public PayDailog(Context context, String content) {
		super(context);
		mcontent = content;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_ask_begin_success);
		
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_content.setText(mcontent);
		WindowManager.LayoutParams lp = this.getWindow().getAttributes();
		// The width falls back to 300 dp converted to pixels when DensityUtil.WITH is 0; otherwise
		// it is WITH minus 200 pixels, e.g. 1080 gives 880.
		if (DensityUtil.WITH == 0) {
			lp.width = DensityUtil.dip2px(300.0F);
		} else {
			lp.width = DensityUtil.WITH - 200;
		}
		Button btnPayAlone = (Button) findViewById(R.id.btn_pay_alone);
		Button btnPayMember = (Button) findViewById(R.id.btn_pay_member);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		
		btnPayAlone.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onPayAlone();
			}
		});
		btnPayMember.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onPayMember();
			}
		});
		btnCancel.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onCancel();
			}
		});
	}
}
