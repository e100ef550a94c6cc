/*
 * Holds one record of an int id and thirty-two string fields and passes it between Android
 * components through a Parcel. The setters fill the fields one at a time, starting from the
 * no-argument constructor, and the class has no all-argument constructor. writeToParcel and the
 * private Parcel constructor, reached through CREATOR, must agree position by position on a long
 * sequence of strings, so the order of those two methods is the main thing to keep aligned when
 * editing.
 */
package id.luna.life.system.model;

import android.os.Parcel;
import android.os.Parcelable;

public class RegisterModel implements Parcelable {
    /**
     * The only int field. It always goes first in the Parcel and starts at 0 in the no-argument
     * constructor.
     */
    private int id;
    private String kode;
    private String email;
    private String nama;
    private String password;
    private String alamat;
    /**
     * kota_id and provinsi_id are held as Strings next to the kota and provinsi names, so no
     * numeric conversion happens anywhere in this class.
     */
    private String kota_id;
    private String kota;
    private String provinsi_id;
    private String provinsi;
    private String kecamatan;
    private String dept;
    private String jabatan;
    private String bplace;
    private String agama;
    private String pendidikan;
    private String sallary;
    private String bday;
    private String gender;
    private String bank;
    private String cabangrek;
    private String norek;
    private String namarek;
    private String joindate;
    private String tlp;
    private String whatapps;
    private String wechat;
    private String bbm;
    private String area;
    private String roadshow;
    private String stu;
    private String ktp;
    private String modern;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getAlamat() {
        return alamat;
    }

    public void setAlamat(String alamat) {
        this.alamat = alamat;
    }

    public String getKota_id() {
        return kota_id;
    }

    public void setKota_id(String kota_id) {
        this.kota_id = kota_id;
    }

    public String getKota() {
        return kota;
    }

    public void setKota(String kota) {
        this.kota = kota;
    }

    public String getProvinsi_id() {
        return provinsi_id;
    }

    public void setProvinsi_id(String provinsi_id) {
        this.provinsi_id = provinsi_id;
    }

    public String getProvinsi() {
        return provinsi;
    }

    public void setProvinsi(String provinsi) {
        this.provinsi = provinsi;
    }

    public String getKecamatan() {
        return kecamatan;
    }

    public void setKecamatan(String kecamatan) {
        this.kecamatan = kecamatan;
    }

    public String getDept() {
        return dept;
    }

    public void setDept(String dept) {
        this.dept = dept;
    }

    public String getJabatan() {
        return jabatan;
    }

    public void setJabatan(String jabatan) {
        this.jabatan = jabatan;
    }

    public String getBplace() {
        return bplace;
    }

    public void setBplace(String bplace) {
        this.bplace = bplace;
    }

    public String getAgama() {
        return agama;
    }

    public void setAgama(String agama) {
        this.agama = agama;
    }

    public String getPendidikan() {
        return pendidikan;
    }

    public void setPendidikan(String pendidikan) {
        this.pendidikan = pendidikan;
    }

    public String getSallary() {
        return sallary;
    }

    public void setSallary(String sallary) {
        this.sallary = sallary;
    }

    public String getBday() {
        return bday;
    }

