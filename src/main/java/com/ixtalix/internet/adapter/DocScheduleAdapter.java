/*
 * Feeds doctor schedule entries to an AdapterView, one row per entry, showing date, weekday, time
 * bucket, hours and the number of slots left, plus a confirm button. Rows are recycled through a
 * ButterKnife-bound holder stored as the view tag. Pressing the button reports the entry's id,
 * date and type with the row position to the listener set through setOnItemViewClick. Every
 * element of data must be an MDoctorSchdule, since getView casts each item to it.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.model.MDoctorSchdule;

import java.util.List;

public class DocScheduleAdapter extends BaseAdapter {
    Context context;
    List<Object> data;
    private onItemViewClick onItemViewClick;
    public void setOnItemViewClick(onItemViewClick listener) {
        this.onItemViewClick = listener;
    }

    /**
     * Called from a row's confirm button with the entry id, its date string, the time-bucket type
     * and the row position.
     */
    public interface onItemViewClick {
        public void itemOnClick(int id, String time, int type, int position);
    }

    public DocScheduleAdapter(List<Object> data, Context context) {
        this.context = context;
        this.data = data;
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

    class ViewHolder {
        @BindView(R.id.timeContent)
        TextView timeContent;
        @BindView(R.id.userNumber)
        TextView userNumber;
        @BindView(R.id.btnConfrim)
        Button btnConfrim;

        /**
         * Field lookup is done by the generated binding class for this holder, which fails if any
         * of the three ids is absent.
         */
        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        DocScheduleAdapter.ViewHolder viewHolder = null;
        // A null view means there is no row to recycle, so one is inflated and its holder kept as
        // the tag so later calls skip the id lookups.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_doctor_schedule, null);
            viewHolder = new DocScheduleAdapter.ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (DocScheduleAdapter.ViewHolder)view.getTag();
        }
        MDoctorSchdule mDoctorSchdule = (MDoctorSchdule)getItem(position);
        //日期 星期
        viewHolder.timeContent.setText(mDoctorSchdule.date+"\t\t");
        String weekday = "";
        // Weekday codes "1" to "7" map to Monday through Sunday; any other code appends nothing,
        // and equals is called on the field so it must not be null.
        if(mDoctorSchdule.weekday.equals("1")){
            weekday = "星期一";
        }else if(mDoctorSchdule.weekday.equals("2")){
            weekday = "星期二";
        }else if(mDoctorSchdule.weekday.equals("3")){
            weekday = "星期三";
        }else if(mDoctorSchdule.weekday.equals("4")){
            weekday = "星期四";
        }else if(mDoctorSchdule.weekday.equals("5")){
            weekday = "星期五";
        }else if(mDoctorSchdule.weekday.equals("6")){
            weekday = "星期六";
        }else if(mDoctorSchdule.weekday.equals("7")){
            weekday = "星期日";
        }
        viewHolder.timeContent.append(weekday);

        //上午下午 时间段
        String bucketType = "";
        // Types 1, 2 and 3 are morning, afternoon and evening; any other value leaves the bucket
        // empty and only the tabs are appended.
        if(mDoctorSchdule.type == 1){
            bucketType = "上午";
        }else if(mDoctorSchdule.type == 2){
            bucketType = "下午";
        }else if(mDoctorSchdule.type == 3){
            bucketType = "晚上";
        }
        viewHolder.timeContent.append(bucketType + "\t\t");
        viewHolder.timeContent.append(mDoctorSchdule.start+"-"+mDoctorSchdule.end);

        // Label reads remaining slot count followed by a tab and the number.
        viewHolder.userNumber.setText("剩余号源量：\t"+mDoctorSchdule.num);
        // A new listener replaces the recycled button's old one, so a click reports the entry
        // currently bound to this row.
        viewHolder.btnConfrim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick.itemOnClick(mDoctorSchdule.id,mDoctorSchdule.date,mDoctorSchdule.type,position);
            }
        });
        return view;
    }
}
