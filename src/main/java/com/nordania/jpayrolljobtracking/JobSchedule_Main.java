/*
 * Loads and shows the logged-in operator's job schedule and routes taps on it. onCreate reads the
 * server path, area and operator from the application object, wires the drawer, tracking button
 * and list, and starts a getAllCount request. Each getJSON task stores its reply in the shared
 * jsonobject field, and ProcessDataJSON reads it on the UI thread, chaining a getData request when
 * the count is positive. The adapter and ProcessDataJSON share one jobModels list, which is
 * cleared and refilled in place.
 */
package com.nordania.jpayrolljobtracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nordania.jpayrolljobtracking.Adapters.DurationAdapter;
import com.nordania.jpayrolljobtracking.Adapters.JobAdapter;
import com.nordania.jpayrolljobtracking.Service.LocationService;
import com.nordania.jpayrolljobtracking.models.DurationModel;
import com.nordania.jpayrolljobtracking.models.JobModel;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dashboard: the operator's scheduled jobs from JobVisitSchedule.php, loaded in the report's two
 * steps (getAllCount, then getData). A "Check In" or "Check Out" row opens that screen for the
 * job, and Tracking starts LocationService at the interval the operator picks.
 */
public class JobSchedule_Main extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Activity parentActivity;
    ListView listView;
    ProgressDialog LoadingDialog;
    JSONObject jsonobject;
    JSONArray jsonArray;
    /**
     * Static, so it outlives this instance; each onCreate replaces it with an adapter bound to the
     * new jobModels list.
     */
    private static JobAdapter adapter;
    /**
     * Owned by this activity and also held by the adapter; ProcessDataJSON changes it in place and
     * must not replace it, or the adapter keeps showing the old list.
     */
    ArrayList<JobModel> jobModels;
    /**
     * Read once in onCreate; getJSON builds every request URL from them, and since FileAPI is
     * appended directly, AppPath needs its trailing slash.
     */
    String IPServer, vCompanyArea, vOperatorID, FileAPI = "JobVisitSchedule.php";

    Button btnSideMenu, btnTracking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_schedule_main);
        parentActivity = this;

        // Final so both open-drawer listeners can use it.
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ((PublicVarible) this.getApplication()).setActivities(this);

        IPServer = ((PublicVarible) getApplication()).getAppPath();
        vCompanyArea = ((PublicVarible) getApplication()).getCompArea();
        vOperatorID = ((PublicVarible) getApplication()).getUserID();

        btnSideMenu = (Button) findViewById(R.id.btnSideMenu);
        FrameLayout frmButton = (FrameLayout) findViewById(R.id.frmButton);
        btnSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });
        frmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });

        btnTracking = (Button) findViewById(R.id.btnTracking);
        btnTracking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseTrackingDuration();
            }
        });

        // Shown before the first request, it stays up across the chained getData request and is
        // dismissed once a load ends, fails or is refused.
        LoadingDialog = ProgressDialog.show(this, "Loading", "Please wait...", true);

        this.listView = (ListView) findViewById(R.id.list_job_schedule);
        this.jobModels = new ArrayList<>();
        adapter = new JobAdapter(jobModels, getApplicationContext());
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position is used as an index into jobModels, the list the adapter was given.
                JobModel job = jobModels.get(position);
                Class next;
                // Only rows whose action is exactly "Check In" or "Check Out" open a screen; any
                // other action value leaves the tap without effect.
                if (job.getmAction().equals("Check In")) {
                    next = JobSchedule_checkin.class;
                } else if (job.getmAction().equals("Check Out")) {
                    next = JobSchedule_checkout.class;
                } else {
                    return;
                }
                Intent activityJob = new Intent(JobSchedule_Main.this, next);
                Bundle bpack = new Bundle();
                bpack.putString("jobCode", job.getmJobCode());
                bpack.putString("jobLocationCode", job.getmLocationCode());
                bpack.putString("jobStartDate", job.getmStartDate());
                bpack.putString("jobStartTime", job.getmStartTime());
                bpack.putString("jobEndDate", job.getmEndDate());
                bpack.putString("jobEndTime", job.getmEndTime());
                activityJob.putExtra("jobBundle", bpack);
                startActivity(activityJob);
            }
        });
        // The count comes first; ProcessDataJSON asks for the rows only if it is positive.
        new getJSON().execute("getAllCount");

        //NAVIGATION
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        View header = navigationView.getHeaderView(0);
        TextView txtProjectFolder = (TextView) header.findViewById(R.id.headername);
        txtProjectFolder.setText(((PublicVarible) getApplication()).getUserName());
    }

    /**
     * Reloads the schedule when the operator comes back from a check-in or check-out.
     */
    @Override
    public void onRestart() {
        super.onRestart();
        // A new task is made each time because an AsyncTask can execute only once; the loading
        // dialog is not shown again here.
        new getJSON().execute("getAllCount");
    }

    /**
     * Asks JobVisitSchedule.php for the given process (getAllCount or getData) and hands the
     * answer to ProcessDataJSON.
     */
    private class getJSON extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... process) {
            String AlamatReq = null;
            try {
                AlamatReq = IPServer + FileAPI +
                        "?process=" + process[0] +
                        "&CompanyArea=" + vCompanyArea +
                        "&OperatorID=" + URLEncoder.encode(vOperatorID, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                // UTF-8 is always supported, so this branch does not run in practice; if it did,
                // AlamatReq would stay null.
                e.printStackTrace();
            }
            Log.d("API Request", process[0] + " - " + AlamatReq);
            // The reply, possibly null, lands in the shared field, which onPostExecute reads on
            // the UI thread after this returns.
            jsonobject = JSONFnc.getJSONfromURL(AlamatReq, 6000, JobSchedule_Main.class);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ProcessDataJSON(jsonobject);
        }
    }

    /**
     * A positive count starts getData; rows fill the list, none shows the empty label. A status
     * other than OK sends the operator back to Login.
     */
    private void ProcessDataJSON(JSONObject jsonobject) {
        final TextView tView = (TextView) findViewById(R.id.txtEmpty);
        // A failed request keeps the rows already shown and only reports the failure.
        if (jsonobject == null) {
            LoadingDialog.dismiss();
            showToast("Data Load Failed, Please Try Again");
            return;
        }
        Log.d("API Response", jsonobject.toString());

        try {
            // The reply names the process it answers, so the branches below follow the reply, not
            // the request; it is read before the status, so a reply without "process" ends as a
            // parse error.
            String jsonprocess = jsonobject.getJSONArray("process").getString(0);
            if (!jsonobject.getString("status").equals("OK")) {
                LoadingDialog.dismiss();
                NoNikMessage();
                return;
            }
            jsonArray = jsonobject.getJSONArray("data");
            // Example: data ["3"] starts getData and returns with the dialog still up; data ["0"]
            // falls through, the list is cleared and the empty label shows.
            if (jsonprocess.equals("getAllCount") && Integer.valueOf(jsonArray.getString(0)) > 0) {
                new getJSON().execute("getData");
                return;
            }
            // Clearing before the refill keeps a reload from duplicating rows, and empties the
            // list when the count is zero.
            jobModels.clear();
            if (jsonprocess.equals("getData")) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject dtInfo = jsonArray.getJSONObject(i);
                    // Every key is required; a missing one, or a non-numeric hascheckin, lat or
                    // lng, throws JSONException and ends the load with the failure toast.
                    jobModels.add(new JobModel(dtInfo.getString("jobcode"),
                            dtInfo.getString("tanggal"),
                            dtInfo.getString("joblocationcode"),
                            dtInfo.getString("startdate"),
                            dtInfo.getString("enddate"),
                            dtInfo.getString("starttime"),
                            dtInfo.getString("endtime"),
                            dtInfo.getString("description"),
                            dtInfo.getString("startdatein"),
                            dtInfo.getString("enddateout"),
                            dtInfo.getString("action"),
                            dtInfo.getInt("hascheckin"),
                            dtInfo.getDouble("lat"),
                            dtInfo.getDouble("lng")));
                }
            }
            adapter.notifyDataSetChanged();
            // INVISIBLE keeps the label's space in the layout while rows are shown.
            tView.setVisibility(jobModels.isEmpty() ? View.VISIBLE : View.INVISIBLE);
            LoadingDialog.dismiss();
        } catch (JSONException e) {
            LoadingDialog.dismiss();
            e.printStackTrace();
            showToast("Data Load Failed, Please Try Again");
        }
    }

    /**
     * Shown when the status is not OK; its button removes the saved "JCookie" file and opens Login
     * with the project, app path and server held by the application object.
     */
    private void NoNikMessage() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Information");
        builder.setMessage("Current operator has no nik");
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteFile("JCookie");
                Intent myIntent = new Intent(JobSchedule_Main.this, Login.class);
                myIntent.putExtra("Project", ((PublicVarible) parentActivity.getApplication()).getProjectPath());
                myIntent.putExtra("AppPath", ((PublicVarible) parentActivity.getApplication()).getAppPath());
                myIntent.putExtra("IPServer", ((PublicVarible) parentActivity.getApplication()).getIPServer());
                startActivity(myIntent);
            }
        });
        builder.show();
    }

    /**
     * Lists the tracking intervals. The one picked is saved in "ServicePref" with serviceOn, and
     * LocationService is started; Navigation_Control's logout stops it.
     */
    private void ChooseTrackingDuration() {
        // The dialog's which is the position in this list, so tapping the second row stores 5 as
        // trackingDuration.
        final ArrayList<DurationModel> durations = new ArrayList<>();
        durations.add(new DurationModel("Every 1 minute", 1));
        durations.add(new DurationModel("Every 5 minutes", 5));
        durations.add(new DurationModel("Every 15 minutes", 15));
        durations.add(new DurationModel("Every 30 minutes", 30));

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Location Tracking");
        builder.setAdapter(new DurationAdapter(durations, this), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                SharedPreferences.Editor editor = getSharedPreferences("ServicePref", MODE_PRIVATE).edit();
                editor.putInt("trackingDuration", durations.get(which).getmMinutes());
                editor.putBoolean("serviceOn", true);
                // commit writes synchronously, so both values are stored before the service is
                // started.
                editor.commit();
                startService(new Intent(JobSchedule_Main.this, LocationService.class));
                // For example, "Location tracking every 5 minutes".
                showToast("Location tracking " + durations.get(which).getmTitle().toLowerCase());
            }
        });
        // Cancel only closes the dialog; preferences and the service stay as they were.
        builder.setNegativeButton("Cancel", null);
        builder.show();
    }

    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        // Spread across the screen's width at its top, and shown for the long duration.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Log.d("ItemId", "" + item.getItemId());
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        // Every drawer item goes through Navigation_Control, which gets the tapped item's id as
        // "ItemId"; the drawer is closed first so it is shut on return.
        Intent navigation_Control = new Intent(this, Navigation_Control.class);
        navigation_Control.putExtra("ItemId", item.getItemId());
        startActivity(navigation_Control);
        // Returning true marks the item as selected.
        return true;
    }
}
