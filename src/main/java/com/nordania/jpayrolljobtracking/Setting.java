/*
 * Sets up the server address and project path, then checks the server before opening Login.
 * onCreate needs every listed permission; if any is missing it requests them all and restarts
 * itself once they are granted. With the permissions in place, it finishes the activities
 * registered in PublicVarible and reads the private file "Jpsetting", which holds
 * "server,project,deviceid", to build the API URL. In modes 0 and 2 CheckServer fetches that URL
 * and opens Login when the status is "OK"; mode 1 fills the fields for editing instead. Saving
 * normalises the input, rewrites the file and relaunches this activity so that the new values are
 * read.
 */
package com.nordania.jpayrolljobtracking;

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
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends AppCompatActivity {
    EditText IPServer,FolderAPI,ActivateKey;Button btSave;
    String FILENAME = "Jpsetting",IPS,Folder,Project,Folders,ImeiID;
    ProgressDialog dialog;JSONArray jsonarray;
    private static final int REQUEST_READ_PERMISSION = 123;
    /**
     * IPServ first holds the raw file text, then the full API URL once the file has parsed into
     * three parts.
     */
    String IPServ = "";int NewSetting;
    Boolean isHttps;
    String Respon = "";
    /**
     * Sent as the version query parameter, so the server can report this build as out of date.
     */
    String version = "1.7";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // If any permission is missing the rest of onCreate is skipped, so no views are bound and
        // no listener is set until onRequestPermissionsResult starts a fresh instance.
        if(!CheckPermission(this,new String[]{android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.READ_PHONE_STATE,android.Manifest.permission.ACCESS_NETWORK_STATE,android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.CAMERA})){
            RequestPermission(this,new String[]{android.Manifest.permission.INTERNET, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,android.Manifest.permission.READ_EXTERNAL_STORAGE,android.Manifest.permission.READ_PHONE_STATE,android.Manifest.permission.ACCESS_NETWORK_STATE,android.Manifest.permission.ACCESS_FINE_LOCATION,android.Manifest.permission.ACCESS_COARSE_LOCATION,android.Manifest.permission.CAMERA},REQUEST_READ_PERMISSION);
        }else{
            // Finishes every activity in the shared list, so only this screen stays open.
            KillActivties();
            IPServer = (EditText)findViewById(R.id.editText);
            FolderAPI = (EditText)findViewById(R.id.editText2);
            btSave = (Button)findViewById(R.id.button);
            NewSetting = ((PublicVarible) getApplication()).getNewSetting();
            Log.d("setting",NewSetting+"");
            // Called only after the permission check has passed, which covers READ_PHONE_STATE.
            ImeiID = getUniqueID();
            // The loading dialog, IPS and Project are set only here, so with no settings file they
            // stay null.
            if(fileExists(this,FILENAME)){
                dialog = ProgressDialog.show(Setting.this, "Loading", "Please wait...", true, true);
                // Settings file holds: server,project,device id
                IPServ = readFromFile(FILENAME);
                String[] seperated = IPServ.split(",");
                if(seperated.length == 3){
                    IPS = seperated[0];
                    Project = seperated[1];
                    Folders = Project;
                    Folder = IPS+Project+"/api/";
                    IPServ = Folder + "index.php?version="+version;
                }
                Log.d("setting","exist "+NewSetting);
                // Mode 1 never contacts the server, so Login is reached only in modes 0 and 2.
                if(NewSetting == 0 || NewSetting==2){
                    new CheckServer().execute();
                }
            }

            // Relies on the block above having run: IP comes from IPS and the dialog shown there
            // is dismissed here.
            if(NewSetting==1){
                String IP=IPS;
                isHttps = false;
                int Len=IP.length();
                String subStr="";
                if(IP.toLowerCase().startsWith("http://")){
                    subStr="http://";
                    IP=IP.substring(subStr.length(),Len);
                    isHttps=false;
                }
                Len=IP.length();
                if(IP.toLowerCase().startsWith("https://")){
                    subStr="https://";
                    IP=IP.substring(subStr.length(),Len);
                    isHttps=true;
                }
                Len=IP.length();
                if(IP.substring(Len-1,Len).equals("/")){
                    IP=IP.substring(0,Len-1);
                }

                // An https server keeps its scheme in the field, so that saving again keeps it.
                IPServer.setText(isHttps ? "https://" + IP : IP);FolderAPI.setText(Folders);dialog.dismiss();
            }

            btSave.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Whitespace-only input counts as empty, because isEmpty trims before
                    // measuring.
                    if( isEmpty(IPServer) || isEmpty(FolderAPI) ) {
                        AlertMessage("IP Server or Project Path is Empty!");
                    }else{
                        CleanTextServer();
                    }

                }
            });
        }
    }

    /**
     * Uses the telephony device id when there is one and otherwise falls back to
     * Settings.Secure.ANDROID_ID. The result becomes the third field of the settings file.
     */
    public String getUniqueID(){
        String ID = null;
        TelephonyManager telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
        if (telephonyManager.getDeviceId()!=null){
            ID = telephonyManager.getDeviceId();
        }else{
            ID = Settings.Secure.getString(getApplicationContext().getContentResolver(),Settings.Secure.ANDROID_ID);
        }
        return ID;
    }

    public void KillActivties(){
        List<Activity> MyActivity = ((PublicVarible) getApplication()).getActivities();
        for(int i=0 ; i<MyActivity.size() ; i++){
            MyActivity.get(i).finish();
        }
    }

    /**
     * True for an empty field or one made only of whitespace.
     */
    private boolean isEmpty(EditText etText) {
        return etText.getText().toString().trim().length() <= 0;
    }

    private void AlertMessage(String Message){
        AlertDialog.Builder builder = new AlertDialog.Builder(Setting.this);
        builder.setTitle("Alert");
        builder.setMessage(Message);
        builder.setNeutralButton("OK", null);
        builder.show();
    }

    public void CleanTextServer(){
        IPS=String.valueOf(IPServer.getText());
        Folder=String.valueOf(FolderAPI.getText());
        isHttps = false;
        String subStr;
        int Len=IPS.length();
        if(IPS.toLowerCase().startsWith("http://")){
            subStr="http://";
            IPS=IPS.substring(subStr.length(),Len);
            isHttps=false;
        }
        Len=IPS.length();
        if(IPS.toLowerCase().startsWith("https://")){
            subStr="https://";
            IPS=IPS.substring(subStr.length(),Len);
            isHttps=true;
        }
        Len=IPS.length();
        if(IPS.endsWith("/")){
            IPS=IPS.substring(0,Len-1);
        }
        Len=Folder.length();
        // The click handler has already checked that Folder is not empty, so Len-1 is at least 0.
        if(Folder.substring(Len-1,Len).equals("/")){
            Folder=Folder.substring(0,Len-1);
        }
        Len=Folder.length();
        if(Folder.startsWith("/")){
            Folder=Folder.substring(1,Len);
        }
        if(isHttps){
            IPS="https://"+IPS+"/";
        }else{
            IPS="http://"+IPS+"/";
        }
        createFile(IPS+","+Folder+","+ImeiID);
        // Moving to 2 makes the relaunched instance check the server instead of opening in edit
        // mode again.
        if(NewSetting==1){
            //if exit Settings pages
            ((PublicVarible) getApplication()).setNewSetting(2);
        }
        // Starts a fresh instance, so that onCreate rereads the file just written.
        Intent intent = new Intent(Setting.this, Setting.class);
        startActivity(intent);
    }

    private class CheckServer extends AsyncTask<Void, Void, Void> {

        JSONObject jsonobject;
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Log.d("API",IPServ);
                // Any exception leaves jsonobject null, and onPostExecute reports that as an
                // unreachable server.
                jsonobject = JSONFnc.getJSONfromURL(IPServ, 5000,Setting.class);
            } catch (Exception e) {
                Log.e("Error", e.getMessage());
                e.printStackTrace();
            }return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // The dialog was shown in the same branch that started this task, so it exists here.
            dialog.dismiss();
            if(jsonobject == null){
                // Respon is still empty unless an earlier response set it.
                AlertMessage("Server unreachable !"+Respon);
                return;
            }
            Log.d("API",jsonobject.toString());

            try {
                Respon = jsonobject.getString("status");
                // Only the status "OK" leads on to Login; any other status is shown as an outdated
                // app. A reply with no "status" key throws JSONException and is reported as
                // unreachable.
                if(Respon.equals("OK")){
                    Log.d("setting",Folder);
                    Intent intent = new Intent(Setting.this, Login.class);
                    intent.putExtra("Project",Project);
                    // After the file has been read, Folder holds the full API URL (server, project
                    // and "/api/"), and that URL is passed on as AppPath.
                    intent.putExtra("AppPath",Folder);
                    intent.putExtra("IPServer",IPS);
                    startActivity(intent);
                }else{
                    AlertMessage("Your Application is out of date. Please update your application at playstore.");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                AlertMessage("Server unreachable !"+Respon);
            }
        }

    }

    @Override
    public void onBackPressed() {
        // In mode 1 back does nothing, so leaving edit mode is possible only through Save.
        if(NewSetting!=1){
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setTitle("Exit Confirmation");
            dialog.setMessage("Exit Job Visit Now ? ");
            dialog.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                            Setting.this.finish();
                            // Ends the whole process, so every value held in PublicVarible is lost
                            // as well.
                            System.exit(0);
                        }
                    });
            dialog.setNegativeButton("No", null);
            dialog.show();
        }
    }

    public FileOutputStream getStream(String filename)
            throws FileNotFoundException {
        // MODE_PRIVATE replaces any earlier content of the file rather than appending to it.
        return openFileOutput(filename, Context.MODE_PRIVATE);
    }

    public boolean fileExists(Context mContext, String fileName) {
        File file = mContext.getFileStreamPath(fileName);
        if(file == null || !file.exists()) {
            return false;
        }
        return true;
    }

    /**
     * Write errors are only printed, so CleanTextServer carries on and relaunches even when
     * nothing was stored. The bytes use the platform default charset.
     */
    public void createFile(String content) {
        FileOutputStream stream = null;
        try {
            stream = getStream(FILENAME);
            stream.write(content.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lines are joined with no separator. A missing file or a read error returns "", which splits
     * into a single part and so fails the three-part check.
     */
    private String readFromFile(String fileName) {
        String ret = "";
        try {
            InputStream inputStream = openFileInput(fileName);
            if ( inputStream != null ) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();
                while ( (receiveString = bufferedReader.readLine()) != null ) {
                    stringBuilder.append(receiveString);
                }
                inputStream.close();
                ret = stringBuilder.toString();
            }
        }catch (FileNotFoundException e) {
            Log.e("login activity", "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e("login activity", "Can not read file: " + e.toString());
        }
        return ret;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_READ_PERMISSION: {
                // If request is cancelled, the result arrays are empty. Every permission asked
                // for must have been granted.
                if (grantResults.length > 0
                        && CheckPermission(this, permissions)) {
                    Intent intent = new Intent(Setting.this ,Setting.class);
                    startActivity(intent);finish();
                } else {
                    AlertMessage("Permission Denied");
                }
                break;
            }
        }
    }

    /**
     * Stops at the first permission not granted; an empty array returns true.
     */
    public boolean CheckPermission(Context context,String[] permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) !=
                    PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * The parameter hides the field of the same name. Both branches count a missing permission,
     * and if any is missing the whole array is requested, including permissions that are already
     * granted.
     */
    public void RequestPermission(Activity context, String[] permissions,int REQUEST_READ_PERMISSION) {
        int PERMISSION_DENIED = 0;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context,
                    permission)
                    != PackageManager.PERMISSION_GRANTED) {

                // Should we show an explanation?
                if (ActivityCompat.shouldShowRequestPermissionRationale(context,
                        permission)) {
                    // Asked before and denied: the request is made again all the same.
                    PERMISSION_DENIED++;
                } else {
                    PERMISSION_DENIED++;
                }
            }
        }if(PERMISSION_DENIED>0){
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(context,
                    permissions,
                    REQUEST_READ_PERMISSION);
        }
    }
}
