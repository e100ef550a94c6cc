/*
 * Stores province records in tbl_provinsi of lunalife_db and returns them as JSON text, either all
 * of them or only those linked to an area through tbl_kota. checkProvinsiItem returns true only
 * when no row already has all five values that addProvinsi would insert. getProvinsi builds the
 * JSON and truncateProvinsi empties the table. Each method opens the database, runs its statements
 * and closes it before returning; onCreate and onUpgrade run no SQL, so both tables must already
 * exist in the file.
 */
package id.luna.life.system.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import id.luna.life.system.model.ProvinsiModel;

public class DBProvinsi extends SQLiteOpenHelper {

    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 6;

    public static final String TAG = DBProvinsi.class.getName();

    // Database Name
    private static final String DATABASE_NAME = "lunalife_db";

    // Table names
    public static final String TABLE_PROVINSI = "tbl_provinsi";
    /**
     * Read only by getProvinsi, which uses its area and provinsi columns to choose provinces.
     */
    public static final String TABLE_KOTA = "tbl_kota";

    // PROVINSI Table Columns names
    private static final String PROVINSI_ID = "id";
    private static final String PROVINSI_NAMA = "nama";
    private static final String PROVINSI_IBUKOTA = "ibukota";
    private static final String PROVINSI_KODE = "kode";
    private static final String PROVINSI_PULAU = "pulau";
    private static final String PROVINSI_idx = "idx";


    /**
     * Shares file name and version with the other lunalife_db helpers; a lower version than the
     * file's would make SQLiteOpenHelper call onDowngrade, which by default throws.
     */
    public DBProvinsi(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //Check if column exists in database
    public static boolean columnExistsInTable(final SQLiteDatabase db, final String table, final String column) {
        Cursor c = null;
        int columnIndex = -1;
        try {
            c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            columnIndex = c.getColumnIndex(column);
        } catch (SQLiteException e) {
            if (c != null) c.close();
            return false;
        } finally {
            if (c != null) c.close();
        }

        if (columnIndex == -1) {
            if (c != null) c.close();
            return false;
        } else {
            if (c != null) c.close();
            return true;
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean checkProvinsiItem(String nama, String ibukota, String kode, String pulau, String idx) {
        String selectQuery = "SELECT * FROM " + TABLE_PROVINSI +
                " WHERE nama=? and ibukota=? and " +
                "kode=? and pulau=? and " +
                "idx=?";

        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null argument into the text "null", so a null value is matched
        // against that text, not against SQL NULL.
        Cursor cctr = db.rawQuery(selectQuery, new String[]{String.valueOf(nama), String.valueOf(ibukota),
                String.valueOf(kode), String.valueOf(pulau), String.valueOf(idx)});

        // true means no matching row exists yet; false means one or more rows already match.
        Boolean result = true;
        if (cctr.getCount() > 0) {
            result = false;
        }
        cctr.close();
        db.close();
        return result;
    }

    /**
     * Inserts without any duplicate check; only a prior checkProvinsiItem call with the same five
     * values keeps duplicates out.
     */
    public void addProvinsi(ProvinsiModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values;
        values = new ContentValues();
        values.put(PROVINSI_NAMA, model.getNama());
        values.put(PROVINSI_IBUKOTA, model.getIbukota());
        values.put(PROVINSI_KODE, model.getKode());
        values.put(PROVINSI_PULAU, model.getPulau());
        values.put(PROVINSI_idx, model.getIdx());

        // Inserting Row
        db.insert(TABLE_PROVINSI, null, values);
        db.close(); // Closing database connection
    }

    /**
     * area must not be null; "all" in any letter case selects every province.
     */
    public String getProvinsi(String area) {
        String selectQuery = null, idxCondition = " 0 ";
        if (area.equalsIgnoreCase("all")) {
            selectQuery = "SELECT * FROM " + TABLE_PROVINSI + " ORDER BY nama ASC ";
        } else {
            String selectQuery0 = "SELECT * FROM " + TABLE_KOTA +
                    " WHERE area = ? ORDER BY nama ASC ";
            SQLiteDatabase db = this.getReadableDatabase();
            // Only the first three characters of area are matched, so "JKT01" looks up kota rows
            // with area "JKT"; an area shorter than three characters makes substring throw.
            Cursor cctr = db.rawQuery(selectQuery0, new String[]{area.substring(0, 3)});
            if (cctr.moveToFirst()) {
                int counterRows = 0;
                do {
                    if (counterRows == 0) {
                        // Each kota row adds its provinsi value to an OR list; rows "31", "31",
                        // "32" give idx='31' or idx='31' or idx='32', and a repeated value selects
                        // the same province only once.
                        idxCondition = " idx='" + cctr.getString(cctr.getColumnIndex("provinsi")) + "' ";
                    } else {
                        idxCondition += " or idx='" + cctr.getString(cctr.getColumnIndex("provinsi")) + "' ";
                    }
                    counterRows++;
                } while (cctr.moveToNext());
            }
            cctr.close();
            db.close();
            // When no kota row matches, idxCondition keeps " 0 ", so the WHERE clause holds for
            // no province and the result is an empty list.
            selectQuery = "SELECT * FROM " + TABLE_PROVINSI +
                    " WHERE " + idxCondition + " ORDER BY nama ASC ";
        }

        String result = "";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cctr = db.rawQuery(selectQuery, null);
        if (cctr.moveToFirst()) {
            int counterRows = 0;
            do {
                if (counterRows == 0) {
                    // Position 5 is taken as the idx column and position 1 as nama, so the table's
                    // column order must match the constant order above.
                    result = "{\"id\":\"" + cctr.getString(5) + "\",\"nama\":\"" + cctr.getString(1) + "\"}";
                } else {
                    result += ",{\"id\":\"" + cctr.getString(5) + "\",\"nama\":\"" + cctr.getString(1) + "\"}";
                }
                counterRows++;
            } while (cctr.moveToNext());
        }
        cctr.close();
        db.close();
        // Two provinces give {"result": [{"id":"..","nama":".."},{"id":"..","nama":".."}]}, and
        // none gives {"result": []}.
        result = "{\"result\": [" + result + "]}";

        return result;
    }

    public void truncateProvinsi() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_PROVINSI);
        db.close();
    }
}
