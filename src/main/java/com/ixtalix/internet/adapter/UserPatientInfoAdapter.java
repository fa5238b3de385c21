/*
 * Fills ListView rows for the user's registered patients with the name, sex, age with a suffix and
 * phone number of each PatientInfoModel. A row tap passes the model's patientId and the row
 * position to the callback set by setOnItemViewClick, which must be set before any row is tapped.
 * Rows are recycled through a ViewHolder in the tag, and every field is rebound on each call.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.model.PatientInfoModel;

import java.util.List;

/**
 * Rows of the patient ("就诊人") list; every element of data must be a PatientInfoModel.
 */
public class UserPatientInfoAdapter extends BaseAdapter {
    /**
     * One callback serves every row and is read at tap time, not at bind time.
     */
    private onItemViewClick onItemViewClick;
    Context context;
    List<Object> data;

    public void setOnItemViewClick(onItemViewClick listener) {
        this.onItemViewClick = listener;
    }

    /**
     * Receives the tapped patient's id and the row position.
     */
    public interface onItemViewClick {
        public void onClickItem(int patientId, int position);
    }

    public UserPatientInfoAdapter(List<Object> data, Context context) {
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

    static class ViewHolder {
        TextView name;
        TextView sex;
        TextView age;
        TextView tel;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating with a null parent means the layout params on the row's XML root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_user_patient_info, null);
            holder = new ViewHolder();
            holder.name = (TextView) view.findViewById(R.id.tv_name);
            holder.sex = (TextView) view.findViewById(R.id.tv_sex);
            holder.age = (TextView) view.findViewById(R.id.tv_age);
            holder.tel = (TextView) view.findViewById(R.id.tv_tel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // final so the click listener captures this row's model; an element of any other type
        // fails this cast.
        final PatientInfoModel model = (PatientInfoModel) getItem(position);
        holder.name.setText(model.name);
        holder.sex.setText(model.sex);
        // The age gets a suffix by concatenation, so age 35 shows "35岁".
        holder.age.setText(model.age + "岁");
        holder.tel.setText(model.tel);
        // The listener is set again on each bind so that a recycled row reports the patient it now
        // shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick.onClickItem(model.patientId, position);
            }
        });
        return view;
    }
}
