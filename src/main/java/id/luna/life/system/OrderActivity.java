/*
 * Shows a list of orders for one month and year, fetched from a remote API, with live text search
 * and a status filter. onCreate stores the current day, month and year in the fields tanggal,
 * bulan and tahun and wires an OrderAdapter to arrDetails. onResume and the month picker both call
 * getData, which posts a multipart request on a worker thread and writes the reply into the shared
 * field data. A Handler runnable on the main thread then refills arrDetails and reapplies the
 * status filter taken from the sort label. When the "team" extra is "1", the request uses the team
 * member's code and email instead of the stored profile, and the add-order menu is not inflated.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.luna.life.system.adapter.OrderAdapter;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.model.OrderModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.utils.HttpClient;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class OrderActivity extends BaseActivity {

    public static final String TAG = OrderActivity.class.getName();

    private Context ctx;
    private Activity act;
    /**
     * Reply text written by the worker thread in getData and read by the main-thread runnable; ""
     * means the request failed and "nodata" means no orders.
     */
    private String data = "";
    private RecyclerView recyclerView;
    /**
     * Backing list shared with adapterView; getData clears and refills it, so the adapter always
     * sees this same instance.
     */
    private ArrayList<OrderModel> arrDetails;
    private OrderAdapter adapterView;
    /**
     * Indexed by zero-based month, so a one-based bulan must be reduced by one before lookup.
     */
    private String arrBulan[];
    private TextView sort, tgl;
    /**
     * bulan is the one-based month as a string, for example "3" for March; bulanx is the matching
     * name shown in tgl.
     */
    private String bulan, tanggal, tahun, bulanx;
    private EditText edFilter;

    /**
     * Filled from the intent extras; team "1" switches getData and the options menu to team mode.
     */
    private String team = "";
    private String kodeusersteam = "";
    private String emailteam = "";
    private String namateam = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_order;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        act = this;

        try {

            team = getIntent().getStringExtra("team");
            kodeusersteam = getIntent().getStringExtra("kodeusersteam");
            emailteam = getIntent().getStringExtra("emailteam");
            namateam = getIntent().getStringExtra("namateam");

        } catch (Exception e) {
            Toast.makeText(ctx, e.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }

        tgl          = findViewById(R.id.tgl);
        recyclerView = findViewById(R.id.recycler_view);
        sort         = findViewById(R.id.sort);

        edFilter = findViewById(R.id.edFilter);
        edFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Runs the adapter's search filter on every keystroke; any exception here is
                    // ignored.
                    adapterView.getFilterCari().filter(s);
                } catch (Exception e) {

                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        final RegisterModel rm = new DBProfile(ctx).getRegisterItem();

        Date todaysDate = new Date();
        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");

        SimpleDateFormat yr = new SimpleDateFormat("yyyy");
        SimpleDateFormat bl = new SimpleDateFormat("MM");
        SimpleDateFormat tg = new SimpleDateFormat("dd");
        // Parsing through int drops leading zeros, so a day formatted as "07" is stored in tanggal
        // as "7".
        int tahun_now = Integer.parseInt(yr.format(todaysDate));
        int bulan_now = Integer.parseInt(bl.format(todaysDate));
        int tanggal_now  = Integer.parseInt(tg.format(todaysDate));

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

        tanggal = String.valueOf(tanggal_now);
        bulan = String.valueOf(bulan_now);
        tahun = String.valueOf(tahun_now);

        // For example, bulan "3" gives index 2, so "Maret" and the current year are shown.
        bulanx = arrBulan[Integer.parseInt(bulan)-1];
        tgl.setText(bulanx+" "+tahun);

        tgl.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                createDialogWithoutDateField().show();
            }
        });

        sort.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                // cmd comes from the same array as the dialog items, so which indexes it directly;
                // the chosen text becomes both the filter value and the sort label that getData
                // later reads back.
                final String[] cmd = getResources().getStringArray(R.array.status_order_arrays);
                builder.setTitle(R.string.select)
                        .setItems(R.array.status_order_arrays, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String val = cmd[which];
                                adapterView.getFilter().filter(val);
                                sort.setText(cmd[which]);
                            }
                        });
                AlertDialog builderDialog = builder.create();
                builderDialog.show();
            }
        });

        arrDetails = new ArrayList<>();
        // The adapter holds arrDetails itself, so clearing or filling that list and then notifying
        // is enough to refresh the rows.
        adapterView = new OrderAdapter(act, ctx, arrDetails, R.layout.item_order, rm, team);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(ctx);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapterView);

    }

    /**
     * monthOfYear is zero-based: picking April gives 3, stored as bulan "4" and shown as
     * arrBulan[3]. The list is then reloaded for the new period.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(android.widget.DatePicker view,
                              int year, int monthOfYear, int dayOfMonth) {
            bulan = String.valueOf(monthOfYear+1);
            tahun = String.valueOf(year);
            tanggal = String.valueOf(dayOfMonth);
            tgl.setText(arrBulan[monthOfYear]+" "+String.valueOf(year));
            getData(tanggal, bulan, tahun);
        }

    };

    // Month/year picker: the day spinner is hidden through reflection
    private DatePickerDialog createDialogWithoutDateField() {
        // Opens on the stored year and month with the day fixed at 1.
        DatePickerDialog dpd = new DatePickerDialog(this, myDateListener, Integer.parseInt(tahun), (Integer.parseInt(bulan) - 1), 1);
        try {
            // Looks for mDatePicker among the dialog's declared fields, then for mDaySpinner in
            // that field's type. If either name is absent, nothing is hidden and the full picker
            // shows. Any reflection exception is swallowed and the dialog is still returned.
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        if ("mDaySpinner".equals(datePickerField.getName())) {
                            datePickerField.setAccessible(true);
                            Object dayPicker = datePickerField.get(datePicker);
                            ((View) dayPicker).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
        catch (Exception ex) {

        }
        return dpd;
    }

    /**
     * Must be called on the main thread: new Handler() binds to the calling thread's looper, and
     * the posted runnable touches views.
     */
    private void getData(String tanggal, String bulan, String tahun) {
        final RegisterModel rm = new DBProfile(ctx).getRegisterItem();
        final ProgressDialog progressDialog;
        progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Proses Cari Data...");
        // The dialog cannot be cancelled and is dismissed only in handlerRunnable. The worker
        // posts that runnable after both the success and failure paths.
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // Three outcomes. An empty reply shows a failure toast and keeps the old rows.
                // "nodata" empties the list. Anything else is parsed into fresh rows.
                if (data.equalsIgnoreCase("")) {
                    Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                } else if (data.equalsIgnoreCase("nodata")) {
                    arrDetails.clear();
                    adapterView.notifyDataSetChanged();
                } else {
                    arrDetails.clear();
                    adapterView.notifyDataSetChanged();
                    JsonObjectParse jsonParse = new JsonObjectParse();
                    // The parser fills arrDetails and updates adapterView itself; the "1" argument
                    // is passed through unchanged.
                    jsonParse.setRecycleDataOrder(data, arrDetails, adapterView, "1");
                }
                // Reapplies the current sort label as the status filter, so a reload keeps the
                // user's earlier status choice.
                adapterView.getFilter().filter(sort.getText());
            }
        };
        Thread ct = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient httpClient = new HttpClient("http://rsapps.example/Api/ApiOrder/getOrder4");
                    httpClient.connectForMultipart(ctx);
                    // In team mode the request identifies the team member from the extras;
                    // otherwise it uses the logged-in profile from DBProfile.
                    if (team.equalsIgnoreCase("1")) {
                        httpClient.addFormPart("kodeusers", kodeusersteam);
                        httpClient.addFormPart("email", emailteam);
                    } else {
                        httpClient.addFormPart("kodeusers", rm.getKode());
                        httpClient.addFormPart("email", rm.getEmail());
                    }
                    // On first load tanggal is today's day; after a pick it is whatever day the
                    // picker reports.
                    httpClient.addFormPart("tgl", tanggal);
                    httpClient.addFormPart("bulan", bulan);
                    httpClient.addFormPart("tahun", tahun);
                    httpClient.finishMultipart();
                    // Assigned on the worker thread and read only after handler.post hands control
                    // back to the main thread.
                    data = httpClient.getResponse().toString();
                } catch (Exception e) {
                    // Any failure, including a network or parsing exception, collapses to "",
                    // which the runnable reports with the http_failed toast.
                    data = "";
                }
                handler.post(handlerRunnable);
            }
        });
        ct.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads every time the activity returns to the foreground, including the first start and
        // the return from OrderInputActivity.
        getData(tanggal, bulan, tahun);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // In team mode the menu stays empty, so tambahOrder can only be reached from the user's
        // own order list.
        if (!team.equalsIgnoreCase("1")) {
            getMenuInflater().inflate(R.menu.order, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                OrderActivity.this.finish();
                break;
            case R.id.tambahOrder:
                Intent inp = new Intent(getApplicationContext(), OrderInputActivity.class);
                // Starts the input screen with an empty kodetoko.
                inp.putExtra("kodetoko", "");
                startActivity(inp);
                break;
        }
        // Both handled cases still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }

}
