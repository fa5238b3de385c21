/*
 * Lists consultation group records, one MMyGroupInfo per row, showing start time, initiator and a
 * status label, with two action buttons that appear only for finished records. Status decides both
 * the label and which buttons are visible. Button clicks report the record id as a string and the
 * row position to the ItemButtonClick listener, which has to be set with setBtnClickListener
 * before any button is pressed.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.model.MMyGroupInfo;

import java.util.List;

public class GroupInfoAdapter extends BaseAdapter {
    private List<Object> list;
    private LayoutInflater mInflater;
    private Context context;
    ViewHolder holder;

    public GroupInfoAdapter(Context context, List<Object> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setBtnClickListener(ItemButtonClick listener)//监听事件，set方法参数不是系统的OnClickListener，而是我们自定义的ItemButtonClick
    {
        this.listener = listener;
    }

    /**
     * btnGroupInfo fires from the view-details button and btnScore from the score button; both
     * receive the record id converted to a string and the row position.
     */
    public interface ItemButtonClick {
        void btnGroupInfo(String id, int position);
        void btnScore(String id, int position);
    }

    /**
     * Public and also assigned by setBtnClickListener; the click handlers in getView read it when
     * the click happens, not when the row is bound.
     */
    public ItemButtonClick listener;

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return list.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so positions, not item ids, identify rows.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_group_info, null);
            holder.tvStarttime = (TextView) convertView.findViewById(R.id.tv_starttime);
            holder.tvSettingdoctor = (TextView) convertView.findViewById(R.id.tv_setting_doctor);
            holder.tvGroupStatus = (TextView) convertView.findViewById(R.id.tv_group_status);
            holder.btnGroupInfo = (Button) convertView.findViewById(R.id.btn_look_groupinfo);
            holder.btnScore = (Button) convertView.findViewById(R.id.btn_score);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final MMyGroupInfo myGroupInfo = (MMyGroupInfo) getItem(position);
        holder.tvStarttime.setText(myGroupInfo.startTime);
        holder.tvSettingdoctor.setText("发起人：  "+myGroupInfo.doctorName);
        // Both buttons are hidden before the status check so a row recycled from a finished record
        // does not keep them visible.
        holder.btnScore.setVisibility(View.GONE);
        holder.btnGroupInfo.setVisibility(View.GONE);
        // Status 3, 4, 5 and 10 have fixed labels and -1 shows the remark; any other status shows
        // no status text.
        if (myGroupInfo.status == 3) {
            // Labels: 3 is doctor matching, 4 waiting for consultation, 5 consultation in
            // progress, 10 consultation completed.
            holder.tvGroupStatus.setText("医生匹配中");
        } else if (myGroupInfo.status == 4) {
            holder.tvGroupStatus.setText("等待会诊");
        } else if (myGroupInfo.status == 5) {
            holder.tvGroupStatus.setText("会诊进行中");
        } else if (myGroupInfo.status == 10) {
            holder.tvGroupStatus.setText("会诊已完成");
            // For status 10 the score button appears only while score is null, and the details
            // button always appears.
            if (myGroupInfo.score == null) {
                holder.btnScore.setVisibility(View.VISIBLE);
            }
            holder.btnGroupInfo.setVisibility(View.VISIBLE);
        }else if(myGroupInfo.status == -1){
            holder.tvGroupStatus.setText(myGroupInfo.remark);
        } else {
            // Cleared so a recycled row shows no stale status label.
            holder.tvGroupStatus.setText("");
        }

        // Listeners are replaced on each bind so they capture this row's final record and position
        // rather than those of the view's previous row.
        holder.btnGroupInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.btnGroupInfo(String.valueOf(myGroupInfo.id), position);
            }
        });
        holder.btnScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.btnScore(String.valueOf(myGroupInfo.id), position);
            }
        });

        return convertView;
    }

    static class ViewHolder {
        TextView tvStarttime;
        TextView tvSettingdoctor;
        TextView tvGroupStatus;
        Button btnGroupInfo;
        Button btnScore;

    }
}
