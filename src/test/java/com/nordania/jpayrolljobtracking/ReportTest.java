/*
 * Checks the visit report and its detail screen. The @Before step logs in and removes the network
 * so the map fetches no tiles. openDetail records a whole visit for JV-001, opens its row, and
 * waits until the detail shows Upload, meaning its photo has not been sent. photoOf takes a
 * stamped photo through CameraActivity for any job, and pick answers the detail's Upload picker
 * with a chosen file. Together they show which picked photos are offered for upload and which are
 * refused, and what the list and detail show before and after a late upload.
 */
package com.nordania.jpayrolljobtracking;

import static com.nordania.jpayrolljobtracking.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReportTest {
    @Rule
    public AppHarness harness = new AppHarness(0);

    @Before
    public void start() {
        harness.logIn("OPERATOR1", "secret1");
        // no network for osmdroid: the map dialog fetches no tiles
        shadowOf(harness.app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
    }

    /**
     * The single row that appears is the visit just recorded, so clicking row 0 opens its detail.
     */
    JobSchedule_Report_Detail openDetail() {
        harness.visit("JV-001", "LOC-JKT-01");
        JobSchedule_Report report = Robolectric.buildActivity(JobSchedule_Report.class).setup().get();
        ListView list = report.findViewById(R.id.list_job_schedule);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1);
        AppHarness.clickRow(list, 0);
        JobSchedule_Report_Detail detail = (JobSchedule_Report_Detail) AppHarness.open(report, JobSchedule_Report_Detail.class);
        // The Upload status means the visit has no uploaded photo yet, which the later upload
        // depends on.
        AppHarness.waitFor(() -> text(detail, R.id.txtStatus).equals("Upload"));
        return detail;
    }

    /** The photo CameraActivity takes for a job, as checkout asks for it. */
    File photoOf(String jobCode, String locationCode) {
        Bundle job = new Bundle();
        job.putString("jobCode", jobCode);
        job.putString("jobLocationCode", locationCode);
        job.putString("tanggal", "2026-12-17");
        // The action id is set to the job code, so each job's photo gets its own file name.
        job.putString("actionid", jobCode);
        Intent result = shadowOf(AppHarness.takePhoto(new Intent(harness.app, CameraActivity.class).putExtra("jobBundle", job))).getResultIntent();
        return new File(((Uri) result.getParcelableExtra("imageURI")).getPath());
    }

    void pick(JobSchedule_Report_Detail detail, File photo) {
        detail.findViewById(R.id.btnUpload).performClick();
        // Upload starts a picker for a result; it is answered with a file Uri in place of a
        // gallery pick.
        Intent picker = shadowOf(detail).getNextStartedActivityForResult().intent;
        shadowOf(detail).receiveResult(picker, JobSchedule_Report_Detail.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
    }

    @Test
    public void emptyReportThenRefreshListsTheVisitAndOpensItsDetail() {
        JobSchedule_Report report = Robolectric.buildActivity(JobSchedule_Report.class).setup().get();
        // No visit exists yet, so the report first shows the empty label.
        AppHarness.waitFor(() -> report.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);

        harness.visit("JV-002", "LOC-JKT-02");
        // Refresh loads the list again and picks up the visit recorded after the screen opened.
        report.findViewById(R.id.btnRefresh).performClick();
        ListView list = report.findViewById(R.id.list_job_schedule);
        AppHarness.waitFor(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("LOC-JKT-02", text(row, R.id.txtJobLocation));
        assertEquals("Upload", text(row, R.id.txtJobAction));
        // A visit still waiting for its photo shows Upload in red with the red warning circle.
        assertEquals(report.getColor(R.color.colorRed), ((ColorDrawable) row.findViewById(R.id.txtJobAction).getBackground()).getColor());
        ImageView status = row.findViewById(R.id.imgJobStatus);
        assertEquals(R.drawable.circle_warning_red, shadowOf(status.getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, report.findViewById(R.id.txtEmpty).getVisibility());

        AppHarness.clickRow(list, 0);
        Intent detail = AppHarness.next(report);
        assertEquals(JobSchedule_Report_Detail.class.getName(), detail.getComponent().getClassName());
        // The detail receives the job code and the job date as jobTanggal.
        assertEquals("JV-002", detail.getBundleExtra("jobBundle").getString("jobCode"));
        assertEquals("2026-12-17", detail.getBundleExtra("jobBundle").getString("jobTanggal"));
    }

    @Test
    public void theVisitsOwnPhotoIsUploadedLate() throws Exception {
        JobSchedule_Report_Detail detail = openDetail();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.btnUpload).getVisibility());
        File photo = photoOf("JV-001", "LOC-JKT-01");

        pick(detail, photo);
        AlertDialog confirm = AppHarness.latestAlert();
        assertEquals("Do You Want to Use This Image ?", shadowOf(confirm).getTitle().toString());
        // The confirmation shows the picked file's name in its own view before anything is sent.
        assertEquals(photo.getName(), text(confirm.getWindow().getDecorView(), R.id.txtFileName));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Upload Success", AppHarness.alertMessage());

        // Building the detail again from the same intent reloads it: the visit is now Finish,
        // shows the uploaded file and hides Upload.
        JobSchedule_Report_Detail again = Robolectric.buildActivity(JobSchedule_Report_Detail.class, detail.getIntent()).setup().get();
        AppHarness.waitFor(() -> text(again, R.id.txtStatus).equals("Finish"));
        assertEquals(photo.getName(), text(again, R.id.txtFile));
        assertEquals(View.INVISIBLE, again.findViewById(R.id.btnUpload).getVisibility());
    }

    @Test
    public void stampedPhotoWithoutItsPlaceIsStillOffered() throws Exception {
        JobSchedule_Report_Detail detail = openDetail();
        File photo = photoOf("JV-001", "LOC-JKT-01");
        ExifInterface exif = new ExifInterface(photo.getAbsolutePath());
        // Removing the GPS latitude from the stamped photo still leads to the confirmation, so the
        // check on the stamp does not need the photo's location.
        exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, null);
        exif.saveAttributes();
        pick(detail, photo);
        assertEquals("Do You Want to Use This Image ?", shadowOf(AppHarness.latestAlert()).getTitle().toString());
    }

    @Test
    public void answersThatAreNoJsonSayLoadFailed() throws Exception {
        Intent toDetail = openDetail().getIntent();
        ((PublicVarible) harness.app).setAppPath(harness.failingAppPath());
        Robolectric.buildActivity(JobSchedule_Report_Detail.class, toDetail).setup();
        Robolectric.buildActivity(JobSchedule_Report.class).setup();
        AppHarness.waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Data Load Failed, Please Try Again", AppHarness.toastText());
    }

    @Test
    public void photosWithoutTheStampOrOfAnotherJobAreRefused() throws Exception {
        JobSchedule_Report_Detail detail = openDetail();
        File plain = new File(harness.app.getCacheDir(), "plain.jpg");
        try (FileOutputStream out = new FileOutputStream(plain)) {
            // A plain 8 by 8 JPEG has no stamp and is refused with the first message.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        pick(detail, plain);
        assertEquals("You Only Can Choose NordaNia Photo", AppHarness.toastText());

        // A photo stamped for JV-002 is refused on the detail of JV-001 as the wrong job's photo.
        pick(detail, photoOf("JV-002", "LOC-JKT-02"));
        assertEquals("You Only Can Choose This Job Checkout Photo", AppHarness.toastText());
    }
}
