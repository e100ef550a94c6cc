/*
 * An id, kodebarang, brand, satuan and stock held as a Parcelable. stock is a String, so it is
 * parcelled with writeString and holds whatever text it is given. writeToParcel writes the int and
 * then the four strings in declaration order. The private Parcel constructor, reached through
 * CREATOR, reads them back in that same order.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class BarangModel implements Parcelable {
    private int id;
    private String kodebarang;
    private String brand;
    private String satuan;
    private String stock;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKodebarang() {
        return kodebarang;
    }

    public void setKodebarang(String kodebarang) {
        this.kodebarang = kodebarang;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getSatuan() {
        return satuan;
    }

    public void setSatuan(String satuan) {
        this.satuan = satuan;
    }

    public String getStock() {
        return stock;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }


    /**
     * Unlike the other strings, stock starts at "1" rather than "", so getStock on a fresh
     * instance returns "1", not empty text.
     */
    public BarangModel() {
        this.id = 0;
        this.kodebarang = "";
        this.brand = "";
        this.satuan = "";
        this.stock = "1";
    }

    /**
     * stock is stored as passed with no check that it is numeric, so null or non-numeric text is
     * kept and parcelled as is.
     */
    public BarangModel(int id, String kodebarang, String brand, String satuan, String stock) {
        this.id = id;
        this.kodebarang = kodebarang;
        this.brand = brand;
        this.satuan = satuan;
        this.stock = stock;
    }

    /**
     * Reads in the same order writeToParcel writes: the int, then kodebarang, brand, satuan and
     * stock.
     */
    private BarangModel(Parcel in) {
        this.id = in.readInt();
        this.kodebarang = in.readString();
        this.brand = in.readString();
        this.satuan = in.readString();
        this.stock = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.kodebarang);
        dest.writeString(this.brand);
        dest.writeString(this.satuan);
        dest.writeString(this.stock);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android's unparcelling hook for this type; newArray returns an array of nulls.
     */
    @SuppressWarnings("unused")
    public static final Creator<BarangModel> CREATOR = new Creator<BarangModel>() {
        @Override
        public BarangModel createFromParcel(Parcel in) {
            return new BarangModel(in);
        }

        @Override
        public BarangModel[] newArray(int size) {
            return new BarangModel[size];
        }
    };

}
