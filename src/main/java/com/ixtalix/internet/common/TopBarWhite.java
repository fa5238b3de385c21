package com.ixtalix.internet.common;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.TopBar;

/**
 * White title bar (login and password screens): same attributes and API as TopBar. Without a
 * background of its own the bar is white, and texts left at TopBar's default white turn dark.
 */
public class TopBarWhite extends TopBar {

	public TopBarWhite(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A background given in XML is kept.
		if (getBackground() == null) {
			setBackgroundColor(getResources().getColor(R.color.white));
		}
		int dark = getResources().getColor(R.color.textBlack);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only direct children whose colour is exactly white change, so any other colour set
			// in XML stays.
			if (child instanceof TextView && ((TextView) child).getCurrentTextColor() == Color.WHITE) {
				((TextView) child).setTextColor(dark);
			}
		}
	}
}
