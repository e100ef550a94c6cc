/*
 * Keeps an int id and five string fields and moves them through Android Parcels. The Parcel
 * constructor is private, so the only way to rebuild an object from a Parcel is CREATOR. Otherwise
 * objects come from the no-argument constructor and are filled with setters. Writes and reads both
 * go id, nama, ibukota, kode, pulau, idx.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ProvinsiModel implements Parcelable {
    private int id;
    private String nama;
    private String ibukota;
    private String kode;
    private String pulau;
    private String idx;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getIbukota() {
        return ibukota;
    }

    public void setIbukota(String ibukota) {
        this.ibukota = ibukota;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public String getPulau() {
        return pulau;
    }

    public void setPulau(String pulau) {
        this.pulau = pulau;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    /**
     * id starts at 0 and each string as empty. Without an all-argument constructor, every value
     * has to be set through the setters.
     */
    public ProvinsiModel() {
        this.id = 0;
        this.nama = "";
        this.ibukota = "";
        this.kode = "";
        this.pulau = "";
        this.idx = "";
    }

    /**
     * createFromParcel can call the private constructor because this anonymous class is nested
     * inside ProvinsiModel.
     */
    public static final Creator<ProvinsiModel> CREATOR = new Creator<ProvinsiModel>() {
        @Override
        public ProvinsiModel createFromParcel(Parcel in) {
            return new ProvinsiModel(in);
        }

        @Override
        public ProvinsiModel[] newArray(int size) {
            return new ProvinsiModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read in the same order writeToParcel writes, with the int first, or the string values
     * shift into the wrong fields.
     */
    private ProvinsiModel(Parcel in) {
        id = in.readInt();
        nama = in.readString();
        ibukota = in.readString();
        kode = in.readString();
        pulau = in.readString();
        idx = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes go in declaration order. Any new field needs a write appended here and a read
        // added at the same position in the Parcel constructor.
        dest.writeInt(id);
        dest.writeString(nama);
        dest.writeString(ibukota);
        dest.writeString(kode);
        dest.writeString(pulau);
        dest.writeString(idx);
    }
}
