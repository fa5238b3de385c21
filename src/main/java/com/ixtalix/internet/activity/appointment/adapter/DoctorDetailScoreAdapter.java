/*
 * ListView adapter over a caller-owned list: getCount and getItem read straight from data. getView
 * inflates a row only when none is recycled, caches its four views in a ViewHolder tag, and then
 * binds the EvaluateBean at that position on every call.
 */
package com.ixtalix.internet.activity.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.model.DoctorDetailModel;

import java.util.List;

/**
 * Rows of patient reviews; every element of data must be a DoctorDetailModel.EvaluateBean.
 */
public class DoctorDetailScoreAdapter extends BaseAdapter {
	/**
	 * Held by reference; the owner changes it and then calls notifyDataSetChanged.
	 */
	List<Object> data;
	Context context;

	public DoctorDetailScoreAdapter(List<Object> data, Context context) {
		this.data = data;
		this.context = context;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position.
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder holder;
		// A null view means no recycled row; otherwise the tagged holder saves repeated
		// findViewById lookups.
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_doctor_score, parent, false);
			holder = new ViewHolder();
			holder.tvName = (TextView) view.findViewById(R.id.tv_name);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.score_star);
			holder.tvContent = (TextView) view.findViewById(R.id.tv_content);
			holder.tvTime = (TextView) view.findViewById(R.id.tv_time);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		DoctorDetailModel.EvaluateBean bean = (DoctorDetailModel.EvaluateBean) getItem(position);
		holder.tvName.setText(bean.name);
		// The bean's score becomes the RatingBar's rating, the number of filled stars.
		holder.ratingBar.setRating(bean.score);
		holder.tvContent.setText(bean.content);
		holder.tvTime.setText(bean.createTime);
		return view;
	}

	static class ViewHolder {
		TextView tvName;
		RatingBar ratingBar;
		TextView tvContent;
		TextView tvTime;
	}
}
