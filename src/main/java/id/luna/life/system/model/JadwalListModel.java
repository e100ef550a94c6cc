/*
 * Carries one schedule row from the code that fills it to DBJadwal.addJadwal. Eleven named String
 * fields each have a plain getter and setter. The per-day values sit in two 31-slot arrays,
 * reached through getA/setA and getB/setB by day number. The constructor sets every field and
 * every slot to "", so an object that no setter has touched returns no nulls.
 */
package id.luna.life.system.model;

/**
 * Holder of one tbl_jadwal row. The day columns a1..a31 and b1..b31 are kept in two arrays and
 * reached by day number (1..31); every value starts as "".
 */
public class JadwalListModel {
    private String namajadwal;
    private String kodeusers;
    private String namausers;
    private String alamatjadwal;
    private String kodejadwal;
    private String kodetoko;
    private String targetunit;
    private String targetomset;
    private String bulan;
    private String tahun;
    private String tugas;
    /**
     * Slot day-1 holds the value for that day: day 1 is index 0 and day 31 is index 30.
     */
    private String[] a;
    private String[] b;

    public String getNamajadwal() {
        return namajadwal;
    }

    public void setNamajadwal(String namajadwal) {
        this.namajadwal = namajadwal;
    }

    public String getKodeusers() {
        return kodeusers;
    }

    public void setKodeusers(String kodeusers) {
        this.kodeusers = kodeusers;
    }

    public String getNamausers() {
        return namausers;
    }

    public void setNamausers(String namausers) {
        this.namausers = namausers;
    }

    public String getAlamatjadwal() {
        return alamatjadwal;
    }

    public void setAlamatjadwal(String alamatjadwal) {
        this.alamatjadwal = alamatjadwal;
    }

    public String getKodejadwal() {
        return kodejadwal;
    }

    public void setKodejadwal(String kodejadwal) {
        this.kodejadwal = kodejadwal;
    }

    public String getKodetoko() {
        return kodetoko;
    }

    public void setKodetoko(String kodetoko) {
        this.kodetoko = kodetoko;
    }

    public String getTargetunit() {
        return targetunit;
    }

    public void setTargetunit(String targetunit) {
        this.targetunit = targetunit;
    }

    public String getTargetomset() {
        return targetomset;
    }

    public void setTargetomset(String targetomset) {
        this.targetomset = targetomset;
    }

    public String getBulan() {
        return bulan;
    }

    public void setBulan(String bulan) {
        this.bulan = bulan;
    }

    public String getTahun() {
        return tahun;
    }

    public void setTahun(String tahun) {
        this.tahun = tahun;
    }

    public String getTugas() {
        return tugas;
    }

    public void setTugas(String tugas) {
        this.tugas = tugas;
    }

    /**
     * Days outside 1..31 throw ArrayIndexOutOfBoundsException; for example, day 0 maps to index -1
     * and day 32 to index 31.
     */
    public String getA(int day) {
        return a[day - 1];
    }

    /**
     * The same day-1 mapping as getA, so setA(5, v) followed by getA(5) returns v.
     */
    public void setA(int day, String value) {
        this.a[day - 1] = value;
    }

    public String getB(int day) {
        return b[day - 1];
    }

    public void setB(int day, String value) {
        this.b[day - 1] = value;
    }

    public JadwalListModel() {
        this.namajadwal = "";
        this.kodeusers = "";
        this.namausers = "";
        this.alamatjadwal = "";
        this.kodejadwal = "";
        this.kodetoko = "";
        this.targetunit = "";
        this.targetomset = "";
        this.bulan = "";
        this.tahun = "";
        this.tugas = "";
        this.a = new String[31];
        this.b = new String[31];
        // Filling both arrays keeps null out of the a and b columns that DBJadwal writes.
        for (int i = 0; i < 31; i++) {
            this.a[i] = "";
            this.b[i] = "";
        }
    }

}
