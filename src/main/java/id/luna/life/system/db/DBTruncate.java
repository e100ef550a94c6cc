/*
 * Empties seven tables of lunalife_db in one call, deleting their rows while keeping the tables;
 * onCreate and onUpgrade run no SQL.
 */
package id.luna.life.system.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBTruncate extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 6;

    public static final String TAG = DBTruncate.class.getName();

    // Database Name
    private static final String DATABASE_NAME = "lunalife_db";

    // Table names
    public static final String TABLE_REGISTER = "tbl_profile";
    public static final String TABLE_KOTA = "tbl_kota";
    public static final String TABLE_PROVINSI = "tbl_provinsi";
    public static final String TABLE_TOKO = "tbl_toko";
    public static final String TABLE_ABSEN = "tbl_absen";
    public static final String TABLE_JADWAL = "tbl_jadwal";
    public static final String TABLE_AREA = "tbl_area";

    public DBTruncate(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void truncateExit() {
        SQLiteDatabase  sdb= this.getWritableDatabase();
        try {
            // Deletes run one by one without a transaction, so if one fails, for example because
            // its table does not exist, the tables before it stay emptied and those after it keep
            // their rows.
            sdb.execSQL("DELETE FROM " + TABLE_REGISTER);
            sdb.execSQL("DELETE FROM " + TABLE_KOTA);
            sdb.execSQL("DELETE FROM " + TABLE_PROVINSI);
            sdb.execSQL("DELETE FROM " + TABLE_TOKO);
            sdb.execSQL("DELETE FROM " + TABLE_ABSEN);
            sdb.execSQL("DELETE FROM " + TABLE_JADWAL);
            sdb.execSQL("DELETE FROM " + TABLE_AREA);
            sdb.close();
        } catch (Exception e) {
            // Any failure ends here after the handle is closed, and callers are given no sign of
            // whether all seven tables were cleared.
            sdb.close();
        }
    }
}
