/*
 * Stores one record made of an int id and thirteen string fields and carries it across Android
 * Parcel boundaries. writeToParcel writes the int first and then the strings in declaration order.
 * The protected Parcel constructor, called from CREATOR, reads them back in exactly that sequence.
 * The no-argument constructor gives every field a non-null starting value, and the full
 * constructor takes its fourteen arguments in that same declaration order.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OrderModel implements Parcelable {
    /**
     * id is the only primitive field. It is written with writeInt and read with readInt, so it can
     * never be null and defaults to 0.
     */
    private int id;
    private String tglcreated;
    private String kodetoko;
    private String namatoko;
    private String catatan;
    private String status;
    private String idx;
    private String kodepo;
    private String tglupdated;
    private String alamat;
    private String noresi;
    private String statuskirim;
    /**
     * details is kept as one String rather than as a list of NoresiDetailsModel objects, so it
     * crosses the Parcel as text like every other string field.
     */
    private String details;
    private String notes;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDetails() {
        return details;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public String getTglcreated() {
        return tglcreated;
    }

    public void setTglcreated(String tglcreated) {
        this.tglcreated = tglcreated;
    }

    public String getStatuskirim() {
        return statuskirim;
    }

    public void setStatuskirim(String statuskirim) {
        this.statuskirim = statuskirim;
    }

    public String getNoresi() {
        return noresi;
    }

    public void setNoresi(String noresi) {
        this.noresi = noresi;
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

    public String getCatatan() {
        return catatan;
    }

    public void setCatatan(String catatan) {
        this.catatan = catatan;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getKodepo() {
        return kodepo;
    }

    public void setKodepo(String kodepo) {
        this.kodepo = kodepo;
    }

    public String getTglupdated() {
        return tglupdated;
    }

    public void setTglupdated(String tglupdated) {
        this.tglupdated = tglupdated;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    /**
     * The Parcelable machinery locates this field by its exact name. createFromParcel delegates to
     * the Parcel constructor, and newArray returns an empty OrderModel array of the requested
     * length.
     */
    public static final Creator<OrderModel> CREATOR = new Creator<OrderModel>() {
        @Override
        public OrderModel createFromParcel(Parcel in) {
            return new OrderModel(in);
        }

        @Override
        public OrderModel[] newArray(int size) {
            return new OrderModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero means no special objects such as file descriptors are in the content, since the
        // fields are only an int and Strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is id, tglcreated, kodetoko, namatoko, catatan, status, idx, kodepo,
        // tglupdated, alamat, noresi, statuskirim, details, notes. Adding a field means appending
        // a write here and the matching read in the Parcel constructor at the same position.
        dest.writeInt(id);
        dest.writeString(tglcreated);
        dest.writeString(kodetoko);
        dest.writeString(namatoko);
        dest.writeString(catatan);
        dest.writeString(status);
        dest.writeString(idx);
        dest.writeString(kodepo);
        dest.writeString(tglupdated);
        dest.writeString(alamat);
        dest.writeString(noresi);
        dest.writeString(statuskirim);
        dest.writeString(details);
        dest.writeString(notes);
    }

    /**
     * id becomes 0 and all thirteen strings become empty, so getters on a new object return ""
     * rather than null.
     */
    public OrderModel() {
        id = 0;
        tglcreated = "";
        kodetoko = "";
        namatoko = "";
        catatan = "";
        status = "";
        idx = "";
        kodepo = "";
        tglupdated = "";
        alamat = "";
        noresi = "";
        statuskirim = "";
        details = "";
        notes = "";
    }

    /**
     * The arguments are assigned as given, with no defaulting. A null passed here stays null in
     * the field and is carried through the Parcel as null.
     */
    public OrderModel(int id, String tglcreated, String kodetoko, String namatoko, String catatan, String status, String idx, String kodepo, String tglupdated, String alamat, String noresi, String statuskirim, String details, String notes) {
        this.id = id;
        this.tglcreated = tglcreated;
        this.kodetoko = kodetoko;
        this.namatoko = namatoko;
        this.catatan = catatan;
        this.status = status;
        this.idx = idx;
        this.kodepo = kodepo;
        this.tglupdated = tglupdated;
        this.alamat = alamat;
        this.noresi = noresi;
        this.statuskirim = statuskirim;
        this.details = details;
        this.notes = notes;
    }

    /**
     * Reads mirror writeToParcel one for one: the int first, then thirteen strings. Because values
     * are matched only by position, reordering any two readString calls would, for example, put
     * statuskirim's value into noresi.
     */
    protected OrderModel(Parcel in) {
        id = in.readInt();
        tglcreated = in.readString();
        kodetoko = in.readString();
        namatoko = in.readString();
        catatan = in.readString();
        status = in.readString();
        idx = in.readString();
        kodepo = in.readString();
        tglupdated = in.readString();
        alamat = in.readString();
        noresi = in.readString();
        statuskirim = in.readString();
        details = in.readString();
        notes = in.readString();
    }
}
