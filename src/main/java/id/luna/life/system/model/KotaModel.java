/*
 * Holds one city so it can be passed between Android components. The public constructor starts all
 * four fields as "". The Parcel constructor and writeToParcel read and write the fields as strings
 * in one fixed order, and CREATOR uses that constructor to rebuild instances.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable holder of a tbl_kota row: nama, provinsi (the province's idx), idx and area.
 */
public class KotaModel implements Parcelable {
    private String nama;
    private String provinsi;
    private String idx;
    private String area;


    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getProvinsi() {
        return provinsi;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }


    public KotaModel() {
        this.nama = "";
        this.provinsi = "";
        this.idx = "";
        this.area = "";
    }

    /**
     * Reads the fields in the same order writeToParcel writes them.
     */
    private KotaModel(Parcel in) {
        this.nama = in.readString();
        this.provinsi = in.readString();
        this.idx = in.readString();
        this.area = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.nama);
        dest.writeString(this.provinsi);
        dest.writeString(this.idx);
        dest.writeString(this.area);
    }

    @Override
    public int describeContents() {
        // 0 because the parcel holds only strings and no file descriptors.
        return 0;
    }

    /**
     * Parcel looks up a public static field named exactly CREATOR, so renaming it would stop
     * instances from being rebuilt from a parcel.
     */
    @SuppressWarnings("unused")
    public static final Creator<KotaModel> CREATOR = new Creator<KotaModel>() {
        @Override
        public KotaModel createFromParcel(Parcel in) {
            return new KotaModel(in);
        }

        @Override
        public KotaModel[] newArray(int size) {
            return new KotaModel[size];
        }
    };

}
