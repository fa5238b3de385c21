/*
 * Focusable popup that holds a given view over a semi-transparent dark background, full screen
 * with the platform default animation unless sizes are passed. On finger release it dismisses
 * itself when the touch's y lies above or below the child with id pop_view.
 */
package com.ixtalix.internet.commontools.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixtalix.internet.R;

public class BasePopupWindow extends PopupWindow { 

	public BasePopupWindow(Context context, View view) {
		this(context, view, android.R.style.Animation);
	}

	public BasePopupWindow(Context context, View view, int animation) {
		this(context, view, animation, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	public BasePopupWindow(Context context, final View mMenuView, int animation, int width, int height) {
		super(context);

		this.setContentView(mMenuView);
		this.setWidth(width);
		this.setHeight(height);
		this.setFocusable(true);
		this.setAnimationStyle(animation);// 页面弹出和消失的动画
		ColorDrawable dw = new ColorDrawable(0x90000000);// 背景半透明
		this.setBackgroundDrawable(dw);

		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is consumed. Without a pop_view child nothing here dismisses the
				// popup, and taps level with pop_view never close it.
				View popView = mMenuView.findViewById(R.id.pop_view);
				if (popView == null) {
					return true;
				}
				int bottom = popView.getBottom();
				int top = popView.getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 点击弹出区域之外时关闭
					if (y > bottom) {
						dismiss();
					}
					if (y < top) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
}
