/*
 * Shows a message with an OK and a Cancel button in the dialog_my layout and passes each tap to
 * the ClickListener without closing anything. The two-argument constructor supplies the default
 * button labels.
 */
package com.ixtalix.internet.common;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.utils.DensityUtil;

/**
 * Confirm dialog with a message and two buttons. The buttons only call the listener; callers
 * dismiss the dialog themselves.
 */
public class MyDialog extends AlertDialog {

	private String mContent;
	private String mOkText;
	private String mCancelText;

	/**
	 * Must be set before either button is tapped, since both click handlers call it directly.
	 */
	private ClickListener onClickListener;

	public interface ClickListener {
		public void onButtonOk();
		public void onButtonCancel();
	}

	public void setClickListener(ClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public MyDialog(Context context, String content) {
		this(context, content, "确定", "取消");
	}

	public MyDialog(Context context, String content, String okText, String cancelText) {
		super(context);
		mContent = content;
		mOkText = okText;
		mCancelText = cancelText;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout has to be set before the findViewById calls below, or they find no views.
		setContentView(R.layout.dialog_my);

		((TextView) findViewById(R.id.tv_content)).setText(mContent);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// When DensityUtil.WITH is 0 the width falls back to dip2px(300.0F); otherwise it is WITH
		// less 200, so 1080 gives 880.
		if (DensityUtil.WITH == 0) {
			lp.width = DensityUtil.dip2px(300.0F);
		} else {
			lp.width = DensityUtil.WITH - 200;
		}
		Button btnOk = (Button) findViewById(R.id.btn_ok);
		Button btnCancel = (Button) findViewById(R.id.btn_cancel);
		btnOk.setText(mOkText);
		btnCancel.setText(mCancelText);
		// Neither handler dismisses the dialog; the listener decides, as ShowPrimaryImages does by
		// calling dismiss in both callbacks.
		btnOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onButtonOk();
			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onClickListener.onButtonCancel();
			}
		});
	}
}
