// Stands in for the outside library Android-PickerView (com.bigkoo.pickerview): item of an options picker.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
	String getPickerViewText();
}
