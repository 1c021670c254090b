package com.nordania.jpayrolljobtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import jobvisit.JobVisitServer;

/** A rule: the server stand-in for each test, and what an operator does with the app against it. */
class AppHarness extends ExternalResource {
    static final String[] PERMISSIONS = {android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_FINE_LOCATION,
            android.Manifest.permission.ACCESS_COARSE_LOCATION, android.Manifest.permission.CAMERA};

    JobVisitServer server;
    HttpServer failing;
    int port;
    Application app;

    /** port 0: any free one. */
    AppHarness(int port) {
        this.port = port;
    }

    @Override
    protected void before() throws IOException {
        app = RuntimeEnvironment.getApplication();
        server = new JobVisitServer(Paths.get("stubs/server/jobvisit/jobvisit-data.txt"), Files.createTempDirectory("photos"));
        port = server.start(port);
        shadowOf(app).grantPermissions(PERMISSIONS);
    }

    @Override
    protected void after() {
        server.stop();
        if (failing != null) {
            failing.stop(0);
        }
    }

    String appPath() {
        return "http://127.0.0.1:" + port + "/jobvisit/api/";
    }

    /** A back end that fails: every call gets its error page, which is no JSON. Returns its app path. */
    String failingAppPath() throws IOException {
        failing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        failing.createContext("/", exchange -> {
            byte[] page = "<html><body><b>Fatal error</b>: database is down</body></html>".getBytes();
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        failing.start();
        return "http://127.0.0.1:" + failing.getAddress().getPort() + "/jobvisit/api/";
    }

    /** The host's start: the application from the manifest, then its launcher activity. */
    Activity launch() throws ClassNotFoundException {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    /** The device's last network fix, as the location manager gives it. */
    void placeDevice(double latitude, double longitude) {
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(latitude);
        here.setLongitude(longitude);
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    /** Login as Setting opens it once the server check has passed. */
    Login openLogin() {
        return openLogin(appPath());
    }

    Login openLogin(String appPath) {
        Intent intent = new Intent(app, Login.class);
        intent.putExtra("Project", "jobvisit");
        intent.putExtra("AppPath", appPath);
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

    /** Waits for the activity to start another, and returns its intent. */
    static Intent next(Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits for the activity to start one of the given class, and opens it as the host would. */
    static <T extends Activity> Activity open(Activity from, Class<T> type) {
        return opening(from, type).setup().get();
    }

    /** Waits for the activity to start one of the given class, and builds it, not yet created. */
    static <T extends Activity> ActivityController<T> opening(Activity from, Class<T> type) {
        Intent next = next(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next);
    }

    /** Opens CameraActivity as the intent asks, and answers its camera request with a picture. */
    static CameraActivity takePhoto(Intent toCamera) {
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class, toCamera).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Bitmap picture = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.BLUE);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", picture));
        return camera;
    }

    /** The dashboard's list once it holds its rows. */
    static ListView jobList(JobSchedule_Main main, int rows) {
        ListView list = main.findViewById(R.id.list_job_schedule);
        waitFor(() -> list.getAdapter().getCount() == rows);
        return list;
    }

    static void clickRow(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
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

    /** Calls the server as the screens do, for a test's setup. */
    JSONObject call(String fileAndQuery) {
        return JSONFnc.getJSONfromURL(appPath() + fileAndQuery, 6000, AppHarness.class);
    }

    static String job(String jobCode, String locationCode) {
        return "&CompanyArea=10000&OperatorID=OPERATOR1&JobCode=" + jobCode + "&JobLocationCode=" + locationCode
                + "&lat=-6.1754&lng=106.8272&startdate=2026-12-17";
    }

    /** OPERATOR1 checks in at a job of the data file, as the check-in screen sends it. */
    void checkIn(String jobCode, String locationCode) {
        call("JobVisitCheckin.php?process=checkin" + job(jobCode, locationCode));
    }

    /** OPERATOR1's whole visit to a job: checked in and out. */
    void visit(String jobCode, String locationCode) {
        checkIn(jobCode, locationCode);
        call("JobVisitCheckout.php?process=checkout" + job(jobCode, locationCode));
    }
}
