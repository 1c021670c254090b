/*
 * Shows each DurationModel as one row of the duration_item layout, with only the model's title in
 * txtTitle. getView reuses a recycled row when the list passes one in and inflates a new row only
 * when it does not.
 */
package com.nordania.jpayrolljobtracking.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordania.jpayrolljobtracking.R;
import com.nordania.jpayrolljobtracking.models.DurationModel;

import java.util.ArrayList;

public class DurationAdapter extends ArrayAdapter<DurationModel> {
    private ArrayList<DurationModel> dataSet;
    Context mContext;

    /**
     * Caches the row's title view in the row's tag so findViewById runs once per inflated row and
     * not on every bind.
     */
    private static class ViewHolder
    {
        TextView txtTitle;
    }

    public DurationAdapter(ArrayList<DurationModel> data, Context context)
    {
        super(context, R.layout.duration_item, data);
        this.dataSet=data;
        this.mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        DurationModel dataModel = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            // attachToRoot is false because the list view adds the returned row itself.
            convertView = inflater.inflate(R.layout.duration_item, parent, false);
            viewHolder.txtTitle = (TextView) convertView.findViewById(R.id.txtTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtTitle.setText(dataModel.getmTitle());
        return convertView;
    }
}
