/*
 * Fills doctor cards from NewHomeDataModel.DoctorListBean items: photo, name, title, department,
 * hospital, specialty, score, consultation fee and a free badge. Rows are recycled through a
 * ButterKnife-bound holder kept as the view tag. Tapping a whole row passes the doctor id and
 * position to the listener set with setOnItemViewClick. Every element of data must be a
 * DoctorListBean because getView casts to it.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.model.NewHomeDataModel;

import java.util.List;

public class HomeDoctorAdapter extends BaseAdapter {
    private onItemViewClick onItemViewClick;
    Context context;
    List<Object> data;
    public void setOnItemViewClick(onItemViewClick listener) {
        this.onItemViewClick = listener;
    }

    /**
     * Receives the tapped row's doctor id and its position in data.
     */
    public interface onItemViewClick {
        public void onClickItem(int doctorId, int position);
    }

    public HomeDoctorAdapter(List<Object> data, Context context) {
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
        // The position doubles as the item id.
        return i;
    }

    static class ViewHolder {
        @BindView(R.id.doctorIcon)
        ImageView doctorIcon;
        @BindView(R.id.score)
        TextView score;
        @BindView(R.id.doctorName)
        TextView doctorName;
        @BindView(R.id.doctorPosition)
        TextView doctorPosition;
        @BindView(R.id.btnToSchedule)
        TextView btnToSchedule;
        @BindView(R.id.departName)
        TextView departName;
        @BindView(R.id.hospitalName)
        TextView hospitalName;
        @BindView(R.id.skilledContent)
        TextView skilledContent;
        @BindView(R.id.free_price)
        TextView freePrice;
        /**
         * Runs once per inflated row; ButterKnife fills the annotated fields through the generated
         * binding class, which throws if any id is missing.
         */
        ViewHolder(View view){
            ButterKnife.bind(this,view);
        }
    }


    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Recycled rows keep their holder in the tag, so the nine lookups happen only on
        // inflation.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_home_doctor_view, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)view.getTag();
        }
       final NewHomeDataModel.DoctorListBean doctorListBean = (NewHomeDataModel.DoctorListBean)getItem(position);

        viewHolder.doctorName.setText(doctorListBean.realname);
        viewHolder.doctorPosition.setText(doctorListBean.expertLevel);
        // Department and sub-department are joined with a hyphen, e.g. depart "Surgery" and sub
        // "Orthopedics" give "Surgery-Orthopedics".
        viewHolder.departName.setText(doctorListBean.depart+"-"+doctorListBean.sub);
        viewHolder.hospitalName.setText(doctorListBean.hospitalName);
        // Only an empty skilled text hides the line; both branches set visibility because the row
        // may be recycled from a doctor in the other case.
        if(!"".equals(doctorListBean.skilled)){
            viewHolder.skilledContent.setVisibility(View.VISIBLE);
            viewHolder.skilledContent.setText("擅长："+doctorListBean.skilled);

        }else{
            viewHolder.skilledContent.setVisibility(View.GONE);
        }
        // The score gets the 分 (points) suffix, so a score of 9 shows as 9分.
        viewHolder.score.setText(doctorListBean.score+"分");
        ImageManager.loadShape("https://server.example"+doctorListBean.icon,viewHolder.doctorIcon);
        // The fee is shown on the schedule view with a currency sign prefix.
        viewHolder.btnToSchedule.setText("￥"+doctorListBean.consultFee);
        //是否是免费医生
        if(doctorListBean.isFree == 1){
            // Only isFree equal to 1 shows the badge; every other value hides it, which also
            // resets recycled rows.
            viewHolder.freePrice.setVisibility(View.VISIBLE);
        }
        else{
            viewHolder.freePrice.setVisibility(View.GONE);
        }
        // The whole row is the click target, and the listener replaced on each bind captures this
        // row's doctor and position.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick.onClickItem(doctorListBean.id,position);
            }
        });
        return view;
    }
}
