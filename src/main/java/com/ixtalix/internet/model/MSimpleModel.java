package com.ixtalix.internet.model;

import com.bigkoo.pickerview.model.IPickerViewData;

/**
 * An id and a name (levels, picture types, positions, feedback types). Pickers and wheels show the
 * name.
 */
public class MSimpleModel implements IPickerViewData {
	public int id;
	public String name;

	@Override
	public String getPickerViewText() {
		return name;
	}

	@Override
	public String toString() {
		// Returning the name lets ArrayWheelAdapter and other toString() users show it.
		return name;
	}
}
