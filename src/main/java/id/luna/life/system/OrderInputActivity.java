/*
 * Builds an order for one store: the user picks a store, a delivery address and items, adds each
 * item with a quantity to a list, and saves the whole list to a server. Each picker opens a
 * full-width dialog and fills its list from a background HTTP request. Each request's result comes
 * back to the main thread through a Handler that was created on the main thread. The save, store
 * and address requests all write their response into the shared field data, which the posted
 * callback then reads. The item list is fetched once and cached in databarang for later dialogs.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.luna.life.system.adapter.AlamatKirimAdapter;
import id.luna.life.system.adapter.BarangAdapter;
import id.luna.life.system.adapter.InputOrderAdapter;
import id.luna.life.system.adapter.TokoAdapter;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.model.AlamatKirimModel;
import id.luna.life.system.model.BarangModel;
import id.luna.life.system.model.InputOrderModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.utils.HttpClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInputActivity extends BaseActivity {
    /**
     * Tag built from the fully qualified class name.
     */
    public static final String TAG = OrderInputActivity.class.getName();
    private Context ctx;
    private Activity act;
    /**
     * Holds the raw response of the last save, store-list or address request; an empty string
     * means the request failed and each callback tests for that.
     */
    private String data = "";
    /**
     * Store code passed in the launching Intent under "kodetoko", shown in the store field until
     * the user picks a store.
     */
    private String str_kodetoko = "";
    /**
     * Cached item-list response; it stays empty until a fetch succeeds, so
     * listBarangFromDatabaseServer fetches again only while it is empty.
     */
    private String databarang = "";
    private String tanggal, bulan, tahun, bulanx, idx;
    private String namatoko, kodetoko, order, tglcreated;
    private String[] arrBulan;
    private EditText edTanggal;
    private TextView edNamaToko, satuan,namabarang;
    private EditText edAlamatKirim;
    private Button btSave, btAlamat, buttonadd;
    private EditText edOrder, edCatatan,jumlah;
    /**
     * Order lines entered so far, shared through a static field with the adapter below; items are
     * added or replaced by buttonadd and serialized by btSave.
     */
    public static ArrayList<InputOrderModel> arrOrder;
    /**
     * Adapter bound to arrOrder; it must be notified after each change to arrOrder for the
     * RecyclerView to show it.
     */
    public static InputOrderAdapter adapterView;
    private RecyclerView recyclerView;

    private Dialog dialogToko, dialogAlamatKirim, dialogListBarang;
    private ListView LVtokoX, LVAlamatKirim, LVBarang;

    /**
     * The store, address and item lists below are each replaced with a new parsed list when their
     * fetch returns.
     */
    private ArrayList<TokoModel> arrToko;
    private ArrayList<AlamatKirimModel> arrAlamatKirim;
    private ArrayList<BarangModel> arrBarang;

    /**
     * Adapters stay null until their first fetch returns, which is why the filter watchers catch
     * exceptions.
     */
    private TokoAdapter adapterToko;
    private AlamatKirimAdapter adapterAlamatKirim;
    private BarangAdapter adapterBarang;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_order_input;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        act = this;

        try {
            // Reads the store code the caller passed in; any exception here shows a toast and
            // finishes the activity.
            str_kodetoko = getIntent().getStringExtra("kodetoko");
        } catch (Exception e) {
            Toast.makeText(ctx, e.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }

        // Formats the current date once, then splits out year, month and day as integers, e.g.
        // 05-03-2024 14:20:00 gives 2024, 3 and 5.
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM");
        SimpleDateFormat sdf3 = new SimpleDateFormat("dd");
        String current_date = sdf.format(date);
        int int_tahun = Integer.parseInt(sdf1.format(date));
        int int_bulan = Integer.parseInt(sdf2.format(date));
        int int_tanggal = Integer.parseInt(sdf3.format(date));

        // Month names indexed from 0, so the 1-based month from the "MM" pattern is reduced by
        // one.
        arrBulan = new String[12];
        arrBulan[0] = "Januari";
        arrBulan[1] = "Februari";
        arrBulan[2] = "Maret";
        arrBulan[3] = "April";
        arrBulan[4] = "Mei";
        arrBulan[5] = "Juni";
        arrBulan[6] = "Juli";
        arrBulan[7] = "Agustus";
        arrBulan[8] = "September";
        arrBulan[9] = "Oktober";
        arrBulan[10] = "November";
        arrBulan[11] = "Desember";
        tanggal = String.valueOf(int_tanggal);
        bulan = String.valueOf(int_bulan);
        tahun = String.valueOf(int_tahun);
        // Looks up the month name, e.g. month "3" gives index 2, "Maret".
        bulanx = arrBulan[Integer.parseInt(bulan) - 1];

        edTanggal = (EditText) findViewById(R.id.editTanggal);
        edNamaToko = (TextView) findViewById(R.id.editNamaToko);
        edAlamatKirim = (EditText) findViewById(R.id.editAlamatKirim);
        edCatatan = (EditText) findViewById(R.id.editCatatan);
        edOrder = (EditText) findViewById(R.id.editOrder);
        btSave = (Button) findViewById(R.id.buttonsave);
        btAlamat = (Button) findViewById(R.id.buttonalamat);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        buttonadd=(Button)findViewById(R.id.buttonadd);
        namabarang=(TextView) findViewById(R.id.namabarang);
        jumlah=(EditText)findViewById(R.id.jumlah);
        satuan=(TextView)findViewById(R.id.satuan);

        // Starts with the store code from the Intent; choosing a store in TokoDialog overwrites
        // this text.
        edNamaToko.setText(str_kodetoko);

        arrOrder = new ArrayList<>();
        // The adapter receives the item name, quantity and unit views together with the shared
        // list.
        adapterView = new InputOrderAdapter(act, ctx, arrOrder, R.layout.item_input_order,namabarang,jumlah,satuan);

        LinearLayoutManager layoutmanager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutmanager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterView);

        // Profile read once here; its area is passed to the store dialog on every tap.
        final RegisterModel rmp = new DBProfile(ctx).getRegisterItem();

        edNamaToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store picker for the profile's area.
                TokoDialog(rmp.getArea());
            }
        });
        namabarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listBarangDialog();
            }
        });
        // Shows the formatted timestamp, and disabling the field keeps the user from editing it.
        edTanggal.setText(current_date);
        edTanggal.setEnabled(false);

        btAlamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removing all whitespace first means a field holding only spaces counts as empty,
                // so an address can be chosen only after the store field has some text.
                if (edNamaToko.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")) Toast.makeText(ctx, "Pilih Toko Terlebih Dahulu", Toast.LENGTH_SHORT).show();
                else alamatDialog();
            }
        });
        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty order list stops the save before any other check or request.
                if(arrOrder.size()==0){
                    Toast.makeText(ctx,"Masukan Order Terlebih Dahulu",Toast.LENGTH_SHORT).show();
                    return;
                }
                boolean cancel = false;
                // Same whitespace-stripped empty test as the address button; when it fails the
                // field shows an error and a toast appears instead of a request.
                if (edNamaToko.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")) {
                    edNamaToko.setError(getText(R.string.edittext_empty));
                    cancel = true;
                }
                if (cancel) Toast.makeText(ctx, R.string.empty, Toast.LENGTH_SHORT).show();
                else {
                    // Serializes each order line into an object with the keys namabarang, jumlah
                    // and satuan, e.g. [{"namabarang":"B01","jumlah":"2","satuan":"PCS"}].
                    JSONArray arrjOrder = new JSONArray();
                    try {
                        for (int i = 0; i < arrOrder.size(); i++) {
                            JSONObject jObj = new JSONObject();
                            jObj.put("namabarang", arrOrder.get(i).getNamabarang());
                            jObj.put("jumlah", arrOrder.get(i).getJumlah());
                            jObj.put("satuan", arrOrder.get(i).getSatuan());
                            arrjOrder.put(jObj);
                        }
                    }catch(JSONException e){
                        e.printStackTrace();
                        Toast.makeText(ctx,"Order Barang Error\n"+e.toString(),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    final String str_order=arrjOrder.toString();

                    // Cannot be dismissed by the user, so the screen stays blocked until the
                    // callback dismisses it.
                    final ProgressDialog pd = new ProgressDialog(ctx);
                    pd.setMessage("Proses Data...");
                    pd.setCancelable(false);
                    pd.show();

                    // Created inside onClick on the main thread, so runnables posted from the
                    // worker run on the main thread.
                    final android.os.Handler handler = new android.os.Handler();
                    final Runnable mUpdateResults = new Runnable() {
                        public void run() {
                            pd.dismiss();
                            // Three outcomes: an empty response shows a failure toast, a
                            // case-insensitive "ok" shows success and closes the activity, and any
                            // other text is shown to the user as the server sent it.
                            if (data.equalsIgnoreCase("")) Toast.makeText(ctx, R.string.login_failed, Toast.LENGTH_SHORT).show();
                            else {
                                if (data.equalsIgnoreCase("ok")) {
                                    Toast.makeText(ctx, "Input Success", Toast.LENGTH_SHORT).show();
                                    finish();
                                } else Toast.makeText(ctx, data, Toast.LENGTH_SHORT).show();
                            }
                        }
                    };
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                RegisterModel rm = new DBProfile(ctx).getRegisterItem();
                                // Multipart form with the JSON order, the profile's email and
                                // code, and the store, address and note fields as currently typed.
                                HttpClient mHttpClient = new HttpClient("http://api.example/Api/ApiOrder/inputOrder4");
                                mHttpClient.connectForMultipartLogin();
                                mHttpClient.addFormPart("order", str_order);
                                mHttpClient.addFormPart("email", rm.getEmail());
                                mHttpClient.addFormPart("kodeusers", rm.getKode());
                                // After a store is picked this text has the form code;name, as
                                // built in TokoDialog.
                                mHttpClient.addFormPart("kodetoko", edNamaToko.getText().toString());
                                mHttpClient.addFormPart("alamat", edAlamatKirim.getText().toString());
                                mHttpClient.addFormPart("notes", edCatatan.getText().toString());
                                mHttpClient.finishMultipart();
                                // The response text goes into the shared data field read by
                                // mUpdateResults.
                                data = mHttpClient.getResponse().toString();
                            } catch (Exception e) {
                                // Any failure in the request leaves data empty, which the callback
                                // treats as failed.
                                data = "";
                            }
                            // Posted on both success and failure, so the progress dialog is always
                            // dismissed.
                            handler.post(mUpdateResults);
                        }
                    });
                    thread.start();
                }
            }
        });
        buttonadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removes all whitespace from all three fields, so both the check and the stored
                // values use the stripped text, e.g. "B 01" is stored as "B01".
                String na=namabarang.getText().toString().replaceAll("\\s+","");
                String ju=jumlah.getText().toString().replaceAll("\\s+","");
                String sa=satuan.getText().toString().replaceAll("\\s+","");

                // All three fields must be non-empty after stripping, or nothing is added.
                if(na.equalsIgnoreCase("")||ju.equalsIgnoreCase("")||sa.equalsIgnoreCase("")){
                    Toast.makeText(ctx,"Lengkapi Informasi Order Barang",Toast.LENGTH_SHORT).show();
                    return;
                }
                // an item already in the order is replaced instead of added twice
                int index=-1;
                for(int i=0;i<arrOrder.size();i++){
                    if(arrOrder.get(i).getNamabarang().equalsIgnoreCase(na)){
                        index=i;
                        break;
                    }
                }
                // Replacing by index keeps the line's position in the list; the match is
                // case-insensitive, so "b01" replaces an existing "B01".
                InputOrderModel iom=new InputOrderModel(na,ju,sa);
                if(index>-1){
                    arrOrder.set(index,iom);
                }
                else{
                    arrOrder.add(iom);
                }
                // Refreshes the list, then clears the inputs and returns focus to the item field
                // for the next entry.
                adapterView.notifyDataSetChanged();
                namabarang.setText("");
                namabarang.requestFocus();
                jumlah.setText("");
                satuan.setText("");
            }
        });
    }

    /**
     * Shows a store picker for the given area: it starts the store request after showing the
     * dialog, filters the list as the user types, and on a valid pick writes the store label and
     * full address into the form.
     */
    public void TokoDialog(final String area) {
        dialogToko = new Dialog(ctx);
        // Not cancelable, so it closes only through btYes or a valid store pick.
        dialogToko.setCancelable(false);
        // The title feature is requested before setContentView, which Android needs for
        // requestFeature to take effect.
        dialogToko.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogToko.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogToko.setContentView(R.layout.dialog_choose_toko);
        dialogToko.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogToko.getWindow();
        lp.copyFrom(window.getAttributes());
        // Sizes the window from the display, e.g. a 1080x1920 display gives 972x1824.
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.90);
        lp.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.95);
        window.setAttributes(lp);

        final TextView textarea = (TextView) dialogToko.findViewById(R.id.ViewTextArea);
        TextView textpropinsi = (TextView) dialogToko.findViewById(R.id.ViewTextPropinsi);
        TextView textkota = (TextView) dialogToko.findViewById(R.id.ViewTextKota);
        LVtokoX = (ListView) dialogToko.findViewById(R.id.listViewToko);
        TextView btYes = (TextView) dialogToko.findViewById(R.id.buttonYes);
        TextView btAdd = (TextView) dialogToko.findViewById(R.id.buttonAdd);

        // The area label is also read back below as the area sent in the request.
        textarea.setText(area);

        final EditText editTextFilter = (EditText) dialogToko.findViewById(R.id.edFilter);
        editTextFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // The adapter is null until the fetch completes; a null adapter or any error
                    // from the filter is ignored so typing never crashes.
                    adapterToko.getFilter().filter(s);
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogToko.dismiss();
            }
        });
        LVtokoX.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TokoModel tokoM = ((TokoAdapter) parent.getAdapter()).getItem(position);
                // Stores with an empty email are rejected with a toast and the dialog stays open.
                if (tokoM.getEmail().equalsIgnoreCase(""))
                    Toast.makeText(ctx, "Toko Ini Belum Ada Informasi Email, Segera Lengkapi", Toast.LENGTH_SHORT).show();
                else {
                    // Label is the system code and name joined by a semicolon, e.g. "T001;Toko A",
                    // and this whole text is later sent as kodetoko.
                    edNamaToko.setText(tokoM.getKodesystem() + ";" + tokoM.getNama());
                    // Address is composed from four parts separated by ", ", e.g. "Jl. A, Kec B,
                    // Kota C, Prov D".
                    edAlamatKirim.setText(tokoM.getAlamat() + ", " + tokoM.getKecamatan() + ", " + tokoM.getKota() + ", " + tokoM.getProvinsi());
                    dialogToko.dismiss();
                }
            }
        });
        btAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the store entry screen with empty name and id and frm "3"; the picker
                // stays open behind it.
                Intent in = new Intent(getApplicationContext(), InputTokoActivity.class);
                in.putExtra("namatoko", "");
                in.putExtra("idtoko", "");
                in.putExtra("frm", "3");
                startActivity(in);
            }
        });
        dialogToko.show();
        // The fetch starts after show so its progress dialog appears over the picker.
        listTokoFromDatabaseServer(LVtokoX, textarea.getText().toString());
    }
    /**
     * Shows an item picker with the same layout rules as the store picker; a pick fills the item
     * code and unit fields for buttonadd.
     */
    public void listBarangDialog() {
        dialogListBarang = new Dialog(ctx);
        dialogListBarang.setCancelable(false);
        dialogListBarang.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogListBarang.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogListBarang.setContentView(R.layout.dialog_choose_barang);
        dialogListBarang.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogListBarang.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.90);
        lp.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.95);
        window.setAttributes(lp);

        LVBarang = (ListView) dialogListBarang.findViewById(R.id.listViewBarang);
        TextView btYes = (TextView) dialogListBarang.findViewById(R.id.buttonYes);

        final EditText editTextFilter = (EditText) dialogListBarang.findViewById(R.id.edFilter);
        editTextFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Ignores errors while the item adapter is not yet set.
                    adapterBarang.getFilter().filter(s);
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogListBarang.dismiss();
            }
        });
        LVBarang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                BarangModel barangM = ((BarangAdapter) parent.getAdapter()).getItem(position);
                // Only a stock value that equals "0" as a string is rejected; any other value
                // passes.
                if(barangM.getStock().equalsIgnoreCase("0")){
                    Toast.makeText(ctx,"Stock Kosong Tidak Bisa Diinput",Toast.LENGTH_SHORT).show();
                    return;
                }
                // The item field receives the item code, not its display name, so order lines are
                // matched and sent by code.
                namabarang.setText(barangM.getKodebarang());
                satuan.setText(barangM.getSatuan());
                dialogListBarang.dismiss();
                // Moves focus to quantity, the one field the pick does not fill.
                jumlah.requestFocus();
            }
        });
        dialogListBarang.show();
        listBarangFromDatabaseServer(LVBarang);
    }
    /**
     * Shows the delivery address picker for the current store; the button handler calls it only
     * when the store field is not blank.
     */
    public void alamatDialog() {
        dialogAlamatKirim = new Dialog(ctx);
        dialogAlamatKirim.setCancelable(false);
        dialogAlamatKirim.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogAlamatKirim.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogAlamatKirim.setContentView(R.layout.dialog_choose_alamat_kirim);
        dialogAlamatKirim.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogAlamatKirim.getWindow();
        lp.copyFrom(window.getAttributes());
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.90);
        lp.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.95);
        window.setAttributes(lp);

        LVAlamatKirim = (ListView) dialogAlamatKirim.findViewById(R.id.listViewAlamatKirim);
        TextView btYes = (TextView) dialogAlamatKirim.findViewById(R.id.buttonYes);

        final EditText editTextFilter = (EditText) dialogAlamatKirim.findViewById(R.id.edFilter);
        editTextFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    adapterAlamatKirim.getFilter().filter(s);
                } catch (Exception e) {
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        btYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogAlamatKirim.dismiss();
            }
        });
        LVAlamatKirim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AlamatKirimModel akm = ((AlamatKirimAdapter) parent.getAdapter()).getItem(position);
                // Replaces whatever address was typed or filled from the store pick.
                edAlamatKirim.setText(akm.getAlamat());
                dialogAlamatKirim.dismiss();
            }
        });
        dialogAlamatKirim.show();
        // Requested after show so the progress dialog appears on top.
        alamatKirimFromDatabaseServer(LVAlamatKirim);
    }

    /**
     * Fetches the stores for an area on a worker thread and binds them to LVtoko through the
     * main-thread callback.
     */
    private void listTokoFromDatabaseServer(final ListView LVtoko, final String tvArea) {
        final ProgressDialog pd = new ProgressDialog(ctx);
        pd.setMessage("Proses Cari Toko...");
        pd.setCancelable(false);
        pd.show();
        final android.os.Handler handler = new android.os.Handler();
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                pd.dismiss();
                // An empty data field means the request failed; otherwise it is parsed, and a null
                // list leaves the ListView unchanged.
                if (data.equalsIgnoreCase("")) Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                else {
                    JsonObjectParse parser = new JsonObjectParse();
                    arrToko = parser.retrieveTokoList(data);
                    if (arrToko != null) {
                        // The raw response is passed to the adapter along with the parsed list.
                        adapterToko = new TokoAdapter(ctx, R.layout.item_toko_retail, arrToko, data);
                        if (adapterToko != null) LVtoko.setAdapter(adapterToko);
                    }
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RegisterModel rm = new DBProfile(ctx).getRegisterItem();
                    final HttpClient mHttpClient = new HttpClient("http://api.example/Api/ApiToko/getTokoListNew");
                    mHttpClient.connectForMultipart(ctx);
                    mHttpClient.addFormPart("jabatan", rm.getJabatan());
                    mHttpClient.addFormPart("kodeuser", rm.getKode());
                    mHttpClient.addFormPart("area", tvArea);
                    // Requests every store type with the fixed value "all".
                    mHttpClient.addFormPart("jenistoko", "all");
                    mHttpClient.finishMultipart();
                    // Writes into the same data field the save uses, so the callback reads
                    // whatever was stored last.
                    data = mHttpClient.getResponse().toString();
                } catch (Exception e) {
                    data = "";
                }
                handler.post(mUpdateResults);
            }
        });
        thread.start();
    }
    /**
     * Binds the item list to LVBarang, fetching it only when no earlier fetch has succeeded.
     */
    private void listBarangFromDatabaseServer(final ListView LVBarang) {
        // the item list is fetched once and reused from databarang afterwards
        if(!databarang.equalsIgnoreCase("")){
            // Cache hit: the stored response is parsed again into a fresh list and adapter, and no
            // request or progress dialog is used.
            JsonObjectParse parser = new JsonObjectParse();
            arrBarang = parser.retrieveBarangList(databarang);
            if (arrBarang != null) {
                adapterBarang = new BarangAdapter(ctx, R.layout.item_barang, arrBarang);
                if (adapterBarang != null) LVBarang.setAdapter(adapterBarang);
            }
            return;
        }
        final ProgressDialog pd = new ProgressDialog(ctx);
        pd.setMessage("Proses Cari Data Barang...");
        pd.setCancelable(false);
        pd.show();
        final android.os.Handler handler = new android.os.Handler();
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                pd.dismiss();
                Log.d("abcdef",databarang);
                // A failed fetch leaves databarang empty, so the next open of the picker tries the
                // server again.
                if (databarang.equalsIgnoreCase("")) Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                else {
                    JsonObjectParse parser = new JsonObjectParse();
                    arrBarang = parser.retrieveBarangList(databarang);
                    if (arrBarang != null) {
                        adapterBarang = new BarangAdapter(ctx, R.layout.item_barang, arrBarang);
                        if (adapterBarang != null) LVBarang.setAdapter(adapterBarang);
                    }
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RegisterModel rm = new DBProfile(ctx).getRegisterItem();
                    final HttpClient mHttpClient = new HttpClient("http://api.example/Api/ApiBarang/getListBarang2");
                    mHttpClient.connectForMultipart(ctx);
                    mHttpClient.addFormPart("jabatan", rm.getJabatan());
                    mHttpClient.addFormPart("kodeuser", rm.getKode());
                    mHttpClient.finishMultipart();
                    // Stored in databarang rather than data, so the item cache is kept apart from
                    // the other requests.
                    databarang = mHttpClient.getResponse().toString();
                } catch (Exception e) {
                    databarang = "";
                }
                handler.post(mUpdateResults);
            }
        });
        thread.start();
    }
    /**
     * Fetches the delivery addresses for the store currently in the form and binds them to the
     * given ListView on the main thread.
     */
    private void alamatKirimFromDatabaseServer(final ListView LVAlamatKirim) {
        final ProgressDialog pd = new ProgressDialog(ctx);
        pd.setMessage("Proses Cari Data Alamat...");
        pd.setCancelable(false);
        pd.show();
        final android.os.Handler handler = new android.os.Handler();
        final Runnable mUpdateResults = new Runnable() {
            public void run() {
                pd.dismiss();
                if (data.equalsIgnoreCase("")) Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                else {
                    JsonObjectParse parser = new JsonObjectParse();
                    arrAlamatKirim = parser.retrieveAlamatKirim(data);
                    if (arrAlamatKirim != null) {
                        adapterAlamatKirim = new AlamatKirimAdapter(ctx, R.layout.item_alamat, arrAlamatKirim);
                        if (adapterAlamatKirim != null) LVAlamatKirim.setAdapter(adapterAlamatKirim);
                    }
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RegisterModel rm = new DBProfile(ctx).getRegisterItem();
                    final HttpClient mHttpClient = new HttpClient("http://api.example/Api/ApiAlamat/getAlamatKirim");
                    mHttpClient.connectForMultipart(ctx);
                    mHttpClient.addFormPart("jabatan", rm.getJabatan());
                    mHttpClient.addFormPart("kodeuser", rm.getKode());
                    // Sends the full store field text, which after a pick has the code;name form.
                    mHttpClient.addFormPart("kodetoko", edNamaToko.getText().toString());
                    mHttpClient.finishMultipart();
                    // Uses the shared data field, read by mUpdateResults once posted.
                    data = mHttpClient.getResponse().toString();
                } catch (Exception e) {
                    data = "";
                }
                handler.post(mUpdateResults);
            }
        });
        thread.start();
    }

    /**
     * Returns true without inflating anything, so the options menu has no items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar home button closes the screen; the event is still passed to the superclass.
        if (id == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the activity directly instead of calling the superclass handler.
     */
    @Override
    public void onBackPressed() {
        finish();
    }

}
