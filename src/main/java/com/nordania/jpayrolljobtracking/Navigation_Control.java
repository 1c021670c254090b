/*
 * Routes a navigation-drawer choice to a screen. It reads the ItemId extra; for the dashboard or
 * the schedule report it starts that activity and finishes itself. For logout it asks first. On
 * Yes it deletes the JCookie session file that Login reads. If the ServicePref flag is on, it
 * clears the flag and stops LocationService, then starts Login with the project, app path and
 * server values from the application object. No just closes this screen.
 */
package com.nordania.jpayrolljobtracking;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.nordania.jpayrolljobtracking.Service.LocationService;

import java.util.List;

public class Navigation_Control extends AppCompatActivity {

    Activity parentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation__control);
        parentActivity = this;
        ProgressDialog pd = ProgressDialog.show(this, "Redirecting", "Loading please wait..", true, true);
        // The dialog is dismissed as soon as it is shown, so it never stays up during the
        // redirect.
        pd.dismiss();

        Bundle extras = getIntent().getExtras();
        // The extras bundle must carry ItemId; an id that matches no branch leaves this screen
        // open with nothing started.
        int id = extras.getInt("ItemId");

        if (id == R.id.nav_dashboard) {
            Intent intent = new Intent(this, JobSchedule_Main.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_schedule_report) {
            Intent intent = new Intent(this, JobSchedule_Report.class);
            startActivity(intent);
            finish();
        } else if (id == R.id.nav_logout) {
            pd.dismiss();

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Logout");
            builder.setMessage("Logout Nordania ?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Without this file, Login shows the form instead of syncing a saved token.
                    deleteFile("JCookie");
                    boolean serviceOn = getSharedPreferences("ServicePref", MODE_PRIVATE)
                            .getBoolean("serviceOn", false);
                    // Only when the stored flag is true are the flag cleared and the service
                    // stopped; the default false skips both.
                    if (serviceOn) {

                        Log.d("service", "is on");
                        SharedPreferences service = getSharedPreferences("ServicePref", MODE_PRIVATE);
                        SharedPreferences.Editor editor = service.edit();

                        editor.putBoolean("serviceOn", false);
                        // commit writes synchronously, so the flag is saved before the service is
                        // stopped.
                        editor.commit();

                        stopService(new Intent(Navigation_Control.this, LocationService.class));
                    }
                    Intent intent = new Intent(Navigation_Control.this, Login.class);

                    // Login needs these three extras, and AppPath must be non-empty there for the
                    // form to be set up.
                    intent.putExtra("Project",((PublicVarible) parentActivity.getApplication()).getProjectPath());
                    intent.putExtra("AppPath",((PublicVarible) parentActivity.getApplication()).getAppPath());
                    intent.putExtra("IPServer",((PublicVarible) parentActivity.getApplication()).getIPServer());

                    // This activity is not finished here; when Login starts, it finishes the
                    // activities listed in the application object.
                    startActivity(intent);
                }
            });
            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.show();

        }
    }

    /**
     * Same loop as Login's KillActivties: finish is called on each activity in the application
     * object's list.
     */
    public void KillActivities() {
        List<Activity> Actlist = ((PublicVarible) this.getApplication()).getActivities();
        for (int i = 0; i < Actlist.size(); i++) {
            Actlist.get(i).finish();
        }
    }

    /**
     * Message dialog whose OK button also closes this screen.
     */
    private void AlertMessage(String Pesan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Information");
        builder.setMessage(Pesan);
        builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }).show();
    }
}
