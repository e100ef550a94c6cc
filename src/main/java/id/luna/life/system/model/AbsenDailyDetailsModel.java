/*
 * Holds one record of an int id and nine strings and lets it move between Android components as a
 * Parcel. writeToParcel and the Parcel constructor must handle the fields in the same order: the
 * int first, then the strings from tglcreated through image. CREATOR is the hook the platform
 * calls to rebuild instances from that Parcel. The no-argument constructor gives every string an
 * empty value, while the full constructor stores whatever it receives, nulls included.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AbsenDailyDetailsModel implements Parcelable {
    /**
     * A plain int, so it can never be null and starts at 0 in the empty constructor; it is the
     * only field parcelled with writeInt rather than writeString.
     */
    private int id;
    private String tglcreated;
    private String kodetoko;
    private String namatoko;
    private String pic;
    private String jabatan;
    private String topic;
    private String hasil;
    private String catatan;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTglcreated() {
        return tglcreated;
    }

    public void setTglcreated(String tglcreated) {
        this.tglcreated = tglcreated;
    }

    public String getKodetoko() {
        return kodetoko;
    }

    public void setKodetoko(String kodetoko) {
        this.kodetoko = kodetoko;
    }

    public String getNamatoko() {
        return namatoko;
    }

    public void setNamatoko(String namatoko) {
        this.namatoko = namatoko;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getJabatan() {
        return jabatan;
    }

    public void setJabatan(String jabatan) {
        this.jabatan = jabatan;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public String getHasil() {
        return hasil;
    }

    public void setHasil(String hasil) {
        this.hasil = hasil;
    }

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }



    /**
     * A Parcel is positional and carries no field names, so adding, removing or reordering a line
     * here without the same change in the Parcel constructor shifts every later field. A null
     * string is written as a null marker and is read back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.tglcreated);
        dest.writeString(this.kodetoko);
        dest.writeString(this.namatoko);
        dest.writeString(this.pic);
        dest.writeString(this.jabatan);
        dest.writeString(this.topic);
        dest.writeString(this.hasil);
        dest.writeString(this.catatan);
        dest.writeString(this.image);
    }

    /**
     * Starting each string at "" instead of null means getters on a fresh instance return empty
     * text.
     */
    public AbsenDailyDetailsModel() {
        this.id = 0;
        this.tglcreated = "";
        this.kodetoko = "";
        this.namatoko = "";
        this.pic = "";
        this.jabatan = "";
        this.topic = "";
        this.hasil = "";
        this.catatan = "";
        this.image = "";
    }

    /**
     * Arguments are assigned with no checks or defaults, so a null passed here stays null and
     * survives a parcel round trip unchanged.
     */
    public AbsenDailyDetailsModel(int id, String tglcreated, String kodetoko, String namatoko, String pic, String jabatan, String topic, String hasil, String catatan, String image) {
        this.id = id;
        this.tglcreated = tglcreated;
        this.kodetoko = kodetoko;
        this.namatoko = namatoko;
        this.pic = pic;
        this.jabatan = jabatan;
        this.topic = topic;
        this.hasil = hasil;
        this.catatan = catatan;
        this.image = image;
    }

    /**
     * The calls must mirror writeToParcel: one readInt, then nine readString calls from tglcreated
     * to image. Being protected, it is reached through CREATOR or a subclass.
     */
    protected AbsenDailyDetailsModel(Parcel in) {
        this.id = in.readInt();
        this.tglcreated = in.readString();
        this.kodetoko = in.readString();
        this.namatoko = in.readString();
        this.pic = in.readString();
        this.jabatan = in.readString();
        this.topic = in.readString();
        this.hasil = in.readString();
        this.catatan = in.readString();
        this.image = in.readString();
    }

    /**
     * Android finds this public static final field by its exact name when unparcelling;
     * createFromParcel delegates to the Parcel constructor, and newArray only allocates an array
     * of nulls of the requested size.
     */
    public static final Creator<AbsenDailyDetailsModel> CREATOR = new Creator<AbsenDailyDetailsModel>() {
        @Override
        public AbsenDailyDetailsModel createFromParcel(Parcel source) {
            return new AbsenDailyDetailsModel(source);
        }

        @Override
        public AbsenDailyDetailsModel[] newArray(int size) {
            return new AbsenDailyDetailsModel[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
