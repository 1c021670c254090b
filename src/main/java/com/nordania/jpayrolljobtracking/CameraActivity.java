/*
 * Runs one capture round trip. onCreate reads the job keys from the "jobBundle" extra and asks a
 * camera app for a picture, and onActivityResult passes the returned thumbnail to savePhoto and
 * then finishes. savePhoto writes the JPEG, tags it and has it scanned, then replaces the default
 * cancelled result with an OK one that carries the Uri and coordinates, so the caller sees OK only
 * when every step got through.
 */
package com.nordania.jpayrolljobtracking;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Takes the checkout photo for JobSchedule_checkout. The camera app's picture is saved as a JPEG
 * in the public Pictures folder, where the gallery can pick it later, and stamped in its EXIF with
 * the hash and the location that JobSchedule_Report_Detail checks. Returns the file's Uri with
 * the latitude and longitude, or RESULT_CANCELED when no picture was taken.
 */
public class CameraActivity extends AppCompatActivity {
    /**
     * Request code matched in onActivityResult; results for any other code are ignored.
     */
    static final int CAPTURE_REQUEST = 1;
    private String jobCode, jobLocationCode, tanggal, actionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle jobBundle = getIntent().getBundleExtra("jobBundle");
        jobCode = jobBundle.getString("jobCode");
        jobLocationCode = jobBundle.getString("jobLocationCode");
        tanggal = jobBundle.getString("tanggal");
        actionId = jobBundle.getString("actionid");
        // Only on a fresh start: when the activity is recreated while the camera is open, the
        // pending request's result still arrives, and launching again would ask for a second
        // picture.
        if (savedInstanceState == null) {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAPTURE_REQUEST);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != CAPTURE_REQUEST) {
            return;
        }
        // Cancelled is set first so that a missing picture or an IOException in savePhoto leaves
        // the caller with RESULT_CANCELED; savePhoto overrides it only after the file is written
        // and tagged.
        setResult(RESULT_CANCELED);
        // With no EXTRA_OUTPUT in the request, the camera returns only a small Bitmap in the
        // "data" extra; anything else counts as no picture.
        if (resultCode == RESULT_OK && data != null && data.getExtras() != null
                && data.getExtras().get("data") instanceof Bitmap) {
            try {
                savePhoto((Bitmap) data.getExtras().get("data"));
            } catch (IOException e) {
                Log.e("Camera", "photo not saved", e);
            }
        }
        finish();
    }

    private void savePhoto(Bitmap photo) throws IOException {
        // The device's last fix, as LocationService reads it; 0.0 without one, as check-in sends.
        double latitude = 0.0, longitude = 0.0;
        // Either permission is enough to read the network provider's last fix.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "JobVisit");
        folder.mkdirs();
        // Named by the action id, or by the job code when none was passed, plus tanggal, e.g.
        // A7_<tanggal>.jpg; a second photo with the same key overwrites the first.
        File file = new File(folder, (actionId != null ? actionId : jobCode) + "_" + tanggal + ".jpg");
        FileOutputStream out = new FileOutputStream(file);
        // The stream is closed before ExifInterface opens the file, so it reads the complete JPEG.
        try {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }

        String operatorId = ((PublicVarible) getApplication()).getUserID();
        ExifInterface exif = new ExifInterface(file.getAbsolutePath());
        // The stamp hashes a fixed prefix followed by operator, job, location and tanggal in this
        // order; whatever recomputes it must concatenate the same way, or the check fails.
        exif.setAttribute(ExifInterface.TAG_COPYRIGHT,
                JobSchedule_Report_Detail.md5("JOBVISIT_" + operatorId + jobCode + jobLocationCode + tanggal));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, toDegreeString(latitude));
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, latitude < 0 ? "S" : "N");
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, toDegreeString(longitude));
        exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, longitude < 0 ? "W" : "E");
        // Writes the tags into the file; it must come before the scan so that the indexed file
        // already carries them.
        exif.saveAttributes();
        MediaScannerConnection.scanFile(this, new String[]{file.getAbsolutePath()}, null, null);

        Intent result = new Intent();
        result.putExtra("imageURI", Uri.fromFile(file));
        result.putExtra("latitude", latitude);
        result.putExtra("longitude", longitude);
        setResult(RESULT_OK, result);
    }

    /**
     * Degrees as EXIF rationals "d/1,m/1,s/1000", the form that Report_Detail's convertToDegree
     * reads; the sign goes into the reference tag.
     */
    private static String toDegreeString(double value) {
        // Worked example for -6.1754: abs gives 6.1754, so degrees are 6 and minutes 10.524, and
        // seconds are round(0.524*60*1000) = 31440, giving "6/1,10/1,31440/1000"; the reference
        // tag gets "S".
        value = Math.abs(value);
        int degrees = (int) value;
        double minutes = (value - degrees) * 60;
        long seconds = Math.round((minutes - (int) minutes) * 60 * 1000);
        return degrees + "/1," + (int) minutes + "/1," + seconds + "/1000";
    }
}
