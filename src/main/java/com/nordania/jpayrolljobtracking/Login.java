/*
 * Runs the login screen: it either checks a saved session with the server or signs the user in
 * from the form, and then opens JobSchedule_Main. onCreate stores the server paths in the
 * application object. If the session file holds five fields, it sends a getToken request through
 * SyncToken, and ProsesSyncToken then sends setToken, rewrites the file and moves on.
 * LoadCompanyArea fills the company-area spinner, which sets PilComArea. The login button builds a
 * Login request that DownloadJSON fetches and ProsesDataLogin handles. The tasks share the fields
 * AlamatReq, Respon, jsonarray and dialog, so each URL must be assigned before its task is
 * executed.
 */
package com.nordania.jpayrolljobtracking;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends AppCompatActivity {
    Activity parentActivity;
    EditText UserID, PassWD;
    Button BtLogin;
    /**
     * AlamatReq holds the URL of the next request, and DownloadJSON, SyncToken and setToken read
     * it on their worker threads. Respon keeps the first status entry of the last answer.
     */
    String
            UserId, UserTeks, Users, ImeiID, AlamatReq, Respon = "",
            Fp = "login.php", IPAddress = "0.0.0.0", FILENAME = "JCookie", CompanyId, Token, GroupId,
            AppPath, IPS, Project;
    /**
     * Filled only in onCreate when the session file exists; ProsesSyncToken reads indexes 0, 2, 3
     * and 4 from it.
     */
    String[] DataTeks;
    ProgressDialog dialog;
    /**
     * Valuelist and Namelist are filled together by LoadCompanyArea, so spinner position i maps to
     * Valuelist entry i.
     */
    ArrayList<DropDown> Valuelist;
    ArrayList<String> Namelist;
    JSONArray jsonarray;
    Class Nexx;
    String PilComArea;
    Integer Firstlogin = 0;
    /**
     * Counts SyncToken retries; with the check LoopProp < 2, the request goes out at most three
     * times.
     */
    int LoopProp = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        parentActivity = this;
        // Stays up until a task result or the no-session branch dismisses it.
        dialog = ProgressDialog.show(this, "Loading", "Please Wait...", true);
        // Finishes every activity listed in the application object, so no earlier screen remains
        // behind the login form.
        KillActivties();

        Bundle extras = getIntent().getExtras();
        // AppPath must be present in the extras, since isEmpty is called on it below.
        AppPath = extras.getString("AppPath");
        IPS = extras.getString("IPServer");
        Project = extras.getString("Project");
        // getUniqueID returns null when READ_PHONE_STATE is not granted; this value is sent as the
        // device parameter of the token and login requests.
        ImeiID = getUniqueID();

        // With an empty AppPath, nothing below runs: no session check, no company list and no
        // button listener.
        if (!AppPath.isEmpty()) {
            ((PublicVarible) this.getApplication()).setProjectPath(IPS + Project + "/");
            ((PublicVarible) this.getApplication()).setAppPath(AppPath);
            ((PublicVarible) this.getApplication()).setIPServer(IPS);
            ((PublicVarible) this.getApplication()).setOpenPersonalDashboard(0);
            ((PublicVarible) this.getApplication()).setOpenDashboard(0);

            // A stored session is checked with the server instead of asking for credentials.
            if (fileExists(this, FILENAME)) {
                Token = readFromFile(FILENAME);

                // Saved session: token, device, user, company area, company id
                DataTeks = Token.split(",");

                // split drops trailing empty strings, so a file ending in an empty company id,
                // such as "t,d,U,A,", yields four fields and is treated as expired.
                if (DataTeks.length == 5) {

                    try {
                        // Only the user id is URL-encoded; the token and the device are appended
                        // as they are.
                        AlamatReq = AppPath + Fp + "?process=getToken&app=JobVisit&sid=" + DataTeks[0] + "&dvc=" + ImeiID + "&userid=" + URLEncoder.encode(DataTeks[2], "UTF-8") + "&isjpayroll=0";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // SyncToken reads AlamatReq when it runs, so the URL must be assigned before
                    // this call.
                    new SyncToken().execute();
                } else {
                    dialog.dismiss();
                    AlertMessage("Login session has expired");
                    // With the file gone, the next launch goes straight to the login form.
                    deleteFile(FILENAME);

                }

            } else {

                dialog.dismiss();

            }

            // Runs in both branches, so the company list loads even while a saved session is being
            // checked.
            new LoadCompanyArea().execute();

            UserID = (EditText) findViewById(R.id.editText);
            PassWD = (EditText) findViewById(R.id.editText2);

            BtLogin = (Button) findViewById(R.id.button);
            BtLogin.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Replaces the earlier dialog reference; the result handlers dismiss whichever
                    // one is current.
                    dialog = ProgressDialog.show(Login.this, "Loading", "Please wait...", true);

                    if (!isEmpty(UserID) && !isEmpty(PassWD)) {
                        UserTeks = String.valueOf(UserID.getText());
                        // The user id is sent upper-cased, e.g. "abc" goes out as "ABC".
                        UserTeks = UserTeks.toUpperCase();
                        try {
                            // cp carries the company area currently chosen in the spinner, held in
                            // PilComArea.
                            AlamatReq = AppPath + Fp + "?process=Login&app=JobVisit&userid=" + URLEncoder.encode(UserTeks, "UTF-8") + "&passwd=" + URLEncoder.encode(PassWD.getText().toString(), "UTF-8") + "&cp=" + PilComArea + "&isjpayroll=0";
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // The device id is appended after the try, without encoding.
                        AlamatReq = AlamatReq + "&device=" + ImeiID;
                        // The regex masks the password up to the next ampersand before logging,
                        // e.g. passwd=abc&cp=1 becomes passwd=***&cp=1.
                        Log.d("alamat", AlamatReq.replaceAll("passwd=[^&]*", "passwd=***"));
                        new DownloadJSON().execute();
                    } else {
                        dialog.dismiss();
                        AlertMessage("User ID or Password is Empty!");
                    }
                }
            });
        }
    }

    /**
     * Shows a message with a single OK button that only closes the dialog.
     */
    private void AlertMessage(String Pesan) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert");
        builder.setMessage(Pesan);
        builder.setNeutralButton("OK", null).show();
    }

    /**
     * Prefers the telephony device id and falls back to the secure ANDROID_ID when that is null;
     * without READ_PHONE_STATE granted it returns null and tries neither.
     */
    public String getUniqueID() {
        TelephonyManager telephonyManager = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }

        return telephonyManager.getDeviceId() != null ? telephonyManager.getDeviceId() : Settings.Secure.getString(getApplicationContext().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Calls finish on each activity held in the application object's list.
     */
    public void KillActivties() {
        List<Activity> Actlist = ((PublicVarible) this.getApplication()).getActivities();
        for (int i = 0; i < Actlist.size(); i++) {
            Actlist.get(i).finish();
        }
    }

    /**
     * Trims before measuring, so a field holding only spaces counts as empty.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }

    /**
     * Handles the Login answer, a status array of status text, token, employee number, user name
     * and email. On OK it stores these in the application object and writes the session file;
     * otherwise it maps the status prefix to a message.
     */
    private void ProsesDataLogin(JSONObject JobResult) {
        // Respon is cleared first, so if the answer has no status array it stays empty and the
        // failure branch runs.
        AlamatReq = "";
        Respon = "";
        String nik = "";
        String uname = "";
        String email = "";
        String token = "";

        Log.d("API", String.valueOf(JobResult));
        try {
            // A failed request gives no JSON; it is read as an answer without a status.
            if (JobResult == null) JobResult = new JSONObject();
            jsonarray = JobResult.getJSONArray("status");

            // Entries are read by position; an array with fewer than five entries throws after the
            // earlier ones are already assigned.
            Respon = jsonarray.getString(0);
            token = jsonarray.getString(1);
            nik = jsonarray.getString(2);
            uname = jsonarray.getString(3);
            email = jsonarray.getString(4);

        } catch (JSONException e) {
            dialog.dismiss();
            e.printStackTrace();
        }

        if (Respon.equals("OK")) {

            // The stored user id is upper-cased here, while the session file below keeps the text
            // as it was typed.
            Users = String.valueOf(UserID.getText());
            ((PublicVarible) this.getApplication()).setUserID(Users.toUpperCase());
            ((PublicVarible) this.getApplication()).setCompanyId(CompanyId);
            ((PublicVarible) this.getApplication()).setDeviceID(ImeiID);
            ((PublicVarible) this.getApplication()).setTokenID(token);
            ((PublicVarible) this.getApplication()).setCompArea(PilComArea);
            ((PublicVarible) this.getApplication()).setUserNik(nik);
            ((PublicVarible) this.getApplication()).setUserName(uname);
            ((PublicVarible) this.getApplication()).setUserEmail(email);
            ((PublicVarible) this.getApplication()).setIPAddress(Utils.getIPAddress(true));

            // The field order here fixes the indexes that ProsesSyncToken reads from DataTeks on
            // the next launch. A comma inside any value would shift them and fail the five-field
            // check.
            createFile(token + "," + ImeiID + "," + UserID.getText() + "," + PilComArea + "," + CompanyId);

            onUserLoginSuccess();

        } else {
            dialog.dismiss();
            // Only the text before the first hyphen picks the message, e.g. "FAILED APP - detail"
            // becomes "FAILED APP" after the trim.
            String[] temp = Respon.split("-");
            Log.d("errorLogin", temp[0].trim());
            switch (temp[0].trim()) {
                case "FAILED USER":
                    AlertMessage("Login Failed. Please check your user ID and password.");
                    break;
                case "FAILED APP":
                    AlertMessage("Login Failed. You are not authorized to access this application.");
                    break;
                case "FAILED EID":
                    AlertMessage("Login Failed. You are not registered as an employee.");
                    break;
                case "FAILED NIK":
                    AlertMessage("Login Failed. Your Employee ID has not been registered");
                    break;
                // Any other status lands here, including the empty one from an unreadable answer.
                default:
                    AlertMessage("Login Failed. Please contact your administrator.");
            }

        }
    }

    /**
     * Handles the getToken answer for a saved session. On OK it stores the new token, sends
     * setToken with the old and new values, rewrites the session file and opens the main screen;
     * otherwise it retries.
     */
    private void ProsesSyncToken(JSONObject JobResult) {
        String nik = "";
        String uname = "";
        String email = "";
        String token = "";

        try {
            if (JobResult == null) JobResult = new JSONObject();
            jsonarray = JobResult.getJSONArray("status");

            Respon = jsonarray.getString(0);
            token = jsonarray.getString(1);
            nik = jsonarray.getString(2);
            uname = jsonarray.getString(3);
            email = jsonarray.getString(4);
            PilComArea = ((PublicVarible) this.getApplication()).getCompArea();

        } catch (JSONException e) {
            dialog.dismiss();
            e.printStackTrace();
        }

        if (Respon.equals("OK")) {

            AlamatReq = "";

            try {
                // ot carries the token read from the file, and nt carries the token from this
                // answer.
                AlamatReq = AppPath + Fp + "?process=setToken&app=JobVisit&ot=" + DataTeks[0] + "&nt=" + token + "&uid=" + URLEncoder.encode(DataTeks[2], "UTF-8") + "&dvc=" + ImeiID + "&isjpayroll=0";
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            Log.d("alamat", AlamatReq);
            Log.d("alamat", JobResult.toString());

            // The user, company and area come from the session file, not from the form fields,
            // which are still empty at this point.
            Users = String.valueOf(DataTeks[2]);
            ((PublicVarible) this.getApplication()).setUserID(Users.toUpperCase());
            ((PublicVarible) this.getApplication()).setCompanyId(DataTeks[4]);
            ((PublicVarible) this.getApplication()).setDeviceID(ImeiID);
            ((PublicVarible) this.getApplication()).setTokenID(token);
            ((PublicVarible) this.getApplication()).setCompArea(DataTeks[3]);
            ((PublicVarible) this.getApplication()).setUserNik(nik);
            ((PublicVarible) this.getApplication()).setUserName(uname);
            ((PublicVarible) this.getApplication()).setUserEmail(email);
            ((PublicVarible) this.getApplication()).setIPAddress(Utils.getIPAddress(true));

            PilComArea = DataTeks[3];

            // setToken runs without being awaited; its answer is not used, and the activity
            // finishes right after.
            new setToken().execute();

            // Rewrites the session file with the new token but keeps the original user, area and
            // company fields.
            createFile(token + "," + ImeiID + "," + DataTeks[2] + "," + DataTeks[3] + "," + DataTeks[4]);
            onUserLoginSuccess();


        } else {
            // Retry the token sync up to two more times with the same request
            if (LoopProp < 2) {
                // Starting from 0, the first failure sets 1, the second sets 2, and the third
                // reaches the expiry alert below.
                LoopProp++;
                looper();
            } else {
                // Reached on the third failed answer; the session file is left in place.
                dialog.dismiss();
                AlertMessage("Login session has expired");
            }
        }
    }

    private void looper() {
        // A new SyncToken is needed for each attempt because an AsyncTask instance can execute
        // only once. Since the failure path does not touch AlamatReq, the attempt reuses the URL
        // built in onCreate.
        new SyncToken().execute();
    }

    /**
     * Fetches the company-area list on a worker thread and binds it to the spinner on the UI
     * thread.
     */
    private class LoadCompanyArea extends AsyncTask<Void, Void, Void> {
        JSONObject JobResult;

        @Override
        protected Void doInBackground(Void... arg0) {
            // Both lists are recreated on each run; Valuelist holds the ids and Namelist the
            // descriptions at the same index.
            Valuelist = new ArrayList<DropDown>();
            Namelist = new ArrayList<String>();
            String Alamat = AppPath + Fp + "?process=getCompanyArea";
            JobResult = JSONFnc.getJSONfromURL(Alamat, 6000, Login.class);

            try {
                jsonarray = JobResult.getJSONArray("companyarea");
                int i = 0;
                DropDown sd = null;
                for (i = 0; i < jsonarray.length(); i++) {
                    // JobResult is reused for each array element once the array has been taken out
                    // of it.
                    JobResult = jsonarray.getJSONObject(i);
                    sd = new DropDown();
                    sd.setCompanyArea(JobResult.optString("id"));
                    Valuelist.add(sd);
                    Namelist.add(JobResult.optString("description"));
                }

            } catch (Exception e) {
                // Any failure, including a null answer, stops the loop; entries already added stay
                // in the lists.
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            // A failed or empty answer leaves the list empty, and with it the spinner.
            if (!Valuelist.isEmpty()) PilComArea = Valuelist.get(0).getCompanyArea();

            Spinner spinner = (Spinner) findViewById(R.id.spinner);
            // The spinner shows the descriptions, and a selection writes back the matching id.
            spinner.setAdapter(new ArrayAdapter<String>(Login.this, android.R.layout.simple_spinner_dropdown_item, Namelist));
            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing position 2 sets PilComArea from Valuelist.get(2), which relies on
                    // both lists having been filled in the same order.
                    PilComArea = Valuelist.get(position).getCompanyArea();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
        }
    }

    /**
     * Sends setDefaultAction for UserId and opens the main screen on an OK status. Here status is
     * read as a plain string, not as the array the login handlers expect.
     */
    private class setAction extends AsyncTask<Void, Void, Void> {
        JSONObject JobResult;

        @Override
        protected Void doInBackground(Void... params) {
            JobResult = JSONFnc.getJSONfromURL(AppPath + Fp + "?process=setDefaultAction&userid=" + UserId, 6000, Login.class);
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            Log.d("api action response", JobResult.toString());
            try {
                Respon = JobResult.getString("status");
                if (Respon.equals("OK")) {
                    onUserLoginSuccess();
                } else {
                    dialog.dismiss();
                    AlertMessage("Login Failed. Please contact your administrator.");
                }
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the URL in AlamatReq off the UI thread and passes the result to ProsesDataLogin;
     * JobResult stays null if the fetch throws.
     */
    private class DownloadJSON extends AsyncTask<Void, Void, Void> {
        JSONObject JobResult;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JobResult = JSONFnc.getJSONfromURL(AlamatReq, 6000, Login.class);
            } catch (Exception e) {
                dialog.dismiss();
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            ProsesDataLogin(JobResult);
        }
    }

    /**
     * Same fetch as DownloadJSON, but the result goes to ProsesSyncToken.
     */
    private class SyncToken extends AsyncTask<Void, Void, Void> {
        JSONObject JobResult;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JobResult = JSONFnc.getJSONfromURL(AlamatReq, 6000, Login.class);
                Log.d("alamat request", AlamatReq);
            } catch (Exception e) {
                dialog.dismiss();
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
            ProsesSyncToken(JobResult);
        }
    }

    /**
     * Sends the setToken URL held in AlamatReq; the answer is ignored.
     */
    private class setToken extends AsyncTask<Void, Void, Void> {
        JSONObject JobResult;

        @Override
        protected Void doInBackground(Void... params) {
            try {
                JobResult = JSONFnc.getJSONfromURL(AlamatReq, 6000, Login.class);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void args) {
        }
    }

    public FileOutputStream getStream(String fileName)
            throws FileNotFoundException {
        // Without MODE_APPEND, opening the file replaces its earlier contents.
        return openFileOutput(fileName, Context.MODE_PRIVATE);
    }

    public boolean fileExists(Context context, String fileName) {
        File file = context.getFileStreamPath(fileName);
        return file != null && file.exists();
    }

    /**
     * Writes the comma-joined session string in the platform default charset. Failures are only
     * logged, so login still goes ahead without a saved session.
     */
    public void createFile(String SaveCookie) {
        FileOutputStream fos = null;
        try {
            fos = getStream(FILENAME);
            fos.write(SaveCookie.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Joins all lines without separators and returns an empty string when the file is missing or
     * unreadable. An empty string splits into one field and is treated as expired.
     */
    private String readFromFile(String fileName) {

        String ret = "";

        try {
            InputStream inputStream = openFileInput(fileName);

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }

        return ret;
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving; Yes ends the whole process with System.exit instead of only closing
        // this screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Exit Confirmation");
        builder.setMessage("Exit Job Visit Now ?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                onBackPressed();
                finish();
                System.exit(0);
            }
        });

        builder.setNegativeButton("No", null);
        builder.show();
    }

    /**
     * Dismisses the current progress dialog, opens JobSchedule_Main and finishes, so Back does not
     * return to the login form.
     */
    private void onUserLoginSuccess() {
        Intent intent = new Intent(Login.this, JobSchedule_Main.class);
        dialog.dismiss();
        startActivity(intent);
        finish();
    }
}
