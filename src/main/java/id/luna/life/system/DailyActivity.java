/*
 * Drives one screen in two modes, chosen by runtime class: an AbsenActivityOther instance runs the
 * daily check-in and check-out, and any other instance files a store visit report with a store,
 * contact fields and a photo. Photos are taken into two files named from a random code, then
 * shrunk and previewed in onActivityResult. On submit they are read back, Base64-encoded and
 * posted as multipart forms by goAbsen or goAbsenHarian; getDaily and the two store-list loaders
 * post forms the same way. Each of these runs its request on a new thread, stores the reply in the
 * shared field data and posts a runnable to the main thread that reads it. In check-in mode the
 * button's text, set by isiAbsen from the server record, decides what the next tap sends, and the
 * coordinate label's text is what gets sent as the location.
 */
package id.luna.life.system;

import android.app.Activity;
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
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import id.luna.life.system.adapter.TokoAdapter;
import id.luna.life.system.db.DBAbsen;
import id.luna.life.system.db.DBKota;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBProvinsi;
import id.luna.life.system.model.AbsenModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.tracker.LocationTracker;
import id.luna.life.system.utils.Globals;
import id.luna.life.system.utils.HttpClient;
import id.luna.life.system.utils.ResizeBitmap;
import id.luna.life.system.utils.TelephonyInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the GoogleApiClient connection and failure callback and as the fused
 * location listener, so the client built in buildGoogleApiClient calls onConnected,
 * onConnectionSuspended, onConnectionFailed and onLocationChanged below.
 */
public class DailyActivity extends BaseActivity implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener, LocationListener {

    /**
     * Log tag, the fully qualified class name.
     */
    public static final String TAG = DailyActivity.class.getName();

    /**
     * Both hold this activity from the start of onCreate; ctx is also read from worker threads to
     * open the profile database and the HTTP client.
     */
    private Context ctx;
    private Activity act;
    private String[] NmSpvPromotorArr, IdSpvPromotorArr;
    private TextView tvDate,tvKoordinat,tvnamatoko;
    private ImageView imgMasuk,imgPulang,viewimagetoko;
    private Button butAbsen;
    private ListView LVtokoX;
    private EditText edMasuk,edPulang,edLatLonMasuk,edLatLonPulang,edCatatanmasuk,edCatatanpulang,edPIC,edJabatan,edTopic,edHasil;
    private Location mLastLocation;
    private String IdSpvPromotorPil = "";

    /**
     * data is shared by all network methods: a worker thread writes the server reply, or an empty
     * string on any exception, and the posted runnable reads it on the main thread. fox1 keeps the
     * last encoded photo, imei and the device fields are refreshed by GetUserDevice on each
     * resume, and intentTugas, intentEvent and kodejadwal come from the launching intent.
     */
    private String latlon,Lat,Lon,data,fox1,fox2,imei,app_ver,os,brand,model,gcmId,intentTugas,intentEvent,kodejadwal;
    /**
     * destination1 holds the visit or check-in photo and destination2 the check-out photo; both
     * paths stay fixed for the life of the screen.
     */
    private File destination1, destination2;
    private LinearLayout layviewimagetoko;

    /**
     * Request codes that tell onActivityResult which file the camera wrote; onResume also passes
     * the second one itself after the custom camera.
     */
    private static int RESULT_OPEN_IMG1 = 377;
    private static int RESULT_OPEN_IMG2 = 378;
    /**
     * randno1x is a random code from 0 to 99999999, used in the photo file names and sent as kode.
     * isiAbsen overwrites it with the stored record's kode so a check-out is sent under the same
     * kode as its check-in, while the file names keep the first value.
     */
    private int randno1 = 0, randno1x = 0;
    /**
     * goDV values: empty for nothing pending, "ok" to refresh the first photo preview in onResume,
     * "ok2" to run the second photo through onActivityResult there.
     */
    private String goDV = "";
    // true in AbsenActivityOther: this screen as the daily check-in / check-out (layout activity_absen).
    private boolean absen;

    /**
     * Google API client
     **/
    private GoogleApiClient mGoogleApiClient;
    /**
     * Built only when checkPlayServices succeeds in onCreate, as is mGoogleApiClient; both stay
     * null otherwise, which is why the lifecycle methods test the client for null.
     */
    private LocationRequest mLocationRequest;

