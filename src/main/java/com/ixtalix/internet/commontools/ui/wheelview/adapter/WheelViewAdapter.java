package com.ixtalix.internet.commontools.ui.wheelview.adapter;

/**
 * Items of a WheelView: their number and the text shown for each.
 */
public interface WheelViewAdapter {
	int getItemsCount();

	/**
	 * index runs from 0 to getItemsCount() - 1.
	 */
	CharSequence getItemText(int index);
}
