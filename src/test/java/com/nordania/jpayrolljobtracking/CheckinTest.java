/*
 * Drives the check-in screen under Robolectric: each test logs in as OPERATOR1, taps the first job
 * row, builds the check-in activity step by step and waits until the job's detail has filled the
 * location code before acting. The openCheckIn overloads set which location providers the shadow
 * LocationManager reports as enabled, and can hand the activity a device location between create
 * and start. Results are read from alerts, toasts and the activity's finishing state, and
 * checkedInAt asks the server which coordinates were stored.
 */
package com.nordania.jpayrolljobtracking;

import static com.nordania.jpayrolljobtracking.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CheckinTest {
    @Rule
    public AppHarness harness = new AppHarness(0);

    /**
     * Passes no device location, so check-in falls back to the coordinates that come with the
     * job's detail.
     */
    JobSchedule_checkin openCheckIn(boolean gps) {
        return openCheckIn(gps, null);
    }

    /** With a fix, the device's location comes before the detail's answer is handled. */
    JobSchedule_checkin openCheckIn(boolean gps, Location fix) {
        LocationManager location = harness.app.getSystemService(LocationManager.class);
        // Only GPS is switched per test while the network provider stays on, so
        // gpsOffAsksForTheSettings sees the settings prompt with GPS alone turned off.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        JobSchedule_Main main = harness.logIn("OPERATOR1", "secret1");
        // Tapping the first row queues the intent for the check-in screen, which
        // AppHarness.opening then builds.
        AppHarness.clickRow(AppHarness.jobList(main, 2), 0);
        // Only create() runs here; the lifecycle is finished below, after any device location has
        // been delivered. setup() would run start and resume before the location could arrive.
        ActivityController<JobSchedule_checkin> opening = AppHarness.opening(main, JobSchedule_checkin.class).create();
        if (fix != null) {
            opening.get().onLocationChanged(fix);
        }
        JobSchedule_checkin checkin = opening.start().postCreate(null).resume().visible().get();
        // The assertions and clicks that follow rely on this wait, which holds until the detail
        // answer has reached the screen.
        AppHarness.waitFor(() -> text(checkin, R.id.txtJobLocation).equals("LOC-JKT-01"));
        return checkin;
    }

    @Test
    public void checkInSendsThePlaceAndCloses() throws Exception {
        JobSchedule_checkin checkin = openCheckIn(true);
        assertEquals("Monthly meter inspection", text(checkin, R.id.txtJobDescription));
        assertEquals("2026-12-17 08:00 - 10:00", text(checkin, R.id.txtStartTime));
        // With no device location the field shows the detail's coordinates as latitude, space,
        // comma, space, longitude.
        assertEquals("-6.175392 , 106.827153", text(checkin, R.id.txtLocation));

        checkin.findViewById(R.id.btnCheckIn).performClick();
        assertEquals("Check In Success", AppHarness.alertMessage());
        // The neutral button of the success alert closes the screen, which the next line waits
        // for.
        AppHarness.latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHarness.waitFor(checkin::isFinishing);

        // Play services can't connect here, so the detail's coordinates were sent
        assertEquals("-6.175392 , 106.827153", checkedInAt());
    }

    /**
     * Reads the stored check-in coordinates of JV-001 at LOC-JKT-01 from the first entry of the
     * checkout detail's data array; an empty array makes getJSONObject(0) throw.
     */
    String checkedInAt() throws Exception {
        JSONObject visit = harness.call("JobVisitCheckout.php?process=getDetail"
                + AppHarness.job("JV-001", "LOC-JKT-01")).getJSONArray("data").getJSONObject(0);
        return visit.getString("checkinlatlngstring");
    }

    @Test
    public void deviceFixBeforeTheDetailIsWhatCheckInSends() throws Exception {
        // A GPS location of -6.2, 106.8 reaches the screen before the detail, so the server stores
        // "-6.2 , 106.8" instead of the detail's coordinates.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        JobSchedule_checkin checkin = openCheckIn(true, fix);
        checkin.findViewById(R.id.btnCheckIn).performClick();
        assertEquals("Check In Success", AppHarness.alertMessage());
        assertEquals("-6.2 , 106.8", checkedInAt());
    }

    @Test
    public void gpsOffAsksForTheSettings() {
        JobSchedule_checkin checkin = openCheckIn(false);
        checkin.findViewById(R.id.btnCheckIn).performClick();
        assertEquals("Please enable your GPS location.", AppHarness.alertMessage());
        // With GPS off, the positive button of the prompt starts the system's location source
        // settings.
        AppHarness.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, AppHarness.next(checkin).getAction());
    }

    @Test
    public void refusedCheckInSaysSo() {
        JobSchedule_checkin checkin = openCheckIn(true);
        // The job is checked in on the server first, so pressing Check In again is refused with a
        // toast.
        harness.checkIn("JV-001", "LOC-JKT-01");
        checkin.findViewById(R.id.btnCheckIn).performClick();
        assertEquals("Check In Failed", AppHarness.toastText());
    }
}
