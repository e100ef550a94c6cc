/*
 * Shows one month of daily attendance totals as a calendar grid. When the "frm" extra is "1" it
 * shows the month, year, email and name passed in the intent; otherwise it shows the current month
 * for the signed-in profile. onCreate sets the shared bulan, tahun and email fields and the name
 * label. onResume and each month picked in the dialog call getAll, which posts these fields to the
 * server on a worker thread and passes the response back through the shared data field to the main
 * thread, where it is parsed into arram. Tapping a filled cell opens DetailsAbsenDailyActivity for
 * that day. When the "team" extra is "1", the team member's code, name and email replace the
 * user's own.
 */
package id.luna.life.system;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import id.luna.life.system.adapter.AbsenDailyAdapter;
import id.luna.life.system.adapter.DayAdapter;
import id.luna.life.system.db.DBAbsen;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.model.AbsenDailyModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.utils.HttpClient;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewAbsenDailyActivity extends BaseActivity {

    public static final String TAG = ViewAbsenDailyActivity.class.getName();
    private Context ctx;
    private GridView gridHead, gridAbsen;
    private TextView txNama, textMonth;
    /**
     * Cells of the displayed month, parsed from the last response; the item click listener indexes
     * this list by grid position, so it has to match the adapter currently set on gridAbsen.
     */
    private ArrayList<AbsenDailyModel> arram;
    /**
     * Month number without padding ("1" to "12") and year, both as strings; every request, the
     * month label and the details intent are built from these two fields.
     */
    private String bulan, tahun;
    /**
     * Raw response body written by the worker thread in getAll and read on the main thread after
     * the handler post; an empty string marks a failed request.
     */
    private String data;
    /**
     * Month names indexed 0 to 11, so month number m is shown as arrBulan[m - 1].
     */
    private String[] arrBulan;
    private String email;
    /**
     * Empty defaults for the team extras, which onCreate overwrites from the intent.
     */
    private String team = "";
    private String kodeusersteam = "";
    private String emailteam = "";
    private String namateam = "";

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_absen_daily_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        try {
            team = getIntent().getStringExtra("team");
            kodeusersteam = getIntent().getStringExtra("kodeusersteam");
            emailteam = getIntent().getStringExtra("emailteam");
            namateam = getIntent().getStringExtra("namateam");
        } catch (Exception e) {
            Toast.makeText(ctx, e.toString(), Toast.LENGTH_SHORT).show();
            finish();
        }
        // Profile read from the local database; its email and name are used only when frm is not
        // "1".
        RegisterModel rg = new DBProfile(ctx).getRegisterItem();

        textMonth = (TextView) findViewById(R.id.textMonth);
        gridHead = (GridView) findViewById(R.id.gridHead);
        gridAbsen = (GridView) findViewById(R.id.gridAbsen);
        txNama = (TextView) findViewById(R.id.textNama);

        Date nw = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        SimpleDateFormat formatTahun = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatBulan = new SimpleDateFormat("MM");
        // Current year and month as numbers; the month text "03" parses to 3, so bulan later
        // becomes "3" without a leading zero.
        int tahunNow = Integer.parseInt(formatTahun.format(nw));
        int bulanNow = Integer.parseInt(formatBulan.format(nw));

        String email = getIntent().getStringExtra("email");
        String bln = getIntent().getStringExtra("bulan");
        String thn = getIntent().getStringExtra("tahun");
        String nama = getIntent().getStringExtra("nama");
        String frm = getIntent().getStringExtra("frm");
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
        // With frm "1" the caller chose the month, year, email and name; otherwise the screen
        // opens on the current month for the stored profile.
        if (frm.equalsIgnoreCase("1")) {
            bulan = bln;
            tahun = thn;
            this.email = email;
            if (team.equalsIgnoreCase("1")) {
                txNama.setText(kodeusersteam + " " + namateam);
            } else {
                txNama.setText(nama);
            }
        } else {
            bulan = String.valueOf(bulanNow);
            tahun = String.valueOf(tahunNow);
            this.email = rg.getEmail();
            if (team.equalsIgnoreCase("1")) {
                txNama.setText(kodeusersteam + " " + namateam);
            } else {
                txNama.setText(rg.getNama());
            }
        }
        // Month numbers are 1-based, so bulan "3" shows arrBulan[2], "Maret", followed by the
        // year.
        textMonth.setText(arrBulan[Integer.parseInt(bulan) - 1] + " " + tahun);
        textMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialogWithoutDateField().show();
            }
        });
        gridAbsen.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only cells with both a non-empty day value and a non-empty total open the
                // details screen; padding cells with an empty tgl do nothing.
                if (!arram.get(position).getTgl().equalsIgnoreCase("") && !arram.get(position).getTtl().equalsIgnoreCase("")) {
                    Intent detail = new Intent(getApplicationContext(), DetailsAbsenDailyActivity.class);
                    if(team.equalsIgnoreCase("1")) {
                        detail.putExtra("team", "1");
                        detail.putExtra("kodeusersteam", kodeusersteam);
                        detail.putExtra("emailteam", emailteam);
                    }else{
                        detail.putExtra("team", "0");
                        detail.putExtra("kodeusersteam", "");
                        detail.putExtra("emailteam", "");
                    }
                    detail.putExtra("tanggal", arram.get(position).getTgl());
                    detail.putExtra("bulan", bulan);
                    detail.putExtra("tahun", tahun);
                    // Sends the month name as well as the number, using the same 1-based lookup as
                    // the label.
                    detail.putExtra("bulanx", arrBulan[Integer.parseInt(bulan) - 1]);
                    startActivity(detail);
                }
            }
        });

    }

    /**
     * Reloading here also refreshes the grid when the user comes back from the details screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        getAll();
    }

    private void getAll() {
        // Pads the month to two digits for both the request and the parser: bulan "3" gives vbl
        // "03", so the dates part is tahun + "-03", while "11" stays as it is.
        final String vbl = bulan.length() == 1 ? "0" + bulan : bulan;
        // The dialog cannot be cancelled, so input stays blocked until the posted runnable
        // dismisses it.
        final ProgressDialog progress = new ProgressDialog(ctx);
        progress.setMessage("Proses Absen...");
        progress.setCancelable(false);
        progress.show();
        // Created on the calling main thread, so the runnable posted to it runs there and may
        // touch the views.
        final Handler handler = new Handler();
        Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                // The weekday header is set again on every load, even when the request failed.
                gridHead.setAdapter(new DayAdapter(ctx));
                // An empty data value shows the failure toast and leaves gridAbsen and arram as
                // they were.
                if (data.equalsIgnoreCase("")) {
                    Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                } else {
                    DBAbsen db = new DBAbsen(ctx);
                    JsonObjectParse js = new JsonObjectParse();
                    // Parses with the year and the padded month, and the new list becomes both the
                    // adapter data and the list read by the click listener.
                    arram = js.retrieveAbsenDaily(data, tahun, vbl);
                    gridAbsen.setAdapter(new AbsenDailyAdapter(ctx, arram));
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient multipart = new HttpClient("http://api.example/Api/ApiAbsen/getAbsenDailyAll");
                    multipart.connectForMultipart(ctx);
                    // In team mode the request asks for the team member's email instead of the
                    // user's own.
                    if(team.equalsIgnoreCase("1")) {
                        multipart.addFormPart("email", emailteam);
                    }else {
                        multipart.addFormPart("email", email);
                    }
                    multipart.addFormPart("dates", tahun + "-" + vbl);
                    multipart.finishMultipart();
                    data = multipart.getResponse().toString();
                } catch (Exception e) {
                    // Any exception while connecting, adding parts or reading the response ends up
                    // here, and the runnable then reports a failed request.
                    data = "";
                }
                // Posted only after data is assigned, so the runnable always reads this request's
                // result.
                handler.post(handlerRunnable);
            }
        }).start();
    }

    // Builds a month/year picker by hiding the day spinner of the date picker via reflection
    private DatePickerDialog createDialogWithoutDateField() {
        // Opens on the displayed month and day 1; the dialog's month argument is 0-based, hence
        // bulan - 1.
        DatePickerDialog dpd = new DatePickerDialog(this, myDateListener, Integer.parseInt(tahun), Integer.parseInt(bulan) - 1, 1);
        try {
            // Looks up the dialog's private mDatePicker field and, inside it, the mDaySpinner
            // field by name; if either is absent or access throws, nothing is hidden and the
            // dialog keeps its day column.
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
        } catch (Exception ex) {
        }
        return dpd;
    }

    /**
     * monthOfYear is 0-based, so picking the first month gives bulan "1" and the label
     * arrBulan[0]; the reload that follows uses the new month and year.
     */
    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            bulan = String.valueOf(monthOfYear + 1);
            tahun = String.valueOf(year);
            textMonth.setText(arrBulan[monthOfYear] + " " + String.valueOf(year));
            getAll();
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The home button closes the screen, and the item is still passed on to the superclass
            // afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

}
