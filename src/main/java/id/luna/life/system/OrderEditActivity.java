/*
 * Lets the user edit an existing order: it fills its fields from the intent extras, turns the
 * order JSON text into item rows shown in a RecyclerView, and lets the user add or replace rows
 * and pick a delivery address before sending the whole order back to the server. Items and
 * addresses are chosen in two full-screen dialogs whose lists are loaded over HTTP on background
 * threads. Each network call writes its reply into the shared data field and then posts a runnable
 * to a Handler made on the UI thread, which reads data and updates the views. The pickers write
 * into namabarang, satuan and edAlamatKirim, which the add and save handlers later read.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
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
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.model.AlamatKirimModel;
import id.luna.life.system.model.BarangModel;
import id.luna.life.system.model.InputOrderModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.utils.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderEditActivity extends BaseActivity{
    public static final String TAG = OrderEditActivity.class.getName();
    private Context          ctx;
    private Activity         act;
    /**
     * data holds the raw text of the latest server reply. Each background request sets it, or sets
     * it empty on any exception, before its UI runnable reads it.
     */
    private String           data            ="", str_kodetoko ="";
    private EditText         edTanggal, edOrder, edAlamatKirim, edCatatan;
    private Button           btSave, btAlamat;
    private TextView edNamaToko;
    private EditText jumlah;
    private TextView namabarang;
    private TextView satuan;
    /**
     * These are copies of the intent extras read in onCreate. idx is sent back as the order id on
     * save, and order holds the order rows as JSON array text.
     */
    private String idx, kodetoko, namatoko, order, tglcreated, alamat, notes;
    private Button buttonadd;

    private RecyclerView recyclerView;
    /**
     * Because these are public static, other classes can reach them. onCreate replaces both each
     * time this screen is built.
     */
    public  static InputOrderAdapter adapterView;
    /**
     * These are the order rows as edited. The list starts from the parsed order extra and is the
     * only source of the JSON sent on save.
     */
    public static ArrayList<InputOrderModel> arrOrder;

    private Dialog                  dialogAlamatKirim;
    /**
     * This list is filled by the address request and wrapped in adapterAlamatKirim, which the
     * dialog's filter field works on.
     */
    private ArrayList<AlamatKirimModel> arrAlamatKirim;
    private AlamatKirimAdapter   adapterAlamatKirim;
    private ListView                LVAlamatKirim;

    private Dialog                  dialogListBarang;
    /**
     * This list is filled by the item request and wrapped in adapterBarang, which the item
     * dialog's filter field works on.
     */
    private ArrayList<BarangModel> arrBarang;
    private BarangAdapter   adapterBarang;
    private ListView        LVBarang;
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_order_input;
    }

    /**
     * Sets up the views, loads the existing order into the list and wires the item picker, the
     * address picker, the add button and the save button.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        ctx = this;
        act = this;

        edTanggal           = (EditText)            findViewById(R.id.editTanggal);
        edNamaToko          = (TextView)            findViewById(R.id.editNamaToko);
        edOrder             = (EditText)            findViewById(R.id.editOrder);
        btSave              = (Button)              findViewById(R.id.buttonsave);
        btAlamat            = (Button)              findViewById(R.id.buttonalamat);
        edAlamatKirim       = (EditText)            findViewById(R.id.editAlamatKirim);
        edCatatan           = (EditText)            findViewById(R.id.editCatatan);

        recyclerView        = (RecyclerView) findViewById(R.id.recycler_view);
        buttonadd           = (Button) findViewById(R.id.buttonadd);
        namabarang          = (TextView) findViewById(R.id.namabarang);
        jumlah              = (EditText) findViewById(R.id.jumlah);
        satuan              = (TextView) findViewById(R.id.satuan);

        // getExtras() is called once per key, so the activity must be started with extras; without
        // them getExtras() returns null and this line throws.
        idx                 = getIntent().getExtras().getString("idx");
        kodetoko            = getIntent().getExtras().getString("kodetoko");
        namatoko            = getIntent().getExtras().getString("namatoko");
        order               = getIntent().getExtras().getString("order");
        tglcreated          = getIntent().getExtras().getString("tglcreated");
        alamat              = getIntent().getExtras().getString("alamat");
        notes               = getIntent().getExtras().getString("notes");

        edTanggal.setText(tglcreated);
        // The shop is shown as code and name joined by a semicolon, e.g. code T01 and name Maju
        // give T01;Maju. This combined text is what the address request later sends as kodetoko.
        edNamaToko.setText(kodetoko+";"+namatoko);
        edOrder.setText(order);
        edAlamatKirim.setText(alamat);
        edCatatan.setText(notes);

        // Date and shop are read-only here; only the order rows, address and notes can be edited.
        edTanggal.setEnabled(false);
        edNamaToko.setEnabled(false);

        // The item name is never typed. Tapping it opens the item picker, which fills the name and
        // unit.
        namabarang.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listBarangDialog();
            }
        });

        btAlamat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All whitespace is removed before the empty check, so a name made only of spaces
                // counts as empty.
                String kodetoko = edNamaToko.getText().toString().replaceAll("\\s+","");
                if(kodetoko.equalsIgnoreCase("")){
                    Toast.makeText(ctx, "Pilih Toko Terlebih Dahulu",
                            Toast.LENGTH_SHORT).show();
                }else
                    alamatDialog();
            }
        });

        arrOrder = new ArrayList<>();
        try {
            // Each element must carry namabarang, jumlah and satuan as strings. A missing key or
            // non-array text throws JSONException, which is only printed, so rows parsed before
            // the bad element stay and the screen still opens.
            JSONArray json_array = new JSONArray(order);

            for(int i=0; i<json_array.length(); i++) {
                InputOrderModel recordItem = new InputOrderModel(
                        json_array.getJSONObject(i).getString("namabarang"),
                        json_array.getJSONObject(i).getString("jumlah"),
                        json_array.getJSONObject(i).getString("satuan"));
                arrOrder.add(recordItem);
            }
        }catch (JSONException e) {
            e.printStackTrace();
        }
        // The adapter shares the arrOrder instance with this activity, so rows added or replaced
        // here appear once notifyDataSetChanged is called.
        adapterView = new InputOrderAdapter(act, ctx, arrOrder,R.layout.item_input_order, namabarang,jumlah,satuan);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterView);

        buttonadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Whitespace is stripped from all three fields, not just trimmed, and the stripped
                // text is what gets stored. For example, a name AB 12 with quantity " 5 " is saved
                // as AB12 and 5.
                String namabrg = namabarang.getText().toString().replaceAll("\\s+","");
                String jmlbrg = jumlah.getText().toString().replaceAll("\\s+","");
                String sat = satuan.getText().toString().replaceAll("\\s+","");

                if(namabrg.equalsIgnoreCase("")||jmlbrg.equalsIgnoreCase("")||sat.equalsIgnoreCase("")){
                    Toast.makeText(ctx, "Lengkapi Informasi Order Barang",
                            Toast.LENGTH_SHORT).show();
                }else {
                    // Rows are keyed by item name, ignoring case. Adding ab12 when AB12 is already
                    // listed overwrites that row in place instead of adding a second one.
                    int nIndex = -1;
                    for (int i = 0; i < arrOrder.size(); i++) {
                        if (arrOrder.get(i).getNamabarang().equalsIgnoreCase(namabrg)) {
                            nIndex = i;
                            break;
                        }
                    }

                    InputOrderModel recordItem = new InputOrderModel(
                            namabrg,
                            jmlbrg,
                            sat);
                    if(nIndex > -1) {
                        arrOrder.set(nIndex, recordItem);
                    } else {
                        arrOrder.add(recordItem);
                    }
                    // The list was changed outside the adapter, so the RecyclerView must be told
                    // in order to redraw.
                    adapterView.notifyDataSetChanged();

                    // Clears the entry fields for the next item so the same values are not added
                    // twice by accident.
                    namabarang.setText("");
                    namabarang.requestFocus();
                    jumlah.setText("");
                    satuan.setText("");
                }
            }
        });

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An order with no rows is refused before any request is made.
                if(arrOrder.size() == 0){
                    Toast.makeText(ctx, "Masukan Order Terlebih Dahulu",Toast.LENGTH_SHORT).show();
                }else{
                    boolean cancel = false;

                    // The shop text is checked with whitespace stripped; an empty value marks the
                    // field with an error and stops the save.
                    String kodetoko_str = edNamaToko.getText().toString().replaceAll("\\s+","");

                    if(kodetoko_str.equalsIgnoreCase("")) {
                        cancel = true;
                        edNamaToko.setError(getText(R.string.edittext_empty));
                    }

                    if(cancel){
                        Toast.makeText(ctx, R.string.empty,Toast.LENGTH_SHORT).show();
                    }else{
                        // The rows are written back in the same shape onCreate parsed, one object
                        // per row in list order, so the server gets the full edited list rather
                        // than changes only.
                        JSONArray arr = new JSONArray();
                        try {
                            for(int i=0; i<arrOrder.size(); i++) {
                                JSONObject obj = new JSONObject();

                                obj.put("namabarang",arrOrder.get(i).getNamabarang());
                                obj.put("jumlah",arrOrder.get(i).getJumlah());
                                obj.put("satuan",arrOrder.get(i).getSatuan());

                                arr.put(obj);
                            }
                        }catch (JSONException e) {
                            // On a JSON error the method returns before the progress dialog is
                            // created, so no dialog is left showing.
                            e.printStackTrace();
                            Toast.makeText(ctx, "Order Barang Error\n"+ e.toString(),Toast.LENGTH_SHORT).show();
                            return;
                        }
                        final String str_order = arr.toString();
                        // The non-cancelable progress dialog blocks the screen until the posted
                        // runnable dismisses it.
                        final ProgressDialog progressDialog = new ProgressDialog(ctx);
                        progressDialog.setMessage("Proses Update...");
                        progressDialog.setCancelable(false);
                        progressDialog.show();
                        // This Handler is made on the UI thread during the click, so runnables the
                        // worker posts to it run there and may touch views.
                        final Handler handler = new Handler();
                        final Runnable r = new Runnable() {
                            public void run() {
                                progressDialog.dismiss();
                                // An empty reply means the request threw. A reply of ok, in any
                                // case, means saved and closes the screen; any other reply is
                                // shown to the user as is.
                                if (data.equalsIgnoreCase("")) {
                                    Toast.makeText(ctx, R.string.login_failed,
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    if(data.equalsIgnoreCase("ok")){
                                        Toast.makeText(ctx, "Edit Success",
                                                Toast.LENGTH_SHORT).show();
                                        finish();
                                    }else{
                                        Toast.makeText(ctx, data,
                                                Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                        };

                        // The request runs off the UI thread. After success or any exception, data
                        // is set and r is posted, so the progress dialog gets dismissed.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // The stored profile supplies the email and user code sent
                                    // with the edit.
                                    DBProfile db = new DBProfile(ctx);
                                    RegisterModel profileItem = db.getRegisterItem();

                                    HttpClient httpClient = new HttpClient("http://api.example/Api/ApiOrder/editOrder4");
                                    httpClient.connectForMultipartLogin();
                                    httpClient.addFormPart("id",idx);
                                    httpClient.addFormPart("order",str_order);
                                    httpClient.addFormPart("email",profileItem.getEmail());
                                    httpClient.addFormPart("kodeusers",profileItem.getKode());
                                    // Address and notes are read from their fields when the
                                    // request is built, so they carry whatever the user last typed
                                    // or picked.
                                    httpClient.addFormPart("alamat",edAlamatKirim.getText().toString());
                                    httpClient.addFormPart("notes",edCatatan.getText().toString());
                                    httpClient.finishMultipart();
                                    // The reply is kept as text for r to judge on the UI thread.
                                    data = httpClient.getResponse().toString();
                                } catch (Exception e) {
                                    data = "";
                                }
                                handler.post(r);
                            }
                        }).start();
                    }
                }
            }
        });
    }

    /**
     * Builds and shows the item picker, then starts loading its list. A new dialog is built on
     * every call, so each tap on namabarang brings up a fresh list.
     */
    public void listBarangDialog() {
        dialogListBarang = new Dialog(
                OrderEditActivity.this);
        // Back presses are ignored; only buttonYes or picking an item closes the dialog.
        dialogListBarang.setCancelable(false);

        // Window features must be requested before setContentView, otherwise Android throws, so
        // this order is required.
        dialogListBarang.getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);

        dialogListBarang
                .getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialogListBarang
                .setContentView(R.layout.dialog_choose_barang);

        // A transparent window background lets the layout's own background and shape show.
        dialogListBarang.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogListBarang.getWindow();
        lp.copyFrom(window.getAttributes());
        // The size is a fraction of the display. A 1080 by 1920 display gives 972 wide and 1824
        // high.
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * .9);
        lp.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * .95);
        window.setAttributes(lp);

        LVBarang = (ListView) dialogListBarang.findViewById(R.id.listViewBarang);
        TextView buttonYes = (TextView) dialogListBarang.findViewById(R.id.buttonYes);
        EditText edFilter = (EditText) dialogListBarang.findViewById(R.id.edFilter);
        // FILTER
        edFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    adapterBarang.getFilter().filter(s);
                } catch (Exception ex) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogListBarang.dismiss();
            }
        });

        LVBarang.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View view, int position, long id) {
                // The picked item is read through the list's own adapter at the clicked position.
                BarangAdapter adapter = (BarangAdapter) l.getAdapter();
                BarangModel mBarang = adapter.getItem(position);

                // Stock is compared as text, so only the exact value 0 is refused.
                if(mBarang.getStock().equalsIgnoreCase("0")){
                    Toast.makeText(ctx, "Stock Kosong Tidak Bisa Diinput",
                            Toast.LENGTH_SHORT).show();
                }else {
                    // The item code, not its name, goes into namabarang, so order rows are keyed
                    // and sent by code.
                    namabarang.setText(mBarang.getKodebarang());
                    satuan.setText(mBarang.getSatuan());
                    dialogListBarang.dismiss();
                    // Focus moves to quantity, since name and unit are already filled.
                    jumlah.requestFocus();
                }
            }
        });

        // The dialog is shown before loading starts, so the progress dialog appears on top of it.
        dialogListBarang.show();
        listBarangFromDatabaseServer(LVBarang);
    }

    /**
     * Fetches the item list for the current user and attaches it to the given ListView once the
     * reply arrives on the UI thread.
     */
    private void listBarangFromDatabaseServer(final ListView LVBarang){
        final ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Proses Cari Data Barang...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                progressDialog.dismiss();
                // An empty reply means the request failed; the list stays empty and the user sees
                // a message.
                if (data.equalsIgnoreCase("")) {
                    Toast.makeText(ctx, R.string.http_failed,
                            Toast.LENGTH_SHORT).show();
                } else {
                    JsonObjectParse parser = new JsonObjectParse();
                    // When the parser returns null, no adapter is set and the dialog keeps an
                    // empty list.
                    arrBarang = parser.retrieveBarangList(data);
                    if (arrBarang != null) {
                        adapterBarang = new BarangAdapter(ctx,
                                R.layout.item_barang, arrBarang);
                        if (adapterBarang != null) {
                            LVBarang
                                    .setAdapter(adapterBarang);
                        }
                    }
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The user's position and code from the local profile decide which items the
                    // server returns.
                    DBProfile db = new DBProfile(ctx);
                    RegisterModel profileItem = db.getRegisterItem();

                    HttpClient httpClient = new HttpClient("http://api.example/Api/ApiBarang/getListBarang2");
                    httpClient.connectForMultipart(ctx);
                    httpClient.addFormPart("jabatan",profileItem.getJabatan());
                    httpClient.addFormPart("kodeuser",profileItem.getKode());
                    httpClient.finishMultipart();
                    data = httpClient.getResponse().toString();
                } catch (Exception e) {
                    data = "";
                }
                handler.post(r);
            }
        }).start();
    }

    /**
     * Builds the address picker the same way as the item picker and loads addresses for the shop
     * shown on screen.
     */
    public void alamatDialog() {
        dialogAlamatKirim = new Dialog(
                OrderEditActivity.this);
        // As with the item picker, only buttonYes or picking an address closes it.
        dialogAlamatKirim.setCancelable(false);

        dialogAlamatKirim.getWindow().requestFeature(
                Window.FEATURE_NO_TITLE);

        dialogAlamatKirim
                .getWindow()
                .setFlags(
                        WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dialogAlamatKirim
                .setContentView(R.layout.dialog_choose_alamat_kirim);

        dialogAlamatKirim.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogAlamatKirim.getWindow();
        lp.copyFrom(window.getAttributes());
        // This uses the same 90 by 95 percent sizing as the item dialog.
        lp.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * .9);
        lp.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * .95);
        window.setAttributes(lp);

        LVAlamatKirim = (ListView) dialogAlamatKirim.findViewById(R.id.listViewAlamatKirim);
        TextView buttonYes = (TextView) dialogAlamatKirim.findViewById(R.id.buttonYes);
        EditText edFilter = (EditText) dialogAlamatKirim.findViewById(R.id.edFilter);
        // FILTER
        edFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // Until an address list has loaded, adapterAlamatKirim is null and the swallowed
            // exception keeps typing from crashing.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    adapterAlamatKirim.getFilter().filter(s);
                } catch (Exception ex) {
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogAlamatKirim.dismiss();
            }
        });

        LVAlamatKirim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> l, View view, int position, long id) {
                AlamatKirimAdapter adapter = (AlamatKirimAdapter) l.getAdapter();
                AlamatKirimModel alamat = adapter.getItem(position);

                    // The picked address replaces whatever was typed in edAlamatKirim, and that
                    // text is what save sends.
                    edAlamatKirim.setText(alamat.getAlamat());
                    dialogAlamatKirim.dismiss();
            }
        });

        dialogAlamatKirim.show();
        alamatKirimFromDatabaseServer(LVAlamatKirim);
    }

    /**
     * Fetches the delivery addresses for the shown shop and attaches them to the given ListView on
     * the UI thread.
     */
    private void alamatKirimFromDatabaseServer(final ListView LVAlamatKirim){
        final ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Proses Cari Data Alamat...");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                progressDialog.dismiss();
                // An empty reply, from any exception in the worker, leaves the list empty and
                // shows a failure message.
                if (data.equalsIgnoreCase("")) {
                    Toast.makeText(ctx, R.string.http_failed,
                            Toast.LENGTH_SHORT).show();
                } else {
                    JsonObjectParse parser = new JsonObjectParse();
                    // A null result from the parser leaves the list without an adapter.
                    arrAlamatKirim = parser.retrieveAlamatKirim(data);
                    if (arrAlamatKirim != null) {
                        adapterAlamatKirim = new AlamatKirimAdapter(ctx,
                                R.layout.item_alamat, arrAlamatKirim);
                        if (adapterAlamatKirim != null) {
                            LVAlamatKirim
                                    .setAdapter(adapterAlamatKirim);
                        }
                    }
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    DBProfile db = new DBProfile(ctx);
                    RegisterModel profileItem = db.getRegisterItem();

                    HttpClient httpClient = new HttpClient("http://api.example/Api/ApiAlamat/getAlamatKirim");
                    httpClient.connectForMultipart(ctx);
                    httpClient.addFormPart("jabatan",profileItem.getJabatan());
                    httpClient.addFormPart("kodeuser",profileItem.getKode());
                    // The shop view is read on the worker thread, and its full text, code and name
                    // together, is sent.
                    httpClient.addFormPart("kodetoko",edNamaToko.getText().toString());
                    httpClient.finishMultipart();
                    // The reply goes into the same data field the other requests use, and r reads
                    // it after the post.
                    data = httpClient.getResponse().toString();
                } catch (Exception e) {
                    data = "";
                }
                handler.post(r);
            }
        }).start();
    }

    /**
     * The toolbar home button closes the screen without saving, and the event is still passed to
     * the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back closes the screen directly, so unsaved edits are dropped; only the save button sends
     * changes.
     */
    @Override
    public void onBackPressed(){
        finish();
    }

    /**
     * Returning true shows the options menu, but no items are added to it.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
}
