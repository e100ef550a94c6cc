package id.luna.life.system;

/**
 * The daily check-in / check-out: DailyActivity in its check-in mode (getDaily, isiAbsen, the
 * Pulang fields and photo 2), on a layout without the store visit's fields.
 */
public class AbsenActivityOther extends DailyActivity {
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_absen;
    }
}
