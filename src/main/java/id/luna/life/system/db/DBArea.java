/*
 * Reads and writes the area table tbl_area in the same SQLite file and version as DBAbsen.
 * onCreate and onUpgrade are empty, so this helper never creates or changes the table; it only
 * queries a table that already exists. Besides single-row add, update and read, getArea turns
 * every row into a JSON string with a "result" array, and checkAreaItem tells whether a code/name
 * pair is absent. Every method opens its own connection and closes it before returning.
 */
package id.luna.life.system.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import id.luna.life.system.model.AreaModel;

public class DBArea extends SQLiteOpenHelper {

    public static final String TAG = DBArea.class.getName();
    public static final String TABLE_AREA = "tbl_area";
    private static final String DATABASE_NAME = "lunalife_db";
    // Column names
    private static final String AREA_ID = "id";
    private static final String AREA_kodearea = "kodearea";
    private static final String AREA_area = "area";

    private static final int DATABASE_VERSION = 6;

    public DBArea(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    /**
     * Returns true only when the query succeeds and getColumnIndex finds the column; a missing
     * table makes the query throw, which gives false.
     */
    public static boolean columnExistsInTable(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        int columnIndex = -1;
        try {
            cursor = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null);
            columnIndex = cursor.getColumnIndex(columnName);
        }
        catch (SQLiteException e) {
            return false;
        }
        finally {
            if (cursor != null) cursor.close();
        }
        if (columnIndex != -1) return true;
        return false;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    // Adding new
    public void addArea(AreaModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values = new ContentValues();
        values.put(AREA_kodearea, model.getKodearea());
        // The id column is not set, so SQLite assigns it.
        values.put(AREA_area, model.getArea());

        // Inserting Row
        db.insert(TABLE_AREA, null, values);
        db.close(); // Closing database connection

    }

    // Updating single
    public void updateArea(AreaModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(AREA_kodearea, model.getKodearea());
        values.put(AREA_area, model.getArea());

        // updating row
        db.update(TABLE_AREA, values, AREA_ID + " = ?",
                new String[]{String.valueOf(model.getId())});
        db.close(); // Closing database connection
    }

    // Getting single
    public AreaModel getAreaItem() {
        AreaModel model = null;
        String selectQuery = "SELECT * FROM " + TABLE_AREA;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            model = new AreaModel();
            // Columns are read by position in the order id, kodearea, area. The result is null
            // when the table is empty, and with several rows only the first one returned is used.
            model.setId(c.getInt(0));
            model.setKodearea(c.getString(1));
            model.setArea(c.getString(2));

        }

        c.close();
        db.close();
        return model;
    }

    public String getArea() {
        int i = 0;
        // Rows come back sorted by area name, so the JSON array follows that order.
        String selectQuery = "SELECT * FROM " + TABLE_AREA + " ORDER BY "+ AREA_area +" ASC ";
        SQLiteDatabase db = this.getReadableDatabase();
        String json = "";

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            do {
                // The counter marks the first row so that only later rows get a leading comma.
                if (i == 0) {
                    json = "{"
                            + "\"id\":\"" + c.getString(0)
                            + "\",\"kodearea\":\"" + c.getString(1)
                            + "\",\"area\":\"" + c.getString(2)
                            + "\"}";
                } else {
                    json = json + ","
                            + "{\"id\":\"" + c.getString(0)
                            + "\",\"kodearea\":\"" + c.getString(1)
                            + "\",\"area\":\"" + c.getString(2)
                            + "\"}";
                }
                i++;
            } while (c.moveToNext());
        }

        c.close();
        db.close();
        // The objects are wrapped into {"result": [...]}, so an empty table gives {"result": []}.
        // For example, two rows give {"result": [{"id":"1",...},{"id":"2",...}]}.
        json = "{\"result\": [" + json
                + "]}";
        return json;
    }

    public boolean checkAreaItem(String kodearea, String Area) {
        boolean kosong = true;
        String query = "SELECT * FROM " + TABLE_AREA + " WHERE "+ AREA_kodearea+ "=? and "+ AREA_area+"=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // Both values are passed as bound arguments, and a row counts only when both the code and
        // the area name match.
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(kodearea), String.valueOf(Area)});
        if (cursor.getCount() <= 0) {
            kosong = true;
        } else {
            kosong = false;
        }

        cursor.close();
        db.close();
        // Returns true when no matching row exists and false when at least one does.
        return kosong;
    }

    public void truncateArea() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Every area row is deleted, but the table stays in place.
        db.execSQL("DELETE FROM " + TABLE_AREA);
        db.close(); // Close database
    }

}
