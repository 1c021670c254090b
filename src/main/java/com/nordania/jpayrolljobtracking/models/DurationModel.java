package com.nordania.jpayrolljobtracking.models;

/**
 * One tracking interval offered on the dashboard: its label and its length in minutes.
 */
public class DurationModel {

    private String mTitle;
    private int mMinutes;

    public DurationModel(String mTitle, int mMinutes) {
        this.mTitle = mTitle;
        this.mMinutes = mMinutes;
    }

    public String getmTitle() {
        return mTitle;
    }

    public int getmMinutes() {
        return mMinutes;
    }
}
