/*
 * Checks the attendance rules at two levels. JsonObjectParse's month grids and the two calendar
 * adapters are driven directly. The check-in, visit and calendar screens are driven from sign-in
 * on. Before each test the GPS fix from AbsenTest is put in place, and AbsenTest's static helpers
 * do the tapping and reading.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;

import id.luna.life.system.adapter.AbsenAdapter;
import id.luna.life.system.adapter.AbsenDailyAdapter;
import id.luna.life.system.db.DBAbsen;
import id.luna.life.system.model.AbsenDailyModel;
import id.luna.life.system.model.AbsenModel;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.parser.JsonObjectParse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules that the attendance screens rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbsenRulesTest {
    private final AbsenTest absenTest = new AbsenTest();

    @Rule
    public final ExternalResource standIn = Host.standIn();

    @Before
    public void here() {
        absenTest.here();
    }

    /**
     * A grid has one cell per blank weekday before day 1, then one per day. Day d therefore sits
     * at blanks + d - 1, and its order is d as text.
     */
    @Test
    public void monthGridsStartOnSundayAndHoldRecordsHolidaysAndEmptyDays() {
        JsonObjectParse parse = new JsonObjectParse();
        // February 2024 starts on a Thursday: four blank cells, then 29 days.
        ArrayList<AbsenModel> absen = parse.retrieveAbsen("{\"result\":["
                + "{\"kode\":\"1\",\"datemasuk\":\"2024-02-05 08:00:00\",\"datepulang\":\"2024-02-05 17:00:00\"},"
                + "{\"kode\":\"2\",\"datemasuk\":\"2024-02-08 08:10:00\",\"catatanmasuk\":\"Lembur\"}],"
                + "\"holiday\":[\"2024-02-08\",\"2024-02-14\"]}", "2024", "02");
        assertEquals(4 + 29, absen.size());
        for (AbsenModel cell : absen) {
            // No getter may return null on any cell, whether blank, absent, holiday or recorded.
            for (String field : new String[]{cell.getKode(), cell.getNama(), cell.getEmail(), cell.getDatemasuk(),
                    cell.getDatepulang(), cell.getLatlonmasuk(), cell.getLatlonpulang(), cell.getCatatanmasuk(),
                    cell.getCatatanpulang(), cell.getOrder()}) {
                assertNotNull(field);
            }
        }
        // Index 3 is the last blank cell: it has empty fields and no order.
        assertEquals("", absen.get(3).getDatemasuk());
        assertEquals("", absen.get(3).getOrder());
        // Day 1 has no record, so its datemasuk is the marker "absen".
        assertEquals("absen", absen.get(4).getDatemasuk());
        assertEquals("1", absen.get(4).getOrder());
        // Index 4 + 4 is day 5, which carries the first record's kode.
        assertEquals("1", absen.get(4 + 4).getKode());
        assertEquals("5", absen.get(4 + 4).getOrder());
        // Day 8 is listed both as a record and as a holiday; its cell still carries the record's
        // kode.
        assertEquals("2", absen.get(4 + 7).getKode());
        assertEquals("holiday", absen.get(4 + 13).getDatemasuk());
        // The last cell, 4 + 28 = 32, is day 29.
        assertEquals("29", absen.get(32).getOrder());
        // A body that cannot be parsed still gives the full month, with every day marked absent;
        // day 5 at index 8 shows no record.
        assertEquals("absen", parse.retrieveAbsen("nodata", "2024", "02").get(8).getDatemasuk());

        // September 2024 starts on a Sunday: no blank cell.
        ArrayList<AbsenDailyModel> visits = parse.retrieveAbsenDaily("{\"result\":[{\"tgl\":\"2024-09-02\",\"ttl\":\"3\"}],"
                + "\"holiday\":[\"2024-09-16\"]}", "2024", "09");
        // No blank cells, so day d sits at index d - 1.
        assertEquals(30, visits.size());
        assertEquals("absen", visits.get(0).getTgl());
        assertEquals("1", visits.get(0).getOrder());
        assertEquals("2024-09-02", visits.get(1).getTgl());
        assertEquals("3", visits.get(1).getTtl());
        // A holiday cell carries no visit count.
        assertEquals("holiday", visits.get(15).getTgl());
        assertEquals("", visits.get(15).getTtl());
    }

    @Test
    public void holidaysAreYellowInBothCalendarsAndOpenNothing() {
        // Six days back is always in the past, but it can fall in the previous month; month()
        // below moves both calendars to the holiday's own month.
        LocalDate holiday = LocalDate.now().minusDays(6);
        // getValue runs from Monday = 1 to Sunday = 7, and % 7 turns it into the number of blank
        // cells in a grid that starts on Sunday. For a month starting on Thursday (4), the 14th
        // lands at 4 + 14 - 1 = 17; for a month starting on Sunday there are 7 % 7 = 0 blanks.
        int position = holiday.withDayOfMonth(1).getDayOfWeek().getValue() % 7 + holiday.getDayOfMonth() - 1;
        Activity main = Host.login("sari@lunalife.id", "Luna12345");

        // The check-in calendar is opened from the visit screen's menu, not from the drawer.
        DailyActivity daily = AbsenTest.open(main, R.id.nav_absen_kunjungan);
        daily.onOptionsItemSelected(daily.getToolbar().getMenu().findItem(R.id.viewAbsen));
        ViewAbsenActivity absen = Host.next(daily);
        AbsenTest.month(absen, holiday);
        GridView grid = absen.findViewById(R.id.gridAbsen);
        assertEquals("holiday", ((AbsenModel) grid.getAdapter().getItem(position)).getDatemasuk());
        assertEquals(Color.YELLOW, background(grid, position));
        // A tap that opened a detail dialog would raise this count.
        int dialogs = ShadowDialog.getShownDialogs().size();
        grid.performItemClick(null, position, 0);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());

        // The visits calendar does open a screen for an ordinary day; a holiday must start none.
        ViewAbsenDailyActivity visits = AbsenTest.open(main, R.id.nav_absen_view);
        AbsenTest.month(visits, holiday);
        GridView days = visits.findViewById(R.id.gridAbsen);
        assertEquals("holiday", ((AbsenDailyModel) days.getAdapter().getItem(position)).getTgl());
        assertEquals(Color.YELLOW, background(days, position));
        days.performItemClick(null, position, 0);
        assertNull(shadowOf(visits).getNextStartedActivity());
    }

    /**
     * Each calendar adapter is checked the same way for the day after the worked one, a holiday
     * and a blank cell.
     */
    @Test
    public void aRecycledCalendarCellShowsOnlyItsOwnDay() {
        JsonObjectParse parse = new JsonObjectParse();
        GridView grid = new GridView(RuntimeEnvironment.getApplication());
        // February 2024: four blank cells; the 5th worked, with a note, the 6th absent, the 14th a holiday.
        BaseAdapter absen = new AbsenAdapter(grid.getContext(), parse.retrieveAbsen("{\"result\":[{\"kode\":\"1\","
                + "\"datemasuk\":\"2024-02-05 08:00:00\",\"datepulang\":\"2024-02-05 17:00:00\",\"catatanmasuk\":\"Rapat\"}],"
                + "\"holiday\":[\"2024-02-14\"]}", "2024", "02"));
        BaseAdapter visits = new AbsenDailyAdapter(grid.getContext(), parse.retrieveAbsenDaily(
                "{\"result\":[{\"tgl\":\"2024-02-05\",\"ttl\":\"3\"}],\"holiday\":[\"2024-02-14\"]}", "2024", "02"));
        for (BaseAdapter calendar : new BaseAdapter[]{absen, visits}) {
            for (int position : new int[]{4 + 5, 4 + 13, 0}) {
                // The worked day, with its note, times and colour, is rebuilt on every pass. The
                // view being reused then always starts out filled by day 5.
                View worked = calendar.getView(4 + 4, null, grid);
                // Rendering into a reused view must give exactly what a fresh view gives, so
                // everything the worked day set has to be reset.
                assertEquals(shown(calendar.getView(position, null, grid)), shown(calendar.getView(position, worked, grid)));
            }
        }
    }

    @Test
    public void visitsRefusedTheSameDayAndAfterTwoInSevenDays() throws Exception {
        // This account's first store visit is refused as a repeat on the same day.
        DailyActivity daily = AbsenTest.open(andi(), R.id.nav_absen_kunjungan);
        visit(daily, "Toko Sinar Jaya");
        Host.until(() -> "Anda Telah Absen Di Toko Ini".equals(ShadowToast.getTextOfLatestToast()));
        // A refusal removes the photo: the next try needs a new one.
        daily.findViewById(R.id.butAbsen).performClick();
        assertEquals("Masukan Foto Terlebih Dahulu", ShadowToast.getTextOfLatestToast());

        // A different store is refused by the seven-day rule.
        visit(daily, "Toko Makmur");
        Host.until(() -> "Anda Dalam 7 Hari Ini Telah 2X Absen Ditoko Yang Sama".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the screen stays open, whereas a visit that succeeds finishes it.
        assertFalse(daily.isFinishing());
    }

    @Test
    public void checkInScreenFollowsTodaysRecord() throws Exception {
        AbsenActivityOther screen = AbsenTest.open(andi(), R.id.nav_absen);
        Button button = screen.findViewById(R.id.butAbsen);
        String today = LocalDate.now().toString();
        // The server's record for this account has a check-in at 08:05:00 today and no check-out.
        // The screen therefore offers check-out and leaves the check-out note open.
        Host.until(() -> button.getText().toString().equals("Absen Pulang"));
        assertEquals(today + " 08:05:00", AbsenTest.text(screen, R.id.edMasuk));
        assertTrue(screen.findViewById(R.id.editCatatanPulang).isEnabled());

        // A record dated after the device's today: the tap reloads, and a failed request offers "Reload".
        record(screen, LocalDate.now().plusDays(1) + " 08:00:00", "");
        // A check-in date later than the device's own day does not count as today.
        assertEquals("Reload (Cek Tanggal)", button.getText().toString());
        // With the server down, the tap fails: the button falls back to a plain "Reload" and the
        // failure text is shown.
        Host.stopServer();
        button.performClick();
        Host.until(() -> button.getText().toString().equals("Reload"));
        assertEquals(screen.getString(R.string.http_failed), ShadowToast.getTextOfLatestToast());
        Host.startServer();
        // Once the server is back, the reload replaces the future-dated record with the server's
        // record for today.
        button.performClick();
        Host.until(() -> button.getText().toString().equals("Absen Pulang"));

        record(screen, today + " 08:00:00", today + " 17:00:00");
        // Both times are today, so the day is done and the button cannot be tapped.
        assertEquals("Terima Kasih", button.getText().toString());
        assertFalse(button.isEnabled());

        // A record without a check-in date starts a new check-in too.
        record(screen, "", "");
        assertEquals("Absen Masuk", button.getText().toString());

        // An earlier day's record starts a new check-in; the server's refusal is shown as it is.
        record(screen, LocalDate.now().minusDays(1) + " 08:00:00", "");
        // A check-in from an earlier day does not carry over, so the screen starts a new one with
        // the note field open.
        assertEquals("Absen Masuk", button.getText().toString());
        assertTrue(screen.findViewById(R.id.editCatatanMasuk).isEnabled());
        AbsenTest.photo(screen, R.id.imgMasuk, 640);
        button.performClick();
        // The server still holds today's check-in, and its message reaches an alert dialog
        // unchanged.
        Host.until(() -> "Anda Sudah Absen Masuk Hari Ini".equals(
                String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
    }

    @Test
    @Config(shadows = TokoRulesTest.OutdatedPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void aVisitOpensAndClosesWhilePlayServicesAskForAnUpdate() {
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        ((MainActivity) main).onNavigationItemSelected(new RoboMenuItem(R.id.nav_absen_kunjungan));
        // Built from the intent that the main screen started, with a controller, so that the test
        // can take the screen through its lifecycle by hand.
        ActivityController<DailyActivity> daily = Robolectric.buildActivity(DailyActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        // With Play Services outdated, a dialog is showing as soon as the screen is set up.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        daily.get().findViewById(R.id.koordinatAbsen).performClick();
        // The test passes when a tap on the coordinates and a full teardown, made while that
        // dialog shows, throw nothing.
        daily.pause().stop().destroy();
    }

    /** Andi signs in with the initial password and changes it in the dialog that the main screen asks with. */
    private static Activity andi() {
        // The first sign-in of this account leads the main screen to ask for a new password.
        Activity main = Host.login("andi@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER");
        // Both password fields get the same value of nine characters, with an upper-case letter, a
        // lower-case letter and a digit.
        Dialog change = AbsenTest.shown(R.id.editTextPasswordBaru);
        ((EditText) change.findViewById(R.id.editTextPasswordBaru)).setText("Andi12345");
        ((EditText) change.findViewById(R.id.editTextPasswordBaru2)).setText("Andi12345");
        change.findViewById(R.id.buttonYes).performClick();
        // The dialog closes only after the change goes through; main is then ready to open the
        // other screens.
        Host.until(() -> !change.isShowing());
        return main;
    }

    private void visit(DailyActivity daily, String nama) throws Exception {
        daily.findViewById(R.id.namatoko).performClick();
        // The store list loads after the dialog opens, so its adapter is null at first.
        ListView stores = AbsenTest.shown(R.id.listViewToko).findViewById(R.id.listViewToko);
        Host.until(() -> stores.getAdapter() != null);
        for (int i = 0; i < stores.getCount(); i++) {
            // The loop does not stop at the first match: every store with that name is tapped.
            if (((TokoModel) stores.getAdapter().getItem(i)).getNama().equals(nama)) stores.performItemClick(null, i, 0);
        }
        AbsenTest.fill(daily);
        AbsenTest.photo(daily, R.id.imgMasuk, 640);
        daily.findViewById(R.id.butAbsen).performClick();
    }

    /** Makes the stored record of today's check-in this one and lets the screen show it. */
    private static void record(AbsenActivityOther screen, String masuk, String pulang) {
        DBAbsen db = new DBAbsen(screen);
        // Emptying the table first leaves this row as the only stored record for isiAbsen to read.
        db.truncateAbsen();
        db.addAbsen(new AbsenModel(0, "600001", "Andi Saputra", "andi@lunalife.id", masuk, pulang,
                "-6.2,106.8", pulang.isEmpty() ? "" : "-6.2,106.8", "", "", ""));
        // Makes the screen re-read the stored record at once, without going through the server.
        screen.isiAbsen();
    }

    /** What a calendar cell shows: its texts, whether its message icon shows, its colour. */
    private static String shown(View cell) {
        StringBuilder out = new StringBuilder();
        // Only the ids that a layout holds are read: the two adapters' cells have different views.
        for (int id : new int[]{R.id.tglabsen, R.id.inOut, R.id.total}) {
            if (cell.findViewById(id) != null) out.append(AbsenTest.text(cell, id)).append('|');
        }
        View message = cell.findViewById(R.id.message);
        if (message != null) out.append(message.getVisibility()).append('|');
        Drawable background = cell.getBackground();
        // A background that is not a plain colour is shown as 0, so such cells compare as equal
        // whatever they draw.
        return out.append(background instanceof ColorDrawable ? ((ColorDrawable) background).getColor() : 0).toString();
    }

    private static int background(GridView grid, int position) {
        // A fresh view for the position: the colour depends only on the data, not on a reused
        // view.
        return ((ColorDrawable) grid.getAdapter().getView(position, null, grid)
                .findViewById(R.id.layGridAbsen).getBackground()).getColor();
    }
}
