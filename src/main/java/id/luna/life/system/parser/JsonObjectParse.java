/*
 * Turns the server's JSON replies into models. The set* methods read a list and write each row
 * into a local table through the DB helper passed in, the retrieve* methods return new lists, and
 * the two setRecycleData* methods append to an adapter's list and refresh it. The list readers
 * unwrap the reply with getResult and catch JSONException, so a reply that fails to parse ends the
 * work early without an error reaching the caller, keeping whatever was done before the failing
 * row. toToko and toAbsen map one record each for several methods, while retrieveAbsen and
 * retrieveAbsenDaily also use holidays and firstDay to lay records out as a month calendar.
 * Missing keys read as "" through optString or 0 through optInt.
 */
package id.luna.life.system.parser;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import id.luna.life.system.adapter.OrderAdapter;
import id.luna.life.system.adapter.TokoViewAdapter;
import id.luna.life.system.db.DBAbsen;
import id.luna.life.system.db.DBArea;
import id.luna.life.system.db.DBJadwal;
import id.luna.life.system.db.DBKota;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBProvinsi;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.model.AbsenDailyDetailsModel;
import id.luna.life.system.model.AbsenDailyModel;
import id.luna.life.system.model.AbsenModel;
import id.luna.life.system.model.AlamatKirimModel;
import id.luna.life.system.model.AreaModel;
import id.luna.life.system.model.BarangModel;
import id.luna.life.system.model.InputOrderModel;
import id.luna.life.system.model.JadwalListModel;
import id.luna.life.system.model.KotaModel;
import id.luna.life.system.model.NoresiDetailsModel;
import id.luna.life.system.model.OrderModel;
import id.luna.life.system.model.ProvinsiModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.model.TokoModel;

/**
 * Reads the server's JSON replies. A list reply is {"result":[...]}; records of a table use that
 * table's column names as keys, other records the model's field names. A reply that is not such
 * JSON (for example "nodata") gives no rows.
 */
public class JsonObjectParse {

    /**
     * The "result" value as text, e.g. "OK", a message, or the JSON text of a list; "" when the
     * reply is not a JSON object with a result.
     */
    public static String getResult(String data) {
        try {
            // getString throws JSONException when "result" is absent, and the JSONObject
            // constructor throws it for text that is not an object, so both cases end in the catch
            // below.
            return new JSONObject(data).getString("result");
        } catch (JSONException e) {
            return "";
        }
    }

