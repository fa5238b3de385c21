// Stands in for the outside library Android-PickerView 3.x (com.bigkoo.pickerview): the options picker.
package com.bigkoo.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * An AlertDialog with one NumberPicker per level (one or two levels). Items show
 * IPickerViewData.getPickerViewText(), or toString() for anything else.
 */
public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int options2, int options3, View v);
	}

	private final Builder builder;
	private List<T> options1Items;
	private List<List<T>> options2Items;
	private int selected1;
	private int selected2;

	private OptionsPickerView(Builder builder) {
		this.builder = builder;
	}

	public void setPicker(List<T> options1Items) {
		setPicker(options1Items, null);
	}

	public void setPicker(List<T> options1Items, List<List<T>> options2Items) {
		this.options1Items = options1Items;
		this.options2Items = options2Items;
		selected1 = 0;
		selected2 = 0;
	}

	/** Does nothing until setPicker has given items. */
	public void show() {
		if (options1Items == null || options1Items.isEmpty()) {
			return;
		}
		Context context = builder.context;
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		final NumberPicker picker1 = newPicker(context, layout);
		final NumberPicker picker2 = options2Items != null ? newPicker(context, layout) : null;
		fill(picker1, options1Items, selected1);
		if (picker2 != null) {
			fill(picker2, options2Items.get(picker1.getValue()), selected2);
			picker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					fill(picker2, options2Items.get(newVal), 0);
				}
			});
		}
		new AlertDialog.Builder(context)
				.setView(layout)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						selected1 = picker1.getValue();
						selected2 = picker2 != null ? picker2.getValue() : 0;
						// In this stub options3 is always 0 and v is always null, because it
						// offers at most two levels; the library's OptionsPickerView can also fill
						// a third level.
						builder.listener.onOptionsSelect(selected1, selected2, 0, null);
					}
				})
				.setNegativeButton("取消", null)
				.show();
	}

	private static NumberPicker newPicker(Context context, LinearLayout parent) {
		NumberPicker picker = new NumberPicker(context);
		picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		parent.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		return picker;
	}

	private void fill(NumberPicker picker, List<T> items, int value) {
		String[] texts = new String[items.size()];
		for (int i = 0; i < items.size(); i++) {
			T item = items.get(i);
			texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
		}
		picker.setDisplayedValues(null);
		picker.setMinValue(0);
		picker.setMaxValue(texts.length - 1);
		picker.setDisplayedValues(texts);
		picker.setValue(value);
		picker.setWrapSelectorWheel(false);
	}

	public static class Builder {
		private final Context context;
		private final OnOptionsSelectListener listener;

		public Builder(Context context, OnOptionsSelectListener listener) {
			this.context = context;
			this.listener = listener;
		}

		public OptionsPickerView build() {
			return new OptionsPickerView(this);
		}
	}
}
