/*
 * Checks the job schedule dashboard after login: how each job row is drawn, where tapping it
 * leads, the reload on restart, the empty label, the tracking interval picker, and the return to
 * Login for an operator without a nik. Job states are set up on the server through the harness
 * with checkIn and visit. Rows are read by asking the list's adapter for fresh views, so the
 * checks see the adapter's current data and not views that were already drawn.
 */
package com.nordania.jpayrolljobtracking;

import static com.nordania.jpayrolljobtracking.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.nordania.jpayrolljobtracking.Service.LocationService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JobScheduleMainTest {
    @Rule
    public AppHarness harness = new AppHarness(0);

    /**
     * Builds a new view for the row and reads its action label's background color; a background
     * that is not a ColorDrawable would make the cast fail.
     */
    int actionColor(ListView list, int row) {
        View action = list.getAdapter().getView(row, null, list).findViewById(R.id.txtJobAction);
        return ((ColorDrawable) action.getBackground()).getColor();
    }

    @Test
    public void jobsAreListedAndTheirActionsOpenTheirScreens() {
        JobSchedule_Main main = harness.logIn("OPERATOR1", "secret1");
        ListView list = AppHarness.jobList(main, 2);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("LOC-JKT-01", text(row, R.id.txtJobLocation));
        assertEquals("2026-12-17 08:00 - 10:00", text(row, R.id.txtJobDateTime));
        assertEquals("Monthly meter inspection", text(row, R.id.txtJobDescription));
        assertEquals("Check In", text(row, R.id.txtJobAction));
        assertEquals(main.getColor(R.color.colorGreen), actionColor(list, 0));
        // The empty label stays hidden while at least one job is listed.
        assertEquals(View.INVISIBLE, main.findViewById(R.id.txtEmpty).getVisibility());

        AppHarness.clickRow(list, 0);
        Intent checkin = AppHarness.next(main);
        assertEquals(JobSchedule_checkin.class.getName(), checkin.getComponent().getClassName());
        Bundle job = checkin.getBundleExtra("jobBundle");
        // The bundle for check-in carries exactly these six keys, so a new key would make this
        // count fail.
        assertEquals(6, job.size());
        assertEquals("JV-001", job.getString("jobCode"));
        assertEquals("LOC-JKT-01", job.getString("jobLocationCode"));
        assertEquals("2026-12-17", job.getString("jobStartDate"));
        assertEquals("08:00", job.getString("jobStartTime"));
        assertEquals("2026-12-17", job.getString("jobEndDate"));
        assertEquals("10:00", job.getString("jobEndTime"));

        // back from a check-in (JV-001) and a whole visit (JV-002), the list is loaded again
        harness.checkIn("JV-001", "LOC-JKT-01");
        harness.visit("JV-002", "LOC-JKT-02");
        // onRestart is called directly to play the return from another screen, which makes the
        // list load again.
        main.onRestart();
        // The wait holds until the reloaded list shows JV-001 as Check Out; the row checks that
        // follow rely on it.
        AppHarness.waitFor(() -> text(list.getAdapter().getView(0, null, list), R.id.txtJobAction).equals("Check Out"));
        assertEquals(main.getColor(R.color.colorRed), actionColor(list, 0));
        assertEquals("Visit", text(list.getAdapter().getView(1, null, list), R.id.txtJobAction));
        // A job with a whole visit recorded shows Visit in gray.
        assertEquals(main.getColor(R.color.colorGray), actionColor(list, 1));

        AppHarness.clickRow(list, 0);
        assertEquals(JobSchedule_checkout.class.getName(), AppHarness.next(main).getComponent().getClassName());
        AppHarness.clickRow(list, 1);
        // Tapping a Visit row starts no activity.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void noScheduledJobShowsTheEmptyLabel() {
        JobSchedule_Main main = harness.logIn("OPERATOR3", "secret3");
        AppHarness.waitFor(() -> main.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
        // OPERATOR3 has no scheduled job, so the adapter is empty and the empty label is shown.
        assertEquals(0, ((ListView) main.findViewById(R.id.list_job_schedule)).getAdapter().getCount());
    }

    @Test
    public void pickingAnIntervalStartsTracking() {
        JobSchedule_Main main = harness.logIn("OPERATOR1", "secret1");
        AppHarness.jobList(main, 2);
        main.findViewById(R.id.btnTracking).performClick();
        AlertDialog intervals = AppHarness.latestAlert();
        ListView list = intervals.getListView();
        // The picker offers four intervals; the entry at position 1 reads Every 5 minutes.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("Every 5 minutes", text(list.getAdapter().getView(1, null, list), R.id.txtTitle));

        // Choosing an interval stores its minutes and serviceOn=true in ServicePref, then starts
        // LocationService.
        shadowOf(intervals).clickOnItem(1);
        SharedPreferences service = harness.app.getSharedPreferences("ServicePref", Context.MODE_PRIVATE);
        assertEquals(5, service.getInt("trackingDuration", 0));
        assertTrue(service.getBoolean("serviceOn", false));
        assertEquals(LocationService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void operatorWithoutNikInTheAreaGoesBackToLogin() {
        Login login = harness.openLogin();
        Spinner areas = login.findViewById(R.id.spinner);
        // Selects the second area in the spinner, where OPERATOR1 has no nik.
        areas.getOnItemSelectedListener().onItemSelected(areas, null, 1, 1);
        AppHarness.type(login, R.id.editText, "OPERATOR1");
        AppHarness.type(login, R.id.editText2, "secret1");
        login.findViewById(R.id.button).performClick();
        JobSchedule_Main main = (JobSchedule_Main) AppHarness.open(login, JobSchedule_Main.class);
        // The session cookie is already saved when the dashboard opens, before the nik check
        // fails.
        assertTrue(harness.app.getFileStreamPath("JCookie").exists());

        assertEquals("Current operator has no nik", AppHarness.alertMessage());
        // The neutral button sends the user back to Login with the app path in the AppPath extra
        // and deletes the saved cookie.
        AppHarness.latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Intent back = AppHarness.next(main);
        assertEquals(Login.class.getName(), back.getComponent().getClassName());
        assertEquals(harness.appPath(), back.getStringExtra("AppPath"));
        assertFalse(harness.app.getFileStreamPath("JCookie").exists());
    }
}
