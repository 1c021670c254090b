/*
 * Binds JobModel items to job_schedule_item rows: location code, a date and time range, a
 * description, and an action label whose background colour shows the action and check-in state.
 * Row views are recycled through a holder kept in the tag, so every bind must set each field
 * again.
 */
package com.nordania.jpayrolljobtracking.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.nordania.jpayrolljobtracking.R;
import com.nordania.jpayrolljobtracking.models.JobModel;

import java.util.ArrayList;

public class JobAdapter extends ArrayAdapter<JobModel> {
    private ArrayList<JobModel> dataSet;
    Context mContext;

    /**
     * Caches the four text views of a row so a reused row is bound without looking them up again.
     */
    private static class ViewHolder
    {
        TextView txtJobLocation;
        TextView txtJobDateTime;
        TextView txtJobDescription;
        TextView txtJobAction;
    }

    public JobAdapter(ArrayList<JobModel> data, Context context)
    {
        super(context, R.layout.job_schedule_item, data);
        this.dataSet=data;
        this.mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        JobModel dataModel = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.job_schedule_item, parent, false);
            viewHolder.txtJobLocation = (TextView) convertView.findViewById(R.id.txtJobLocation);
            viewHolder.txtJobDateTime = (TextView) convertView.findViewById(R.id.txtJobDateTime);
            viewHolder.txtJobDescription = (TextView)convertView.findViewById(R.id.txtJobDescription);
            viewHolder.txtJobAction = (TextView) convertView.findViewById(R.id.txtJobAction);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtJobLocation.setText(dataModel.getmLocationCode());
        // The text reads "<tanggal> <start> - <end>", with the date once and the end time not
        // followed by its own date.
        viewHolder.txtJobDateTime.setText(dataModel.getmTanggal()+" "+dataModel.getmStartTime() +" - "+ dataModel.getmEndTime());
        viewHolder.txtJobDescription.setText(dataModel.getmDescription());
        // The colour depends on the action: Visit shows gray once checked in and blue before that,
        // Check In shows green and Check Out shows red. Any other action sets no background here,
        // so the row keeps whatever background it already had.
        if(dataModel.getmAction().equals("Visit")) {
            if(dataModel.getmHasCheckin()){
                viewHolder.txtJobAction.setBackgroundResource(R.color.colorGray);
            }else{
                viewHolder.txtJobAction.setBackgroundResource(R.color.colorBlue);
            }

        }else if(dataModel.getmAction().equals("Check In")){
            viewHolder.txtJobAction.setBackgroundResource(R.color.colorGreen);
        }else if(dataModel.getmAction().equals("Check Out")){
            viewHolder.txtJobAction.setBackgroundResource(R.color.colorRed);
        }
        // The label text is always the raw action string, whichever colour branch ran.
        viewHolder.txtJobAction.setText(dataModel.getmAction());
        return convertView;
    }
}