    // Each row is written only when DBArea does not hold the same pair yet.
    public void setArea(String data, AreaModel model, DBArea db) {
        try {
            // A reply without a list under result makes this constructor throw, which skips the
            // loop so nothing is written.
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // The caller's model is refilled for every row and handed to addArea each time, so
                // after the loop it holds the last row's values.
                model.setKodearea(o.optString("kodearea"));
                model.setArea(o.optString("area"));
                if (db.checkAreaItem(model.getKodearea(), model.getArea())) {
                    db.addArea(model);
                }
            }
        } catch (JSONException e) {
        }
    }

    public void setKota(String data, KotaModel model, DBKota db) {
        try {
            // As in setArea, the one caller model is refilled per row, and a row is written only
            // when checkKotaItem returns true for its four values.
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                model.setNama(o.optString("nama"));
                model.setProvinsi(o.optString("provinsi"));
                model.setIdx(o.optString("idx"));
                model.setArea(o.optString("area"));
                if (db.checkKotaItem(model.getNama(), model.getProvinsi(), model.getIdx(), model.getArea())) {
                    db.addKota(model);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Same pattern as setKota, with checkProvinsiItem deciding on the five values of each row.
     */
    public void setProvinsi(String data, ProvinsiModel model, DBProvinsi db) {
        try {
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                model.setNama(o.optString("nama"));
                model.setIbukota(o.optString("ibukota"));
                model.setKode(o.optString("kode"));
                model.setPulau(o.optString("pulau"));
                model.setIdx(o.optString("idx"));
                if (db.checkProvinsiItem(model.getNama(), model.getIbukota(), model.getKode(), model.getPulau(), model.getIdx())) {
                    db.addProvinsi(model);
                }
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Unlike setArea, rows are added with no duplicate check; toToko refills the caller's model in
     * place, so addToko receives the same object for every row.
     */
    public void setToko(String data, TokoModel model, DBToko db) {
        try {
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                db.addToko(toToko(model, arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
    }

    public void setJadwal(String data, JadwalListModel model, DBJadwal db) {
        try {
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                model.setNamajadwal(o.optString("namajadwal"));
                model.setKodeusers(o.optString("kodeusers"));
                model.setNamausers(o.optString("namausers"));
                model.setAlamatjadwal(o.optString("alamatjadwal"));
                model.setKodejadwal(o.optString("kodejadwal"));
                model.setKodetoko(o.optString("kodetoko"));
                model.setTargetunit(o.optString("targetunit"));
                model.setTargetomset(o.optString("targetomset"));
                model.setBulan(o.optString("bulan"));
                model.setTahun(o.optString("tahun"));
                model.setTugas(o.optString("tugas"));
                // Each record carries per-day fields a1 to a31 and b1 to b31; all 31 pairs are
                // read whatever the month's length, and a missing key gives "".
                for (int day = 1; day <= 31; day++) {
                    model.setA(day, o.optString("a" + day));
                    model.setB(day, o.optString("b" + day));
                }
                // No duplicate check here: every record of the reply is added through the same
                // refilled model.
                db.addJadwal(model);
            }
        } catch (JSONException e) {
        }
    }

    /**
     * Writes the profile of the login reply as the one tbl_profile row; "ps" holds the md5 of the
     * password.
     */
    public void setProfile(String data, RegisterModel user, DBProfile db) {
        try {
            // The login reply is read as one top-level object, not unwrapped with getResult as the
            // list replies are; a reply that is not an object writes nothing.
            JSONObject o = new JSONObject(data);
            user.setKode(o.optString("kode"));
            user.setEmail(o.optString("email"));
            user.setNama(o.optString("nama"));
            user.setPassword(o.optString("ps"));
            user.setAlamat(o.optString("alamat"));
            user.setKota_id(o.optString("kota_id"));
            user.setKota(o.optString("kota"));
            user.setProvinsi_id(o.optString("provinsi_id"));
            user.setProvinsi(o.optString("provinsi"));
            user.setKecamatan(o.optString("kecamatan"));
            user.setDept(o.optString("dept"));
            user.setJabatan(o.optString("jabatan"));
            user.setBplace(o.optString("bplace"));
            user.setAgama(o.optString("agama"));
            user.setPendidikan(o.optString("pendidikan"));
            user.setSallary(o.optString("sallary"));
            user.setBday(o.optString("bday"));
            user.setGender(o.optString("gender"));
            user.setBank(o.optString("bank"));
            user.setCabangRek(o.optString("cabangrek"));
            user.setNorek(o.optString("norek"));
            user.setNamarek(o.optString("namarek"));
            user.setJoindate(o.optString("joindate"));
            user.setTlp(o.optString("tlp"));
            user.setWhatapps(o.optString("whatapps"));
            user.setWechat(o.optString("wechat"));
            user.setBbm(o.optString("bbm"));
            user.setArea(o.optString("area"));
            user.setRoadshow(o.optString("roadshow"));
            user.setStu(o.optString("stu"));
            user.setKtp(o.optString("ktp"));
            user.setModern(o.optString("modern"));
            db.addRegister(user);
        } catch (JSONException e) {
        }
    }

    // Every caller passes "1" as type; the stores of the reply are all added.
    public void setRecycleDataToko(String data, ArrayList<TokoModel> arrToko, TokoViewAdapter adapter, String type) {
        // retrieveTokoList yields an empty list for a bad reply, so the adapter is still notified
        // even when nothing was added.
        arrToko.addAll(retrieveTokoList(data));
        adapter.notifyDataSetChanged();
    }

    // Every caller passes "1" as type; the orders of the reply are all added.
    public void setRecycleDataOrder(String data, ArrayList<OrderModel> arrOrder, OrderAdapter adapter, String type) {
        try {
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // A new model per row keeps the list entries distinct, unlike the set* methods
                // that refill one caller model.
                OrderModel model = new OrderModel();
                model.setId(o.optInt("id"));
                model.setIdx(o.optString("idx"));
                model.setTglcreated(o.optString("tglcreated"));
                model.setKodetoko(o.optString("kodetoko"));
                model.setNamatoko(o.optString("namatoko"));
                model.setCatatan(o.optString("catatan"));
                model.setStatus(o.optString("status"));
                model.setKodepo(o.optString("kodepo"));
                model.setTglupdated(o.optString("tglupdated"));
                model.setAlamat(o.optString("alamat"));
                model.setNoresi(o.optString("noresi"));
                model.setStatuskirim(o.optString("statuskirim"));
                model.setDetails(o.optString("details"));
                model.setNotes(o.optString("notes"));
                arrOrder.add(model);
            }
        } catch (JSONException e) {
        }
        // Outside the try so the adapter refreshes even after a parse failure, showing any orders
        // added before it.
        adapter.notifyDataSetChanged();
    }

    /**
     * Reads addToko2's reply, the stored store(s), and keeps each in tbl_toko in place of the
     * unsent row with the same kode; false when the reply is not that list.
     */
    public boolean updateToko(String data, DBToko db) {
        try {
            // An empty list still returns true; a failure midway returns false with the earlier
            // rows already replaced.
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                TokoModel model = toToko(new TokoModel(), arr.getJSONObject(i));
                // Removing by kode first keeps one row per store instead of adding the server copy
                // beside the local one.
                db.removeToko(model.getKode());
                db.addToko(model);
            }
            return true;
        } catch (JSONException e) {
            return false;
        }
    }

    public ArrayList<TokoModel> retrieveTokoList(String data) {
        ArrayList<TokoModel> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                // toToko gets a fresh model each time, so every list entry is its own object.
                list.add(toToko(new TokoModel(), arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    public ArrayList<BarangModel> retrieveBarangList(String data) {
        ArrayList<BarangModel> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // The id is read as a number, 0 when missing; the other fields are read as text.
                list.add(new BarangModel(o.optInt("id"), o.optString("kodebarang"), o.optString("brand"),
                        o.optString("satuan"), o.optString("stock")));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    public ArrayList<AlamatKirimModel> retrieveAlamatKirim(String data) {
        ArrayList<AlamatKirimModel> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                list.add(new AlamatKirimModel(o.optInt("id"), o.optString("alamat"), o.optString("created")));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * The order lines of catatan, a JSON array of {namabarang, jumlah, satuan}.
     */
    public static ArrayList<InputOrderModel> retrieveOrderDetails(String catatan) {
        ArrayList<InputOrderModel> list = new ArrayList<>();
        try {
            // catatan is the raw array text rather than a server reply, so getResult is not
            // applied; text that is not an array gives an empty list.
            JSONArray arr = new JSONArray(catatan);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                list.add(new InputOrderModel(o.optString("namabarang"), o.optString("jumlah"), o.optString("satuan")));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * One row per ordered line of catatan: jumlah/satuan as ordered, jumlah2/satuan2 as shipped
     * under this noresi (the line of details with the same namabarang; "0" when none was shipped).
     */
    public static ArrayList<NoresiDetailsModel> retrieveNoresiDetails(String catatan, String details, String noresi) {
        ArrayList<NoresiDetailsModel> list = new ArrayList<>();
        try {
            JSONArray ordered = new JSONArray(catatan);
            // Both arrays are parsed before the loop, so details that fail to parse give an empty
            // result even when catatan is valid.
            JSONArray shipped = new JSONArray(details);
            for (int i = 0; i < ordered.length(); i++) {
                JSONObject o = ordered.getJSONObject(i);
                String jumlah2 = "0";
                // Until a shipped line matches, the shipped unit defaults to the ordered one while
                // the amount stays "0".
                String satuan2 = o.optString("satuan");
                // Names match ignoring case and the last matching shipped line wins; e.g. ordered
                // {A, 5, pcs} with shipped {a, 3, box} gives the row A, 5, pcs, 3, box.
                for (int j = 0; j < shipped.length(); j++) {
                    JSONObject s = shipped.getJSONObject(j);
                    if (s.optString("namabarang").equalsIgnoreCase(o.optString("namabarang"))) {
                        jumlah2 = s.optString("jumlah");
                        satuan2 = s.optString("satuan");
                    }
                }
                list.add(new NoresiDetailsModel(o.optString("namabarang"), o.optString("jumlah"), o.optString("satuan"),
                        jumlah2, satuan2, noresi));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    /**
     * Keeps today's record of the reply as the only tbl_absen row.
     */
    public void setAbsen(String data, DBAbsen db) {
        try {
            JSONArray arr = new JSONArray(getResult(data));
            // Truncating only after the reply parses as a list keeps the old rows when the reply
            // is bad; a failure inside the loop leaves only the rows added before it.
            db.truncateAbsen();
            for (int i = 0; i < arr.length(); i++) {
                db.addAbsen(toAbsen(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
    }

    /**
     * A month grid for AbsenAdapter: one blank cell (datemasuk "") per weekday before the 1st, so
     * column 0 is Sunday, then a cell per day with order = the day number, holding that day's
     * record (matched by datemasuk "yyyy-MM-dd ...") or, when there is none, datemasuk "holiday"
     * for a date of the reply's "holiday" list and "absen" for any other. bulan is two digits.
     */
    public ArrayList<AbsenModel> retrieveAbsen(String data, String tahun, String bulan) {
        ArrayList<AbsenModel> records = new ArrayList<>();
        try {
            // An unparseable reply leaves records empty, so every day becomes an absen or holiday
            // cell.
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                records.add(toAbsen(arr.getJSONObject(i)));
            }
        } catch (JSONException e) {
        }
        ArrayList<AbsenModel> list = new ArrayList<>();
        ArrayList<String> off = holidays(data);
        Calendar cal = firstDay(tahun, bulan);
        // DAY_OF_WEEK runs from Sunday 1 to Saturday 7, so DAY_OF_WEEK - 1 blanks pad the first
        // row; a month starting on Wednesday (4) gets three.
        for (int i = 1; i < cal.get(Calendar.DAY_OF_WEEK); i++) {
            list.add(new AbsenModel());
        }
        // getActualMaximum gives the real length of the month set by firstDay, from 28 to 31.
        for (int day = 1; day <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            // bulan is inserted as given: "3" would give tahun-3-07 for day 7 and match no record,
            // which is why it must be two digits.
            String tgl = String.format("%s-%s-%02d", tahun, bulan, day);
            AbsenModel cell = new AbsenModel();
            cell.setDatemasuk(off.contains(tgl) ? "holiday" : "absen");
            // A matching record replaces the default cell outright, so a holiday with a record
            // shows the record; with several matches the last one wins.
            for (AbsenModel m : records) {
                if (m.getDatemasuk().startsWith(tgl)) {
                    cell = m;
                }
            }
            // When a record matched, the day number is set on that record object itself.
            cell.setOrder(String.valueOf(day));
            list.add(cell);
        }
        return list;
    }

    /**
     * A month grid for AbsenDailyAdapter laid out as in retrieveAbsen: blank cells have tgl "",
     * days without visits tgl "absen" (or "holiday", as in retrieveAbsen) and ttl "", days with
     * visits tgl "yyyy-MM-dd" and ttl the count from the reply's {tgl, ttl} records.
     */
    public ArrayList<AbsenDailyModel> retrieveAbsenDaily(String data, String tahun, String bulan) {
        ArrayList<AbsenDailyModel> records = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // Only tgl and ttl come from the reply; the id is 0, and the fourth argument,
                // which the day cells below fill with the day number, stays "".
                records.add(new AbsenDailyModel(0, o.optString("tgl"), o.optString("ttl"), ""));
            }
        } catch (JSONException e) {
        }
        ArrayList<AbsenDailyModel> list = new ArrayList<>();
        ArrayList<String> off = holidays(data);
        Calendar cal = firstDay(tahun, bulan);
        for (int i = 1; i < cal.get(Calendar.DAY_OF_WEEK); i++) {
            list.add(new AbsenDailyModel());
        }
        for (int day = 1; day <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            String tgl = String.format("%s-%s-%02d", tahun, bulan, day);
            // The day number goes in through the constructor here rather than a setter as in
            // retrieveAbsen.
            AbsenDailyModel cell = new AbsenDailyModel(0, off.contains(tgl) ? "holiday" : "absen", "", String.valueOf(day));
            for (AbsenDailyModel m : records) {
                // Unlike retrieveAbsen, only tgl and ttl are copied into the day's own cell, so it
                // keeps its day number, and tgl becomes the bare date even when the record's tgl
                // has more after it.
                if (m.getTgl().startsWith(tgl)) {
                    cell.setTgl(tgl);
                    cell.setTtl(m.getTtl());
                }
            }
            list.add(cell);
        }
        return list;
    }

    /**
     * The visits of one day, records {tglcreated, kodetoko, namatoko, pic, jabatan, topic, hasil,
     * catatan, image}.
     */
    public ArrayList<AbsenDailyDetailsModel> retrieveAbsenDailyDetails(String data) {
        ArrayList<AbsenDailyDetailsModel> list = new ArrayList<>();
        try {
            JSONArray arr = new JSONArray(getResult(data));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject o = arr.getJSONObject(i);
                // The id is 0; the nine other values come from the record's keys in the order
                // listed.
                list.add(new AbsenDailyDetailsModel(0, o.optString("tglcreated"), o.optString("kodetoko"),
                        o.optString("namatoko"), o.optString("pic"), o.optString("jabatan"), o.optString("topic"),
                        o.optString("hasil"), o.optString("catatan"), o.optString("image")));
            }
        } catch (JSONException e) {
        }
        return list;
    }

    // The reply's "holiday" dates (yyyy-MM-dd), sent beside the month's result.
    private static ArrayList<String> holidays(String data) {
        ArrayList<String> days = new ArrayList<>();
        try {
            // Read from the top-level reply, not from result; a reply without a holiday array
            // gives an empty list, so no day is marked holiday.
            JSONArray arr = new JSONObject(data).getJSONArray("holiday");
            for (int i = 0; i < arr.length(); i++) {
                days.add(arr.getString(i));
            }
        } catch (JSONException e) {
        }
        return days;
    }

    private static Calendar firstDay(String tahun, String bulan) {
        Calendar cal = Calendar.getInstance();
        // clear() drops the current time fields so only the date set below counts.
        cal.clear();
        // Calendar months start at 0, hence bulan - 1; a tahun or bulan that is not a number
        // throws NumberFormatException, which nothing here catches.
        cal.set(Integer.parseInt(tahun), Integer.parseInt(bulan) - 1, 1);
        return cal;
    }

    /**
     * Fills and returns the model passed in rather than a new one, so each caller decides whether
     * rows share one object.
     */
    private TokoModel toToko(TokoModel model, JSONObject o) {
        model.setKode(o.optString("kode"));
        model.setEmail(o.optString("email"));
        model.setNama(o.optString("nama"));
        model.setAlamat(o.optString("alamat"));
        model.setKota_id(o.optString("kota_id"));
        model.setKota(o.optString("kota"));
        model.setProvinsi_id(o.optString("provinsi_id"));
        model.setProvinsi(o.optString("provinsi"));
        model.setKecamatan(o.optString("kecamatan"));
        model.setLatlon(o.optString("latlon"));
        model.setJenistoko(o.optString("jenistoko"));
        model.setRating(o.optString("rating"));
        model.setPic(o.optString("pic"));
        model.setLuas(o.optString("luas"));
        model.setBank(o.optString("bank"));
        model.setCabangRek(o.optString("cabangrek"));
        model.setNorek(o.optString("norek"));
        model.setNamarek(o.optString("namarek"));
        model.setTlp(o.optString("tlp"));
        model.setCreated(o.optString("created"));
        model.setTglsystem(o.optString("tglsystem"));
        model.setKodesystem(o.optString("kodesystem"));
        model.setIdCreated(o.optString("idcreated"));
        model.setNamaCreated(o.optString("namacreated"));
        model.setArea(o.optString("area"));
        model.setTglcreated(o.optString("tglcreated"));
        model.setMd(o.optString("md"));
        model.setPromotor(o.optString("promotor"));
        model.setStatusregistrasi(o.optString("statusregistrasi"));
        model.setprogram10080(o.optString("program10080"));
        return model;
    }

    private AbsenModel toAbsen(JSONObject o) {
        // The id is 0 and the last argument ""; the nine values between come from the record's
        // keys in this order.
        return new AbsenModel(0, o.optString("kode"), o.optString("nama"), o.optString("email"),
                o.optString("datemasuk"), o.optString("datepulang"), o.optString("latlonmasuk"),
                o.optString("latlonpulang"), o.optString("catatanmasuk"), o.optString("catatanpulang"), "");
    }
}
