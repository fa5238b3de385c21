/*
 * Binds hospital records to rows of the nearby layout, using a holder cached in each row's tag so
 * recycled rows reuse their looked-up views. getView casts each entry to MHospital and writes the
 * name, icon, id, code, distance and address. The level view's visibility is chosen before its
 * text is set.
 */
package com.ixtalix.internet.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.ui.roundedImageView.RoundedImageView;
import com.ixtalix.internet.model.MHospital;

import java.util.List;

public class HospitalNearByListApapter extends BaseAdapter {

	/**
	 * Entries must all be MHospital, because getView casts each one without a type check.
	 */
	private List<Object> mList;
	private LayoutInflater mInflater;

	public HospitalNearByListApapter(List<Object> list) {
		mList = list;
		// The inflater comes from the application context, so rows are inflated with the app's
		// theme rather than an activity's.
		mInflater = LayoutInflater.from(App.getContext());
	}

	class ViewHolder {
		public TextView tvName;
		public TextView tvAppoint;
		public TextView tvDoctor;
		public RoundedImageView ivThumb;
		public TextView tvId;
		public TextView tvHospitalCode;
		public TextView mTvDistance;
		public TextView mTvAddr;
		public TextView mTvLevel;
		
		public ViewHolder(View view) {
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvAppoint = (TextView) view.findViewById(R.id.tv_appoint);
			tvDoctor = (TextView) view.findViewById(R.id.tv_doctor);
			ivThumb = (RoundedImageView) view.findViewById(R.id.iv_thumb);
			tvId = (TextView) view.findViewById(R.id.tv_id);
			tvHospitalCode = (TextView) view.findViewById(R.id.tv_hospitalCode);
			mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
			mTvAddr = (TextView) view.findViewById(R.id.tv_addr);
			mTvLevel = (TextView) view.findViewById(R.id.tv_level);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row gets id 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The nearby layout is inflated only for a new row, and later calls get the holder back
		// from the tag set just below.
		if (convertView == null) {
			// Inflating against the parent without attaching keeps the row's layout_ attributes
			// and leaves adding the row to the list view.
			convertView = mInflater.inflate(R.layout.item_hospital_nearby, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MHospital info = (MHospital) getItem(position);
		holder.tvName.setText(info.name);
		ImageManager.load(info.icon, holder.ivThumb);
		holder.tvId.setText(String.valueOf(info.id));
		holder.tvHospitalCode.setText(info.hospitalCode);
		holder.mTvDistance.setText(info.distance);
		// The address is shown in the tv_addr view of this layout.
		holder.mTvAddr.setText(info.address);
		// A null check and an empty check both lead to GONE. Both branches set visibility so that
		// a reused row does not keep the previous entry's state.
		if(info.level==null||TextUtils.isEmpty(info.level)){
			holder.mTvLevel.setVisibility(View.GONE);
		}else{
			holder.mTvLevel.setVisibility(View.VISIBLE);
		}
		holder.mTvLevel.setText(info.level);
		return convertView;
	}

}
