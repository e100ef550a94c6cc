/*
 * Checks the rules the store screens depend on. tbl_toko counts as unsent only the rows with an
 * empty tglsystem. The parser builds store lists from replies and replaces an unsent row only when
 * the reply is a stored store. The store list row menus differ by tab and user, and refused or
 * failed sends are shown to the user while the unsent row is kept. Each test starts from cleared
 * TokoActivity static state and runs against the local server of the Host rule. Some tests swap
 * that server for one that answers every request with an error.
 */
package id.luna.life.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import id.luna.life.system.adapter.TokoAdapter;
import id.luna.life.system.adapter.TokoViewAdapter;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.parser.JsonObjectParse;

import static id.luna.life.system.TokoTest.items;
import static id.luna.life.system.TokoTest.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the store screens rest on: tbl_toko's unsent rows, the parse of the store replies, the row menus and the refusals. */
@RunWith(RobolectricTestRunner.class)
public class TokoRulesTest {
    @Rule
    public final ExternalResource standIn = Host.standIn();

    @Before
    public void screens() {
        // TokoActivity keeps static fields across activities and tests, so they are reset before
        // each test.
        TokoTest.fresh();
    }

    @Test
    public void unsentRowsAreThoseWithoutTglsystem() {
        // The started activity serves only as the Context for DBToko here.
        Activity app = Host.start();
        DBToko db = new DBToko(app);
        // One row is marked sent by setting its tglsystem; the two added after it keep the empty
        // tglsystem that unsent() gives.
        TokoModel sent = TokoTest.unsent("1001", "Toko Terkirim");
        sent.setTglsystem("2026-01-02 10:00:00");
        db.addToko(sent);
        db.addToko(TokoTest.unsent("11", "Toko Satu"));
        db.addToko(TokoTest.unsent("12", "Toko Dua"));

        // Only the two rows with an empty tglsystem are counted; the sent row is ignored.
        assertEquals(2, db.getTotalNotSend());
        assertTrue(db.getTokoNotUpdate().contains("\"nama\":\"Toko Satu\"") && db.getTokoNotUpdate().contains("\"nama\":\"Toko Dua\""));
        assertFalse(db.getTokoNotUpdate().contains("Toko Terkirim"));
        assertTrue(db.getTokoNotUpdateOne("12").matches("\\[\\{.*\"kode\":\"12\".*}]"));
        assertFalse(db.getTokoNotUpdateOne("12").contains("Toko Satu"));
        assertEquals("[]", db.getTokoNotUpdateOne("1001"));
        ArrayList<TokoModel> list = new ArrayList<>();
        // The list is filled with the unsent rows in insertion order. The adapter is built with
        // the same item layout the store screen uses.
        db.setRecycleDataToko(list, new TokoViewAdapter(app, app, list, R.layout.item_toko_retail_new, null, "0"));
        assertEquals(Arrays.asList("Toko Satu", "Toko Dua"), Arrays.asList(list.get(0).getNama(), list.get(1).getNama()));

        // Rows are removed by kode; once both unsent rows are gone, the count and the list are
        // empty again.
        db.removeToko("11");
        db.removeToko("12");
        assertEquals(0, db.getTotalNotSend());
        assertEquals("[]", db.getTokoNotUpdate());
    }

