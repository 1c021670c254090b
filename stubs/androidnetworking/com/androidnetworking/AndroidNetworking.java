/*
 * Stand-in for Fast Android Networking (com.androidnetworking), which no registry here serves:
 * only what JobSchedule_checkout and JobSchedule_Report_Detail call. It really sends the
 * multipart POST, through OkHttp, off the main thread, and answers on the main thread.
 */
package com.androidnetworking;

import com.androidnetworking.common.ANRequest;

public class AndroidNetworking {

    /** Starts a multipart POST to url. */
    public static ANRequest.MultiPartBuilder upload(String url) {
        return new ANRequest.MultiPartBuilder(url);
    }
}
