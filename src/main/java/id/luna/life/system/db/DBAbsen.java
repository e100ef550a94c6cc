/*
 * Stores attendance records in the table tbl_absen inside the SQLite file "lunalife_db", which
 * DBArea opens at the same version. Each record holds a code, a name, an email, and a time,
 * lat/lon and note for both arrival and departure. addAbsen inserts a full record, updateAbsen
 * fills in only the departure fields for rows that match an email, getAbsenItem reads back just
 * the first row, and truncateAbsen empties the table. Every data method opens its own connection
 * and closes it before returning.
 */
package id.luna.life.system.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import id.luna.life.system.model.AbsenModel;

public class DBAbsen extends SQLiteOpenHelper {

    public static final String TAG = DBAbsen.class.getName();
    public static final String TABLE_ABSEN = "tbl_absen";
    private static final String DATABASE_NAME = "lunalife_db";
    // Column names
    private static final String ABSEN_ID = "id";
    private static final String ABSEN_KODE = "kode";
    private static final String ABSEN_NAMA = "nama";
    private static final String ABSEN_EMAIL = "email";
    private static final String ABSEN_MASUK = "datemasuk";
    private static final String ABSEN_PULANG = "datepulang";
    private static final String ABSEN_LATLONMASUK = "latlonmasuk";
    private static final String ABSEN_LATLONPULANG = "latlonpulang";
    private static final String ABSEN_CATATANMASUK = "catatanmasuk";
    private static final String ABSEN_CATATANPULANG = "catatanpulang";

    /**
     * The same name and version as DBArea point both helpers at one database file, so the schema
     * hooks run for whichever helper opens that file when its version changes.
     */
    private static final int DATABASE_VERSION = 6;

    public DBAbsen(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening the database here runs onCreate or onUpgrade as soon as the helper is built,
        // instead of waiting for the first query.
        this.getWritableDatabase();

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create the attendance table
        db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE_ABSEN
                + "(" +ABSEN_ID + " INTEGER PRIMARY KEY, "+ABSEN_KODE + " TEXT, " + ABSEN_NAMA + " TEXT, " + ABSEN_EMAIL + " TEXT, "+ ABSEN_MASUK
                + " TEXT, " + ABSEN_PULANG + " TEXT, " + ABSEN_LATLONMASUK
                + " TEXT, " + ABSEN_LATLONPULANG + " TEXT, " + ABSEN_CATATANMASUK
                + " TEXT, " + ABSEN_CATATANPULANG + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Create tables again
        onCreate(db);
    }

    /**
     * A "LIMIT 0" query returns no rows but still exposes the column names. getColumnIndex gives
     * -1 for an absent column, and a missing table raises SQLiteException, which yields false. The
     * finally block closes the cursor on both paths.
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

    // Adding new
    public void addAbsen(AbsenModel model) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values = new ContentValues();
            // The id is not set, so SQLite assigns the INTEGER PRIMARY KEY from the rowid.
            values.put(ABSEN_KODE, model.getKode());
            values.put(ABSEN_NAMA, model.getNama());
            values.put(ABSEN_EMAIL, model.getEmail());
            values.put(ABSEN_MASUK, model.getDatemasuk());
            values.put(ABSEN_PULANG, model.getDatepulang());
            values.put(ABSEN_LATLONMASUK, model.getLatlonmasuk());
            values.put(ABSEN_LATLONPULANG, model.getLatlonpulang());
            values.put(ABSEN_CATATANMASUK, model.getCatatanmasuk());
            values.put(ABSEN_CATATANPULANG, model.getCatatanpulang());

            // Inserting Row
            db.insert(TABLE_ABSEN, null, values);
            // Any failure while opening or inserting is caught and dropped, so the caller gets no
            // signal that nothing was stored.
            db.close(); // Closing database connection

        } catch (Exception ex) {
        }

    }

    // Updating single
    public void updateAbsen(AbsenModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        // Only the departure time, location and note are written; the arrival fields and the code,
        // name and email keep their stored values.
        values.put(ABSEN_PULANG, model.getDatepulang());
        values.put(ABSEN_LATLONPULANG, model.getLatlonpulang());
        values.put(ABSEN_CATATANPULANG, model.getCatatanpulang());
        // updating row
        db.update(TABLE_ABSEN, values, ABSEN_EMAIL + " = ?",
                new String[]{String.valueOf(model.getEmail())});
        // Rows are matched by email, so every row with that email receives the same departure
        // values.
        db.close(); // Closing database connection
    }

    // Getting single
    public AbsenModel getAbsenItem() {
        AbsenModel model = null;
        String selectQuery = "SELECT * FROM " + TABLE_ABSEN;
        SQLiteDatabase db = this.getReadableDatabase();

        // There is no WHERE or ORDER BY clause, so the returned row is simply the first one SQLite
        // yields.
        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            model = new AbsenModel();
            // The indexes 0 to 9 follow the column order in onCreate; adding a column anywhere but
            // the end shifts them.
            model.setId(c.getInt(0));
            model.setKode(c.getString(1));
            model.setNama(c.getString(2));
            model.setEmail(c.getString(3));
            model.setDatemasuk(c.getString(4));
            model.setDatepulang(c.getString(5));
            model.setLatlonmasuk(c.getString(6));
            model.setLatlonpulang(c.getString(7));
            model.setCatatanmasuk(c.getString(8));
            model.setCatatanpulang(c.getString(9));

        }

        c.close();
        db.close();
        // The result is null when the table is empty.
        return model;
    }

    public void truncateAbsen() {
        SQLiteDatabase db = this.getWritableDatabase();
        // DELETE removes every row but keeps the table and its schema.
        db.execSQL("DELETE FROM " + TABLE_ABSEN);
        db.close(); // Close database
    }

}
