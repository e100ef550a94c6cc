/*
 * An id, kodearea and area packaged as a Parcelable. The Parcel carries the int first, then
 * kodearea, then area, and both writeToParcel and the private Parcel constructor follow that
 * order.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AreaModel implements Parcelable {
    private int id;
    private String kodearea;
    private String area;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKodearea() {
        return kodearea;
    }

    public void setKodearea(String kodearea) {
        this.kodearea = kodearea;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }


    public AreaModel() {
        this.id = 0;
        this.kodearea = "";
        this.area = "";
    }

    /**
     * area is assigned before kodearea, the reverse of the parameter order; the assignment order
     * has no effect, and only parameter positions matter to callers.
     */
    public AreaModel(int id, String kodearea, String area) {
        this.id = id;
        this.area = area;
        this.kodearea = kodearea;
    }

    /**
     * The read order, kodearea then area, must match writeToParcel rather than the constructor's
     * assignment order.
     */
    private AreaModel(Parcel in) {
        this.id = in.readInt();
        this.kodearea = in.readString();
        this.area = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.kodearea);
        dest.writeString(this.area);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Public static final and named CREATOR so Android can rebuild instances; it delegates to the
     * private constructor.
     */
    @SuppressWarnings("unused")
    public static final Creator<AreaModel> CREATOR = new Creator<AreaModel>() {
        @Override
        public AreaModel createFromParcel(Parcel in) {
            return new AreaModel(in);
        }

        @Override
        public AreaModel[] newArray(int size) {
            return new AreaModel[size];
        }
    };

}
