/*
 * Writes schedule rows into tbl_jadwal of the shared database file. The helper opens the same file
 * name and version as the other helpers and leaves onCreate and onUpgrade empty, so the table must
 * already exist. addJadwal maps the fixed fields of a JadwalListModel and its 62 day values to
 * columns, inserts one row and closes the database.
 */
package id.luna.life.system.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import id.luna.life.system.model.JadwalListModel;

/**
 * Schedule helper on the shared lunalife_db file; tbl_jadwal is created by DBCreateTable, so the
 * name and version here must stay equal to it.
 */
public class DBJadwal extends SQLiteOpenHelper {
    public static final String TAG = DBJadwal.class.getName();
    private static final String DATABASE_NAME = "lunalife_db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in the file when it opens the
     * file; onUpgrade here does nothing.
     */
    private static final int DATABASE_VERSION = 6;
    public static final String TABLE_JADWAL = "tbl_jadwal";
    private static final String JADWAL_namajadwal = "namajadwal";
    private static final String JADWAL_kodeusers = "kodeusers";
    private static final String JADWAL_namausers = "namausers";
    private static final String JADWAL_alamatjadwal = "alamatjadwal";
    private static final String JADWAL_kodejadwal = "kodejadwal";
    private static final String JADWAL_kodetoko = "kodetoko";
    private static final String JADWAL_targetunit = "targetunit";
    private static final String JADWAL_targetomset = "targetomset";
    private static final String JADWAL_bulan = "bulan";
    private static final String JADWAL_tahun = "tahun";
    private static final String JADWAL_tugas = "tugas";

    public DBJadwal(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Tables are created by DBCreateTable
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Inserts one row; the day columns a1..a31 and b1..b31 take the model's values for days 1..31.
     */
    public void addJadwal(JadwalListModel model) {
        // Each call opens its own writable handle and closes it after the insert, so no handle
        // stays open between calls.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(JADWAL_namajadwal, model.getNamajadwal());
        values.put(JADWAL_kodeusers, model.getKodeusers());
        values.put(JADWAL_namausers, model.getNamausers());
        values.put(JADWAL_alamatjadwal, model.getAlamatjadwal());
        values.put(JADWAL_kodejadwal, model.getKodejadwal());
        values.put(JADWAL_kodetoko, model.getKodetoko());
        values.put(JADWAL_targetunit, model.getTargetunit());
        values.put(JADWAL_targetomset, model.getTargetomset());
        values.put(JADWAL_bulan, model.getBulan());
        values.put(JADWAL_tahun, model.getTahun());
        values.put(JADWAL_tugas, model.getTugas());
        // Column names join a prefix and the day number, so day 7 gives a7 and b7; the loop bounds
        // 1..31 match the model's 31-slot arrays.
        for (int day = 1; day <= 31; day++) {
            values.put("a" + day, model.getA(day));
            values.put("b" + day, model.getB(day));
        }
        db.insert(TABLE_JADWAL, null, values);
        db.close();
    }
}
