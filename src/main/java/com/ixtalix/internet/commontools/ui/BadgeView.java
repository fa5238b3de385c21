/*
 * Draws a red oval with small white centred text, which can show a count or stay empty as a dot.
 */
package com.ixtalix.internet.commontools.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Small red round badge (unread mark); its text is the count, if any.
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		GradientDrawable bg = new GradientDrawable();
		bg.setShape(GradientDrawable.OVAL);
		bg.setColor(Color.RED);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(10);
		setGravity(Gravity.CENTER);
		// The 8dp minimum keeps an empty badge visible as a dot; any text makes it larger.
		setMinWidth((int) (8 * density));
		setMinHeight((int) (8 * density));
	}
}
