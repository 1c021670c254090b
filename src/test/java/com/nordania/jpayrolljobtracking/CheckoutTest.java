/*
 * Exercises the checkout screen. The @Before step checks JV-001 in through the harness, so the
 * first job row leads to JobSchedule_checkout instead of check-in. photograph plays the camera
 * round trip: it checks the job bundle that CameraActivity receives, takes the picture, and feeds
 * CameraActivity's result back into the checkout screen, returning the saved file. doneImage waits
 * for the done layout and returns the drawable resource shown on it, which separates a successful
 * upload from a failed one. NATIVE graphics mode is used so that the JPEG and its EXIF tags are
 * really written and can be read back.
 */
package com.nordania.jpayrolljobtracking;

import static com.nordania.jpayrolljobtracking.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CheckoutTest {
    @Rule
    public AppHarness harness = new AppHarness(0);

    @Before
    public void start() {
        // Every test starts with the job already checked in, so the job list offers Check Out for
        // it.
        harness.checkIn("JV-001", "LOC-JKT-01");
    }

    JobSchedule_checkout openCheckOut() {
        JobSchedule_Main main = harness.logIn("OPERATOR1", "secret1");
        AppHarness.clickRow(AppHarness.jobList(main, 2), 0);
        JobSchedule_checkout checkout = (JobSchedule_checkout) AppHarness.open(main, JobSchedule_checkout.class);
        // The location code is filled once the checkout detail has loaded; the assertions on the
        // check-in location depend on this wait.
        AppHarness.waitFor(() -> text(checkout, R.id.txtJobLocation).equals("LOC-JKT-01"));
        return checkout;
    }

    /** Check Out opens CameraActivity, whose result comes back to the checkout screen. */
    File photograph(JobSchedule_checkout checkout) {
        checkout.findViewById(R.id.btnCheckOut).performClick();
        // Robolectric removes the started intent from its queue when it is read, so each call sees
        // the next activity started for a result.
        Intent toCamera = shadowOf(checkout).getNextStartedActivityForResult().intent;
        Bundle job = toCamera.getBundleExtra("jobBundle");
        assertEquals("2026-12-17", job.getString("tanggal"));
        assertEquals("ACT-1", job.getString("actionid"));
        // CameraActivity is expected to finish right after taking the photo, leaving its result
        // code and intent for the checkout screen.
        CameraActivity camera = AppHarness.takePhoto(toCamera);
        assertTrue(camera.isFinishing());
        Intent result = shadowOf(camera).getResultIntent();
        // Delivers CameraActivity's result to the checkout screen under the request that started
        // it, as a real return from the camera would.
        shadowOf(checkout).receiveResult(toCamera, shadowOf(camera).getResultCode(), result);
        // The photo's location is carried as a file Uri in the imageURI extra.
        return new File(((Uri) result.getParcelableExtra("imageURI")).getPath());
    }

    @Test
    public void detailThatIsNoJsonSaysLoadFailed() throws Exception {
        JobSchedule_Main main = harness.logIn("OPERATOR1", "secret1");
        AppHarness.clickRow(AppHarness.jobList(main, 2), 0);
        ((PublicVarible) harness.app).setAppPath(harness.failingAppPath());
        AppHarness.open(main, JobSchedule_checkout.class);
        assertEquals("Data Load Failed, Please Try Again", AppHarness.alertMessage());
    }

    int doneImage(JobSchedule_checkout checkout) {
        AppHarness.waitFor(() -> checkout.findViewById(R.id.doneLayout).getVisibility() == View.VISIBLE);
        // getCreatedFromResId reports which drawable resource the status image was inflated from.
        return shadowOf(((ImageView) checkout.findViewById(R.id.imgJobStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void stampedPhotoThenCheckOutAndUpload() throws Exception {
        // The device location set here, -6.2 and 106.816666, is written into the photo's EXIF tags
        // and becomes the check-out latitude on the server.
        harness.placeDevice(-6.2, 106.816666);
        JobSchedule_checkout checkout = openCheckOut();
        // The check-in coordinates are shown with four decimals: -6.175392 becomes -6.1754 and
        // 106.827153 becomes 106.8272.
        assertEquals("-6.1754 , 106.8272", text(checkout, R.id.txtCheckinLocation));

        File photo = photograph(checkout);
        // The file name is built from the action id, an underscore and the job date, under
        // Pictures/JobVisit.
        assertTrue(photo.getPath().endsWith("Pictures/JobVisit/ACT-1_2026-12-17.jpg"));
        assertEquals(photo.getName(), text(checkout, R.id.txtFile));
        assertEquals(View.VISIBLE, checkout.findViewById(R.id.btnSubmit).getVisibility());
        // Once a photo exists, Submit is shown and Check Out is hidden, so the camera cannot be
        // opened a second time.
        assertEquals(View.INVISIBLE, checkout.findViewById(R.id.btnCheckOut).getVisibility());
        ExifInterface exif = new ExifInterface(photo.getPath());
        assertEquals(JobSchedule_Report_Detail.md5("JOBVISIT_OPERATOR1JV-001LOC-JKT-012026-12-17"),
                exif.getAttribute(ExifInterface.TAG_COPYRIGHT));
        // A negative latitude is stored as reference "S" with a positive value, which
        // convertToDegree turns back into 6.2 within 1e-5.
        assertEquals("S", exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF));
        assertEquals(6.2f, new JobSchedule_Report_Detail().convertToDegree(exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE)), 1e-5f);
        assertEquals(106.816666f, new JobSchedule_Report_Detail().convertToDegree(exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE)), 1e-5f);

        checkout.findViewById(R.id.btnSubmit).performClick();
        assertEquals(R.drawable.success_green, doneImage(checkout));
        assertEquals(checkout.getString(R.string.upload_success), text(checkout, R.id.txtDoneMessage));
        JSONObject visit = harness.call("JobVisitReport.php?process=getData&CompanyArea=10000&OperatorID=OPERATOR1")
                .getJSONArray("data").getJSONObject(0);
        // After Submit the report lists the visit as Finish, and latout holds the device latitude
        // placed above.
        assertEquals("Finish", visit.getString("status"));
        assertEquals("-6.2", visit.getString("latout"));
    }

    @Test
    public void cancelledCameraThenRefusedUpload() throws Exception {
        JobSchedule_checkout checkout = openCheckOut();
        checkout.findViewById(R.id.btnCheckOut).performClick();
        Intent toCamera = shadowOf(checkout).getNextStartedActivityForResult().intent;
        // CameraActivity is built directly from the intent so that the camera request it starts
        // itself can be answered below.
        CameraActivity camera = (CameraActivity) org.robolectric.Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        // A cancelled answer to CameraActivity's own camera request makes CameraActivity return
        // RESULT_CANCELED as well.
        shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
        shadowOf(checkout).receiveResult(toCamera, Activity.RESULT_CANCELED, null);
        // A cancelled camera leaves Submit hidden, so no upload can be started without a photo.
        assertEquals(View.GONE, checkout.findViewById(R.id.btnSubmit).getVisibility());

        // the server refuses an empty photo: the check-out stands, the done screen tells of the upload
        new FileOutputStream(photograph(checkout)).close();
        checkout.findViewById(R.id.btnSubmit).performClick();
        // The failed upload shows the red warning and the upload_failed text on the done screen.
        assertEquals(R.drawable.warning_red, doneImage(checkout));
        assertEquals(checkout.getString(R.string.upload_failed), text(checkout, R.id.txtDoneMessage));
    }
}
