package com.nordania.jpayrolljobtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;

import jobvisit.JobVisitServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    @Rule
    public AppHarness harness = new AppHarness(0);

    Activity save(Activity setting, String server, String project) {
        AppHarness.type(setting, R.id.editText, server);
        AppHarness.type(setting, R.id.editText2, project);
        setting.findViewById(R.id.button).performClick();
        return harness.open(setting, Setting.class);
    }

    @Test
    public void permissionsFirstThenSavedServerIsCheckedAndLoginOpens() throws Exception {
        shadowOf(harness.app).denyPermissions(AppHarness.PERMISSIONS);
        Activity asking = harness.launch();
        assertTrue(harness.app instanceof PublicVarible);
        assertTrue(asking instanceof AppCompatActivity);
        assertEquals(123, shadowOf(asking).getLastRequestedPermission().requestCode);

        shadowOf(harness.app).grantPermissions(AppHarness.PERMISSIONS);
        int[] granted = new int[AppHarness.PERMISSIONS.length];
        asking.onRequestPermissionsResult(123, AppHarness.PERMISSIONS, granted);
        Activity setting = harness.open(asking, Setting.class);

        Activity checked = save(setting, "http://127.0.0.1:" + harness.port + "/", "/jobvisit/");
        Activity login = harness.open(checked, Login.class);
        assertEquals(harness.appPath(), login.getIntent().getStringExtra("AppPath"));
        assertEquals("jobvisit", login.getIntent().getStringExtra("Project"));
    }

    @Test
    public void deniedPermissionsAreAskedAgainAndNotTakenAsGranted() throws Exception {
        shadowOf(harness.app).denyPermissions(AppHarness.PERMISSIONS);
        for (String permission : AppHarness.PERMISSIONS) {
            shadowOf(harness.app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        Activity asking = harness.launch();
        assertEquals(123, shadowOf(asking).getLastRequestedPermission().requestCode);
        shadowOf(asking).clearNextStartedActivities();

        shadowOf(harness.app).grantPermissions(android.Manifest.permission.INTERNET);
        int[] results = new int[AppHarness.PERMISSIONS.length];
        Arrays.fill(results, 1, results.length, PackageManager.PERMISSION_DENIED);
        asking.onRequestPermissionsResult(123, AppHarness.PERMISSIONS, results);
        assertEquals("Permission Denied", AppHarness.alertMessage());
        assertNull(shadowOf(asking).getNextStartedActivity());
    }

    @Test
    public void schemeAloneIsSaved() throws Exception {
        save(harness.launch(), "http://", "jobvisit");
        assertTrue(new String(Files.readAllBytes(harness.app.getFileStreamPath("Jpsetting").toPath())).startsWith("http:///,jobvisit,"));
    }

    @Test
    public void emptyFieldIsRefused() throws Exception {
        Activity setting = harness.launch();
        AppHarness.type(setting, R.id.editText, "127.0.0.1:" + harness.port);
        AppHarness.type(setting, R.id.editText2, "  ");
        setting.findViewById(R.id.button).performClick();
        assertEquals("IP Server or Project Path is Empty!", AppHarness.alertMessage());
        assertNull(shadowOf(setting).getNextStartedActivity());
    }

    @Test
    public void unreachableOrNewerServerKeepsSetting() throws Exception {
        // JSONFnc answers {'status':'0'} when no server answers, so both show the out-of-date alert
        String outOfDate = "Your Application is out of date. Please update your application at playstore.";
        harness.server.stop();
        Activity unreachable = save(harness.launch(), "127.0.0.1:" + harness.port, "jobvisit");
        assertEquals(outOfDate, AppHarness.alertMessage());
        assertNull(shadowOf(unreachable).getNextStartedActivity());
        AppHarness.latestAlert().dismiss();
        harness.app.deleteFile("Jpsetting");

        Path data = Files.createTempFile("data", ".txt");
        Files.write(data, new String(Files.readAllBytes(Paths.get("stubs/server/jobvisit/jobvisit-data.txt")))
                .replace("version|1.7", "version|1.8").getBytes());
        JobVisitServer newer = new JobVisitServer(data, data.getParent());
        Activity checked = save(harness.launch(), "127.0.0.1:" + newer.start(0), "jobvisit");
        assertEquals(outOfDate, AppHarness.alertMessage());
        assertNull(shadowOf(checked).getNextStartedActivity());
        newer.stop();
    }
}
