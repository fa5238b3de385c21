package com.ixtalix.internet.activity.common;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The chat screens import the list from this package; it is the same widget as
 * commontools.ui.AutoListView.
 */
public class AutoListView extends com.ixtalix.internet.commontools.ui.AutoListView {

	/**
	 * Layouts inflate the widget through this two-argument constructor.
	 */
	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
