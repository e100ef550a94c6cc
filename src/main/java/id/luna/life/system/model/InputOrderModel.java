/*
 * Three strings, namabarang, jumlah and satuan, with no id, wrapped as a Parcelable. The Parcel
 * holds only those strings in that order; writeToParcel writes them and the protected Parcel
 * constructor reads them back through CREATOR.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class InputOrderModel implements Parcelable {


    private String namabarang;
    /**
     * Stored as a String, so it is neither checked nor parsed here.
     */
    private String jumlah;
    private String satuan;



    public String getNamabarang() {
        return namabarang;
    }

    public void setNamabarang(String namabarang) {
        this.namabarang = namabarang;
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


    /**
     * Only three writeString calls and no writeInt, because this class has no id field; the Parcel
     * constructor must read exactly three strings in this order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.namabarang);
        dest.writeString(this.jumlah);
        dest.writeString(this.satuan);
    }

    /**
     * Empty strings rather than null for every field on a new instance.
     */
    public InputOrderModel() {
        this.namabarang = "";
        this.jumlah = "";
        this.satuan = "";
    }

    public InputOrderModel(String namabarang, String jumlah, String satuan) {
        this.namabarang = namabarang;
        this.jumlah = jumlah;
        this.satuan = satuan;
    }

    /**
     * Protected, so it is reached through CREATOR or a subclass; it reads namabarang, jumlah and
     * satuan in write order.
     */
    protected InputOrderModel(Parcel in) {
        this.namabarang = in.readString();
        this.jumlah = in.readString();
        this.satuan = in.readString();
    }

    /**
     * createFromParcel delegates to the protected constructor, and newArray only allocates an
     * array of nulls.
     */
    public static final Creator<InputOrderModel> CREATOR = new Creator<InputOrderModel>() {
        @Override
        public InputOrderModel createFromParcel(Parcel source) {
            return new InputOrderModel(source);
        }

        @Override
        public InputOrderModel[] newArray(int size) {
            return new InputOrderModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