    @Test
    public void storeRepliesAreParsedAndOnlyAStoredStoreReplacesTheUnsentRow() throws Exception {
        Activity app = Host.start();
        JsonObjectParse parse = new JsonObjectParse();
        // A "nodata" reply and an empty result array both give an empty list rather than throwing.
        assertTrue(parse.retrieveTokoList("nodata").isEmpty());
        assertTrue(parse.retrieveTokoList("{\"result\":[]}").isEmpty());
        // The reply comes from the local server through the same multipart POST form the app uses.
        List<TokoModel> stores = parse.retrieveTokoList(TokoTest.post("getTokoListAndroid", "kodeusers=S001&area=JKT"));
        assertEquals(2, stores.size());
        TokoModel t = stores.get(0);
        // One string covers several mapped fields at once, so any field mapped to the wrong getter
        // breaks the match.
        assertEquals("1001 LL-0001 Toko Sinar Jaya S001 Andi Saputra Blok M 1 Program 100/80",
                t.getKode() + " " + t.getKodesystem() + " " + t.getNama() + " " + t.getIdCreated() + " " + t.getNamaCreated()
                        + " " + t.getCabangRek() + " " + t.getStatusregistrasi() + " " + t.getprogram10080());
        // The store picker's KTP status of a filtered row is that row's own (Toko Cantik has no photo 2).
        String reply = TokoTest.post("getTokoListNew", "jabatan=SPV&kodeuser=P001&area=JKT&jenistoko=all");
        // The adapter receives both the parsed list and the raw reply it came from.
        TokoAdapter picker = new TokoAdapter(app, R.layout.item_toko_retail, parse.retrieveTokoList(reply), reply);
        picker.getFilter().filter("cantik");
        // Adapter filtering runs asynchronously, so the test waits for the single match before it
        // builds the row view.
        Host.until(() -> picker.getCount() == 1);
        TextView ktp = picker.getView(0, null, new FrameLayout(app)).findViewById(R.id.tvSpvPromotor);
        // The KTP label ends empty because the filtered row is Toko Cantik, which has no photo 2.
        // This shows that position 0 after filtering reads Toko Cantik's own data and not the
        // first store of the full list.
        assertTrue(ktp.getText().toString().endsWith("KTP : "));

        DBToko db = new DBToko(app);
        db.addToko(TokoTest.unsent("77", "Toko Baru"));
        assertFalse(parse.updateToko("Warning, Toko Toko Baru Sudah Terdaftar Di Jakarta Selatan", db));
        assertEquals(1, db.getTotalNotSend());
        // A JSON reply for a stored store with tglsystem set returns true and replaces the row
        // with kode 77, so no unsent row remains.
        assertTrue(parse.updateToko("{\"result\":[{\"kode\":\"77\",\"nama\":\"Toko Baru\",\"kodesystem\":\"LL-0009\","
                + "\"tglsystem\":\"2026-01-02 10:00:00\"}]}", db));
        assertEquals(0, db.getTotalNotSend());
    }

    @Test
    public void salesSeeDetailsAndEditOfTheirStoresHaveNoTeamAndAFailedSendKeepsTheUnsentRow() throws Exception {
        TokoActivity list = TokoTest.stores(TokoTest.main("andi@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER"));
        // This user's first tab shows only the first two stores of the SARI list.
        Host.until(() -> rows().equals(TokoTest.SARI.subList(0, 2)));
        TokoTest.holder(0).lyItemDataToko.performClick();
        // On the first tab a row's menu offers only Details and Edit.
        assertEquals(Arrays.asList("Details", "Edit"), items());

        list.findViewById(R.id.textSpvPromotor).performClick();
        // With no team chosen, the owner picker only shows a toast pointing to team management.
        Host.until(() -> "Anda Belum Memilih Tim, Silahkan Masuk Ke Menu Tim Management".equals(ShadowToast.getTextOfLatestToast()));

        new DBToko(list).addToko(TokoTest.unsent("55", "Toko Coba"));
        TokoActivity.tabLayout.getTabAt(1).select();
        TokoTest.holder(0).lyItemDataToko.performClick();
        // A row on the unsent tab adds Send and Delete / Reset to the menu.
        assertEquals(Arrays.asList("Details", "Edit", "Send", "Delete / Reset"), items());
        // The error server takes the local server's port, so the app's send reaches it and gets a
        // 500 page.
        HttpServer broken = TokoTest.errorServer();
        TokoTest.choose("Send");
        // The send shows a progress dialog; the toast is read only after that dialog closes.
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        broken.stop(0);
        assertEquals(list.getString(R.string.http_failed), ShadowToast.getTextOfLatestToast());
        // The failed send leaves the unsent row in place.
        assertEquals(1, new DBToko(list).getTotalNotSend());
    }

