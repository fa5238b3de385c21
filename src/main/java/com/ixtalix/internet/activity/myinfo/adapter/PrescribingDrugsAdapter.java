/*
 * Fills ListView rows that describe the drugs on a prescription. Each row comes from a
 * PrescribingModel.DrugsBeans: name with specification, quantity with packaging unit, a usage line
 * joining method, frequency, per-dose amount and course, and a price line with unit price and
 * subtotal. Rows are recycled through a ViewHolder kept in the view's tag, and every field is
 * rewritten on each bind.
 */
package com.ixtalix.internet.activity.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.PrescribingModel;

import java.util.List;

/**
 * Rows of the prescription's drug list; each item is a PrescribingModel.DrugsBeans.
 */
public class PrescribingDrugsAdapter extends BaseAdapter {
    List<Object> data;
    Context context;

    public PrescribingDrugsAdapter(List<Object> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_prescribing_drug, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            holder.usage = (TextView) convertView.findViewById(R.id.usage);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items must be PrescribingModel.DrugsBeans; any other type fails this cast when the row
        // is bound.
        PrescribingModel.DrugsBeans item = (PrescribingModel.DrugsBeans) getItem(position);
        holder.name.setText(item.name + "  " + item.specification);
        // Quantity and unit are joined with no separator, so num 2 with packaginUnit "box" gives
        // "x2box".
        holder.num.setText("x" + item.num + item.packaginUnit);
        // The per-dose amount is followed directly by minUnit, and the parts are separated by a
        // full-width comma; a null field prints as "null" through string concatenation.
        holder.usage.setText("用法：" + item.method + "，" + item.frequencyName + "，每次" + item.consumption
                + item.minUnit + "，" + item.courseName);
        // Unit price and subtotal are concatenated as they are, with no rounding or formatting
        // applied here.
        holder.price.setText("单价：￥" + item.price + "    小计：￥" + item.priceTotal);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        TextView num;
        TextView usage;
        TextView price;
    }
}
