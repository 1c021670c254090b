/*
 * Fetches a URL with an HTTP GET and turns the reply into an org.json object. A 200 or 201 reply
 * yields the parsed body, and a body of ten characters or fewer is swapped for an object with an
 * empty status. Other response codes and network failures yield an object whose status is "0" or
 * "1". Errors are logged under the caller-supplied class name, and null comes back only when
 * parsing fails.
 */
package com.nordania.jpayrolljobtracking;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONObject;

public class JSONFnc {
    
    /**
     * The timeout, in milliseconds, applies separately to connecting and to reading; cls is used
     * only to name the logger.
     */
    public static JSONObject getJSONfromURL(String url, int timeout, Class cls) {
        // Becomes 1 once a 200 arrives, so an IOException while reading a 200 body yields status
        // '1' rather than '0'.
        Byte status = 0;
        //initialize
        String result = "";
        JSONObject jsonObject = null;
        HttpURLConnection connection = null;
        
        //http get
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setRequestProperty("Content-length", "0");
            connection.setUseCaches(false);
            connection.setAllowUserInteraction(false);
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.connect();
            int responseCode = connection.getResponseCode();

            switch (responseCode) {
                case 200:
                    status = 1;
                    // falls through: a 201 reads the body but leaves status unset
                case 201:
                    BufferedReader br = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        // Each line gets a newline appended, so a body of "{}" becomes three
                        // characters and is caught by the length check below.
                        sb.append(line+"\n");
                    }
                    br.close();
                    result = sb.toString();
                    if(result.length() <= 10) {
                        result = "{'status':''}";
                        status = 1;
                    }
                    break;
                default:
                    // any other response code yields only the status object
                    result = "{'status':'" + status + "'}";
            }

            //convert result to JSON Object
            try {
            	// JSONObject accepts the single-quoted form used in the fallback strings.
            	jsonObject = new JSONObject(result);
            } catch (Throwable e) {
                Log.e("My App", "Could not parse malformed JSON: \"" + result + "\"");
                jsonObject = null;
            }

        } catch (MalformedURLException ex) {
            Logger.getLogger(cls.getName()).log(Level.SEVERE, null, ex);
            result = "{'status':'" + status + "'}";
            try {
            	jsonObject = new JSONObject(result);
            } catch (Throwable e) {
                Log.e("My App", "Could not parse malformed JSON: \"" + result + "\"");
                jsonObject = null;
            }
        } catch (IOException ex) {
            Logger.getLogger(cls.getName()).log(Level.SEVERE, null, ex);
            result = "{'status':'" + status + "'}";
            try {
            	jsonObject = new JSONObject(result);
            } catch (Throwable e) {
                Log.e("My App", "Could not parse malformed JSON: \"" + result + "\"");
                jsonObject = null;
            }
        } finally {
            // Runs on every path, including parse failures, so the connection is released before
            // returning.
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception ex) {
                    Logger.getLogger(cls.getName()).log(Level.SEVERE, null, ex);
                }
            }
        }

        return jsonObject;
    }
	
}
