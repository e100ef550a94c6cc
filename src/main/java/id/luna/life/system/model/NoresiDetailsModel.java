/*
 * Holds six string fields and lets Android pass them between components inside a Parcel.
 * writeToParcel writes the fields in one fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. Objects built with the no-argument constructor
 * start with empty strings. Objects built with the six-argument constructor store whatever they
 * are given, including null.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class NoresiDetailsModel implements Parcelable {
    private String namabarang;
    private String jumlah;
    private String satuan;
    private String jumlah2;
    private String satuan2;
    private String noresi;

    public String getNamabarang() {
        return namabarang;
    }

    public void setNamabarang(String namabarang) {
        this.namabarang = namabarang;
    }

    public String getNoresi() {
        return noresi;
    }

    public void setNoresi(String noresi) {
        this.noresi = noresi;
    }

    public String getJumlah() {
        return jumlah;
    }

    public void setJumlah(String jumlah) {
        this.jumlah = jumlah;
    }

    public String getSatuan() {
        return satuan;
    }

    public void setSatuan(String satuan) {
        this.satuan = satuan;
    }

    public String getJumlah2() {
        return jumlah2;
    }

    public void setJumlah2(String jumlah2) {
        this.jumlah2 = jumlah2;
    }

    public String getSatuan2() {
        return satuan2;
    }

    public void setSatuan2(String satuan2) {
        this.satuan2 = satuan2;
    }

    /**
     * The Android runtime finds this static field by name when rebuilding the object.
     * createFromParcel hands the Parcel to the protected constructor, and newArray sizes the typed
     * arrays that list unparcelling needs.
     */
    public static final Creator<NoresiDetailsModel> CREATOR = new Creator<NoresiDetailsModel>() {
        @Override
        public NoresiDetailsModel createFromParcel(Parcel in) {
            return new NoresiDetailsModel(in);
        }

        @Override
        public NoresiDetailsModel[] newArray(int size) {
            return new NoresiDetailsModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Returning 0 marks the content as holding no file descriptors, which is true because
        // every field is a plain String.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The six writes follow the field declaration order: namabarang, jumlah, satuan, jumlah2,
        // satuan2, noresi. A null field is written as a null marker and read back as null.
        dest.writeString(namabarang);
        dest.writeString(jumlah);
        dest.writeString(satuan);
        dest.writeString(jumlah2);
        dest.writeString(satuan2);
        dest.writeString(noresi);
    }

    /**
     * Every field starts as an empty string rather than null, so code that reads a freshly built
     * object with the getters can call String methods without a null check.
     */
    public NoresiDetailsModel() {
        namabarang = "";
        jumlah = "";
        satuan = "";
        jumlah2 = "";
        satuan2 = "";
        noresi = "";
    }

    public NoresiDetailsModel(String namabarang, String jumlah, String satuan, String jumlah2, String satuan2, String noresi) {
        this.namabarang = namabarang;
        this.jumlah = jumlah;
        this.satuan = satuan;
        this.jumlah2 = jumlah2;
        this.satuan2 = satuan2;
        this.noresi = noresi;
    }

    /**
     * The reads must stay in the same sequence as the writes in writeToParcel. A Parcel carries no
     * field names, so swapping two reads would silently exchange values, for example jumlah with
     * satuan.
     */
    protected NoresiDetailsModel(Parcel in) {
        namabarang = in.readString();
        jumlah = in.readString();
        satuan = in.readString();
        jumlah2 = in.readString();
        satuan2 = in.readString();
        noresi = in.readString();
    }
}
