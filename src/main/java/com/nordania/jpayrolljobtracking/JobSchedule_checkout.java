/*
 * Runs the check-out step of a scheduled job visit. It loads the visit's details from the server,
 * sends the operator to a camera screen for a photo and coordinates, then sends a checkout request
 * and uploads the photo with the same fields. Three background tasks (getDetail, doCheckout,
 * doUpload) share the fields jsonobject, outLat/outLng, uriSavedImage and the date/time strings,
 * and every server reply goes to ProcessDataJSON, which branches on the reply's "process" value.
 * The calls must run in order: the detail load fills in the dates and actionId, a photo result
 * sets the coordinates and image, a checkout reply of OK starts the upload, and the upload reply
 * switches the screen to the done panel.
 */
package com.nordania.jpayrolljobtracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity holds all state for one check-out in instance fields, so the tasks and callbacks
 * read and write the same values rather than passing them along.
 */
public class JobSchedule_checkout extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    public String ss = "";
    /**
     * Reassigned each time it is shown, before the detail load and before the checkout request;
     * the branches of ProcessDataJSON dismiss it.
     */
    ProgressDialog LoadingDialog;
    /**
     * Shown only after a checkout reply of OK and dismissed by the upload reply or the upload
     * error callback, so it is null until then.
     */
    ProgressDialog LoadingUploadDialog;
    /**
     * Job keys come from the launching intent's bundle; they are forwarded to the camera screen
     * and sent URL-encoded in every request.
     */
    private String jobCode = "";
    private String jobLocationCode = "";
    /**
     * Set only from the detail reply; if Check Out is tapped before that reply arrives, the camera
     * screen gets "" and null for these two.
     */
    private String tanggal = "";
    private String actionId;
    Activity parentActivity;
    /**
     * jsonobject is written in a task's background thread or network callback and read in
     * ProcessDataJSON, so it always holds the latest reply.
     */
    JSONArray jsonArray;
    JSONObject jsonobject;

    Button btnSideMenu, btnCheckOut, btnSubmit, btnBack;
    /**
     * The job* values from the intent key the detail query, while the lower-case start/end values
     * come from the detail reply and are sent with checkout and upload.
     */
    private String jobStartDate = "", jobStartTime = "", jobEndDate = "", jobEndTime = "";
    private String startdate = "", starttime = "", enddate = "", endtime = "";
    /**
     * Empty until a photo result arrives in onActivityResult; Submit is hidden until then, so
     * checkout does not run without them.
     */
    private String outLat = "", outLng = "", imageName = "";
    RelativeLayout rlDetail, rlDone;
    ImageView imgDone;
    TextView txtJobLocation, txtJobDescription, txtCheckinTime, txtCheckinLocation, txtDone, txtFile, txtFileLabel;

    /**
     * used to reference application/shared var
     */
    String IPServer, FileAPI, vCompanyArea, vOperatorID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_checkout);

        parentActivity = this;

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ((PublicVarible) this.getApplication()).setActivities(this);
        IPServer = ((PublicVarible) this.getApplication()).getAppPath();
        vCompanyArea = ((PublicVarible) this.getApplication()).getCompArea();
        vOperatorID = ((PublicVarible) this.getApplication()).getUserID();

        btnSideMenu = (Button) findViewById(R.id.btnSideMenu);
        FrameLayout frmButton = (FrameLayout) findViewById(R.id.frmButton);
        btnSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });
        frmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawer.openDrawer(GravityCompat.START);
            }
        });

        rlDetail = (RelativeLayout)findViewById(R.id.detailLayout);
        rlDone = (RelativeLayout)findViewById(R.id.doneLayout);
        imgDone = (ImageView)findViewById(R.id.imgJobStatus);
        txtDone = (TextView)findViewById(R.id.txtDoneMessage);

        txtJobLocation = (TextView)findViewById(R.id.txtJobLocation);
        txtJobDescription = (TextView)findViewById(R.id.txtJobDescription);
        txtCheckinTime = (TextView)findViewById(R.id.txtCheckinTime);
        txtCheckinLocation = (TextView)findViewById(R.id.txtCheckinLocation);
        btnCheckOut = (Button) findViewById(R.id.btnCheckOut);
        txtFile = (TextView) findViewById(R.id.txtFile);
        txtFileLabel = (TextView)findViewById(R.id.txtFileLabel);
        btnSubmit = (Button) findViewById(R.id.btnSubmit);
        btnBack = (Button) findViewById(R.id.btnDashboard);

        // The launching intent must carry a "jobBundle" extra; if it is absent, getBundleExtra
        // returns null and the getString calls throw inside onCreate.
        Bundle jobBundle = getIntent().getBundleExtra("jobBundle");
        jobCode = jobBundle.getString("jobCode");
        jobLocationCode = jobBundle.getString("jobLocationCode");
        jobStartDate = jobBundle.getString("jobStartDate");
        jobStartTime = jobBundle.getString("jobStartTime");
        jobEndDate = jobBundle.getString("jobEndDate");
        jobEndTime = jobBundle.getString("jobEndTime");


        // Opens the camera screen for a result under TAKE_PHOTO_REQUEST, so the photo and its
        // coordinates return through onActivityResult and not through this listener.
        btnCheckOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent next = new Intent(JobSchedule_checkout.this, CameraActivity.class);
                Bundle jobBundle = new Bundle();
                jobBundle.putString("jobCode", jobCode);
                jobBundle.putString("jobLocationCode", jobLocationCode);
                jobBundle.putString("tanggal", tanggal);
                jobBundle.putString("actionid", actionId);
                next.putExtra("jobBundle", jobBundle);
                startActivityForResult(next,TAKE_PHOTO_REQUEST);
            }
        });

        // Submit becomes visible only after a photo result; it shows the loading dialog first
        // because ProcessDataJSON dismisses it when the checkout reply is handled.
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d("submit",outLat);
                LoadingDialog = ProgressDialog.show(JobSchedule_checkout.this, "Loading", "Please wait...", true);
                new doCheckout().execute();
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // The dialog must exist before getDetail runs, since both the task's error path and
        // ProcessDataJSON call dismiss on it.
        LoadingDialog = ProgressDialog.show(JobSchedule_checkout.this, "Loading", "Please wait...", true);
        //load data
        new getDetail().execute();

        //init side menu
        CreateNav(this);
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The header view at index 0 holds the name label, which is filled with the logged-in
        // user's name from the application object.
        View header = navigationView.getHeaderView(0);
        TextView headername = (TextView) header.findViewById(R.id.headername);
        headername.setText(((PublicVarible) this.getApplication()).getUserName());

    }

    /**
     * Ties the camera result to this request; results with any other code are ignored by
     * onActivityResult.
     */
    static final int TAKE_PHOTO_REQUEST = 1;
    /**
     * Null until a photo result arrives; doUpload builds the file to send from this URI's path.
     */
    private Uri uriSavedImage;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed camera result falls through silently, so the screen keeps its
        // Check Out button and the user can try again.
        if (resultCode == RESULT_OK && requestCode == TAKE_PHOTO_REQUEST) {
            // Display Result
            if(data.hasExtra("imageURI")&&data.hasExtra("latitude")&&data.hasExtra("longitude")){
                String result = "Your result is :  "+data.getExtras().get("imageURI")+" "+data.getExtras().get("latitude")+" "+data.getExtras().get("longitude");
                Log.d("Result Intent",result);
                outLat = data.getExtras().get("latitude").toString();
                outLng = data.getExtras().get("longitude").toString();
                uriSavedImage = (Uri) data.getExtras().get("imageURI");
                File imgFile = new  File(uriSavedImage.getPath());
                // Only the file name is shown, e.g. a path ending in "/pics/img_01.jpg" displays
                // "img_01.jpg"; the full URI is kept for the upload.
                imageName = imgFile.getName();

                txtFileLabel.setVisibility(View.VISIBLE);
                txtFile.setVisibility(View.VISIBLE);
                txtFile.setText(imageName);
                // Swapping the buttons keeps the order fixed: photo first, then Submit, which
                // starts checkout and then upload.
                btnSubmit.setVisibility(View.VISIBLE);
                btnCheckOut.setVisibility(View.INVISIBLE);
            }

        }
    }

    /**
     * Routes each reply by the first element of its "process" array. Example:
     * {"process":["checkout"],"status":"OK"} dismisses the loading dialog, shows the upload dialog
     * and starts doUpload; the same reply with status "FAIL" only shows "Check Out Failed".
     */
    private void ProcessDataJSON(JSONObject response) {
        String process = "", status = "";
        ss = "";
        // A null response means the request produced no JSON.
        if (response == null) {
            LoadingDialog.dismiss();
            AlertMessage("Data Load Failed, Please Try Again");
            return;
        }
        Log.d("API Response", response.toString());

        // If "process" is missing, process stays "" and none of the branches below match, so only
        // the alert is shown, and its OK button closes the screen.
        try {
            jsonArray = response.getJSONArray("process");
            process = jsonArray.getString(0);
        } catch (JSONException e) {
            LoadingDialog.dismiss();
            e.printStackTrace();
            AlertMessage("Data Load Failed, Please Try Again");
        }

        if (process.equals("getDetail")) {
            try {
                // If "status" is missing, status stays "" and falls into the not-OK branch below.
                status = response.getString("status");
            } catch (JSONException e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                showToast("Data Load Failed, Please Try Again");
            }

            if (status.equals("OK")) {
                try {
                    jsonArray = response.getJSONArray("data");
                    Log.d("API Response", "" + jsonArray.length());

                    // Only the first row of "data" is used; any further rows are ignored.
                    if (jsonArray.length() > 0) {
                        JSONObject data = jsonArray.getJSONObject(0);
                        txtJobLocation.setText(data.getString("joblocationcode"));
                        txtJobDescription.setText(data.getString("description"));
                        txtCheckinTime.setText(data.getString("checkintimestring"));
                        txtCheckinLocation.setText(data.getString("checkinlatlngstring"));
                        // These values are not shown on screen but are sent later with the camera
                        // request, the checkout request and the upload.
                        tanggal = data.getString("tanggal");
                        startdate = data.getString("startdate");
                        starttime = data.getString("starttime");
                        enddate = data.getString("enddate");
                        endtime = data.getString("endtime");
                        actionId = data.getString("actionid");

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
                // Any status other than OK is treated as an operator without an employee number.
                // Pressing OK deletes the "JCookie" file and opens Login with the project path,
                // app path and server from the application object; this screen is not finished.
                LoadingDialog.dismiss();
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Information");
                alertDialogBuilder.setMessage("Current operator has no nik");
                alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile("JCookie");
                        Intent mainIntent = new Intent(JobSchedule_checkout.this, Login.class);
                        mainIntent.putExtra("Project", ((PublicVarible) parentActivity.getApplication()).getProjectPath());
                        mainIntent.putExtra("AppPath", ((PublicVarible) parentActivity.getApplication()).getAppPath());
                        mainIntent.putExtra("IPServer", ((PublicVarible) parentActivity.getApplication()).getIPServer());
                        JobSchedule_checkout.this.startActivity(mainIntent);
                    }
                });
                alertDialogBuilder.show();
            }

        } else if (process.equals("checkout")) {
            try {
                status = response.getString("status");
            } catch (JSONException e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                showToast("Data Load Failed, Please Try Again");
            }

            // A successful checkout hands off to the upload: the generic dialog is replaced by the
            // upload dialog before doUpload starts, because the upload branch dismisses
            // LoadingUploadDialog.
            if (status.equals("OK")) {
                LoadingDialog.dismiss();
                LoadingUploadDialog = ProgressDialog.show(JobSchedule_checkout.this, "Upload File", "Please wait...", true);
                new doUpload().execute();
            } else {
                LoadingDialog.dismiss();
                //hide loading dialog and show message
                showToast("Check Out Failed");
            }

        }else if (process.equals("upload")) {
            try {
                status = response.getString("status");
            } catch (JSONException e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                showToast("Data Load Failed, Please Try Again");
            }

            String messages = "";
            // On OK the detail panel is hidden and the done panel shows the success image and
            // text.
            if (status.equals("OK")) {
                rlDetail.setVisibility(View.INVISIBLE);
                rlDone.setVisibility(View.VISIBLE);
                imgDone.setImageResource(R.drawable.success_green);
                txtDone.setText(R.string.upload_success);
                LoadingUploadDialog.dismiss();
            } else {
                // On failure only the first "message" entry is logged; the user sees the same done
                // panel with the warning image and failure text and no Submit button to retry.
                try {
                    jsonArray = response.getJSONArray("message");
                    messages = jsonArray.getString(0);
                } catch (JSONException e) {
                    LoadingDialog.dismiss();
                    e.printStackTrace();
                    showToast("Data Load Failed, Please Try Again");
                }

                Log.e("UPLOAD","Upload Failed\n"+messages);
                rlDetail.setVisibility(View.INVISIBLE);
                rlDone.setVisibility(View.VISIBLE);
                imgDone.setImageResource(R.drawable.warning_red);
                txtDone.setText(R.string.upload_failed);
                LoadingUploadDialog.dismiss();
            }

        }

    }

    public void CreateNav(Activity activity) {

        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(activity).memoryCache(new WeakMemoryCache()).denyCacheImageMultipleSizesInMemory().threadPoolSize(5).build();
        DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder().cacheInMemory(true).showImageOnFail(R.drawable.noimage)
                .showImageOnLoading(R.drawable.mozaic_censored_image).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedBitmapDisplayer(200)).build();

        String vCompanyArea = ((PublicVarible) activity.getApplication()).getCompArea();
        String vCompanyPhoto = ((PublicVarible) activity.getApplication()).getProjectPath() + "Photo/" + vCompanyArea + "/";

    }

    /**
     * Its OK button finishes the activity, so a failed detail load or an unreadable reply closes
     * this screen instead of leaving empty fields.
     */
    private void AlertMessage(String message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("Information");
        alertDialogBuilder.setMessage(message);
        alertDialogBuilder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alertDialogBuilder.show();
    }

    /**
     * Loads the visit's details: builds a GET query from the intent's job keys, fetches it off the
     * main thread, then hands the reply to ProcessDataJSON on the main thread.
     */
    private class getDetail extends AsyncTask<Void, Void, Void> {
        String AlamatReq, AppPath;

        @Override
        protected Void doInBackground(Void... params) {
            AppPath = ((PublicVarible) parentActivity.getApplication()).getAppPath();
            try {
                // Only OperatorID, JobCode and JobLocationCode are URL-encoded; for example a job
                // code "A B" becomes "A+B". CompanyArea and the date/time values are appended as
                // they are.
                AlamatReq = AppPath + "JobVisitCheckout.php?process=getDetail&CompanyArea=" + vCompanyArea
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
            Log.d("API Request", "getdata");

            try {
                // When this call throws, jsonobject is left as it was; on the first load it is
                // still null, so ProcessDataJSON shows the failure alert.
                jsonobject = JSONFnc.getJSONfromURL(AlamatReq, 6000, JobSchedule_checkout.class);
            } catch (Exception e) {
                LoadingDialog.dismiss();
                Log.e("1. Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the main thread, which lets ProcessDataJSON update views and dismiss
            // dialogs.
            ProcessDataJSON(jsonobject);
        }

    }

    /**
     * Sends the checkout request with the photo's coordinates and the start/end values from the
     * detail reply; on OK, ProcessDataJSON starts the upload.
     */
    private class doCheckout extends AsyncTask<Void, Void, Void> {
        String AlamatReq, AppPath;

        @Override
        protected Void doInBackground(Void... params) {
            AppPath = ((PublicVarible) parentActivity.getApplication()).getAppPath();
            try {
                // Same encoding rule as the detail query: lat, lng and the date/time values are
                // appended unencoded.
                AlamatReq = AppPath + "JobVisitCheckout.php?process=checkout&CompanyArea=" + vCompanyArea
                        + "&OperatorID=" + URLEncoder.encode(vOperatorID, "UTF-8")
                        + "&JobCode=" + URLEncoder.encode(jobCode, "UTF-8")
                        + "&JobLocationCode=" + URLEncoder.encode(jobLocationCode, "UTF-8")
                        + "&lat=" + outLat
                        + "&lng=" + outLng
                        + "&startdate=" + startdate
                        + "&starttime=" + starttime
                        + "&enddate=" + enddate
                        + "&endtime=" + endtime;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("API Request", AlamatReq);

            try {
                jsonobject = JSONFnc.getJSONfromURL(AlamatReq, 6000, JobSchedule_checkout.class);
            } catch (Exception e) {
                LoadingDialog.dismiss();
                // Clearing the field makes ProcessDataJSON show the failure alert rather than
                // re-process the earlier detail reply that is still held here.
                jsonobject = null;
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
     * Sends the photo and the checkout fields as a multipart POST. The request runs
     * asynchronously, so doInBackground returns right after queueing it and the reply arrives
     * through the listeners, not onPostExecute.
     */
    private class doUpload extends AsyncTask<Void, Void, Void> {
        String AlamatReq, AppPath;

        @Override
        protected Void doInBackground(Void... params) {
            AppPath = ((PublicVarible) parentActivity.getApplication()).getAppPath();
            AlamatReq = AppPath + "JobVisitUpload.php";

            Log.d("API Request", AlamatReq);

            // uriSavedImage is set here because doUpload starts only after a checkout OK, which
            // needs Submit, which is shown only after a photo result.
            File imgFile = new  File(uriSavedImage.getPath());

            try {
                AndroidNetworking.upload(AlamatReq)
                        .addMultipartFile("file",imgFile)
                        .addMultipartParameter("CompanyArea", vCompanyArea)
                        .addMultipartParameter("OperatorID", URLEncoder.encode(vOperatorID, "UTF-8"))
                        .addMultipartParameter("JobCode", URLEncoder.encode(jobCode, "UTF-8"))
                        .addMultipartParameter("JobLocationCode", URLEncoder.encode(jobLocationCode, "UTF-8"))

                        .addMultipartParameter("lat", outLat)
                        .addMultipartParameter("lng", outLng)
                        .addMultipartParameter("startdate", startdate)
                        .addMultipartParameter("starttime", starttime)
                        .addMultipartParameter("enddate", enddate)
                        .addMultipartParameter("endtime", endtime)
                        .setTag("uploadImage")
                        .setPriority(Priority.HIGH)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            // Progress is only logged; the upload dialog is indeterminate and
                            // shows no byte count.
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                Log.d("UPLOAD","has upload "+bytesUploaded+"/"+totalBytes);
                            }
                        })
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("UPLOAD",response.toString());
                                jsonobject = response;
                                ProcessDataJSON(jsonobject);
                            }
                            @Override
                            public void onError(ANError error) {
                                LoadingUploadDialog.dismiss();
                                Log.e("UPLOAD",error.toString());
                            }
                        });

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {

        }

    }

    /**
     * Inflates the custom toast layout, fills its text view and shows it full-width at the top of
     * the screen for the long duration.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_container));

        TextView text = (TextView) toastLayout.findViewById(R.id.text);
        text.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.TOP, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastLayout);
        toast.show();

    }

    /**
     * Every drawer item is handled the same way: the drawer closes and Navigation_Control starts
     * with the chosen item's id. Returning true marks the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Log.d("ItemId",""+item.getItemId());
        DrawerLayout drawer = (DrawerLayout)findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        Intent next = new Intent(this, Navigation_Control.class);
        next.putExtra("ItemId",item.getItemId());
        startActivity(next);
        return true;
    }
}
