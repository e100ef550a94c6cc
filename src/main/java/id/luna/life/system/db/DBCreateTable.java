/*
 * Defines and creates the SQLite schema of the database file "lunalife_db": seven tables whose
 * columns are all TEXT apart from an INTEGER PRIMARY KEY id. The constructor opens the database at
 * once. That makes SQLiteOpenHelper run onCreate on a new file, or onUpgrade when the stored
 * version is below 6, and onUpgrade simply re-runs onCreate. Other helpers that open the same file
 * with the same version, such as DBKota, leave onCreate empty, so this class must open the file
 * before they do. columnExistsInTable is a static check that works on any open database.
 */
package id.luna.life.system.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Only the table-name constants are public and the column names are private, so other classes that
 * query these tables repeat the column strings or rely on column order.
 */
public class DBCreateTable extends SQLiteOpenHelper {
    public static final String TAG = DBCreateTable.class.getName();
    /**
     * The file name and the version below must match in every helper that opens this database,
     * because SQLiteOpenHelper compares the stored version with the one it is given and calls
     * onUpgrade or onDowngrade when they differ.
     */
    private static final String DATABASE_NAME = "lunalife_db";
    /**
     * Raising this number makes the next open of an older file call onUpgrade, which here only
     * adds tables that do not exist yet. A column added to an existing table's CREATE string is
     * not applied to files already created, and columnExistsInTable can detect that case. Opening
     * a file whose stored version is higher than this goes to onDowngrade, whose default in
     * SQLiteOpenHelper throws.
     */
    private static final int DATABASE_VERSION = 6;
    /**
     * The constant name and the table name differ: the table in the file is tbl_profile.
     */
    public static final String TABLE_REGISTER = "tbl_profile";
    /**
     * This column is declared INTEGER PRIMARY KEY below, so SQLite makes it the rowid and assigns
     * it when an insert leaves it out.
     */
    private static final String REG_ID = "id";
    private static final String REG_kode = "kode";
    private static final String REG_email = "email";
    private static final String REG_nama = "nama";
    /**
     * The column in the file is named ps, not after the constant, so raw SQL written elsewhere
     * must use ps.
     */
    private static final String REG_password = "ps";
    private static final String REG_alamat = "alamat";
    private static final String REG_kota_id = "kota_id";
    private static final String REG_kota = "kota";
    private static final String REG_provinsi_id = "provinsi_id";
    private static final String REG_provinsi = "provinsi";
    private static final String REG_kecamatan = "kecamatan";
    private static final String REG_dept = "dept";
    private static final String REG_jabatan = "jabatan";
    private static final String REG_bplace = "bplace";
    private static final String REG_agama = "agama";
    private static final String REG_pendidikan = "pendidikan";
    private static final String REG_sallary = "sallary";
    private static final String REG_bday = "bday";
    private static final String REG_gender = "gender";
    private static final String REG_bank = "bank";
    private static final String REG_norek = "norek";
    private static final String REG_namarek = "namarek";
    private static final String REG_joindate = "joindate";
    private static final String REG_tlp = "tlp";
    private static final String REG_whatapps = "whatapps";
    private static final String REG_wechat = "wechat";
    private static final String REG_bbm = "bbm";
    private static final String REG_area = "area";
    private static final String REG_roadshow = "roadshow";
    private static final String REG_cabangrek = "cabangrek";
    private static final String REG_ktp = "ktp";
    private static final String REG_modern = "modern";
    private static final String REG_stu = "stu";

