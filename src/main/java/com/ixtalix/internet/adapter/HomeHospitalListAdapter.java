/*
 * Supplies hospital rows to a list, showing name, picture, id, hospital code, distance, address
 * and level, and hides the level label when there is no level. It inflates through the application
 * context from App.getContext, so it takes no Context argument. Rows are reused through a holder
 * that looks its views up once and is stored as the view tag. Every element of mList must be an
 * MHospital.
 */
package com.ixtalix.internet.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.App;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.model.MHospital;

import java.util.List;

/**
 * 首页医院列表适配器
 *
 */
public class HomeHospitalListAdapter extends BaseAdapter {
    private List<Object> mList;
    private LayoutInflater mInflater;
    public HomeHospitalListAdapter(List<Object> list) {
        mList = list;
        // The inflater is taken once from the application context and reused for every row.
        mInflater = LayoutInflater.from(App.getContext());
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int i) {
        return mList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // All rows report id 0, so rows are identified by position.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if(view == null){
            // Inflating with the parent and false applies the parent's layout params without
            // attaching the row; the list attaches it itself.
            view = mInflater.inflate(R.layout.item_home_hospital_list,viewGroup,false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        }else{
            holder = (ViewHolder) view.getTag();
        }
        MHospital hospital = (MHospital)getItem(i);
        holder.tvName.setText(hospital.name);
        // The picture address is passed to ImageManager.load as stored, with no base address
        // added.
        ImageManager.load(hospital.pic,holder.ivThumb);
        holder.tvId.setText(String.valueOf(hospital.id));
        holder.tvHospitalCode.setText(hospital.code);
        holder.mTvDistance.setText(hospital.distance);
        holder.mTvAddress.setText(hospital.address);
        holder.mTvLevel.setText(hospital.level);
        // A null or empty level hides the label; both branches set visibility because a recycled
        // row may carry the other state.
        if(hospital.level != null && !TextUtils.isEmpty(hospital.level)) {
            holder.mTvLevel.setVisibility(View.VISIBLE);
        }else{
            holder.mTvLevel.setVisibility(View.GONE);
        }
        return view;
    }

    class ViewHolder {
        public TextView tvName;
        public ImageView ivThumb;
        public TextView tvId;
        public TextView tvHospitalCode;
        public TextView mTvDistance;
        public TextView mTvAddress;
        public TextView mTvLevel;

        /**
         * Looks up all seven views once per inflated row so getView only sets their contents.
         */
        public ViewHolder(View view){
            tvName = (TextView) view.findViewById(R.id.tv_name);
            ivThumb = (ImageView) view.findViewById(R.id.iv_thumb);
            tvId = (TextView) view.findViewById(R.id.tv_id);
            tvHospitalCode = (TextView) view.findViewById(R.id.tv_hospitalCode);
            mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
            mTvAddress = (TextView) view.findViewById(R.id.tv_address);
            mTvLevel = (TextView) view.findViewById(R.id.tv_level);
        }
    }
}
