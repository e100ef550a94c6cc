/*
 * Drives the order list, the new-order screen and the edit screen from login, against the server
 * that the rule starts for each test. Each test logs in with main(), opens a screen through the
 * drawer or the dashboard, and waits through Host.until, which runs the main looper, for the rows
 * that the server's answers should produce. The static helpers are package-visible and are reused
 * by OrderRulesTest. row(), rows() and lines() read what the RecyclerView actually lays out by
 * scrolling to each position, and picker() and pick() work the list dialogs the way a tap would.
 * Host.next takes the latest started intent off the queue, so each call sees only what the last
 * tap opened.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;

import id.luna.life.system.model.AlamatKirimModel;
import id.luna.life.system.model.BarangModel;
import id.luna.life.system.model.NoresiDetailsModel;
import id.luna.life.system.model.TokoModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The order list, a new order and an order's edit, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {
    /**
     * Starts a fresh server before each test and stops it afterwards, so saved orders do not carry
     * over between tests.
     */
    @Rule
    public final ExternalResource standIn = Host.standIn();


    @Test
    public void orderListShowsTheMonthByStatusAndSearchWithItsDialogsAndLinks() {
        Activity main = main("andi@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER");
        OrderActivity list = drawer(main, R.id.nav_order);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        List<String> all = Arrays.asList("PO-0001 Open", "PO-0002 Belum Kirim", "PO-0003 Kirim Sesuai PO",
                "PO-0004 Kirim Tdk Sesuai PO");
        // The list opens on the current month with four orders, one for each status label.
        Host.until(() -> rows(rv).equals(all));

        String[] status = list.getResources().getStringArray(R.array.status_order_arrays);
        // Counting down from 4 to 0: item i≥1 leaves only card i-1 (item 3 gives PO-0003), and
        // item 0 shows all four. The sort view takes the chosen label. Ending on 0 leaves all four
        // for the later steps.
        for (int i = 4; i >= 0; i--) {
            list.findViewById(R.id.sort).performClick();
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
            List<String> only = i == 0 ? all : all.subList(i - 1, i);
            Host.until(() -> rows(rv).equals(only));
            assertEquals(status[i], ((TextView) list.findViewById(R.id.sort)).getText().toString());
        }
        ((TextView) list.findViewById(R.id.edFilter)).setText("tiki");
        Host.until(() -> rows(rv).equals(all.subList(3, 4)));
        ((TextView) list.findViewById(R.id.edFilter)).setText("");
        Host.until(() -> rows(rv).equals(all));

        // Row 0 is the open order and row 3 the partly shipped one.
        View open = row(rv, 0), partly = row(rv, 3);
        // The order text has one "name : qty unit" line per item. The "more" button is hidden on
        // row 0; on row 3 it opens a dialog listing 6 entries.
        assertEquals("SERUM-30ML : 12 pcs\nTONER-100ML : 6 btl\n", text(open, R.id.order));
        assertEquals(View.GONE, open.findViewById(R.id.ordermore).getVisibility());
        partly.findViewById(R.id.ordermore).performClick();
        ListView lines = ShadowDialog.getLatestDialog().findViewById(R.id.listViewOrderDetails);
        assertEquals(6, lines.getAdapter().getCount());

        // Row 3 has three children under laynoresi. The first opens a dialog whose header names
        // JNE-88010 and whose list gives SERUM-30ML 10 and LOTION-200ML 0 shipped. The third opens
        // a dialog with four children, whose last list gives LOTION-200ML 4.
        LinearLayout noresi = partly.findViewById(R.id.laynoresi);
        assertEquals(3, noresi.getChildCount());
        noresi.getChildAt(0).performClick();
        LinearLayout one = ShadowDialog.getLatestDialog().findViewById(R.id.layListView);
        assertTrue(((TextView) one.getChildAt(0)).getText().toString().contains("JNE-88010"));
        assertEquals("10 0", shipped((ListView) one.getChildAt(1), "SERUM-30ML") + " " + shipped((ListView) one.getChildAt(1), "LOTION-200ML"));
        noresi.getChildAt(2).performClick();
        LinearLayout both = ShadowDialog.getLatestDialog().findViewById(R.id.layListView);
        assertEquals(4, both.getChildCount());
        assertEquals("4", shipped((ListView) both.getChildAt(3), "LOTION-200ML"));

        // Edit is hidden on the shipped order at row 2. On the open order at row 0 it opens
        // OrderEditActivity, and the toolbar's add item opens OrderInputActivity.
        assertEquals(View.GONE, row(rv, 2).findViewById(R.id.editOrder).getVisibility());
        row(rv, 0).findViewById(R.id.editOrder).performClick();
        assertEquals(OrderEditActivity.class, Host.next(list).getClass());
        list.getToolbar().getMenu().performIdentifierAction(R.id.tambahOrder, 0);
        assertEquals(OrderInputActivity.class, Host.next(list).getClass());

        // A month 35 days back gives only PO-0005. The month label changes and ends with that
        // month's year.
        LocalDate before = LocalDate.now().minusDays(35);
        String month = text(list, R.id.tgl);
        list.findViewById(R.id.tgl).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(before.getYear(), before.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.until(() -> rows(rv).equals(Arrays.asList("PO-0005 Kirim Sesuai PO")));
        assertTrue(!text(list, R.id.tgl).equals(month) && text(list, R.id.tgl).endsWith(" " + before.getYear()));
    }

    @Test
    public void aTeamMembersOrdersOpenFromTheDashboardWithoutEditOrAdd() {
        Activity main = main("sari@lunalife.id", "Luna12345");
        ViewPager pager = main.findViewById(R.id.viewpager);
        // The pager's pages are added after the dashboard's request, so the test waits for the
        // first page. That page's order button opens that member's list, with no edit button and
        // no add item.
        Host.until(() -> pager.getChildCount() > 0);
        View andi = pager.getChildAt(0);
        assertTrue(text(andi, R.id.namateam).startsWith("S001"));
        andi.findViewById(R.id.order).performClick();
        OrderActivity list = Host.next(main);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        Host.until(() -> rows(rv).size() == 4);
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.editOrder).getVisibility());
        assertNull(list.getToolbar().getMenu().findItem(R.id.tambahOrder));
    }

    @Test
    public void newOrderTakesStoreAddressAndLinesAndIsSaved() {
        Activity main = main("andi@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER");
        OrderInputActivity input = drawer(main, R.id.nav_order_add);
        RecyclerView rv = input.findViewById(R.id.recycler_view);
        // Saving with no lines is refused before any other check.
        input.findViewById(R.id.buttonsave).performClick();
        assertEquals("Masukan Order Terlebih Dahulu", ShadowToast.getTextOfLatestToast());

        ListView items = picker(input, R.id.namabarang, R.id.listViewBarang);
        // An out-of-stock item is refused with a toast. Picking a stocked one fills its unit, and
        // adding without a jumlah is refused.
        pick(items, o -> ((BarangModel) o).getKodebarang().equals("SUNBLOCK-50ML"));
        assertEquals("Stock Kosong Tidak Bisa Diinput", ShadowToast.getTextOfLatestToast());
        pick(items, o -> ((BarangModel) o).getKodebarang().equals("SERUM-30ML"));
        assertEquals("pcs", text(input, R.id.satuan));
        input.findViewById(R.id.buttonadd).performClick();
        assertEquals("Lengkapi Informasi Order Barang", ShadowToast.getTextOfLatestToast());
        add(input, "5");
        pick(picker(input, R.id.namabarang, R.id.listViewBarang), o -> ((BarangModel) o).getKodebarang().equals("TONER-100ML"));
        add(input, "3");
        // Edit puts row 0 back into the fields as SERUM-30ML 5. Adding 10 then replaces that line,
        // and deleting row 1 removes TONER-100ML.
        row(rv, 0).findViewById(R.id.edit).performClick();
        assertEquals("SERUM-30ML 5", text(input, R.id.namabarang) + " " + text(input, R.id.jumlah));
        add(input, "10");
        row(rv, 1).findViewById(R.id.delete).performClick();
        Host.until(() -> lines(rv).equals(Arrays.asList("SERUM-30ML 10 pcs")));

        // With lines but no store, the save is refused: a toast is shown and an error is set on
        // the store field.
        input.findViewById(R.id.buttonsave).performClick();
        assertEquals(input.getString(R.string.empty), ShadowToast.getTextOfLatestToast());
        assertNotNull(((TextView) input.findViewById(R.id.editNamaToko)).getError());

        // A store with no email is refused. The other store fills the field as "code;name" along
        // with its default address. The address picker then lists two addresses, and the one
        // starting with "Gudang" is chosen.
        ListView stores = picker(input, R.id.editNamaToko, R.id.listViewToko);
        pick(stores, o -> ((TokoModel) o).getNama().equals("Toko Cantik"));
        assertEquals("Toko Ini Belum Ada Informasi Email, Segera Lengkapi", ShadowToast.getTextOfLatestToast());
        pick(stores, o -> ((TokoModel) o).getNama().equals("Toko Sinar Jaya"));
        assertEquals("LL-0001;Toko Sinar Jaya", text(input, R.id.editNamaToko));
        assertEquals("Jl. Wijaya I No. 10, Kebayoran Baru, Jakarta Selatan, DKI Jakarta", text(input, R.id.editAlamatKirim));
        ListView addresses = picker(input, R.id.buttonalamat, R.id.listViewAlamatKirim);
        assertEquals(2, addresses.getAdapter().getCount());
        pick(addresses, o -> ((AlamatKirimModel) o).getAlamat().startsWith("Gudang"));
        ((TextView) input.findViewById(R.id.editCatatan)).setText("Titip satpam");
        // A full save finishes the screen with "Input Success". The reopened list shows the new
        // PO-0009 with the store as "code name", the chosen address, the one line and the note.
        input.findViewById(R.id.buttonsave).performClick();
        Host.until(input::isFinishing);
        assertEquals("Input Success", ShadowToast.getTextOfLatestToast());

        OrderActivity list = drawer(main, R.id.nav_order);
        RecyclerView orders = list.findViewById(R.id.recycler_view);
        Host.until(() -> rows(orders).contains("PO-0009 Open"));
        View saved = row(orders, rows(orders).indexOf("PO-0009 Open"));
        assertEquals("LL-0001 Toko Sinar Jaya|Gudang: Jl. Radio Dalam 77, Jakarta Selatan|SERUM-30ML : 10 pcs\n|Titip satpam",
                text(saved, R.id.kodetoko) + "|" + text(saved, R.id.alamat) + "|" + text(saved, R.id.order) + "|" + text(saved, R.id.catatan));
    }

    @Test
    public void openOrderIsEditedAndSaved() {
        // The edit screen opens with the order's store and note at once, and its lines arrive
        // afterwards.
        Activity main = main("andi@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER");
        OrderActivity list = drawer(main, R.id.nav_order);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        Host.until(() -> rows(rv).contains("PO-0001 Open"));
        row(rv, 0).findViewById(R.id.editOrder).performClick();
        OrderEditActivity edit = Host.next(list);
        RecyclerView lines = edit.findViewById(R.id.recycler_view);
        assertEquals("LL-0001;Toko Sinar Jaya|Kirim sebelum jam 12", text(edit, R.id.editNamaToko) + "|" + text(edit, R.id.editCatatan));
        Host.until(() -> lines(lines).equals(Arrays.asList("SERUM-30ML 12 pcs", "TONER-100ML 6 btl")));

        // Drops TONER-100ML, adds LIPBALM-5G 4, and changes the address and note. The list
        // reopened after "Edit Success" shows these changes on PO-0001.
        row(lines, 1).findViewById(R.id.delete).performClick();
        pick(picker(edit, R.id.namabarang, R.id.listViewBarang), o -> ((BarangModel) o).getKodebarang().equals("LIPBALM-5G"));
        add(edit, "4");
        pick(picker(edit, R.id.buttonalamat, R.id.listViewAlamatKirim), o -> ((AlamatKirimModel) o).getAlamat().startsWith("Gudang"));
        ((TextView) edit.findViewById(R.id.editCatatan)).setText("Kirim pagi");
        edit.findViewById(R.id.buttonsave).performClick();
        Host.until(edit::isFinishing);
        assertEquals("Edit Success", ShadowToast.getTextOfLatestToast());

        OrderActivity again = drawer(main, R.id.nav_order);
        RecyclerView orders = again.findViewById(R.id.recycler_view);
        Host.until(() -> rows(orders).contains("PO-0001 Open"));
        View saved = row(orders, 0);
        assertEquals("Gudang: Jl. Radio Dalam 77, Jakarta Selatan|SERUM-30ML : 12 pcs\nLIPBALM-5G : 4 pcs\n|Kirim pagi",
                text(saved, R.id.alamat) + "|" + text(saved, R.id.order) + "|" + text(saved, R.id.catatan));
    }

    /** Logs in from the start; the forced password change dialog, if shown, is put away. */
    static Activity main(String email, String password) {
        // After login, a showing dialog that holds the new-password field is dismissed, so later
        // taps reach the main screen.
        Activity main = Host.login(email, password);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.editTextPasswordBaru) != null) d.dismiss();
        }
        return main;
    }

    /**
     * performIdentifierAction runs the item's handler as a tap would. The activity it starts is
     * then built and returned.
     */
    static <T extends Activity> T drawer(Activity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        return Host.next(main);
    }

    /** Taps the view that opens a picker dialog and waits for its list. */
    static ListView picker(Activity activity, int opener, int list) {
        // After the tap, every shown dialog is checked, and the last one that is showing and holds
        // the list wins. The list's adapter is set later, so the method waits until it exists; the
        // copy to shown is needed because the lambda captures only effectively final variables.
        activity.findViewById(opener).performClick();
        ListView lv = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(list) != null) lv = d.findViewById(list);
        }
        ListView shown = lv;
        Host.until(() -> shown.getAdapter() != null);
        return shown;
    }

    /**
     * Clicks the first item that matches, handing performItemClick a view made by the adapter. No
     * match fails the test.
     */
    static void pick(ListView lv, Predicate<Object> which) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            if (which.test(lv.getAdapter().getItem(i))) {
                lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
                return;
            }
        }
        throw new AssertionError("not in the list");
    }

    /**
     * Sets the quantity and taps the add button. The item and unit must already be filled, or the
     * screen refuses the line.
     */
    static void add(Activity activity, String jumlah) {
        ((TextView) activity.findViewById(R.id.jumlah)).setText(jumlah);
        activity.findViewById(R.id.buttonadd).performClick();
    }

    /** The card at position i (null once the list has fewer). */
    static View row(RecyclerView rv, int i) {
        // Scrolling makes the RecyclerView lay out position i. The wait ends once a holder exists
        // or i is past the end, and past the end null is returned, which stops the loops in rows()
        // and lines().
        rv.scrollToPosition(i);
        Host.until(() -> i >= rv.getAdapter().getItemCount() || rv.findViewHolderForAdapterPosition(i) != null);
        return i >= rv.getAdapter().getItemCount() ? null : rv.findViewHolderForAdapterPosition(i).itemView;
    }

    /** The order cards: "kodepo status". */
    static List<String> rows(RecyclerView rv) {
        // out.size() is the next position to read, so the walk goes 0, 1, 2… until row() returns
        // null.
        List<String> out = new ArrayList<>();
        for (View v = row(rv, 0); v != null; v = row(rv, out.size())) {
            out.add(text(v, R.id.kodepo) + " " + text(v, R.id.status));
        }
        return out;
    }

    /** The order lines of the input screens: "name jumlah satuan". */
    static List<String> lines(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (View v = row(rv, 0); v != null; v = row(rv, out.size())) {
            out.add(text(v, R.id.namabarang) + " " + text(v, R.id.jumlah) + " " + text(v, R.id.satuan));
        }
        return out;
    }

    /**
     * Gives the shipped quantity (jumlah2) of the first entry for that item, or null if the
     * dialog's list lacks it.
     */
    static String shipped(ListView lv, String item) {
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            NoresiDetailsModel m = (NoresiDetailsModel) lv.getAdapter().getItem(i);
            if (m.getNamabarang().equals(item)) return m.getJumlah2();
        }
        return null;
    }

    /**
     * Reads a TextView in the activity by id; the View overload below does the same inside a card.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
