package id.luna.life.system.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import id.luna.life.system.model.AbsenModel;

/**
 * Helper for the attendance table in the shared "lunalife_db" file; DBArea opens the same file at
 * the same version.
 */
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
     * Must match the version in DBArea; since both helpers open one file, a mismatch would run
     * upgrade or downgrade on each other's schema.
     */
    private static final int DATABASE_VERSION = 6;

    public DBAbsen(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        // Opening here makes onCreate or onUpgrade run as soon as the helper is built, so the
        // table exists before other helpers use the file.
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

    public static boolean columnExistsInTable(SQLiteDatabase db, String tableName, String columnName) {
        Cursor cursor = null;
        int columnIndex = -1;
        try {
            // LIMIT 0 reads only the column names, no rows; a missing table raises
            // SQLiteException, which gives false.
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
    public void addAbsen(AbsenModel uri) {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();
            values = new ContentValues();
            values.put(ABSEN_KODE, uri.getKode());
            values.put(ABSEN_NAMA, uri.getNama());
            values.put(ABSEN_EMAIL, uri.getEmail());
            values.put(ABSEN_MASUK, uri.getDatemasuk());
            values.put(ABSEN_PULANG, uri.getDatepulang());
            values.put(ABSEN_LATLONMASUK, uri.getLatlonmasuk());
            values.put(ABSEN_LATLONPULANG, uri.getLatlonpulang());
            values.put(ABSEN_CATATANMASUK, uri.getCatatanmasuk());
            values.put(ABSEN_CATATANPULANG, uri.getCatatanpulang());

            // Inserting Row
            db.insert(TABLE_ABSEN, null, values);
            db.close(); // Closing database connection

        } catch (Exception ex) {
        }

    }

    // Updating single
    public void updateAbsen(AbsenModel uri) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(ABSEN_PULANG, uri.getDatepulang());
        values.put(ABSEN_LATLONPULANG, uri.getLatlonpulang());
        values.put(ABSEN_CATATANPULANG, uri.getCatatanpulang());
        // updating row
        db.update(TABLE_ABSEN, values, ABSEN_EMAIL + " = ?",
                new String[]{String.valueOf(uri.getEmail())});
        db.close(); // Closing database connection
    }

    // Getting single
    public AbsenModel getAbsenItem() {
        AbsenModel uri = null;
        String selectQuery = "SELECT * FROM " + TABLE_ABSEN;
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor c = db.rawQuery(selectQuery, null);

        if (c.moveToFirst()) {
            uri = new AbsenModel();
            // Reads by column position, so it depends on the column order in onCreate.
            uri.setId(c.getInt(0));
            uri.setKode(c.getString(1));
            uri.setNama(c.getString(2));
            uri.setEmail(c.getString(3));
            uri.setDatemasuk(c.getString(4));
            uri.setDatepulang(c.getString(5));
            uri.setLatlonmasuk(c.getString(6));
            uri.setLatlonpulang(c.getString(7));
            uri.setCatatanmasuk(c.getString(8));
            uri.setCatatanpulang(c.getString(9));

        }

        c.close();
        db.close();
        return uri;
    }

    public void truncateAbsen() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_ABSEN);
        db.close(); // Close database
    }

}
