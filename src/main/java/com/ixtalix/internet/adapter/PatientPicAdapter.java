/*
 * Fills ListView rows for a patient's image records with the date, type name and description, plus
 * a horizontal strip of square thumbnails built at bind time from the record's images. A tap and a
 * long press each pass the record's imageId and the row position to the callback set with
 * setOnItemViewClick, which must be set before either gesture. Rows are recycled through a
 * ViewHolder, but the thumbnail strip is rebuilt on every bind.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtalix.internet.Consts;
import com.ixtalix.internet.R;
import com.ixtalix.internet.commontools.ImageManager;
import com.ixtalix.internet.commontools.utils.DensityUtil;
import com.ixtalix.internet.model.PatientPictureInfoModel;

import java.util.List;

/**
 * Rows of a patient's medical-image records; every element of data must be a
 * PatientPictureInfoModel whose images hold PatientPictureInfoModel.imagesBean.
 */
public class PatientPicAdapter extends BaseAdapter {
    /**
     * One callback handles both gestures for every row and is read at gesture time.
     */
    private onItemViewClick onItemViewClick;
    Context context;
    List<Object> data;

    public void setOnItemViewClick(onItemViewClick listener) {
        this.onItemViewClick = listener;
    }

    /**
     * Receives the record's imageId and the row position.
     */
    public interface onItemViewClick {
        /**
         * onClick receives short taps, and onLongClick receives long presses.
         */
        public void onClick(String id, int position);

        public void onLongClick(String id, int position);
    }

    public PatientPicAdapter(List<Object> data, Context context) {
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
        TextView date;
        TextView typeName;
        TextView description;
        LinearLayout images;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_patient_pic, null);
            holder = new ViewHolder();
            holder.date = (TextView) view.findViewById(R.id.tv_date);
            holder.typeName = (TextView) view.findViewById(R.id.tv_type_name);
            holder.description = (TextView) view.findViewById(R.id.tv_description);
            holder.images = (LinearLayout) view.findViewById(R.id.ll_images);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final PatientPictureInfoModel model = (PatientPictureInfoModel) getItem(position);
        holder.date.setText(model.date);
        holder.typeName.setText(model.typeName);
        holder.description.setText(model.description);
        // Clearing first is needed because a recycled row still holds the previous record's
        // thumbnails; without it, thumbnails would pile up across binds.
        holder.images.removeAllViews();
        // A null images list leaves the strip empty, just as an empty list does.
        if (model.images != null) {
            // Computed once per bind and used for both width and height, so every thumbnail is the
            // same square.
            int size = DensityUtil.dip2px(70);
            for (Object o : model.images) {
                // The images list is loosely typed, so each element is cast to imagesBean here.
                PatientPictureInfoModel.imagesBean image = (PatientPictureInfoModel.imagesBean) o;
                ImageView iv = new ImageView(context);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
                // The right margin separates the thumbnails; the last one keeps its margin too.
                lp.rightMargin = DensityUtil.dip2px(5);
                iv.setLayoutParams(lp);
                // CENTER_CROP fills the square by trimming the longer side of the picture.
                iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Views are added in list order, so the thumbnails run left to right as the images
                // list orders them.
                holder.images.addView(iv);
                // image.path is joined to Consts.HTTPS with no separator.
                ImageManager.load(Consts.HTTPS + image.path, iv);
            }
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemViewClick.onClick(model.imageId, position);
            }
        });
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                onItemViewClick.onLongClick(model.imageId, position);
                // Returning true consumes the long press, so the ordinary click does not also fire
                // after it.
                return true;
            }
        });
        return view;
    }
}
