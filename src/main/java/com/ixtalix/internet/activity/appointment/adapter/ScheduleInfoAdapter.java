/*
 * Fills a list widget with a doctor's schedule slots, one row per ScheduleInfo.ScheduleBean in
 * data. getView takes a recycled row's ViewHolder from its tag, or inflates and binds a new row.
 * It then writes the date, a weekday-plus-period line with the time span, a booked/total count,
 * the shared price and the state of the choose button. Taps on an open slot's button go to the
 * listener set through setOnItemViewClick, with the slot id and row position. Full slots get no
 * listener.
 */
package com.ixtalix.internet.activity.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.appointment.model.ScheduleInfo;

import java.util.List;

public class ScheduleInfoAdapter extends BaseAdapter {

    /**
     * The caller's list is kept by reference. Every element must be a ScheduleInfo.ScheduleBean,
     * since getView casts each item to that type.
     */
    List<Object> data;
    Context context;
    /**
     * Must be set before an open slot is tapped, because onClick calls it directly.
     */
    private ScheduleInfoAdapter.onItemViewClick onItemViewClick;
    /**
     * The same price string is shown on every row after a ¥ sign.
     */
    String price;

    public void setOnItemViewClick(ScheduleInfoAdapter.onItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }

    // 数据源
    public ScheduleInfoAdapter(List<Object> data, Context context, String price) {
        this.context = context;
        this.data = data;
        this.price = price;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder holder = null;
        // A recycled view already carries its ViewHolder as its tag, so view lookups run only when
        // a row is first inflated.
        if (view == null) {
            LayoutInflater mInflater = LayoutInflater.from(context);
            view = mInflater.inflate(R.layout.item_doctor_schedule_info, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        final ScheduleInfo.ScheduleBean scheduleInfo = (ScheduleInfo.ScheduleBean) getItem(position);
        // A weekday of "1" to "7" maps to Monday to Sunday. Any other value, null included, leaves
        // this empty.
        String weekday = "";
        holder.tvPrice.setText("￥" + price);
        if ("1".equals(scheduleInfo.weekday)) {
            weekday = "星期一";
        } else if ("2".equals(scheduleInfo.weekday)) {
            weekday = "星期二";
        } else if ("3".equals(scheduleInfo.weekday)) {
            weekday = "星期三";
        } else if ("4".equals(scheduleInfo.weekday)) {
            weekday = "星期四";
        } else if ("5".equals(scheduleInfo.weekday)) {
            weekday = "星期五";
        } else if ("6".equals(scheduleInfo.weekday)) {
            weekday = "星期六";
        } else if ("7".equals(scheduleInfo.weekday)) {
            weekday = "星期日";
        }
        holder.time1.setText(scheduleInfo.date);

        // Types 1, 2 and 3 label the slot as morning, afternoon or evening. Any other type adds no
        // label.
        String time = "";
        if (scheduleInfo.type == 1) {
            time = "上午";
        } else if (scheduleInfo.type == 2) {
            time = "下午";
        } else if (scheduleInfo.type == 3) {
            time = "晚上";
        }

        // For example, weekday "3", type 2, start "14:00" and end "17:00" give 星期三下午, then two
        // tabs, then 14:00—17:00.
        holder.time2.setText(weekday + time + "\t\t" + scheduleInfo.start + "—" + scheduleInfo.end);
        // num counts the slots still open, so booked is total minus num. With total 20 and num 5,
        // the row shows 已挂号（15/20).
        holder.number.setText("已挂号（" + (scheduleInfo.total - scheduleInfo.num) + "/" + scheduleInfo.total + ")");

        // No slots are left, so the row is greyed out and takes no tap.
        if (scheduleInfo.num == 0) {
            holder.btnChoose.setText("预约已满");
            holder.btnChoose.setBackground(context.getResources().getDrawable(R.drawable.tab_item_center_bg_grey));
            holder.btnChoose.setSelected(true);
            holder.btnChoose.setOnClickListener(null);
        } else {
            // The layout's blue, in case this recycled row was greyed out as full.
            holder.btnChoose.setBackgroundColor(0xFF3A8EE6);
            // choosed is only read here; the adapter itself never changes it.
            if (scheduleInfo.choosed) {
                holder.btnChoose.setText("已选");
                holder.btnChoose.setSelected(true);
            } else {
                holder.btnChoose.setText("预约");
                holder.btnChoose.setSelected(false);
            }
            // A new listener is made on each bind and captures this row's bean and position,
            // replacing whatever listener a recycled row held.
            holder.btnChoose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemViewClick.onItemClick(scheduleInfo.id, position);

                }
            });
        }

        return view;
    }

    static class ViewHolder {

        @BindView(R.id.time1)
        TextView time1;
        @BindView(R.id.time2)
        TextView time2;
        @BindView(R.id.number)
        TextView number;
        @BindView(R.id.btnChoose)
        TextView btnChoose;
        @BindView(R.id.tv_price)
        TextView tvPrice;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface onItemViewClick {
        void onItemClick(int scheduleId, int position);
    }

}