    /**
     * The table is laid out as id, three leading TEXT columns, the numbered run a1 to a31, eight
     * further TEXT columns, then the numbered run b1 to b31. Each number is a separate column, not
     * a row, so a query for number 12 must build the column name a12 or b12.
     */
    public static final String TABLE_JADWAL = "tbl_jadwal";
    private static final String JADWAL_ID = "id";
    private static final String JADWAL_namajadwal = "namajadwal";
    private static final String JADWAL_kodeusers = "kodeusers";
    private static final String JADWAL_namausers = "namausers";
    private static final String JADWAL_a1 = "a1";
    private static final String JADWAL_a2 = "a2";
    private static final String JADWAL_a3 = "a3";
    private static final String JADWAL_a4 = "a4";
    private static final String JADWAL_a5 = "a5";
    private static final String JADWAL_a6 = "a6";
    private static final String JADWAL_a7 = "a7";
    private static final String JADWAL_a8 = "a8";
    private static final String JADWAL_a9 = "a9";
    private static final String JADWAL_a10 = "a10";
    private static final String JADWAL_a11 = "a11";
    private static final String JADWAL_a12 = "a12";
    private static final String JADWAL_a13 = "a13";
    private static final String JADWAL_a14 = "a14";
    private static final String JADWAL_a15 = "a15";
    private static final String JADWAL_a16 = "a16";
    private static final String JADWAL_a17 = "a17";
    private static final String JADWAL_a18 = "a18";
    private static final String JADWAL_a19 = "a19";
    private static final String JADWAL_a20 = "a20";
    private static final String JADWAL_a21 = "a21";
    private static final String JADWAL_a22 = "a22";
    private static final String JADWAL_a23 = "a23";
    private static final String JADWAL_a24 = "a24";
    private static final String JADWAL_a25 = "a25";
    private static final String JADWAL_a26 = "a26";
    private static final String JADWAL_a27 = "a27";
    private static final String JADWAL_a28 = "a28";
    private static final String JADWAL_a29 = "a29";
    private static final String JADWAL_a30 = "a30";
    private static final String JADWAL_a31 = "a31";
    private static final String JADWAL_alamatjadwal = "alamatjadwal";
    private static final String JADWAL_kodejadwal = "kodejadwal";
    private static final String JADWAL_kodetoko = "kodetoko";
    private static final String JADWAL_targetunit = "targetunit";
    private static final String JADWAL_targetomset = "targetomset";
    private static final String JADWAL_bulan = "bulan";
    private static final String JADWAL_tahun = "tahun";
    private static final String JADWAL_tugas = "tugas";
    private static final String JADWAL_b1 = "b1";
    private static final String JADWAL_b2 = "b2";
    private static final String JADWAL_b3 = "b3";
    private static final String JADWAL_b4 = "b4";
    private static final String JADWAL_b5 = "b5";
    private static final String JADWAL_b6 = "b6";
    private static final String JADWAL_b7 = "b7";
    private static final String JADWAL_b8 = "b8";
    private static final String JADWAL_b9 = "b9";
    private static final String JADWAL_b10 = "b10";
    private static final String JADWAL_b11 = "b11";
    private static final String JADWAL_b12 = "b12";
    private static final String JADWAL_b13 = "b13";
    private static final String JADWAL_b14 = "b14";
    private static final String JADWAL_b15 = "b15";
    private static final String JADWAL_b16 = "b16";
    private static final String JADWAL_b17 = "b17";
    private static final String JADWAL_b18 = "b18";
    private static final String JADWAL_b19 = "b19";
    private static final String JADWAL_b20 = "b20";
    private static final String JADWAL_b21 = "b21";
    private static final String JADWAL_b22 = "b22";
    private static final String JADWAL_b23 = "b23";
    private static final String JADWAL_b24 = "b24";
    private static final String JADWAL_b25 = "b25";
    private static final String JADWAL_b26 = "b26";
    private static final String JADWAL_b27 = "b27";
    private static final String JADWAL_b28 = "b28";
    private static final String JADWAL_b29 = "b29";
    private static final String JADWAL_b30 = "b30";
    private static final String JADWAL_b31 = "b31";

    /**
     * Every column after id is TEXT, including datemasuk, datepulang and both latlon columns, so
     * SQLite orders and compares them as text, not as numbers or times.
     */
    public static final String TABLE_ABSEN = "tbl_absen";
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
     * The constants declare area before kodearea, but the CREATE statement puts kodearea first, so
     * positional reads from SELECT * see id, kodearea, area.
     */
    public static final String TABLE_AREA = "tbl_area";
    private static final String AREA_ID = "id";
    private static final String AREA_area = "area";
    private static final String AREA_kodearea = "kodearea";

