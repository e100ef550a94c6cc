/*
 * Runs the login screen of a field-force app and the data sync that follows a successful login.
 * onCreate makes sure a location-tracking service is running and wires the buttons. Login sends
 * the credentials and device details from a worker thread. On an "OK" reply it runs
 * DBTruncate.truncateExit, then chains five downloads (area, kota, provinsi, toko, jadwal), each
 * storing its rows locally, then saves the profile and opens MainActivity. Every request writes
 * the shared data field on its thread, and a main-thread Handler reads it. onResume refreshes
 * device details and quietly checks for a newer APK, which can be downloaded, signer-checked and
 * handed to the installer.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import id.luna.life.system.db.DBArea;
import id.luna.life.system.db.DBJadwal;
import id.luna.life.system.db.DBKota;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBProvinsi;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.db.DBTruncate;
import id.luna.life.system.model.AreaModel;
import id.luna.life.system.model.JadwalListModel;
import id.luna.life.system.model.KotaModel;
import id.luna.life.system.model.ProvinsiModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.tracker.GPSLservice;
import id.luna.life.system.tracker.GPSservice;
import id.luna.life.system.tracker.LocationTracker;
import id.luna.life.system.utils.EmailValidator;
import id.luna.life.system.utils.HttpClient;
import id.luna.life.system.utils.MHttpClient;
import id.luna.life.system.utils.TelephonyInfo;
import id.luna.life.system.utils.md5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The screen layout comes from the getLayoutResource override, not from a setContentView call in
 * onCreate.
 */
