/*
 * Supplies the department cells of the home screen grid. Each cell shows the department name and
 * an icon loaded from a fixed host plus bean.icon. A tap passes deptId, deptName and position to
 * the callback set by setOnItemViewClick, which must be set before any cell is tapped.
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
import com.ixtalix.internet.model.NewHomeDataModel;

import java.util.List;

/**
 * Adapter for the department grid on the home screen; every element of data must be a
 * NewHomeDataModel.DepartmentListBean.
 */
public class HomeDepartAdapter extends BaseAdapter {
    /**
     * One callback serves every cell; setting it again replaces it, and it is read when a cell is
     * tapped, not when the cell is bound.
     */
    private onItemViewClick onItemViewClick;
    Context context;
    List<Object> data;

    public void setOnItemViewClick(onItemViewClick listener) {
        this.onItemViewClick = listener;
    }

    /**
     * Receives the department id, its name and the cell position when a cell is tapped.
     */
    public interface onItemViewClick {
        public void onClickItem(int deptId, String deptName, int position);
    }

    public HomeDepartAdapter(List<Object> data, Context context) {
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
        ImageView departIcon;
        TextView departName;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null) {
            // Inflating with a null parent means the layout params on the cell's XML root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_home_depart, null);
            viewHolder = new ViewHolder();
            viewHolder.departIcon = (ImageView) view.findViewById(R.id.departIcon);
            viewHolder.departName = (TextView) view.findViewById(R.id.departName);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // final so the click listener captures this cell's bean; an element of another type fails
        // this cast.
        final NewHomeDataModel.DepartmentListBean bean = (NewHomeDataModel.DepartmentListBean) getItem(position);
        viewHolder.departName.setText(bean.deptName);
        // The icon path is appended to a fixed host with no separator, so it must carry its own
        // leading slash.
        ImageManager.load("https://app.hospital.example" + bean.icon, viewHolder.departIcon);
        // The listener is replaced on each bind so that a recycled cell reports the department and
        // position it now shows.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick.onClickItem(bean.deptId, bean.deptName, position);
            }
        });
        return view;
    }
}
