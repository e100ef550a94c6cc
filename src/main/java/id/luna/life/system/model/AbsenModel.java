/*
 * Holds an int id plus ten strings, with date, latlon and catatan each split into masuk and pulang
 * variants, and moves them through Android Parcels. The private Parcel constructor reads the int
 * and then the ten strings in exactly the order writeToParcel writes them. CREATOR calls that
 * constructor when the platform rebuilds the object. The empty constructor puts "" in every
 * string; the eleven-argument constructor stores values unchanged, so nulls are possible and
 * survive a round trip.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AbsenModel implements Parcelable {
    private int id;
    private String kode;
    private String nama;
    private String email;
    private String datemasuk;
    private String datepulang;
    private String latlonmasuk;
    private String latlonpulang;
    private String catatanmasuk;
    private String catatanpulang;
    private String order;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }


    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getDatemasuk() {
        return datemasuk;
    }

    public void setDatemasuk(String datemasuk) {
        this.datemasuk = datemasuk;
    }

    public String getDatepulang() {
        return datepulang;
    }

    public void setDatepulang(String datepulang) {
        this.datepulang = datepulang;
    }

    public String getLatlonmasuk() {
        return latlonmasuk;
    }

    public void setLatlonmasuk(String latlonmasuk) {
        this.latlonmasuk = latlonmasuk;
    }

    public String getLatlonpulang() {
        return latlonpulang;
    }

    public void setLatlonpulang(String latlonpulang) {
        this.latlonpulang = latlonpulang;
    }

    public String getCatatanmasuk() {
        return catatanmasuk;
    }

    public void setCatatanmasuk(String catatanmasuk) {
        this.catatanmasuk = catatanmasuk;
    }

    public String getCatatanpulang() {
        return catatanpulang;
    }

    public void setCatatanpulang(String catatanpulang) {
        this.catatanpulang = catatanpulang;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    /**
     * With every string defaulted to "" and id to 0, getters on a new object return empty text
     * rather than null.
     */
    public AbsenModel() {
        this.id = 0;
        this.kode = "";
        this.nama = "";
        this.email = "";
        this.datemasuk = "";
        this.datepulang = "";
        this.latlonmasuk = "";
        this.latlonpulang = "";
        this.catatanmasuk = "";
        this.catatanpulang = "";
        this.order = "";
    }

    /**
     * Eleven positional parameters, eight of them in masuk/pulang string pairs; swapping a pair at
     * a call site, such as datemasuk and datepulang, compiles without error and stores each value
     * in the other's field.
     */
    public AbsenModel(int id, String kode, String nama, String email, String datemasuk, String datepulang, String latlonmasuk, String latlonpulang, String catatanmasuk, String catatanpulang, String order) {
        this.id = id;
        this.kode = kode;
        this.nama = nama;
        this.email = email;
        this.datemasuk = datemasuk;
        this.datepulang = datepulang;
        this.latlonmasuk = latlonmasuk;
        this.latlonpulang = latlonpulang;
        this.catatanmasuk = catatanmasuk;
        this.catatanpulang = catatanpulang;
        this.order = order;
    }

    /**
     * Reads id with readInt, then kode, nama, email, datemasuk, datepulang, latlonmasuk,
     * latlonpulang, catatanmasuk, catatanpulang and order with readString. This order is the
     * contract with writeToParcel, and any mismatch shifts every later value.
     */
    private AbsenModel(Parcel in) {
        this.id = in.readInt();
        this.kode = in.readString();
        this.nama = in.readString();
        this.email = in.readString();
        this.datemasuk = in.readString();
        this.datepulang = in.readString();
        this.latlonmasuk = in.readString();
        this.latlonpulang = in.readString();
        this.catatanmasuk = in.readString();
        this.catatanpulang = in.readString();
        this.order = in.readString();
    }

    /**
     * A field added to the class must be written here and read in the Parcel constructor at the
     * same position, or it is lost on every round trip.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.kode);
        dest.writeString(this.nama);
        dest.writeString(this.email);
        dest.writeString(this.datemasuk);
        dest.writeString(this.datepulang);
        dest.writeString(this.latlonmasuk);
        dest.writeString(this.latlonpulang);
        dest.writeString(this.catatanmasuk);
        dest.writeString(this.catatanpulang);
        dest.writeString(this.order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the entry point Android uses to unparcel the type; createFromParcel delegates to the
     * private constructor, and newArray returns an array of nulls.
     */
    @SuppressWarnings("unused")
    public static final Creator<AbsenModel> CREATOR = new Creator<AbsenModel>() {
        @Override
        public AbsenModel createFromParcel(Parcel in) {
            return new AbsenModel(in);
        }

        @Override
        public AbsenModel[] newArray(int size) {
            return new AbsenModel[size];
        }
    };

}
