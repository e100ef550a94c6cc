/*
 * Reads and writes rows of tbl_kota in the shared "lunalife_db" file but never creates tables,
 * because onCreate and onUpgrade do nothing, so DBCreateTable must have opened the file first.
 * addKota, getKota, checkKotaItem and truncateKota each open the database, run one statement and
 * close it again. getKota returns the matching rows as JSON text built by string concatenation,
 * and checkKotaItem reports whether an identical row already exists.
 */
package id.luna.life.system.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import id.luna.life.system.model.KotaModel;

public class DBKota extends SQLiteOpenHelper {
    public static final String TAG = DBKota.class.getName();
    private static final String DATABASE_NAME = "lunalife_db";
    private static final int DATABASE_VERSION = 6;
    public static final String TABLE_KOTA = "tbl_kota";
    private static final String KOTA_ID = "id";
    private static final String KOTA_NAMA = "nama";
    private static final String KOTA_PROVINSI = "provinsi";
    private static final String KOTA_idx = "idx";
    private static final String KOTA_area = "area";

    /**
     * Unlike DBCreateTable, this constructor does not open the file; each method opens it.
     */
    public DBKota(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created by DBCreateTable
    }
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public static boolean columnExistsInTable(SQLiteDatabase db, String Table, String Column)
    {
        Cursor cursor = null;
        try
        {
            cursor = db.rawQuery("SELECT * FROM " + Table + " LIMIT 0", null);
            if (cursor.getColumnIndex(Column) != -1)
                return true;
        }
        catch (SQLiteException e)
        {
            // Unreadable or missing table: treat the column as absent
        }
        finally
        {
            if (cursor != null)
                cursor.close();
        }
        return false;
    }
    /**
     * id is left out, so SQLite assigns the next rowid. No duplicate check is made here;
     * checkKotaItem does that separately.
     */
    public void addKota(KotaModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KOTA_NAMA, model.getNama());
        values.put(KOTA_PROVINSI, model.getProvinsi());
        values.put(KOTA_idx, model.getIdx());
        values.put(KOTA_area, model.getArea());
        db.insert(TABLE_KOTA, null, values);
        db.close();
    }
    /**
     * Rows are read by position, following the column order in DBCreateTable: 3 is idx (written as
     * "id"), 1 is nama and 4 is area. Two rows give {"result": [{...},{...}]} and no rows give
     * {"result": []}.
     */
    public String getKota(String provinsi) {
        String UsrSql = "SELECT * FROM " + TABLE_KOTA + " " +
                        "WHERE " + KOTA_PROVINSI + "=? " +
                        "ORDER BY " + KOTA_NAMA + " ASC ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(UsrSql, new String[]{String.valueOf(provinsi)});
        String gData = "";
        // c only decides whether a comma goes before each object.
        int c = 0;
        if(cursor.moveToFirst()) {
            do {
                if (c == 0) {
                    gData = "{\"id\":\""+cursor.getString(3)+"\",\"nama\":\""+cursor.getString(1)+"\",\"area\":\""+cursor.getString(4)+"\"}";
                } else {
                    gData += ",{\"id\":\""+cursor.getString(3)+"\",\"nama\":\""+cursor.getString(1)+"\",\"area\":\""+cursor.getString(4)+"\"}";
                }
                c++;
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        gData = "{\"result\": ["+gData+"]}";
        return gData;
    }
    /**
     * Returns true when no row matches all four values and false when at least one does. A null
     * argument becomes the text "null" through String.valueOf.
     */
    public boolean checkKotaItem(String nama, String provinsi, String idx, String area) {
        boolean Valid = true;
        String UsrSql = "SELECT * FROM " + TABLE_KOTA + " " +
                        "WHERE " + KOTA_NAMA + "=? " +
                        "and " + KOTA_PROVINSI + "=? " +
                        "and " + KOTA_idx + "=? "+
                        "and " + KOTA_area + "=? ";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(UsrSql, new String[]{String.valueOf(nama), String.valueOf(provinsi),
                String.valueOf(idx), String.valueOf(area)});
        if (cursor.getCount() > 0) { Valid = false; }
        cursor.close();
        db.close();
        return Valid;
    }
    /**
     * Deletes every row but keeps the table. Because id is not AUTOINCREMENT, new ids can start
     * again from 1 afterwards.
     */
    public void truncateKota() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_KOTA);
        db.close();
    }
}
