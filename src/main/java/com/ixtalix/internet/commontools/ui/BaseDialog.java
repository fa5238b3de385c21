/*
 * Alert dialog showing a caller-supplied view. On creation it sets the window width to
 * DensityUtil.WITH minus 200 px, or to 300 dp when that value is 0.
 */
package com.ixtalix.internet.commontools.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.ixtalix.internet.commontools.utils.DensityUtil;

public class BaseDialog extends AlertDialog {
	private View view;

	public BaseDialog(Context context, View view) {
		super(context);
		this.view = view;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(view);
		WindowManager.LayoutParams params = getWindow().getAttributes();
		if (DensityUtil.WITH == 0){
			params.width = DensityUtil.dip2px(300);
		} else
			params.width = DensityUtil.WITH-200;
	}
}
