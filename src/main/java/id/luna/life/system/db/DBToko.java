/*
 * Stores shops in tbl_toko and reads back the ones not yet sent. addToko inserts one model and
 * removeToko deletes by kode, and EditTokoActivity uses the two together to replace a row. All the
 * unsent readers filter on tglsystem equal to "": getJson turns matching rows into JSON text,
 * setRecycleDataToko fills a list for an adapter, and getTotalNotSend counts them. Each method
 * opens the database, does its work and closes it again, so no handle is kept between calls.
 */
package id.luna.life.system.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import id.luna.life.system.adapter.TokoViewAdapter;
import id.luna.life.system.model.TokoModel;

/**
 * Store helper on the shared lunalife_db file; tbl_toko is created by DBCreateTable. A row whose
 * tglsystem is "" has not been sent to the server yet.
 */
public class DBToko extends SQLiteOpenHelper {
    public static final String TAG = DBToko.class.getName();
    private static final String DATABASE_NAME = "lunalife_db";
    /**
     * Must stay equal to the version of the other helpers on lunalife_db, because they all open
     * the same file.
     */
    private static final int DATABASE_VERSION = 6;
    public static final String TABLE_TOKO = "tbl_toko";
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

    public DBToko(Context context) {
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
     * Writes 28 columns; the model's statusregistrasi and program10080 are not stored.
     */
    public void addToko(TokoModel model) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(TOKO_kode, model.getKode());
        values.put(TOKO_email, model.getEmail());
        values.put(TOKO_nama, model.getNama());
        values.put(TOKO_alamat, model.getAlamat());
        values.put(TOKO_kota_id, model.getKota_id());
        values.put(TOKO_kota, model.getKota());
        values.put(TOKO_provinsi_id, model.getProvinsi_id());
        values.put(TOKO_provinsi, model.getProvinsi());
        values.put(TOKO_kecamatan, model.getKecamatan());
        values.put(TOKO_latlon, model.getLatlon());
        values.put(TOKO_jenistoko, model.getJenistoko());
        values.put(TOKO_rating, model.getRating());
        values.put(TOKO_pic, model.getPic());
        values.put(TOKO_luas, model.getLuas());
        values.put(TOKO_bank, model.getBank());
        values.put(TOKO_norek, model.getNorek());
        values.put(TOKO_namarek, model.getNamarek());
        values.put(TOKO_tlp, model.getTlp());
        values.put(TOKO_created, model.getCreated());
        values.put(TOKO_tglsystem, model.getTglsystem());
        values.put(TOKO_kodesystem, model.getKodesystem());
        values.put(TOKO_idcreated, model.getIdCreated());
        values.put(TOKO_namacreated, model.getNamaCreated());
        values.put(TOKO_area, model.getArea());
        values.put(TOKO_tglcreated, model.getTglcreated());
        values.put(TOKO_md, model.getMd());
        values.put(TOKO_cabangrek, model.getCabangRek());
        values.put(TOKO_promotor, model.getPromotor());
        db.insert(TABLE_TOKO, null, values);
        db.close();
    }

    /**
     * The unsent row with this kode as a JSON array text, keyed by column name, e.g.
     * [{"id":"3","kode":"123",...}]; "[]" when there is none.
     */
    public String getTokoNotUpdateOne(String kode) {
        // The selection joins the empty tglsystem and the kode with AND, so a row already sent is
        // not returned even when its kode matches.
        return getJson(TOKO_tglsystem + "=? and " + TOKO_kode + "=?", new String[]{"", kode});
    }

    /**
     * Every unsent row as a JSON array text; "[]" when all are sent.
     */
    public String getTokoNotUpdate() {
        return getJson(TOKO_tglsystem + "=?", new String[]{""});
    }

