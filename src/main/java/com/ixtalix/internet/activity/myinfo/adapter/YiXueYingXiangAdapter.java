/*
 * Fills ListView rows for medical imaging records. Each row shows a thumbnail loaded through
 * ImageManager, a title built from the body position and type name, the image date and a picture
 * count. getView recycles row views through a ViewHolder stored in the tag and rebinds every field
 * on each call.
 */
package com.ixtalix.internet.activity.myinfo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.activity.myinfo.model.ImageRecord;
import com.ixtalix.internet.commontools.ImageManager;

import java.util.List;

/**
 * Rows of the imaging archive list; each item is an ImageRecord with a thumbnail path.
 */
public class YiXueYingXiangAdapter extends BaseAdapter {
    List<Object> data;
    Context context;

    public YiXueYingXiangAdapter(List<Object> data, Context context) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_info_yi_xue_ying_xiang, parent, false);
            holder = new ViewHolder();
            holder.picture = (ImageView) convertView.findViewById(R.id.picture);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.date = (TextView) convertView.findViewById(R.id.date);
            holder.num = (TextView) convertView.findViewById(R.id.num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Items must be ImageRecord instances; any other type fails this cast.
        ImageRecord item = (ImageRecord) getItem(position);
        // picture is joined to Consts.HTTP with no separator, so the path must carry any leading
        // slash. The load runs on every bind so that a recycled row gets the new item's image.
        ImageManager.load(Consts.HTTP + item.picture, holder.picture);
        // position here is the ImageRecord field, not the adapter's position parameter; it is
        // joined to typeName with no separator.
        holder.title.setText(item.position + item.typeName);
        holder.date.setText(item.imageDate);
        // The count is wrapped in fixed text, so num 3 shows "共3张".
        holder.num.setText("共" + item.num + "张");
        return convertView;
    }

    static class ViewHolder {
        ImageView picture;
        TextView title;
        TextView date;
        TextView num;
    }
}
