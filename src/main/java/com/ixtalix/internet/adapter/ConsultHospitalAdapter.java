/*
 * Array adapter over Hospital items that adds no binding of its own: getView returns
 * ArrayAdapter's default row, which inflates the given resource and sets a TextView in it to each
 * hospital's toString text.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.model.Hospital;

public class ConsultHospitalAdapter extends ArrayAdapter<Hospital>{

	public ConsultHospitalAdapter(Context context, int resource,
			Hospital[] objects) {
		super(context, resource, objects);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	
	static class ViewHolder{
		public ImageView mThumbnail;
		public TextView mHospitalName;
	}
}
