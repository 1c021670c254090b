/*
 * Shows one scheduled job's details and lets the operator check in at it with the device's current
 * coordinates. onCreate reads the job keys from the "jobBundle" extra and starts getDetail, whose
 * reply ProcessDataJSON turns into the text views and the server's start/end date and time.
 * Meanwhile the Google API client, connected in onStart, writes latitude and longitude through
 * onConnected and onLocationChanged. The check-in button snapshots those coordinates into lat and
 * lng and runs doCheckin, whose reply goes through the same ProcessDataJSON, split on the
 * "process" value the server echoes back. Both tasks share LoadingDialog and jsonobject with the
 * UI thread.
 */
package com.nordania.jpayrolljobtracking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobSchedule_checkin extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Read from the application object in onCreate; vCompanyArea and vOperatorID are appended to
     * every request URL built here.
     */
    String IPServer, vOperatorID,vCompanyArea;
    private GoogleApiClient mGoogleApiClient;
    Button btnSideMenu;
    Button btnCheckIn;
    /**
     * 5000 ms normal and 2000 ms fastest interval, fed into the request built by
     * StartLocationUpdates.
     */
    private long UPDATE_INTERVAL = 5 * 1000;    /* 5 secs */
    private long FASTEST_INTERVAL = 2000; /* 2 sec */
    /**
     * Both still at 0.0 is what ProcessDataJSON reads as "no device fix yet", and only then does
     * it copy the server's coordinates in.
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    public String ss = "";
    String FileAPI;
    Activity parentActivity;
    private LocationManager locationManager;
    private Location mLocation;
    private LocationRequest mLocationRequest;
    /**
     * Each request path shows this dialog before starting its task, and each outcome in
     * ProcessDataJSON, success or failure, dismisses it.
     */
    ProgressDialog LoadingDialog;
    /**
     * Written by whichever background task ran last and read in that task's onPostExecute, so this
     * field carries the response from the worker thread to the UI thread.
     */
    JSONObject jsonobject;
    JSONArray jsonArray;
    TextView txtJobDescription,txtJobLocation,txtStartTime,txtLocation;
    /**
     * Filled from the caller's bundle in onCreate; all six go into the getDetail request, while
     * check-in reuses only jobCode and jobLocationCode.
     */
    private String jobCode ="";
    private String jobLocationCode ="";
    private String jobStartDate="";
    private String jobStartTime="";
    private String jobEndDate="";
    private String jobEndTime="";
    /**
     * Text snapshot of the coordinates taken at button press, built by string concatenation, so a
     * latitude of -6.2 is sent as "-6.2".
     */
    private String lat="" ;
    private String lng="" ;
    /**
     * Taken from the getDetail response, not from the bundle, and sent with check-in; they stay
     * empty if getDetail has not succeeded.
     */
    private String startdate="" ;
    private String starttime="" ;
    private String enddate="" ;
    private String endtime="" ;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_checkin);
        parentActivity=this;

        // Final so the two anonymous click listeners below can capture it.
        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ((PublicVarible)getApplication()).setActivities(this);
        IPServer = ((PublicVarible)getApplication()).getAppPath();
        vCompanyArea = ((PublicVarible)getApplication()).getCompArea();
        vOperatorID = ((PublicVarible)getApplication()).getUserID();

        // Only built here; connect() is called in onStart, and the connection callbacks and
        // location updates come back to this activity.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        btnSideMenu = (Button)findViewById(R.id.btnSideMenu);
        FrameLayout frameLayout  = (FrameLayout) findViewById(R.id.frmButton);
        // The button and the frame around it both open the drawer, so a tap anywhere in the frame
        // works.
        btnSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                drawer.openDrawer(Gravity.START);
            }
        });
        frameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                drawer.openDrawer(Gravity.START);
            }
        });
        txtJobLocation = (TextView)findViewById(R.id.txtJobLocation);
        txtJobDescription = (TextView)findViewById(R.id.txtJobDescription);
        txtStartTime = (TextView)findViewById(R.id.txtStartTime);
        txtLocation = (TextView)findViewById(R.id.txtLocation);
        btnCheckIn = (Button)findViewById(R.id.btnCheckIn);
        Intent intent = getIntent();
        // The activity must be started with a "jobBundle" extra; without it bundle is null and the
        // getString calls below throw.
        Bundle bundle = intent.getBundleExtra("jobBundle");
        jobCode = bundle.getString("jobCode");
        jobLocationCode = bundle.getString("jobLocationCode");
        jobStartDate = bundle.getString("jobStartDate");
        jobStartTime = bundle.getString("jobStartTime");
        jobEndDate = bundle.getString("jobEndDate");
        jobEndTime = bundle.getString("jobEndTime");

        Log.d("bundle",jobStartDate);
        btnCheckIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A provider check that throws leaves its flag false, so it counts as a disabled
                // provider.
                boolean GpsStatus = false ;
                boolean NetworkStatus = false ;
                LocationManager service = (LocationManager)getSystemService(LOCATION_SERVICE);
                try
                {
                    GpsStatus = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                }catch (Exception ex){}

                try
                {
                    NetworkStatus = service.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
                }catch (Exception ex){}


                // Check-in runs only when both the GPS and the network provider are on; either one
                // off leads to the settings prompt instead.
                if (GpsStatus == true && NetworkStatus == true) {
                    LoadingDialog = ProgressDialog.show(JobSchedule_checkin.this, "Loading", "Please wait...", true);
                    // The coordinates are copied on the UI thread before the task starts, so a fix
                    // arriving during the request does not change what is sent.
                    lat = "" + latitude;
                    lng = "" + longitude;
                    Log.d("tracking",lat+","+lng);
                    new doCheckin().execute();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(JobSchedule_checkin.this);
                    builder.setMessage("Please enable your GPS location.");
                    final Context context = JobSchedule_checkin.this;
                    // "Go to settings" opens the system location settings and leaves this activity
                    // open, so the operator can press check-in again on return; "Cancel" closes
                    // the activity.
                    builder.setPositiveButton("Go to settings", new DialogInterface.OnClickListener(){
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent viewIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            context.startActivity(viewIntent);
                        }
                    });
                    builder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            JobSchedule_checkin.this.finish();
                        }
                    });
                    builder.show();
                }
            }
        });
        // Shown before the detail request; ProcessDataJSON dismisses it when the reply is handled.
        LoadingDialog = ProgressDialog.show(JobSchedule_checkin.this, "Loading", "Please wait...", true);
        new getDetail().execute();
        CreateNav(this);
        NavigationView navView = findViewById(R.id.nav_view);
        navView.setNavigationItemSelectedListener(this);
        View headView = navView.getHeaderView(0);
        TextView headername = (TextView) headView.findViewById(R.id.headername);
        headername.setText(((PublicVarible)getApplication()).getUserName());

    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without fine or coarse permission no updates are requested, and latitude and longitude
        // keep whatever getDetail supplied.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        StartLocationUpdates();
        // The last known fix, if any, is used at once, while the requested updates refine it
        // through onLocationChanged.
        mLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);

        if (mLocation == null) {
            StartLocationUpdates();

        }
        if (mLocation != null) {
            latitude = mLocation.getLatitude();
            longitude = mLocation.getLongitude();
        }
    }

    /**
     * High accuracy, limited to two updates, after which the request ends; a later onStart
     * reconnects, onConnected runs again and a fresh request is made.
     */
    protected void StartLocationUpdates() {
        mLocationRequest = LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(UPDATE_INTERVAL)
                .setFastestInterval(FASTEST_INTERVAL)
                .setNumUpdates(2);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnecting makes onConnected run again, which restarts the location request.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connection follows the visible lifecycle: connected here, disconnected in onStop when
        // connected.
        mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Overwrites any coordinates copied from the server, so the latest device fix wins at
        // check-in.
        latitude = location.getLatitude();
        longitude = location.getLongitude();
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

    }

    /**
     * Fetches the job's details; OperatorID, JobCode and JobLocationCode are URL-encoded, while
     * CompanyArea and the date and time values are appended as they are.
     */
    private class getDetail extends AsyncTask<Void, Void, Void> {
        String AppPath;
        String AlamatReq;
        @Override
        protected Void doInBackground(Void... arg0) {
            AppPath=((PublicVarible)parentActivity.getApplication()).getAppPath();

            try {
                AlamatReq = AppPath + "JobVisitCheckin.php?process=getDetail"
                        + "&CompanyArea=" + vCompanyArea
                        + "&OperatorID=" + URLEncoder.encode(vOperatorID, "UTF-8")
                        + "&JobCode=" + URLEncoder.encode(jobCode, "UTF-8")
                        + "&JobLocationCode=" + URLEncoder.encode(jobLocationCode, "UTF-8")
                        + "&startdate=" + jobStartDate
                        + "&starttime=" + jobStartTime
                        + "&enddate=" + jobEndDate
                        + "&endtime=" + jobEndTime;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Log.d("API Request", AlamatReq);
            try {
                // On an exception jsonobject is not reassigned here; ProcessDataJSON then decides
                // from whatever the field holds.
                jsonobject = JSONFnc.getJSONfromURL(AlamatReq,6000,JobSchedule_checkin.class);
            } catch (Exception e) {
                LoadingDialog.dismiss();
                Log.e("1. Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, which ProcessDataJSON needs because it updates views and
            // dialogs.
            ProcessDataJSON(jsonobject);
        }

    }

    /**
     * Sends the check-in with the lat/lng snapshot and the start/end values from the getDetail
     * reply; the reply carries "checkin" as its process value.
     */
    private class doCheckin extends AsyncTask<Void, Void, Void> {
        String AppPath;
        String AlamatReq;
        @Override
        protected Void doInBackground(Void... arg0) {
            AppPath=((PublicVarible)parentActivity.getApplication()).getAppPath();
            try {
                    AlamatReq = AppPath + "JobVisitCheckin.php?process=checkin"
                            + "&CompanyArea=" + vCompanyArea
                            + "&OperatorID=" + URLEncoder.encode(vOperatorID, "UTF-8")
                            + "&JobCode=" + URLEncoder.encode(jobCode,"UTF-8")
                            + "&JobLocationCode=" + URLEncoder.encode(jobLocationCode,"UTF-8")
                            + "&lat=" + lat
                            + "&lng=" + lng
                            + "&startdate=" + startdate
                            + "&starttime=" + starttime
                            + "&enddate=" + enddate
                            + "&endtime=" + endtime;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            Log.d("API Request", "doCheckin");
            try {
                jsonobject = JSONFnc.getJSONfromURL(AlamatReq,6000,JobSchedule_checkin.class);
            } catch (Exception e) {
                LoadingDialog.dismiss();
                Log.e("1. Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            ProcessDataJSON(jsonobject);
        }
    }

    /**
     * Dispatches on the first element of the response's "process" array; a null response gives a
     * failure toast, and a missing array leaves APIProcess empty so neither branch below runs.
     */
    private void ProcessDataJSON(JSONObject jsonObject)
    {
        String APIProcess="";
        ss = "";
        if (jsonObject == null) {
            LoadingDialog.dismiss();
            showToast("Data Load Failed, Please Try Again");
            return;
        }
        Log.d("API Response", jsonObject.toString());
        try {
            jsonArray = jsonObject.getJSONArray("process");
            APIProcess = jsonArray.getString(0);
        } catch (JSONException e) {
            LoadingDialog.dismiss();
            e.printStackTrace();
            showToast("Data Load Failed, Please Try Again");
        }
        // If reading "status" fails, status stays empty and goes to the else branch below, the
        // same as any value other than "OK".
        if (APIProcess.equals("getDetail")) {
            String status = "";
            try {
                status = jsonObject.getString("status");
            } catch (JSONException e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                showToast("Data Load Failed, Please Try Again");
            }
            if (status.equals("OK")) {
                try {
                    jsonArray = jsonObject.getJSONArray("data");
                    Log.d("API Response", "" + jsonArray.length());
                    // An empty data array means no matching job; the views keep their layout text
                    // and a toast says so.
                    if (jsonArray.length() > 0) {
                        JSONObject response_object = jsonArray.getJSONObject(0);
                        txtJobLocation.setText(response_object.getString("joblocationcode"));
                        txtJobDescription.setText(response_object.getString("description"));
                        txtStartTime.setText(response_object.getString("startendstring"));
                        txtLocation.setText(response_object.getString("latlngstring"));
                        startdate = response_object.getString("startdate");
                        starttime = response_object.getString("starttime");
                        enddate = response_object.getString("enddate");
                        endtime = response_object.getString("endtime");
                        // Server coordinates stand in only while there is no device fix. Any
                        // later onLocationChanged overwrites them, and check-in sends whichever
                        // values were written last.
                        if (latitude == 0.0 && longitude == 0.0) {
                            latitude = Double.valueOf(response_object.getString("lat"));
                            longitude = Double.valueOf(response_object.getString("lng"));
                        }
                        LoadingDialog.dismiss();
                    } else {
                        LoadingDialog.dismiss();
                        showToast("Data Is Not Found");
                    }

                } catch (JSONException e) {
                    LoadingDialog.dismiss();
                    e.printStackTrace();
                    showToast("Data Load Failed, Please Try Again");
                }
            } else {
                LoadingDialog.dismiss();
                // Any non-OK status for the detail request shows this dialog and sends the
                // operator back to login.
                AlertDialog.Builder builder = new AlertDialog.Builder(JobSchedule_checkin.this );
                builder.setTitle("Information");
                builder.setMessage("Current operator has no nik");
                builder.setNeutralButton("OK",new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the app-private file "JCookie" before opening Login, passing the
                        // project path, app path and server address from the application object.
                        deleteFile("JCookie");

                        Intent intent = new Intent(JobSchedule_checkin.this , Login.class);
                        intent.putExtra("Project", (((PublicVarible) parentActivity.getApplication()).getProjectPath()));
                        intent.putExtra("AppPath", ((PublicVarible) parentActivity.getApplication()).getAppPath());
                        intent.putExtra("IPServer", ((PublicVarible) parentActivity.getApplication()).getIPServer());
                        startActivity(intent);

                    }
                });
                builder.show();

            }
        }
        else if (APIProcess.equals("checkin")) {
            String status = "";
            try {
                status = jsonObject.getString("status");
            } catch (JSONException e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                showToast("Data Load Failed, Please Try Again");
            }
            // On success the dialog's OK button closes the activity; on failure only a toast
            // appears and the screen stays, so check-in can be pressed again.
            if (status.equals("OK")) {
                LoadingDialog.dismiss();
                AlertMessage("Check In Success");
            } else {
                LoadingDialog.dismiss();
                showToast("Check In Failed");
            }
        }
    }

    public void CreateNav(Activity activity)
    {
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity)
                .memoryCache(new WeakMemoryCache())
                .denyCacheImageMultipleSizesInMemory()
                .threadPoolSize(5)
                .build();
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .showImageOnFail(R.drawable.noimage)
                .showImageOnLoading(R.drawable.mozaic_censored_image)
                .cacheOnDisc(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(200))
                .build();
        String CompanyArea=((PublicVarible)activity.getApplication()).getCompArea();
        String photopath =((PublicVarible)activity.getApplication()).getProjectPath()+"Photo/"+CompanyArea+"/";
    }

    /**
     * The neutral button finishes this activity, returning to the one that started it.
     */
    private void AlertMessage(String MsgText)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(JobSchedule_checkin.this );
        builder.setTitle("Information");
        builder.setMessage(MsgText);
        builder.setNeutralButton("OK",new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                JobSchedule_checkin.this.finish();
            }
        });
        builder.show();
    }
    /**
     * Inflates custom_toast, writes the text into its "text" view and shows it full width at the
     * top of the screen for the long duration.
     */
    private void showToast(String text) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.custom_toast_container));

        TextView textView = layout.findViewById(R.id.text);
        textView.setText(text);

        // Built on the application context, so the toast does not hold this activity.
        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(layout);
        toast.show();
    }
    /**
     * Every menu item closes the drawer and forwards its id to Navigation_Control, which decides
     * where to go; returning true marks the selection as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Log.d("ItemId", item.getItemId()+"" );
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        Intent intent = new Intent(this, Navigation_Control.class);
        intent.putExtra("ItemId", item.getItemId());
        startActivity(intent);
        return true;
    }
}