    /**
     * DBKota declares this same table and these column names and reads rows by position, so the
     * order id, nama, provinsi, idx, area in the CREATE statement below must not change.
     */
    public static final String TABLE_KOTA = "tbl_kota";
    private static final String KOTA_ID = "id";
    private static final String KOTA_NAMA = "nama";
    private static final String KOTA_PROVINSI = "provinsi";
    private static final String KOTA_idx = "idx";
    private static final String KOTA_area = "area";

    /**
     * idx here, as in tbl_kota, is TEXT, so comparisons against it are string comparisons.
     */
    public static final String TABLE_PROVINSI = "tbl_provinsi";
    private static final String PROVINSI_ID = "id";
    private static final String PROVINSI_NAMA = "nama";
    private static final String PROVINSI_IBUKOTA = "ibukota";
    private static final String PROVINSI_KODE = "kode";
    private static final String PROVINSI_PULAU = "pulau";
    private static final String PROVINSI_idx = "idx";

    /**
     * Many column names are shared with tbl_profile, such as kota_id, provinsi_id, bank, norek,
     * cabangrek and area. All are TEXT, so ids such as kota_id are stored as strings.
     */
    public static final String TABLE_TOKO = "tbl_toko";
    private static final String TOKO_ID = "id";
    private static final String TOKO_kode = "kode";
    private static final String TOKO_email = "email";
    private static final String TOKO_nama = "nama";
    private static final String TOKO_alamat = "alamat";
    private static final String TOKO_kota_id = "kota_id";
    private static final String TOKO_kota = "kota";
    private static final String TOKO_provinsi_id = "provinsi_id";
    private static final String TOKO_provinsi = "provinsi";
    private static final String TOKO_kecamatan = "kecamatan";
    private static final String TOKO_latlon = "latlon";
    private static final String TOKO_jenistoko = "jenistoko";
    private static final String TOKO_rating = "rating";
    private static final String TOKO_pic = "pic";
    private static final String TOKO_luas = "luas";
    private static final String TOKO_bank = "bank";
    private static final String TOKO_norek = "norek";
    private static final String TOKO_namarek = "namarek";
    private static final String TOKO_tlp = "tlp";
    private static final String TOKO_created = "created";
    private static final String TOKO_tglsystem = "tglsystem";
    private static final String TOKO_kodesystem = "kodesystem";
    private static final String TOKO_idcreated = "idcreated";
    private static final String TOKO_namacreated = "namacreated";
    private static final String TOKO_area = "area";
    private static final String TOKO_tglcreated = "tglcreated";
    private static final String TOKO_md = "md";
    private static final String TOKO_cabangrek = "cabangrek";
    private static final String TOKO_promotor = "promotor";