    public void setBday(String bday) {
        this.bday = bday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getBank() {
        return bank;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    /**
     * The accessor pair is spelled CabangRek while the field is cabangrek. Code that matches
     * getters to fields by exact name will see the two spellings differ.
     */
    public String getCabangRek() {
        return cabangrek;
    }

    public void setCabangRek(String cabangrek) {
        this.cabangrek = cabangrek;
    }

    public String getNorek() {
        return norek;
    }

    public void setNorek(String norek) {
        this.norek = norek;
    }

    public String getNamarek() {
        return namarek;
    }

    public void setNamarek(String namarek) {
        this.namarek = namarek;
    }

    public String getJoindate() {
        return joindate;
    }

    public void setJoindate(String joindate) {
        this.joindate = joindate;
    }

    public String getTlp() {
        return tlp;
    }

    public void setTlp(String tlp) {
        this.tlp = tlp;
    }

    public String getWhatapps() {
        return whatapps;
    }

    public void setWhatapps(String whatapps) {
        this.whatapps = whatapps;
    }

    public String getWechat() {
        return wechat;
    }

    public void setWechat(String wechat) {
        this.wechat = wechat;
    }

    public String getBbm() {
        return bbm;
    }

    public void setBbm(String bbm) {
        this.bbm = bbm;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getRoadshow() {
        return roadshow;
    }

    public void setRoadshow(String roadshow) {
        this.roadshow = roadshow;
    }

    public String getStu() {
        return stu;
    }

    public void setStu(String stu) {
        this.stu = stu;
    }

    public String getKtp() {
        return ktp;
    }

    public void setKtp(String ktp) {
        this.ktp = ktp;
    }

    public String getModern() {
        return modern;
    }

    public void setModern(String modern) {
        this.modern = modern;
    }

    /**
     * Fills the id with 0 and thirty-one of the strings with "". pendidikan is not assigned here,
     * so on a new object it keeps Java's default of null and getPendidikan returns null until
     * setPendidikan is called.
     */
    public RegisterModel() {
        this.id = 0;
        this.kode = "";
        this.email = "";
        this.nama = "";
        this.password = "";
        this.alamat = "";
        this.kota_id = "";
        this.kota = "";
        this.provinsi_id = "";
        this.provinsi = "";
        this.kecamatan = "";
        this.dept = "";
        this.jabatan = "";
        this.bplace = "";
        this.agama = "";
        // The assignments skip pendidikan and also run in a different order from the declarations,
        // for example ktp, modern, stu at the end. That order has no effect here, since each line
        // sets a separate field.
        this.sallary = "";
        this.bday = "";
        this.gender = "";
        this.bank = "";
        this.cabangrek = "";
        this.norek = "";
        this.namarek = "";
        this.joindate = "";
        this.tlp = "";
        this.whatapps = "";
        this.wechat = "";
        this.bbm = "";
        this.area = "";
        this.roadshow = "";
        this.ktp = "";
        this.modern = "";
        this.stu = "";
    }

    /**
     * Android looks up this static field by name to unparcel the class. createFromParcel can reach
     * the private constructor because this anonymous class is nested in RegisterModel.
     */
    public static final Creator<RegisterModel> CREATOR = new Creator<RegisterModel>() {
        @Override
        public RegisterModel createFromParcel(Parcel in) {
            return new RegisterModel(in);
        }

        @Override
        public RegisterModel[] newArray(int size) {
            return new RegisterModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero signals that the content holds no file descriptors, which fits a class holding only
        // an int and Strings.
        return 0;
    }

    /**
     * Reads the id as an int and then thirty-two strings, in exactly the order writeToParcel
     * writes them. Near the end the order is ktp, modern, stu, which differs from the order the
     * fields are declared in. Matching the declaration order instead would swap those three values
     * silently.
     */
    private RegisterModel(Parcel in) {
        id = in.readInt();
        kode = in.readString();
        email = in.readString();
        nama = in.readString();
        password = in.readString();
        alamat = in.readString();
        kota_id = in.readString();
        kota = in.readString();
        provinsi_id = in.readString();
        provinsi = in.readString();
        kecamatan = in.readString();
        dept = in.readString();
        jabatan = in.readString();
        bplace = in.readString();
        agama = in.readString();
        pendidikan = in.readString();
        sallary = in.readString();
        bday = in.readString();
        gender = in.readString();
        bank = in.readString();
        cabangrek = in.readString();
        norek = in.readString();
        namarek = in.readString();
        joindate = in.readString();
        tlp = in.readString();
        whatapps = in.readString();
        wechat = in.readString();
        bbm = in.readString();
        area = in.readString();
        roadshow = in.readString();
        ktp = in.readString();
        modern = in.readString();
        stu = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes the id and then thirty-two strings, one call per field. A null field is written
        // as a null marker and comes back as null, so a pendidikan left unset by the no-argument
        // constructor arrives as null on the other side.
        dest.writeInt(id);
        dest.writeString(kode);
        dest.writeString(email);
        dest.writeString(nama);
        dest.writeString(password);
        dest.writeString(alamat);
        dest.writeString(kota_id);
        dest.writeString(kota);
        dest.writeString(provinsi_id);
        dest.writeString(provinsi);
        dest.writeString(kecamatan);
        dest.writeString(dept);
        dest.writeString(jabatan);
        dest.writeString(bplace);
        dest.writeString(agama);
        dest.writeString(pendidikan);
        dest.writeString(sallary);
        dest.writeString(bday);
        dest.writeString(gender);
        dest.writeString(bank);
        dest.writeString(cabangrek);
        dest.writeString(norek);
        dest.writeString(namarek);
        dest.writeString(joindate);
        dest.writeString(tlp);
        dest.writeString(whatapps);
        dest.writeString(wechat);
        dest.writeString(bbm);
        dest.writeString(area);
        dest.writeString(roadshow);
        // These three go last as ktp, modern, stu. The Parcel constructor reads them in the same
        // sequence. Any new field should be appended after stu here and after stu in the reads.
        dest.writeString(ktp);
        dest.writeString(modern);
        dest.writeString(stu);
    }
}
