/*
 * Checks LocationService's periodic logging. Each tick appends one line with the device location
 * to tracking.txt on external storage, and the tests count lines while moving Robolectric's main
 * looper clock forward. The interval and serviceOn flag must be in ServicePref before the service
 * starts. One test shows that a second start command replaces the running loop; the other follows
 * logging through logout, which stops the service.
 */
package com.nordania.jpayrolljobtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.design.widget.NavigationView;

import com.nordania.jpayrolljobtracking.Service.LocationService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {
    @Rule
    public AppHarness harness = new AppHarness(0);

    /**
     * Returns the lines of the tracking log, or an empty list before the first line has been
     * written.
     */
    List<String> log() throws Exception {
        File log = new File(Environment.getExternalStorageDirectory(), "NordaniaTrackingLogs/tracking.txt");
        return log.exists() ? Files.readAllLines(log.toPath()) : List.of();
    }

    /**
     * log() declares Exception, which the lambda passed to waitFor may not throw, so a read
     * failure is rethrown as an AssertionError that fails the test.
     */
    void waitForLines(int lines) {
        AppHarness.waitFor(() -> {
            try {
                return log().size() == lines;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void anotherStartReplacesTheLoop() throws Exception {
        harness.placeDevice(-6.2, 106.8);
        // The service reads a five minute interval and serviceOn=true from these preferences, so
        // they are committed before the service is built.
        harness.app.getSharedPreferences("ServicePref", Context.MODE_PRIVATE).edit()
                .putInt("trackingDuration", 5).putBoolean("serviceOn", true).commit();
        // Each start command logs at once, giving one line, then two. Five minutes later only one
        // more line appears, three in all; two loops running side by side would have given four.
        for (int start = 1; start <= 2; start++) {
            Robolectric.buildService(LocationService.class, new Intent(harness.app, LocationService.class)).create().startCommand(0, start);
            waitForLines(start);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertEquals(3, log().size());
    }

    @Test
    public void locationIsLoggedEachIntervalUntilLogout() throws Exception {
        harness.placeDevice(-6.2, 106.8);
        harness.app.getSharedPreferences("ServicePref", Context.MODE_PRIVATE).edit()
                .putInt("trackingDuration", 5).putBoolean("serviceOn", true).commit();
        JobSchedule_Main main = harness.logIn("OPERATOR1", "secret1");

        Robolectric.buildService(LocationService.class, new Intent(main, LocationService.class)).create().startCommand(0, 1);
        waitForLines(1);
        // A line holds "My Location", the time as dd/MM/yyyy and an eight-character clock, then
        // latitude, space, comma, space, longitude.
        assertTrue(log().get(0).matches("My Location \\d\\d/\\d\\d/\\d{4} [0-9:]{8} : -6.2 , 106.8"));
        // No tick falls within the first four minutes; the next one comes at five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertEquals(1, log().size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(2, log().size());

        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Navigation_Control control = (Navigation_Control) AppHarness.open(main, Navigation_Control.class);
        assertEquals("Logout Nordania ?", AppHarness.alertMessage());
        AppHarness.latestAlert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming logout returns to Login with the app path, deletes the cookie and stops
        // LocationService.
        Intent login = AppHarness.next(control);
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
        assertEquals(harness.appPath(), login.getStringExtra("AppPath"));
        assertFalse(harness.app.getFileStreamPath("JCookie").exists());
        assertEquals(LocationService.class.getName(), shadowOf(control).getNextStoppedService().getComponent().getClassName());

        // the tick already due still logs once, then the service stops rescheduling
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30));
        assertEquals(3, log().size());
    }
}
