/*
 * An int id and eight strings, from tgl through tugasjadwal, carried as a Parcelable.
 * writeToParcel emits the int and then the eight strings in declaration order. The private Parcel
 * constructor consumes them in the same order, and CREATOR is how the platform reaches it. Empty
 * instances get "" in every string, while the nine-argument constructor keeps whatever it
 * receives, including null.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class JadwalModel implements Parcelable {
    private int id;
    private String tgl;
    private String minggu;
    private String masuk;
    private String warna;
    private String gembok;
    private String kodejadwalgembok;
    private String namajadwalgembok;
    private String tugasjadwal;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTgl() {
        return tgl;
    }

    public void setTgl(String tgl) {
        this.tgl = tgl;
    }

    public String getMinggu() {
        return minggu;
    }

    public void setMinggu(String minggu) {
        this.minggu = minggu;
    }

    public String getMasuk() {
        return masuk;
    }

    public void setMasuk(String masuk) {
        this.masuk = masuk;
    }


    public String getWarna() {
        return warna;
    }

    public void setWarna(String warna) {
        this.warna = warna;
    }

    public String getGembok() {
        return gembok;
    }

    public void setGembok(String gembok) {
        this.gembok = gembok;
    }

    public String getKodejadwalgembok() {
        return kodejadwalgembok;
    }

    public void setKodejadwalgembok(String kodejadwalgembok) {
        this.kodejadwalgembok = kodejadwalgembok;
    }

    public String getNamajadwalgembok() {
        return namajadwalgembok;
    }

    public void setNamajadwalgembok(String namajadwalgembok) {
        this.namajadwalgembok = namajadwalgembok;
    }

    public String getTugasjadwal() {
        return tugasjadwal;
    }

    public void setTugasjadwal(String tugasjadwal) {
        this.tugasjadwal = tugasjadwal;
    }



    public JadwalModel() {
        this.id = 0;
        this.tgl = "";
        this.minggu = "";
        this.masuk = "";
        this.warna = "";
        this.gembok = "";
        this.kodejadwalgembok = "";
        this.namajadwalgembok = "";
        this.tugasjadwal = "";
    }

    /**
     * Eight positional string parameters; swapping two at a call site, for example
     * kodejadwalgembok and namajadwalgembok, compiles and stores each value in the other's field.
     */
    public JadwalModel(int id, String tgl, String minggu, String masuk, String warna, String gembok, String kodejadwalgembok, String namajadwalgembok, String tugasjadwal) {
        this.id = id;
        this.tgl = tgl;
        this.minggu = minggu;
        this.masuk = masuk;
        this.warna = warna;
        this.gembok = gembok;
        this.kodejadwalgembok = kodejadwalgembok;
        this.namajadwalgembok = namajadwalgembok;
        this.tugasjadwal = tugasjadwal;
    }

    /**
     * Must consume exactly what writeToParcel produced: one readInt, then eight readString calls.
     * Leaving out the minggu read, for example, would give masuk the value written for minggu and
     * shift every later field by one.
     */
    private JadwalModel(Parcel in) {
        this.id = in.readInt();
        this.tgl = in.readString();
        this.minggu = in.readString();
        this.masuk = in.readString();
        this.warna = in.readString();
        this.gembok = in.readString();
        this.kodejadwalgembok = in.readString();
        this.namajadwalgembok = in.readString();
        this.tugasjadwal = in.readString();
    }

    /**
     * This sequence (id, tgl, minggu, masuk, warna, gembok, kodejadwalgembok, namajadwalgembok,
     * tugasjadwal) is the layout the Parcel constructor reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.tgl);
        dest.writeString(this.minggu);
        dest.writeString(this.masuk);
        dest.writeString(this.warna);
        dest.writeString(this.gembok);
        dest.writeString(this.kodejadwalgembok);
        dest.writeString(this.namajadwalgembok);
        dest.writeString(this.tugasjadwal);
    }

    /**
     * 0 means the contents include no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this public static final CREATOR to rebuild instances; createFromParcel
     * delegates to the private constructor, and newArray leaves every slot null.
     */
    @SuppressWarnings("unused")
    public static final Creator<JadwalModel> CREATOR = new Creator<JadwalModel>() {
        @Override
        public JadwalModel createFromParcel(Parcel in) {
            return new JadwalModel(in);
        }

        @Override
        public JadwalModel[] newArray(int size) {
            return new JadwalModel[size];
        }
    };

}
