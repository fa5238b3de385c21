/*
 * Binds MAsk consultation records to rows of list_item_ask, reusing row views through an
 * AskViewHolder stored as the view tag. Each bind copies the id, status and read flag into text
 * views, formats amount, time span, doctor name and update time, maps the status code to a
 * coloured label, and prefixes the title with tabs. The holder for the row being bound is kept in
 * the shared holder field, which setBadge then uses, so setBadge works only during getView.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ui.BadgeView;
import com.ixtalix.internet.model.MAsk;

import java.util.List;

public class AskAdapter extends ArrayAdapter<MAsk>{
	
	/**
	 * Status codes compared against MAsk.status; getView labels only codes 0 to 6, choosing the
	 * label text by value.
	 */
	public static final int STATUS_UNREAD = 0;
	public static final int STATUS_READ = 1;
	public static final int STATUS_OVER = 2;
	public static final int STATUS_WAITING = 3;
	public static final int STATUS_NO_SCORE = 4;
	public static final int STATUS_SCORE = 5;
	public static final int STATUS_IS_REFUND = 6;
	public static final int STATUS_CHANGE_DOCTOR = 10;
	public static final int UN_PAY = 20;
	/**
	 * Has the same value as STATUS_READ, so testing either name matches the same status code.
	 */
	public static final int STATUS_GOING_ON = 1;
    public static final int STATUS_NOPAY_CHANGE = 12;
    /**
     * As Java ints these hex literals are -2 and -3.
     */
    public static final int STATUS_MONEY_BACKING = 0xfffffffe;
    public static final int STATUS_MONEY_BACK_SUCCESS = 0xfffffffd;

    private Context context;
	private ListView listView;
	/**
	 * Reassigned on every getView call to the holder of the row being bound; setBadge reads it.
	 */
	private AskViewHolder holder;
	public AskAdapter(Context context,List<MAsk> list,ListView lv){
		super(context, 0, list);
		this.context = context;
		listView = lv;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its child views are looked up once; recycled rows get them
		// back from the tag.
		if(convertView == null){
			holder = new AskViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item_ask, null);
			holder.mId = (TextView) convertView.findViewById(R.id.ask_item_id);
			holder.mTitle = (TextView) convertView.findViewById(R.id.ask_item_title);
			holder.mCreateTime = (TextView) convertView.findViewById(R.id.tv_create_time);
			holder.mLatestTime = (TextView) convertView.findViewById(R.id.tv_latest_time);
			holder.mStatusStr = (TextView) convertView.findViewById(R.id.ask_item_status);
			holder.mStatus = (TextView) convertView.findViewById(R.id.status);
			holder.mContent = (TextView) convertView.findViewById(R.id.ask_item_content);
			holder.mIsRead = (TextView) convertView.findViewById(R.id.is_read);
			holder.mBadgeView = (BadgeView) convertView.findViewById(R.id.badge_view);
			holder.doctorName = (TextView) convertView.findViewById(R.id.doctorName);
			holder.amount = (TextView) convertView.findViewById(R.id.amount);
			holder.timeData = (TextView) convertView.findViewById(R.id.timeData);
			convertView.setTag(holder);
		}else {
			holder = (AskViewHolder) convertView.getTag();
		}
        MAsk ask = getItem(position);
        // Id, status and read flag are written as text into their own views, so the raw values
        // travel with the row view.
        holder.mId.setText(String.valueOf(ask.id));
        holder.mStatus.setText(String.valueOf(ask.status));
        holder.mIsRead.setText(String.valueOf(ask.isRead));
        holder.mCreateTime.setText(ask.date);
        // Example: amount 30, start 9:00 and end 9:30 give 30元 and 9:00-9:30.
        holder.amount.setText(ask.amount+"元");
        holder.timeData.setText(ask.start+"-"+ask.end);
        holder.doctorName.setText("医生 "+ask.doctorName);
        holder.mLatestTime.setText("最后更新："+ask.latestTime);
        holder.mContent.setText(ask.content);
        // Hides the badge whatever the read flag is.
        setBadge(ask.isRead);
        // Statuses outside 0 to 6 (10, 12, 20, the negative codes) have no label, so it is hidden.
        if (ask.status==0) {
			// Each labelled branch sets VISIBLE again because a recycled row may arrive with the
			// label hidden by the last branch; e.g. status 3 shows 排队中 on #F8C94C.
			holder.mStatusStr.setVisibility(View.VISIBLE);
			holder.mStatusStr.setText("待付费");
			holder.mStatusStr.setBackgroundColor(Color.parseColor("#EE9B76"));
		}else if (ask.status==STATUS_GOING_ON) {
			holder.mStatusStr.setVisibility(View.VISIBLE);
			holder.mStatusStr.setText("审核中");
			holder.mStatusStr.setBackgroundColor(Color.parseColor("#EE7679"));
		}else if (ask.status==STATUS_OVER) {
			holder.mStatusStr.setVisibility(View.VISIBLE);
			holder.mStatusStr.setText("待问诊");
			holder.mStatusStr.setBackgroundColor(Color.parseColor("#9070F9"));
		}else if (ask.status==STATUS_WAITING) {
			holder.mStatusStr.setVisibility(View.VISIBLE);
			holder.mStatusStr.setText("排队中");
			holder.mStatusStr.setBackgroundColor(Color.parseColor("#F8C94C"));
		}else if (ask.status==STATUS_NO_SCORE) {
			holder.mStatusStr.setVisibility(View.VISIBLE);
			holder.mStatusStr.setText("医生呼叫");
			holder.mStatusStr.setBackgroundColor(Color.parseColor("#76A5EE"));
		}else if (ask.status==STATUS_SCORE) {
			holder.mStatusStr.setVisibility(View.VISIBLE);
			holder.mStatusStr.setText("交流中");
			holder.mStatusStr.setBackgroundColor(Color.parseColor("#5FCE4A"));
		}else if (ask.status==STATUS_IS_REFUND) {
			holder.mStatusStr.setVisibility(View.VISIBLE);
			holder.mStatusStr.setText("已结束");
			holder.mStatusStr.setBackgroundColor(Color.parseColor("#B7B7B8"));
		}else {
			holder.mStatusStr.setVisibility(View.GONE);
		}
        // A null or empty title shows 无标题 instead; in both cases six tab characters come first.
        if (ask.title == null || ask.title.equals("")) {
        	holder.mTitle.setText("\t\t\t\t\t\t"+"无标题");
		}else {
		    holder.mTitle.setText("\t\t\t\t\t\t"+ask.title);
		}
		return convertView;
	}
	/**
	 * Caches the child views looked up once per inflated row.
	 */
	static class AskViewHolder{
		TextView mId;
		TextView mTitle;
		TextView mCreateTime;
		TextView mLatestTime;
		TextView mStatusStr;
		ImageView mThumbnail;
		TextView mStatus;
		TextView mContent;
		TextView mIsRead;
		TextView mBadgeView;
		TextView doctorName;
		TextView amount;
		TextView timeData;
	};
	/**
	 * Uses the shared holder field, so it must be called after getView has set holder for the
	 * current row.
	 */
	private void setBadge(int isRead) {
	    holder.mBadgeView.setVisibility(View.GONE);
    }
}