    /**
     * Request code given to the Play services error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;

    // Location updates intervals in milliseconds
    private static int UPDATE_INTERVAL = 10000; // 10 sec
    private static int FASTEST_INTERVAL = 5000; // 5 sec
    private static int DISPLACEMENT = 1; // 1 meter

    // boolean flag to toggle periodic location updates
    private boolean mRequestingLocationUpdates = false;
    /**
     * Rebuilt by each store-list load; the filter box in TokoDialog filters whatever adapter is
     * current.
     */
    private ArrayList<TokoModel> arrToko;
    private TokoAdapter adapterToko;
    /**
     * Created by the first TokoDialog call and checked by onResume to reload the list while the
     * dialog is still open.
     */
    private Dialog dialogToko;
    /**
     * Parallel arrays: index i of a name array and the same index of its id array describe one
     * province or city, filled by showSelectDialogProToko.
     */
    private String [] NmKotaArr, IdKotaArr, NmPropinsiArr, IdPropinsiArr;
    /**
     * StrPropinsi and StrKota cache the raw JSON from the local province and city tables, an empty
     * string meaning not loaded yet; IdPropinsiPil and IdKotaPil are the picked ids sent in the
     * store search.
     */
    private String StrKota = "", IdPropinsiPil = "", StrPropinsi = "",IdKotaPil = "";
    /**
     * Shrinks a camera photo in place and shows it. Only the bounds are decoded first; a width
     * over 720 is scaled down to 720, keeping the ratio. The result is compressed to JPEG at
     * quality 100 in memory, written back over the same file and loaded into the round preview.
     * The Intent argument is never read, so onResume can call this with null after the custom
     * camera.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_OPEN_IMG1 && resultCode == Activity.RESULT_OK) {
            try {
                int maxWidth = 720, reqHeight, reqWidth;
                BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
                // A bounds-only decode fills outWidth and outHeight without allocating pixels.
                bitmapFactoryOptions.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(this.destination1.getPath(), bitmapFactoryOptions);

                int imageHeight = bitmapFactoryOptions.outHeight;
                int imageWidth = bitmapFactoryOptions.outWidth;
                // Example: a 1440 by 1080 photo gives reqWidth 720 and reqHeight 720*1080/1440 =
                // 540; a photo 720 wide or narrower passes 0 and 0 to ResizeBitmap.
                if (imageWidth > maxWidth) {
                    reqWidth = maxWidth;
                    reqHeight = (int) Math.ceil(maxWidth * imageHeight / imageWidth);
                } else {
                    reqWidth = 0;
                    reqHeight = 0;
                }
                Bitmap bmp = ResizeBitmap.BITMAP_RESIZER(this.destination1, reqWidth, reqHeight);
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // The bitmap is compressed into memory before the file is touched, because the
                // same file is both source and destination.
                bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
                // A failure to write is only printed; the submit button checks that the file
                // exists before sending anything.
                if (destination1.exists()) {
                    destination1.delete();
                }
                try {
                    final FileOutputStream fos = new FileOutputStream(destination1);
                    os.writeTo(fos);
                    fos.flush();
                    fos.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Memory and disk caches are off because each retake reuses the same path, so a
                // cached copy would show the previous photo.
                Glide.with(ctx)
                        .load(destination1)
                        .asBitmap()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.man)
                        .error(R.drawable.man)
                        .into(new BitmapImageViewTarget(imgMasuk) {
                            @Override
                            protected void setResource(Bitmap resource) {
                                try {
                                    // Round crop of the loaded bitmap; if it fails, the default
                                    // drawable is shown instead.
                                    RoundedBitmapDrawable circularBitmapDrawable =
                                            RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                                    circularBitmapDrawable.setCircular(true);
                                    imgMasuk.setImageDrawable(circularBitmapDrawable);
                                }catch(Exception e){
                                    imgMasuk.setImageResource(R.drawable.man);
                                }

                            }
                        });
            } catch (Exception e) {
                AlertDialog alertDialog = new AlertDialog.Builder(this).create();
                alertDialog.setTitle("Laporkan Segera");
                alertDialog.setMessage("Gunakan Camera Custom "+e.toString());
                alertDialog.setButton(alertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alertDialog.show();
            }
        }
        // Same shrink, rewrite and preview steps for destination2 into imgPulang, reached from the
        // camera or from onResume after the custom camera.
        if (requestCode == RESULT_OPEN_IMG2 && resultCode == Activity.RESULT_OK) {
            int maxWidth = 720, reqHeight, reqWidth;
            BitmapFactory.Options bitmapFactoryOptions = new BitmapFactory.Options();
            bitmapFactoryOptions.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(this.destination2.getPath(), bitmapFactoryOptions);

            int imageHeight = bitmapFactoryOptions.outHeight;
            int imageWidth = bitmapFactoryOptions.outWidth;
            if (imageWidth > maxWidth) {
                reqWidth = maxWidth;
                reqHeight = (int) Math.ceil(maxWidth * imageHeight / imageWidth);
            } else {
                reqWidth = 0;
                reqHeight = 0;
            }
            Bitmap bmp = ResizeBitmap.BITMAP_RESIZER(this.destination2, reqWidth, reqHeight);
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, os);
            if (destination2.exists()) {
                destination2.delete();
            }
            try {
                final FileOutputStream fos = new FileOutputStream(destination2);
                os.writeTo(fos);
                fos.flush();
                fos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Glide.with(ctx)
                    .load(destination2)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.man)
                    .error(R.drawable.man)
                    .into(new BitmapImageViewTarget(imgPulang) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            try {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imgPulang.setImageDrawable(circularBitmapDrawable);
                            }catch(Exception e){
                                imgPulang.setImageResource(R.drawable.man);
                            }
                        }
                    });
        }
    }

    /**
     * Builds the screen in this order: location client, views, mode, intent extras, photo files
     * and click handlers, and in check-in mode an immediate fetch of today's record.
     * checkPlayServices may call finish when Play services cannot be recovered, and the rest of
     * the method still runs.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        act = this;
        if (checkPlayServices()) {
            buildGoogleApiClient();
            createLocationRequest();
        }
        tvDate = (TextView) findViewById(R.id.dateAbsen);
        tvKoordinat = (TextView) findViewById(R.id.koordinatAbsen);
        butAbsen = (Button) findViewById(R.id.butAbsen);
        edMasuk = (EditText) findViewById(R.id.edMasuk);
        edLatLonMasuk = (EditText) findViewById(R.id.latlonMasuk);
        tvnamatoko = (TextView) findViewById(R.id.namatoko);
        imgMasuk = (ImageView) findViewById(R.id.imgMasuk);
        edCatatanmasuk = (EditText) findViewById(R.id.editCatatanMasuk);
        edPIC = (EditText) findViewById(R.id.pic);
        edTopic = (EditText) findViewById(R.id.topic);
        edHasil = (EditText) findViewById(R.id.hasil);
        edJabatan = (EditText) findViewById(R.id.jabatan);
        imgPulang = (ImageView) findViewById(R.id.imgPulang);
        edPulang = (EditText) findViewById(R.id.edPulang);
        edLatLonPulang = (EditText) findViewById(R.id.latlonPulang);
        edCatatanpulang = (EditText) findViewById(R.id.editCatatanPulang);
        layviewimagetoko = (LinearLayout) findViewById(R.id.layviewimagetoko);
        viewimagetoko = (ImageView) findViewById(R.id.viewimagetoko);
        // a tap on the photo overlay hides it again
        layviewimagetoko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layviewimagetoko.setVisibility(View.GONE);
            }
        });
        // Every handler below reads absen to choose between check-in and visit behaviour.
        absen = this instanceof AbsenActivityOther;

        // The first date and place fields are dimmed; in visit mode they show the task and event
        // from the intent, and in check-in mode getDaily overwrites them.
        edMasuk.setAlpha((float) 0.3);
        edLatLonMasuk.setAlpha((float) 0.3);

        // Reads the extras without a null check, so the screen must be started with an extras
        // bundle; a missing key leaves its field null, and goAbsen sends these as typ, event and
        // kodejadwal.
        intentTugas = getIntent().getExtras().getString("tugas");
        intentEvent = getIntent().getExtras().getString("event");
        kodejadwal = getIntent().getExtras().getString("kodejadwal");

        edMasuk.setText(intentTugas);
        edLatLonMasuk.setText(intentEvent);
        randno1x = new Random().nextInt(100000000);

        // Names of the form <code>_absen1.jpg and <code>_absen2.jpg tie both photos to randno1x.
        destination1 = Globals.createAbsenFotoFile(ctx, randno1x + "_absen1.jpg");
        destination2 = Globals.createAbsenFotoFile(ctx, randno1x + "_absen2.jpg");

        // Profile read once here; its area seeds the store picker.
        final RegisterModel m = new DBProfile(ctx).getRegisterItem();

        // Only in visit mode does the store label open the picker.
        if (!absen) {
            tvnamatoko.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    TokoDialog(m.getArea());
                }
            });
        }

        // One menu handler serves both photo views: the clicked view picks the file and request
        // code, and the chosen row is matched by its label text, so the R.array.upload entries
        // must read exactly as tested here, ignoring case.
        View.OnClickListener fotoMenu = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // imgPulang (check-in mode) takes the check-out photo, destination2.
                final File foto = view == imgPulang ? destination2 : destination1;
                final int request = view == imgPulang ? RESULT_OPEN_IMG2 : RESULT_OPEN_IMG1;
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                final String [] cmd = getResources().getStringArray(R.array.upload);
                builder.setTitle(R.string.select)
                        .setItems(R.array.upload, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                // Decodes the full-size file into the overlay; with no file,
                                // nothing happens.
                                if (cmd[which].equalsIgnoreCase("Lihat Foto")) {
                                    if(foto.exists()) {
                                        layviewimagetoko.setVisibility(View.VISIBLE);
                                        Bitmap myBitmap = BitmapFactory.decodeFile(foto.getPath());
                                        viewimagetoko.setImageBitmap(myBitmap);
                                    }
                                } else if (cmd[which].equalsIgnoreCase("Upload Foto")) {
                                    // The old file is deleted before capture, so if the camera is
                                    // cancelled the photo file no longer exists and the
                                    // submit button asks for a photo again.
                                    if(foto.exists()) {
                                        foto.delete();
                                    }
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                        Uri photoURI = FileProvider.getUriForFile(ctx,
                                                "id.luna.life.system.fileprovider",foto);
                                        Intent pictureIntent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                                        pictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        // When no camera app resolves the intent, nothing is
                                        // started and the photo file stays deleted.
                                        if(pictureIntent.resolveActivity(getPackageManager()) != null){
                                            startActivityForResult(pictureIntent, request);
                                        }
                                    }else{
                                        Intent pictureIntent = new Intent(
                                                MediaStore.ACTION_IMAGE_CAPTURE);
                                        pictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(foto));
                                        if(pictureIntent.resolveActivity(getPackageManager()) != null){
                                            startActivityForResult(pictureIntent, request);
                                        }
                                    }
                                } else if (cmd[which].equalsIgnoreCase("Kamera Kustom")) {
                                    // The custom camera is started with startActivity, not for a
                                    // result, so this flag tells onResume to reload the preview
                                    // from the photo file when the user returns.
                                    goDV = foto == destination2 ? "ok2" : "ok";
                                    // CameraCustom receives the target path in "des" and writes
                                    // the photo there.
                                    Intent i = new Intent(ctx, CameraCustom.class);
                                    i.putExtra("frtx","bck");
                                    i.putExtra("go","1");
                                    i.putExtra("des",foto.getPath());
                                    startActivity(i);
                                }else if (cmd[which].equalsIgnoreCase("Hapus Foto")) {
                                    if(foto.exists()) {
                                        foto.delete();
                                    }
                                }
                            }
                        });
                builder.create().show();
            }
        };
        // In visit mode only imgMasuk opens the menu, so only destination1 is used there.
        imgMasuk.setOnClickListener(fotoMenu);
        if (absen) {
            imgPulang.setOnClickListener(fotoMenu);
        }

        // A tap pulls the fused last location into the label.
        tvKoordinat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                displayLocation();
            }
        });

        butAbsen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Every required field is checked before deciding, so all empty ones show an error
                // at once; text made only of whitespace counts as empty. In check-in mode nothing
                // is required.
                int isEmpty = 0;
                if (!absen && tvnamatoko.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")) {
                    tvnamatoko.setError(getText(R.string.edittext_empty));
                    isEmpty = 1;
                }
                if (!absen && edPIC.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")) {
                    edPIC.setError(getText(R.string.edittext_empty));
                    isEmpty = 1;
                }
                if (!absen && edJabatan.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")) {
                    edJabatan.setError(getText(R.string.edittext_empty));
                    isEmpty = 1;
                }
                if (!absen && edTopic.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")) {
                    edTopic.setError(getText(R.string.edittext_empty));
                    isEmpty = 1;
                }
                if (!absen && edHasil.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")) {
                    edHasil.setError(getText(R.string.edittext_empty));
                    isEmpty = 1;
                }

                if (isEmpty == 1) {
                    Toast.makeText(ctx, R.string.empty, Toast.LENGTH_SHORT).show();
                } else {
                    // The button text works as the state: "Reload" means the last daily fetch
                    // failed ("Reload (Cek Tanggal)": today's record is dated after the device's
                    // today) and a tap retries getDaily instead of submitting.
                    if (!butAbsen.getText().toString().startsWith("Reload")) {
                        // A submission always needs the photo file; without it nothing is sent.
                        // In check-in mode "Absen Pulang" sends the check-out photo.
                        File foto = butAbsen.getText().toString().equalsIgnoreCase("Absen Pulang") ? destination2 : destination1;
                        if(foto.exists()) {
                            //Process photo
                            InputStream inputStream = null;
                            try {
                                inputStream = new FileInputStream(foto);
                                // The file is read in chunks of up to 10 MB into a growing buffer,
                                // then encoded as a whole.
                                byte exdata[] = new byte[1024 * 1024 * 10];
                                int bufferSize;
                                final ByteArrayOutputStream output = new ByteArrayOutputStream();
                                while ((bufferSize = inputStream.read(exdata)) != -1) {
                                    output.write(exdata, 0, bufferSize);
                                }
                                inputStream.close();
                                final byte[] byteArray = output.toByteArray();
                                // NO_WRAP gives one Base64 line with no newlines for the form
                                // field.
                                fox1 = Base64.encodeToString(byteArray, Base64.NO_WRAP);
                                // Check-in mode submits through goAbsenHarian, visit mode through
                                // goAbsen.
                                if (absen) {
                                    goAbsenHarian(fox1);
                                } else {
                                    goAbsen(fox1);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                                fox1 = "";
                                Toast.makeText(ctx, "Masukan Foto Terlebih Dahulu ", Toast.LENGTH_LONG).show();
                            }
                        }else{
                            fox1 = "";
                            Toast.makeText(ctx, "Masukan Foto Terlebih Dahulu", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // Retry path while the button reads "Reload" or "Reload (Cek Tanggal)".
                        getDaily();
                    }
                }
            }
        });
        // Shows the device's current date as day-month-year.
        final Date date = new Date();
        final SimpleDateFormat dt = new SimpleDateFormat("dd-MM-yyyy");
        tvDate.setText(dt.format(date));
        // Check-in mode loads today's record at once so the button shows the right action; visit
        // mode waits for input.
        if (absen) {
            getDaily();
        }
    }

    /**
     * Opens the store picker: a near full-screen dialog with a filter box, province and city
     * choosers and the store list. The list first loads for the given area, and picking a city
     * replaces it with a search by province and city. Tapping a store writes its code and name
     * into tvnamatoko, which goAbsen sends as kodetoko and hands to OrderInputActivity.
     */
    public void TokoDialog(String area) {
        dialogToko = new Dialog(ctx);
        // Back and outside touches do not close it; only the close button or picking a store
        // dismisses it.
        dialogToko.setCancelable(false);
        // requestFeature must run before setContentView, otherwise the platform throws.
        dialogToko.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogToko.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogToko.setContentView(R.layout.dialog_choose_toko);
        dialogToko.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Window window = dialogToko.getWindow();
        WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
        wlp.copyFrom(window.getAttributes());
        // Example: on a 1080 by 1920 pixel display the dialog becomes 972 by 1824.
        int width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.90);
        int height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.95);
        wlp.width = width;
        wlp.height = height;
        window.setAttributes(wlp);

        TextView tvArea = (TextView) dialogToko.findViewById(R.id.ViewTextArea);
        TextView tvPropinsi = (TextView) dialogToko.findViewById(R.id.ViewTextPropinsi);
        TextView tvKota = (TextView) dialogToko.findViewById(R.id.ViewTextKota);
        LVtokoX = (ListView) dialogToko.findViewById(R.id.listViewToko);
        TextView butTutup = (TextView) dialogToko.findViewById(R.id.buttonYes);
        TextView butTambahToko = (TextView) dialogToko.findViewById(R.id.buttonAdd);

        tvArea.setText(area);
        EditText edFilterToko = (EditText) dialogToko.findViewById(R.id.edFilter);
        edFilterToko.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                try {
                    // Before the first load adapterToko is null, and the resulting exception is
                    // ignored.
                    adapterToko.getFilter().filter(cs);
                } catch (Exception e) {

                }
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        butTutup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogToko.dismiss();
            }
        });
        tvPropinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The province JSON comes from the local province table for the profile area and
                // is cached in StrPropinsi; both branches then open the same chooser.
                if(StrPropinsi.equalsIgnoreCase("")){
                    RegisterModel m = new DBProfile(ctx).getRegisterItem();
                    DBProvinsi db = new DBProvinsi(ctx);
                    StrPropinsi = db.getProvinsi(m.getArea());
                    showSelectDialogProToko(0, "propinsi", StrPropinsi, tvPropinsi, tvKota, LVtokoX);
                }else {
                    showSelectDialogProToko(0, "propinsi", StrPropinsi, tvPropinsi, tvKota, LVtokoX);
                }
            }
        });
        tvKota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Relies on the province label's starting text being "Pilih Provinsi" to tell that
                // no province has been picked.
                if(tvPropinsi.getText().toString().equalsIgnoreCase("Pilih Provinsi")){
                    Toast.makeText(ctx,"Pilih Provinsi Dahulu",Toast.LENGTH_LONG).show();
                }else{
                    // StrKota is emptied when a province is picked, so the city list is read again
                    // for the newly picked province id.
                    if(StrKota.equalsIgnoreCase("")){
                        DBKota db = new DBKota(ctx);
                        StrKota = db.getKota(IdPropinsiPil);
                        showSelectDialogProToko(0, "kota", StrKota, tvPropinsi, tvKota, LVtokoX);
                    }else {
                        showSelectDialogProToko(0, "kota", StrKota, tvPropinsi, tvKota, LVtokoX);
                    }
                }
            }
        });
        LVtokoX.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                TokoAdapter tokoAdapter = (TokoAdapter) parent.getAdapter();
                TokoModel toko = tokoAdapter.getItem(position);
                // The label text becomes "kodesystem;nama", the form the server receives as
                // kodetoko.
                tvnamatoko.setText(toko.getKodesystem()+";"+toko.getNama());
                dialogToko.dismiss();
            }
        });
        // Adds a store in InputTokoActivity with frm "3"; when this screen resumes with the dialog
        // open, onResume reloads the list so the new store can appear.
        butTambahToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    Intent i = new Intent(getApplicationContext(), InputTokoActivity.class);
                    i.putExtra("namatoko", "");
                    i.putExtra("idtoko", "");
                    i.putExtra("frm", "3");
                    startActivity(i);
            }
        });

        dialogToko.show();
        // The load starts after show so its progress dialog sits above the picker.
        listTokoFromDatabaseServer(LVtokoX, tvArea.getText().toString());
    }

    /**
     * Parses {"result":[{"id":..,"nama":..},..]} into the parallel name and id arrays for the
     * given type and opens a chooser over the names. A non-empty list is cached as StrPropinsi or
     * StrKota; an empty one clears the cache so the next tap reads the table again, and the
     * chooser then has no rows.
     */
    private void showSelectDialogProToko(final int flag, final String getType, String get, final TextView tvPropinsi,final TextView tvKota, final ListView LVtoko) {
        JSONObject json;
        try {
            json = new JSONObject(get);
            JSONArray listArr = json.optJSONArray("result");
            List<String> namaList = new ArrayList<String>();
            if (getType.equalsIgnoreCase("propinsi")) {
                // Arrays are sized before the empty check, so an empty result leaves zero-length
                // arrays.
                NmPropinsiArr = new String[listArr.length()];
                IdPropinsiArr = new String[listArr.length()];
            }
            if (getType.equalsIgnoreCase("kota")) {
                NmKotaArr = new String[listArr.length()];
                IdKotaArr = new String[listArr.length()];
            }
            if(listArr.length()!=0) {
                if (getType.equalsIgnoreCase("propinsi")) {
                    StrPropinsi = get;
                }
                if (getType.equalsIgnoreCase("kota")) {
                    StrKota = get;
                }
                for (int m = 0; m < listArr.length(); m++) {
                    JSONObject c = listArr.getJSONObject(m);
                    if (getType.equalsIgnoreCase("propinsi")) {
                        NmPropinsiArr[m] = c.getString("nama");
                        IdPropinsiArr[m] = c.getString("id");
                    }
                    if (getType.equalsIgnoreCase("kota")) {
                        NmKotaArr[m] = c.getString("nama");
                        IdKotaArr[m] = c.getString("id");
                    }
                    namaList.add(c.getString("nama"));
                }
            }else{
                if (getType.equalsIgnoreCase("propinsi")) {
                    StrPropinsi = "";
                }
                if (getType.equalsIgnoreCase("kota")) {
                    StrKota = "";
                }
            }
        } catch (JSONException e) {
            // A parse error is only printed, and the chooser is built from whatever the arrays
            // held before.
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        if (getType.equalsIgnoreCase("propinsi")) {
            builder.setTitle(R.string.select)
                    .setItems(NmPropinsiArr, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Picking a province clears the city choice and its cache; the store
                            // list is searched again only after a city is picked.
                            tvPropinsi.setText(NmPropinsiArr[which]);
                            IdPropinsiPil = IdPropinsiArr[which];
                            tvKota.setText("Pilih");
                            IdKotaPil = "";
                            StrKota ="";
                        }
                    });
        }
        if (getType.equalsIgnoreCase("kota")) {
            builder.setTitle(R.string.select)
                    .setItems(NmKotaArr, new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Picking a city runs the store search by province and city at once.
                            tvKota.setText(NmKotaArr[which]);
                            IdKotaPil = IdKotaArr[which];
                            listTokoFromDatabaseServerRsm(LVtoko, "");
                        }
                    });
        }
        builder.create().show();
    }

    /**
     * Loads stores for the picked province and city. Every loader here works the same way: it
     * shows a non-cancelable progress dialog and creates a Handler on the main thread so posts run
     * there. A new thread then does the request and writes data, and the posted runnable dismisses
     * the dialog and reads data.
     */
    private void listTokoFromDatabaseServerRsm (final ListView LVtoko,final String id) {
        final ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Proses Cari Toko...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                // An empty data means the request threw; a non-empty reply is parsed into store
                // models, and a null list leaves the current adapter in place.
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                }else{
                    JsonObjectParse jParse = new JsonObjectParse();
                    arrToko = jParse.retrieveTokoList(data);
                    if(arrToko!=null) {
                        // The adapter also receives the raw reply text.
                        adapterToko = new TokoAdapter(ctx,R.layout.item_toko_retail, arrToko,data);
                        if(adapterToko!=null) {
                            LVtoko.setAdapter(adapterToko);
                        }
                    }
                }

            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient rsh = new HttpClient("https://api.example/Api/ApiToko/getTokoList");
                    rsh.connectForMultipart(ctx);
                    rsh.addFormPart("kota", IdKotaPil);
                    rsh.addFormPart("provinsi", IdPropinsiPil);
                    rsh.addFormPart("jenistoko", "all");
                    rsh.finishMultipart();
                    data = rsh.getResponse().toString();
                } catch (Exception e) {
                    data = "";
                }
                handler.post(handlerRunnable);
            }
        });
        thread.start();
    }

    /**
     * Loads stores for an area, sending the profile's jabatan and kode with it; used when the
     * dialog opens and from onResume.
     */
    private void listTokoFromDatabaseServer (final ListView LVtoko,final String tvarea) {
        final ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Proses Cari Toko...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                }else{
                    JsonObjectParse jParse = new JsonObjectParse();
                    arrToko = jParse.retrieveTokoList(data);
                    if(arrToko!=null) {
                        adapterToko = new TokoAdapter(ctx,R.layout.item_toko_retail, arrToko,data);
                        if(adapterToko!=null) {
                            LVtoko.setAdapter(adapterToko);
                        }
                    }
                }

            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RegisterModel m = new DBProfile(ctx).getRegisterItem();

                    HttpClient rsh = new HttpClient("https://api.example/Api/ApiToko/getTokoListNew");
                    rsh.connectForMultipart(ctx);
                    rsh.addFormPart("jabatan", m.getJabatan());
                    rsh.addFormPart("kodeuser", m.getKode());
                    rsh.addFormPart("area", tvarea);
                    rsh.addFormPart("jenistoko", "all");
                    rsh.finishMultipart();
                    data = rsh.getResponse().toString();

                } catch (Exception e) {
                    data = "";
                }
                handler.post(handlerRunnable);
            }
        });
        thread.start();
    }

    /**
     * Sends a store visit with the encoded photo and the form fields. Reply "ok" deletes both
     * photos, closes this screen and opens OrderInputActivity for the store. "exists" and "less
     * than 7 days" also delete the photos, so another try needs a new one. Any other text is shown
     * as is in a dialog, and the photos are kept.
     */
    private void goAbsen (final String foto) {
        final ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Proses Absen ...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                }else{
                    if(data.equalsIgnoreCase("ok")){
                        Toast.makeText(ctx, "Absen Berhasil", Toast.LENGTH_SHORT).show();
                        if(destination1.exists()) {
                            destination1.delete();
                        }
                        if(destination2.exists()) {
                            destination2.delete();
                        }

                        // finish only marks this activity to close, so the order screen is still
                        // started after it.
                        finish();
                        Intent myIntent = new Intent(getApplicationContext(), OrderInputActivity.class);
                        myIntent.putExtra("kodetoko", tvnamatoko.getText().toString());
                        startActivity(myIntent);
                    }else if(data.equalsIgnoreCase("exists")){
                        if(destination1.exists()) {
                            destination1.delete();
                        }
                        if(destination2.exists()) {
                            destination2.delete();
                        }
                        Toast.makeText(ctx,"Anda Telah Absen Di Toko Ini",Toast.LENGTH_SHORT).show();
                    }else if(data.equalsIgnoreCase("less than 7 days")){
                        if(destination1.exists()) {
                            destination1.delete();
                        }
                        if(destination2.exists()) {
                            destination2.delete();
                        }
                        Toast.makeText(ctx,"Anda Dalam 7 Hari Ini Telah 2X Absen Ditoko Yang Sama",Toast.LENGTH_SHORT).show();
                    }else{
                        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                        builder.setMessage(data);
                        builder.setPositiveButton("Close",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }

                }

            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RegisterModel m = new DBProfile(ctx).getRegisterItem();
                    HttpClient rsh = new HttpClient("https://api.example/Api/ApiAbsen/setActivityDailyNew");
                    rsh.connectForMultipart(ctx);
                    // kode is the same random code that names the photo files.
                    rsh.addFormPart("kode", String.valueOf(randno1x));
                    rsh.addFormPart("email", m.getEmail());
                    rsh.addFormPart("nama", m.getNama());
                    // Coordinates are whatever the label shows, set by GetUserDevice on resume or
                    // by the fused location callbacks.
                    rsh.addFormPart("latlonmasuk", tvKoordinat.getText().toString());
                    rsh.addFormPart("catatanmasuk", edCatatanmasuk.getText().toString());
                    rsh.addFormPart("imei", imei);
                    rsh.addFormPart("typ", intentTugas);
                    rsh.addFormPart("event", intentEvent);
                    rsh.addFormPart("kodejadwal", kodejadwal);
                    rsh.addFormPart("kodetoko", tvnamatoko.getText().toString());
                    rsh.addFormPart("fox1",foto);
                    rsh.addFormPart("pic", edPIC.getText().toString());
                    rsh.addFormPart("jabatan", edJabatan.getText().toString());
                    rsh.addFormPart("topic", edTopic.getText().toString());
                    rsh.addFormPart("hasil", edHasil.getText().toString());
                    rsh.finishMultipart();
                    data = rsh.getResponse().toString();

                } catch (Exception e) {
                    data = "";
                }
                handler.post(handlerRunnable);
            }
        });
        thread.start();
    }

    /**
     * Check-in mode: sends "Absen Masuk" or "Absen Pulang" (typ masuk / pulang) with its Base64
     * photo under the code randno1x; on "ok" today's record is read again, any other text is shown.
     */
    private void goAbsenHarian (final String foto) {
        // The type follows the text isiAbsen put on the button: "Absen Pulang" sends pulang with
        // the check-out note, anything else sends masuk with the check-in note. Both are read here
        // on the main thread before the worker starts.
        final String typ = butAbsen.getText().toString().equalsIgnoreCase("Absen Pulang") ? "pulang" : "masuk";
        final String catatan = (typ.equals("pulang") ? edCatatanpulang : edCatatanmasuk).getText().toString();
        final ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Proses Absen ...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                }else if(data.equalsIgnoreCase("ok")){
                    Toast.makeText(ctx, "Absen Berhasil", Toast.LENGTH_SHORT).show();
                    if(destination1.exists()) {
                        destination1.delete();
                    }
                    if(destination2.exists()) {
                        destination2.delete();
                    }
                    getDaily();
                }else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                    builder.setMessage(data);
                    // A null listener still dismisses the dialog when the button is pressed.
                    builder.setPositiveButton("Close", null);
                    builder.create().show();
                }
            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RegisterModel m = new DBProfile(ctx).getRegisterItem();
                    HttpClient rsh = new HttpClient("https://api.example/Api/ApiAbsen/setAbsen");
                    rsh.connectForMultipart(ctx);
                    // After isiAbsen has adopted today's record, randno1x is that record's kode,
                    // so the check-out matches the check-in.
                    rsh.addFormPart("kode", String.valueOf(randno1x));
                    rsh.addFormPart("email", m.getEmail());
                    rsh.addFormPart("nama", m.getNama());
                    rsh.addFormPart("typ", typ);
                    rsh.addFormPart("latlon", tvKoordinat.getText().toString());
                    rsh.addFormPart("catatan", catatan);
                    rsh.addFormPart("foto", foto);
                    rsh.addFormPart("imei", imei);
                    rsh.finishMultipart();
                    data = rsh.getResponse().toString();
                } catch (Exception e) {
                    data = "";
                }
                handler.post(handlerRunnable);
            }
        });
        thread.start();
    }

    /**
     * Fetches today's attendance record for the profile email and sets the check-in controls. An
     * empty reply, meaning the request failed, clears and locks both notes and turns the button
     * into "Reload". "nodata" opens a fresh check-in. Anything else is handed with DBAbsen to
     * JsonObjectParse.setAbsen and then read back by isiAbsen.
     */
    private void getDaily () {
        final ProgressDialog progressDialog = new ProgressDialog(ctx);
        progressDialog.setMessage("Proses Absen Harian...");
        progressDialog.setCancelable(false);
        progressDialog.show();

        final Handler handler = new Handler();

        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                progressDialog.dismiss();
                if(data.equalsIgnoreCase("")){
                    Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                    edMasuk.setText("");
                    edPulang.setText("");
                    edLatLonMasuk.setText("");
                    edLatLonPulang.setText("");
                    edCatatanmasuk.setText("");
                    edCatatanpulang.setText("");
                    edCatatanmasuk.setEnabled(false);
                    edCatatanmasuk.setAlpha((float) 0.3);
                    edCatatanpulang.setEnabled(false);
                    edCatatanpulang.setAlpha((float) 0.3);
                    // The "Reload" text is what makes the next button tap call getDaily again
                    // instead of submitting.
                    butAbsen.setText("Reload");
                    butAbsen.setEnabled(true);

                }else if(data.equalsIgnoreCase("nodata")){
                    edMasuk.setText("");
                    edPulang.setText("");
                    edLatLonMasuk.setText("");
                    edLatLonPulang.setText("");
                    edCatatanmasuk.setText("");
                    edCatatanpulang.setText("");
                    edCatatanmasuk.setEnabled(true);
                    edCatatanmasuk.setAlpha((float) 1.0);
                    edCatatanpulang.setEnabled(false);
                    edCatatanpulang.setAlpha((float) 0.3);
                    edCatatanmasuk.requestFocus();
                    butAbsen.setText("Absen Masuk");
                    butAbsen.setEnabled(true);
                }else{
                    // isiAbsen reads the stored record rather than the reply itself, so setAbsen
                    // must write it first.
                    DBAbsen db = new DBAbsen(ctx);
                    JsonObjectParse jParse = new JsonObjectParse();
                    jParse.setAbsen(data, db);
                    isiAbsen();
                }

            }
        };
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    RegisterModel m = new DBProfile(ctx).getRegisterItem();

                    HttpClient rsh = new HttpClient("https://api.example/Api/ApiLogin/getAbsenDaily");
                    rsh.connectForMultipart(ctx);
                    rsh.addFormPart("email", m.getEmail());
                    rsh.finishMultipart();
                    data = rsh.getResponse().toString();

                } catch (Exception e) {
                    data = "";
                }
                handler.post(handlerRunnable);
            }
        });
        thread.start();
    }


    /**
     * Sets the check-in controls from the stored record. A check-in dated today gives "Absen
     * Pulang", or a disabled "Terima Kasih" when there is a check-out too. A date before today, an
     * empty check-in or no record gives "Absen Masuk". A date after today gives "Reload (Cek
     * Tanggal)".
     */
    public void isiAbsen(){
        AbsenModel m = new DBAbsen(ctx).getAbsenItem();
        if(m!=null){
            final Date date = new Date();
            final SimpleDateFormat dt = new SimpleDateFormat("yyyyMMdd");
            String sysdate = dt.format(date);
            // datemasuk is expected to start with yyyy-MM-dd; with the dashes removed, the first 8
            // characters, such as 20240131, are compared as an int with today. An empty one counts as
            // today, so the check below opens a new check-in.
            String tglMasuk = m.getDatemasuk().replace("-","");
            tglMasuk = tglMasuk.isEmpty() ? sysdate : tglMasuk.substring(0,8);

            // Both values are eight-digit year-month-day numbers, so comparing them as ints orders
            // the dates; text that is not numeric makes parseInt throw.
            if(Integer.parseInt(tglMasuk)==Integer.parseInt(sysdate)){
                if(!m.getDatemasuk().equalsIgnoreCase("")){
                    // Adopts the stored kode, which must be numeric, so the check-out goes under
                    // the check-in's code.
                    randno1x = Integer.parseInt(m.getKode());
                    edMasuk.setText(m.getDatemasuk());
                    edLatLonMasuk.setText(m.getLatlonmasuk());
                    edCatatanmasuk.setText(m.getCatatanmasuk());
                    edCatatanmasuk.setEnabled(false);
                    edCatatanmasuk.setAlpha((float) 0.3);
                    edCatatanpulang.setEnabled(true);
                    edCatatanpulang.setAlpha((float) 1.0);
                    edCatatanpulang.requestFocus();
                    butAbsen.setText("Absen Pulang");
                    butAbsen.setEnabled(true);
                    // A check-out on the same day ends the day: both notes are locked and the
                    // button is disabled.
                    if(!m.getDatepulang().equalsIgnoreCase("")){
                        edPulang.setText(m.getDatepulang());
                        edLatLonPulang.setText(m.getLatlonpulang());
                        edCatatanpulang.setText(m.getCatatanpulang());
                        edCatatanpulang.setEnabled(false);
                        edCatatanpulang.setAlpha((float) 0.3);
                        butAbsen.setText("Terima Kasih");
                        butAbsen.setEnabled(false);
                    }
                }else{
                    // Today's date with an empty check-in can only come from the empty-date case,
                    // which counts as today.
                    edMasuk.setText("");
                    edLatLonMasuk.setText("");
                    edCatatanmasuk.setText("");
                    edCatatanmasuk.setEnabled(true);
                    edCatatanmasuk.setAlpha((float) 1.0);
                    edCatatanpulang.setEnabled(false);
                    edCatatanpulang.setAlpha((float) 0.3);
                    edCatatanmasuk.requestFocus();
                    butAbsen.setText("Absen Masuk");
                    butAbsen.setEnabled(true);
                }
            }else if(Integer.parseInt(tglMasuk)<Integer.parseInt(sysdate)){
                edMasuk.setText("");
                edPulang.setText("");
                edLatLonMasuk.setText("");
                edLatLonPulang.setText("");
                edCatatanmasuk.setText("");
                edCatatanpulang.setText("");
                edCatatanmasuk.setEnabled(true);
                edCatatanmasuk.setAlpha((float) 1.0);
                edCatatanpulang.setEnabled(false);
                edCatatanpulang.setAlpha((float) 0.3);
                edCatatanmasuk.requestFocus();
                butAbsen.setText("Absen Masuk");
                butAbsen.setEnabled(true);
            }
            else{
                // A record dated after the device's today: the button offers a reload, and nothing
                // can be submitted while its text starts with "Reload".
                edMasuk.setText("");
                edPulang.setText("");
                edLatLonMasuk.setText("");
                edLatLonPulang.setText("");
                edCatatanmasuk.setText("");
                edCatatanpulang.setText("");
                edCatatanmasuk.setEnabled(true);
                edCatatanmasuk.setAlpha((float) 1.0);
                edCatatanpulang.setEnabled(false);
                edCatatanpulang.setAlpha((float) 0.3);
                butAbsen.setText("Reload (Cek Tanggal)");
                butAbsen.setEnabled(true);
            }
        }else{
            // No stored record at all also opens a fresh check-in.
            edMasuk.setText("");
            edPulang.setText("");
            edLatLonMasuk.setText("");
            edLatLonPulang.setText("");
            edCatatanmasuk.setText("");
            edCatatanpulang.setText("");
            edCatatanmasuk.setEnabled(true);
            edCatatanmasuk.setAlpha((float) 1.0);
            edCatatanpulang.setEnabled(false);
            edCatatanpulang.setAlpha((float) 0.3);
            edCatatanmasuk.requestFocus();
            butAbsen.setText("Absen Masuk");
            butAbsen.setEnabled(true);
        }
    }

    /**
     * Layout for this screen, handed to the base class.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_daily;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.daily, menu);
        return true;
    }

    /**
     * Home closes the screen and viewAbsen opens ViewAbsenActivity with frm "0"; either way the
     * call still reaches the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.viewAbsen:
                startActivity(new Intent(getApplicationContext(), ViewAbsenActivity.class).putExtra("frm", "0"));
                break;


        }
        return super.onOptionsItemSelected(menuItem);

    }








    /**
     * Fills the device fields on each resume. It takes the first-SIM IMEI from TelephonyInfo and
     * writes a LocationTracker fix to the coordinate label as "lat,lon". It also sets the package
     * version code (empty if lookup fails), "ANDROID " plus the release string, and the
     * manufacturer and model. This overwrites any fused location shown before.
     */
    private void GetUserDevice(){
        final TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
        LocationTracker loc = new LocationTracker(getApplicationContext(),act);
        imei=telephonyInfo.getImeiSIM1();
        Lat = String.valueOf(loc.getLatitude());
        Lon = String.valueOf(loc.getLongitude());
        PackageManager manager = getPackageManager();
        PackageInfo info = null;
        try {
            info = manager.getPackageInfo(getPackageName(), 0);
            app_ver = String.valueOf(info.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            app_ver = "";
        }
        os = "ANDROID " + Build.VERSION.RELEASE;
        latlon = Lat+","+Lon;
        tvKoordinat.setText(latlon);
        brand = telephonyInfo.getManufacturer();
        model = telephonyInfo.getModel();
    }



    /**
     * Order on resume: check Play services again, restart location updates when they were on,
     * refresh device data and coordinates, then finish any custom camera return and reload an open
     * store picker.
     */
    @Override
    protected void onResume() {
        super.onResume();

        checkPlayServices();

        // Resuming the periodic location updates
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
        GetUserDevice();
        // The first photo is only reloaded into the preview, not resized; the second goes through
        // onActivityResult, and only when its file exists.
        if(goDV.equalsIgnoreCase("ok")){
            goDV = "";
            Glide.with(ctx)
                    .load(destination1)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.man)
                    .error(R.drawable.man)
                    .into(new BitmapImageViewTarget(imgMasuk) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            try {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imgMasuk.setImageDrawable(circularBitmapDrawable);
                            }catch(Exception e){
                                imgMasuk.setImageResource(R.drawable.man);
                            }
                        }
                    });
        }
        if(goDV.equalsIgnoreCase("ok2") && destination2.exists()){
            goDV = "";
            onActivityResult(RESULT_OPEN_IMG2, Activity.RESULT_OK, null);
        }
        // dialogToko is null until the picker is first opened, and that exception is ignored;
        // reloading here shows stores added in InputTokoActivity.
        try {
            if (dialogToko.isShowing()) {
                RegisterModel m = new DBProfile(ctx).getRegisterItem();
                listTokoFromDatabaseServer(LVtokoX, m.getArea());
            }
        }catch (Exception ex){}
    }

    /**
     * Connects on start and disconnects on stop, so the callbacks arrive only between the two.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (mGoogleApiClient != null) {
            mGoogleApiClient.connect();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    /**
     * Updates stop on pause while connected; onResume restarts them only when
     * mRequestingLocationUpdates is set.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            stopLocationUpdates();
        }
    }

    /**
     * Method to display the location on UI
     * */
    private void displayLocation() {

        // getLastLocation needs a connected client and may return null before any fix; the label
        // then keeps its earlier text.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mLastLocation = LocationServices.FusedLocationApi
                    .getLastLocation(mGoogleApiClient);
        }

        if (mLastLocation != null) {
            double latitude = mLastLocation.getLatitude();
            double longitude = mLastLocation.getLongitude();

            // The label gets "lat,lon" in the same form GetUserDevice writes.
            Lat = String.valueOf(latitude);
            Lon = String.valueOf(longitude);
            latlon = Lat+","+Lon;
            tvKoordinat.setText(latlon);
        }
    }

    /**
     * Method to toggle periodic location updates
     * */
    private void togglePeriodicLocationUpdates() {
        // Turning updates off clears the flag before removing them, so onResume and onConnected do
        // not restart them.
        if (!mRequestingLocationUpdates) {
            // Starting the location updates
            startLocationUpdates();

        } else {
            mRequestingLocationUpdates = false;

            // Stopping the location updates
            stopLocationUpdates();
        }
    }

    /**
     * Creating google api client object
     * */
    protected synchronized void buildGoogleApiClient() {
        // Adds only the location API; connect is called from onStart.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).addApi(LocationServices.API).build();
    }

    /**
     * Creating location request object
     * */
    protected void createLocationRequest() {
        // 10 s desired interval, 5 s fastest, high accuracy, and no update unless the device moved
        // at least 1 m.
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(UPDATE_INTERVAL);
        mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
    }

    /**
     * Method to verify google play services on the device
     * */
    private boolean checkPlayServices() {
        // Returns false in both failure cases: a problem the user can fix shows the Play services
        // dialog with request code 1000, and any other closes the screen after a toast.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Toast.makeText(getApplicationContext(),
                        "This device is not supported.", Toast.LENGTH_LONG)
                        .show();
                finish();
            }
            return false;
        }
        return true;
    }

    /**
     * Starting the location updates
     * */
    protected void startLocationUpdates() {

        // Needs a connected client; onResume and onConnected call this only while connected.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);

    }

    /**
     * Stopping location updates
     */
    protected void stopLocationUpdates() {
        // Called from onPause only while the client is connected.
        LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
    }

    /**
     * Google api callback methods
     */
    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only logs the error code; no resolution is tried.
        Log.d(TAG, "Connection failed: " + "ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
    }

    /**
     * On connect the last known fix goes to the label at once.
     */
    @Override
    public void onConnected(Bundle arg0) {

        // Once connected with google api, get the location
        displayLocation();

        if (mRequestingLocationUpdates) {
            startLocationUpdates();
        }
    }

    /**
     * A suspended connection is reconnected right away.
     */
    @Override
    public void onConnectionSuspended(int arg0) {
        mGoogleApiClient.connect();
    }

    /**
     * Each update shows a toast and refreshes the label; displayLocation asks the connected client
     * for its last location again, which replaces the one just stored.
     */
    @Override
    public void onLocationChanged(Location location) {
        // Assign the new location
        mLastLocation = location;

        Toast.makeText(getApplicationContext(), "Location changed!",
                Toast.LENGTH_SHORT).show();

        // Displaying the new location on UI
        displayLocation();
    }

    /**
     * Back just closes this screen.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
