/*
 * An int id and eight strings, from eventss to order, bundled as a Parcelable. writeToParcel
 * writes the int and then the eight strings in declaration order. The private Parcel constructor
 * reads them back in that same sequence, so the two must always change together. CREATOR is how
 * the platform reaches that constructor, the no-argument constructor sets every string to "", and
 * the nine-argument one stores its arguments as given.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AbsenJadwalModel implements Parcelable {
    private int id;
    private String eventss;
    private String namauser;
    private String tglcreated;
    private String tglcreatedss;
    private String tugasss;
    private String latlonss;
    private String catatanss;
    private String order;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventss() {
        return eventss;
    }

    public void setEventss(String eventss) {
        this.eventss = eventss;
    }

    public String getNamauser() {
        return namauser;
    }

    public void setNamauser(String namauser) {
        this.namauser = namauser;
    }

    public String getTglcreated() {
        return tglcreated;
    }

    public void setTglcreated(String tglcreated) {
        this.tglcreated = tglcreated;
    }

    public String getTglcreatedss() {
        return tglcreatedss;
    }

    public void setTglcreatedss(String tglcreatedss) {
        this.tglcreatedss = tglcreatedss;
    }

    public String getTugasss() {
        return tugasss;
    }

    public void setTugasss(String tugasss) {
        this.tugasss = tugasss;
    }

    public String getLatlonss() {
        return latlonss;
    }

    public void setLatlonss(String latlonss) {
        this.latlonss = latlonss;
    }

    public String getCatatanss() {
        return catatanss;
    }

    public void setCatatanss(String catatanss) {
        this.catatanss = catatanss;
    }

    public String getOrder() {
        return order;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public AbsenJadwalModel() {
        this.id = 0;
        this.eventss = "";
        this.namauser = "";
        this.tglcreated = "";
        this.tglcreatedss = "";
        this.tugasss = "";
        this.latlonss = "";
        this.catatanss = "";
        this.order = "";
    }

    /**
     * Parameters follow the field order, so a call with two adjacent strings swapped still
     * compiles and silently fills the wrong fields; nothing is validated and nulls are kept.
     */
    public AbsenJadwalModel(int id, String eventss, String namauser, String tglcreated, String tglcreatedss, String tugasss, String latlonss, String catatanss, String order) {
        this.id = id;
        this.eventss = eventss;
        this.namauser = namauser;
        this.tglcreated = tglcreated;
        this.tglcreatedss = tglcreatedss;
        this.tugasss = tugasss;
        this.latlonss = latlonss;
        this.catatanss = catatanss;
        this.order = order;
    }

    /**
     * Parcel has no field tags, so one missed or extra read misaligns everything after it;
     * dropping the tglcreatedss read, for example, would put the value written for tugasss into
     * tglcreatedss.
     */
    private AbsenJadwalModel(Parcel in) {
        this.id = in.readInt();
        this.eventss = in.readString();
        this.namauser = in.readString();
        this.tglcreated = in.readString();
        this.tglcreatedss = in.readString();
        this.tugasss = in.readString();
        this.latlonss = in.readString();
        this.catatanss = in.readString();
        this.order = in.readString();

    }

    /**
     * This write sequence (id, eventss, namauser, tglcreated, tglcreatedss, tugasss, latlonss,
     * catatanss, order) is the layout the Parcel constructor depends on.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.eventss);
        dest.writeString(this.namauser);
        dest.writeString(this.tglcreated);
        dest.writeString(this.tglcreatedss);
        dest.writeString(this.tugasss);
        dest.writeString(this.latlonss);
        dest.writeString(this.catatanss);
        dest.writeString(this.order);

    }

    /**
     * 0 signals that none of the contents are file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must be public, static, final and named CREATOR for Android to unparcel this type; newArray
     * only allocates and never fills the array.
     */
    @SuppressWarnings("unused")
    public static final Creator<AbsenJadwalModel> CREATOR = new Creator<AbsenJadwalModel>() {
        @Override
        public AbsenJadwalModel createFromParcel(Parcel in) {
            return new AbsenJadwalModel(in);
        }

        @Override
        public AbsenJadwalModel[] newArray(int size) {
            return new AbsenJadwalModel[size];
        }
    };

}
