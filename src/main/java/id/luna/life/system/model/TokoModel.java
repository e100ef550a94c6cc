/*
 * Carries one store between the database, the screens and the upload code, and across Intents as a
 * Parcelable. Its thirty String fields each have a plain getter and setter. The no-argument
 * constructor sets every field to "". The Parcel constructor and writeToParcel move all thirty
 * fields in the same order, so a store passed as an Intent extra, as EditTokoActivity reads
 * arrToko, arrives with every field. DBToko stores all of them except statusregistrasi and
 * program10080.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of one store (a tbl_toko row plus statusregistrasi and program10080); every
 * field is a String and starts as "".
 */
public class TokoModel implements Parcelable {
    /**
     * The local key of a store: DBToko's removeToko and getTokoNotUpdateOne select rows by this
     * value.
     */
    private String kode;
    private String email;
    private String nama;
    private String alamat;
    private String kota_id;
    private String kota;
    private String provinsi_id;
    private String provinsi;
    private String kecamatan;
    /**
     * A comma-joined coordinate text; EditTokoActivity refuses to save the value 0.0,0.0.
     */
    private String latlon;
    private String jenistoko;
    private String rating;
    private String pic;
    private String luas;
    private String bank;
    /**
     * Stored in the cabangrek column; its accessors are named getCabangRek and setCabangRek.
     */
    private String cabangrek;
    private String norek;
    private String namarek;
    private String tlp;
    private String created;
    /**
     * "" means the store has not been sent yet; DBToko's unsent queries and EditTokoActivity's
     * Save depend on this exact value.
     */
    private String tglsystem;
    private String kodesystem;
    private String idcreated;
    private String namacreated;
    private String area;
    private String tglcreated;
    private String md;
    private String promotor;
    /**
     * Neither this field nor program10080 is written by DBToko, so each lives only in memory and
     * in parcels.
     */
    private String statusregistrasi;
    private String program10080;

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getKota_id() {
        return kota_id;
    }

    public void setKota_id(String kota_id) {
        this.kota_id = kota_id;
    }

    public String getKota() {
        return kota;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }

    public String getProvinsi_id() {
        return provinsi_id;
    }

    public void setProvinsi_id(String provinsi_id) {
        this.provinsi_id = provinsi_id;
    }

    public String getProvinsi() {
        return provinsi;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }

    public String getKecamatan() {
        return kecamatan;
    }

    public void setKecamatan(String kecamatan) {
        this.kecamatan = kecamatan;
    }

    public String getLatlon() {
        return latlon;
    }

    public void setLatlon(String latlon) {
        this.latlon = latlon;
    }

    public String getJenistoko() {
        return jenistoko;
    }

