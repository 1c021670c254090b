package com.nordania.jpayrolljobtracking;

import static com.nordania.jpayrolljobtracking.AppHarness.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.location.LocationManager;
import android.provider.Settings;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CheckinTest {
    @Rule
    public AppHarness harness = new AppHarness(0);

    JobSchedule_checkin openCheckIn(boolean gps) {
        LocationManager location = harness.app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, gps);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        JobSchedule_Main main = harness.logIn("OPERATOR1", "secret1");
        AppHarness.clickRow(AppHarness.jobList(main, 2), 0);
        JobSchedule_checkin checkin = (JobSchedule_checkin) AppHarness.open(main, JobSchedule_checkin.class);
        AppHarness.waitFor(() -> text(checkin, R.id.txtJobLocation).equals("LOC-JKT-01"));
        return checkin;
    }

    @Test
    public void checkInSendsThePlaceAndCloses() throws Exception {
        JobSchedule_checkin checkin = openCheckIn(true);
        assertEquals("Monthly meter inspection", text(checkin, R.id.txtJobDescription));
        assertEquals("2026-12-17 08:00 - 10:00", text(checkin, R.id.txtStartTime));
        assertEquals("-6.175392 , 106.827153", text(checkin, R.id.txtLocation));

        checkin.findViewById(R.id.btnCheckIn).performClick();
        assertEquals("Check In Success", AppHarness.alertMessage());
        AppHarness.latestAlert().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        AppHarness.waitFor(checkin::isFinishing);

        // Play services can't connect here, so the detail's coordinates were sent
        JSONObject visit = harness.call("JobVisitCheckout.php?process=getDetail"
                + AppHarness.job("JV-001", "LOC-JKT-01")).getJSONArray("data").getJSONObject(0);
        assertEquals("-6.175392 , 106.827153", visit.getString("checkinlatlngstring"));
    }

    @Test
    public void gpsOffAsksForTheSettings() {
        JobSchedule_checkin checkin = openCheckIn(false);
        checkin.findViewById(R.id.btnCheckIn).performClick();
        assertEquals("Please enable your GPS location.", AppHarness.alertMessage());
        AppHarness.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, AppHarness.next(checkin).getAction());
    }

    @Test
    public void refusedCheckInSaysSo() {
        JobSchedule_checkin checkin = openCheckIn(true);
        harness.checkIn("JV-001", "LOC-JKT-01");
        checkin.findViewById(R.id.btnCheckIn).performClick();
        assertEquals("Check In Failed", AppHarness.toastText());
    }
}
