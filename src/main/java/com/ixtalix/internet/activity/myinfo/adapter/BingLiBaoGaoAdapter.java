/*
 * Supplies ListView rows for pathology report entries. getCount and getItem read straight from the
 * data list the caller passed in, and getView inflates or recycles a row and fills four text
 * fields from the PatientReportListModel at that position. The adapter keeps the caller's list
 * itself, so changes to it show once the adapter is refreshed.
 */
package com.ixtalix.internet.activity.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.PatientReportListModel;

import java.util.List;

/**
 * Rows of the pathology report list; each item is a PatientReportListModel.
 */
public class BingLiBaoGaoAdapter extends BaseAdapter {
    /**
     * Items are typed as Object, but getView casts each one to PatientReportListModel, so any
     * other type throws ClassCastException when its row is drawn.
     */
    List<Object> data;
    Context context;

    public BingLiBaoGaoAdapter(List<Object> data, Context context) {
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
        // The position doubles as the id, so an item's id shifts when items before it are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing parent with attachToRoot false lets the row take its layout params from the
            // list without adding it to the list here.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_info_bing_li_bao_gao, parent, false);
            holder = new ViewHolder();
            holder.hospital = (TextView) convertView.findViewById(R.id.hospital);
            holder.depart = (TextView) convertView.findViewById(R.id.depart);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.reportDate = (TextView) convertView.findViewById(R.id.reportDate);
            // The holder stored in the tag lets recycled rows skip the four findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is rewritten on each call because a recycled view still shows the previous
        // item's text.
        PatientReportListModel item = (PatientReportListModel) getItem(position);
        holder.hospital.setText("送检单位：" + item.hospital);
        holder.depart.setText("科室：" + item.depart);
        holder.date.setText("送检日期：" + item.date);
        holder.reportDate.setText("报告日期：" + item.reportDate);
        return convertView;
    }

    static class ViewHolder {
        TextView hospital;
        TextView depart;
        TextView date;
        TextView reportDate;
    }
}