    public void setJenistoko(String jenistoko) {
        this.jenistoko = jenistoko;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLuas() {
        return luas;
    }

    public void setLuas(String luas) {
        this.luas = luas;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public String getCabangRek() {
        return cabangrek;
    }

    public void setCabangRek(String cabangrek) {
        this.cabangrek = cabangrek;
    }

    public String getNorek() {
        return norek;
    }

    public void setNorek(String norek) {
        this.norek = norek;
    }

    public String getNamarek() {
        return namarek;
    }

    public void setNamarek(String namarek) {
        this.namarek = namarek;
    }

    public String getTlp() {
        return tlp;
    }

    public void setTlp(String tlp) {
        this.tlp = tlp;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getTglsystem() {
        return tglsystem;
    }

    public void setTglsystem(String tglsystem) {
        this.tglsystem = tglsystem;
    }

    public String getKodesystem() {
        return kodesystem;
    }

    public void setKodesystem(String kodesystem) {
        this.kodesystem = kodesystem;
    }

    public String getIdCreated() {
        return idcreated;
    }

    public void setIdCreated(String idcreated) {
        this.idcreated = idcreated;
    }

    public String getNamaCreated() {
        return namacreated;
    }

    public void setNamaCreated(String namacreated) {
        this.namacreated = namacreated;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getTglcreated() {
        return tglcreated;
    }

    public void setTglcreated(String tglcreated) {
        this.tglcreated = tglcreated;
    }

    public String getMd() {
        return md;
    }

    public void setMd(String md) {
        this.md = md;
    }

    public String getPromotor() {
        return promotor;
    }

    public void setPromotor(String promotor) {
        this.promotor = promotor;
    }

    public String getStatusregistrasi() {
        return statusregistrasi;
    }

    public void setStatusregistrasi(String statusregistrasi) {
        this.statusregistrasi = statusregistrasi;
    }

    /**
     * The accessors start with a lower-case get/set as written, so callers must use these exact
     * names.
     */
    public String getprogram10080() {
        return program10080;
    }

    public void setprogram10080(String program10080) {
        this.program10080 = program10080;
    }

    /**
     * Every field starts as "", so a fresh model that DBToko stores holds empty text rather than
     * null, and its tglsystem already counts as unsent.
     */
    public TokoModel() {
        this.kode = "";
        this.email = "";
        this.nama = "";
        this.alamat = "";
        this.kota_id = "";
        this.kota = "";
        this.provinsi_id = "";
        this.provinsi = "";
        this.kecamatan = "";
        this.latlon = "";
        this.jenistoko = "";
        this.rating = "";
        this.pic = "";
        this.luas = "";
        this.bank = "";
        this.cabangrek = "";
        this.norek = "";
        this.namarek = "";
        this.tlp = "";
        this.created = "";
        this.tglsystem = "";
        this.kodesystem = "";
        this.idcreated = "";
        this.namacreated = "";
        this.area = "";
        this.tglcreated = "";
        this.md = "";
        this.promotor = "";
        this.statusregistrasi = "";
        this.program10080 = "";
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    private TokoModel(Parcel in) {
        // Reading one field out of place shifts all the later ones; if email were read before
        // kode, the kode text would land in email.
        this.kode = in.readString();
        this.email = in.readString();
        this.nama = in.readString();
        this.alamat = in.readString();
        this.kota_id = in.readString();
        this.kota = in.readString();
        this.provinsi_id = in.readString();
        this.provinsi = in.readString();
        this.kecamatan = in.readString();
        this.latlon = in.readString();
        this.jenistoko = in.readString();
        this.rating = in.readString();
        this.pic = in.readString();
        this.luas = in.readString();
        this.bank = in.readString();
        this.cabangrek = in.readString();
        this.norek = in.readString();
        this.namarek = in.readString();
        this.tlp = in.readString();
        this.created = in.readString();
        this.tglsystem = in.readString();
        this.kodesystem = in.readString();
        this.idcreated = in.readString();
        this.namacreated = in.readString();
        this.area = in.readString();
        this.tglcreated = in.readString();
        this.md = in.readString();
        this.promotor = in.readString();
        this.statusregistrasi = in.readString();
        this.program10080 = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null, so a field that was set to null travels as null and is read
        // back as null.
        dest.writeString(this.kode);
        dest.writeString(this.email);
        dest.writeString(this.nama);
        dest.writeString(this.alamat);
        dest.writeString(this.kota_id);
        dest.writeString(this.kota);
        dest.writeString(this.provinsi_id);
        dest.writeString(this.provinsi);
        dest.writeString(this.kecamatan);
        dest.writeString(this.latlon);
        dest.writeString(this.jenistoko);
        dest.writeString(this.rating);
        dest.writeString(this.pic);
        dest.writeString(this.luas);
        dest.writeString(this.bank);
        dest.writeString(this.cabangrek);
        dest.writeString(this.norek);
        dest.writeString(this.namarek);
        dest.writeString(this.tlp);
        dest.writeString(this.created);
        dest.writeString(this.tglsystem);
        dest.writeString(this.kodesystem);
        dest.writeString(this.idcreated);
        dest.writeString(this.namacreated);
        dest.writeString(this.area);
        dest.writeString(this.tglcreated);
        dest.writeString(this.md);
        dest.writeString(this.promotor);
        dest.writeString(this.statusregistrasi);
        dest.writeString(this.program10080);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Parcel looks up a public static field named exactly CREATOR to rebuild stores, and newArray
     * lets arrays of stores be unparcelled.
     */
    @SuppressWarnings("unused")
    public static final Creator<TokoModel> CREATOR = new Creator<TokoModel>() {
        @Override
        public TokoModel createFromParcel(Parcel in) {
            return new TokoModel(in);
        }

        @Override
        public TokoModel[] newArray(int size) {
            return new TokoModel[size];
        }
    };

}