public class LoginActivity extends BaseActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private TextView tvLupaPassword,tvRegistrasi;
    private EditText edEmail, edPass;
    private Button btLogin;
    /**
     * Holds the response from the most recent request: login, one sync step, or nothing yet. Each
     * worker thread assigns it just before posting its runnable, and the runnable reads it on the
     * main thread. An empty string means the request threw.
     */
    private String data;
    private TextView tvImei,tvVersion,tvUpdate;
    private TextView help;
    private Context ctx;
    private Activity act;
    /**
     * Filled by GetUserDevice on every onResume and sent as form parts with the login request.
     * latlon joins Lat and Lon with a comma.
     */
    private String imei,imei2,Lat,Lon,app_ver,os,brand,model,latlon,gcmId;
    /**
     * Set by a manual update check and by downloadUpdate. onResume skips its silent check while
     * this dialog is showing.
     */
    private ProgressDialog progressDialogUpdate;
    /**
     * Non-null only while an update prompt exists, so showUpdateDialog cannot stack a second
     * prompt. It is cleared when the user accepts.
     */
    private AlertDialog dialogUpdate;
    /**
     * Null means no newer version. checkUpdate's worker sets it to the server's "file" value, and
     * both the check's runnable and downloadUrlToStream read it.
     */
    private String updateLink=null;
    private String moustatus = "";
    private String mouhari = "";
    private String moutanggal = "";
    public static final int PERMISSION_CODE = 1107;
    /**
     * Log tag used by downloadUrlToStream when a download fails.
     */
    public static final String TAG = LoginActivity.class.getName();

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ctx = this;
        act = this;


        // Creates a hidden ".rs" folder and a visible "rs" folder at the external storage root.
        // mkdir makes only the last path level, and its boolean result is ignored.
        File dir = new File(Environment.getExternalStorageDirectory()+"/.rs");
        if (!dir.exists()) {
            dir.mkdir();
        }

        File dir2 = new File(Environment.getExternalStorageDirectory()+"/rs");
        if (!dir2.exists()) {
            dir2.mkdir();
        }

        // Starts a tracker only when GPSservice is not already running. With Play Services it
        // starts GPSservice; without them it starts GPSLservice, unless that one is already
        // running. On Android 8.0 and later a service must be started with startForegroundService,
        // and it has to call startForeground soon after or the system stops it.
        if (!isGpsServiceRunning()){
            //Start GPS Tracker Service
            if (checkPlayServices(ctx)) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ctx.startForegroundService(new Intent(ctx, GPSservice.class));
                } else {
                    startService(new Intent(ctx, GPSservice.class));
                }
            } else {
                // Fallback tracker when Google Play Services is not available
                if (!isGpsLServiceRunning()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ctx.startForegroundService(new Intent(ctx, GPSLservice.class));
                    } else {
                        ctx.startService(new Intent(ctx, GPSLservice.class));
                    }
                }

            }
        }


        // Always empty here. GetUserDevice sets it to empty again, so the login form sends an
        // empty gcm_id.
        gcmId = "";


        tvLupaPassword = (TextView) findViewById(R.id.lupapassword);
        tvRegistrasi = (TextView) findViewById(R.id.registrasi);
        edEmail = (EditText) findViewById(R.id.email_login);
        edPass = (EditText) findViewById(R.id.password_login);
        btLogin = (Button) findViewById(R.id.button_login);
        tvImei = (TextView) findViewById(R.id.imei);
        tvVersion = (TextView) findViewById(R.id.version) ;
        tvUpdate = (TextView) findViewById(R.id.checkUpdate);
        help = (TextView)findViewById(R.id.help);

        // Manual check (silent = false): shows a progress dialog and a toast when the app is
        // already current.
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkUpdate(false);
            }
        });

        tvLupaPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetDialog();
            }
        });

        tvRegistrasi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(ctx,RegistrasiActivity.class);
                startActivity(i);
            }
        });

        // Shows a fixed usage guide in a dialog whose only button closes it.
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                alertDialog.setTitle("Panduan Penggunaan FIELD FORCE SYSTEM");
                String pesan = "";
                pesan += "1. Spesifikasi Minimal : Dual Core, Ram 1 GB, Rom 8GB\n\n2. Camera Memiliki Auto Focus\n\n3. Hidupkan Location Service Dengan Mode Hemat Bateray / GPS Satelite Jangan Di Centang\n\nAda Masalah Hub ASM/SPV/PUSAT/080000000000";
                alertDialog.setMessage(pesan);
                alertDialog.setButton("Tutup", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
                alertDialog.show();;
            }
        });

        btLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only checks for empty strings, so input made only of spaces still counts as
                // filled in and is sent.
                if(!edEmail.getText().toString().equalsIgnoreCase("") && !edPass.getText().toString().equalsIgnoreCase("")) {
                    final ProgressDialog progressDialog = new ProgressDialog(ctx);
                    progressDialog.setMessage("Login...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    // The Handler is created on the main thread, so handlerRunnable runs there
                    // even though it is posted from the worker thread.
                    final Handler handler = new Handler();
                    final Runnable handlerRunnable = new Runnable() {
                        @Override
                        public void run() {
                            progressDialog.dismiss();
                            // An empty reply means the request threw an exception, so only the
                            // generic login-failed toast is shown.
                            if (data.equalsIgnoreCase("")) {
                                Toast.makeText(ctx, R.string.login_failed, Toast.LENGTH_SHORT).show();
                            } else{
                                JsonObjectParse oP = new JsonObjectParse();
                                // On "OK", local tables are truncated before any sync data is
                                // written. The sync that follows then refills them from scratch.
                                if(oP.getResult(data).equalsIgnoreCase("OK")){
                                    DBTruncate dt = new DBTruncate(ctx);
                                    DBProfile db = new DBProfile(ctx);
                                    RegisterModel user = new RegisterModel();
                                    dt.truncateExit();
                                    String kode = "";
                                    // If the reply cannot be parsed or lacks "kode", kode stays
                                    // empty and the sync chain still starts, sending an empty
                                    // kodeuser.
                                    try {
                                        JSONObject json = new JSONObject(data);
                                        if(json.getString("result").equalsIgnoreCase("OK")){
                                            kode = json.getString("kode");
                                        }
                                    } catch (JSONException e) {
                                    }
                                    // The login reply and the empty RegisterModel travel through
                                    // every step and are used only in downloadJadwal, where the
                                    // profile is saved.
                                    downloadAREA(data, user, db,kode);
                                }
                                else{
                                    // Any result other than "OK" is shown as a toast, using the
                                    // server's result text as the message.
                                    Toast.makeText(ctx, JsonObjectParse.getResult(data), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    };
                    // The network call runs off the main thread. The password is sent as its md5
                    // hash, and the device fields come from the last GetUserDevice call.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                HttpClient hc = new HttpClient("http://rsapps.example/Api/ApiLogin/login");
                                hc.connectForMultipartLogin();
                                hc.addFormPart("email", edEmail.getText().toString());
                                hc.addFormPart("password", md5.md5(edPass.getText().toString()));
                                hc.addFormPart("imei", imei);
                                hc.addFormPart("imei2", imei2);
                                hc.addFormPart("gcm_id", gcmId);
                                hc.addFormPart("brand", brand);
                                hc.addFormPart("version", app_ver);
                                hc.addFormPart("os", os);
                                hc.addFormPart("model", model);
                                hc.addFormPart("latlong", latlon);
                                hc.finishMultipart();
                                data = hc.getResponse().toString();
                            } catch (Exception e) {
                                // Any failure (connection, I/O, response) becomes an empty string,
                                // which the runnable treats as a failed login.
                                data = "";
                            }
                            // Posted whether the request succeeded or failed, so the progress
                            // dialog is always dismissed.
                            handler.post(handlerRunnable);
                        }

                    });
                    thread.start();
                }
                else{
                    Toast.makeText(ctx, "Lengkapi Informasi Login", Toast.LENGTH_LONG).show();
                }

            }
        });


    }

    /**
     * Reads both IMEIs, the current tracker position, the installed versionCode, the OS release
     * and the maker and model. It shows the IMEIs and version on screen. Example: latitude -6.2
     * and longitude 106.8 give latlon "-6.2,106.8"; Android 10 gives os "ANDROID 10".
     */
    private void GetUserDevice(){
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
        LocationTracker tracker = new LocationTracker(getApplicationContext(),act);
        imei = telephonyInfo.getImeiSIM1();
        imei2 = telephonyInfo.getImeiSIM2();
        tvImei.setText(imei + "\n" + imei2);
        Lat= String.valueOf(tracker.getLatitude());
        Lon= String.valueOf(tracker.getLongitude());

        PackageManager manager = getPackageManager();
        try {
            PackageInfo info = manager.getPackageInfo(
                    getPackageName(), 0);
            app_ver = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package cannot be found, the version is sent and shown as an empty string.
            app_ver = "";
        }
        tvVersion.setText("Version : "+app_ver);

        os ="ANDROID " + Build.VERSION.RELEASE;
        latlon = Lat+","+Lon;
        gcmId = "";

        brand = telephonyInfo.getManufacturer() ;
        model = telephonyInfo.getModel();
    }

    /**
     * Builds the forgot-password dialog. It is not cancelable, so only the cancel button or a
     * successful reset closes it.
     */
    private void ForgetDialog(){
        final Dialog change = new Dialog(ctx);
        // requestFeature must come before setContentView; the framework throws if it is called
        // after content is added.
        change.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        change.setContentView(R.layout.dialog_forgot_password);
        change.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        change.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        change.setCancelable(false);
        change.setCanceledOnTouchOutside(false);
        change.show();

        // This local edEmail is the dialog's own field and hides the login screen's email field
        // inside this method.
        final EditText edEmail = (EditText) change.findViewById(R.id.editTextEmail);
        TextView buttonYes = (TextView) change.findViewById(R.id.buttonYes);
        TextView buttonCancel = (TextView) change.findViewById(R.id.buttonCancel);
        buttonCancel.setText(R.string.tidak);

        // Marks the field with an error on each text change while the address is invalid. It does
        // not block submitting.
        edEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                EmailValidator ev = new EmailValidator();
                if(!ev.isEmailValid(edEmail.getText().toString())) {
                    edEmail.setError("Format Email Salah");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace is stripped before the empty check, so input made only of spaces
                // shows the empty toast. The format is checked again here because the watcher only
                // flags the field and does not stop the click.
                if(!edEmail.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")) {
                    EmailValidator emailValidator = new EmailValidator();
                    if(!emailValidator.isEmailValid(edEmail.getText().toString())){
                        edEmail.setError("Format Email Salah");
                    }
                    else {
                        // The dialog is passed in so the task can close it only after the server
                        // confirms the reset.
                        new ForgetPassword(change).execute(edEmail.getText().toString());
                    }
                }else {
                    Toast.makeText(ctx,R.string.empty, Toast.LENGTH_SHORT).show();
                }
            }
        });
        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                change.dismiss();
            }
        });
    }

    /**
     * Posts the email and both IMEIs to the forgot-password endpoint in the background. It returns
     * the raw reply, or an empty string when any exception occurs.
     */
    private class ForgetPassword extends AsyncTask<String,Void,String> {
        private ProgressDialog progressDialog;
        private String paramTvGroup;
        private Dialog dialogChange;

        public ForgetPassword(Dialog dialogChange){
            this.dialogChange=dialogChange;
        }
        @Override
        protected String doInBackground(String... params) {
            String data="";
            try {
                HttpClient hc = new HttpClient("http://rsapps.example/Api/ApiUser/forget");
                hc.connectForMultipartLogin();
                hc.addFormPart("email",params[0]);
                hc.addFormPart("imei1", imei);
                hc.addFormPart("imei2", imei2);
                hc.finishMultipart();
                data = hc.getResponse().toString();
            } catch (Exception e) {
                data="";
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            // onPreExecute already runs on the UI thread, and runOnUiThread runs its action at
            // once there, so the dialog appears before doInBackground starts.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog = new ProgressDialog(getLoginActivity().ctx);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Proses Lupa Password...");
                    progressDialog.show();
                }
            });
        }

        @Override
        protected void onPostExecute(final String dataQ) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progressDialog.dismiss();
                    JsonObjectParse oP = new JsonObjectParse();
                    // Three outcomes. An empty reply gives a failure toast. "OK" shows the fixed
                    // new password and closes the forgot dialog. Any other result is shown as a
                    // toast and the dialog stays open for another try.
                    if(dataQ.equalsIgnoreCase("")){
                        Toast.makeText(ctx,R.string.forget_password_failed,Toast.LENGTH_SHORT).show();
                    }
                    else{
                        if(JsonObjectParse.getResult(dataQ).equalsIgnoreCase("OK")){
                            final AlertDialog alertDialog = new AlertDialog.Builder(ctx).create();
                            alertDialog.setTitle("Perhatian !");
                            alertDialog.setMessage("Password menjadi Abc12345");
                            alertDialog.setButton("Tutup", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    alertDialog.dismiss();
                                }
                            });
                            alertDialog.show();
                            dialogChange.dismiss();
                        }
                        else {
                            Toast.makeText(ctx,JsonObjectParse.getResult(dataQ),Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        }

        /**
         * Returns the enclosing activity; used above to build the ProgressDialog with the
         * activity's ctx.
         */
        final LoginActivity getLoginActivity(){
            return LoginActivity.this;
        }
    }

    /**
     * First link of the sync chain. It creates the single progress dialog that every later step
     * re-labels and passes on. The dialog is dismissed only when a step fails or after the last
     * step.
     */
    private void downloadAREA(String dataJSON, RegisterModel user, DBProfile db, String kode){
        final ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Sync Data Area...\nJangan Di Tekan-tekan Tunggu Sampai Selesai");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                // Failure stops the chain on the login screen, after the truncation has already
                // run. Only the exact text {"result":[]} counts as empty and is skipped. A reply
                // like {"result": []} with a space goes to setArea.
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx,R.string.http_failed,Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                else if(data.equalsIgnoreCase("{\"result\":[]}")){
                    downloadKota(progressDialog,dataJSON,user,db,kode);
                }
                else {
                    JsonObjectParse oP = new JsonObjectParse();
                    DBArea dbA = new DBArea(ctx);
                    AreaModel q = new AreaModel();
                    oP.setArea(data, q, dbA);
                    downloadKota(progressDialog,dataJSON,user,db,kode);
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each sync request sends the same credentials: eml as typed, pss as the md5 of
                // the typed password, and kodeuser from the login reply.
                try {
                    HttpClient hc = new HttpClient("http://rsapps.example/Api/ApiArea/getAreasAll/triggers");
                    hc.connectForMultipartLogin();
                    hc.addFormPart("eml", edEmail.getText().toString());
                    hc.addFormPart("pss",md5.md5(edPass.getText().toString()));
                    hc.addFormPart("kodeuser", kode);
                    hc.finishMultipart();
                    data = hc.getResponse().toString();
                } catch (Exception e) {
                    data="";
                }
                // Posted even after a failure so the main-thread runnable can report it and
                // dismiss the dialog.
                handler.post(handlerRunnable);
            }
        });
        thread.start();
    }
    /**
     * Second link: fetches the kota list, stores it through DBKota unless it is empty, then moves
     * on to downloadProvinsi. It follows the same failure and empty rules as downloadAREA.
     */
    private void downloadKota(ProgressDialog progressDialog, String dataJSON, RegisterModel user, final DBProfile db, String kode){
        progressDialog.setMessage("Sync Data Kota...\nJangan Di Tekan-tekan Tunggu Sampai Selesai");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable finalHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx,R.string.http_failed,Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                else if(data.equalsIgnoreCase("{\"result\":[]}")){
                    downloadProvinsi(progressDialog, dataJSON,user,db,kode);
                }
                else {
                    JsonObjectParse oP = new JsonObjectParse();
                    DBKota dbA = new DBKota(ctx);
                    KotaModel q = new KotaModel();
                    oP.setKota(data, q, dbA);
                    downloadProvinsi(progressDialog, dataJSON,user,db,kode);
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient hc = new HttpClient("http://rsapps.example/Api/ApiKota/getListKotaAll/triggers");
                    hc.connectForMultipartLogin();
                    hc.addFormPart("eml", edEmail.getText().toString());
                    hc.addFormPart("pss",md5.md5(edPass.getText().toString()));
                    hc.addFormPart("kodeuser", kode);
                    hc.finishMultipart();
                    data = hc.getResponse().toString();
                } catch (Exception e) {
                    data="";
                }
                handler.post(finalHandlerRunnable);
            }
        });
        thread.start();
    }
    /**
     * Third link: fetches provinsi rows into DBProvinsi, then continues with downloadToko. An
     * empty reply stops the chain with the http_failed toast.
     */
    private void downloadProvinsi(ProgressDialog progressDialog, String dataJSON, RegisterModel user, final DBProfile db, String kode){
        progressDialog.setMessage("Sync Data Provinsi...\nJangan Di Tekan-tekan Tunggu Sampai Selesai");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable finalHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx,R.string.http_failed,Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                else if(data.equalsIgnoreCase("{\"result\":[]}")){
                    downloadToko(progressDialog, dataJSON,user,db,kode);
                }
                else {
                    JsonObjectParse oP = new JsonObjectParse();
                    DBProvinsi dbA = new DBProvinsi(ctx);
                    ProvinsiModel q = new ProvinsiModel();
                    oP.setProvinsi(data, q, dbA);
                    downloadToko(progressDialog, dataJSON,user,db,kode);
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient hc = new HttpClient("http://rsapps.example/Api/ApiProvinsi/getListProvinsiAll/triggers");
                    hc.connectForMultipartLogin();
                    hc.addFormPart("eml", edEmail.getText().toString());
                    hc.addFormPart("pss",md5.md5(edPass.getText().toString()));
                    hc.addFormPart("kodeuser", kode);
                    hc.finishMultipart();
                    data = hc.getResponse().toString();
                } catch (Exception e) {
                    data="";
                }
                handler.post(finalHandlerRunnable);
            }
        });
        thread.start();
    }
    /**
     * Fourth link: fetches the user's retail shops into DBToko, then continues with
     * downloadJadwal.
     */
    private void downloadToko(final ProgressDialog progressDialog, String dataJSON, final RegisterModel user, final DBProfile db, final String kode){
        progressDialog.setMessage("Sync Data Toko Ritel...\nJangan Di Tekan-tekan Tunggu Sampai Selesai");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable finalHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx,R.string.http_failed,Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                else if(data.equalsIgnoreCase("{\"result\":[]}")){
                    downloadJadwal(progressDialog, dataJSON,user,db,kode);
                }
                else {
                    JsonObjectParse oP = new JsonObjectParse();
                    DBToko dbA = new DBToko(ctx);
                    TokoModel q = new TokoModel();
                    oP.setToko(data, q, dbA);
                    downloadJadwal(progressDialog, dataJSON,user,db,kode);
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient hc = new HttpClient("http://rsapps.example/Api/ApiToko/getTokoUser");
                    hc.connectForMultipartLogin();
                    hc.addFormPart("eml", edEmail.getText().toString());
                    hc.addFormPart("pss",md5.md5(edPass.getText().toString()));
                    // This endpoint also gets the address as an "email" part, in addition to the
                    // eml credential part.
                    hc.addFormPart("email",edEmail.getText().toString());
                    hc.addFormPart("kodeuser", kode);
                    hc.finishMultipart();
                    data = hc.getResponse().toString();
                } catch (Exception e) {
                    data="";
                }
                handler.post(finalHandlerRunnable);
            }
        });
        thread.start();
    }
    /**
     * Last link. The profile from the login reply is saved only here, so it is stored only when
     * all five requests returned non-empty replies.
     */
    private void downloadJadwal(final ProgressDialog progressDialog, String dataJSON, final RegisterModel user, final DBProfile db, final String kode){
        progressDialog.setMessage("Sync Data Jadwal...\nJangan Di Tekan-tekan Tunggu Sampai Selesai");
        progressDialog.setCancelable(false);
        progressDialog.show();
        final Handler handler = new Handler();
        final Runnable finalHandlerRunnable = new Runnable() {
            @Override
            public void run() {
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx,R.string.http_failed,Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                }
                else if(data.equalsIgnoreCase("{\"result\":[]}")){
                    JsonObjectParse oP = new JsonObjectParse();
                    oP.setProfile(dataJSON,user,db);
                    progressDialog.dismiss();
                    Intent i = new Intent(ctx,MainActivity.class);
                    startActivity(i);
                    // finish removes the login screen, so Back from MainActivity does not return
                    // to it.
                    finish();
                }
                else {
                    JsonObjectParse oP = new JsonObjectParse();
                    DBJadwal dbA = new DBJadwal(ctx);
                    JadwalListModel q = new JadwalListModel();
                    oP.setJadwal(data, q, dbA);
                    oP.setProfile(dataJSON,user,db);
                    progressDialog.dismiss();
                    Intent i = new Intent(ctx,MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient hc = new HttpClient("http://rsapps.example/Api/ApiJadwal/getJadwallogin");
                    hc.connectForMultipartLogin();
                    hc.addFormPart("eml", edEmail.getText().toString());
                    hc.addFormPart("pss",md5.md5(edPass.getText().toString()));
                    hc.addFormPart("kodeuser", kode);
                    hc.finishMultipart();
                    data = hc.getResponse().toString();
                } catch (Exception e) {
                    data="";
                }
                handler.post(finalHandlerRunnable);
            }
        });
        thread.start();
    }



    /**
     * Device details are refreshed on every resume, so the next login sends the current position.
     * The silent check is skipped while a manual check or a download dialog is showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        GetUserDevice();
        if( progressDialogUpdate == null || !progressDialogUpdate.isShowing() ){
            checkUpdate(true);
        }
    }

    /**
     * Clears updateLink first, so a failed check reads as no update. Silent mode shows nothing
     * unless an update is found.
     */
    protected void checkUpdate(final boolean silent) {
        updateLink=null;
        if(!silent) {
            progressDialogUpdate = ProgressDialog.show(this, "", "Mengecek app update...", true, false);
        }

        final Handler handler = new Handler();
        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                if(!silent) {
                    // Only a manual check created progressDialogUpdate, so only that path
                    // dismisses it.
                    progressDialogUpdate.dismiss();
                }
                if (updateLink != null)
                    showUpdateDialog();
                else {
                    if(!silent) {
                        Toast.makeText(getApplicationContext(),
                                "Anda memiliki versi terakhir.",Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        // Fetches the app info JSON and compares its integer "version" with the installed
        // versionCode. Example: server "42" against installed 41 sets updateLink to the "file"
        // value; "41" or lower leaves it null. A null reply, a missing key or a non-numeric
        // version is swallowed and leaves updateLink null.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                MHttpClient mHttpClient = new MHttpClient();
                String url = "http://rsapps.example/app_info.json";
                String json = mHttpClient.getJsonResponse(url);
                try {
                    if(json != null){
                        JSONObject object = new JSONObject(json);
                        int versionCode=Integer.parseInt(object.getString("version"));
                        if(versionCode>getPackageManager().getPackageInfo(getPackageName(), 0).versionCode) {
                            // update available
                            updateLink=object.getString("file");
                        }
                        else {
                            // no update available
                            updateLink=null;
                        }
                    }
                }catch (Exception e){

                }
                // Always posted, so a manual check's dialog is dismissed even after an exception.
                handler.post(handlerRunnable);
            }
        });
        thread.start();
    }

    /**
     * The prompt cannot be cancelled and has only an accept button. The null check stops a later
     * silent check, for example on the next resume, from opening a second prompt on top of the
     * first.
     */
    protected void showUpdateDialog() {
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setCancelable(false);
        builder.setTitle(R.string.app_name).setMessage(R.string.new_version_label)
                .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadUpdate();
                        dialogUpdate =null;
                    }
                });
        if(dialogUpdate ==null) {
            dialogUpdate=builder.create();
            dialogUpdate.show();
        }
    }

    /**
     * Shows a blocking progress dialog and runs downloadUrlToStream on the AsyncTask's background
     * thread. onPostExecute reads the result on the main thread: a string starting with "err_" is
     * a failure code, and anything else means the APK was written.
     */
    private void downloadUpdate(){
        progressDialogUpdate=ProgressDialog.show(this,"","Download Versi Terbaru...",true,false);
        new AsyncTask<Void,Void,String>(){

            @Override
            protected String doInBackground(Void... voids) {
                return downloadUrlToStream();
            }

            @Override
            protected void onPostExecute(String result) {
                if(progressDialogUpdate!=null && progressDialogUpdate.isShowing()){
                    progressDialogUpdate.dismiss();
                }
                if(result!=null){
                    if(result.startsWith("err_")){
                        // err_nofile gets a storage message; every other error code gets the
                        // generic download-failed toast.
                        if(result.equalsIgnoreCase("err_nofile")){
                            Toast.makeText(getApplicationContext(),
                                    "Tidak ditemukan data penyimpanan !",Toast.LENGTH_SHORT).show();
                        }
                        else{
                            Toast.makeText(getApplicationContext(),
                                    "Gagal mendownload file !",Toast.LENGTH_SHORT).show();
                        }
                    }
                    else{
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            try {
                                Uri apkURI = FileProvider.getUriForFile (ctx,"id.luna.life.system.fileprovider", createFile());
                                Intent intent = new Intent(Intent.ACTION_VIEW, apkURI);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setData(apkURI);
                                ctx.startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // Before Android 7.0 a plain file URI with the APK MIME type is
                            // enough. NEW_TASK is set on the intent before starting the installer.
                            try {
                                Intent promptInstall = new Intent(Intent.ACTION_VIEW);
                                File file = createFile();
                                Uri apkUri = Uri.fromFile(file);
                                promptInstall.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                promptInstall.setDataAndType(apkUri, "application/vnd.android.package-archive");
                                ctx.startActivity(promptInstall);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }.execute();
    }

    /**
     * Fixed path in the app-specific external files directory, under "internal". Each download
     * overwrites the same fieldforce.apk, and the installer step opens the same path again.
     */
    private File createFile() throws IOException {
        return new File(getExternalFilesDir("internal"), "fieldforce.apk");
    }

    /**
     * Same file name, but directly in the root of the app-specific external files directory.
     */
    private File createFile2() throws IOException {
        return new File(getExternalFilesDir(""), "fieldforce.apk");
    }

    /**
     * Writes the update to createFile()'s path and returns the last path segment of updateLink as
     * the success value. Example: a link ending in "/apk/app-release.apk" returns
     * "app-release.apk". The file on disk is still named fieldforce.apk.
     */
    private String downloadUrlToStream(){
        HttpURLConnection urlConnection = null;
        FileOutputStream fileOutput = null;
        File file = null;
        String fileName="";
        try {
            //create file
            file = createFile();

            int i=updateLink.lastIndexOf('/');
            fileName=updateLink.substring(i+1);

            URL u = new URL(updateLink);
            urlConnection = (HttpURLConnection) u.openConnection();
            urlConnection.connect();
            int status = urlConnection.getResponseCode();
            // Follows a single 301, 302 or 303 redirect by hand, because HttpURLConnection does
            // not follow redirects that change protocol, such as http to https. The second
            // connection's status is not checked again.
            boolean redirect = (status != HttpURLConnection.HTTP_OK &&
                    (status == HttpURLConnection.HTTP_MOVED_TEMP ||
                    status == HttpURLConnection.HTTP_MOVED_PERM ||
                    status == HttpURLConnection.HTTP_SEE_OTHER));

            if (redirect) {

                // get redirect url from "location" header field
                String newUrl = urlConnection.getHeaderField("Location");
                urlConnection.disconnect();

                // open the new connection again
                urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();

            }

            //Stream used for reading the data from the internet
            InputStream inputStream = urlConnection.getInputStream();


            //Stream used for writing the data into the file
            fileOutput= new FileOutputStream(file);

            //Buffer for the data stream
            byte[] buffer = new byte[4096];
            int bufferLength = 0;
            // Copies in 4096-byte chunks until read returns -1 at end of stream.
            while((bufferLength=inputStream.read(buffer))!=-1){
                fileOutput.write(buffer, 0, bufferLength);
            }

            // If MainActivity.hasSameSigner rejects the file, it is deleted and err_download is
            // returned, so the installer is never launched for it.
            if (!MainActivity.hasSameSigner(this, file)) {
                file.delete();
                fileName="err_download";
            }

        }
        catch (FileNotFoundException e) {
            // HttpURLConnection also reports a 404 from getInputStream as FileNotFoundException,
            // so that case gets this code too.
            fileName="err_nofile";
        }
        catch (Exception e) {
            fileName="err_download";
            Log.e(TAG, "Error in downloadUrlToStream - " + e);
        }
        finally {
            // Runs on every path: the connection is dropped and the output stream closed even
            // after a failure.
            if (urlConnection != null){
                urlConnection.disconnect();
            }

            if(fileOutput!=null){
                try {
                    fileOutput.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return fileName;
    }

    @Override
    public void onBackPressed() {
        // Back closes the login screen directly.
        finish();
    }

    /**
     * Scans running services for GPSservice by class name. Since Android 8.0 getRunningServices
     * returns only the caller's own services, which is all this check needs.
     */
    private boolean isGpsServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (GPSservice.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    private boolean isGpsLServiceRunning() {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (GPSLservice.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Only ConnectionResult.SUCCESS counts. Any other status, such as missing, disabled or needing
     * an update, makes onCreate start the fallback GPSLservice.
     */
    private boolean checkPlayServices(Context context) {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS;
    }

}
