/*
 * Feeds ListView rows for electronic medical records and reports taps on them. getView fills the
 * diagnosis, creation time and an optional remark from the MedicalRecordDetail at the position. It
 * then attaches a click listener that passes the record's recordId to the callback registered with
 * setOnItemViewClick. That callback must be set before any row is tapped.
 */
package com.ixtalix.internet.activity.myinfo.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.MedicalRecordDetail;

import java.util.List;

/**
 * Rows of the electronic medical record list; each item is a MedicalRecordDetail. A row tap hands
 * the record's recordId to the listener.
 */
public class DianZiBingLiAdapter extends BaseAdapter {
    List<Object> data;
    Context context;

    /**
     * One callback serves every row, and setOnItemViewClick replaces it.
     */
    private onItemViewClick onItemViewClick;

    public void setOnItemViewClick(DianZiBingLiAdapter.onItemViewClick onItemViewClick) {
        this.onItemViewClick = onItemViewClick;
    }

    /**
     * Despite the parameter name pos, this adapter passes the record's recordId here, not the row
     * position.
     */
    public interface onItemViewClick {
        void setItemClick(int pos);
    }

    public DianZiBingLiAdapter(List<Object> data, Context context) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_info_dian_zi_bing_li, parent, false);
            holder = new ViewHolder();
            holder.diagnose = (TextView) convertView.findViewById(R.id.diagnose);
            holder.createTime = (TextView) convertView.findViewById(R.id.createTime);
            holder.remark = (TextView) convertView.findViewById(R.id.remark);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final MedicalRecordDetail item = (MedicalRecordDetail) getItem(position);
        holder.diagnose.setText("诊断：" + item.diagnose);
        holder.createTime.setText(item.createTime);
        // A null or empty remark hides the view. Otherwise it is set VISIBLE again, because a
        // recycled row may still be GONE from an earlier item. For example, row 0 has no remark
        // and its view is GONE; when that view is reused for a record with a remark, it becomes
        // VISIBLE with the text.
        if (TextUtils.isEmpty(item.remark)) {
            holder.remark.setVisibility(View.GONE);
        } else {
            holder.remark.setVisibility(View.VISIBLE);
            holder.remark.setText(item.remark);
        }
        // A fresh listener is set on every bind so that a recycled row reports the record it now
        // shows; item is final so the anonymous class can capture it.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onItemViewClick is read at tap time, so a callback set after the rows are drawn
                // still receives taps.
                onItemViewClick.setItemClick(item.recordId);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        TextView diagnose;
        TextView createTime;
        TextView remark;
    }
}
