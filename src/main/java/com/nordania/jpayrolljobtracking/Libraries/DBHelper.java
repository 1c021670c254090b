/*
 * Keeps location tracking rows in one SQLite table inside JobTracking.db at schema version 1 and
 * offers insert, lookup by id, count, full listing, update and delete on it. Each method opens the
 * database itself through getReadableDatabase or getWritableDatabase, so a caller only needs to
 * build the helper with a Context. Coordinates and timestamps are stored as text exactly as passed
 * in. getAllTracking rebuilds TrackModel objects from the id, lat, lng and lastmodified columns
 * only.
 */
package com.nordania.jpayrolljobtracking.Libraries;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.nordania.jpayrolljobtracking.models.TrackModel;

import java.util.ArrayList;
import java.util.HashMap;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The column constants are only read back in getAllTracking and numberOfRows. The CREATE,
     * insert and update statements spell the names literally, so renaming a constant does not
     * rename a column.
     */
    public static final String DATABASE_NAME = "JobTracking.db";
    public static final String TRACK_TABLE_NAME = "tracking";
    public static final String TRACK_COLUMN_ID = "id";
    public static final String TRACK_COLUMN_USER = "userid";
    public static final String TRACK_COLUMN_LATITUDE = "lat";
    public static final String TRACK_COLUMN_LONGITUDE = "lng";
    public static final String TRACK_COLUMN_COMPANYAREA = "companyarea";
    public static final String TRACK_COLUMN_LASTMODIFIED = "lastmodified";
    private HashMap hp;

    public DBHelper(Context context)
    {
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "create table tracking " +
                        "(id integer primary key, userid text,lat text,lng text, companyarea text,lastmodified text)"
        );
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table with all stored rows and recreates it empty. Nothing
        // is migrated.
        db.execSQL("DROP TABLE IF EXISTS tracking");
        onCreate(db);
    }

    /**
     * The id is left out, so SQLite assigns it as the integer primary key. The method returns true
     * whatever the insert call reports.
     */
    public boolean insertTracking  (String userid, String lat, String lng ,String companyarea, String lastmodified)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userid);
        contentValues.put("lat", lat);
        contentValues.put("lng", lng);
        contentValues.put("companyarea", companyarea);
        contentValues.put("lastmodified", lastmodified);
        db.insert("tracking", null, contentValues);
        return true;
    }

    /**
     * Returns the open cursor positioned before its first row, and the caller owns it and must
     * close it. The result is empty when no row has that id.
     */
    public Cursor getData(int id){
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from tracking where id="+id+"", null );
        return res;
    }

    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // Counts with COUNT(*) through queryNumEntries and narrows the long result to int.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, TRACK_TABLE_NAME);
        return numRows;
    }

    public ArrayList<TrackModel> getAllTracking()
    {

        ArrayList<TrackModel> array_list = new ArrayList<TrackModel>();
        TrackModel trackModel = null;

        SQLiteDatabase db = this.getReadableDatabase();
        String query = "select * from tracking";
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false for an empty table, so no model is built and an empty list is
        // returned.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                // Logs each row's latitude and longitude under the DB tag as it is read.
                Log.d("DB", cursor.getString(cursor.getColumnIndex(TRACK_COLUMN_LATITUDE)) +", "+cursor.getString(cursor.getColumnIndex(TRACK_COLUMN_LONGITUDE)) );
                trackModel = new TrackModel(
                        cursor.getInt(cursor.getColumnIndex(TRACK_COLUMN_ID)),
                        cursor.getString(cursor.getColumnIndex(TRACK_COLUMN_LATITUDE)),
                        cursor.getString(cursor.getColumnIndex(TRACK_COLUMN_LONGITUDE)),
                        cursor.getString(cursor.getColumnIndex(TRACK_COLUMN_LASTMODIFIED))
                );
                array_list.add(trackModel);
            }while (cursor.moveToNext());
        }
        if (cursor != null) cursor.close();
        return array_list;
    }

    /**
     * Overwrites all five data columns of the row with this id. It returns true when at least one
     * row matched and false when the id does not exist.
     */
    public boolean updateTracking (Integer id, String userid, String lat, String lng, String companyarea, String lastmodified)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("userid", userid);
        contentValues.put("lat", lat);
        contentValues.put("lng", lng);
        contentValues.put("companyarea", companyarea);
        contentValues.put("lastmodified", lastmodified);
        return db.update("tracking", contentValues, "id = ? ", new String[] { Integer.toString(id) } ) > 0;
    }

    /**
     * Returns the number of rows removed, which is 0 or 1 because id is the primary key.
     */
    public Integer deleteTracking (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("tracking",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Empties the table but keeps its schema. The result is always true.
     */
    public boolean deleteAll () {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("delete from tracking");
        return true;
    }
}
