/*
 * Supplies wheel-picker rows from an array whose elements may be plain text or one of three model
 * types, and shows each element's name field. The item count comes from the array length, and
 * getItemText turns an index into that element's display text.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;

import com.ixtalix.internet.commontools.ui.wheelview.adapter.AbstractWheelTextAdapter;
import com.ixtalix.internet.model.Country;
import com.ixtalix.internet.model.Hospital;
import com.ixtalix.internet.model.MCity;

public class HospitalAdapter<T> extends AbstractWheelTextAdapter {

	private T[] items;

	public HospitalAdapter(Context context, T[] items) {
		super(context);
		this.items = items;
	}

	@Override
	public CharSequence getItemText(int index) {

		// An index outside the array returns null instead of throwing, and an element of any other
		// type also gives null text.
		if (index >= 0 && index < items.length) {
			CharSequence text = null;
			Object item  = items[index];
			if(item instanceof CharSequence){
				text = (CharSequence) item;
			}else if(item instanceof MCity){
				text = ((MCity)item).name;
			}else if(item instanceof Country){
				text = ((Country)item).name;
			}else if(item instanceof Hospital){
				text = ((Hospital)item).name;
			}
			return text;
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		// A null array reports zero rows.
		return items == null ? 0 : items.length;
	}

}
