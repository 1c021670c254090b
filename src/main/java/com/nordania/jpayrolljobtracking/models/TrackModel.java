package com.nordania.jpayrolljobtracking.models;

/**
 * One row of the tracking table as DBHelper.getAllTracking lists it.
 */
public class TrackModel {

    private int mId;
    private String mLatitude;
    private String mLongitude;
    private String mLastModified;

    public TrackModel(int mId, String mLatitude, String mLongitude, String mLastModified) {
        this.mId = mId;
        this.mLatitude = mLatitude;
        this.mLongitude = mLongitude;
        this.mLastModified = mLastModified;
    }
}
