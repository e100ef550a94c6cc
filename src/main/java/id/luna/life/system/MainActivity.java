/*
 * MainActivity is the home screen behind a navigation drawer. On creation it starts one of two
 * location-tracking services, picking by Google Play Services availability, and fills the drawer
 * header from the profile stored in the local database. Drawer items open other screens with fixed
 * extras, run a manual update check or ask to log out. The update path runs from checkUpdate (a
 * worker thread fetches a JSON descriptor and sets updateLink) to showUpdateDialog on the main
 * thread, then downloadUpdate and downloadUrlToStream, which save and signature-check the APK
 * before opening the installer. Every onResume runs a silent update check and, while the stored
 * password hash matches the initial one, forces a change-password dialog that ChangePassword
 * completes against the server and the local profile.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.ui.AppBarConfiguration;
import androidx.navigation.ui.NavigationUI;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBTruncate;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.tracker.GPSLservice;
import id.luna.life.system.tracker.GPSservice;
import id.luna.life.system.utils.HttpClient;
import id.luna.life.system.utils.MHttpClient;
import id.luna.life.system.utils.PasswordValidator;
import id.luna.life.system.utils.md5;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

import org.json.JSONObject;

public class MainActivity extends BaseActivity
        implements NavigationView.OnNavigationItemSelectedListener
{

    /**
     * Log tag for exceptions in this class; it holds the fully qualified class name.
     */
    public static final String TAG = MainActivity.class.getName();
    /**
     * Set to this activity at the start of onCreate; dialogs, database helpers, toasts and the
     * async tasks all use it, so it must be assigned before any of them run.
     */
    private Context ctx;
    private Activity atv;

    /**
     * Assigned in onCreate and used by onNavigationItemSelected to close the drawer after each
     * selection, so a selection can only arrive after onCreate has set it.
     */
    private DrawerLayout drawer;
    private View headView;
    private TextView tvNameNav, tvJabatanNav, myVersion;
    private ImageView imageProfile;


    private Dialog dialogChangePassword;
    private AppBarConfiguration mAppBarConfiguration;

    /**
     * Shared between threads: the worker in checkUpdate writes it, and the main-thread runnable
     * and downloadUrlToStream read it. Null means no newer version, and each check resets it to
     * null first.
     */
    private String updateLink = null;
    /**
     * Holds both the "checking" spinner and the download spinner; onResume reads isShowing on it
     * to skip a silent check while either one is visible.
     */
    private ProgressDialog progressDialogUpdate;
    /**
     * Non-null while an update prompt exists, so repeated checks do not stack dialogs; it is
     * cleared when the user accepts, so a later check can prompt again.
     */
    private AlertDialog dialogUpdate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        atv = this;

        // Nothing is started if GPSservice is already running. Otherwise GPSservice starts when
        // Play Services is available, and GPSLservice starts (if not already running) when it is
        // not. From API 26 a background start is restricted, so startForegroundService is used and
        // the started service must call startForeground soon after, as the platform requires.
        if(!isGpsServiceRunning())
        {
            boolean ok = checkPlayServices(ctx);
            if(ok)
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    startForegroundService(new Intent(ctx, GPSservice.class));
                }
                else
                {
                    startService(new Intent(ctx, GPSservice.class));
                }
            }
            else
            {
                if(!isGpsLServiceRunning())
                {
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    {
                        startForegroundService(new Intent(ctx, GPSLservice.class));
                    }
                    else
                    {
                        startService(new Intent(ctx, GPSLservice.class));
                    }
                }
            }
        }

        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.setDrawerShadow(R.drawable.drawer_shadow,
                GravityCompat.START);
        // The drawer callbacks are overridden with empty bodies and never call super, so the
        // toggle's own handling of slide, open and close events is skipped; the toolbar button
        // still opens the drawer.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, getToolbar(), R.string.navigation_drawer_open, R.string.navigation_drawer_close)
        {

            private float last = 0;

            public void onDrawerStateChanged(int newState)
            {
            }

            public void onDrawerClosed(View view)
            {
            }

            public void onDrawerOpened(View view)
            {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset)
            {
            }

        };
        drawer.setDrawerListener(toggle);
        // Matches the indicator to the drawer's current open or closed state; it runs after the
        // listener is attached.
        toggle.syncState();

        // A stored profile is required: getNama and getJabatan are called on it with no null
        // check, so onCreate throws without a saved profile or a position value.
        DBProfile dbProfile = new DBProfile(ctx);
        RegisterModel registerItem = dbProfile.getRegisterItem();

        FloatingActionButton fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        headView = navigationView.getHeaderView(0);

        imageProfile = (ImageView) headView.findViewById(R.id.imgNav);
        tvNameNav = (TextView) headView.findViewById(R.id.nameNav);
        tvJabatanNav = (TextView) headView.findViewById(R.id.jabatanNav);

        tvNameNav.setText(registerItem.getNama());
        // The shown title is shifted one level up, compared ignoring case: a stored "spv" shows
        // "ASM", "ASM" shows "RSM", and any other value such as "RSM" shows unchanged.
        if(registerItem.getJabatan().equalsIgnoreCase("SPV"))
        {
            tvJabatanNav.setText("ASM");
        }
        else if(registerItem.getJabatan().equalsIgnoreCase("ASM"))
        {
            tvJabatanNav.setText("RSM");
        }
        else
        {
            tvJabatanNav.setText(registerItem.getJabatan());
        }

        // The header image is always the bundled logo resource, whatever the profile holds.
        Bitmap decodedByte = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.lunalife_logo_small);

        imageProfile.setImageBitmap(decodedByte);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_main;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every branch fills the keys its target screen reads with empty strings or fixed
        // defaults, such as team "0", latlon "0.0,0.0" and kodejadwal "NoJadwal", because the
        // drawer offers no selection to pass on.
        if (id == R.id.nav_absen)
        {
            Intent i = new Intent(getApplicationContext(), AbsenActivityOther.class);
            i.putExtra("goscan", "ok");
            i.putExtra("kodetoko", "");
            i.putExtra("kodesystem", "");
            i.putExtra("namatoko", "");
            i.putExtra("kodejadwal", "");
            i.putExtra("latlon", "0.0,0.0");
            i.putExtra("alamatjadwal", "");
            startActivity(i);
        }
        else if (id == R.id.nav_absen_kunjungan)
        {
            Intent i = new Intent(getApplicationContext(), DailyActivity.class);
            i.putExtra("tugas", "");
            i.putExtra("event", "");
            i.putExtra("kodejadwal", "NoJadwal");
            startActivity(i);
        }
        else if (id == R.id.nav_absen_view)
        {
            Intent i = new Intent(getApplicationContext(), ViewAbsenDailyActivity.class);
            i.putExtra("team","0");
            i.putExtra("kodeusersteam","");
            i.putExtra("emailteam","");
            i.putExtra("namateam","");
            i.putExtra("email","");
            i.putExtra("bulan","");
            i.putExtra("tahun","");
            i.putExtra("frm","2");
            startActivity(i);
        }
        else if (id == R.id.nav_toko)
        {
            Intent i = new Intent(getApplicationContext(), TokoActivity.class);
            i.putExtra("team","0");
            i.putExtra("kodeusersteam","");
            i.putExtra("emailteam","");
            i.putExtra("namateam","");
            i.putExtra("jabatanteam","");
            startActivity(i);
        }
        else if (id == R.id.nav_order)
        {
            Intent i = new Intent(getApplicationContext(), OrderActivity.class);
            i.putExtra("team","0");
            i.putExtra("kodeusersteam","");
            i.putExtra("emailteam","");
            i.putExtra("namateam","");
            startActivity(i);
        }
        else if (id == R.id.nav_order_add)
        {
            Intent i = new Intent(getApplicationContext(), OrderInputActivity.class);
            i.putExtra("kodetoko", "");
            startActivity(i);
        }
        else if (id == R.id.nav_toko_add)
        {
            Intent i = new Intent(getApplicationContext(), InputTokoActivity.class);
            i.putExtra("namatoko", "");
            i.putExtra("idtoko", "");
            i.putExtra("frm", "");
            startActivity(i);
        }
        else if (id == R.id.nav_profil)
        {

            Intent i = new Intent(getApplicationContext(), ProfilActivity.class);
            startActivity(i);
        }
        else if (id == R.id.nav_database)
        {
            // no action for this item
        }
        else if (id == R.id.nav_update)
        {
            // Not silent: shows a progress spinner, then either the update prompt or an "already
            // latest" toast.
            checkUpdate(false);
        }
        else if (id == R.id.nav_logout)
        {
            showExitDialog();
        }

        // Runs for every item, including the one with no action, and returning true marks the
        // tapped item as selected.
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public boolean onSupportNavigateUp() {
        NavController navController = Navigation.findNavController(this, R.id.nav_host_fragment);
        return NavigationUI.navigateUp(navController, mAppBarConfiguration)
                || super.onSupportNavigateUp();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // No menu is inflated, so the toolbar shows no options items even though the menu is
        // enabled.
        return true;
    }

    /**
     * The silent flag only controls the spinner and the "up to date" toast; the network call and
     * the prompt behave the same either way. The Handler binds to the looper of the calling
     * thread, so this must be called on the main thread for the result runnable to touch the UI.
     */
    protected void checkUpdate(final boolean silent)
    {
        updateLink = null;
        if(!silent)
        {
            progressDialogUpdate = ProgressDialog.show(MainActivity.this, "", "Mengecek app update...", true, false);
        }
        final Handler handler = new Handler();
        final Runnable handlerRunnable = new Runnable()
        {
            @Override
            public void run()
            {

                if(!silent)
                {
                    // Dismisses the spinner created by this same call; silent calls never create
                    // one, so the guard must mirror the one above.
                    progressDialogUpdate.dismiss();
                }
                // Non-null only when the worker found a remote version higher than the installed
                // one.
                if (updateLink !=null)
                {
                    showUpdateDialog();
                    getResources().getDrawable(R.drawable.ic_update_notif);

                }
                else
                {
                    if(!silent)
                    {
                        Toast.makeText(getApplicationContext(), "Anda memiliki versi terakhir.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        };

        new Thread(new Runnable() {
            @Override
            public void run() {
                String jsonResp;
                int versionNew;
                // The descriptor needs a "version" string holding an integer and a "file" URL. For
                // example, remote "42" against installed versionCode 41 sets updateLink to the
                // file URL, and an equal or lower version leaves it null. A null response or a
                // parse error is logged and treated as "no update".
                jsonResp = new MHttpClient().getJsonResponse("http://rsapps.company.example/app_info.json");
                if(jsonResp != null)
                {
                    try
                    {
                        JSONObject json = new JSONObject(jsonResp);
                        versionNew = Integer.parseInt(json.getString("version"));
                        try
                        {
                            int version = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
                            if (versionNew > version)
                            {
                                updateLink = json.getString("file");
                            }
                            else
                            {
                                updateLink = null;
                            }
                        }
                        catch (Exception ex)
                        {
                            Log.e("YourActivity","Error getting version");
                        }
                    }
                    catch (Exception e)
                    {
                        Log.e(TAG, "Exception >> " + e.getMessage());
                    }
                }

                // Posted on every path, including failures, so the spinner is always dismissed and
                // the result always reaches the UI.
                handler.post(handlerRunnable);
            }
        }).start();

    }

    /**
     * The dialog cannot be cancelled and has only the positive button, so once shown its only way
     * out is to start the download.
     */
    protected void showUpdateDialog()
    {
        final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
        builder.setCancelable(false);
        builder.setTitle(R.string.app_name).setMessage(R.string.new_version_label)
                .setPositiveButton(R.string.ya, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downloadUpdate();
                        dialogUpdate = null;
                    }
                });
        // A builder is made on every call but is only used when no earlier prompt is still
        // pending.
        if (dialogUpdate == null)
        {
            dialogUpdate = builder.create();
            dialogUpdate.show();
        }
    }

    /**
     * Shows a blocking spinner, then downloads off the main thread. doInBackground returns a file
     * name on success or an "err_" code, and onPostExecute handles that result on the UI thread.
     */
    private void downloadUpdate()
    {
        progressDialogUpdate = ProgressDialog.show(MainActivity.this, "", "Download Versi Terbaru...", true, false);
        new AsyncTask<Void, Void, String>()
        {
            @Override
            protected void onPostExecute(String result)
            {
                if (progressDialogUpdate != null && progressDialogUpdate.isShowing())
                {
                    progressDialogUpdate.dismiss();
                }
                if (result != null)
                {
                    // "err_nofile" gets a storage message and any other "err_" code a generic
                    // failure. Any other string counts as success, but the installer opens the
                    // fixed createFile path, not the returned name.
                    if (result.startsWith("err_"))
                    {
                        if (result.equalsIgnoreCase("err_nofile"))
                        {
                            Toast.makeText(getApplicationContext(), "Tidak ditemukan data penyimpanan !", Toast.LENGTH_SHORT).show();
                        }
                        else
                        {
                            Toast.makeText(getApplicationContext(), "Gagal mendownload file !", Toast.LENGTH_SHORT).show();
                        }
                    }
                    else
                    {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                        {
                            try {
                                Uri uri;
                                Intent intent;
                                uri = FileProvider.getUriForFile(ctx, "id.luna.life.system.fileprovider", createFile());
                                intent = new Intent(Intent.ACTION_VIEW, uri);
                                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                intent.setData(uri);
                                ctx.startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        else
                        {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                Uri uri = Uri.fromFile(createFile());
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                                ctx.startActivity(intent);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }
                }

            }
            @Override
            protected String doInBackground(Void... params)
            {
                return downloadUrlToStream();
            }
        }.execute();
    }

    /**
     * Runs on the AsyncTask background thread and overwrites the same target file each time. On
     * success it returns the last path segment of updateLink, for example "app-release.apk" from
     * "…/files/app-release.apk"; otherwise it returns an error code.
     */
    private String downloadUrlToStream()
    {
        HttpURLConnection urlConnection = null;
        String fileName = "";
        FileOutputStream output = null;
        try
        {
            File file = createFile();
            // With no slash, lastIndexOf returns -1, so the whole link becomes the file name.
            int slash = updateLink.lastIndexOf('/');
            fileName = updateLink.substring(slash + 1);
            URL url = new URL(updateLink);
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.connect();

            int status = urlConnection.getResponseCode();
            boolean redirect = false;

            // normally, 3xx is redirect
            if (status != HttpURLConnection.HTTP_OK)
            {
                if (status == HttpURLConnection.HTTP_MOVED_TEMP
                        || status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_SEE_OTHER)
                {
                    redirect = true;
                }
            }
            if (redirect)
            {
                // get redirect url from "location" header field
                String newUrl = urlConnection.getHeaderField("Location");
                urlConnection.disconnect();
                // open the new connection again
                urlConnection = (HttpURLConnection) new URL(newUrl).openConnection();
            }
            // The redirected connection is opened implicitly here, because getInputStream connects
            // if needed.
            InputStream in = urlConnection.getInputStream();

            output = new FileOutputStream(file);
            byte[] buffer = new byte[4 * 1024];
            int read;
            // Copies in 4 KiB chunks until read returns -1 at end of stream.
            while ((read = in.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // The stream is closed and nulled before the signature check so the APK is fully
            // flushed when it is read, and so finally does not close it a second time.
            output.close();
            output = null;

            // An APK whose signing certificates differ from the installed app's is deleted and
            // reported as a download failure, so the installer is never opened for it.
            if (!hasSameSigner(this, file))
            {
                file.delete();
                fileName = "err_download";
            }

        }
        catch (FileNotFoundException ex)
        {
            fileName = "err_nofile";
        }
        catch (Exception e)
        {
            fileName = "err_download";
            Log.e(TAG, "Error in downloadUrlToStream - " + e);
        }
        finally
        {
            // Disconnects whichever connection is current, which after a redirect is the second
            // one.
            if (urlConnection != null)
            {
                urlConnection.disconnect();
            }
            if (output!=null)
            {
                try {
                    output.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return  fileName;
    }

    /**
     * Download and install both call this, so they always agree on the fixed name in the
     * app-specific external "internal" directory.
     */
    private File createFile() throws IOException
    {
        return new File(this.getExternalFilesDir("internal"), "lunalife.apk");
    }

    /**
     * Reads the signing certificates of the downloaded archive and of the installed package and
     * compares them as sets, so order and duplicates are ignored. For example, {A} against {A}
     * gives true and {A,B} against {A} gives false. It also returns false when the archive cannot
     * be parsed, has no signatures or declares a different package name.
     */
    static boolean hasSameSigner(Context context, File apk)
    {
        PackageManager pm = context.getPackageManager();
        try
        {
            PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !context.getPackageName().equals(archive.packageName))
            {
                return false;
            }
            return new HashSet<>(Arrays.asList(archive.signatures))
                    .equals(new HashSet<>(Arrays.asList(installed.signatures)));
        }
        catch (PackageManager.NameNotFoundException e)
        {
            return false;
        }
    }

    /**
     * Back sends the whole task to the background instead of finishing, so this screen is never
     * closed with back.
     */
    @Override
    public void onBackPressed()
    {
        moveTaskToBack(true);
    }

    /**
     * Yes wipes local data, opens the login screen and finishes this activity; the cancel button
     * only closes the dialog.
     */
    private void showExitDialog()
    {
        final Dialog dialog = new Dialog(MainActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_confirmation);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView tvInfo = (TextView) dialog.findViewById(R.id.textInfo);
        tvInfo.setText("Apakah anda yakin ingin keluar dari aplikasi ini ?");

        TextView tvYes = (TextView) dialog.findViewById(R.id.buttonYes);
        tvYes.setText(R.string.ya);
        tvYes.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Local data is truncated before the login screen starts, so that screen opens
                // with the stored profile already cleared.
                new DBTruncate(ctx).truncateExit();
                Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(intent);
                dialog.dismiss();
                finish();

            }
        });

        TextView tvCancel = (TextView) dialog.findViewById(R.id.buttonCancel);
        tvCancel.setText(R.string.tidak);
        tvCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The silent check is skipped while a spinner is up, so a resume during a check or download
     * does not start a second one over it.
     */
    @Override
    protected void onResume()
    {
        super.onResume();
        if (progressDialogUpdate == null || !progressDialogUpdate.isShowing())
        {
            checkUpdate(true); // silent
        }

        DBProfile dbProfile = new DBProfile(ctx);
        RegisterModel registerItem = dbProfile.getRegisterItem();
        // accounts still on the initial password must change it
        if(registerItem.getPassword().equalsIgnoreCase(md5.md5("INITIAL_PASSWORD_PLACEHOLDER")))
        {
            if(dialogChangePassword == null )
            {
                GantiPasswordDialog();
            }
            else
            if(!dialogChangePassword.isShowing())
            {
                GantiPasswordDialog();
            }
        }
    }

    /**
     * The dialog is non-cancellable, with the cancel button and the old-password field hidden, so
     * a successful change is the only way to close it. requestFeature has to come before
     * setContentView, as the platform requires.
     */
    private void GantiPasswordDialog()
    {
        dialogChangePassword = new Dialog(ctx);
        dialogChangePassword.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogChangePassword.setContentView(R.layout.dialog_change_password);
        dialogChangePassword.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogChangePassword.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogChangePassword.setCancelable(false);
        dialogChangePassword.setCanceledOnTouchOutside(false);

        TextView TextInfo = (TextView) dialogChangePassword.findViewById(R.id.TextInfo);
        TextView Text_pass_lama = (TextView) dialogChangePassword.findViewById(R.id.TextPasswordLama);
        TextView Text_pass1 = (TextView) dialogChangePassword.findViewById(R.id.TextPasswordBaru);
        TextView Text_pass2 = (TextView) dialogChangePassword.findViewById(R.id.TextPassword2);

        final EditText edtPasswordLama = (EditText) dialogChangePassword.findViewById(R.id.editTextPasswordLama);
        final EditText NewPassword1 = (EditText) dialogChangePassword.findViewById(R.id.editTextPasswordBaru);
        final EditText NewPassword2 = (EditText) dialogChangePassword.findViewById(R.id.editTextPasswordBaru2);

        TextInfo.setText("Silahkan Ganti Password Lama Sebelum Menggunakan System Ini");
        Text_pass_lama.setVisibility(View.GONE);
        edtPasswordLama.setVisibility(View.GONE);

        TextView tvYes = (TextView) dialogChangePassword.findViewById(R.id.buttonYes);
        tvYes.setText(R.string.ganti);

        TextView tvCancel = (TextView) dialogChangePassword.findViewById(R.id.buttonCancel);
        tvCancel.setText(R.string.tidak);

        tvYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBProfile dbProfile = new DBProfile(ctx);
                RegisterModel registerItem = dbProfile.getRegisterItem();
                PasswordValidator passValid = new PasswordValidator();
                // Checks run in order and the first failure shows its toast: both fields filled,
                // each accepted by PasswordValidator, the two exactly equal (case-sensitive,
                // unlike the other checks), then not whitespace-only.
                if(NewPassword1.getText().toString().equalsIgnoreCase("") || NewPassword2.getText().toString().equalsIgnoreCase(""))
                {
                    Toast.makeText(ctx, "Informasi Ganti Password Belum Lengkap",Toast.LENGTH_SHORT).show();
                }
                else {
                    if(!passValid.validate(NewPassword1.getText().toString()))
                    {
                        Toast.makeText(ctx, getText(R.string.password_format),Toast.LENGTH_SHORT).show();
                    }
                    else if(!passValid.validate(NewPassword2.getText().toString()))
                    {
                        Toast.makeText(ctx, getText(R.string.password_format),Toast.LENGTH_SHORT).show();
                    }
                    else if(!NewPassword1.getText().toString().equals(NewPassword2.getText().toString()))
                    {
                        Toast.makeText(ctx, getText(R.string.password_same),Toast.LENGTH_SHORT).show();
                    }
                    else if (NewPassword1.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase(""))
                    {
                        Toast.makeText(ctx, getText(R.string.password_empty),Toast.LENGTH_SHORT).show();
                    }
                    else if (NewPassword1.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase(""))
                    {
                        Toast.makeText(ctx, getText(R.string.password_empty),Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // The email and the plain new password are handed over as they are;
                        // hashing happens inside the task.
                        String[] data = {registerItem.getEmail(), NewPassword1.getText().toString()};
                        new ChangePassword(dialogChangePassword).execute(data);
                    }
                }

            }
        });

        tvCancel.setVisibility(View.GONE);
        dialogChangePassword.show();
    }


    /**
     * Posts the email and the MD5 of the new password as a multipart form. An empty response
     * string stands for any failure, and on an "OK" result the same hash is written to the local
     * profile.
     */
    private class ChangePassword extends AsyncTask<String, Void, String>
    {
        private ProgressDialog progressDialog;
        private Dialog dialogChange;
        private String pass = "";

        public ChangePassword(Dialog dialogCh) {
            this.dialogChange = dialogCh;
        }

        @Override
        protected String doInBackground(String... params)
        {
            // The hash is kept in a field so onPostExecute stores the same value that was sent.
            pass = md5.md5(params[1]);
            String responseLogin = "";
            try
            {
                DBProfile dbProfile = new DBProfile(ctx);
                RegisterModel registerItem = dbProfile.getRegisterItem();
                String urlLogin = "http://rsapps.company.example/Api/ApiLogin/gantiPassword";
                HttpClient httpClient = new HttpClient(urlLogin);
                httpClient.connectForMultipart(ctx);
                httpClient.addFormPart("email", params[0]);
                httpClient.addFormPart("password", md5.md5(params[1]));
                httpClient.finishMultipart();
                responseLogin = httpClient.getResponse().toString();
            }
            catch (Exception ex)
            {
                // Any exception, network or otherwise, becomes an empty string, which
                // onPostExecute reports as a failed change.
                responseLogin = "";
                return responseLogin;
            }
            return responseLogin;
        }

        @Override
        protected void onPreExecute()
        {
            // This already runs on the UI thread, so runOnUiThread executes the runnable at once.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progressDialog = new ProgressDialog(ctx);
                    progressDialog.setCancelable(false);
                    progressDialog.setMessage("Ganti Password...");
                    progressDialog.show();
                }
            });
        }


        @Override
        protected void onPostExecute(final String dataQ)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    progressDialog.dismiss();
                    JsonObjectParse jsp = new JsonObjectParse();
                    String message = "";
                    if (dataQ.equalsIgnoreCase(""))
                    {
                        Toast.makeText(ctx, R.string.change_password_failed, Toast.LENGTH_SHORT).show();
                    }
                    else
                    {
                        // Success is a result equal to "OK" ignoring case; any other result string
                        // is shown to the user as the toast text.
                        String ok = JsonObjectParse.getResult(dataQ);
                        if (ok.equalsIgnoreCase("OK"))
                        {
                            DBProfile dbProfile = new DBProfile(ctx);
                            // Only the new hash and the stored row's id are set on the model
                            // passed to updatePasswordRegister.
                            RegisterModel model = new RegisterModel();
                            RegisterModel registerItem = dbProfile.getRegisterItem();
                            model.setPassword(pass);
                            model.setId(registerItem.getId());

                            dbProfile.updatePasswordRegister(model);

                            Toast.makeText(ctx, R.string.change_password_success, Toast.LENGTH_SHORT).show();
                            // Closing the dialog ends the forced change; on the next resume the
                            // stored hash no longer matches the initial one, unless the new
                            // password is that initial password.
                            dialogChange.dismiss();
                        }
                        else
                        {
                            message = JsonObjectParse.getResult(dataQ);
                            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                        }
                    }

                }
            });
        }
    }

    /** tracker **/
    private boolean isGpsServiceRunning() {
        // Matches running services by fully qualified class name. From API 26 this call reports
        // only the caller's own services, which covers both tracker services.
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

    private boolean checkPlayServices(Context context)
    {
        boolean result = false;
        // Any result other than SUCCESS, such as missing, disabled or outdated, returns false, and
        // onCreate then falls back to GPSLservice.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode == ConnectionResult.SUCCESS)
        {
            result = true;
        }
        else
        {
            result =  false;
        }
        return result;
    }
}
