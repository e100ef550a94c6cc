/*
 * Shows one store's details, read from a TokoModel in the launching Intent, in form fields, and
 * loads up to three store photos. Each photo comes from a local file named after the store code,
 * or else from a server URL built from the store's system code and timestamp. Tapping a thumbnail
 * opens it in a full-view overlay that the back key closes first. onActivityResult takes a new
 * photo result for a slot, scales it and shows it round-cropped. GetNilai fetches province or city
 * lists in the background and hands the JSON to showSelectDialogPro, whose picker updates the
 * chosen name and id. Each onResume gathers device and location data and writes the current
 * coordinates into the form.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import id.luna.life.system.model.TokoModel;
import id.luna.life.system.tracker.LocationTracker;
import id.luna.life.system.utils.Globals;
import id.luna.life.system.utils.HttpClient;
import id.luna.life.system.utils.TelephonyInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewTokoActivity extends BaseActivity
{
    public static final String TAG = ViewTokoActivity.class.getName();

    /**
     * Picker-backed fields: province and city are set through showSelectDialogPro, store type and
     * rating through showSelectDialog, so these are TextViews rather than free-text inputs.
     */
    protected TextView tvNamaBank,tvPropinsi,tvKota,tvJenisToko,tvRating;
    private LinearLayout layviewimagetoko;
    private ImageView viewimagetoko;
    protected Button btSave;
    protected ImageView imageProfile1;
    protected ImageView imageProfile2;
    protected ImageView imageProfile3;

    private Bitmap myBitmap1;
    private Bitmap myBitmap2;
    private Bitmap myBitmap3;

    /**
     * edKoordinat is filled twice: first with the stored latlon in setToko, then overwritten with
     * the device's current position by GetUserDevice on every resume.
     */
    protected EditText edEmail,edNama,edAlamat,edKecamatan,edTlp,edCabangRek,edNorek,edNamarek,edPic,edLuas,edKoordinat;

    private Activity act;
    private Context ctx;
    /**
     * Lat, Lon, latlon, imei and the device strings on the next line are filled only by
     * GetUserDevice.
     */
    private String data,Lat,Lon,latlon,imei,gcmId;
    private String brand,model,os,app_ver;
    private String kodeToko;
    /**
     * Written by GetNilai.doInBackground from its first parameter and read on the UI thread by
     * onPreExecute and onPostExecute to choose which picker to disable or fill.
     */
    private String requestKind = "";
    /**
     * Parallel arrays: index i of a name array and index i of the matching id array come from the
     * same JSON entry, so a dialog's 'which' index maps a shown name back to its id.
     */
    private String[] NmPropinsiArr,IdPropinsiArr,NmKotaArr,IdKotaArr;
    private GetNilai getNilaiTask;
    /**
     * Hold the raw JSON of the last non-empty list response; emptied when a response has no
     * entries, and StrKota is also emptied when a new province is picked.
     */
    private String StrKota = "";
    private String StrPropinsi = "";
    /**
     * Seeded from the TokoModel in setToko, so the stored selection stays unless a picker replaces
     * it; picking a province clears IdKotaPil.
     */
    protected String IdPropinsiPil = "";
    protected String IdKotaPil = "";

    protected ProgressBar proPropinsi,proKota;
    /**
     * Local photo files for slots 1 to 3, created in setToko; onActivityResult and the thumbnail
     * click handlers use them, so they rely on setToko having run.
     */
    protected File destination1,destination2,destination3;
    private int randno1 = 0;

    /**
     * One request code per photo slot, so onActivityResult knows which file and ImageView a
     * returned result belongs to.
     */
    protected static int RESULT_OPEN_IMG1 = 377;
    protected static int RESULT_OPEN_IMG2 = 378;
    protected static int RESULT_OPEN_IMG3 = 379;



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == RESULT_OPEN_IMG1 && resultCode == RESULT_OK) {

            Bitmap bitmap2 = BitmapFactory.decodeFile(destination1.getPath());

            int width =  bitmap2.getWidth();
            int height = bitmap2.getHeight();

            // Scale the longer side to 500 pixels
            float mWidth;
            float mHeight;
            // Example: a 4000x3000 photo takes the first branch, giving 500 by 500/4000*3000 =
            // 375. A 3000x4000 photo gives 375 by 500. A square image goes to the else branch and
            // becomes 500x500.
            if (width > height)
            {
                mWidth = 500.0F;
                mHeight = 500.0F / width * height;
            }
            else
            {
                mHeight = 500.0F;
                mWidth = width * (500.0F / height);
            }

            // Resize the bitmap
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // intValue truncates toward zero, so a computed 333.33 becomes 333; the false filter
            // flag asks for unfiltered scaling.
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, new Float(mWidth).intValue(), new Float(mHeight).intValue(), false);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG,100, bytes);

            encodeToBase64(scaledBitmap, Bitmap.CompressFormat.JPEG, 100);

            // Glide reads the file on disk, not the scaled bitmap. Turning off both memory and
            // disk caching makes it reread the file, so a new photo saved at the same path
            // replaces the old one on screen.
            Glide
                    .with(ctx)
                    .load(destination1)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.man)
                    .error(R.drawable.man)
                    .into(new BitmapImageViewTarget(imageProfile1)
                    {
                        // Wraps the decoded bitmap in a circular drawable; if that throws, the
                        // slot falls back to the default drawable instead.
                        @Override
                        protected void setResource(Bitmap resource) {
                            try {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageProfile1.setImageDrawable(circularBitmapDrawable);
                            }
                            catch (Exception rx)
                            {
                                imageProfile1.setImageResource(R.drawable.man);
                            }
                        }
                    });
        }

        // Same steps as slot 1, applied to destination2 and imageProfile2.
        if (requestCode == RESULT_OPEN_IMG2 && resultCode == RESULT_OK) {

            Bitmap bitmap2 = BitmapFactory.decodeFile(destination2.getPath());

            int width =  bitmap2.getWidth();
            int height = bitmap2.getHeight();

            // Scale the longer side to 500 pixels
            float mWidth;
            float mHeight;
            if (width > height)
            {
                mWidth = 500.0F;
                mHeight = 500.0F / width * height;
            }
            else
            {
                mHeight = 500.0F;
                mWidth = width * (500.0F / height);
            }

            // Resize the bitmap
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, new Float(mWidth).intValue(), new Float(mHeight).intValue(), false);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG,100, bytes);

            encodeToBase64(scaledBitmap, Bitmap.CompressFormat.JPEG, 100);

            Glide
                    .with(ctx)
                    .load(destination2)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.man)
                    .error(R.drawable.man)
                    .into(new BitmapImageViewTarget(imageProfile2)
                    {
                        @Override
                        protected void setResource(Bitmap resource) {
                            try {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageProfile2.setImageDrawable(circularBitmapDrawable);
                            }
                            catch (Exception rx)
                            {
                                imageProfile2.setImageResource(R.drawable.man);
                            }
                        }
                    });
        }

        // Same steps as slot 1, applied to destination3 and imageProfile3.
        if (requestCode == RESULT_OPEN_IMG3 && resultCode == RESULT_OK) {

            Bitmap bitmap2 = BitmapFactory.decodeFile(destination3.getPath());

            int width =  bitmap2.getWidth();
            int height = bitmap2.getHeight();

            // Scale the longer side to 500 pixels
            float mWidth;
            float mHeight;
            if (width > height)
            {
                mWidth = 500.0F;
                mHeight = 500.0F / width * height;
            }
            else
            {
                mHeight = 500.0F;
                mWidth = width * (500.0F / height);
            }

            // Resize the bitmap
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap2, new Float(mWidth).intValue(), new Float(mHeight).intValue(), false);
            scaledBitmap.compress(Bitmap.CompressFormat.JPEG,100, bytes);

            encodeToBase64(scaledBitmap, Bitmap.CompressFormat.JPEG, 100);

            Glide
                    .with(ctx)
                    .load(destination3)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.man)
                    .error(R.drawable.man)
                    .into(new BitmapImageViewTarget(imageProfile3)
                    {
                        @Override
                        protected void setResource(Bitmap resource) {
                            try {
                                RoundedBitmapDrawable circularBitmapDrawable =
                                        RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                                circularBitmapDrawable.setCircular(true);
                                imageProfile3.setImageDrawable(circularBitmapDrawable);
                            }
                            catch (Exception rx)
                            {
                                imageProfile3.setImageResource(R.drawable.man);
                            }
                        }
                    });
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // ctx and act both point to this activity and are used later by Glide, the dialogs, Toasts
        // and LocationTracker.
        this.ctx = this;
        this.act = this;
        this.gcmId = "";

        edEmail = (EditText) findViewById(R.id.editTextEmail);
        edNama = (EditText) findViewById(R.id.editTextNama);
        edAlamat = (EditText) findViewById(R.id.editTextAlamat);
        edKecamatan = (EditText) findViewById(R.id.editTextKecamatan);
        edTlp = (EditText) findViewById(R.id.editTextTlp);
        tvNamaBank = (TextView) findViewById(R.id.ViewTextNamaBank);
        edCabangRek = (EditText) findViewById(R.id.editTextBankCabang);
        edNorek = (EditText) findViewById(R.id.editTextNoRek);
        edNamarek = (EditText) findViewById(R.id.editTextNamaRek);
        edPic = (EditText) findViewById(R.id.editTextPIC);
        edLuas = (EditText) findViewById(R.id.editTextLuas);
        tvPropinsi = (TextView) findViewById(R.id.ViewTextPropinsi);
        tvKota = (TextView) findViewById(R.id.ViewTextKota);
        tvJenisToko = (TextView) findViewById(R.id.ViewTextJenisToko);
        tvRating = (TextView) findViewById(R.id.ViewTextRating);

        imageProfile1 = (ImageView) findViewById(R.id.img1);
        imageProfile2 = (ImageView) findViewById(R.id.img2);
        imageProfile3 = (ImageView) findViewById(R.id.img3);

        edKoordinat = (EditText) findViewById(R.id.editTextKoordinat);
        layviewimagetoko =  (LinearLayout) findViewById(R.id.layviewimagetoko);
        viewimagetoko =  (ImageView) findViewById(R.id.viewimagetoko);

        btSave = (Button) findViewById(R.id.buttonsave);

        proPropinsi =  (ProgressBar) findViewById(R.id.proPropinsi);
        proKota =  (ProgressBar) findViewById(R.id.proKota);

        // Expects the extras "kode", "arrToko" (a Parcelable TokoModel) and "frmDb". If the Intent
        // has no extras, getExtras() returns null and this line throws.
        setToko(getIntent().getExtras().getString("kode"),getIntent().getExtras().getParcelable("arrToko"),getIntent().getExtras().getString("frmDb"));
    }

    private void setToko(String kode,TokoModel toko,String frmDb) {

        // The store code comes from the model, not from the "kode" extra, and it names the local
        // photo files below.
        kodeToko = toko.getKode();

        edEmail.setText(toko.getEmail());
        edNama.setText(toko.getNama());
        edAlamat.setText(toko.getAlamat());
        // Ids are stored alongside the shown names, so a later picker choice can replace both
        // together.
        IdKotaPil = toko.getKota_id();
        tvKota.setText(toko.getKota());
        IdPropinsiPil = toko.getProvinsi_id();
        tvPropinsi.setText(toko.getProvinsi());
        edKecamatan.setText(toko.getKecamatan());
        edKoordinat.setText(toko.getLatlon());

        tvJenisToko.setText(toko.getJenistoko());
        tvRating.setText(toko.getRating());

        edPic.setText(toko.getPic());
        edLuas.setText(toko.getLuas());
        tvNamaBank.setText(toko.getBank());
        edCabangRek.setText(toko.getCabangRek());
        edNorek.setText(toko.getNorek());
        edNamarek.setText(toko.getNamarek());
        edTlp.setText(toko.getTlp());

        // Local slot files are named from the store code with suffixes _1, _2 and _3.jpg.
        destination1 = Globals.createAbsenFotoFile(ctx, kodeToko + "_1.jpg");
        destination2 = Globals.createAbsenFotoFile(ctx, kodeToko + "_2.jpg");
        destination3 = Globals.createAbsenFotoFile(ctx, kodeToko + "_3.jpg");

        // The remote file name is the system code, an underscore, and the system timestamp with
        // spaces, colons and hyphens removed, so a value shaped like "YYYY-MM-DD hh:mm:ss" becomes
        // "YYYYMMDDhhmmss", followed by _1, _2 or _3.jpg.
        final String destination1x = "http://app-server.example/tokoimage/"+toko.getKodesystem()+"_"+toko.getTglsystem().replaceAll(" ","").replaceAll(":","").replaceAll("-","")+"_1.jpg";
        final String destination2x = "http://app-server.example/tokoimage/"+toko.getKodesystem()+"_"+toko.getTglsystem().replaceAll(" ","").replaceAll(":","").replaceAll("-","")+"_2.jpg";
        final String destination3x = "http://app-server.example/tokoimage/"+toko.getKodesystem()+"_"+toko.getTglsystem().replaceAll(" ","").replaceAll(":","").replaceAll("-","")+"_3.jpg";

        // When frmDb is "1" in any case, each slot prefers its local file if it exists and falls
        // back to the server URL; any other value loads all three from the server.
        if(frmDb.equalsIgnoreCase("1"))
        {
            if (destination1.exists())
            {
                glideLocal(destination1,imageProfile1,R.drawable.man);
            }
            else
            {
                glideCloud(destination1x,imageProfile1,R.drawable.man);
            }

            if (destination2.exists())
            {
                glideLocal(destination2,imageProfile2,R.drawable.man);
            }
            else
            {
                glideCloud(destination2x,imageProfile2,R.drawable.man);
            }

            if (destination3.exists())
            {
                glideLocal(destination3,imageProfile3,R.drawable.man);
            }
            else
            {
                glideCloud(destination3x,imageProfile3,R.drawable.man);
            }
        }
        else
        {
            glideCloud(destination1x,imageProfile1,R.drawable.man);
            glideCloud(destination2x,imageProfile2,R.drawable.man);
            glideCloud(destination3x,imageProfile3,R.drawable.man);
        }

        // Opens the full-view overlay for slot 1. File existence is checked at click time, so a
        // photo taken after setToko ran is picked up.
        imageProfile1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layviewimagetoko.setVisibility(View.VISIBLE);

                if (destination1.exists())
                {
                    glideLocal(destination1,viewimagetoko,R.drawable.man);
                }
                else
                {
                    glideCloud(destination1x,viewimagetoko,R.drawable.man);
                }

            }
        });

        // Same as slot 1's handler, using slot 2's file and URL.
        imageProfile2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layviewimagetoko.setVisibility(View.VISIBLE);

                if (destination2.exists())
                {
                    glideLocal(destination2,viewimagetoko,R.drawable.man);
                }
                else
                {
                    glideCloud(destination2x,viewimagetoko,R.drawable.man);
                }

            }
        });

        // Same as slot 1's handler, using slot 3's file and URL.
        imageProfile3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                layviewimagetoko.setVisibility(View.VISIBLE);

                if (destination3.exists())
                {
                    glideLocal(destination3,viewimagetoko,R.drawable.man);
                }
                else
                {
                    glideCloud(destination3x,viewimagetoko,R.drawable.man);
                }

            }
        });
    }

    /**
     * Loads a local file center-cropped into the given view, with caching off so a replaced file
     * is reread. The same drawable serves as placeholder and error image, and also as the fallback
     * if setting the bitmap throws.
     */
    private void glideLocal(File newFile,final ImageView imageProfile,final int drw)
    {
        Glide
            .with(ctx)
            .load(newFile)
            .asBitmap()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .centerCrop()
            .placeholder(drw)
            .error(drw)
            .into(new BitmapImageViewTarget(imageProfile)
            {
                @Override
                protected void setResource(Bitmap resource) {
                    try {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageProfile.setImageBitmap(resource);

                    }
                    catch (Exception rx)
                    {
                        imageProfile.setImageResource(drw);
                    }
                }
            });
    }

    /**
     * Same as glideLocal, but loads from a URL; with disk caching off, each call fetches the image
     * from the network again.
     */
    private void glideCloud(String url,final ImageView imageProfile,final int drw)
    {
        Glide
            .with(ctx)
            .load(url)
            .asBitmap()
            .skipMemoryCache(true)
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .centerCrop()
            .placeholder(drw)
            .error(drw)
            .into(new BitmapImageViewTarget(imageProfile)
            {
                @Override
                protected void setResource(Bitmap resource) {
                    try {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(ctx.getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        imageProfile.setImageBitmap(resource);

                    }
                    catch (Exception rx)
                    {
                        imageProfile.setImageResource(drw);
                    }
                }
            });
    }

    /**
     * params[0] selects the list: "propinsi" posts an empty multipart form to the provinces
     * endpoint, and "kota" posts the province id from params[1] to the cities endpoint.
     */
    protected class GetNilai extends AsyncTask<String, Void, String>
    {
        protected String doInBackground(String... params)
        {
            String str = "";
            HttpClient client = null;
            // requestKind is a field read later by onPostExecute. It decides which list the dialog fills
            // and which selection it changes.
            requestKind = params[0];

            // Any exception here, including a request kind other than the two handled, leaves str
            // as "", and onPostExecute then shows the disconnected toast.
            try
            {
                if(requestKind.equalsIgnoreCase("propinsi"))
                {
                    client = new HttpClient("http://app-server.example/Apirs/provinces");
                    client.connectForMultipart(ctx);
                    client.finishMultipart();
                }

                if(requestKind.equalsIgnoreCase("kota"))
                {
                    client = new HttpClient("http://app-server.example/Apirs/cities");
                    client.connectForMultipart(ctx);
                    client.addFormPart("province", params[1]);
                    client.finishMultipart();
                }


                str = client.getResponse().toString();
            }
            catch (Exception e){}

            return str;
        }

        /**
         * Disables the picker named by requestKind while the request runs; onPostExecute
         * re-enables both pickers whatever the result.
         */
        protected void onPreExecute()
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(requestKind.equalsIgnoreCase("propinsi"))
                    {
                        tvPropinsi.setEnabled(false);
                    }
                    if(requestKind.equalsIgnoreCase("kota"))
                    {
                        tvKota.setEnabled(false);
                    }
                }
            });
        }

        /**
         * A non-empty response opens the picker for requestKind, and an empty one shows the
         * "Koneksi Terputus" toast. In both cases errors are cleared, both pickers are re-enabled
         * and both progress bars are hidden.
         */
        protected void onPostExecute(final String dataQ)
        {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if ((!dataQ.equalsIgnoreCase(null)) && (!dataQ.equalsIgnoreCase("")))
                    {
                        showSelectDialogPro(0, requestKind, dataQ);
                    }
                    else
                    {
                        Toast.makeText(ctx, "Koneksi Terputus", Toast.LENGTH_SHORT).show();
                    }
                    tvPropinsi.setError(null);
                    tvPropinsi.setEnabled(true);
                    tvKota.setError(null);
                    tvKota.setEnabled(true);

                    proPropinsi.setVisibility(View.INVISIBLE);
                    proKota.setVisibility(View.INVISIBLE);

                }
            });
        }
    }

    /**
     * Expects JSON shaped like {"result":[{"id":..,"nama":..}]}. Example: two entries with ids
     * "11" and "12" and names "A" and "B" give a name array ["A","B"] and an id array ["11","12"];
     * tapping index 1 selects id "12".
     */
    private void showSelectDialogPro(int arrCode, String kdakses, String data1)
    {
        ArrayList<String> items = new ArrayList<String>();
        JSONArray array = null;

        try
        {
            JSONObject json = new JSONObject(data1);
            array = json.optJSONArray("result");

            if(kdakses.equalsIgnoreCase("propinsi"))
            {
                // The arrays are sized from the response, so an empty result gives empty arrays
                // and the dialog shows no items.
                NmPropinsiArr = new String[array.length()];
                IdPropinsiArr = new String[array.length()];
            }

            if(kdakses.equalsIgnoreCase("kota"))
            {
                NmKotaArr = new String[array.length()];
                IdKotaArr = new String[array.length()];
            }


            if (array.length() != 0)
            {
                if(kdakses.equalsIgnoreCase("propinsi"))
                {
                    StrPropinsi = data1;
                }
                if(kdakses.equalsIgnoreCase("kota"))
                {
                    StrKota = data1;
                }
                for (int i = 0; i < array.length(); i++)
                {
                    JSONObject c = array.getJSONObject(i);

                    if(kdakses.equalsIgnoreCase("propinsi"))
                    {
                        NmPropinsiArr[i] = c.getString("nama");
                        IdPropinsiArr[i] = c.getString("id");
                    }
                    if(kdakses.equalsIgnoreCase("kota"))
                    {
                        NmKotaArr[i] = c.getString("nama");
                        IdKotaArr[i] = c.getString("id");
                    }

                    items.add(c.getString("nama"));
                }
            }
            else
            {
                if(kdakses.equalsIgnoreCase("propinsi"))
                {
                    StrPropinsi = "";
                }
                if(kdakses.equalsIgnoreCase("kota"))
                {
                    StrKota = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        if(kdakses.equalsIgnoreCase("propinsi"))
        {
            builder.setTitle(R.string.select)
                    .setItems(NmPropinsiArr, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, final int which){// The 'which' argument contains the index position of the selected item
                            tvPropinsi.setText(NmPropinsiArr[which]);
                            // Changing the province clears the city name, id and cached list,
                            // since cities are fetched per province.
                            IdPropinsiPil = IdPropinsiArr[which];
                            tvKota.setText("Pilih");
                            IdKotaPil = "";
                            StrKota = "";
                        }
                    });
        }

        if(kdakses.equalsIgnoreCase("kota"))
        {
            builder.setTitle(R.string.select)
                    .setItems(NmKotaArr, new DialogInterface.OnClickListener(){
                        public void onClick(DialogInterface dialog, final int which){// The 'which' argument contains the index position of the selected item
                            tvKota.setText(NmKotaArr[which]);
                            // Picking a city changes only the city selection; the province is
                            // kept.
                            IdKotaPil = IdKotaArr[which];
                        }
                    });
        }

        // If kdakses is neither "propinsi" nor "kota", the dialog is shown with no title or items.
        builder.create().show();
    }

    /**
     * Compresses the bitmap in memory at the given format and quality, then returns Base64 text
     * with NO_WRAP, so the result is one line with no line breaks.
     */
    public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality)
    {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
    }


    /**
     * Store type and rating options come from string-array resources. Each list is also loaded
     * into alertStringsItems, so the dialog's index maps to the same text it displayed.
     */
    protected void showSelectDialog(int whatSelect, String kdakses)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

        if(kdakses.equalsIgnoreCase("jenistoko"))
        {
            final String[] alertStringsItems = getResources().getStringArray(R.array.jenistoko_arrays);

            builder.setTitle(R.string.select)
                    .setItems(R.array.jenistoko_arrays, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            tvJenisToko.setText(alertStringsItems[which]);
                            // Clears any validation error shown on the field once a value is
                            // chosen.
                            tvJenisToko.setError(null);


                        }
                    });
        }

        if(kdakses.equalsIgnoreCase("rating"))
        {
            final String[] alertStringsItems = getResources().getStringArray(R.array.rating_arrays);

            builder.setTitle(R.string.select)
                    .setItems(R.array.rating_arrays, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The 'which' argument contains the index position of the selected item
                            tvRating.setText(alertStringsItems[which]);
                            tvRating.setError(null);
                        }
                    });
        }

        // Create and show the AlertDialog
        builder.create().show();
    }

    /**
     * Collects IMEI, location, app versionCode, OS label, manufacturer and model into fields. It
     * also writes "lat,lon" into the coordinate field, for example "1.5,2.5" from a latitude of
     * 1.5 and a longitude of 2.5.
     */
    private void GetUserDevice()
    {
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());

        LocationTracker lt = new LocationTracker(getApplicationContext(),act);
        imei=telephonyInfo.getImeiSIM1();
        Lat = String.valueOf(lt.getLatitude());
        Lon = String.valueOf(lt.getLongitude());

        PackageManager manager = this.getPackageManager();
        PackageInfo info = null;
        try
        {
            info = manager.getPackageInfo(
                    this.getPackageName(), 0);
            // versionCode is the integer build number, stored as text; if the package lookup
            // fails, app_ver becomes "".
            app_ver = String.valueOf(info.versionCode);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_ver = "";
        }

        os="ANDROID "+Build.VERSION.RELEASE;


        latlon=Lat+","+Lon;

        edKoordinat.setText(latlon);

        brand=telephonyInfo.getManufacturer();
        model=telephonyInfo.getModel();

    }
    /**
     * Runs after onCreate and on each return to the activity, so the coordinate field ends up
     * showing the device's current position rather than the stored one.
     */
    @Override
    protected void onResume() {
        super.onResume();

        GetUserDevice();
    }
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_toko_view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
            // Home finishes the activity; with no break or other cases, control still falls
            // through to the superclass handler.
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
            }
            return super.onOptionsItemSelected(item);
    }

    /**
     * The first back press closes an open photo overlay, and a later one finishes the activity.
     */
    @Override
    public void onBackPressed() {

        if(layviewimagetoko.getVisibility() == View.VISIBLE)
        {
            layviewimagetoko.setVisibility(View.GONE);
        }
        else
        {
            finish();
        }
    }
}
