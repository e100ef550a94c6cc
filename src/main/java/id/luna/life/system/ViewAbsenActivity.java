/*
 * Shows one month of attendance for one user as a calendar grid, along with the user's name and a
 * month label. The user and month come from intent extras when frm is "1", or from the stored
 * profile and the current month otherwise. getAll runs on every resume and after each month pick
 * from the date dialog. It posts email and year-month to the attendance API on a worker thread,
 * then parses the response on the main thread into arram, which feeds the grid. Tapping a day that
 * holds a record opens a dialog with its check-in and check-out times, notes and two photos.
 */
package id.luna.life.system;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import id.luna.life.system.adapter.AbsenAdapter;
import id.luna.life.system.adapter.DayAdapter;
import id.luna.life.system.db.DBAbsen;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.model.AbsenModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.utils.HttpClient;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ViewAbsenActivity extends BaseActivity {

    public static final String TAG = ViewAbsenActivity.class.getName();
    private Context ctx;
    /**
     * Filled by getAll's main-thread callback; grid positions index straight into it, so it must
     * stay in the same order as the AbsenAdapter built from it.
     */
    private ArrayList<AbsenModel> arram;
    /**
     * bulan holds the month as 1 to 12, usually without a leading zero; getAll pads it to two
     * digits. data carries the raw HTTP response from the worker thread to the main-thread
     * callback, or "" when the request failed.
     */
    private String data, bulan, email, tahun;
    /**
     * Month names indexed 0 to 11, matching the zero-based month from DatePicker and bulan minus
     * one.
     */
    private String[] arrBulan;
    private GridView gridHead, gridAbsen;
    private TextView textMonth;
    private TextView txNama;

    private DatePickerDialog.OnDateSetListener myDateListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            // DatePicker months are zero-based: picking the third month gives month 2, so bulan
            // becomes "3" and the label uses arrBulan[2].
            ViewAbsenActivity.this.bulan = String.valueOf(month + 1);
            ViewAbsenActivity.this.tahun = String.valueOf(year);
            ViewAbsenActivity.this.textMonth.setText(ViewAbsenActivity.this.arrBulan[month] + " " + String.valueOf(year));
            // Reloads the grid for the newly picked month at once.
            ViewAbsenActivity.this.getAll();
        }
    };

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_absen_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;

        // Read on every start, though it is only used when frm is not "1".
        RegisterModel reg = new DBProfile(ctx)
                .getRegisterItem();

        textMonth = (TextView) findViewById(R.id.textMonth);
        gridHead = (GridView) findViewById(R.id.gridHead);
        gridAbsen = (GridView) findViewById(R.id.gridAbsen);
        txNama = (TextView) findViewById(R.id.textNama);

        Date date = new Date();
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");

        SimpleDateFormat formatTahun = new SimpleDateFormat("yyyy");
        SimpleDateFormat formatBulan = new SimpleDateFormat("MM");
        String tahun2 = formatTahun.format(date);
        String bulan2 = formatBulan.format(date);
        // Parsing drops the leading zero, so a formatted "07" becomes 7 and later bulan "7".
        int tahunNow = Integer.parseInt(tahun2);
        int bulanNow = Integer.parseInt(bulan2);

        // All five extras are read here; frm must be present, and only "1" selects the email,
        // month, year and name passed by the caller.
        Intent i = getIntent();
        String em = i.getStringExtra("email");
        String bu = i.getStringExtra("bulan");
        String ta = i.getStringExtra("tahun");
        String na = i.getStringExtra("nama");
        String frm = i.getStringExtra("frm");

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

        if (frm.equalsIgnoreCase("1")) {
            bulan = bu;
            tahun = ta;
            email = em;
            txNama.setText(na);
        } else {
            bulan = String.valueOf(bulanNow);
            tahun = String.valueOf(tahunNow);
            email = reg.getEmail();
            txNama.setText(reg.getNama());
        }

        // bulan must parse to 1 to 12 for this index; for example "7" selects arrBulan[6].
        textMonth.setText(arrBulan[Integer.parseInt(bulan) - 1] + " " + tahun);
        textMonth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                createDialogWithoutDateField().show();
            }
        });

        gridAbsen.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {
                // Days whose check-in value is empty, "absen" or "holiday" (any case) have nothing
                // to show, so taps on them are ignored.
                if (arram.get(position).getDatemasuk().equalsIgnoreCase("")
                        || arram.get(position).getDatemasuk().equalsIgnoreCase("absen")
                        || arram.get(position).getDatemasuk().equalsIgnoreCase("holiday")) {
                } else {
                    detailAbsen(position);
                }

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first load happens here rather than in onCreate, so returning to the screen also
        // refreshes the data.
        getAll();
    }

    private void getAll() {
        String bulanOut = "";
        // Pads single-digit months, so "3" becomes "03" both for the request and for the parser.
        if (bulan.length() == 1) {
            bulanOut = "0" + bulan;
        } else {
            bulanOut = bulan;
        }

        final String bulanFinal = bulanOut;
        // Not cancelable, so the screen is blocked until the callback dismisses it, on success or
        // failure.
        final ProgressDialog progress = new ProgressDialog(ctx);
        progress.setMessage("Proses Absen...");
        progress.setCancelable(false);
        progress.show();

        // Created on the calling main thread, so the posted runnable updates the views there and
        // not on the worker.
        final Handler handler = new Handler();
        Runnable r = new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                gridHead.setAdapter(
                        new DayAdapter(ctx));
                // An empty response, including one set by the catch below, shows a failure toast
                // and leaves the old grid adapter and arram in place.
                if (data.equalsIgnoreCase("")) {
                    Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                } else {
                    final DBAbsen _dbA = new DBAbsen(ctx);
                    JsonObjectParse _prs = new JsonObjectParse();
                    // Year and padded month are passed along with the JSON so the parser can lay
                    // the records out for that month.
                    arram = _prs.retrieveAbsen(data, tahun, bulanFinal);
                    gridAbsen.setAdapter(
                            new AbsenAdapter(ctx, arram));
                }

            }
        };
        // Network work runs off the main thread; data is written here before handler.post, so the
        // callback sees the finished value.
        Thread mThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Multipart form POST with two fields: the user's email and the period as
                    // tahun, a hyphen and the padded month.
                    HttpClient client = new HttpClient("http://api.example/Api/ApiAbsen/getAbsenAll");
                    client.connectForMultipart(ctx);
                    client.addFormPart("email", email);
                    client.addFormPart("dates", tahun + "-" + bulanFinal);
                    client.finishMultipart();
                    data = client.getResponse().toString();
                } catch (Exception ex) {
                    // Any failure during the request is folded into the empty-response case
                    // handled in the callback.
                    data = "";
                }
                // Runs after both success and failure, so the progress dialog is always dismissed.
                handler.post(r);
            }
        });
        mThread.start();
    }

    private DatePickerDialog createDialogWithoutDateField() {
        // Starts at the first day of the month being shown; only the month and year the user picks
        // are used by myDateListener.
        DatePickerDialog dpd = new DatePickerDialog(this,
                myDateListener, Integer.parseInt(tahun), Integer.parseInt(bulan) - 1, 1);
        // Hide the day spinner so only month and year can be picked
        try {
            // getDeclaredFields looks only at the exact runtime class, so the fields are found
            // only if they are declared there.
            Field[] datePickerDialogFields = dpd.getClass().getDeclaredFields();
            for (Field datePickerDialogField : datePickerDialogFields) {
                // If no field has this name, nothing is hidden and the dialog still shows a day
                // field.
                if (datePickerDialogField.getName().equals("mDatePicker")) {
                    datePickerDialogField.setAccessible(true);
                    DatePicker datePicker = (DatePicker) datePickerDialogField.get(dpd);
                    Field[] datePickerFields = datePickerDialogField.getType().getDeclaredFields();
                    for (Field datePickerField : datePickerFields) {
                        // The day spinner is looked up in the declared fields of the mDatePicker
                        // field's type.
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
        // The dialog is returned whether or not hiding the day spinner worked, since the catch
        // above swallows any reflection error.
        return dpd;
    }

    private void detailAbsen(final int position) {
        final Dialog dialog = new Dialog(ViewAbsenActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The dialog is cancelable by default, unlike the one in SplashActivity.
        dialog.setContentView(R.layout.dialog_detail_absen);

        TextView jamMasuk = (TextView) dialog.findViewById(R.id.jamMasuk);
        TextView jamPulang = (TextView) dialog.findViewById(R.id.jamPulang);
        TextView catatanMasuk = (TextView) dialog.findViewById(R.id.catatanMasuk);
        TextView catatanPulang = (TextView) dialog.findViewById(R.id.catatanPulang);

        final ImageView imgAbsen1 = (ImageView) dialog.findViewById(R.id.imgAbsen1);
        final ImageView imgAbsen2 = (ImageView) dialog.findViewById(R.id.imgAbsen2);

        // Every space becomes a line break, so each part of the stored value sits on its own line.
        jamMasuk.setText(arram.get(position).getDatemasuk().replace(" ", "\n"));
        if (arram.get(position).getDatepulang().equalsIgnoreCase("")) {
            // With no check-out value, two line breaks are shown instead of empty text.
            jamPulang.setText("\n\n");
        } else {
            jamPulang.setText(arram.get(position).getDatepulang().replace(" ", "\n"));
        }

        catatanMasuk.setText(arram.get(position).getCatatanmasuk());
        catatanPulang.setText(arram.get(position).getCatatanpulang());

        // The default image is shown until Glide delivers a bitmap, and stays if loading fails.
        imgAbsen1.setImageResource(R.drawable.man);
        // The file name is the record's kode plus "_absen1.jpg". Memory and disk caching are both
        // off, so every open fetches the image again. asBitmap makes setResource receive a Bitmap,
        // which is then shown as a circle.
        Glide.with(ctx)
                .load("http://api.example/absenimage/" + arram.get(position).getKode() + "_absen1.jpg")
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .placeholder(R.drawable.man)
                .error(R.drawable.man)
                .into(new BitmapImageViewTarget(imgAbsen1) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        try {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imgAbsen1.setImageDrawable(circularBitmapDrawable);
                        } catch (Exception e) {
                            // If building the circular drawable throws, the default image is shown
                            // instead.
                            imgAbsen1.setImageResource(R.drawable.man);
                        }
                    }
                });

        // Same loading and circular display as the first image, but for the file with the
        // "_absen2.jpg" suffix.
        imgAbsen2.setImageResource(R.drawable.man);
        Glide.with(ctx)
                .load("http://api.example/absenimage/" + arram.get(position).getKode() + "_absen2.jpg")
                .asBitmap()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .centerCrop()
                .placeholder(R.drawable.man)
                .error(R.drawable.man)
                .into(new BitmapImageViewTarget(imgAbsen2) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        try {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imgAbsen2.setImageDrawable(circularBitmapDrawable);
                        } catch (Exception e) {
                            imgAbsen2.setImageResource(R.drawable.man);
                        }
                    }
                });


        // The shared two-button layout is turned into a single close button: this one is
        // relabelled and the cancel button is hidden.
        TextView textOK = (TextView) dialog.findViewById(R.id.buttonYes);
        textOK.setText(R.string.close);
        textOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        TextView textCancel = (TextView) dialog.findViewById(R.id.buttonCancel);
        textCancel.setVisibility(View.GONE);
        dialog.show();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Home ends the activity; super is still called afterwards for every item.
            case android.R.id.home:
                this.finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back only finishes this screen; no state is saved.
        this.finish();
    }


}
