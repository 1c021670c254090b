/*
 * Checks DBHelper's tracking table on a fresh Robolectric database: two rows are inserted and
 * counted, read back by id, one is updated, one is deleted, then all are cleared. lat reads one
 * row's latitude through getData, so each step is checked against what the table really holds.
 */
package com.nordania.jpayrolljobtracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.nordania.jpayrolljobtracking.Libraries.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DBHelperTest {

    /**
     * Returns the latitude of the row with this id, or null when the cursor holds no row;
     * try-with-resources closes the cursor in either case.
     */
    String lat(DBHelper db, int id) {
        try (Cursor row = db.getData(id)) {
            return row.moveToFirst() ? row.getString(row.getColumnIndex(DBHelper.TRACK_COLUMN_LATITUDE)) : null;
        }
    }

    @Test
    public void trackingRowsRoundTrip() {
        DBHelper db = new DBHelper(RuntimeEnvironment.getApplication());
        assertTrue(db.insertTracking("OPERATOR1", "-6.2", "106.8", "10000", "17/12/2026 08:00:00"));
        db.insertTracking("OPERATOR1", "-6.3", "106.9", "10000", "17/12/2026 08:05:00");
        assertEquals(2, db.numberOfRows());
        // Ids follow insert order starting at 1, so the first row inserted reads back as id 1.
        assertEquals("-6.2", lat(db, 1));
        assertEquals(2, db.getAllTracking().size());

        db.updateTracking(1, "OPERATOR1", "-7.0", "107.0", "10000", "17/12/2026 08:10:00");
        assertEquals("-7.0", lat(db, 1));
        // Updating row 1 leaves row 2 as it was.
        assertEquals("-6.3", lat(db, 2));

        // deleteTracking returns the number of rows removed as an Integer; one row here.
        assertEquals(Integer.valueOf(1), db.deleteTracking(2));
        assertEquals(1, db.numberOfRows());
        assertEquals(null, lat(db, 2));
        db.deleteAll();
        assertEquals(0, db.numberOfRows());
        assertFalse(db.getAllTracking().iterator().hasNext());
    }
}
