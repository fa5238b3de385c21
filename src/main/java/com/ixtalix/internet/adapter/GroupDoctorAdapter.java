/*
 * Shows a list of doctors, one MmDoctor per row, with name, department, expert level, type,
 * hospital name, id and a thumbnail. The thumbnail address is a fixed base address plus the
 * doctor's icon path. Row views are reused through a holder kept as the view tag, and every item
 * id is 0, so rows are told apart only by position.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.model.MmDoctor;

import java.util.List;

public class GroupDoctorAdapter extends BaseAdapter {
    /**
     * Points at the holder of the row most recently passed to getView; it is reassigned on every
     * call, so only the current getView call should use it.
     */
    ViewHolder holder;
    private List<Object> list;
    private LayoutInflater mInflater;
    private Context context;
    public GroupDoctorAdapter(Context context, List<Object> list) {
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
    }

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
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View lookups run only for a freshly inflated row; recycled rows take the holder back
        // from their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.listview_item_doctor_info, null);
            holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tvDepart = (TextView) convertView.findViewById(R.id.tv_depart);
            holder.tvExpertLevel = (TextView) convertView.findViewById(R.id.tv_expertLevel);
            holder.ivTumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
            holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
            holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tvHospitalName = (TextView) convertView.findViewById(R.id.hospital_name);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();

        }
        MmDoctor doctor = (MmDoctor) getItem(position);
        holder.tvName.setText(doctor.name);
        holder.tvDepart.setText(doctor.departName);
        // An empty level hides the label and anything else shows it; both branches set visibility
        // because the row may be recycled from a doctor with the other case.
        if(!"".equals(doctor.level)){
            holder.tvExpertLevel.setVisibility(View.VISIBLE);
            holder.tvExpertLevel.setText(doctor.level);
        }else{
            holder.tvExpertLevel.setVisibility(View.GONE);
        }
        holder.ivTumb.setTag(doctor.icon);
        // The numeric type is shown as its decimal text.
        holder.tvType.setText(String.valueOf(doctor.type));
        holder.tvHospitalName.setText(doctor.hospitalName);
        holder.ivTumb.setTag(doctor.icon);
        // The icon field is a path appended to a fixed base address, and the result goes to
        // ImageManager.loadShape with the thumbnail view.
        ImageManager.loadShape("https://server.example"+doctor.icon,holder.ivTumb);
        holder.tvId.setText(doctor.id);

        return convertView;
    }

    static class ViewHolder {
        TextView tvName;

        TextView tvDepart;
        TextView tvExpertLevel;

        ImageView ivTumb;
        TextView tvId;
        TextView tvType;
        TextView tvHospitalName;

    }
}
