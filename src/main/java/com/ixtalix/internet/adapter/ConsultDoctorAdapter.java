/*
 * Binds MDoctor items, held as plain Objects, to doctor rows showing name, department and
 * sub-department, hospital, fee, expert level, specialty, a free-price tag and a round thumbnail
 * loaded from the server. Row views are reused through a ViewHolder tag, and the holder for the
 * row being bound is kept in the shared holder field. A button callback can be stored through
 * setBtnClickListener.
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
import com.ixtalix.internet.model.MDoctor;

import java.util.List;

public class ConsultDoctorAdapter extends BaseAdapter{
	private List<Object> list;
	private LayoutInflater mInflater;
    private Context context;
	ViewHolder holder;
	public ConsultDoctorAdapter(Context context, List<Object> list){
		this.list = list;
		mInflater = LayoutInflater.from(context);
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView == null){
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.listview_item_consult_doctor, null);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvDepart = (TextView) convertView.findViewById(R.id.tv_depart);
			holder.tvExpertLevel = (TextView) convertView.findViewById(R.id.tv_expertLevel);
			holder.tvConsultfee = (TextView) convertView.findViewById(R.id.tv_consultfee);
			holder.ivTumb = (ImageView) convertView.findViewById(R.id.iv_thumb);
			holder.tvId = (TextView) convertView.findViewById(R.id.tv_id);
			holder.tvSkilled = (TextView) convertView.findViewById(R.id.tv_skilled);
			holder.tvOnline = (TextView) convertView.findViewById(R.id.tv_onlie);
			holder.tvType = (TextView) convertView.findViewById(R.id.tv_type);
			holder.tvHospital = (TextView) convertView.findViewById(R.id.tv_hospital);
			holder.tvFreePrice = (TextView) convertView.findViewById(R.id.free_price);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// Elements that are not MDoctor fail this cast.
		MDoctor item = (MDoctor) getItem(position);
		holder.tvName.setText(item.realname);
		// Department and sub-department are joined with an em dash, e.g. Surgery and Cardiac give
		// Surgery—Cardiac.
		holder.tvDepart.setText(item.depart+"—"+item.sub);
		holder.tvHospital.setText(item.hospitalName);
		holder.tvConsultfee.setText("￥"+item.consultFee);
		// Only an exactly empty expertLevel hides the view; a null one also passes this test and
		// the view is shown.
		if (!"".equals(item.expertLevel)) {
			holder.tvExpertLevel.setVisibility(View.VISIBLE);
			holder.tvExpertLevel.setText(item.expertLevel);
		}else {
			holder.tvExpertLevel.setVisibility(View.GONE);
		}
		// The free-price tag appears only when isFree is 1; any other value hides it.
		if (item.isFree==1) {
			holder.tvFreePrice.setVisibility(View.VISIBLE);
		}else {
			holder.tvFreePrice.setVisibility(View.GONE);
		}
		
		holder.ivTumb.setTag(item.icon);
		
		holder.tvOnline.setText(String.valueOf(item.online));
		holder.tvType.setText(String.valueOf(item.type));
		holder.ivTumb.setTag(item.icon);
		// The icon path is appended to the host unchanged and passed with the thumbnail view to
		// loadShape.
		ImageManager.loadShape("https://app.medical-portal.example"+item.icon, holder.ivTumb);
		holder.tvId.setText(item.id);
    	// As with expertLevel, only an empty string hides the specialty line; otherwise it is
    	// shown prefixed with 擅长：.
    	if("".equals(item.skilled)){
    		holder.tvSkilled.setVisibility(View.GONE);
    	}else {
    		holder.tvSkilled.setVisibility(View.VISIBLE);
    		holder.tvSkilled.setText("擅长："+item.skilled);
		}
		return convertView;
	}
	static class ViewHolder{
		TextView tvName;
		TextView tvDepart;
		TextView tvConsultfee;
		TextView tvExpertLevel;
		ImageView ivTumb;
		TextView tvId;
		TextView tvSkilled;
		TextView tvOnline;
		TextView tvType;
		TextView tvHospital;
		TextView tvFreePrice;
	};
	/**
	 * Receiver for button events, set through setBtnClickListener.
	 */
	public setOnItemButtonClick listener;
	public void setBtnClickListener(setOnItemButtonClick listener){
        this.listener = listener;
    }
	
	/**
	 * Callback that receives a doctor id and a department name.
	 */
	public interface setOnItemButtonClick{
		void btnAskDoctor(String doctorid, String depart);
	}
}
