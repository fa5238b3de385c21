/*
 * Gives a wheel its item count and, per index, a display string chosen by the element's runtime
 * type; the array is kept by reference, not copied.
 */
package com.ixtalix.internet.commontools.ui.wheelview.adapter;

import android.content.Context;

import com.ixtalix.internet.model.MDepartment;
import com.ixtalix.internet.model.MDepartmentSub;
import com.ixtalix.internet.model.MDisease;

/**
 * Wheel adapter over an array. Diseases and departments show their names; other items show
 * their text or toString().
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {
		// An index outside 0..length-1 throws, and a null element reaches toString() and throws
		// NullPointerException; Strings return at the first branch.
		Object item = items[index];
		if (item instanceof CharSequence) {
			return (CharSequence) item;
		} else if (item instanceof MDisease) {
			return ((MDisease) item).disName;
		} else if (item instanceof MDepartment) {
			return ((MDepartment) item).deptName;
		} else if (item instanceof MDepartmentSub) {
			return ((MDepartmentSub) item).subName;
		}
		return item.toString();
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}
}
