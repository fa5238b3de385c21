/*
 * Builds a titleless progress dialog from progress_bar_item with the add_dialog1 theme, sized to
 * 90% of the screen width and centred. Each createDialog call makes a new instance and stores it,
 * and its message view, in static fields.
 */
package com.ixtalix.internet.commontools.ui;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixtalix.internet.R;

public class MyProgressDialog extends Dialog {
	private static MyProgressDialog dialog;
	private static TextView tvMsg;

	private MyProgressDialog(Context context, int theme) {
		super(context, theme);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.progress_bar_item);
		// Static, so it refers to the message view of the most recently constructed dialog, which
		// createDialog then fills.
		tvMsg = (TextView) findViewById(R.id.message);
	}

	public static MyProgressDialog createDialog(Context context, String msg) {
		dialog = new MyProgressDialog(context, R.style.add_dialog1);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics metrics = context.getResources().getDisplayMetrics(); // 获取屏幕尺寸
		lp.width = (int) (metrics.widthPixels * 0.9); // 宽度设置为屏幕的0.9
		dialogWindow.setAttributes(lp);
		dialogWindow.setGravity(Gravity.CENTER);

		// An empty string leaves the layout's own message text in place.
		if (!"".equals(msg)) {
			tvMsg.setText(msg);
		}
		return dialog;
	}
}
