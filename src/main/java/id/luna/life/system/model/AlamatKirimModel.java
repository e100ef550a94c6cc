/*
 * An id with two strings, alamat and created, that can pass between Android components as a
 * Parcel. writeToParcel and the private Parcel constructor agree on the order int, alamat,
 * created, and CREATOR links the platform to that constructor.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlamatKirimModel implements Parcelable {
    private int id;
    private String alamat;
    private String created;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * A new instance holds empty strings rather than null.
     */
    public AlamatKirimModel() {
        this.id = 0;
        this.alamat = "";
        this.created = "";
    }

    public AlamatKirimModel(int id, String alamat, String created) {
        this.id = id;
        this.alamat = alamat;
        this.created = created;
    }

    /**
     * Both fields are strings, so swapping the two readString calls would exchange alamat and
     * created with no error at all; the order must match writeToParcel.
     */
    private AlamatKirimModel(Parcel in) {
        this.id = in.readInt();
        this.alamat = in.readString();
        this.created = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.alamat);
        dest.writeString(this.created);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android requires this exact field name; createFromParcel delegates to the private
     * constructor, and newArray only allocates.
     */
    @SuppressWarnings("unused")
    public static final Creator<AlamatKirimModel> CREATOR = new Creator<AlamatKirimModel>() {
        @Override
        public AlamatKirimModel createFromParcel(Parcel in) {
            return new AlamatKirimModel(in);
        }

        @Override
        public AlamatKirimModel[] newArray(int size) {
            return new AlamatKirimModel[size];
        }
    };

}
