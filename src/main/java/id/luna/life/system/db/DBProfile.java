/*
 * Keeps profile data in the tbl_profile table of the local SQLite file lunalife_db, mapping each
 * field of a RegisterModel to one column. addRegister inserts a row, updateRegister and
 * updatePasswordRegister rewrite columns of existing rows, getRegisterItem reads back the first
 * row, and truncateRegister empties the table. Every data method gets a handle from the helper,
 * runs one statement or query and closes the handle before returning, so no handle is held between
 * calls. onCreate and onUpgrade run no SQL, so these methods work only if the table and its
 * columns already exist in the file.
 */
package id.luna.life.system.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import id.luna.life.system.model.RegisterModel;

/**
 * Serves as a source of database handles for the profile table; it defines no schema of its own.
 */
public class DBProfile extends SQLiteOpenHelper {
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 6;

    public static final String TAG = DBProfile.class.getName();

    // Database Name
    private static final String DATABASE_NAME = "lunalife_db";

    // Profile table name
    public static final String TABLE_REGISTER = "tbl_profile";

    // REGISTER Table Columns names
    private static final String REG_ID = "id";
    /**
     * Column names used by addRegister and updateRegister; getRegisterItem does not use them and
     * reads by position instead.
     */
    private static final String REG_kode = "kode";
    private static final String REG_email = "email";
    private static final String REG_nama = "nama";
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
    private static final String REG_joindate = "joindate";
    private static final String REG_tlp = "tlp";
    private static final String REG_whatapps = "whatapps";
    private static final String REG_wechat = "wechat";
    private static final String REG_bbm = "bbm";
    private static final String REG_area = "area";
    private static final String REG_roadshow = "roadshow";
    private static final String REG_cabangrek = "cabangrek";
    private static final String REG_ktp = "ktp";
    private static final String REG_namarek = "namarek";
    private static final String REG_modern = "modern";
    private static final String REG_stu = "stu";

