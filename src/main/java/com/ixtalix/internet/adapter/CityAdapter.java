/*
 * Generic list adapter that shows MCity, Country, Hospital, MDepartment or MDepartmentSub items in
 * list_item_simple rows, choosing the fields by the item's runtime type. The index set through
 * setCurrent marks one row as selected: for cities and departments the side tag and a shaded
 * background appear, for the other types the name turns red.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.model.Country;
import com.ixtalix.internet.model.Hospital;
import com.ixtalix.internet.model.MCity;
import com.ixtalix.internet.model.MDepartment;
import com.ixtalix.internet.model.MDepartmentSub;

import java.util.List;

public class CityAdapter<E> extends ArrayAdapter<E>{
	Context context;
    private List<E> dataList;
    private int current;

    public CityAdapter(Context context, List<E> list) {
		super(context, 0, list);
		this.context = context;
        this.dataList = list;
        // Starts at 0, so the first row is selected until setCurrent is called.
        this.current = 0;
	}
	
	
	
	/**
	 * Only stores the index; rows reflect it when the list next rebinds them.
	 */
	public void setCurrent(int current) {
		this.current = current;
	}



	Holder holder;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater flater = LayoutInflater.from(context);
		if(convertView == null){
			holder = new Holder();
			convertView = flater.inflate(R.layout.list_item_simple, null);
			holder.tvId = (TextView) convertView.findViewById(R.id.item_id);
			holder.tvText1 = (TextView) convertView.findViewById(R.id.item_name);
			holder.tvCode = (TextView) convertView.findViewById(R.id.item_code);
			holder.vTag = convertView.findViewById(R.id.v_simple_tag);
			convertView.setTag(holder);
		}else {
			holder = (Holder) convertView.getTag();
		}
		// Reset on every bind because a recycled row may still show the tag from the previously
		// selected item.
		holder.vTag.setVisibility(View.INVISIBLE);
		E e = dataList.get(position);
		boolean isTagHighlighted = false;
		// Only MCity and MDepartment rows use the tag highlight and get a white background here,
		// which the selected branch below then replaces.
		if(e instanceof MCity){
			isTagHighlighted = true;
			holder.tvId.setText(String.valueOf(((MCity) e).id));
			holder.tvText1.setText(String.valueOf(((MCity) e).name));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else if (e instanceof Country) {
			holder.tvId.setText(String.valueOf(((Country) e).id));
			holder.tvText1.setText(String.valueOf(((Country) e).name));
		}else if (e instanceof Hospital) {
			holder.tvId.setText(String.valueOf(((Hospital) e).id));
			holder.tvText1.setText(String.valueOf(((Hospital) e).name));
			holder.tvCode.setText(String.valueOf(((Hospital) e).code));
		}else if (e instanceof MDepartment) {
			isTagHighlighted = true;
			holder.tvId.setText(String.valueOf(((MDepartment) e).deptId));
			holder.tvText1.setText(String.valueOf(((MDepartment) e).deptName));
			convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
		}else if (e instanceof MDepartmentSub) {
			holder.tvId.setText(String.valueOf(((MDepartmentSub) e).subId));
			holder.tvText1.setText(String.valueOf(((MDepartmentSub) e).subName));
		}
        // Example: MDepartment items with current 2 give row 2 a visible tag and
        // background_normal, while rows 0 and 1 stay white with textBlack names.
        if(current == position){
        	if(isTagHighlighted){
        		holder.vTag.setVisibility(View.VISIBLE);
        		convertView.setBackgroundColor(context.getResources().getColor(R.color.background_normal));
        	}else {
				holder.tvText1.setTextColor(context.getResources().getColor(R.color.red));
			}
        }else {
			holder.tvText1.setTextColor(context.getResources().getColor(R.color.textBlack));
		}
		return convertView;
	}
	
	class Holder{
		TextView tvId;
		TextView tvText1;
		TextView tvCode;
		View vTag;
	}
}