    public void removeToko(String kode) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes every row with this kode, whether sent or unsent.
        db.delete(TABLE_TOKO, TOKO_kode + "=?", new String[]{kode});
        db.close();
    }

    /**
     * Adds the unsent rows to the list and redraws the adapter.
     */
    public void setRecycleDataToko(ArrayList<TokoModel> arrToko, TokoViewAdapter adapter) {
        // Appends to the given list without clearing it, so calling this twice on the same list
        // lists each row twice.
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_TOKO, null, TOKO_tglsystem + "=?", new String[]{""}, null, null, null);
        // moveToFirst is false for an empty result, which skips the loop; the adapter is still
        // notified.
        if (c.moveToFirst()) {
            do {
                TokoModel model = new TokoModel();
                // Each column is looked up by name, so the column order of tbl_toko does not
                // matter; the statusregistrasi and program10080 fields keep the "" set by the
                // constructor.
                model.setKode(c.getString(c.getColumnIndex(TOKO_kode)));
                model.setEmail(c.getString(c.getColumnIndex(TOKO_email)));
                model.setNama(c.getString(c.getColumnIndex(TOKO_nama)));
                model.setAlamat(c.getString(c.getColumnIndex(TOKO_alamat)));
                model.setKota_id(c.getString(c.getColumnIndex(TOKO_kota_id)));
                model.setKota(c.getString(c.getColumnIndex(TOKO_kota)));
                model.setProvinsi_id(c.getString(c.getColumnIndex(TOKO_provinsi_id)));
                model.setProvinsi(c.getString(c.getColumnIndex(TOKO_provinsi)));
                model.setKecamatan(c.getString(c.getColumnIndex(TOKO_kecamatan)));
                model.setLatlon(c.getString(c.getColumnIndex(TOKO_latlon)));
                model.setJenistoko(c.getString(c.getColumnIndex(TOKO_jenistoko)));
                model.setRating(c.getString(c.getColumnIndex(TOKO_rating)));
                model.setPic(c.getString(c.getColumnIndex(TOKO_pic)));
                model.setLuas(c.getString(c.getColumnIndex(TOKO_luas)));
                model.setBank(c.getString(c.getColumnIndex(TOKO_bank)));
                model.setNorek(c.getString(c.getColumnIndex(TOKO_norek)));
                model.setNamarek(c.getString(c.getColumnIndex(TOKO_namarek)));
                model.setTlp(c.getString(c.getColumnIndex(TOKO_tlp)));
                model.setCreated(c.getString(c.getColumnIndex(TOKO_created)));
                model.setTglsystem(c.getString(c.getColumnIndex(TOKO_tglsystem)));
                model.setKodesystem(c.getString(c.getColumnIndex(TOKO_kodesystem)));
                model.setIdCreated(c.getString(c.getColumnIndex(TOKO_idcreated)));
                model.setNamaCreated(c.getString(c.getColumnIndex(TOKO_namacreated)));
                model.setArea(c.getString(c.getColumnIndex(TOKO_area)));
                model.setTglcreated(c.getString(c.getColumnIndex(TOKO_tglcreated)));
                model.setMd(c.getString(c.getColumnIndex(TOKO_md)));
                model.setCabangRek(c.getString(c.getColumnIndex(TOKO_cabangrek)));
                model.setPromotor(c.getString(c.getColumnIndex(TOKO_promotor)));
                arrToko.add(model);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // Runs after the whole list is built, so the adapter redraws once.
        adapter.notifyDataSetChanged();
    }

    public int getTotalNotSend() {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_TOKO, null, TOKO_tglsystem + "=?", new String[]{""}, null, null, null);
        // getCount gives the number of unsent rows, and 0 when there are none; every column is
        // fetched only to be counted.
        int total = c.getCount();
        c.close();
        db.close();
        return total;
    }

    /**
     * Shared by the two JSON readers; selectionArgs fill the ? marks in order.
     */
    private String getJson(String selection, String[] selectionArgs) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.query(TABLE_TOKO, null, selection, selectionArgs, null, null, null);
        JSONArray arr = new JSONArray();
        if (c.moveToFirst()) {
            do {
                JSONObject row = new JSONObject();
                try {
                    for (int i = 0; i < c.getColumnCount(); i++) {
                        // Every column goes in under its own name, including columns that
                        // TokoModel lacks; org.json's put with a null value removes the key, so a
                        // NULL column is left out of that row.
                        row.put(c.getColumnName(i), c.getString(i));
                    }
                } catch (JSONException e) {
                }
                // If a put throws, the rest of that row's columns are skipped, and the partly
                // filled object is still added.
                arr.put(row);
            } while (c.moveToNext());
        }
        c.close();
        db.close();
        // An empty cursor gives the text "[]".
        return arr.toString();
    }
}
