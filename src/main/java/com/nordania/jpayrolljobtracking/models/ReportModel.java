/*
 * Holds one report row as a mutable record in which all thirteen values are strings. These include
 * the job and location codes, the in and out dates and times, check-in and check-out coordinates,
 * and a status. The constructor copies each argument into its field without checks or conversion.
 * Plain getters and setters expose every field.
 */
package com.nordania.jpayrolljobtracking.models;

public class ReportModel {

    private String mJobCode;
    private String mTanggal;
    private String mLocationCode;
    private String mStartDateIn;
    private String mEndDateOut;
    private String mStartTimeIn;
    private String mEndTimeOut;
    private String mDescription;
    /**
     * The in and out coordinates are kept as text, unlike the Double position in JobModel, so
     * nothing here parses them or checks that they are numbers.
     */
    private String mLatIn;
    private String mLngIn;
    private String mLatOut;
    private String mLngOut;
    /**
     * Status is a free string: no set of allowed values is enforced, and null is accepted.
     */
    private String mStatus;


    /**
     * All thirteen parameters are Strings, so the compiler cannot catch arguments in the wrong
     * order. For example, swapping mLatIn and mLngIn compiles and stores latitude as longitude.
     */
    public ReportModel(String mJobCode, String mTanggal, String mLocationCode, String mStartDateIn, String mEndDateOut, String mStartTimeIn, String mEndTimeOut, String mDescription, String mLatIn, String mLngIn, String mLatOut, String mLngOut, String mStatus) {
        // Each parameter shares its field's name, so "this." is what makes these lines write the
        // fields instead of reassigning the parameters.
        this.mJobCode = mJobCode;
        this.mTanggal = mTanggal;
        this.mLocationCode = mLocationCode;
        this.mStartDateIn = mStartDateIn;
        this.mEndDateOut = mEndDateOut;
        this.mStartTimeIn = mStartTimeIn;
        this.mEndTimeOut = mEndTimeOut;
        this.mDescription = mDescription;
        this.mLatIn = mLatIn;
        this.mLngIn = mLngIn;
        this.mLatOut = mLatOut;
        this.mLngOut = mLngOut;
        this.mStatus = mStatus;
    }

    public String getmJobCode() {
        return mJobCode;
    }

    public void setmJobCode(String mJobCode) {
        this.mJobCode = mJobCode;
    }

    public String getmTanggal() {
        return mTanggal;
    }

    public void setmTanggal(String mTanggal) {
        this.mTanggal = mTanggal;
    }

    public String getmLocationCode() {
        return mLocationCode;
    }

    public void setmLocationCode(String mLocationCode) {
        this.mLocationCode = mLocationCode;
    }

    public String getmStartDateIn() {
        return mStartDateIn;
    }

    public void setmStartDateIn(String mStartDateIn) {
        this.mStartDateIn = mStartDateIn;
    }

    public String getmEndDateOut() {
        return mEndDateOut;
    }

    public void setmEndDateOut(String mEndDateOut) {
        this.mEndDateOut = mEndDateOut;
    }

    public String getmStartTimeIn() {
        return mStartTimeIn;
    }

    public void setmStartTimeIn(String mStartTimeIn) {
        this.mStartTimeIn = mStartTimeIn;
    }

    public String getmEndTimeOut() {
        return mEndTimeOut;
    }

    public void setmEndTimeOut(String mEndTimeOut) {
        this.mEndTimeOut = mEndTimeOut;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
    }

    public String getmLatIn() {
        return mLatIn;
    }

    public void setmLatIn(String mLatIn) {
        this.mLatIn = mLatIn;
    }

    public String getmLngIn() {
        return mLngIn;
    }

    public void setmLngIn(String mLngIn) {
        this.mLngIn = mLngIn;
    }

    public String getmLatOut() {
        return mLatOut;
    }

    public void setmLatOut(String mLatOut) {
        this.mLatOut = mLatOut;
    }

    public String getmLngOut() {
        return mLngOut;
    }

    public void setmLngOut(String mLngOut) {
        this.mLngOut = mLngOut;
    }

    public String getmStatus() {
        return mStatus;
    }

    /**
     * Like every setter here, this replaces the value outright and allows null or empty text.
     */
    public void setmStatus(String mStatus) {
        this.mStatus = mStatus;
    }
}
