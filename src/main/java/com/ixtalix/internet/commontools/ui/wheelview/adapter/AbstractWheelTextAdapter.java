package com.ixtalix.internet.commontools.ui.wheelview.adapter;

import android.content.Context;

/**
 * Base for wheel adapters that show one line of text per item.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {

	/**
	 * The context is not stored by this class.
	 */
	protected AbstractWheelTextAdapter(Context context) {
	}
}
