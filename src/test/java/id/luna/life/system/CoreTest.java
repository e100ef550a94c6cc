/*
 * Drives the app's screens under Robolectric, with native graphics, against the server and app
 * state that Host provides, then checks what each user action leaves behind: rows in the app's
 * SQLite tables, the server's replies, toasts, dialogs and the activities started next. The first
 * group follows a user through the normal paths, and the second group, after the marker comment,
 * checks the rules behind them such as refused input, a stopped server and a user the server does
 * not know. Helpers at the end play the user's taps, the camera and a swipe. They read state
 * either by reflection on private fields (datas, mLastLocation, mListener) or by opening the
 * database file and posting to the server directly.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;

import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.tracker.GPSLservice;
import id.luna.life.system.tracker.GPSservice;
import id.luna.life.system.tracker.LocationTracker;
import id.luna.life.system.utils.HttpClient;
import id.luna.life.system.utils.MHttpClient;
import id.luna.life.system.utils.md5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Login, sign-up, the main screen, the dashboard, the profile and the location trackers from the app's start against the stand-in (the start itself: StartTest), then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CoreTest {
    /**
     * As a JUnit rule, whatever Host.standIn() sets up before a test and undoes after it applies
     * to every test in this class, so no test depends on another's leftovers.
     */
    @Rule
    public final ExternalResource standIn = Host.standIn();


    @Test
    public void loginSyncsTheTablesAndOpensMain() {
        // Host.login hands back the activity the login ends on, so the class check is what proves
        // the login succeeded.
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        assertEquals(MainActivity.class, main.getClass());
        // These counts are the rows the post-login sync writes for this account: 3 areas, 6
        // cities, 3 provinces, 4 shops and 1 schedule.
        assertEquals(3, rows("tbl_area"));
        assertEquals(6, rows("tbl_kota"));
        assertEquals(3, rows("tbl_provinsi"));
        assertEquals(4, rows("tbl_toko"));
        assertEquals(1, rows("tbl_jadwal"));
        RegisterModel profile = new DBProfile(main).getRegisterItem();
        assertEquals("P001", profile.getKode());
        assertEquals("SPV", profile.getJabatan());
        // The stored password is md5.md5 of the typed text rather than the text itself, so any
        // later comparison against the profile must hash first.
        assertEquals(md5.md5("Luna12345"), profile.getPassword());
        // The birthday is stored as year-month-day.
        assertEquals("1988-09-02", profile.getBday());
    }

    @Test
    public void forgotPasswordSetsAbc12345() {
        Activity login = Host.start();
        login.findViewById(R.id.lupapassword).performClick();
        Dialog forget = ShadowDialog.getLatestDialog();
        type(forget.findViewById(R.id.editTextEmail), "siapa@lunalife.id");
        forget.findViewById(R.id.buttonYes).performClick();
        // An unknown address only produces a toast, and the dialog stays open so the user can
        // correct the address in the same dialog.
        Host.until(() -> "Email Tidak Terdaftar".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(forget.isShowing());
        type(forget.findViewById(R.id.editTextEmail), "sari@lunalife.id");
        forget.findViewById(R.id.buttonYes).performClick();
        // A known address has its password set to Abc12345. The alert reports the new password and
        // the forgot dialog closes.
        assertEquals("Password menjadi Abc12345", shadowOf(alert()).getMessage().toString());
        assertFalse(forget.isShowing());
        // A successful login with Abc12345 proves that the server itself changed the password, not
        // just the app.
        assertEquals(MainActivity.class, Host.login("sari@lunalife.id", "Abc12345").getClass());
    }

    @Test
    public void signUpMakesAnAccountThatLogsIn() throws Exception {
        Activity login = Host.start();
        login.findViewById(R.id.registrasi).performClick();
        Activity form = Host.next(login);
        assertEquals(RegistrasiActivity.class, form.getClass());
        // The password note stays hidden on a new registration because no password exists yet.
        assertEquals(View.GONE, form.findViewById(R.id.ViewTextKetPassword).getVisibility());
        // Tapping the KTP image starts the camera for a result. photo() answers it before any
        // field is filled.
        form.findViewById(R.id.imgKtp).performClick();
        photo(form);
        type(form.findViewById(R.id.editKTP), "3171011503990009");
        type(form.findViewById(R.id.editTextEmail), "eka@gmail.com");
        type(form.findViewById(R.id.editTextNama), "Eka Putri");
        type(form.findViewById(R.id.editTextAlamat), "Jl. Melati 3");
        type(form.findViewById(R.id.editTextTempatLahir), "Bekasi");
        type(form.findViewById(R.id.editTextTlp), "081299990009");
        // The province is chosen before the city. In the profile test, a new province resets the
        // city back to Pilih.
        choose(form, R.id.ViewTextPropinsi, "DKI Jakarta");
        choose(form, R.id.ViewTextKota, "Jakarta Selatan");
        choose(form, R.id.ViewTextDate1, "1999");
        choose(form, R.id.ViewTextDate2, "Maret");
        choose(form, R.id.ViewTextDate3, "15");
        choose(form, R.id.ViewTextSex, "Perempuan");
        choose(form, R.id.ViewTextAgama, "Islam");
        choose(form, R.id.ViewTextPendidikan, "S1");
        form.findViewById(R.id.buttonsave).performClick();
        // Saving uploads the form asynchronously, and the form finishes only once the server has
        // accepted it.
        Host.until(form::isFinishing);
        assertEquals("Registrasi Berhasil, Password Anda Abc12345", ShadowToast.getTextOfLatestToast());

        Activity main = Host.login("eka@gmail.com", "Abc12345");
        assertEquals(MainActivity.class, main.getClass());
        RegisterModel profile = new DBProfile(main).getRegisterItem();
        // A self-registered account gets the SALES role and, from Jakarta Selatan, the area JKT.
        assertEquals("SALES", profile.getJabatan());
        assertEquals("JKT", profile.getArea());
        assertEquals("1999-03-15", profile.getBday());
        // Choosing Perempuan is stored as the single letter P.
        assertEquals("P", profile.getGender());
        // The KTP photo is stored on the server under ktp_<email>_<KTP number>.jpg. A non-null
        // fetch shows the upload reached that name.
        assertNotNull(new MHttpClient().getJsonResponse("http://app-server.example/ktpimage/ktp_eka@gmail.com_3171011503990009.jpg"));
    }

    @Test
    public void loginScreenShowsHelpAndVersion() {
        Activity login = Host.start();
        // The label shows the installed version, which is 1 here.
        assertEquals("Version : 1", ((TextView) login.findViewById(R.id.version)).getText().toString());
        login.findViewById(R.id.help).performClick();
        AlertDialog help = alert();
        assertEquals("Panduan Penggunaan FIELD FORCE SYSTEM", shadowOf(help).getTitle().toString());
        assertTrue(shadowOf(help).getMessage().toString().startsWith("1. Spesifikasi Minimal"));
        // Pressing OK and letting the main looper run should dismiss the help dialog.
        help.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertFalse(help.isShowing());
    }

    @Test
    public void updateCheckDownloadsANewerVersionAndOpensTheInstaller() throws Exception {
        Activity login = Host.start();
        login.findViewById(R.id.checkUpdate).performClick();
        // While the server reports the same version, the check only shows this toast and offers
        // nothing.
        Host.until(() -> "Anda memiliki versi terakhir.".equals(ShadowToast.getTextOfLatestToast()));
        // Raising the server's version to 2 makes the next check offer a download.
        Host.server.appVersion("2");
        // the device reads the installed app's signer and the downloaded file's (Robolectric reads neither)
        File apk = new File(login.getExternalFilesDir("internal"), "fieldforce.apk");
        // The installed package is given signer 0a0b0c, and each pass below gives the downloaded
        // file a different signer.
        shadowOf(login.getPackageManager()).getInternalMutablePackageInfo(login.getPackageName()).signatures =
                new Signature[]{new Signature("0a0b0c")};
        // The first pass uses a signer that differs from the installed one, and the second uses
        // the same one. Only the matching pass may reach the installer.
        for (String signer : new String[]{"0d0e0f", "0a0b0c"}) {
            PackageInfo archive = new PackageInfo();
            archive.packageName = login.getPackageName();
            archive.signatures = new Signature[]{new Signature(signer)};
            shadowOf(login.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);
            login.findViewById(R.id.checkUpdate).performClick();
            AlertDialog offer = alert();
            assertEquals(login.getString(R.string.new_version_label), shadowOf(offer).getMessage().toString());
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // On a signer mismatch, the app shows the download-failed toast, starts no activity
            // and deletes the file.
            if (signer.equals("0d0e0f")) { // another signer's file is refused and removed
                Host.until(() -> "Gagal mendownload file !".equals(ShadowToast.getTextOfLatestToast()));
                assertNull(shadowOf(login).getNextStartedActivity());
                assertFalse(apk.exists());
            }
        }
        // The matching pass ends in an installer intent, which is started asynchronously after the
        // download.
        Host.until(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent install = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a FileProvider content URI for the file in the app's external
        // internal folder, not a plain file path.
        assertEquals("content://id.luna.life.system.fileprovider/internal/fieldforce.apk", install.getData().toString());
        // The installed file holds exactly the bytes the server sent.
        assertEquals("stand-in APK", new String(Files.readAllBytes(
                new File(login.getExternalFilesDir("internal"), "fieldforce.apk").toPath()), "UTF-8"));
    }

    @Test
    public void drawerShowsTheUserAndOpensEachScreen() {
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        NavigationView nav = main.findViewById(R.id.nav_view);
        // The header shows ASM, although the stored profile jabatan for this same account is SPV
        // in the first test.
        assertEquals("Sari Lestari", ((TextView) nav.getHeaderView(0).findViewById(R.id.nameNav)).getText().toString());
        assertEquals("ASM", ((TextView) nav.getHeaderView(0).findViewById(R.id.jabatanNav)).getText().toString());
        // Menu items and expected screens pair by index. Each item must start exactly its screen,
        // and Host.next reads the activity started from main.
        int[] items = {R.id.nav_absen, R.id.nav_absen_kunjungan, R.id.nav_absen_view, R.id.nav_toko, R.id.nav_toko_add,
                R.id.nav_order, R.id.nav_order_add, R.id.nav_profil};
        Class<?>[] screens = {AbsenActivityOther.class, DailyActivity.class, ViewAbsenDailyActivity.class, TokoActivity.class,
                InputTokoActivity.class, OrderActivity.class, OrderInputActivity.class, ProfilActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i], Host.next(main).getClass());
        }
        // The update item runs the same version check as the login screen's button, with the same
        // toast.
        nav.getMenu().performIdentifierAction(R.id.nav_update, 0);
        Host.until(() -> "Anda memiliki versi terakhir.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void theInitialPasswordMustBeChangedOnMain() throws Exception {
        // An account still on its initial password opens Main with a password dialog that cannot
        // be cancelled and has no cancel button, so the user cannot skip it.
        Activity main = Host.login("andi@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER");
        Dialog change = ShadowDialog.getLatestDialog();
        assertTrue(change.isShowing());
        assertFalse(shadowOf(change).isCancelable());
        assertEquals(View.GONE, change.findViewById(R.id.buttonCancel).getVisibility());
        assertEquals("Silahkan Ganti Password Lama Sebelum Menggunakan System Ini",
                ((TextView) change.findViewById(R.id.TextInfo)).getText().toString());
        // Only the two new-password fields are filled. No old password is asked for in this forced
        // change.
        type(change.findViewById(R.id.editTextPasswordBaru), "Andi2025x");
        type(change.findViewById(R.id.editTextPasswordBaru2), "Andi2025x");
        change.findViewById(R.id.buttonYes).performClick();
        Host.until(() -> !change.isShowing());
        assertEquals(main.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        // The new hash is written to the local profile and the server accepts the new password, so
        // both sides agree.
        assertEquals(md5.md5("Andi2025x"), new DBProfile(main).getRegisterItem().getPassword());
        assertEquals("OK", login("andi@lunalife.id", "Andi2025x"));
        // A fresh start now goes straight to Main, and no password dialog is showing.
        assertEquals(MainActivity.class, Host.start().getClass());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logoutEmptiesTheTablesAndOpensLogin() throws Exception {
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        Host.until(() -> text(main, R.id.namaUser).startsWith("Sari Lestari"));
        // a dashboard reply that is still on its way when the user logs out
        Fragment home = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment)
                .getChildFragmentManager().getFragments().get(0);
        // The home fragment's private datas field is set to waiting, and the refresh then sends a
        // dashboard request. The test later waits until datas no longer reads waiting, which shows
        // the reply arrived after the logout was confirmed.
        Field reply = home.getClass().getDeclaredField("datas");
        reply.setAccessible(true);
        reply.set(home, "waiting");
        refresh(main);
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_logout, 0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Apakah anda yakin ingin keluar dari aplikasi ini ?",
                ((TextView) confirm.findViewById(R.id.textInfo)).getText().toString());
        confirm.findViewById(R.id.buttonYes).performClick();
        Host.until(() -> {
            try {
                return !"waiting".equals(reply.get(home));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // The short sleep and the idle let any work that the late reply posted run before the
        // checks. Without them, a late reply that restored data would go unnoticed.
        Thread.sleep(200);
        Host.idle();
        assertEquals(LoginActivity.class, Host.next(main).getClass());
        assertTrue(main.isFinishing());
        // Logout clears the profile and the shop table, so the next start opens Login and not
        // Main.
        assertNull(new DBProfile(main).getRegisterItem());
        assertEquals(0, rows("tbl_toko"));
        assertEquals(LoginActivity.class, Host.start().getClass());
    }

    @Test
    public void dashboardCountsRefreshesAndSwitchesGroup() throws Exception {
        Activity main = Host.login("hendra@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER");
        // The dashboard header joins the name and role as Name (ROLE).
        Host.until(() -> text(main, R.id.namaUser).equals("Hendra Wijaya (RSM)"));
        assertEquals("0", text(main, R.id.order));
        assertEquals("0", text(main, R.id.totaltoko));
        // For this RSM account, the own-shop and order counts are 0, while the team has 2 members
        // and 5 shops.
        assertEquals("5", text(main, R.id.totaltokoteam));
        assertEquals("2", text(main, R.id.team));
        ViewPager team = main.findViewById(R.id.viewpager);
        assertEquals(2, team.getAdapter().getCount());
        assertEquals("Sari Lestari", team.getAdapter().getPageTitle(0));
        View page = team.getChildAt(0);
        // Each team page titles the member as code, newline, name, and holds its own inner pager,
        // which has 2 pages for P001.
        assertEquals("P001\nSari Lestari", ((TextView) page.findViewById(R.id.namateam)).getText().toString());
        assertEquals("1", ((TextView) page.findViewById(R.id.totaltoko)).getText().toString());
        assertEquals(2, ((ViewPager) page.findViewById(R.id.viewpager)).getAdapter().getCount());
        page.findViewById(R.id.order).performClick();
        // Tapping a member's order count opens the order screen for that member, passing P001 as
        // kodeusersteam.
        assertEquals("P001", shadowOf(main).getNextStartedActivity().getStringExtra("kodeusersteam"));

        // An order is posted to the server as user A001, and a local shop with an empty tglsystem
        // is added. The refresh should then count the order once as total and once as open, and
        // the shop once as not yet sent.
        assertEquals("ok", post("/Api/ApiOrder/inputOrder4", "kodeusers", "A001", "kodetoko", "LL-0001;sinarjaya@mail.id",
                "order", "[{\"namabarang\":\"SERUM-30ML\",\"jumlah\":\"2\",\"satuan\":\"pcs\"}]", "alamat", "", "notes", ""));
        TokoModel unsent = new TokoModel();
        unsent.setKode("9001");
        unsent.setNama("Toko Baru");
        unsent.setTglsystem("");
        new DBToko(main).addToko(unsent);
        refresh(main);
        Host.until(() -> text(main, R.id.order).equals("1"));
        assertEquals("1", text(main, R.id.orderopen));
        assertEquals("1", text(main, R.id.totaltokonotsend));
        // Once the refreshed counts are shown, the swipe indicator must have stopped.
        assertFalse(((SwipeRefreshLayout) main.findViewById(R.id.swipeContainer)).isRefreshing());

        main.findViewById(R.id.order).performClick();
        assertEquals(OrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.absenkunjungan).performClick();
        assertEquals(ViewAbsenDailyActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.totaltoko).performClick();
        // The shop screen receives team as the string 2 for this account.
        assertEquals("2", shadowOf(main).getNextStartedActivity().getStringExtra("team"));

        // Switching to Maya's group reloads the header and counts for that leader: 1 team member,
        // and team 4 with kodeusersteam M001 passed to the shop screen.
        choose(main, R.id.myGroup, "Tim MD Jakarta, Maya Anggraini");
        Host.until(() -> text(main, R.id.namaUser).equals("Maya Anggraini (ASM)"));
        assertEquals("1", text(main, R.id.team));
        main.findViewById(R.id.totaltoko).performClick();
        Intent toko = shadowOf(main).getNextStartedActivity();
        assertEquals("4", toko.getStringExtra("team"));
        assertEquals("M001", toko.getStringExtra("kodeusersteam"));
    }

    @Test
    public void profileSaveKeepsTheChangesOnServerAndPhone() throws Exception {
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        Activity profil = profil(main);
        assertEquals("Jl. Tanah Abang II No. 5", text(profil, R.id.editTextAlamat));
        // The KTP number is read-only on the profile screen, so only the other fields can be
        // changed.
        assertFalse(profil.findViewById(R.id.editKTP).isEnabled());
        ImageView ktp = profil.findViewById(R.id.imgKtp);
        // This waits for a BitmapDrawable of any width other than 96 before editing, so the image
        // load cannot race the save.
        Host.until(() -> ktp.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) ktp.getDrawable()).getBitmap().getWidth() != 96);
        type(profil.findViewById(R.id.editTextAlamat), "Jl. Braga 7");
        choose(profil, R.id.ViewTextPropinsi, "Jawa Barat");
        // A new province clears the chosen city back to Pilih, so a city from another province
        // cannot stay selected.
        assertEquals("Pilih", text(profil, R.id.ViewTextKota));
        choose(profil, R.id.ViewTextKota, "Kota Bandung");
        profil.findViewById(R.id.buttonsave).performClick();
        Host.until(profil::isFinishing);
        assertEquals("Update Profil Berhasil", ShadowToast.getTextOfLatestToast());
        RegisterModel profile = new DBProfile(main).getRegisterItem();
        assertEquals("Jl. Braga 7", profile.getAlamat());
        // Kota Bandung is saved as city id 3273.
        assertEquals("3273", profile.getKota_id());
        // A fresh server login for this account now returns the new address, which proves the save
        // reached the server and not only the phone.
        assertTrue(post("/Api/ApiLogin/login", "email", "sari@lunalife.id", "password", md5.md5("Luna12345")).contains("Jl. Braga 7"));
    }

    @Test
    public void profileChangesThePasswordAfterCheckingTheOldOne() throws Exception {
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        Activity profil = profil(main);
        profil.findViewById(R.id.ViewTextKetPassword).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        type(change.findViewById(R.id.editTextPasswordLama), "Luna99999");
        type(change.findViewById(R.id.editTextPasswordBaru), "Sari2025x");
        type(change.findViewById(R.id.editTextPasswordBaru2), "Sari2025x");
        change.findViewById(R.id.buttonYes).performClick();
        // A wrong old password is refused with a toast. The dialog stays open and is reused with
        // the corrected field below.
        assertEquals("Password Lama Salah", ShadowToast.getTextOfLatestToast());
        type(change.findViewById(R.id.editTextPasswordLama), "Luna12345");
        change.findViewById(R.id.buttonYes).performClick();
        Host.until(() -> !change.isShowing());
        assertEquals(profil.getString(R.string.change_password_success), ShadowToast.getTextOfLatestToast());
        assertEquals(md5.md5("Sari2025x"), new DBProfile(main).getRegisterItem().getPassword());
        // The server accepts the new password, and the local profile holds its hash.
        assertEquals("OK", login("sari@lunalife.id", "Sari2025x"));
    }

    @Test
    public void trackersFollowAndroidsLocation() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(-6.2);
        here.setLongitude(106.8);
        here.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The fix is simulated before the app starts, so the trackers already have a last known
        // location when they ask.
        shadowOf(lm).simulateLocation(here);
        Activity login = Host.start();
        // Starting the app launches GPSservice. It is then built by hand with the started intent
        // so its fields can be read.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GPSservice.class.getName(), started.getComponent().getClassName());
        GPSservice gps = Robolectric.buildService(GPSservice.class, started).create().startCommand(0, 1).get();
        // GPSservice runs in the foreground, shown by the notification it posts.
        assertNotNull(shadowOf(gps).getLastForegroundNotification());
        GPSLservice fallback = Robolectric.buildService(GPSLservice.class).create().startCommand(0, 1).get();
        // GPSLservice registers itself as a location listener with the LocationManager.
        assertTrue(shadowOf(lm).getRequestLocationUpdateListeners().contains(fallback));
        LocationTracker tracker = new LocationTracker(login, login);
        assertEquals(-6.2, tracker.getLatitude(), 0);
        assertEquals(106.8, tracker.getLongitude(), 0);
        Location moved = new Location(LocationManager.GPS_PROVIDER);
        moved.setLatitude(-6.3);
        moved.setLongitude(106.9);
        // The second fix is stamped 1000 ms later, so it counts as newer than the first.
        moved.setTime(System.currentTimeMillis() + 1000);
        shadowOf(lm).simulateLocation(moved);
        Host.idle();
        // Both services and a fresh LocationTracker report the moved position after the looper
        // runs.
        assertEquals(-6.3, lastFix(gps).getLatitude(), 0);
        assertEquals(-6.3, lastFix(fallback).getLatitude(), 0);
        assertEquals(106.9, new LocationTracker(login, login).getLongitude(), 0);
    }

    // The rules the screens above rest on

    @Test
    public void refusedLoginsAndAnEmptyFormStayOnLogin() {
        Activity login = Host.start();
        // An empty form is refused with this toast. The login button is then pressed again with
        // each bad pair below.
        login.findViewById(R.id.button_login).performClick();
        assertEquals("Lengkapi Informasi Login", ShadowToast.getTextOfLatestToast());
        type(login.findViewById(R.id.email_login), "sari@lunalife.id");
        type(login.findViewById(R.id.password_login), "Salah123");
        login.findViewById(R.id.button_login).performClick();
        Host.until(() -> "Password Salah".equals(ShadowToast.getTextOfLatestToast()));
        type(login.findViewById(R.id.email_login), "siapa@lunalife.id");
        login.findViewById(R.id.button_login).performClick();
        Host.until(() -> "Email Tidak Terdaftar".equals(ShadowToast.getTextOfLatestToast()));
        // With the server stopped, login shows the generic failure toast, starts no activity and
        // stores no profile.
        Host.stopServer();
        login.findViewById(R.id.button_login).performClick();
        Host.until(() -> login.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(new DBProfile(login).getRegisterItem());
    }

    @Test
    public void profileFormRulesByRole() {
        // An empty field is refused; a SALES user needs no bank fields (disabled for them), an SPV does.
        Activity main = Host.login("andi@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER");
        Activity profil = profil(main);
        // A single space counts as empty. The save is refused, with a toast and an error on the
        // field.
        type(profil.findViewById(R.id.editTextAlamat), " ");
        profil.findViewById(R.id.buttonsave).performClick();
        assertEquals(profil.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        assertNotNull(((EditText) profil.findViewById(R.id.editTextAlamat)).getError());
        type(profil.findViewById(R.id.editTextAlamat), "Jl. Fatmawati 22");
        type(profil.findViewById(R.id.editTextNoRek), "");
        type(profil.findViewById(R.id.editTextNamaRek), "");
        profil.findViewById(R.id.buttonsave).performClick();
        Host.until(profil::isFinishing);
        assertEquals("Update Profil Berhasil", ShadowToast.getTextOfLatestToast());
        // With the server stopped, the save shows the failure toast and the profile screen stays
        // open, so the edits are not lost.
        Host.stopServer();
        Activity again = profil(main);
        again.findViewById(R.id.buttonsave).performClick();
        Host.until(() -> again.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(again.isFinishing());
    }

    @Test
    public void dashboardLogsOutAUserTheServerDoesNotKnow() throws Exception {
        Activity main = Host.login("sari@lunalife.id", "Luna12345");
        Host.until(() -> text(main, R.id.namaUser).startsWith("Sari Lestari"));
        SQLiteDatabase db = database();
        // The local user code is changed to X999, which the server does not know, so the next
        // dashboard refresh is answered with a no-access dialog.
        db.execSQL("UPDATE tbl_profile SET kode = ?", new Object[]{"X999"});
        db.close();
        refresh(main);
        Host.until(() -> ShadowDialog.getLatestDialog().findViewById(R.id.textInfo) != null);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Maaf Anda Tidak Mempunyai Akses Ini", ((TextView) exit.findViewById(R.id.textInfo)).getText().toString().trim());
        // The no-access dialog has no cancel button. Its only way out is Yes, which clears the
        // profile and opens Login.
        assertEquals(View.GONE, exit.findViewById(R.id.buttonCancel).getVisibility());
        exit.findViewById(R.id.buttonYes).performClick();
        assertEquals(LoginActivity.class, Host.next(main).getClass());
        assertTrue(main.isFinishing());
        assertNull(new DBProfile(main).getRegisterItem());
    }

    // ---- helpers

    /** Taps the picker view and chooses the item with that text from the list dialog it opens. */
    private static void choose(Activity activity, int picker, String item) {
        // This matches items by their exact toString text and clicks the first match. It fails
        // when the dialog offers no such item.
        activity.findViewById(picker).performClick();
        AlertDialog dialog = alert();
        ListView list = dialog.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(item)) {
                shadowOf(dialog).clickOnItem(i);
                Host.idle();
                return;
            }
        }
        throw new AssertionError(item + " is not offered");
    }

    /** The alert dialog shown now (not a progress dialog), once it shows. */
    private static AlertDialog alert() {
        // ProgressDialog extends AlertDialog, so it is excluded here. Otherwise a loading dialog
        // could be returned in place of the picker or message the test wants.
        Host.until(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && !(d instanceof ProgressDialog) && d.isShowing();
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The camera's part: writes a JPEG where the app asked and returns RESULT_OK. */
    private static void photo(Activity activity) throws Exception {
        // The next activity started for a result must be the image capture request, and the file
        // is written under the last segment of the app's EXTRA_OUTPUT URI in the Pictures folder.
        ShadowActivity.IntentForResult capture = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.intent.getAction());
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (FileOutputStream jpeg = new FileOutputStream(file)) {
            // This writes a 640 by 480 JPEG at quality 90, which gives the app a real image to
            // read and upload.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        }
        // RESULT_OK is returned with no data intent, so the app must read the photo from the file
        // it asked for.
        shadowOf(activity).receiveResult(capture.intent, Activity.RESULT_OK, null);
        Host.idle();
    }

    /** The fix a tracker service keeps. */
    private static Location lastFix(Object service) throws Exception {
        // This reads the tracker service's private mLastLocation field, which is where it keeps
        // its newest fix.
        Field fix = service.getClass().getDeclaredField("mLastLocation");
        fix.setAccessible(true);
        return (Location) fix.get(service);
    }

    /** The user's swipe down on the dashboard. */
    private static void refresh(Activity main) throws Exception {
        // SwipeRefreshLayout keeps its listener in the private mListener field. Calling onRefresh
        // on it directly replays a swipe without a touch gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeContainer))).onRefresh();
    }

    private static Activity profil(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profil, 0);
        // This opens the profile from the drawer and returns the activity started from main.
        return Host.next(main);
    }

    /**
     * setText replaces the field's whole content, so an empty string clears the field.
     */
    private static void type(View view, String text) {
        ((EditText) view).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The server's answer to a login with that password (what the app's next login gets). */
    private static String login(String email, String password) throws Exception {
        // This returns only the result field of the login reply, which is OK for an accepted
        // password.
        return new org.json.JSONObject(post("/Api/ApiLogin/login", "email", email, "password", md5.md5(password))).getString("result");
    }

    /**
     * form holds name and value pairs in turn and must have an even length, because a trailing
     * name would index past the end.
     */
    private static String post(String path, String... form) throws Exception {
        // Each call opens its own multipart request, adds each pair as a form part and returns the
        // server's raw reply text.
        HttpClient client = new HttpClient("http://rsapps.example" + path);
        client.connectForMultipartLogin();
        for (int i = 0; i < form.length; i += 2) {
            client.addFormPart(form[i], form[i + 1]);
        }
        client.finishMultipart();
        return client.getResponse();
    }

    private static SQLiteDatabase database() {
        // This opens the app's lunalife_db file read-write, and each caller closes it after use.
        return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("lunalife_db").getPath(),
                null, SQLiteDatabase.OPEN_READWRITE);
    }

    private static long rows(String table) {
        SQLiteDatabase db = database();
        // This counts every row in the table without loading the rows.
        long n = DatabaseUtils.queryNumEntries(db, table);
        db.close();
        return n;
    }
}
