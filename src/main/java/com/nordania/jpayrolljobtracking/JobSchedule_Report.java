/*
 * Shows the signed-in operator's job visit reports in a list, loaded from a server in two
 * requests. Creation, restart and the refresh button each start getJSON, which asks only for a
 * count. ProcessDataJSON picks its branch from the "process" tag of each response, so one handler
 * serves both requests. A positive count starts DownloadData, whose rows fill reportModels and the
 * adapter, and the shared LoadingDialog field is dismissed as a load ends. A row tap opens the
 * detail screen, a non-OK status sends the user to Login, and drawer selections are passed on to
 * Navigation_Control.
 */
package com.nordania.jpayrolljobtracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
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

import com.nordania.jpayrolljobtracking.Adapters.ReportAdapter;
import com.nordania.jpayrolljobtracking.models.ReportModel;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobSchedule_Report extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    Activity parentActivity;
    ListView listView;
    ProgressDialog LoadingDialog;
    /**
     * Written by the background tasks and read by their onPostExecute on the UI thread, so each
     * response passes through this field rather than a return value.
     */
    JSONObject jsonobject;
    JSONArray jsonArray;
    /**
     * Static, so it is held at class level rather than per screen instance; onCreate replaces it
     * each time the activity is created.
     */
    private static ReportAdapter adapter;
    ArrayList<ReportModel> reportModels;
    String IPServer, vCompanyArea, vOperatorID, FileAPI;
    String[] tempCount;
    public String ss = "";
    String[] tempCountDetail;

    Button btnRefresh;

    Button btnSideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_schedule_report);
        parentActivity = this;

        //For Navigation
        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ((PublicVarible) this.getApplication()).setActivities(this);

        // Read once at creation and used by getJSON to build its URL, so later changes in the
        // application object are not seen by that request.
        IPServer = ((PublicVarible) getApplication()).getAppPath();
        vCompanyArea = ((PublicVarible) getApplication()).getCompArea();
        vOperatorID = ((PublicVarible) getApplication()).getUserID();

        btnSideMenu = (Button) findViewById(R.id.btnSideMenu);
        FrameLayout frmButton = (FrameLayout) findViewById(R.id.frmButton);
        btnSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both the button and the frame around it open the drawer, so a tap on the frame's
                // padding also works.
                drawer.openDrawer(Gravity.START);
            }
        });
        frmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(Gravity.START);
            }
        });

        btnRefresh = (Button) findViewById(R.id.btnRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog replaces the field's reference, so the dismiss calls in
                // ProcessDataJSON close this one.
                LoadingDialog = ProgressDialog.show(parentActivity, "Refresh Content", "Please wait...", true);
                new getJSON().execute();
            }
        });

        // Shown before the first fetch and dismissed when ProcessDataJSON reaches an end state.
        LoadingDialog = ProgressDialog.show(this, "Loading", "Please wait...", true);

        this.listView=(ListView)findViewById(R.id.list_job_schedule);
        this.reportModels = new ArrayList<>();

        // The adapter is given reportModels; the code below edits that list and calls
        // notifyDataSetChanged so the rows follow it.
        adapter= new ReportAdapter(reportModels,getApplicationContext());

        listView.setAdapter( adapter );

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent activityDetail = new Intent(JobSchedule_Report.this, JobSchedule_Report_Detail.class);
                Bundle bpack = new Bundle();

                // position indexes reportModels directly, which relies on the list order matching
                // the row order shown by the adapter.
                bpack.putString("jobCode", reportModels.get(position).getmJobCode());
                bpack.putString("jobTanggal", reportModels.get(position).getmTanggal());
                bpack.putString("jobLocationCode", reportModels.get(position).getmLocationCode());
                bpack.putString("jobStartDateIn", reportModels.get(position).getmStartDateIn());
                bpack.putString("jobEndDateOut", reportModels.get(position).getmEndDateOut());
                bpack.putString("jobStartTimeIn", reportModels.get(position).getmStartTimeIn());
                bpack.putString("jobEndTimeOut", reportModels.get(position).getmEndTimeOut());
                bpack.putString("jobLatIn", reportModels.get(position).getmLatIn());
                bpack.putString("jobLatOut", reportModels.get(position).getmLatOut());
                bpack.putString("jobLngIn", reportModels.get(position).getmLngIn());
                bpack.putString("jobLngOut", reportModels.get(position).getmLngOut());
                // The values are nested in a Bundle under the "jobBundle" extra, so the receiving
                // screen must read that bundle before the individual keys.
                activityDetail.putExtra("jobBundle", bpack);
                startActivity(activityDetail);

            }
        });
        adapter.notifyDataSetChanged();
        // Starts the count request; the rest of the loading chain continues in ProcessDataJSON.
        new getJSON().execute();

        //NAVIGATION
        CreateNav(this);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        View header = navigationView.getHeaderView(0);
        TextView txtProjectFolder = (TextView) header.findViewById(R.id.headername);
        txtProjectFolder.setText(((PublicVarible) getApplication()).getUserName());

    }


    @Override
    public void onRestart() {
        super.onRestart();
        // Reloads when the user returns, for example from the detail screen; no new dialog is
        // shown here, so later dismiss calls act on the dialog already stored.
        new getJSON().execute();
    }

    /**
     * Step one of the load: the request carries process=getAllCount, so the reply is routed to the
     * count branch of ProcessDataJSON.
     */
    private class getJSON extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {

            String AlamatReq = null;
            FileAPI = "JobVisitReport.php";
            try {

                // Only OperatorID is URL-encoded; an ID of "A B" is sent as "A+B", while
                // vCompanyArea is appended as it is.
                AlamatReq = IPServer + FileAPI +
                        "?process=getAllCount" +
                        "&CompanyArea=" + vCompanyArea +
                        "&OperatorID=" + URLEncoder.encode(vOperatorID, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                // UTF-8 must be supported by every Java platform, so this branch is not expected
                // to run; if it did, AlamatReq would stay null.
                e.printStackTrace();
            }

            jsonobject = JSONFnc.getJSONfromURL(AlamatReq, 6000, JobSchedule_Report.class);
            Log.d("API Request", "count - " + AlamatReq);

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // onPostExecute runs on the UI thread, which lets ProcessDataJSON change views and
            // start the next task.
            ProcessDataJSON(jsonobject);
        }
    }

    /**
     * Step two of the load, started only when the count is above zero; it asks for
     * process=getData.
     */
    private class DownloadData extends AsyncTask<Void, Void, Void> {
        String AlamatReq, AppPath;

        @Override
        protected Void doInBackground(Void... params) {

            // The base path is read from the application object when the task runs, not taken from
            // the IPServer field.
            AppPath =  ((PublicVarible) parentActivity.getApplication()).getAppPath();

            try {

                AlamatReq = AppPath + "JobVisitReport.php" +
                        "?process=getData" +
                        "&CompanyArea=" + vCompanyArea +
                        "&OperatorID=" + URLEncoder.encode(vOperatorID, "UTF-8");

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Log.d("API Request","getdata");

            try {
                // If this call throws, jsonobject keeps whatever the previous request left in it,
                // and onPostExecute still processes that value.
                jsonobject = JSONFnc.getJSONfromURL(AlamatReq,6000, JobSchedule_Main.class);
            } catch (Exception e) {

                LoadingDialog.dismiss();

                Log.e("1. Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

            // The same handler is used as for the count; the "process" tag in the reply selects
            // the getData branch.
            ProcessDataJSON(jsonobject);

        }
    }

    /**
     * Dispatches on the first element of the "process" array. For
     * {"process":["getAllCount"],"status":"OK","data":["3"]} the count 3 is above zero, so the
     * empty text is hidden and DownloadData starts; with "data":["0"] the list is cleared and the
     * empty text shown.
     */
    private void ProcessDataJSON(JSONObject jsonobject) {
        String jsonprocess = "";
        String jsonstatus = "";
        // Shown when there are no rows and hidden once data arrives.
        final TextView tView = (TextView) findViewById(R.id.txtEmpty);

        ss = "";

        // A null response means the request produced no JSON.
        if (jsonobject == null) {
            LoadingDialog.dismiss();
            showToast("Data Load Failed, Please Try Again");
            return;
        }
        Log.d("API Response", jsonobject.toString());

        try {
            // If "process" is missing, jsonprocess stays "" and neither branch below matches, so
            // only the toast is shown.
            jsonArray = jsonobject.getJSONArray("process");
            jsonprocess = jsonArray.getString(0);
        } catch (JSONException e) {
            LoadingDialog.dismiss();
            e.printStackTrace();
            showToast("Data Load Failed, Please Try Again");
        }

        if(jsonprocess.equals("getAllCount")) {
            try {
                // If "status" is missing, jsonstatus stays "" and control falls into the non-OK
                // branch below after the toast.
                jsonstatus = jsonobject.getString("status");
            } catch (JSONException e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                showToast("Data Load Failed, Please Try Again");
            }

            if(jsonstatus.equals("OK")) {
                try {
                    jsonArray = jsonobject.getJSONArray("data");
                    // The count arrives as a JSON string and is parsed with Integer.valueOf before
                    // the comparison.
                    String count = jsonArray.getString(0);

                    if(Integer.valueOf(count) > 0) {
                        Log.d("API Response", count);
                        tView.setVisibility(View.INVISIBLE);
                        new DownloadData().execute();

                    } else {
                        // Clearing here removes rows from an earlier load when the count has
                        // dropped to zero.
                        reportModels.clear();
                        adapter.notifyDataSetChanged();
                        tView.setVisibility(View.VISIBLE);
                        LoadingDialog.dismiss();
                    }

                } catch (JSONException e) {
                    LoadingDialog.dismiss();
                    e.printStackTrace();
                    showToast("Data Load Failed, Please Try Again");
                }
            } else {
                LoadingDialog.dismiss();
                // A non-OK status shows a message; its OK button deletes the app-private file
                // "JCookie" and opens Login with the project path, app path and server values as
                // extras, while this activity stays on the back stack.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Information");
                builder.setMessage("Current operator has no nik");
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile("JCookie");
                        Intent myIntent = new Intent(JobSchedule_Report.this, Login.class);
                        myIntent.putExtra("Project", ((PublicVarible) parentActivity.getApplication()).getProjectPath());
                        myIntent.putExtra("AppPath", ((PublicVarible) parentActivity.getApplication()).getAppPath());
                        myIntent.putExtra("IPServer", ((PublicVarible) parentActivity.getApplication()).getIPServer());
                        startActivity(myIntent);
                    }
                });
                builder.show();
            }

        } else if(jsonprocess.equals("getData")) {
            try {
                jsonstatus = jsonobject.getString("status");
            } catch (JSONException e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                showToast("Data Load Failed, Please Try Again");
            }
            if(jsonstatus.equals("OK")) {
                try {
                    jsonArray = jsonobject.getJSONArray("data");

                    Log.d("API Response", "" + jsonArray.length());

                    // An empty array only shows the empty text and closes the dialog; reportModels
                    // is left as it was.
                    if (jsonArray.length() > 0) {
                        tView.setVisibility(View.INVISIBLE);
                        // Clearing before the loop makes a refresh replace the rows instead of
                        // appending to them.
                        reportModels.clear();

                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject dtInfo = jsonArray.getJSONObject(i);

                            Log.d("API Response - each", "" + dtInfo.toString());

                            // Argument order follows the ReportModel constructor, with latin,
                            // lngin, latout, lngout in that order. A missing key throws
                            // JSONException, which ends the loop while the rows already added stay
                            // in the list.
                            reportModels.add(new ReportModel(   dtInfo.getString("jobcode"),
                                    dtInfo.getString("tanggal"),
                                    dtInfo.getString("joblocationcode"),
                                    dtInfo.getString("startdatein"),
                                    dtInfo.getString("enddateout"),
                                    dtInfo.getString("starttimein"),
                                    dtInfo.getString("endtimeout"),
                                    dtInfo.getString("description"),
                                    dtInfo.getString("latin"),
                                    dtInfo.getString("lngin"),
                                    dtInfo.getString("latout"),
                                    dtInfo.getString("lngout"),
                                    dtInfo.getString("status")));

                            // Called after each added row, so rows appear even if a later entry
                            // fails.
                            adapter.notifyDataSetChanged();

                        }
                        LoadingDialog.dismiss();
                    }
                    else {
                        tView.setVisibility(View.VISIBLE);
                        LoadingDialog.dismiss();
                    }

                } catch (JSONException e) {
                    LoadingDialog.dismiss();
                    e.printStackTrace();
                    showToast("Data Load Failed, Please Try Again");
                }
            } else {
                LoadingDialog.dismiss();
                // Same handling as the non-OK count reply: a message, then deletion of "JCookie"
                // and a return to Login.
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Information");
                builder.setMessage("Current operator has no nik");
                builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile("JCookie");
                        Intent myIntent = new Intent(JobSchedule_Report.this, Login.class);
                        myIntent.putExtra("Project", ((PublicVarible) parentActivity.getApplication()).getProjectPath());
                        myIntent.putExtra("AppPath", ((PublicVarible) parentActivity.getApplication()).getAppPath());
                        myIntent.putExtra("IPServer", ((PublicVarible) parentActivity.getApplication()).getIPServer());
                        startActivity(myIntent);
                    }
                });
                builder.show();
            }
        }


    }

    //FOR SIDE MENU
    public void CreateNav(final Activity activity)
    {

        // Builds an image loader configuration with a weak-reference memory cache, one cached size
        // per image and five loader threads; it is kept in a local variable.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory().threadPoolSize(5).build();

        // RGB_565 uses 2 bytes per pixel instead of the 4 used by ARGB_8888, halving decoded
        // bitmap memory but dropping alpha.
        DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true)
                .showImageOnFail(R.drawable.noimage).showImageOnLoading(R.drawable.mozaic_censored_image)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(200)).build();

            String jcompArea = ((PublicVarible) activity.getApplication()).getCompArea();

            // For company area "X" this gives the project path followed by "Photo/X/".
            String photoPath = ((PublicVarible) activity.getApplication()).getProjectPath() + "Photo/" + jcompArea + "/";

    }

    /**
     * Shows an information dialog whose OK button closes this activity with finish().
     */
    private void AlertMessage(String Message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Information");
        builder.setMessage(Message);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.show();
    }


    /**
     * Builds a toast from the custom_toast layout, so the message text is set on that layout's
     * R.id.text view instead of through Toast.makeText.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));
        TextView text = (TextView) layout.findViewById(R.id.text);
        text.setText(message);
        Toast toast = new Toast(getApplicationContext());
        // FILL_HORIZONTAL with TOP stretches the toast across the screen at its top edge with no
        // offset.
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP,0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }



    //NAVIGATION

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {

        Log.d("ItemId",""+item.getItemId());
        // Handle navigation view item clicks here.

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // The drawer is closed before the next screen starts, so it is closed when the user comes
        // back.
        drawer.closeDrawer(Gravity.START);

        //Run another activity / fragment for perform navigation
        Intent navigation_Control = new Intent(this, Navigation_Control.class);
        // Navigation_Control receives only the menu item id and decides what to open from it.
        navigation_Control.putExtra("ItemId", item.getItemId());
        startActivity(navigation_Control);

        // Returning true tells the NavigationView to show the item as selected.
        return true;
    }
}
