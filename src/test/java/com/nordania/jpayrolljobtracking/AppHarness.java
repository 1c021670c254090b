package com.nordania.jpayrolljobtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import jobvisit.JobVisitServer;

/** The server stand-in on a free port, and what an operator does with the app against it. */
class AppHarness {
    static final String[] PERMISSIONS = {android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA};

    final JobVisitServer server;
    final int port;
    final Application app = RuntimeEnvironment.getApplication();

    AppHarness() throws IOException {
        server = new JobVisitServer(Paths.get("stubs/server/jobvisit/jobvisit-data.txt"), Files.createTempDirectory("photos"));
        port = server.start(0);
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    String appPath() {
        return "http://127.0.0.1:" + port + "/jobvisit/api/";
    }

    /** Login as Setting opens it once the server check has passed. */
    Login openLogin() {
        Intent intent = new Intent(app, Login.class);
        intent.putExtra("Project", "jobvisit");
        intent.putExtra("AppPath", appPath());
        intent.putExtra("IPServer", "http://127.0.0.1:" + port + "/");
        Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
        waitFor(() -> login.findViewById(R.id.spinner) != null && ((android.widget.Spinner) login.findViewById(R.id.spinner)).getAdapter() != null);
        return login;
    }

    /** Logs in through Login's form and opens the dashboard that Login starts. */
    JobSchedule_Main logIn(String user, String password) {
        Login login = openLogin();
        type(login, R.id.editText, user);
        type(login, R.id.editText2, password);
        login.findViewById(R.id.button).performClick();
        return (JobSchedule_Main) open(login, JobSchedule_Main.class);
    }

    /** Waits for the activity to start one of the given class, and opens it as the host would. */
    <T extends Activity> Activity open(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(type, next[0]).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper, letting background requests finish, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out");
    }

    /** Waits for an alert (not a progress dialog) and returns its message. */
    static String alertMessage() {
        AlertDialog[] dialog = new AlertDialog[1];
        waitFor(() -> (dialog[0] = ShadowAlertDialog.getLatestAlertDialog()) != null
                && !(dialog[0] instanceof android.app.ProgressDialog) && dialog[0].isShowing());
        return shadowOf(dialog[0]).getMessage().toString();
    }

    static AlertDialog latestAlert() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Waits for a custom_toast and returns its text. */
    static String toastText() {
        waitFor(() -> ShadowToast.getLatestToast() != null);
        Toast toast = ShadowToast.getLatestToast();
        return text(toast.getView(), R.id.text);
    }

    void stop() {
        server.stop();
    }
}