    /** A device whose Play services must be updated first (2: update required). */
    @Implements(GooglePlayServicesUtil.class)
    public static class OutdatedPlayServices {
        /**
         * Robolectric puts this method in place of the real static one only because the test's
         * Config lists this shadow and instruments the gms common package.
         */
        @Implementation
        protected static int isGooglePlayServicesAvailable(Context context) {
            return 2;
        }
    }

    @Test
    @Config(shadows = OutdatedPlayServices.class, instrumentedPackages = "com.google.android.gms.common")
    public void aNewStoreOpensAndClosesWhilePlayServicesAskForAnUpdate() {
        TokoActivity list = TokoTest.stores(TokoTest.main("sari@lunalife.id", "Luna12345"));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.tambahToko));
        ActivityController<InputTokoActivity> input = Robolectric.buildActivity(InputTokoActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        // The dialog showing at once on the input screen comes from the Play services check.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Tapping the coordinate field while the update dialog is showing, then tearing the screen
        // down, must run without an exception.
        input.get().findViewById(R.id.txKoordinat).performClick();
        input.pause().stop().destroy();
    }

    @Test
    public void aStoreTheServerRefusesOrThatCannotBeSentIsToldAndAFailedSendStaysUnsent() throws Exception {
        TokoActivity list = TokoTest.stores(TokoTest.main("sari@lunalife.id", "Luna12345"));
        list.onOptionsItemSelected(new RoboMenuItem(R.id.tambahToko));
        // Host.next opens the activity that the store screen just started.
        InputTokoActivity input = Host.next(list);
        TokoTest.fill(input, "Toko Makmur", "Jakarta Pusat");
        input.findViewById(R.id.buttonsavesend).performClick();
        // The server refuses a store name already registered in that city, and its refusal text
        // becomes the toast.
        Host.until(() -> "Warning, Toko Toko Makmur Sudah Terdaftar Di Jakarta Pusat".equals(ShadowToast.getTextOfLatestToast()));
        // The same refusal of a store opened under a given code drops that code's row.
        InputTokoActivity named = Host.build(new Intent(list, InputTokoActivity.class).putExtra("frm", "1")
                .putExtra("namatoko", "Toko Makmur").putExtra("kodetoko", "4321"));
        TokoTest.fill(named, "Toko Makmur", "Jakarta Pusat");
        // Clearing the toasts ensures the wait below matches the second refusal and not the first.
        ShadowToast.reset();
        named.findViewById(R.id.buttonsavesend).performClick();
        Host.until(() -> "Warning, Toko Toko Makmur Sudah Terdaftar Di Jakarta Pusat".equals(ShadowToast.getTextOfLatestToast()));
        // After both refusals no unsent row remains, including the row of store code 4321 that the
        // second screen was opened with.
        assertEquals("[]", new DBToko(named).getTokoNotUpdate());

        list.onOptionsItemSelected(new RoboMenuItem(R.id.tambahToko));
        input = Host.next(list);
        TokoTest.fill(input, "Toko Tutup", "Jakarta Barat");
        // The failure text is read from resources so it is compared exactly.
        String failed = input.getString(R.string.http_failed);
        // A reply that is no stored store fails the send, as no reply does; a second try keeps one row.
        HttpServer broken = TokoTest.errorServer();
        // The first send reaches the error server, which answers with a page that is not a stored
        // store.
        input.findViewById(R.id.buttonsavesend).performClick();
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // With the error server stopped, the second send gets no reply at all and fails with the
        // same toast.
        broken.stop(0);
        input.findViewById(R.id.buttonsavesend).performClick();
        Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(failed, ShadowToast.getTextOfLatestToast());
        // The screen stays open after a failed send, so the user can retry.
        assertFalse(input.isFinishing());
        assertTrue(new DBToko(input).getTokoNotUpdate().contains("\"nama\":\"Toko Tutup\""));
        // Two saves of the same form leave exactly one unsent row, not two.
        assertEquals(1, new DBToko(input).getTotalNotSend());
    }
}
