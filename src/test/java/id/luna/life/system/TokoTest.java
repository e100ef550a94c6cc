/*
 * Drives the store screens from login through the navigation drawer, against the local server of
 * the Host rule. The tests cover the store list's tabs, search, filters and owner picker, the row
 * actions, a new store with photos and pickers, and the store details with photo overlay. Shared
 * helpers reach into the static TokoActivity.adapterView and tabLayout to read rows. They also
 * read the latest alert dialog to list and choose items. Other helpers answer the camera intent
 * with a real JPEG, post to the local server, and fetch files from it. Because of those static
 * fields, only one store screen's state can be read at a time, and the static fields must be
 * cleared before each test.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import id.luna.life.system.adapter.TokoViewAdapter;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.model.TokoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The store list, its row actions, a new store, a store's details and the custom camera, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class TokoTest {
    /**
     * Each head line is kodesystem, three spaces, then the name. The tests use subLists of it: the
     * first three entries, the third alone (Jakarta Barat), the fourth alone (the P001 team
     * store), and the first two for another user.
     */
    static final List<String> SARI = Arrays.asList("LL-0001   Toko Sinar Jaya", "LL-0002   Toko Makmur",
            "LL-0003   Apotek Sehat", "LL-0004   Toko Cantik");

    @Rule
    public final ExternalResource standIn = Host.standIn();

    @Before
    public void screens() {
        fresh();
    }

    /** What stays from an earlier test in this JVM: the store screen's static state. */
    static void fresh() {
        // Static fields outlive the activity. Left set, a previous owner choice or input flag
        // would change how the next test's store screen loads.
        TokoActivity.StrSpvPromotor = "";
        TokoActivity.bolInput = false;
    }


    @Test
    public void storeListHasTabsSearchFiltersOwnerPickerUnsentTabHelpAndAdd() {
        // This account's store screen offers an owner picker listing two codes.
        Activity main = main("hendra@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER");
        TokoActivity list = stores(main);
        assertEquals("Toko Saya & Team", TokoActivity.tabLayout.getTabAt(0).getText());
        assertEquals("Belum Terkirim", TokoActivity.tabLayout.getTabAt(1).getText());
        Host.until(() -> rows().equals(SARI));

        ((TextView) list.findViewById(R.id.find)).setText("jakarta barat");
        Host.until(() -> rows().equals(SARI.subList(2, 3)));
        ((TextView) list.findViewById(R.id.find)).setText("");
        Host.until(() -> rows().equals(SARI));

        list.findViewById(R.id.ViewTextJenisToko).performClick();
        choose("Apotek");
        assertEquals("Apotek", text(list, R.id.ViewTextJenisToko));
        list.findViewById(R.id.ViewTextKota).performClick();
        // The city picker refuses to open until a province has been chosen.
        assertEquals("Pilih Provinsi Dahulu", ShadowToast.getTextOfLatestToast());
        list.findViewById(R.id.ViewTextPropinsi).performClick();
        choose("DKI Jakarta");
        list.findViewById(R.id.ViewTextKota).performClick();
        choose("Jakarta Barat");
        assertEquals("Jakarta Barat", text(list, R.id.ViewTextKota));
        // The city choice reloads the list; let it land before the owner choice starts another load.
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());

        list.findViewById(R.id.textSpvPromotor).performClick();
        // The owner list loads from the server, so the test waits for the dialog to hold the
        // second entry.
        Host.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null && items().contains("P002 / Dedi Kurniawan"));
        assertEquals(Arrays.asList("P001 / Sari Lestari", "P002 / Dedi Kurniawan"), items());
        choose("P002 / Dedi Kurniawan");
        // Choosing P002 reloads the list empty; choosing P001 brings back all four stores.
        Host.until(() -> rows().isEmpty());
        list.findViewById(R.id.textSpvPromotor).performClick();
        choose("P001 / Sari Lestari");
        Host.until(() -> rows().equals(SARI));

        TokoActivity.tabLayout.getTabAt(1).select();
        // No unsent rows exist yet, so the unsent tab is empty and its caption names the tab.
        assertTrue(rows().isEmpty());
        assertTrue(text(list, R.id.textKeterangan).contains("Belum Terkirim"));

        list.onOptionsItemSelected(new RoboMenuItem(R.id.helpToko));
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.buttonCancel).performClick();
        assertFalse(help.isShowing());
        list.onOptionsItemSelected(new RoboMenuItem(R.id.tambahToko));
        // The add action only starts InputTokoActivity; the intent is checked without building
        // that activity.
        assertEquals(InputTokoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());

        main.findViewById(R.id.totaltoko).performClick();
        Host.next(main);
        // Opening the screen from the main screen's store total gives both tabs.
        assertEquals(2, TokoActivity.tabLayout.getTabCount());
        // This screen's own load must land before the next screen's list is read.
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // This entry loads no rows; the wait keeps the load from landing on the next screen's
        // list.
        Host.until(() -> rows().isEmpty());
        ViewPager team = main.findViewById(R.id.viewpager);
        // The team pager fills its pages later, so the test waits for a child before tapping.
        Host.until(() -> team.getChildCount() > 0);
        team.getChildAt(0).findViewById(R.id.totaltoko).performClick();
        Host.next(main);
        assertEquals(1, TokoActivity.tabLayout.getTabCount());
        // Opening from a team member gives a single tab titled with that member's code and name,
        // listing only that member's store.
        assertEquals("Toko P001 Sari Lestari", TokoActivity.tabLayout.getTabAt(0).getText());
        Host.until(() -> rows().equals(SARI.subList(3, 4)));
    }

    @Test
    public void storeRowsOpenDetailsEditChangeOwnerDeleteResetAndSend() throws Exception {
        TokoActivity list = stores(main("sari@lunalife.id", "Luna12345"));
        Host.until(() -> rows().equals(SARI));

        act(1, "Details");
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(ViewTokoActivity.class.getName(), details.getComponent().getClassName());
        // The details intent carries the chosen store as the "arrToko" parcelable.
        assertEquals("Toko Makmur", ((TokoModel) details.getParcelableExtra("arrToko")).getNama());

        act(0, "Ganti Kepemilikan");
        Dialog change = ShadowDialog.getLatestDialog();
        change.findViewById(R.id.ViewTextGroup).performClick();
        Host.until(() -> items().contains("Sari Lestari"));
        choose("S002 / Budi Santoso");
        change.findViewById(R.id.buttonYes).performClick();
        // Row 0's change of owner is refused with a deadline toast; row 1's change succeeds.
        Host.until(() -> "Batas Waktu Ganti Kepemilikan Toko Telah Lewat".equals(ShadowToast.getTextOfLatestToast()));
        change.findViewById(R.id.buttonCancel).performClick();
        act(1, "Ganti Kepemilikan");
        change = ShadowDialog.getLatestDialog();
        change.findViewById(R.id.ViewTextGroup).performClick();
        choose("S002 / Budi Santoso");
        change.findViewById(R.id.buttonYes).performClick();
        Host.until(() -> "Ganti Kepemilikan Toko Berhasil".equals(ShadowToast.getTextOfLatestToast()));
        // The change reloads the list; let it land before the rows are read and acted on.
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The server now lists LL-0002 under the new owner S002.
        assertTrue(post("getTokoListAndroid3", "kodeusers=S002&area=JKT").contains("\"kodesystem\":\"LL-0002\""));
        // This user's list still shows all four rows after the change.
        Host.until(() -> rows().equals(SARI));

        act(0, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        // A registered store cannot be deleted; row 3 can, leaving the first three.
        Host.until(() -> "Toko Telah Teregistrasi Tidak Dapat Di Delete".equals(ShadowToast.getTextOfLatestToast()));
        act(3, "Delete");
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonYes).performClick();
        Host.until(() -> rows().equals(SARI.subList(0, 3)));

        act(1, "Edit");
        EditTokoActivity edit = Host.next(list);
        assertEquals("Toko Makmur", text(edit, R.id.editTextNama));
        edit.findViewById(R.id.buttonsave).performClick();
        // Saving with no location is refused first by the coordinate check.
        assertEquals("Pastikan Koordinat Tidak Menunjukan 0.0,0.0", ShadowToast.getTextOfLatestToast());
        locate(edit, -6.17, 106.79);
        // The screen is resumed after the location is set, and the next save no longer stops at
        // the coordinate check.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(edit);
        ((TextView) edit.findViewById(R.id.editTextNama)).setText(" ");
        edit.findViewById(R.id.buttonsave).performClick();
        // A name of one space counts as empty. The screen stays open and no unsent row is stored.
        assertEquals(edit.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
        assertEquals("[]", new DBToko(list).getTokoNotUpdate());
        ((TextView) edit.findViewById(R.id.editTextNama)).setText("Toko Makmur");
        ((TextView) edit.findViewById(R.id.editTextPIC)).setText("Bu Sinta");
        edit.findViewById(R.id.ViewTextKota).performClick();
        Host.until(() -> items().contains("Jakarta Barat"));
        choose("Jakarta Barat");
        File photo1 = systemCamera(edit, R.id.img1);
        // The photo file is named by store kode and photo slot: kode 1002, slot 1.
        assertEquals("1002_1.jpg", photo1.getName());
        edit.findViewById(R.id.buttonsave).performClick();
        assertTrue(edit.isFinishing());
        // The saved edit sets bolInput. After the list is resumed it shows the unsent tab with
        // only the edited store.
        assertTrue(TokoActivity.bolInput);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertEquals(Collections.singletonList("LL-0002   Toko Makmur"), rows());
        assertEquals(1, TokoActivity.tabLayout.getSelectedTabPosition());
        act(0, "Send");
        // Sending from the unsent tab uploads the store and clears the local row.
        Host.until(() -> "Success".equals(ShadowToast.getTextOfLatestToast()));
        // The send goes back to the first tab, which reloads the list; let it land.
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("[]", new DBToko(list).getTokoNotUpdate());
        JSONObject sent = new JSONObject(post("getTokoListAndroid3", "kodeusers=S002&area=JKT")).getJSONArray("result").getJSONObject(0);
        assertEquals("Bu Sinta 3174 Jakarta Barat -6.17,106.79", sent.getString("pic") + " " + sent.getString("kota_id") + " "
                + sent.getString("kota") + " " + sent.getString("latlon"));
        // The server stores photo 1 as kodesystem, tglsystem with its spaces, colons and dashes
        // removed, then "_1.jpg". For example, a tglsystem like YYYY-MM-DD hh:mm:ss becomes
        // YYYYMMDDhhmmss. The fetched size must equal the file written by the camera helper.
        assertEquals(photo1.length(), fetch("tokoimage/LL-0002_" + sent.getString("tglsystem").replaceAll("[ :-]", "") + "_1.jpg"));

        new DBToko(list).addToko(unsent("55", "Toko Coba"));
        TokoActivity.tabLayout.getTabAt(1).select();
        // A row with an empty kodesystem shows a head line of three spaces and then the name.
        assertEquals(Collections.singletonList("   Toko Coba"), rows());
        act(0, "Delete / Reset");
        // Delete / Reset removes the local unsent row.
        assertEquals(0, new DBToko(list).getTotalNotSend());
    }

    @Test
    public void newStoreTakesPhotosAndPickersRefusesWhatIsMissingSavesAndSends() throws Exception {
        TokoActivity list = stores(main("sari@lunalife.id", "Luna12345"));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.tambahToko));
        InputTokoActivity input = Host.next(list);

        input.findViewById(R.id.buttonsave).performClick();
        // The checks come in order: coordinates, then photo 1, then the empty required fields.
        assertEquals("Pastikan Koordinat Tidak Menunjukan 0.0,0.0", ShadowToast.getTextOfLatestToast());
        locate(input, -6.2, 106.8);
        input.findViewById(R.id.txKoordinat).performClick();
        // Tapping the coordinate field copies the last known location in as "lat,lon".
        assertEquals("-6.2,106.8", text(input, R.id.editTextKoordinat));
        input.findViewById(R.id.buttonsave).performClick();
        assertEquals("Masukan Foto Toko Terlebih Dahulu", ShadowToast.getTextOfLatestToast());

        File photo1 = systemCamera(input, R.id.img1);
        assertTrue(photo1.length() > 0);
        input.findViewById(R.id.buttonsave).performClick();
        assertEquals(input.getString(R.string.empty), ShadowToast.getTextOfLatestToast());

        input.findViewById(R.id.img2).performClick();
        choose("Kamera Kustom");
        Intent camera = shadowOf(input).peekNextStartedActivity();
        // The custom camera is started with frtx "bck", go "2" and a "des" file path; its preview
        // tap writes that file and closes the camera.
        assertEquals("bck", camera.getStringExtra("frtx"));
        assertEquals("2", camera.getStringExtra("go"));
        CameraCustom custom = Host.next(input);
        custom.findViewById(R.id.preview).performClick();
        assertTrue(custom.isFinishing());
        assertTrue(new File(camera.getStringExtra("des")).exists());
        // Resuming the input screen after the camera closes stands in for the return to the
        // screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(input);

        ((TextView) input.findViewById(R.id.editTextNama)).setText("Toko Baru Jaya");
        ((TextView) input.findViewById(R.id.editTextAlamat)).setText("Jl. Baru 1");
        ((TextView) input.findViewById(R.id.editTextKecamatan)).setText("Tebet");
        ((TextView) input.findViewById(R.id.editTextPIC)).setText("Pak Ahmad");
        ((TextView) input.findViewById(R.id.editTextTlp)).setText("0211234567");
        input.findViewById(R.id.ViewTextNamaBank).performClick();
        // The bank and province pickers load their lists asynchronously, so the test waits for an
        // entry before choosing it.
        Host.until(() -> items().contains("BNI"));
        choose("BNI");
        input.findViewById(R.id.ViewTextPropinsi).performClick();
        Host.until(() -> items().contains("DKI Jakarta"));
        choose("DKI Jakarta");
        input.findViewById(R.id.ViewTextKota).performClick();
        choose("Jakarta Selatan");
        input.findViewById(R.id.ViewTextJenisToko).performClick();
        choose("Minimarket");
        input.findViewById(R.id.ViewTextRating).performClick();
        choose("B");

        input.findViewById(R.id.buttonsavesend).performClick();
        Host.until(() -> "Kirim Data Toko Berhasil".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, new DBToko(input).getTotalNotSend());
        // Index 1, because P001 already holds one store that comes before the new one.
        JSONObject stored = new JSONObject(post("getTokoListAndroid3", "kodeusers=P001&area=JKT"))
                .getJSONArray("result").getJSONObject(1);
        assertEquals("Toko Baru Jaya", stored.getString("nama"));
        // Choosing Jakarta Selatan stores city id 3171.
        assertEquals("3171", stored.getString("kota_id"));
        assertEquals("BNI Minimarket B -6.2,106.8", stored.getString("bank") + " " + stored.getString("jenistoko")
                + " " + stored.getString("rating") + " " + stored.getString("latlon"));
        assertTrue(fetch("tokoimage/" + stored.getString("kodesystem") + "_"
                + stored.getString("tglsystem").replaceAll("[ :-]", "") + "_1.jpg") > 0);

        list.onOptionsItemSelected(new RoboMenuItem(R.id.tambahToko));
        InputTokoActivity saved = Host.next(list);
        fill(saved, "Toko Simpan", "Jakarta Barat");
        saved.findViewById(R.id.buttonsave).performClick();
        // Save without send keeps the store only as a local unsent row and closes the screen.
        assertEquals("Save Success", ShadowToast.getTextOfLatestToast());
        assertTrue(saved.isFinishing() && TokoActivity.bolInput);
        assertTrue(new DBToko(saved).getTokoNotUpdate().contains("\"nama\":\"Toko Simpan\""));
    }

    @Test
    public void storeDetailsShowTheFieldsAndTheServerPhotosInTheOverlay() {
        TokoActivity list = stores(main("sari@lunalife.id", "Luna12345"));
        Host.until(() -> rows().equals(SARI));
        act(0, "Details");
        ViewTokoActivity view = Host.next(list);
        assertEquals("Toko Sinar Jaya", text(view, R.id.editTextNama));
        assertEquals("Jakarta Selatan", text(view, R.id.ViewTextKota));
        assertEquals("BCA", text(view, R.id.ViewTextNamaBank));
        ImageView img1 = view.findViewById(R.id.img1), img3 = view.findViewById(R.id.img3);
        // The server photos load asynchronously; the check waits until neither image shows the
        // placeholder.
        Host.until(() -> photo(img1) && photo(img3));

        View overlay = view.findViewById(R.id.layviewimagetoko);
        ImageView big = view.findViewById(R.id.viewimagetoko);
        view.findViewById(R.id.img2).performClick();
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Host.until(() -> photo(big));
        // The first Back only hides the photo overlay; the second closes the screen.
        view.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(view.isFinishing());
        view.onBackPressed();
        assertTrue(view.isFinishing());
    }

    // ---- helpers

    static Activity main(String email, String password) {
        Activity main = Host.login(email, password);
        // A login can show a change-password dialog. It is dismissed so that later lookups of the
        // latest dialog find the store screens' own dialogs.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.editTextPasswordBaru) != null) d.dismiss();
        }
        return main;
    }

    static TokoActivity stores(Activity main) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_toko, 0);
        return Host.next(main);
    }

    /** The head line (kodesystem and name) of each row of the store list. */
    static List<String> rows() {
        // Reads the static adapter of the most recently opened store screen and binds each
        // position into a new holder.
        TokoViewAdapter adapter = TokoActivity.adapterView;
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            rows.add(holder(i).tvHead.getText().toString());
        }
        return rows;
    }

    static TokoViewAdapter.MyViewHolder holder(int i) {
        TokoViewAdapter adapter = TokoActivity.adapterView;
        // The parent only supplies a context for inflation; view type 0 is the only type these
        // tests create.
        TokoViewAdapter.MyViewHolder h = adapter.onCreateViewHolder(new FrameLayout(TokoActivity.tabLayout.getContext()), 0);
        adapter.onBindViewHolder(h, i);
        return h;
    }

    /** Taps the row and chooses the action of its menu. */
    static void act(int row, String action) {
        holder(row).lyItemDataToko.performClick();
        choose(action);
    }

    static List<String> items() {
        // Lists the items of the latest alert dialog as text, or an empty list when it has no list
        // or adapter.
        ListView lv = ShadowAlertDialog.getLatestAlertDialog().getListView();
        List<String> items = new ArrayList<>();
        for (int i = 0; lv != null && lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            items.add(String.valueOf(lv.getAdapter().getItem(i)));
        }
        return items;
    }

    static void choose(String item) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        int i = items().indexOf(item);
        // A missing item fails with the items that were offered, rather than clicking a wrong
        // index.
        if (i < 0) throw new AssertionError(item + " not in " + items());
        shadowOf(dialog).clickOnItem(i);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static TokoModel unsent(String kode, String nama) {
        TokoModel t = new TokoModel();
        t.setKode(kode);
        t.setNama(nama);
        t.setKota("Jakarta Selatan");
        t.setProvinsi("DKI Jakarta");
        // An empty tglsystem and an empty kodesystem make the row count as unsent.
        t.setTglsystem("");
        t.setKodesystem("");
        return t;
    }

    /** Fills the new store's required fields: a location, photo 1, the texts, province and city. */
    static void fill(InputTokoActivity input, String nama, String kota) throws Exception {
        // Follows the checks of the save path: location and coordinate field first, then photo 1,
        // then the texts and the two pickers.
        locate(input, -6.2, 106.8);
        input.findViewById(R.id.txKoordinat).performClick();
        systemCamera(input, R.id.img1);
        ((TextView) input.findViewById(R.id.editTextNama)).setText(nama);
        ((TextView) input.findViewById(R.id.editTextAlamat)).setText("Jl. Baru 1");
        ((TextView) input.findViewById(R.id.editTextKecamatan)).setText("Tebet");
        ((TextView) input.findViewById(R.id.editTextPIC)).setText("Pak Ahmad");
        ((TextView) input.findViewById(R.id.editTextTlp)).setText("0211234567");
        input.findViewById(R.id.ViewTextPropinsi).performClick();
        Host.until(() -> items().contains("DKI Jakarta"));
        choose("DKI Jakarta");
        input.findViewById(R.id.ViewTextKota).performClick();
        // The city list depends on the province chosen above, so the city must be chosen after it.
        choose(kota);
    }

    static void locate(Context ctx, double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Sets the GPS provider's last known location, the location the screens read.
        shadowOf((LocationManager) ctx.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
    }

    /** Taps the photo, chooses the system camera and answers it as the camera app does: a JPEG in the file it was given. */
    static File systemCamera(Activity activity, int image) throws IOException {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.android.camera";
        camera.activityInfo.name = "com.android.camera.Camera";
        // Registers a camera activity so the image-capture intent resolves and the photo chooser
        // can start it.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        activity.findViewById(image).performClick();
        choose("Upload Foto");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // The file is written in the app's external Pictures directory, named by the last segment
        // of the output URI the app supplied.
        Uri out = asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), out.getLastPathSegment());
        try (FileOutputStream fos = new FileOutputStream(file)) {
            // An 800 by 600 bitmap compressed as JPEG at quality 90 gives a non-empty photo file.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, fos);
        }
        // RESULT_OK comes with no data intent, because the photo is already in the output file.
        shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
        return file;
    }

    /** The image shows a loaded photo, not the placeholder (man) that Glide shows while loading or on error. */
    static boolean photo(ImageView image) {
        // The looper is idled first so that Glide's pending load can land.
        Host.idle();
        Drawable d = image.getDrawable();
        Bitmap man = ((BitmapDrawable) image.getResources().getDrawable(R.drawable.man, null)).getBitmap();
        // The bitmap is compared by reference with the placeholder resource's bitmap.
        return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != man;
    }

    /** A form POST to the stand-in, as the app sends (for checking what the server holds). */
    static String post(String endpoint, String query) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.server.port()
                + "/Api/ApiToko/" + endpoint).openConnection();
        c.setDoOutput(true);
        String boundary = "b0undary";
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        StringBuilder body = new StringBuilder();
        for (String pair : query.split("&")) {
            // Split with a limit of 2, so a value may contain "="; every pair must contain "=".
            // Values are written into the body without escaping.
            String[] kv = pair.split("=", 2);
            body.append("--").append(boundary).append("\r\nContent-Disposition: form-data; name=\"").append(kv[0])
                    .append("\"\r\n\r\n").append(kv[1]).append("\r\n");
        }
        body.append("--").append(boundary).append("--\r\n");
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Returns the reply body decoded as UTF-8.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** In place of the stand-in, on its port, a server that answers every request with an error page. */
    static HttpServer errorServer() throws IOException {
        int port = Host.server.port();
        // The local server is stopped and this one binds its port, so the app's unchanged URL
        // reaches it. The caller must stop it.
        Host.stopServer();
        HttpServer broken = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        broken.createContext("/", ex -> {
            byte[] body = "Internal Server Error".getBytes("UTF-8");
            ex.sendResponseHeaders(500, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        broken.start();
        return broken;
    }

    static int fetch(String path) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + Host.server.port() + "/" + path).openConnection();
        // Returns the body length in bytes; HttpURLConnection throws an IOException when the
        // status is an error.
        return c.getInputStream().readAllBytes().length;
    }
}
