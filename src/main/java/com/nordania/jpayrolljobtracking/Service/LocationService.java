/*
 * Logs the device location on a repeating timer. Each start of the service cancels any earlier
 * schedule on the shared handler and posts a task, which runs after onHandleIntent has returned.
 * The task reads the network provider's last known location, shows it in a toast, appends it as a
 * line to tracking.txt under external storage, and reposts itself. The interval is the minute
 * count stored as trackingDuration in the ServicePref preferences and is read again on every run.
 * The loop stops when serviceOn is false or when no location permission is granted.
 */
package com.nordania.jpayrolljobtracking.Service;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.nordania.jpayrolljobtracking.Libraries.DBHelper;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LocationService extends IntentService{

    // Shared by every start, so that a new start replaces the tracking loop of an earlier one.
    private static Handler handler = new Handler();
    private int delay = 60000; //milliseconds
    private int mId;
    private String operatorId;
    private double latitude;
    private double longitude;
    private String companyArea;
    private String currentDateTimeString;

    private DBHelper mydb ;
    private Boolean isUpdate = false;

    public LocationService() {
        super("");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SharedPreferences mPreferences = this.getSharedPreferences("ServicePref", Context.MODE_PRIVATE);
        // The stored value is in minutes and defaults to 1. For example 5 gives 5*60*1000 = 300000
        // ms.
        delay = mPreferences.getInt("trackingDuration",1)*60*1000;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(@Nullable Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    protected void onHandleIntent(@Nullable Intent intent) {

        // Cancels every pending run posted by any earlier start, so only one tracking loop is live
        // at a time.
        handler.removeCallbacksAndMessages(null);
        // A delay of 0 makes the first sample run as soon as the handler's thread reaches it, and
        // later samples follow at the configured interval.
        handler.postDelayed(new Runnable(){
            public void run(){
                // The timestamp is day/month/four-digit year followed by 24-hour time with
                // seconds, in the device's default locale and time zone.
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                currentDateTimeString = dateFormat.format(new Date().getTime());

                SharedPreferences mPreferences = getSharedPreferences("ServicePref", Context.MODE_PRIVATE);
                // Reading the preference again here lets a changed interval take effect at the
                // next reschedule without restarting the service.
                delay = mPreferences.getInt("trackingDuration",1)*60*1000;

                LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
                // The task returns only when fine and coarse permission are both missing. Because
                // it returns before the reposting step, the loop ends until the service is started
                // again.
                if (ActivityCompat.checkSelfPermission(LocationService.this, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(LocationService.this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                    // TODO: Consider calling
                    //    ActivityCompat#requestPermissions
                    // here to request the missing permissions, and then overriding
                    //   public void onRequestPermissionsResult(int requestCode, String[] permissions,
                    //                                          int[] grantResults)
                    // to handle the case where the user grants the permission. See the documentation
                    // for ActivityCompat#requestPermissions for more details.
                    return;
                }
                // This gives only the cached network fix and does not request a new one. It can be
                // null, for example before any fix exists, and then nothing is logged for this run
                // while the loop still continues.
                Location currentLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                updateWithNewLocation(currentLocation,currentDateTimeString);

                // reschedule itself while tracking is switched on
                if(mPreferences.getBoolean("serviceOn",true)) {
                    handler.postDelayed(this, delay);
                }
            }
        }, 0);
    }

    /**
     * Does nothing for a null location. Otherwise the toast and the file line carry the same text,
     * e.g. "My Location <timestamp> : <lat> , <lng>".
     */
    private void updateWithNewLocation(Location location, String timeStamp) {
        if (location != null)
        {
            Double lat = location.getLatitude();
            Double lng = location.getLongitude();
            Toast.makeText(this, "My Location " +timeStamp +" : "+lat+" , "+lng, Toast.LENGTH_SHORT).show();
            String address = "My Location " +timeStamp +" : "+lat+" , "+lng;
            writeStringToTextFile(address, "tracking.txt");
        }
    }

    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * Static so it can be called without a service instance. It appends one line to the named file
     * and creates the file and its directory on first use.
     */
    public static void writeStringToTextFile (String string, String fileName)
    {
        final File logfileDirectory = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/NordaniaTrackingLogs");
        // The result of mkdirs is ignored, so an existing directory is fine and a failed creation
        // only shows up as a later file error.
        logfileDirectory.mkdirs();
        final File logfile = new File(logfileDirectory, fileName);

        // If the file cannot be created, the failure is logged and the string is dropped.
        if(!logfile.exists()) {
            try {
                logfile.createNewFile();
            } catch (Exception e) {
                Log.d("file", e.getMessage());
                return;
            }
        }

        try{
            // The second argument opens the file in append mode, so earlier entries are kept and
            // each call adds one line.
            FileOutputStream fOut = new FileOutputStream(logfile,true);

            PrintStream ps = new PrintStream(fOut);
            // Uses the platform line separator so each entry ends on its own line.
            ps.print(string+System.getProperty("line.separator"));
            ps.close();
            fOut.close();

            Log.d("file string", string);
            Log.d("file", "file created");
        }  catch (FileNotFoundException e) {
            Log.d("file", "file not found");
        } catch (IOException e) {
            Log.d("file", "ioexception");
        } catch (Exception e){
            Log.d("file", "exception");
        }
    }
}
