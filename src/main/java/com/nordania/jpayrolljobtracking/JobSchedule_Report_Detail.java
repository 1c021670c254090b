package com.nordania.jpayrolljobtracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.NavigationView;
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
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.androidnetworking.interfaces.UploadProgressListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.nordania.jpayrolljobtracking.Libraries.ImageFilePath;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.api.IMapController;
import org.osmdroid.config.Configuration;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class JobSchedule_Report_Detail extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener,
        OnMapReadyCallback {
    /**
     * Reset to an empty string at the start of every ProcessDataJSON call.
     */
    public String ss = "";
    /**
     * Request code passed with the gallery chooser so onActivityResult can recognise that result.
     */
    static final int PICK_IMAGE = 1;
    /**
     * Latest server reply. The getDetail background step or the upload callback writes it, and it
     * is then handed to ProcessDataJSON.
     */
    JSONObject jsonobject;
    JSONArray jsonArray;
    String IPServer, FileAPI, vOperatorID, vCompanyArea;
    /**
     * Copied from the "jobBundle" extra in onCreate. Code, location code and date feed both the
     * detail query and the photo hash. jobLatOut and jobLngOut are sent as the upload's lat and
     * lng.
     */
    String jobCode,jobLocationCode,jobTanggal,jobStartDateIn,jobEndDateOut,jobStartTimeIn,jobEndTimeOut,jobLatIn,jobLatOut,jobLngIn,jobLngOut;
    /**
     * Filled from the first "data" row of a successful getDetail reply and sent back as upload
     * parameters. They stay null if that reply never arrives.
     */
    String startdate, starttime, enddate, endtime;
    TextView txtJobLocation, txtJobDescription, txtCheckinTime, txtCheckoutTime, txtCheckoutLocation,txtCheckoutLocationLabel,txtFile, txtFileLabel, txtStatus;
    ImageView imgJobStatus;
    LayoutInflater inflater;
    View dialogView;
    Button btnSideMenu, btnUpload, btnSubmit;
    /**
     * LoadingDialog covers the detail load started in onCreate. LoadingUploadDialog is created
     * only when the user answers Yes in showImageDialog, and the upload paths dismiss it.
     */
    ProgressDialog LoadingDialog, LoadingUploadDialog;
    Activity parentActivity;
    String[] tempCount, tempCountDetail;
    MapView map;

    /**
     * Content Uri of the picked image. It is kept so that showImageDialog and doUpload can each
     * resolve it to a file path through ImageFilePath.
     */
    Uri uriSavedImage;
    // 0 until a picked photo's GPS tags give the place.
    Float Latitude = 0f, Longitude = 0f;
    SupportMapFragment mFragment;
    GoogleMap mMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_schedule_report_detail);
        parentActivity = this;
        inflater = getLayoutInflater();
        // Inflated once here and reused by every showImageDialog call, which is why that method
        // detaches it from any earlier parent.
        dialogView = inflater.inflate(R.layout.image_map_dialog, null, false);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);

        ((PublicVarible) getApplication()).setActivities(this);
        IPServer = ((PublicVarible) getApplication()).getAppPath();
        vCompanyArea = ((PublicVarible) getApplication()).getCompArea();
        vOperatorID = ((PublicVarible) getApplication()).getUserID();

        btnSideMenu = findViewById(R.id.btnSideMenu);
        FrameLayout frmButton = findViewById(R.id.frmButton);
        btnSideMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });
        frmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawer.openDrawer(Gravity.START);
            }
        });

        txtJobLocation = findViewById(R.id.txtJobLocation);
        txtJobDescription = findViewById(R.id.txtJobDescription);
        txtCheckinTime = findViewById(R.id.txtCheckinTime);
        txtCheckoutTime = findViewById(R.id.txtCheckoutTime);
        txtCheckoutLocation = findViewById(R.id.txtCheckoutLocation);
        txtCheckoutLocationLabel = findViewById(R.id.txtLocationLabel);
        txtFile = findViewById(R.id.txtFile);
        txtFileLabel = findViewById(R.id.txtFileLabel);
        txtStatus = findViewById(R.id.txtStatus);
        imgJobStatus = findViewById(R.id.imgJobStatus);

        Intent intent = getIntent();
        // The launching intent must carry a "jobBundle" extra. Without it, bundle is null and the
        // getString calls below throw.
        Bundle bundle = intent.getBundleExtra("jobBundle");

        jobCode = bundle.getString("jobCode");
        jobLocationCode = bundle.getString("jobLocationCode");
        jobTanggal = bundle.getString("jobTanggal");
        jobStartDateIn = bundle.getString("jobStartDateIn");
        jobEndDateOut = bundle.getString("jobEndDateOut");
        jobStartTimeIn = bundle.getString("jobStartTimeIn");
        jobEndTimeOut = bundle.getString("jobEndTimeOut");
        jobLatIn = bundle.getString("jobLatIn");
        jobLatOut = bundle.getString("jobLatOut");
        jobLngIn = bundle.getString("jobLngIn");
        jobLngOut = bundle.getString("jobLngOut");

        btnUpload = findViewById(R.id.btnUpload);
        // Opens a chooser for any image type. The pick comes back through onActivityResult with
        // PICK_IMAGE, and the photo checks happen there, not here.
        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(Intent.createChooser(intent, "Select Picture"), PICK_IMAGE);
            }
        });

        btnSubmit = findViewById(R.id.btnSubmit);
        // Blocks the screen until ProcessDataJSON, or the failure path in getDetail, dismisses it.
        LoadingDialog = ProgressDialog.show(JobSchedule_Report_Detail.this, "Loading", "Please wait...", true);
        new getDetail().execute();

        // Side Naviation Menu
        CreateNav(this);

        final NavigationView nav = findViewById(R.id.nav_view);
        nav.setNavigationItemSelectedListener(this);

        // The drawer header shows the logged-in user's name held by the application object.
        View hView = nav.getHeaderView(0);
        TextView nav_user = hView.findViewById(R.id.headername);
        nav_user.setText(((PublicVarible) getApplication()).getUserName());
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful result is handled. A cancelled chooser leaves uriSavedImage, Latitude
        // and Longitude as they were.
        if (resultCode == RESULT_OK) {

            if (requestCode == PICK_IMAGE) {
                Log.d("Pick Image", data.getData().toString());
                uriSavedImage = data.getData();
                // Resolves the content Uri to a real file path, because ExifInterface is opened by
                // path here.
                File imageFile = new File(ImageFilePath.getPath(getApplicationContext(), uriSavedImage));
                Log.d("Pick Image 1", ImageFilePath.getPath(getApplicationContext(), uriSavedImage));
                ExifInterface exif = null;
                try {
                    Log.d("Pick Image 2", imageFile.getAbsolutePath());
                    exif = new ExifInterface(imageFile.getAbsolutePath());

                    if (exif.getAttribute(ExifInterface.TAG_COPYRIGHT) != null || exif.getAttribute(ExifInterface.TAG_USER_COMMENT) != null) {
                        // Expected tag value: the hex MD5 of "JOBVISIT_" followed by operator id,
                        // job code, location code and job date, joined with no separators. A tag
                        // matches only if it was made from this same operator and job.
                        String ImageHash = md5("JOBVISIT_" + vOperatorID + jobCode + jobLocationCode + jobTanggal);
                        String ImageHash2 = "";
                        if (exif.getAttribute(ExifInterface.TAG_COPYRIGHT) != null) {
                            ImageHash2 = exif.getAttribute(ExifInterface.TAG_COPYRIGHT);
                        } else {
                            ImageHash2 = exif.getAttribute(ExifInterface.TAG_USER_COMMENT);
                        }
                        Log.d("Pick Image 3", ImageHash);
                        Log.d("Pick Image 4", ImageHash2);
                        Log.d("pick Image Date2", imageFile.lastModified() + "");
                        if (ImageHash2.equals(ImageHash)) {
                            String Latt = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                            String LattM = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                            String Long = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                            String LongM = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                            // Coordinates change only when all four GPS tags exist. Otherwise
                            // Latitude and Longitude keep their previous values (0 on the first
                            // pick), and the preview dialog still opens.
                            if (Latt != null && LattM != null && Long != null && LongM != null) {
                                // Any reference other than "N" or "E" makes the value negative.
                                // For example, ref "S" with 6.5 degrees gives -6.5.
                                if (LattM.equals("N")) {
                                    Latitude = convertToDegree(Latt);
                                } else {
                                    Latitude = 0 - convertToDegree(Latt);
                                }
                                if (LongM.equals("E")) {
                                    Longitude = convertToDegree(Long);
                                } else {
                                    Longitude = 0 - convertToDegree(Long);
                                }
                            }
                            showImageDialog();
                        } else {
                            showToast("You Only Can Choose This Job Checkout Photo");
                        }
                    } else {
                        showToast("You Only Can Choose NordaNia Photo");
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @SuppressWarnings("deprecation")
    private class getDetail extends AsyncTask<Void, Void, Void> {
        String AlamatReq, AppPath;

        @Override
        protected Void doInBackground(Void... arg0) {
            AppPath = ((PublicVarible) parentActivity.getApplication()).getAppPath();
            try {
                // Operator id, job code and location code are URL-encoded. Company area, date and
                // time values are appended exactly as received from the bundle.
                AlamatReq = AppPath + "JobVisitReport.php?process=getDetail&" +
                        "CompanyArea=" + vCompanyArea +
                        "&OperatorID=" + URLEncoder.encode(vOperatorID, "UTF-8") +
                        "&JobCode=" + URLEncoder.encode(jobCode, "UTF-8") +
                        "&JobLocationCode=" + URLEncoder.encode(jobLocationCode, "UTF-8") +
                        "&tanggal=" + jobTanggal +
                        "&startdate=" + jobStartDateIn +
                        "&starttime=" + jobStartTimeIn +
                        "&enddate=" + jobEndDateOut +
                        "&endtime=" + jobEndTimeOut;

            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("API Request", AlamatReq);
            try {
                // If the fetch throws, jsonobject keeps its earlier value (null on the first
                // load). onPostExecute passes it on, and ProcessDataJSON then reports the load
                // failure.
                jsonobject = JSONFnc.getJSONfromURL(AlamatReq, 6000, JobSchedule_checkin.class);
            } catch (Exception e) {
                LoadingDialog.dismiss();
                Log.e("1. Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // Runs on the UI thread, so ProcessDataJSON can touch the views.
            ProcessDataJSON(jsonobject);
        }
    }

    /**
     * Posts the picked image with the job keys and detail dates to JobVisitUpload.php. The
     * networking library runs the request asynchronously, so doInBackground returns at once and
     * the reply arrives in the listener below, not in onPostExecute.
     */
    private class doUpload extends AsyncTask<Void, Void, Void> {
        String AlamatReq, AppPath;

        @Override
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        protected Void doInBackground(Void... arg0) {
            AppPath = ((PublicVarible) parentActivity.getApplication()).getAppPath();
            AlamatReq = AppPath + "JobVisitUpload.php" ;
            Log.d("API Request", AlamatReq);
            File file = new File(ImageFilePath.getPath(getApplicationContext(), uriSavedImage));
            try {
                // The lat and lng sent are the checkout coordinates from the launching bundle. The
                // Latitude and Longitude read from the photo only position the preview map.
                AndroidNetworking.upload(AlamatReq)
                        .addMultipartFile("file", file)
                        .addMultipartParameter("CompanyArea", vCompanyArea)
                        .addMultipartParameter("OperatorID", URLEncoder.encode(vOperatorID, "UTF-8"))
                        .addMultipartParameter("JobCode", URLEncoder.encode(jobCode, "UTF-8"))
                        .addMultipartParameter("JobLocationCode", URLEncoder.encode(jobLocationCode, "UTF-8"))
                        .addMultipartParameter("lat", jobLatOut)
                        .addMultipartParameter("lng", jobLngOut)
                        .addMultipartParameter("startdate", startdate)
                        .addMultipartParameter("starttime", starttime)
                        .addMultipartParameter("enddate", enddate)
                        .addMultipartParameter("endtime", endtime)
                        .setTag("uploadImage")
                        .setPriority(Priority.HIGH)
                        .build()
                        .setUploadProgressListener(new UploadProgressListener() {
                            @Override
                            public void onProgress(long bytesUploaded, long totalBytes) {
                                Log.d("UPLOAD","has upload "+bytesUploaded+"/"+totalBytes);

                            }
                        })
                        .getAsJSONObject(new JSONObjectRequestListener() {
                            @Override
                            public void onResponse(JSONObject response) {
                                Log.d("UPLOAD", response.toString());
                                // A successful reply is routed through ProcessDataJSON, which
                                // expects its "process" value to be "upload" to report the
                                // outcome.
                                jsonobject = response;
                                ProcessDataJSON(jsonobject);
                            }
                            @Override
                            public void onError(ANError error) {
                                // On a network or server error, only the upload dialog closes and
                                // the details are logged. The user gets no message.
                                LoadingUploadDialog.dismiss();
                                Log.e("UPLOAD", error.toString());
                                Log.d("UPLOAD", "onError errorCode : " + error.getErrorCode());
                                Log.d("UPLOAD", "onError errorBody : " + error.getErrorBody());
                                Log.d("UPLOAD", "onError errorDetail : " + error.getErrorDetail());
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

    public void CreateNav(Activity a){
        // Builds an image-loader configuration with a weak memory cache and five threads, and
        // display options that round images with radius 200. Both values are local to this method.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(a)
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
        final String vCompanyArea = ((PublicVarible) a.getApplication()).getCompArea();
        // Photo folder for the company area: the project path, then "Photo/", then the area, then
        // a slash.
        final String PhotoPath = ((PublicVarible) a.getApplication()).getProjectPath() + "Photo/" + vCompanyArea + "/";
    }

    /**
     * Parses an EXIF GPS value written as three rationals "num/den,num/den,num/den" for degrees,
     * minutes and seconds. The caller applies the sign. A string without three comma parts, or a
     * part without a slash, throws instead of returning.
     */
    public Float convertToDegree(String stringDMS) {
        Float result = null;
        String[] DMS = stringDMS.split(",", 3);

        String[] stringD = DMS[0].split("/", 2);
        Double d0 = new Double(stringD[0]);
        Double d1 = new Double(stringD[1]);
        // Each part is a plain double division. For example, "6/1" gives 6.0, and a zero
        // denominator yields Infinity or NaN rather than an exception.
        Double degrees = d0 / d1;

        String[] stringM = DMS[1].split("/", 2);
        Double d2 = new Double(stringM[0]);
        Double d3 = new Double(stringM[1]);
        Double minutes = d2 / d3;

        String[] stringS = DMS[2].split("/", 2);
        Double d4 = new Double(stringS[0]);
        Double d5 = new Double(stringS[1]);
        Double seconds = d4 / d5;

        // Minutes count 1/60 and seconds 1/3600 of a degree. For example, "6/1,30/1,36/1" gives 6
        // + 30/60 + 36/3600 = 6.51.
        result = new Float(degrees + (minutes / 60) + (seconds / 3600));
        return result;
    }

    //method for convert your string to md5 convert type
    public static final String md5(final String toEncrypt) {
        try {
            // Hashes the string's bytes in the platform default charset and writes each digest
            // byte as two lowercase hex digits, giving a 32-character string. This must match how
            // the expected tag value was produced, or no photo will pass.
            final MessageDigest digest = MessageDigest.getInstance("md5");
            digest.update(toEncrypt.getBytes());
            final byte[] bytes = digest.digest();
            final StringBuilder sb = new StringBuilder();
            for (int i = 0; i < bytes.length; i++) {
                // Masking with 0xFF maps negative bytes to 0..255, so toHexString never yields the
                // eight-digit form of a negative int. The loop below pads single digits, for
                // example 0x0A becomes "0a".
                String s = Integer.toHexString(bytes[i] & 0xFF);
                while (s.length() < 2)
                    s = "0" + s;
                sb.append(s);
            }

            return sb.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Dispatches on the first element of the reply's "process" array. "getDetail" fills the screen
     * and "upload" reports the upload result. A null reply, or any other process value, ends after
     * at most a toast.
     */
    private void ProcessDataJSON(JSONObject jsonobject) {
        ss = "";
        // A null response means the request produced no JSON.
        if (jsonobject == null) {
            LoadingDialog.dismiss();
            showToast("Data Load Failed, Please Try Again");
            return;
        }
        Log.d("API Response", jsonobject.toString());
        // These defaults decide the flow when parsing fails. A process of "" matches neither
        // branch, and a status of "" falls into the non-OK branch.
        String process = "", strStatus = "", message = "";
        try {
            jsonArray = jsonobject.getJSONArray("process");
            process = jsonArray.getString(0);
        } catch (JSONException e) {
            LoadingDialog.dismiss();
            e.printStackTrace();
            showToast("Data Load Failed, Please Try Again");
        }
        if (process.equals("getDetail")) {
            try {
                strStatus = jsonobject.getString("status");
            } catch (JSONException e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                showToast("Data Load Failed, Please Try Again");
            }
            // A status that is missing or not "OK" leads to the information dialog in the else
            // branch below, not to a toast.
            if(strStatus.equals("OK")){
                try {
                    jsonArray = jsonobject.getJSONArray("data");
                    Log.d("API Response", jsonArray.length() + "");

                    // Only the first row of "data" is used, and an empty array ends with a
                    // not-found toast.
                    if (jsonArray.length() > 0) {
                        JSONObject jsonDetail = jsonArray.getJSONObject(0);
                        startdate = jsonDetail.getString("startdate");
                        starttime = jsonDetail.getString("starttime");
                        enddate = jsonDetail.getString("enddate");
                        endtime = jsonDetail.getString("endtime");
                        txtJobLocation.setText(jsonDetail.getString("joblocationcode"));
                        txtJobDescription.setText(jsonDetail.getString("description"));
                        txtCheckinTime.setText(jsonDetail.getString("startdatein") + " " + jsonDetail.getString("starttimein"));
                        txtCheckoutTime.setText(jsonDetail.getString("enddateout") + " " + jsonDetail.getString("endtimeout"));

                        // In effect, the photo counts as present when it is neither empty nor the
                        // text "null". org.json's getString turns a JSON null into that text.
                        if (!jsonDetail.getString("photo").isEmpty() &&
                                !jsonDetail.getString("photo").equals("") &&
                                !jsonDetail.getString("photo").equals(null) &&
                                !jsonDetail.getString("photo").equals("null")) {
                            txtCheckoutLocationLabel.setVisibility(View.VISIBLE);
                            txtCheckoutLocation.setText(jsonDetail.getString("latout") + " , " + jsonDetail.getString("lngout"));
                            txtCheckoutLocation.setVisibility(View.VISIBLE);
                            txtFileLabel.setVisibility(View.VISIBLE);
                            txtFile.setVisibility(View.VISIBLE);
                            // Shows only the last path segment. For example, "a/b/pic.jpg"
                            // displays "pic.jpg".
                            String[] photoTemp = jsonDetail.getString("photo").split("/");
                            String filename = photoTemp[photoTemp.length - 1].trim();
                            txtFile.setText(filename);
                            txtStatus.setText("Finish");
                            imgJobStatus.setImageResource(R.drawable.circle_success_green);
                            // INVISIBLE rather than GONE, so the button's space in the layout is
                            // kept once the job is finished.
                            btnUpload.setVisibility(View.INVISIBLE);
                        } else {
                            txtCheckoutLocationLabel.setVisibility(View.GONE);
                            txtCheckoutLocation.setVisibility(View.GONE);
                            txtFileLabel.setVisibility(View.GONE);
                            txtFile.setVisibility(View.GONE);
                            txtStatus.setText("Upload");
                            imgJobStatus.setImageResource(R.drawable.circle_warning_red);
                            btnUpload.setVisibility(View.VISIBLE);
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
            }else {
                // For a non-OK status, the user confirms an information dialog. That clears the
                // stored "JCookie" file and opens Login with the project path, app path and server
                // address. This activity itself is not finished.
                LoadingDialog.dismiss();
                //pesan kesalahan
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle("Information");
                alert.setMessage("Current operator has no nik");
                alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
                    //Ketika Ok di klik
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteFile("JCookie");
                        Intent i =new Intent(JobSchedule_Report_Detail.this, Login.class);
                        i.putExtra("Project", ((PublicVarible) parentActivity.getApplication()).getProjectPath());
                        i.putExtra("AppPath", ((PublicVarible) parentActivity.getApplication()).getAppPath());
                        i.putExtra("IPServer", ((PublicVarible) parentActivity.getApplication()).getIPServer());
                        startActivity(i);
                    }
                });
                alert.show();
            }
        } else if (process.equals("upload")) {
            try {
                strStatus = jsonobject.getString("status");
            } catch (JSONException e) {
                LoadingDialog.dismiss();
                e.printStackTrace();
                showToast("Data Load Failed, Please Try Again");
            }
            // On success, AlertMessage closes this activity once the user taps OK. On failure, the
            // activity stays open so another image can be picked.
            if(strStatus.equals("OK")){
                AlertMessage("Upload Success");
                LoadingUploadDialog.dismiss();
            }else{
                try {
                    // The server's reason is the first element of its "message" array. It is only
                    // logged, and the user sees a generic toast.
                    jsonArray = jsonobject.getJSONArray("message");
                    message = jsonArray.getString(0);
                } catch (JSONException e) {
                    LoadingDialog.dismiss();
                    e.printStackTrace();
                    showToast("Data Load Failed, Please Try Again");
                }
                Log.e("UPLOAD","Upload Failed\n"+message);
                showToast("Upload Failed");
                LoadingUploadDialog.dismiss();
            }
        }
    }

    /**
     * Shows the picked photo and its location before upload. The map is centred at zoom 18 on
     * Latitude and Longitude with a marker, and the image is decoded downscaled. Yes starts
     * doUpload and No just closes the dialog.
     */
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public void showImageDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // The dialog view is reused, so detach it from any previous dialog first
        if(dialogView.getParent() != null) {
            ((ViewGroup)dialogView.getParent()).removeView(dialogView);
        }
        builder.setView(dialogView);

        final TextView txtFileName = (TextView) dialogView.findViewById(R.id.txtFileName);
        final ImageView imgView = (ImageView)dialogView.findViewById(R.id.imgUpload);
        final MapView mapV = dialogView.findViewById(R.id.osmap);

        // osmdroid needs a user agent set before it requests tiles from the public OpenStreetMap
        // tile servers used by MAPNIK.
        Configuration.getInstance().setUserAgentValue("com.nordania.jpayrolljobtracking");

        mapV.setTileSource(TileSourceFactory.MAPNIK);
        mapV.setBuiltInZoomControls(true);
        mapV.setMultiTouchControls(true);

        IMapController mapController = mapV.getController();
        mapController.setZoom(18);
        // With no GPS tags on any pick so far, this point is 0,0.
        GeoPoint startPoint = new GeoPoint(Latitude.floatValue(),Longitude.floatValue());

        mapController.setCenter(startPoint);
        Log.d("mapAPI", mapV.getContext().toString());

        Marker startMarker = new Marker(mapV);
        startMarker.setPosition(startPoint);
        mapV.getOverlays().add(startMarker);
        mapV.invalidate();

        File CheckFile = new File(ImageFilePath.getPath(getApplicationContext(), uriSavedImage));
        // The name and preview are set only when the resolved path points to an existing file.
        if (CheckFile.exists()){
            Log.d("Image bitmap Path", CheckFile.getPath());
            // The decode below uses inSampleSize 8, which cuts width and height by eight. For
            // example, a 4000x3000 photo becomes 500x375, which keeps the preview bitmap small.
            txtFileName.setText(CheckFile.getName());
            // Create Bitmap Options to Work with Image
            final BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
            // Set Options With BitmapFactoryOptions
            bitmapOptions.inSampleSize = 8;
            // Create Bitmap Path With Our Image File Path
            final Bitmap bitmap = BitmapFactory.decodeFile(CheckFile.getAbsolutePath(), bitmapOptions);
            // Set Bitmap to Image View
            imgView.setImageBitmap(bitmap);
        }

        builder.setTitle("Do You Want to Use This Image ?");
        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Closes the detail loading dialog in case it is still showing, then covers the
                // screen with the upload dialog until a reply or error closes it.
                LoadingDialog.dismiss();
                LoadingUploadDialog = ProgressDialog.show(JobSchedule_Report_Detail.this, "Upload File", "Please wait...", true);
                new doUpload().execute();
            }
        });
        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Information dialog whose OK button finishes this activity and returns to the previous
     * screen.
     */
    private void AlertMessage(String message){
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Information");
        alert.setMessage(message);
        alert.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            //Ketika Ok di klik
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        alert.show();
    }
    /**
     * Long-duration custom toast pinned to the top of the screen at full width. It is built from
     * the custom_toast layout.
     */
    private void showToast(String message) {
        LayoutInflater inflater = getLayoutInflater();
        View toastLayout = inflater.inflate(R.layout.custom_toast,
                (ViewGroup) findViewById(R.id.custom_toast_container));
        // set a message
        TextView txtMessage = (TextView) toastLayout.findViewById(R.id.text);
        txtMessage.setText(message);
        Toast myToast = new Toast(getApplicationContext());
        myToast.setGravity(Gravity.TOP | Gravity.FILL_HORIZONTAL, 0, 0);
        myToast.setDuration(Toast.LENGTH_LONG);
        myToast.setView(toastLayout);
        myToast.show();
    }

    /**
     * Closes the drawer and forwards the chosen menu item id to Navigation_Control, which handles
     * the routing. Returning true marks the item as handled.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        Log.d("ItemId",item.getItemId()+"");
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(Gravity.START);
        Intent i = new Intent(this, Navigation_Control.class);
        i.putExtra("ItemId", item.getItemId());
        startActivity(i);
        return true;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

    }
}
