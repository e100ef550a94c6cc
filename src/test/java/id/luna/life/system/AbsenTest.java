/*
 * Runs the attendance features end to end from sign-in: a visit check-in that leads to a new
 * order, the visits calendar and its day details, the check-in calendar with both photos, and a
 * daily check-in followed by a check-out. The static helpers here stand in for the user. They are
 * shared with AbsenRulesTest and do the tapping, photographing, month picking and reading. Before
 * each test, the simulated GPS fix makes every screen record "-6.2,106.8".
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.LocalDate;

import id.luna.life.system.model.AbsenDailyModel;
import id.luna.life.system.model.AbsenModel;
import id.luna.life.system.model.TokoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The visits, their calendars and the daily check-in / check-out from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AbsenTest {
    @Rule
    public final ExternalResource standIn = Host.standIn();

    @Before
    public void here() {
        // The fix is stamped with the current time, so it does not count as an old reading.
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.2);
        here.setLongitude(106.8);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
    }

    @Test
    public void visitCheckInPicksStoreByCityThenOpensNewOrder() throws Exception {
        DailyActivity daily = open(Host.login("sari@lunalife.id", "Luna12345"), R.id.nav_absen_kunjungan);
        // Submitting before a store is picked gives the generic empty-field message.
        daily.findViewById(R.id.butAbsen).performClick();
        assertEquals(daily.getString(R.string.empty), ShadowToast.getTextOfLatestToast());

        daily.findViewById(R.id.namatoko).performClick();
        Dialog picker = shown(R.id.listViewToko);
        ListView stores = picker.findViewById(R.id.listViewToko);
        Host.until(() -> stores.getAdapter() != null);
        // Kept so that the wait below can tell when the city filter has swapped in a new list.
        ListAdapter byArea = stores.getAdapter();
        picker.findViewById(R.id.ViewTextPropinsi).performClick();
        pick("DKI Jakarta");
        picker.findViewById(R.id.ViewTextKota).performClick();
        pick("Jakarta Barat");
        // The filtered list shows up as a new adapter, not as new rows in the old one.
        Host.until(() -> stores.getAdapter() != byArea);
        for (int i = 0; i < stores.getCount(); i++) {
            assertEquals("Jakarta Barat", ((TokoModel) stores.getAdapter().getItem(i)).getKota());
        }
        stores.performItemClick(null, store(stores, "Apotek Sehat"), 0);
        // The field shows the store's kode and name joined by a semicolon.
        assertEquals("LL-0003;Apotek Sehat", text(daily, R.id.namatoko));

        fill(daily);
        daily.findViewById(R.id.butAbsen).performClick();
        // Filled fields without a photo are still refused.
        assertEquals("Masukan Foto Terlebih Dahulu", ShadowToast.getTextOfLatestToast());
        photo(daily, R.id.imgMasuk, 640);
        daily.findViewById(R.id.imgMasuk).performClick();
        pick("Lihat Foto");
        assertEquals(View.VISIBLE, daily.findViewById(R.id.layviewimagetoko).getVisibility());
        // A 640-pixel photo keeps its width; compare the 1440-pixel photo in
        // dailyCheckInThenCheckOut, which becomes 720.
        assertEquals(640, ((BitmapDrawable) ((ImageView) daily.findViewById(R.id.viewimagetoko)).getDrawable()).getBitmap().getWidth());
        daily.findViewById(R.id.layviewimagetoko).performClick();
        assertEquals(View.GONE, daily.findViewById(R.id.layviewimagetoko).getVisibility());
        assertFalse(daily.isFinishing());
        assertEquals("Apt. Rini", text(daily, R.id.pic));
        daily.findViewById(R.id.butAbsen).performClick();
        // A successful visit finishes the screen and then hands over to order input.
        Host.until(daily::isFinishing);
        assertEquals("Absen Berhasil", ShadowToast.getTextOfLatestToast());
        OrderInputActivity order = Host.next(daily);
        // The order form starts with the same kode;nama as the visit.
        assertEquals("LL-0003;Apotek Sehat", text(order, R.id.editNamaToko));
    }

    @Test
    public void visitCalendarOpensTheVisitsOfADay() {
        LocalDate day = LocalDate.now().minusDays(1);
        ViewAbsenDailyActivity calendar = open(Host.login("sari@lunalife.id", "Luna12345"), R.id.nav_absen_view);
        month(calendar, day);
        GridView grid = calendar.findViewById(R.id.gridAbsen);
        int cell = cell(grid, day.toString());
        // The visit count for yesterday comes from the server's data for this account.
        assertEquals("1", ((AbsenDailyModel) grid.getAdapter().getItem(cell)).getTtl());
        grid.performItemClick(null, cell, 0);

        DetailsAbsenDailyActivity details = Host.next(calendar);
        RecyclerView visits = details.findViewById(R.id.recycler_view);
        // Rows arrive after an asynchronous load, so the test waits until exactly one is laid out.
        Host.until(() -> visits.getAdapter() != null && visits.getChildCount() == 1);
        View row = visits.getChildAt(0);
        assertEquals("LL-0004", text(row, R.id.kodetoko));
        assertEquals("Toko Cantik", text(row, R.id.namatoko));
        assertEquals("Mbak Dewi (Pemilik)", text(row, R.id.pic));
        row.findViewById(R.id.foto).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.layviewimage).getVisibility());
        ImageView photo = details.findViewById(R.id.viewimage);
        // The loaded photo is cropped to the panel's size; the placeholder is not.
        Host.until(() -> photo.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth() == photo.getWidth());
    }

    @Test
    public void checkInCalendarFromVisitMenuShowsADayWithBothPhotos() {
        LocalDate day = LocalDate.now().minusDays(1);
        DailyActivity daily = open(Host.login("sari@lunalife.id", "Luna12345"), R.id.nav_absen_kunjungan);
        daily.onOptionsItemSelected(daily.getToolbar().getMenu().findItem(R.id.viewAbsen));
        ViewAbsenActivity calendar = Host.next(daily);
        assertEquals("Sari Lestari", text(calendar, R.id.textNama));
        month(calendar, day);
        GridView grid = calendar.findViewById(R.id.gridAbsen);
        grid.performItemClick(null, cell(grid, day.toString()), 0);

        Dialog detail = ShadowDialog.getLatestDialog();
        // Each time shows the date and the clock time on two lines.
        assertEquals(day + "\n07:50:00", text(detail.findViewById(R.id.jamMasuk)));
        assertEquals(day + "\n17:30:00", text(detail.findViewById(R.id.jamPulang)));
        ImageView in = detail.findViewById(R.id.imgAbsen1);
        ImageView out = detail.findViewById(R.id.imgAbsen2);
        // The rounded drawables appear only once both photos have loaded.
        Host.until(() -> in.getDrawable() instanceof RoundedBitmapDrawable && out.getDrawable() instanceof RoundedBitmapDrawable);
    }

    @Test
    public void dailyCheckInThenCheckOut() throws Exception {
        AbsenActivityOther absen = open(Host.login("sari@lunalife.id", "Luna12345"), R.id.nav_absen);
        Button button = absen.findViewById(R.id.butAbsen);
        // Nothing is recorded today for this account, so the screen starts with check-in.
        Host.until(() -> button.getText().toString().equals("Absen Masuk"));
        ((EditText) absen.findViewById(R.id.editCatatanMasuk)).setText("Rapat pagi");
        photo(absen, R.id.imgMasuk, 640);
        button.performClick();
        Host.until(() -> button.getText().toString().equals("Absen Pulang"));
        assertTrue(text(absen, R.id.edMasuk).startsWith(LocalDate.now().toString()));
        assertEquals("-6.2,106.8", text(absen, R.id.latlonMasuk));
        // Once recorded, the check-in note is locked.
        assertFalse(absen.findViewById(R.id.editCatatanMasuk).isEnabled());

        ((EditText) absen.findViewById(R.id.editCatatanPulang)).setText("Selesai");
        // 1440 wide by 1080 high is taken from the camera.
        File out = photo(absen, R.id.imgPulang, 1440);
        // The app rewrites the camera's file at the same path at half the width.
        assertEquals(720, bounds(out).outWidth);
        button.performClick();
        Host.until(() -> button.getText().toString().equals("Terima Kasih"));
        assertFalse(button.isEnabled());
        assertTrue(text(absen, R.id.edPulang).startsWith(LocalDate.now().toString()));
        assertEquals("Selesai", text(absen, R.id.editCatatanPulang));
    }

    // ---- the user's part

    static <T extends Activity> T open(Activity main, int item) {
        ((MainActivity) main).onNavigationItemSelected(new RoboMenuItem(item));
        // The cast to T is unchecked: asking for the wrong screen type fails with
        // ClassCastException in the caller.
        return Host.next(main);
    }

    static void fill(Activity daily) {
        ((EditText) daily.findViewById(R.id.pic)).setText("Apt. Rini");
        ((EditText) daily.findViewById(R.id.jabatan)).setText("Apoteker");
        ((EditText) daily.findViewById(R.id.topic)).setText("Promo");
        ((EditText) daily.findViewById(R.id.hasil)).setText("Setuju");
    }

    /** Takes a photo width px wide with the system camera from the view's photo menu ("Upload Foto"). */
    static File photo(Activity screen, int view, int width) throws Exception {
        // Registers a camera app for the capture intent; without a resolvable activity the screen
        // would have nothing to start.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(screen.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        screen.findViewById(view).performClick();
        pick("Upload Foto");
        // The capture request the screen started carries the output URI it chose for the photo.
        ShadowActivity.IntentForResult capture = shadowOf(screen).getNextStartedActivityForResult();
        // Removes the same start from the plain queue, so a later Host.next does not return the
        // camera.
        shadowOf(screen).getNextStartedActivity();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The file is rebuilt from the URI's last segment in the app's external Pictures folder,
        // which is the folder Globals.createAbsenFotoFile writes to.
        File file = new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream jpeg = new FileOutputStream(file)) {
            // The height is three quarters of the width, for example 640 gives 480. The JPEG is
            // written at quality 90 in place of what the camera would save.
            Bitmap.createBitmap(width, width * 3 / 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        // The result carries no data intent, so the screen has to find the photo through the path
        // it handed to the camera.
        shadowOf(screen).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Host.idle();
        return file;
    }

    /** Picks the month of the day in a calendar's month picker. */
    static void month(Activity calendar, LocalDate day) {
        // The screen loads this month on resume; let it land before another month's load starts.
        Host.until(() -> ((GridView) calendar.findViewById(R.id.gridAbsen)).getAdapter() != null
                && !ShadowDialog.getLatestDialog().isShowing());
        calendar.findViewById(R.id.textMonth).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog months run from 0, hence getMonthValue() - 1; the day is set to 1,
        // since only the month matters.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits until the chosen month's grid is loaded and its progress dialog has closed.
        Host.until(() -> ((GridView) calendar.findViewById(R.id.gridAbsen)).getAdapter() != null
                && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Taps the item of the latest list dialog that shows this text. */
    static void pick(String item) {
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < list.getListView().getCount(); i++) {
            // Compares each item's toString with the text the user would see.
            if (item.equals(list.getListView().getItemAtPosition(i).toString())) {
                shadowOf(list).clickOnItem(i);
                Host.idle();
                return;
            }
        }
        // A missing item fails the test with its text, rather than tapping nothing.
        throw new AssertionError(item + " is not offered");
    }

    // ---- what the screens show

    static Dialog shown(int view) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs also keeps dialogs that have since closed, so only the ones still
            // showing count.
            if (dialog.isShowing() && dialog.findViewById(view) != null) return dialog;
        }
        throw new AssertionError("no dialog shows the view");
    }

    private static int store(ListView stores, String nama) {
        for (int i = 0; i < stores.getCount(); i++) {
            if (((TokoModel) stores.getAdapter().getItem(i)).getNama().equals(nama)) return i;
        }
        throw new AssertionError(nama + " is not listed");
    }

    /** The grid position of a day: its record's datemasuk or tgl starts with yyyy-MM-dd. */
    static int cell(GridView grid, String day) {
        for (int i = 0; i < grid.getCount(); i++) {
            Object item = grid.getAdapter().getItem(i);
            // The adapter's model class decides which date field is read.
            String date = item instanceof AbsenModel ? ((AbsenModel) item).getDatemasuk() : ((AbsenDailyModel) item).getTgl();
            // A prefix match finds a day inside a "yyyy-MM-dd HH:mm:ss" value. The "absen" and
            // "holiday" markers never match, and the first match wins.
            if (date.startsWith(day)) return i;
        }
        throw new AssertionError(day + " has no record");
    }

    static String text(Activity screen, int view) {
        return text(screen.findViewById(view));
    }

    static String text(View parent, int view) {
        return text(parent.findViewById(view));
    }

    static String text(View view) {
        // EditText and Button are TextViews too, so the same cast reads fields, labels and
        // buttons.
        return ((TextView) view).getText().toString();
    }

    static BitmapFactory.Options bounds(File jpeg) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Reads only the size of the saved JPEG, without decoding its pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(jpeg.getPath(), options);
        return options;
    }
}
