/*
 * Checks the order rules apart from the full order screens. The first two tests use a bare
 * Activity and the fixed REPLY. JsonObjectParse fills the list handed to OrderAdapter, and the
 * tests read back either the cards the adapter binds or what the parse helpers return. The last
 * two tests log in through Host and drive the input and list screens against the server that the
 * rule starts for each test. Filtering finishes off the calling thread, so filter() waits for the
 * filter's callback through Host.until. The screen helpers (main, drawer, rows, lines, add, text)
 * are shared with OrderTest.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.Filter;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import id.luna.life.system.adapter.OrderAdapter;
import id.luna.life.system.model.InputOrderModel;
import id.luna.life.system.model.NoresiDetailsModel;
import id.luna.life.system.model.OrderModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.parser.JsonObjectParse;

import static id.luna.life.system.OrderTest.add;
import static id.luna.life.system.OrderTest.drawer;
import static id.luna.life.system.OrderTest.lines;
import static id.luna.life.system.OrderTest.main;
import static id.luna.life.system.OrderTest.rows;
import static id.luna.life.system.OrderTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** The rules under the order screens: OrderAdapter's status filter and search, the parse of lines and shipments, the line list. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {
    /**
     * Four orders whose status and statuskirim pairs (0/0, 1/0, 1/1, 1/2) give one card per label,
     * in the order the first test expects. The fourth order lists SERUM-30ML 10 and LOTION-200ML
     * 6, but its TIKI-2 shipment carries only LOTION-200ML 4, so the parse test can check ordered
     * against shipped amounts.
     */
    private static final String REPLY = "{\"result\":["
            + "{\"id\":1,\"idx\":\"1\",\"kodepo\":\"PO-1\",\"kodetoko\":\"LL-0001\",\"namatoko\":\"Toko Sinar Jaya\",\"alamat\":\"Jl. Wijaya\",\"notes\":\"\",\"status\":\"0\",\"statuskirim\":\"0\","
            + "\"catatan\":[{\"namabarang\":\"SERUM-30ML\",\"jumlah\":\"12\",\"satuan\":\"pcs\"}],\"noresi\":[],\"details\":{}},"
            + "{\"id\":2,\"idx\":\"2\",\"kodepo\":\"PO-2\",\"kodetoko\":\"LL-0002\",\"namatoko\":\"Toko Makmur\",\"alamat\":\"Jl. Kebon Sirih\",\"notes\":\"\",\"status\":\"1\",\"statuskirim\":\"0\","
            + "\"catatan\":[{\"namabarang\":\"TONER-100ML\",\"jumlah\":\"6\",\"satuan\":\"btl\"}],\"noresi\":[],\"details\":{}},"
            + "{\"id\":3,\"idx\":\"3\",\"kodepo\":\"PO-3\",\"kodetoko\":\"LL-0001\",\"namatoko\":\"Toko Sinar Jaya\",\"alamat\":\"Gudang Radio Dalam\",\"notes\":\"\",\"status\":\"1\",\"statuskirim\":\"1\","
            + "\"catatan\":[{\"namabarang\":\"LIPBALM-5G\",\"jumlah\":\"20\",\"satuan\":\"pcs\"}],"
            + "\"noresi\":[{\"tglkirim\":\"2026-12-01\",\"noresi\":\"JNE-1\",\"nodo\":\"DO-3\"}],\"details\":{\"JNE-1\":[{\"namabarang\":\"LIPBALM-5G\",\"jumlah\":\"20\",\"satuan\":\"pcs\"}]}},"
            + "{\"id\":4,\"idx\":\"4\",\"kodepo\":\"PO-4\",\"kodetoko\":\"LL-0002\",\"namatoko\":\"Toko Makmur\",\"alamat\":\"Jl. Kebon Sirih\",\"notes\":\"\",\"status\":\"1\",\"statuskirim\":\"2\","
            + "\"catatan\":[{\"namabarang\":\"SERUM-30ML\",\"jumlah\":\"10\",\"satuan\":\"pcs\"},{\"namabarang\":\"LOTION-200ML\",\"jumlah\":\"6\",\"satuan\":\"btl\"}],"
            + "\"noresi\":[{\"tglkirim\":\"2026-12-02\",\"noresi\":\"TIKI-2\",\"nodo\":\"DO-4\"}],\"details\":{\"TIKI-2\":[{\"namabarang\":\"LOTION-200ML\",\"jumlah\":\"4\",\"satuan\":\"btl\"}]}}"
            + "]}";

    /**
     * A new server is started before each test and stopped after it, so stopping it partway
     * through a test only affects that test.
     */
    @Rule
    public final ExternalResource standIn = Host.standIn();


    @Test
    public void statusFilterAndSearchLookInTheWholeListByLabelStoreAddressShipmentAndLines() {
        // A plain Activity is enough as the adapter's context, because the cards are bound by hand
        // in shown() and not through a laid-out RecyclerView.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<OrderModel> orders = new ArrayList<>();
        OrderAdapter adapter = new OrderAdapter(host, host, orders, R.layout.item_order, new RegisterModel(), "0");
        // orders is the same list given to the adapter, so after this call the adapter counts and
        // binds the four parsed orders.
        new JsonObjectParse().setRecycleDataOrder(REPLY, orders, adapter, "1");
        List<String> all = Arrays.asList("PO-1 Open", "PO-2 Belum Kirim", "PO-3 Kirim Sesuai PO", "PO-4 Kirim Tdk Sesuai PO");
        assertEquals(all, shown(host, adapter));

        // The status filter matches by label, so "Belum Kirim" keeps only PO-2. The empty
        // constraint afterwards brings back all four, which shows that each filter works from the
        // whole list and not from the last result.
        filter(adapter.getFilter(), "Belum Kirim");
        assertEquals(all.subList(1, 2), shown(host, adapter));
        filter(adapter.getFilter(), "");
        assertEquals(all, shown(host, adapter));

        // The search ignores case and looks at several fields: the store name ("MAKMUR" gives PO-2
        // and PO-4), the address ("gudang" gives PO-3), the shipment number ("tiki-2" gives PO-4)
        // and the line items ("serum" gives PO-1 and PO-4, through their catatan). A term found
        // nowhere gives no cards.
        filter(adapter.getFilterCari(), "MAKMUR");
        assertEquals(Arrays.asList(all.get(1), all.get(3)), shown(host, adapter));
        filter(adapter.getFilterCari(), "gudang");
        assertEquals(all.subList(2, 3), shown(host, adapter));
        filter(adapter.getFilterCari(), "tiki-2");
        assertEquals(all.subList(3, 4), shown(host, adapter));
        filter(adapter.getFilterCari(), "serum");
        assertEquals(Arrays.asList(all.get(0), all.get(3)), shown(host, adapter));
        filter(adapter.getFilterCari(), "sunblock");
        assertEquals(Collections.emptyList(), shown(host, adapter));
        filter(adapter.getFilterCari(), "");
        assertEquals(all, shown(host, adapter));
    }

    @Test
    public void orderLinesAndShipmentsAreReadFromTheReply() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        ArrayList<OrderModel> orders = new ArrayList<>();
        OrderAdapter adapter = new OrderAdapter(host, host, orders, R.layout.item_order, new RegisterModel(), "0");
        JsonObjectParse parse = new JsonObjectParse();
        // A reply that is not JSON adds nothing and does not throw. The real reply is then parsed
        // into the same list.
        parse.setRecycleDataOrder("nodata", orders, adapter, "1");
        assertEquals(0, orders.size());
        parse.setRecycleDataOrder(REPLY, orders, adapter, "1");
        // Index 3 is PO-4, the order whose shipment differs from its lines.
        OrderModel partly = orders.get(3);

        // The catatan JSON array becomes one InputOrderModel per entry, in order. Unparsable text
        // gives an empty list.
        ArrayList<InputOrderModel> ordered = JsonObjectParse.retrieveOrderDetails(partly.getCatatan());
        assertEquals("SERUM-30ML 10 pcs", ordered.get(0).getNamabarang() + " " + ordered.get(0).getJumlah() + " " + ordered.get(0).getSatuan());
        assertEquals(2, ordered.size());
        assertEquals(0, JsonObjectParse.retrieveOrderDetails("not json").size());

        // details is a JSON object keyed by shipment number, and optString takes the TIKI-2 array
        // as text.
        String details = new JSONObject(partly.getDetails()).optString("TIKI-2");
        // Each ordered line is paired with what the shipment carried. SERUM-30ML was ordered as 10
        // pcs and shipped as 0 because TIKI-2 lacks it; LOTION-200ML was ordered as 6 btl and
        // shipped as 4. Empty details give no rows at all.
        ArrayList<NoresiDetailsModel> shipped = JsonObjectParse.retrieveNoresiDetails(partly.getCatatan(), details, "TIKI-2");
        assertEquals("SERUM-30ML 10 pcs / 0 pcs TIKI-2, LOTION-200ML 6 btl / 4 btl TIKI-2", noresi(shipped.get(0)) + ", " + noresi(shipped.get(1)));
        assertEquals(0, JsonObjectParse.retrieveNoresiDetails(partly.getCatatan(), "", "TIKI-2").size());
    }

    @Test
    public void aLineForAnItemAlreadyInTheOrderReplacesItInPlace() {
        Activity main = main("sari@lunalife.id", "Luna12345");
        OrderInputActivity input = drawer(main, R.id.nav_order_add);
        RecyclerView rv = input.findViewById(R.id.recycler_view);
        // The third line repeats SERUM-30ML. It replaces the first line in place with 7 instead of
        // being appended, so two lines stay in their first order, and the fields are emptied after
        // each add.
        line(input, "SERUM-30ML", "5", "pcs");
        line(input, "TONER-100ML", "3", "btl");
        line(input, "SERUM-30ML", "7", "pcs");
        Host.until(() -> lines(rv).equals(Arrays.asList("SERUM-30ML 7 pcs", "TONER-100ML 3 btl")));
        assertEquals("", text(input, R.id.namabarang) + text(input, R.id.jumlah) + text(input, R.id.satuan));
        // A line with no satuan is refused with a toast, and the line count stays at 2.
        line(input, "LIPBALM-5G", "2", "");
        assertEquals("Lengkapi Informasi Order Barang", ShadowToast.getTextOfLatestToast());
        assertEquals(2, rv.getAdapter().getItemCount());

        ((TextView) input.findViewById(R.id.editNamaToko)).setText("LL-0001;Toko Sinar Jaya");
        // With the server gone, the save request fails. The screen shows login_failed and stays
        // open instead of finishing.
        Host.stopServer();
        input.findViewById(R.id.buttonsave).performClick();
        Host.until(() -> input.getString(R.string.login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(input.isFinishing());
    }

    @Test
    public void theListFollowsTheChosenMonthUnderAStatusAndTellsAFailedRequest() {
        OrderActivity list = drawer(main("andi@lunalife.id", "INITIAL_PASSWORD_PLACEHOLDER"), R.id.nav_order);
        RecyclerView rv = list.findViewById(R.id.recycler_view);
        Host.until(() -> rows(rv).size() == 4);
        list.findViewById(R.id.sort).performClick();
        // Item 3 of the status dialog is "Kirim Sesuai PO", which leaves one card for the current
        // month.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
        Host.until(() -> rows(rv).equals(Arrays.asList("PO-0003 Kirim Sesuai PO")));

        // Going back 35 days always lands in an earlier month. The chosen status still applies, so
        // only PO-0005 is listed.
        month(list, LocalDate.now().minusDays(35));
        Host.until(() -> rows(rv).equals(Arrays.asList("PO-0005 Kirim Sesuai PO")));
        // A year back, no order matches under that status, so the list empties.
        month(list, LocalDate.now().minusYears(1));
        Host.until(() -> rows(rv).isEmpty());
        // The next month request fails with the server stopped, and the failure is reported by the
        // http_failed toast.
        Host.stopServer();
        month(list, LocalDate.now());
        Host.until(() -> list.getString(R.string.http_failed).equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * Only the month and year count, so day 1 is chosen. DatePicker months start at 0, so 1 is
     * taken off getMonthValue (December gives 11).
     */
    private static void month(OrderActivity list, LocalDate day) {
        list.findViewById(R.id.tgl).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, 1);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Fills the line fields as the item picker does, then taps Tambah. */
    private static void line(Activity input, String item, String jumlah, String satuan) {
        ((TextView) input.findViewById(R.id.namabarang)).setText(item);
        ((TextView) input.findViewById(R.id.satuan)).setText(satuan);
        add(input, jumlah);
    }

    /**
     * Filter.filter finishes on a worker thread and posts its result to the main looper.
     * Host.until keeps running the looper until the listener sets the flag; an array is used
     * because the lambda can only capture an effectively final variable.
     */
    private static void filter(Filter filter, String constraint) {
        boolean[] done = {false};
        filter.filter(constraint, count -> done[0] = true);
        Host.until(() -> done[0]);
    }

    /** The kodepo and status label of each card the adapter shows. */
    private static List<String> shown(Activity host, OrderAdapter adapter) {
        // Makes a new holder for each position on a throwaway parent and binds it, so every
        // position is read regardless of scrolling. The view type passed is always 0.
        List<String> out = new ArrayList<>();
        FrameLayout parent = new FrameLayout(host);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            OrderAdapter.MyViewHolder holder = adapter.onCreateViewHolder(parent, 0);
            adapter.onBindViewHolder(holder, i);
            out.add(holder.tvKodepo.getText() + " " + holder.tvStatus.getText());
        }
        return out;
    }

    /**
     * Gives "name ordered-qty unit / shipped-qty unit2 shipment", for example "LOTION-200ML 6 btl
     * / 4 btl TIKI-2".
     */
    private static String noresi(NoresiDetailsModel m) {
        return m.getNamabarang() + " " + m.getJumlah() + " " + m.getSatuan() + " / " + m.getJumlah2() + " " + m.getSatuan2() + " " + m.getNoresi();
    }
}