    /**
     * Opens the same file name and version as the other helpers for lunalife_db; SQLiteOpenHelper
     * compares this version with the one stored in the file, and a lower value here would call
     * onDowngrade, which by default throws.
     */
    public DBProfile(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    //Check if column exists in database
    public static boolean columnExistsInTable(final SQLiteDatabase db, final String table, final String column) {
        // The cursor is only for reading column names, so the caller's db is used as given and is
        // not closed here.
        Cursor c = null;
        int columnIndex = -1;
        try {
            // LIMIT 0 returns no rows, but the cursor still carries the table's column names; for
            // example, checking "stu" on tbl_profile gives an index of 0 or more and returns true,
            // while a name not in the table gives -1 and false.
            c = db.rawQuery("SELECT * FROM " + table + " LIMIT 0", null);
            columnIndex = c.getColumnIndex(column);
        } catch (SQLiteException e) {
            // A failed query, such as one naming a table that does not exist, counts as the column
            // being absent instead of throwing.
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

    /**
     * Both lifecycle callbacks are empty, so opening the file through this helper never creates or
     * alters tbl_profile; the methods below depend on the table already having the columns named
     * above.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * id is not put, so its value comes from the table's own definition, and a null getter result
     * is stored as SQL NULL; calling this twice adds two rows rather than replacing the first, and
     * getRegisterItem returns only the row its query yields first.
     */
    public void addRegister(RegisterModel model) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values;
        values = new ContentValues();
        values.put(REG_kode, model.getKode());
        values.put(REG_email, model.getEmail());
        values.put(REG_nama, model.getNama());
        // The model's password goes into the column named ps.
        values.put(REG_password, model.getPassword());
        values.put(REG_alamat, model.getAlamat());
        values.put(REG_kota_id, model.getKota_id());
        values.put(REG_kota, model.getKota());
        values.put(REG_provinsi_id, model.getProvinsi_id());
        values.put(REG_provinsi, model.getProvinsi());
        values.put(REG_kecamatan, model.getKecamatan());
        values.put(REG_dept, model.getDept());
        values.put(REG_jabatan, model.getJabatan());
        values.put(REG_bplace, model.getBplace());
        values.put(REG_agama, model.getAgama());
        values.put(REG_pendidikan, model.getPendidikan());
        values.put(REG_sallary, model.getSallary());
        values.put(REG_bday, model.getBday());
        values.put(REG_gender, model.getGender());
        values.put(REG_bank, model.getBank());
        values.put(REG_cabangrek,model.getCabangRek());
        values.put(REG_norek, model.getNorek());
        values.put(REG_namarek,model.getNamarek());
        values.put(REG_joindate, model.getJoindate());
        values.put(REG_tlp, model.getTlp());
        values.put(REG_whatapps, model.getWhatapps());
        values.put(REG_wechat, model.getWechat());
        values.put(REG_bbm, model.getBbm());
        values.put(REG_ktp, model.getKtp());
        values.put(REG_modern, model.getModern());
        values.put(REG_area, model.getArea());
        values.put(REG_roadshow, model.getRoadshow());
        values.put(REG_stu, model.getStu());

        // Inserting Row
        db.insert(TABLE_REGISTER, null, values);
        // The row id that insert returns is not used; the library returns -1 on failure instead of
        // throwing, so a failed insert ends here without an error.
        db.close(); // Closing database connection
    }

    // Updating the profile; updateAll updates every row, otherwise only the row with the model's id
    public void updateRegister(RegisterModel data,boolean updateAll) {
        // Unlike addRegister, this leaves ps, area and roadshow out of the values, so those
        // columns keep their stored contents; the password changes only through
        // updatePasswordRegister.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(REG_kode, data.getKode());
        values.put(REG_email, data.getEmail());
        values.put(REG_nama, data.getNama());
        values.put(REG_alamat, data.getAlamat());
        values.put(REG_kota_id, data.getKota_id());
        values.put(REG_kota, data.getKota());
        values.put(REG_provinsi_id, data.getProvinsi_id());
        values.put(REG_provinsi, data.getProvinsi());
        values.put(REG_kecamatan, data.getKecamatan());
        values.put(REG_dept, data.getDept());
        values.put(REG_jabatan, data.getJabatan());
        values.put(REG_bplace, data.getBplace());
        values.put(REG_agama, data.getAgama());
        values.put(REG_pendidikan, data.getPendidikan());
        values.put(REG_sallary, data.getSallary());
        values.put(REG_bday, data.getBday());
        values.put(REG_gender, data.getGender());
        values.put(REG_bank, data.getBank());
        values.put(REG_cabangrek,data.getCabangRek());
        values.put(REG_norek, data.getNorek());
        values.put(REG_namarek,data.getNamarek());
        values.put(REG_joindate, data.getJoindate());
        values.put(REG_tlp, data.getTlp());
        values.put(REG_whatapps, data.getWhatapps());
        values.put(REG_wechat, data.getWechat());
        values.put(REG_bbm, data.getBbm());
        values.put(REG_ktp, data.getKtp());
        values.put(REG_modern, data.getModern());
        values.put(REG_stu, data.getStu());

        // updating row
        if(updateAll){
            // An empty where clause makes SQLiteDatabase.update add no WHERE at all, so every row
            // in tbl_profile gets these values and data.getId() plays no part.
            db.update(TABLE_REGISTER, values, "", null);
        } else {
            // Matches on id only; if no row has that id, nothing changes and no error comes back,
            // since the row count returned by update is not read.
            db.update(TABLE_REGISTER, values, REG_ID + " = ?", new String[]{String.valueOf(data.getId())});
        }
        db.close();
    }

    // Updating the stored password
    public void updatePasswordRegister(RegisterModel data) {
        // Writes only the ps column of the row whose id equals data.getId(); every other column is
        // left as stored, and an unknown id updates zero rows.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(REG_password, data.getPassword());

        // updating row
        db.update(TABLE_REGISTER, values, REG_ID + " = ?", new String[]{String.valueOf(data.getId())});
        db.close();
    }

    /**
     * Returns null when tbl_profile has no rows; otherwise it fills a model from the first row
     * only.
     */
    public RegisterModel getRegisterItem() {
        RegisterModel ctr = null;
        String selectQuery = "SELECT * FROM " + TABLE_REGISTER;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cctr = db.rawQuery(selectQuery, null);

        if (cctr.moveToFirst()) {
            ctr = new RegisterModel();
            // Columns are read by position, not by name, so the table's physical order must be id,
            // kode, email, nama, ps, alamat and onward through stu at index 32; for example, index
            // 20 is read as norek and 29 as cabangrek, an order unlike the put order in
            // addRegister, where values are matched by name.
            ctr.setId(cctr.getInt(0));
            ctr.setKode(cctr.getString(1));
            ctr.setEmail(cctr.getString(2));
            ctr.setNama(cctr.getString(3));
            ctr.setPassword(cctr.getString(4));
            ctr.setAlamat(cctr.getString(5));
            ctr.setKota_id(cctr.getString(6));
            ctr.setKota(cctr.getString(7));
            ctr.setProvinsi_id(cctr.getString(8));
            ctr.setProvinsi(cctr.getString(9));
            ctr.setKecamatan(cctr.getString(10));
            ctr.setDept(cctr.getString(11));
            ctr.setJabatan(cctr.getString(12));
            ctr.setBplace(cctr.getString(13));
            ctr.setAgama(cctr.getString(14));
            ctr.setPendidikan(cctr.getString(15));
            ctr.setSallary(cctr.getString(16));
            ctr.setBday(cctr.getString(17));
            ctr.setGender(cctr.getString(18));
            ctr.setBank(cctr.getString(19));
            ctr.setNorek(cctr.getString(20));
            ctr.setNamarek(cctr.getString(21));
            ctr.setJoindate(cctr.getString(22));
            ctr.setTlp(cctr.getString(23));
            ctr.setWhatapps(cctr.getString(24));
            ctr.setWechat(cctr.getString(25));
            ctr.setBbm(cctr.getString(26));
            ctr.setArea(cctr.getString(27));
            ctr.setRoadshow(cctr.getString(28));
            ctr.setCabangRek(cctr.getString(29));
            ctr.setKtp(cctr.getString(30));
            ctr.setModern(cctr.getString(31));
            ctr.setStu(cctr.getString(32));
        }
        // Cursor and database are both closed before returning, so no open handle reaches the
        // caller.
        cctr.close();
        db.close();
        return ctr;
    }

    /**
     * Deletes every row but keeps the table; afterwards getRegisterItem returns null until
     * addRegister runs again.
     */
    public void truncateRegister() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DELETE FROM " + TABLE_REGISTER);
        db.close();
    }
}
