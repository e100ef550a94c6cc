/*
 * Carries an int id and three strings (tgl, ttl, order) and makes them Parcelable. The private
 * Parcel constructor reads the int and then the three strings in the order writeToParcel writes
 * them. CREATOR is the only route from outside the class to that constructor.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AbsenDailyModel implements Parcelable {
    private int id;
    private String tgl;
    private String ttl;
    private String order;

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

    public String getTtl() {
        return ttl;
    }

    public void setTtl(String ttl) {
        this.ttl = ttl;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }


    /**
     * Empty-string defaults keep the getters from returning null on a fresh instance, whereas the
     * four-argument constructor below keeps nulls exactly as passed.
     */
    public AbsenDailyModel() {
        this.id = 0;
        this.tgl = "";
        this.ttl = "";
        this.order = "";
    }

    public AbsenDailyModel(int id, String tgl, String ttl, String order) {
        this.id = id;
        this.tgl = tgl;
        this.ttl = ttl;
        this.order = order;
    }


    /**
     * Private, so only CREATOR calls it; its read order must stay id, tgl, ttl, order to match
     * writeToParcel.
     */
    @SuppressWarnings("WeakerAccess")
    private AbsenDailyModel(Parcel in) {
        this.id = in.readInt();
        this.tgl = in.readString();
        this.ttl = in.readString();
        this.order = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.tgl);
        dest.writeString(this.ttl);
        dest.writeString(this.order);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * createFromParcel hands the Parcel to the private constructor; newArray returns an array
     * whose slots are all null.
     */
    @SuppressWarnings("unused")
    public static final Creator<AbsenDailyModel> CREATOR = new Creator<AbsenDailyModel>() {
        @Override
        public AbsenDailyModel createFromParcel(Parcel in) {
            return new AbsenDailyModel(in);
        }

        @Override
        public AbsenDailyModel[] newArray(int size) {
            return new AbsenDailyModel[size];
        }
    };

}
