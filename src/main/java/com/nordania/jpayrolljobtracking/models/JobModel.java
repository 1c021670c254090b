/*
 * Holds one job's details as a mutable record: codes, dates, times, description and action as
 * strings, a check-in flag as a Boolean, and a position as two Doubles. The constructor takes the
 * check-in state as an Integer and turns it into the flag. Every other value is stored exactly as
 * passed. Each field has a plain getter and setter, with no validation or side effects.
 */
package com.nordania.jpayrolljobtracking.models;

public class JobModel {

    private String mJobCode;
    private String mTanggal;
    private String mLocationCode;
    private String mStartDate;
    private String mEndDate;
    private String mStartTime;
    private String mEndTime;
    private String mDescription;
    private String mStartDateIn;
    private String mEndDateOut;
    private String mAction;
    /**
     * The Boolean is boxed, so it is never null after construction, but the setter can later make
     * it null.
     */
    private Boolean mHasCheckin;
    /**
     * Coordinates are boxed Doubles with no range check, so null or any number is accepted and
     * stored unchanged.
     */
    private Double mLatitude;
    private Double mlongitude;

    /**
     * Ten of the parameters are Strings in a row, so passing two of them in the wrong order still
     * compiles and silently swaps fields. A null hasCheckIn throws a NullPointerException when it
     * is unboxed in the comparison below.
     */
    public JobModel(String jobCode, String Tanggal, String locationCode, String start_date, String end_date, String startTime, String endTime, String description, String startDateIn, String endDateOut, String action, Integer hasCheckIn, Double mLatitude, Double mLongitude){

        mJobCode = jobCode;
        mTanggal = Tanggal;
        mLocationCode = locationCode;
        mStartDate = start_date;
        mEndDate = end_date;
        mStartTime = startTime;
        mEndTime = endTime;
        mDescription = description;
        mStartDateIn = startDateIn;
        mEndDateOut = endDateOut;
        mAction = action;
        // Any positive count counts as checked in: 1 or 5 gives true, while 0 or -3 gives false.
        if (hasCheckIn > 0){
            mHasCheckin = true;
        }else {
            mHasCheckin = false;
        }

        // The parameters share the field names, so without "this." these lines would assign each
        // parameter to itself and leave the fields null.
        this.mLatitude = mLatitude;
        this.mlongitude = mLongitude;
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

    public String getmStartDate() {
        return mStartDate;
    }

    public void setmStartDate(String mStartDate) {
        this.mStartDate = mStartDate;
    }

    public String getmEndDate() {
        return mEndDate;
    }

    public void setmEndDate(String mEndDate) {
        this.mEndDate = mEndDate;
    }

    public String getmStartTime() {
        return mStartTime;
    }

    public void setmStartTime(String mStartTime) {
        this.mStartTime = mStartTime;
    }

    public String getmEndTime() {
        return mEndTime;
    }

    public void setmEndTime(String mEndTime) {
        this.mEndTime = mEndTime;
    }

    public String getmDescription() {
        return mDescription;
    }

    public void setmDescription(String mDescription) {
        this.mDescription = mDescription;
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

    public String getmAction() {
        return mAction;
    }

    public void setmAction(String mAction) {
        this.mAction = mAction;
    }

    public Boolean getmHasCheckin() {
        return mHasCheckin;
    }

    /**
     * This sets the flag directly and skips the constructor's integer-to-Boolean rule.
     */
    public void setmHasCheckin(Boolean mHasCheckin) {
        this.mHasCheckin = mHasCheckin;
    }

    public Double getmLatitude() {
        return mLatitude;
    }

    public void setmLatitude(Double mLatitude) {
        this.mLatitude = mLatitude;
    }

    /**
     * The getter and setter use the field's lowercase-l spelling, unlike getmLatitude, so callers
     * must match that exact name.
     */
    public Double getMlongitude() {
        return mlongitude;
    }

    public void setMlongitude(Double mlongitude) {
        this.mlongitude = mlongitude;
    }
}
