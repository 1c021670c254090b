package com.nordania.jpayrolljobtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
    AppHarness harness;

    @Before
    public void start() throws Exception {
        harness = new AppHarness();
    }

    @After
    public void stop() {
        harness.stop();
    }

    /** The host's start: the application from the manifest, then its launcher activity. */
    Activity launch() throws Exception {
        Intent launcher = harness.app.getPackageManager().getLaunchIntentForPackage(harness.app.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, launcher).setup().get();
    }

    Activity save(Activity setting, String server, String project) {
        AppHarness.type(setting, R.id.editText, server);
        AppHarness.type(setting, R.id.editText2, project);
        setting.findViewById(R.id.button).performClick();
        return harness.open(setting, Setting.class);
    }

    @Test
    public void savedServerIsCheckedThenLoginOpens() throws Exception {
        Activity setting = launch();
        assertTrue(harness.app instanceof PublicVarible);
        assertTrue(setting instanceof Setting);
        assertTrue(setting instanceof AppCompatActivity);

        Activity checked = save(setting, "http://127.0.0.1:" + harness.port + "/", "/jobvisit/");
        Activity login = harness.open(checked, Login.class);
        assertEquals(harness.appPath(), login.getIntent().getStringExtra("AppPath"));
    }
}
