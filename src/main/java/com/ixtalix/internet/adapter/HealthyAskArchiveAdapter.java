/*
 * Shows archive records in a ListView, each row with an id, an info text and a checkbox, and keeps
 * one check flag per position in mChecked. A flag changes by tapping the checkbox or by tapping
 * the row, and getView copies the flag into the recycled checkbox so the shown state follows
 * mChecked rather than the view. getCount adds flags when the item list has grown, so new
 * positions have one before their rows are drawn.
 */
package com.ixtalix.internet.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtalix.internet.R;
import com.ixtalix.internet.model.MArchive;

import java.util.ArrayList;
import java.util.List;

public class HealthyAskArchiveAdapter extends ArrayAdapter<MArchive> {

    Context context;
    /**
     * Public so callers can read which positions are checked; index 0 starts true and the others
     * start false.
     */
    public List<Boolean> mChecked;
    ListView listView;

    public HealthyAskArchiveAdapter(Context context, List<MArchive> items, ListView listView) {
        super(context, 0, items);
        this.context = context;
        this.listView = listView;
        mChecked = new ArrayList<Boolean>();
        for(int i = 0; i < items.size(); i ++) {
            if (i == 0){
                mChecked.add(true);
            }
            mChecked.add(false);
        }
    }

    @Override
    public int getCount() {
        // Starts at the current flag count so only positions without a flag get one; a shrinking
        // list leaves the extra flags in place.
        for(int i = mChecked.size(); i < super.getCount(); i ++) {
            if(i == 0)
                mChecked.add(true);
            mChecked.add(false);
        }
        return super.getCount();
    }

    ArchiveViewHolder holder;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            holder = new ArchiveViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.list_item_healthy_archive, null);
            holder.mIdRow = (TextView) convertView.findViewById(R.id.archive_item_id);
            holder.mDateFinalExamed = (TextView) convertView.findViewById(R.id.archive_item_time);
            holder.mCheckBox = (CheckBox) convertView.findViewById(R.id.checkbox);
            convertView.setTag(holder);
        } else {
            holder = (ArchiveViewHolder) convertView.getTag();
        }

        MArchive archive = getItem(position);
        holder.mIdRow.setText(String.valueOf(archive.idRow));
        holder.mDateFinalExamed.setText(archive.info);
        holder.mCheckBox.setVisibility(View.VISIBLE);

        // The box has already toggled itself when this runs, so its new state is stored for this
        // row's position.
        holder.mCheckBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckBox cb = (CheckBox) v;
                mChecked.set(position, cb.isChecked());

            }
        });
        // Set again on every getView call; a row tap reads the stored flag, sets the row's
        // checkbox to the opposite and stores that result.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                CheckBox cb = (CheckBox) view.findViewById(R.id.checkbox);
                if (mChecked.get(pos))
                    cb.setChecked(false);
                else
                    cb.setChecked(true);
                mChecked.set(pos, cb.isChecked());
            }
        });

        // Without this the recycled checkbox would keep the state of the row it showed last.
        if (!mChecked.isEmpty()) {
            holder.mCheckBox.setChecked(mChecked.get(position));
        }


        return convertView;
    }

    static class ArchiveViewHolder {
        TextView mIdRow;
        TextView mDateFinalExamed;
        CheckBox mCheckBox;
    }

}
