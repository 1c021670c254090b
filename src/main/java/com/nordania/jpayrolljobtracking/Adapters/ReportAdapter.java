/*
 * Binds ReportModel items to report_schedule_item rows: location code, a start-to-end date and
 * time span, a description, and a status label paired with a status icon. Rows are recycled
 * through a holder in the view's tag, and each bind overwrites the texts and, for the two known
 * statuses, the colour and icon.
 */
package com.nordania.jpayrolljobtracking.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordania.jpayrolljobtracking.R;
import com.nordania.jpayrolljobtracking.models.ReportModel;

import java.util.ArrayList;

public class ReportAdapter extends ArrayAdapter<ReportModel> {
    private ArrayList<ReportModel> dataSet;
    Context mContext;

    /**
     * Caches the four text views and the status image of one row, looked up once when the row is
     * inflated.
     */
    private static class ViewHolder
    {
        TextView txtJobLocation;
        TextView txtJobDateTime;
        TextView txtJobDescription;
        TextView txtJobAction;
        ImageView imgJobStatus;
    }

    public ReportAdapter(ArrayList<ReportModel> data, Context context)
    {
        super(context, R.layout.report_schedule_item, data);
        this.dataSet=data;
        this.mContext=context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ReportModel dataModel = getItem(position);
        ViewHolder viewHolder; // view lookup cache stored in tag
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.report_schedule_item, parent, false);
            viewHolder.txtJobLocation = (TextView) convertView.findViewById(R.id.txtJobLocation);
            viewHolder.txtJobDateTime = (TextView) convertView.findViewById(R.id.txtJobDateTime);
            viewHolder.txtJobDescription = (TextView)convertView.findViewById(R.id.txtJobDescription);
            viewHolder.txtJobAction = (TextView) convertView.findViewById(R.id.txtJobAction);
            viewHolder.imgJobStatus = (ImageView) convertView.findViewById(R.id.imgJobStatus);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.txtJobLocation.setText(dataModel.getmLocationCode());
        // Unlike the job row, both ends carry their own date, e.g. "<startDateIn> <startTimeIn> -
        // <endDateOut> <endTimeOut>", so spans across midnight read correctly.
        viewHolder.txtJobDateTime.setText(dataModel.getmStartDateIn()+" "+dataModel.getmStartTimeIn() +" - "+ dataModel.getmEndDateOut()+" "+dataModel.getmEndTimeOut());
        viewHolder.txtJobDescription.setText(dataModel.getmDescription());
        // Finish gives a blue label with the green success circle and Upload gives a red label
        // with the red warning circle. For any other status neither the colour nor the icon is set
        // here, so a reused row shows what it already had.
        if(dataModel.getmStatus().equals("Finish")) {
            viewHolder.txtJobAction.setBackgroundResource(R.color.colorBlue);
            viewHolder.imgJobStatus.setImageResource(R.drawable.circle_success_green);
        }else if(dataModel.getmStatus().equals("Upload")){
            viewHolder.txtJobAction.setBackgroundResource(R.color.colorRed);
            viewHolder.imgJobStatus.setImageResource(R.drawable.circle_warning_red);
        }
        viewHolder.txtJobAction.setText(dataModel.getmStatus());
        return convertView;
    }
}
