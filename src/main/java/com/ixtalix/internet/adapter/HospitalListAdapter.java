/*
 * Binds a list of hospital records to list-view rows and caches each row's child views in a holder
 * stored as the row tag, so recycled rows skip the id lookups. getView casts the entry to
 * MHospital and fills in the name, icon, id, code, distance, address and level. It hides the level
 * view when there is no level text.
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

public class HospitalListAdapter extends BaseAdapter {

	/**
	 * Entries are held as plain objects, but getView casts each one to MHospital, so every entry
	 * must be of that type or binding throws ClassCastException.
	 */
	private List<Object> mList;
	private LayoutInflater mInflater;

	public HospitalListAdapter(List<Object> list) {
		mList = list;
		// One inflater is taken from the application context and reused for every row.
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
		public TextView mTvAddress;
		public TextView mTvLevel;

		public ViewHolder(View view) {
			tvName = (TextView) view.findViewById(R.id.tv_name);
			tvAppoint = (TextView) view.findViewById(R.id.tv_appoint);
			tvDoctor = (TextView) view.findViewById(R.id.tv_doctor);
			ivThumb = (RoundedImageView) view.findViewById(R.id.iv_thumb);
			tvId = (TextView) view.findViewById(R.id.tv_id);
			tvHospitalCode = (TextView) view.findViewById(R.id.tv_hospitalCode);
			mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
			mTvAddress = (TextView) view.findViewById(R.id.tv_address);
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
		// Every row reports id 0, so rows cannot be told apart by id.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A row is inflated only when there is no recycled view. Otherwise the ViewHolder saved in
		// the tag is reused, which works because every row built here carries one.
		if (convertView == null) {
			// Passing the parent lets the row XML's layout parameters apply, and false leaves
			// attaching the row to the list view.
			convertView = mInflater.inflate(R.layout.item_hospital_list, parent,
					false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MHospital info = (MHospital) getItem(position);
		holder.tvName.setText(info.name);
		// ImageManager is given the icon value and the target image view, and it does the loading.
		ImageManager.load(info.icon, holder.ivThumb);
		holder.tvId.setText(String.valueOf(info.id));
		holder.tvHospitalCode.setText(info.hospitalCode);
		holder.mTvDistance.setText(info.distance);
		holder.mTvAddress.setText(info.address);
		holder.mTvLevel.setText(info.level);
		// A null or empty level hides the view. VISIBLE is set again otherwise, because a recycled
		// row may have been hidden for an earlier entry: a row that showed a hospital with no
		// level, reused for one with level "3A", must be shown again.
		if(info.level==null||TextUtils.isEmpty(info.level)){
			holder.mTvLevel.setVisibility(View.GONE);
		}else{
			holder.mTvLevel.setVisibility(View.VISIBLE);	
		}
		return convertView;
	}

}
