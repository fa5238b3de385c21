/*
 * Supplies an AdapterView with one row per order entry from a caller-owned list, using the
 * item_my_info_wodedingdan layout. getView reuses rows through a ViewHolder kept as the row's tag.
 * It fills each row from a ConsultMdtList and turns the entry's numeric status into a label.
 */
package com.ixtalix.internet.activity.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.ConsultMdtList;

import java.util.List;

public class WoDeDingDanAdaper extends BaseAdapter {
    /**
     * Held by reference, not copied. Every element must be a ConsultMdtList, or getView throws
     * ClassCastException.
     */
    List<Object> data;
    Context context;

    private onItemViewClick onItemViewClick;

    public void setOnItemViewClick(WoDeDingDanAdaper.onItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }

    public interface onItemViewClick {
    }

    public WoDeDingDanAdaper(List<Object> data, Context context) {
        super();
        this.context = context;
        this.data = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // With no recycled row, inflate one and store a new ViewHolder as its tag; otherwise reuse
        // the holder already in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_info_wodedingdan, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else
            holder = (ViewHolder) convertView.getTag();
        // amount is a double printed as is, so 50 shows as "￥50.0". Statuses map to labels: -1
        // cancelled, 0 awaiting payment, 1 under review, 2 rejected, 3 booked, 5 awaiting
        // confirmation. For status 4, type 1 gives an ended-inquiry label and any other type an
        // ended-consultation label. That inner if/else is complete, so the following else binds to
        // the status 4 test.
        ConsultMdtList item = (ConsultMdtList) getItem(position);
        //医生姓名
        holder.name.setText("预约医生：" + item.doctorName);
        //就诊时间
        holder.checkTime.setText("就诊时间：" + item.bookTime);
        //预约时间
        holder.orderTime.setText("预约时间：" + item.createTime);
        //金额
        holder.money.setText("￥" + item.amount);
        //订单状态
        if (item.status == -1)
            holder.status.setText("已取消");
        else if (item.status == 0)
            holder.status.setText("待支付");
        else if (item.status == 1)
            holder.status.setText("审核中");
        else if (item.status == 2)
            holder.status.setText("审核未通过");
        else if (item.status == 3)
            holder.status.setText("预约成功");
        else if (item.status == 4)
            if (item.type == 1)
                holder.status.setText("结束问诊");
            else
                holder.status.setText("结束会诊");
        else if (item.status == 5)
            holder.status.setText("待确认");
        return convertView;
    }

    class ViewHolder {
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.money)
        TextView money;
        @BindView(R.id.status)
        TextView status;
        @BindView(R.id.check_time)
        TextView checkTime;
        @BindView(R.id.order_time)
        TextView orderTime;

        ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

}