    /**
     * Calling getWritableDatabase here does the schema work during construction instead of on the
     * first query. It throws SQLiteException if the file cannot be opened for writing, and the
     * opened database stays cached in this helper.
     */
    public DBCreateTable(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.getWritableDatabase();
    }
    /**
     * SQLiteOpenHelper calls this only when the file has no schema version yet, and onUpgrade also
     * calls it. Each statement uses IF NOT EXISTS, so running it against a file that already has
     * some tables only creates the absent ones.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // Create Table
        String CREATE_REGISTERCONTACT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_REGISTER +
                "(" + REG_ID + " INTEGER PRIMARY KEY" +
                ", " + REG_kode + " TEXT" +
                ", " + REG_email + " TEXT" +
                ", " + REG_nama + " TEXT" +
                ", " + REG_password + " TEXT" +
                ", " + REG_alamat + " TEXT" +
                ", " + REG_kota_id + " TEXT" +
                ", " + REG_kota + " TEXT" +
                ", " + REG_provinsi_id + " TEXT" +
                ", " + REG_provinsi + " TEXT" +
                ", " + REG_kecamatan + " TEXT" +
                ", " + REG_dept + " TEXT" +
                ", " + REG_jabatan + " TEXT" +
                ", " + REG_bplace + " TEXT" +
                ", " + REG_agama + " TEXT" +
                ", " + REG_pendidikan + " TEXT" +
                ", " + REG_sallary + " TEXT" +
                ", " + REG_bday + " TEXT" +
                ", " + REG_gender + " TEXT" +
                ", " + REG_bank + " TEXT" +
                ", " + REG_norek + " TEXT" +
                ", " + REG_namarek + " TEXT" +
                ", " + REG_joindate + " TEXT" +
                ", " + REG_tlp + " TEXT" +
                ", " + REG_whatapps + " TEXT" +
                ", " + REG_wechat + " TEXT" +
                ", " + REG_bbm + " TEXT" +
                ", " + REG_area + " TEXT" +
                ", " + REG_roadshow + " TEXT" +
                ", " + REG_cabangrek + " TEXT" +
                ", " + REG_ktp + " TEXT" +
                ", " + REG_modern + " TEXT" +
                ", " + REG_stu + " TEXT" +
                ")";

        // Positional reads see id at 0, a1 to a31 at 4 to 34, the eight middle columns at 35 to
        // 42, and b1 to b31 at 43 to 73. So a12 is at 15 and b12 at 54.
        String CREATE_JADWAL_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_JADWAL +
                "(" + JADWAL_ID + " INTEGER PRIMARY KEY" +
                ", " + JADWAL_namajadwal + " TEXT" +
                ", " + JADWAL_kodeusers + " TEXT" +
                ", " + JADWAL_namausers + " TEXT" +
                ", " + JADWAL_a1 + " TEXT" +
                ", " + JADWAL_a2 + " TEXT" +
                ", " + JADWAL_a3 + " TEXT" +
                ", " + JADWAL_a4 + " TEXT" +
                ", " + JADWAL_a5 + " TEXT" +
                ", " + JADWAL_a6 + " TEXT" +
                ", " + JADWAL_a7 + " TEXT" +
                ", " + JADWAL_a8 + " TEXT" +
                ", " + JADWAL_a9 + " TEXT" +
                ", " + JADWAL_a10 + " TEXT" +
                ", " + JADWAL_a11 + " TEXT" +
                ", " + JADWAL_a12 + " TEXT" +
                ", " + JADWAL_a13 + " TEXT" +
                ", " + JADWAL_a14 + " TEXT" +
                ", " + JADWAL_a15 + " TEXT" +
                ", " + JADWAL_a16 + " TEXT" +
                ", " + JADWAL_a17 + " TEXT" +
                ", " + JADWAL_a18 + " TEXT" +
                ", " + JADWAL_a19 + " TEXT" +
                ", " + JADWAL_a20 + " TEXT" +
                ", " + JADWAL_a21 + " TEXT" +
                ", " + JADWAL_a22 + " TEXT" +
                ", " + JADWAL_a23 + " TEXT" +
                ", " + JADWAL_a24 + " TEXT" +
                ", " + JADWAL_a25 + " TEXT" +
                ", " + JADWAL_a26 + " TEXT" +
                ", " + JADWAL_a27 + " TEXT" +
                ", " + JADWAL_a28 + " TEXT" +
                ", " + JADWAL_a29 + " TEXT" +
                ", " + JADWAL_a30 + " TEXT" +
                ", " + JADWAL_a31 + " TEXT" +
                ", " + JADWAL_alamatjadwal + " TEXT" +
                ", " + JADWAL_kodejadwal + " TEXT" +
                ", " + JADWAL_kodetoko + " TEXT" +
                ", " + JADWAL_targetunit + " TEXT" +
                ", " + JADWAL_targetomset + " TEXT" +
                ", " + JADWAL_bulan + " TEXT" +
                ", " + JADWAL_tahun + " TEXT" +
                ", " + JADWAL_tugas + " TEXT" +
                ", " + JADWAL_b1 + " TEXT" +
                ", " + JADWAL_b2 + " TEXT" +
                ", " + JADWAL_b3 + " TEXT" +
                ", " + JADWAL_b4 + " TEXT" +
                ", " + JADWAL_b5 + " TEXT" +
                ", " + JADWAL_b6 + " TEXT" +
                ", " + JADWAL_b7 + " TEXT" +
                ", " + JADWAL_b8 + " TEXT" +
                ", " + JADWAL_b9 + " TEXT" +
                ", " + JADWAL_b10 + " TEXT" +
                ", " + JADWAL_b11 + " TEXT" +
                ", " + JADWAL_b12 + " TEXT" +
                ", " + JADWAL_b13 + " TEXT" +
                ", " + JADWAL_b14 + " TEXT" +
                ", " + JADWAL_b15 + " TEXT" +
                ", " + JADWAL_b16 + " TEXT" +
                ", " + JADWAL_b17 + " TEXT" +
                ", " + JADWAL_b18 + " TEXT" +
                ", " + JADWAL_b19 + " TEXT" +
                ", " + JADWAL_b20 + " TEXT" +
                ", " + JADWAL_b21 + " TEXT" +
                ", " + JADWAL_b22 + " TEXT" +
                ", " + JADWAL_b23 + " TEXT" +
                ", " + JADWAL_b24 + " TEXT" +
                ", " + JADWAL_b25 + " TEXT" +
                ", " + JADWAL_b26 + " TEXT" +
                ", " + JADWAL_b27 + " TEXT" +
                ", " + JADWAL_b28 + " TEXT" +
                ", " + JADWAL_b29 + " TEXT" +
                ", " + JADWAL_b30 + " TEXT" +
                ", " + JADWAL_b31 + " TEXT" +
                ")";

        // No column has a UNIQUE or NOT NULL constraint, so SQLite accepts repeated kode values
        // and rows with any column left null; only id is unique.
        String CREATE_ABSEN_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_ABSEN +
                "(" + ABSEN_ID + " INTEGER PRIMARY KEY" +
                ", " + ABSEN_KODE + " TEXT" +
                ", " + ABSEN_NAMA + " TEXT" +
                ", " + ABSEN_EMAIL + " TEXT" +
                ", " + ABSEN_MASUK + " TEXT" +
                ", " + ABSEN_PULANG + " TEXT" +
                ", " + ABSEN_LATLONMASUK + " TEXT" +
                ", " + ABSEN_LATLONPULANG + " TEXT" +
                ", " + ABSEN_CATATANMASUK + " TEXT" +
                ", " + ABSEN_CATATANPULANG + " TEXT" +
                ")";

        // Column order here is id, kodearea, area, so index 1 is kodearea and index 2 is area.
        String CREATE_AREA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_AREA +
                "(" + AREA_ID + " INTEGER PRIMARY KEY" +
                ", " + AREA_kodearea + " TEXT" +
                ", " + AREA_area + " TEXT" +
                ")";

        // Positions are 0 id, 1 nama, 2 provinsi, 3 idx, 4 area; DBKota.getKota reads indexes 1, 3
        // and 4.
        String CREATE_KOTA_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_KOTA +
                "(" + KOTA_ID + " INTEGER PRIMARY KEY" +
                ", " + KOTA_NAMA + " TEXT" +
                ", " + KOTA_PROVINSI + " TEXT" +
                ", " + KOTA_idx + " TEXT" +
                ", " + KOTA_area + " TEXT" +
                ")";

        // Positions are 0 id, 1 nama, 2 ibukota, 3 kode, 4 pulau, 5 idx.
        String CREATE_PROVINSI_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_PROVINSI +
                "(" + PROVINSI_ID + " INTEGER PRIMARY KEY" +
                ", " + PROVINSI_NAMA + " TEXT" +
                ", " + PROVINSI_IBUKOTA + " TEXT" +
                ", " + PROVINSI_KODE + " TEXT" +
                ", " + PROVINSI_PULAU + " TEXT" +
                ", " + PROVINSI_idx + " TEXT" +
                ")";

        // As in the other tables, no constraint links kota_id or provinsi_id to tbl_kota or
        // tbl_provinsi; any matching between them is left to queries.
        String CREATE_TOKO_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TOKO +
                "(" + TOKO_ID + " INTEGER PRIMARY KEY" +
                ", " + TOKO_kode + " TEXT" +
                ", " + TOKO_email + " TEXT" +
                ", " + TOKO_nama + " TEXT" +
                ", " + TOKO_alamat + " TEXT" +
                ", " + TOKO_kota_id + " TEXT" +
                ", " + TOKO_kota + " TEXT" +
                ", " + TOKO_provinsi_id + " TEXT" +
                ", " + TOKO_provinsi + " TEXT" +
                ", " + TOKO_kecamatan + " TEXT" +
                ", " + TOKO_latlon + " TEXT" +
                ", " + TOKO_jenistoko + " TEXT" +
                ", " + TOKO_rating + " TEXT" +
                ", " + TOKO_pic + " TEXT" +
                ", " + TOKO_luas + " TEXT" +
                ", " + TOKO_bank + " TEXT" +
                ", " + TOKO_norek + " TEXT" +
                ", " + TOKO_namarek + " TEXT" +
                ", " + TOKO_tlp + " TEXT" +
                ", " + TOKO_created + " TEXT" +
                ", " + TOKO_tglsystem + " TEXT" +
                ", " + TOKO_kodesystem + " TEXT" +
                ", " + TOKO_idcreated + " TEXT" +
                ", " + TOKO_namacreated + " TEXT" +
                ", " + TOKO_area + " TEXT" +
                ", " + TOKO_tglcreated + " TEXT" +
                ", " + TOKO_md + " TEXT" +
                ", " + TOKO_cabangrek + " TEXT" +
                ", " + TOKO_promotor + " TEXT" +
                ")";

        // No table refers to another, so the order of these calls has no effect. If one throws
        // SQLiteException, the exception leaves onCreate and the open call that triggered it
        // fails.
        db.execSQL(CREATE_REGISTERCONTACT_TABLE);
        db.execSQL(CREATE_JADWAL_TABLE);
        db.execSQL(CREATE_ABSEN_TABLE);
        db.execSQL(CREATE_AREA_TABLE);
        db.execSQL(CREATE_KOTA_TABLE);
        db.execSQL(CREATE_PROVINSI_TABLE);
        db.execSQL(CREATE_TOKO_TABLE);
    }
    /**
     * Every oldVersion below 6 takes the same path, and no table is dropped or altered, so
     * existing rows survive an upgrade.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Create missing tables; existing ones are kept
        onCreate(db);
    }
    /**
     * The table name is concatenated into the SQL, so it must be a plain table name. The column is
     * matched against the cursor's column names, not against the query text.
     */
    public static boolean columnExistsInTable(SQLiteDatabase db, String Table, String Column)
    {
        Cursor cursor = null;
        try
        {
            // LIMIT 0 returns no rows, but the cursor still carries the result's column names,
            // which is all the check needs; this also works on an empty table.
            cursor = db.rawQuery("SELECT * FROM " + Table + " LIMIT 0", null);
            // getColumnIndex returns -1 for a name not in the result. So kode in tbl_profile gives
            // true, and a name like xyz falls through to false.
            if (cursor.getColumnIndex(Column) != -1)
                return true;
        }
        catch (SQLiteException e)
        {
            // Unreadable or missing table: treat the column as absent
        }
        finally
        {
            // This runs on every path, including the early return of true, so the cursor is closed
            // whether the column was found, was absent or the query threw.
            if (cursor != null)
                cursor.close();
        }
        // This line is reached when the column is absent or when rawQuery threw, for example for a
        // table that does not exist; the two cases give the same result.
        return false;
    }
}
