/*
 * Array adapter that lists payment records. Each row shows the payment time and a sentence built
 * from the number of months paid and the total amount. The row views are cached in a holder stored
 * as the row tag.
 */
package com.ixtalix.internet.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.model.MPayRecord;
import com.ixtalix.internet.model.MemberGrade;

import java.util.List;

public class PayRecordAdapter extends ArrayAdapter<Object> {

	private List<Object> mList;
	LayoutInflater inflater;
	private SubmitClickListener clickListener;

	class ViewHolder {
		private TextView tvDate;
		private TextView tvMonth;
	}

	public PayRecordAdapter(List<Object> list) {
		// Resource 0 is passed because getView inflates item_pay_record itself, while the
		// superclass uses the list for the count and items.
		super(App.getContext(), 0, list);
		mList = list;
		inflater = LayoutInflater.from(App.getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The record is fetched and cast before the row is built, so an entry that is not
		// MPayRecord fails before any inflation.
		MPayRecord pr = (MPayRecord) mList.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_pay_record, parent,
					false);
			viewHolder.tvDate = (TextView) convertView
					.findViewById(R.id.tv_date);
			viewHolder.tvMonth = (TextView) convertView
					.findViewById(R.id.tv_month);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tvDate.setText(pr.paidTime);
		// For example, length 3 and money 300 produce "缴纳3个月费用,共：300元".
		viewHolder.tvMonth.setText("缴纳" + pr.length + "个月费用,共：" + pr.money + "元");
		return convertView;
	}

	public interface SubmitClickListener {
		void click(MemberGrade grade);
	}
}
