/*
 * Fills ListView rows for consultation messages, each from a NewAskModel: title, message text,
 * time, an unread marker and an icon. getView reuses rows through a ViewHolder and resets every
 * view on each bind, including the icon, which falls back to a bundled logo when the model has no
 * icon path.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.model.NewAskModel;

import java.util.List;

/**
 * Rows of the consultation/message list; every element of data must be a NewAskModel.
 */
public class DealingAskListAdapter extends BaseAdapter {
    Context context;
    /**
     * Items are typed as Object, but getView casts each one to NewAskModel.
     */
    List<Object> data;

    public DealingAskListAdapter(List<Object> data, Context context) {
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
        ImageView icon;
        TextView title;
        TextView message;
        TextView time;
        View unread;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            // Inflating with a null parent means the layout params on the row's XML root are not
            // applied.
            view = LayoutInflater.from(context).inflate(R.layout.item_dealing_ask, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) view.findViewById(R.id.iv_icon);
            holder.title = (TextView) view.findViewById(R.id.tv_title);
            holder.message = (TextView) view.findViewById(R.id.tv_message);
            holder.time = (TextView) view.findViewById(R.id.tv_time);
            holder.unread = view.findViewById(R.id.v_unread);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        NewAskModel model = (NewAskModel) getItem(position);
        holder.title.setText(model.title);
        holder.message.setText(model.message);
        holder.time.setText(model.time);
        // INVISIBLE rather than GONE keeps the marker's space, so read and unread rows line up.
        holder.unread.setVisibility(model.isRead ? View.INVISIBLE : View.VISIBLE);
        // Null and empty paths both take the logo branch; setting the logo explicitly stops a
        // recycled row from keeping the previous item's picture.
        if (model.icon != null && !"".equals(model.icon)) {
            // The icon path is appended to Consts.HTTPS and loaded with loadShape rather than
            // load.
            ImageManager.loadShape(Consts.HTTPS + model.icon, holder.icon);
        } else {
            holder.icon.setImageResource(R.drawable.logo);
        }
        return view;
    }
}
