/*
 * Shows an employee profile form that either registers a new account or edits the stored one,
 * chosen by whether the instance is a RegistrasiActivity. onCreate binds the views and their
 * picker dialogs. In registration the province and city lists are fetched from the server through
 * GetNilai and a KTP photo is taken with the camera; in edit mode setProfile fills the form from
 * DBProfile and the lists are read from DBProvinsi and DBKota. Save validates every field, then
 * posts a multipart form on a worker thread, including the device details gathered in onResume; on
 * an OK result it writes the model to DBProfile and closes. A separate dialog changes the password
 * through the ChangePassword task.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Base64;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import id.luna.life.system.db.DBKota;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBProvinsi;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.tracker.LocationTracker;
import id.luna.life.system.utils.EmailValidator;
import id.luna.life.system.utils.Globals;
import id.luna.life.system.utils.HttpClient;
import id.luna.life.system.utils.PasswordValidator;
import id.luna.life.system.utils.ResizeBitmap;
import id.luna.life.system.utils.TelephonyInfo;
import id.luna.life.system.utils.md5;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilActivity extends BaseActivity {

	/**
	 * act and ctx both refer to this activity; ctx is used inside anonymous listeners, where this
	 * would mean the listener.
	 */
	private Activity act;
	private Context ctx;
	/**
	 * Text inputs for the profile; edKTP is editable only during registration, as set in onCreate.
	 */
	private EditText edTlp,edEmail, edNama, edAlamat, edNamarek, edCabangRek, edNorek, edKecamatan, edKTP, edWhatsapp, 
	edWechat, edBbm, edBplace;
	private Button btSave;
	public static final String TAG = ProfilActivity.class.getName();
	/**
	 * Picker-backed fields whose text is the chosen value. Placeholders such as Pilih, Tahun,
	 * Bulan or Tanggal mean nothing is chosen yet, and the save check treats them as empty.
	 */
	private TextView tvNamaBank,tvEmail, tvPropinsi, tvKota, tvPendidikan ,tvBday1, tvBday2, tvBday3, tvSex, tvAgama, tvGantiPassword;
	/**
	 * Local profile row id, read in setProfile and copied into the saved model; it stays 0 during
	 * registration.
	 */
	private int registerId = 0;
	/**
	 * Set by GetNilai from its first argument and read again in its onPostExecute to decide which
	 * list dialog to show.
	 */
	private String requestType = "";
	/**
	 * Reload flag checked in onResume; only the text ok, in any case, triggers a reload of the KTP
	 * preview.
	 */
	private String pendingRefresh = "";
	/**
	 * Base64 JPEG of the KTP photo, produced in onActivityResult and sent as the foto form part;
	 * it stays empty when no photo was taken.
	 */
	private String foxText = "";
	/**
	 * Raw JSON of the last loaded city list. Empty means the next tap on the city field must load
	 * it again; it is cleared whenever a different province is picked.
	 */
	private String StrKota = "";
	/**
	 * Raw JSON of the province list, cached the same way so the list is fetched or read only once.
	 */
	private String StrPropinsi = "";
	/**
	 * Id of the chosen province, used to load its cities and sent as provinsi_id.
	 */
	private String IdPropinsiPil = "";
	/**
	 * Id of the chosen city, sent as kota_id; reset to empty when the province changes.
	 */
	private String IdKotaPil = "";
	/**
	 * Parallel arrays filled by showSelectDialogPro. Index i of the name array and of the id array
	 * describe the same entry, so the dialog's which index maps a picked name to its id.
	 */
	private String[] NmPropinsiArr;
	private String[] IdPropinsiArr;
	private String[] NmKotaArr;
	private String[] IdKotaArr;
	private GetNilai nilaiTask;
	/**
	 * Spinners shown while GetNilai loads a list and hidden again in its onPostExecute.
	 */
	private ProgressBar proPropinsi, proKota;
	private ImageView imgKtp;
	
	/**
	 * Values copied from the stored profile in setProfile and passed back unchanged on save;
	 * jabatanx also decides whether the bank fields are required.
	 */
	private String kodex;
	private String emailx;
	private String deptx;
	private String jabatanx;
	private String sallaryx;
	private String joindate;

	/**
	 * Number used in the KTP photo file name; existingRandomNumber records a draw whose file
	 * already exists, so the loop in onCreate draws again.
	 */
	private int randomNumber = 0;
	private int existingRandomNumber = 0;
	
	/**
	 * File the camera writes the KTP photo to; it is resized in place after capture and deleted on
	 * back press.
	 */
	private File destination1;
	
	/**
	 * Request code that ties the camera intent started in onCreate to onActivityResult.
	 */
	private static int RESULT_OPEN_IMG1 = 133;
	// RegistrasiActivity: this form as the sign-up (empty, server province / city lists, KTP photo).
	private boolean registrasi = this instanceof RegistrasiActivity;

	
	
//	device
	private String gcmId;
	/**
	 * Device details collected by GetUserDevice on each resume and sent with the save request.
	 */
	private String imei;
	private String app_ver;
	private String os;
	private String model;
	private String brand;
	/**
	 * Latitude and longitude joined as lat,lon, sent as the latlong form part.
	 */
	private String latlon;
	private String Lon;
	private String Lat;
	/**
	 * Response body of the save request. The worker thread writes it and the runnable posted to
	 * the main thread reads it; empty means the request failed.
	 */
	private String data;
	

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs only for the camera request and only when a photo was taken; a cancelled capture
        // leaves foxText and the preview unchanged.
        if (requestCode == RESULT_OPEN_IMG1 && resultCode == RESULT_OK) {
            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decoding bounds only reads the image size without allocating the full bitmap.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(destination1.getPath(), options);
                int imageHeight = options.outHeight;
                int imageWidth = options.outWidth;
                int w = imageWidth;
                int h = imageHeight;
                // Wide photos are scaled to 720 px wide, keeping the aspect ratio: a 4000x3000
                // photo gives 3000*720/4000 = 540, so 720x540. The multiplication and division are
                // done in int before Math.ceil sees the value.
                if (imageWidth > 720) {
                    w = 720;
                    h = (int) Math.ceil(imageHeight * w / imageWidth);
                } else {
                    // Photos 720 px wide or narrower pass 0 for both sizes to ResizeBitmap.
                    w = 0;
                    h = 0;
                }
                Bitmap bitmap = ResizeBitmap.BITMAP_RESIZER(destination1, w, h);
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                // JPEG at quality 100. The same bytes are Base64 encoded for the upload and
                // written back to destination1.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                // NO_WRAP keeps the Base64 text free of line breaks inside the form field.
                foxText = Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
                // The original capture is removed and replaced by the resized bytes, so later
                // loads of destination1 show the smaller image.
                if (destination1.exists()) {
                	destination1.delete();
                }
                FileOutputStream fo;
                try {
                    fo = new FileOutputStream(destination1);
                    bytes.writeTo(fo);
                    fo.flush();
                    fo.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Memory and disk caches are skipped because the file path stays the same across
                // retakes; a cached bitmap would show the previous photo.
                Glide.with(ctx)
                        .load(destination1)
                        .asBitmap()
                        .centerCrop()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .placeholder(R.drawable.man)
                        .error(R.drawable.man)
                        .into(new BitmapImageViewTarget(imgKtp) {
                            // If setting the bitmap throws, the placeholder drawable is shown
                            // instead.
                            @Override
                            protected void setResource(Bitmap resource) {
                                try {
                                    imgKtp.setImageBitmap(resource);
                                } catch (Exception e) {
                                    imgKtp.setImageResource(R.drawable.man);
                                }
                            }
                        });
            } catch (Exception ex) {
                // Any failure in resizing or encoding is shown to the user with the exception text
                // instead of being dropped.
                final AlertDialog cb = new AlertDialog.Builder(this).create();
                cb.setTitle("Laporkan Segera");
                cb.setMessage("Gunakan Camera Custom " + ex.toString());
                cb.setButton(AlertDialog.BUTTON_NEUTRAL, "OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        cb.dismiss();
                    }
                });
                cb.show();
            }
        }
    }
	
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_profil;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);		
		
		ctx = this;
		act = this;
//		gcm
		gcmId = "";
		
		edEmail = (EditText) findViewById(R.id.editTextEmail);
		
		edNama = (EditText) findViewById(R.id.editTextNama);
		edAlamat = (EditText) findViewById(R.id.editTextAlamat);
		edKecamatan = (EditText) findViewById(R.id.editTextKecamatan);
		edBplace = (EditText) findViewById(R.id.editTextTempatLahir);
		edBbm = (EditText) findViewById(R.id.editTextBbm);
		edWhatsapp = (EditText) findViewById(R.id.editTextWhatsapp);
		edWechat = (EditText) findViewById(R.id.editTextWechat);
		edTlp = (EditText) findViewById(R.id.editTextTlp);
		edCabangRek = (EditText) findViewById(R.id.editTextBankCabang);
		tvNamaBank = (TextView) findViewById(R.id.ViewTextNamaBank);
		edNorek = (EditText) findViewById(R.id.editTextNoRek);
		edNamarek = (EditText) findViewById(R.id.editTextNamaRek);
		tvBday1 = (TextView) findViewById(R.id.ViewTextDate1);
		tvBday2 = (TextView) findViewById(R.id.ViewTextDate2);
		tvBday3 = (TextView) findViewById(R.id.ViewTextDate3);
		tvSex = (TextView) findViewById(R.id.ViewTextSex);
		tvPropinsi = (TextView) findViewById(R.id.ViewTextPropinsi);
		tvKota = (TextView) findViewById(R.id.ViewTextKota);
		tvPendidikan = (TextView) findViewById(R.id.ViewTextPendidikan);
		tvAgama = (TextView) findViewById(R.id.ViewTextAgama);
		tvGantiPassword = (TextView) findViewById(R.id.ViewTextKetPassword);
		imgKtp = (ImageView) findViewById(R.id.imgKtp);
		
		edKTP = (EditText) findViewById(R.id.editKTP);
		// The KTP number can be typed only during registration; in edit mode it shows the stored
		// value read-only.
		edKTP.setEnabled(registrasi);
		
		btSave = (Button) findViewById(R.id.buttonsave);
		
		proPropinsi = (ProgressBar) findViewById(R.id.proPropinsi);
		proKota = (ProgressBar) findViewById(R.id.proKota);
		
			// The birthday is picked in three parts. Each picker also clamps or resets the other
			// parts; see showSelectDialogDate.
			tvBday1.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					showSelectDialogDate("tahun");
					
					
				}
			});
			tvBday2.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					showSelectDialogDate("bulan");
						
				}
			});
			tvBday3.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					showSelectDialogDate("tanggal");
				
						
				}
			});
			// Sex, religion and education come from string-array resources through
			// showSelectDialog.
			tvSex.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					showSelectDialog(0, "sex");
				
						
				}
			});
			tvAgama.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
						showSelectDialog(0, "agama");
				
						
				}
			});
			
			// Opens the password change dialog; this link is hidden during registration.
			tvGantiPassword.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					GantiPasswordDialog();
				}
			});
			
			tvPendidikan.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					showSelectDialog(0, "pendidikan");
				
						
				}
			});
			
			
//			generate name image
			Random rand = new Random();
			// Draws a random number below 100000000 for the file name and repeats while the file
			// for it already exists. A draw of 0 also repeats, because existingRandomNumber starts
			// at 0 and the loop condition compares against it.
			do{
				randomNumber = rand.nextInt(100000000);
				destination1 = Globals.createAbsenFotoFile(ctx, randomNumber + "_ktp.jpg");
				if (destination1.exists()){
					existingRandomNumber = randomNumber;
				}
			}while(existingRandomNumber == randomNumber);
				
			
			// Chooses where the province list comes from. In registration with nothing cached it
			// is fetched from the server asynchronously, and GetNilai opens the dialog afterwards.
			// In edit mode with nothing cached, all provinces are read from DBProvinsi. A cached
			// list is reused in both modes.
			tvPropinsi.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					if (StrPropinsi.equalsIgnoreCase("") && registrasi){
						proPropinsi.setVisibility(View.VISIBLE);
						new GetNilai().execute("propinsi");
					} else if (StrPropinsi.equalsIgnoreCase("")){
						DBProvinsi dpr = new DBProvinsi(ctx);
						StrPropinsi = dpr.getProvinsi("all");
						showSelectDialogPro(0, "propinsi", StrPropinsi);
						
					} else {
						showSelectDialogPro(0, "propinsi", StrPropinsi);
					}
						
				}
			});
			
			tvKota.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
					// A city list needs a province id, so the city picker refuses to open until a
					// province has been chosen.
					if (tvPropinsi.getText().toString().equalsIgnoreCase("Pilih") || 
							tvPropinsi.getText().toString().equalsIgnoreCase("")) {
						Toast.makeText(ctx, "Pilih Provinsi Dahulu", Toast.LENGTH_LONG).show();
					} else {

					
				// Same three-way choice as the province picker, with the city list keyed by
				// IdPropinsiPil.
				if (StrKota.equalsIgnoreCase("") && registrasi){
					proKota.setVisibility(View.VISIBLE);
					new GetNilai().execute("kota", IdPropinsiPil);
				} else if (StrKota.equalsIgnoreCase("")){
					DBKota dk = new DBKota(ctx);
					StrKota = dk.getKota(IdPropinsiPil);
					showSelectDialogPro(0, "kota", StrKota);
					
				} else {
					showSelectDialogPro(0, "kota", StrKota);
				}
					
					}
					
				
						
				}
			});
			
			// Marks the email field with an error on every edit whose text fails EmailValidator.
			edEmail.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					EmailValidator ev = new EmailValidator();
					if (!ev.isEmailValid(edEmail.getText().toString())) {
						edEmail.setError("Format Email Salah");
					}
					
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
			
			
			
			// Rejects one specific email domain and validates all required fields. It then sends
			// the form on a worker thread and applies the result on the main thread.
			btSave.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					RegisterModel rg = new RegisterModel();
					
					// Splitting on @ makes the domain the second part; an address without @ has
					// only one part and skips this check.
					String[] emailParts = edEmail.getText().toString().split("@");
					// Addresses at this domain are refused, and the toast asks for a personal
					// address.
					if (emailParts.length > 1 && emailParts[1].equalsIgnoreCase("domain.com")){
			    	    Toast.makeText(ctx, "Harap gunakan email pribadi anda", Toast.LENGTH_SHORT).show();
			    	    return;
			    	  }
					
					PasswordValidator pv = new PasswordValidator();
					// Each failed check sets invalid to 1 and marks its field, but checking
					// continues, so every empty field shows its error in one pass.
					int invalid = 0;

	// Whitespace is stripped before the empty test, so a field of only spaces counts as empty.
	if (edEmail.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
		edEmail.setError(getText(R.string.edittext_empty));
		invalid = 1;
	}
	
	if (edNama.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
		edNama.setError(getText(R.string.edittext_empty));
		invalid = 1;
	}
	if (edAlamat.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
		edAlamat.setError(getText(R.string.edittext_empty));
		invalid = 1;
	}
	
	
	// Picker fields count as empty while they still show the Pilih placeholder or nothing.
	if (tvSex.getText().toString().equalsIgnoreCase("Pilih") || tvSex.getText().toString().equalsIgnoreCase("")){
		tvSex.setError(getText(R.string.select_empty));
		invalid = 1;
	}
	if (tvPropinsi.getText().toString().equalsIgnoreCase("Pilih") || 
			tvPropinsi.getText().toString().equalsIgnoreCase("")){
		tvPropinsi.setError(getText(R.string.select_empty));
		invalid = 1;
	}
	if (tvKota.getText().toString().equalsIgnoreCase("Pilih") || 
			tvKota.getText().toString().equalsIgnoreCase("")){
		tvKota.setError(getText(R.string.select_empty));
		invalid = 1;
	}
	if (edBplace.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
		edBplace.setError(getText(R.string.edittext_empty));
		invalid = 1;
	}
	
	if (edTlp.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
		edTlp.setError(getText(R.string.edittext_empty));
		invalid = 1;
	}
	
//	SALES
	if (!jabatanx.equalsIgnoreCase("SALES")){
			
				// Bank name, account name and account number are required only when jabatanx is
				// not SALES. Registration sets jabatanx to SALES, so new accounts skip them.
				if (tvNamaBank.getText().toString().equalsIgnoreCase("Pilih") || tvNamaBank.getText().toString().equalsIgnoreCase("")){
					tvNamaBank.setError(getText(R.string.select_empty));
					invalid = 1;
				}
				if (edNamarek.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
					edNamarek.setError(getText(R.string.edittext_empty));
					invalid = 1;
				}
				
				if (edNorek.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
					edNorek.setError(getText(R.string.edittext_empty));
					invalid = 1;
				}
				
	}

	if (edTlp.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
		edTlp.setError(getText(R.string.edittext_empty));
		invalid = 1;
	}
	
	
	if (tvAgama.getText().toString().equalsIgnoreCase("Pilih") || tvAgama.getText().toString().equalsIgnoreCase("")){
		tvAgama.setError(getText(R.string.select_empty));
		invalid = 1;
	}
	if (tvPendidikan.getText().toString().equalsIgnoreCase("Pilih") || tvPendidikan.getText().toString().equalsIgnoreCase("")){
		tvPendidikan.setError(getText(R.string.select_empty));
		invalid = 1;
	}
	
	// Each birthday part counts as empty while it shows its placeholder word, an all-zero value,
	// or nothing.
	if (tvBday1.getText().toString().equalsIgnoreCase("Tahun") || tvBday1.getText().toString().equalsIgnoreCase("0000") || 
			tvBday1.getText().toString().equalsIgnoreCase("")){
		tvBday1.setError(getText(R.string.select_empty));
		invalid = 1;
	}
	if (tvBday2.getText().toString().equalsIgnoreCase("Bulan") || tvBday2.getText().toString().equalsIgnoreCase("00") ||
			tvBday2.getText().toString().equalsIgnoreCase("")){
		tvBday2.setError(getText(R.string.select_empty));
		invalid = 1;
	}
	
	if (tvBday3.getText().toString().equalsIgnoreCase("Tanggal") || tvBday3.getText().toString().equalsIgnoreCase("00") ||
			tvBday3.getText().toString().equalsIgnoreCase("")){
		tvBday3.setError(getText(R.string.select_empty));
		invalid = 1;
	}
	if (edKTP.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
		edKTP.setError(getText(R.string.edittext_empty));
		invalid = 1;
	}

				
				// One toast summarises the failure, while the per-field errors set above point to
				// the fields.
				if (invalid == 1){
					Toast.makeText(ctx, R.string.empty, Toast.LENGTH_SHORT).show();
				}
				else {
					
					// The model mirrors the form and is written to DBProfile only after the server
					// answers OK.
					rg.setId(registerId);
					rg.setKode(kodex);
					rg.setDept(deptx);
					rg.setJabatan(jabatanx);
					rg.setSallary(sallaryx);
					rg.setJoindate(joindate);
					rg.setEmail(edEmail.getText().toString());
					rg.setNama(edNama.getText().toString());
					rg.setAlamat(edAlamat.getText().toString());
					rg.setKota_id(IdKotaPil);
					rg.setKota(tvKota.getText().toString());
					rg.setProvinsi_id(IdPropinsiPil);
					rg.setProvinsi(tvPropinsi.getText().toString());
					rg.setKecamatan(edKecamatan.getText().toString());
					rg.setBplace(edBplace.getText().toString());
					rg.setAgama(tvAgama.getText().toString());
					rg.setPendidikan(tvPendidikan.getText().toString());
					
					String bday1 = tvBday1.getText().toString();
					String bday2 = tvBday2.getText().toString();
					String bday3 = tvBday3.getText().toString();
					// Joined as year-month-day with dashes, the same shape setProfile splits back
					// into the three pickers.
					rg.setBday(bday1 + "-" + bday2 + "-" + bday3);
					
					// Locally the gender is stored as a one-letter code, P for Perempuan and L
					// otherwise, while the server form part gets the displayed text.
					if (tvSex.getText().toString().equalsIgnoreCase("Perempuan")){
						rg.setGender("P");
					} else {
						rg.setGender("L");
					}
					rg.setBank(tvNamaBank.getText().toString());
					rg.setCabangRek(edCabangRek.getText().toString());
					rg.setNorek(edNorek.getText().toString());
					rg.setNamarek(edNamarek.getText().toString());
					rg.setTlp(edTlp.getText().toString());
					rg.setWhatapps(edWhatsapp.getText().toString());
					rg.setWechat(edWechat.getText().toString());
					rg.setBbm(edBbm.getText().toString());
					rg.setKtp(edKTP.getText().toString());
					
					// A non-cancelable progress dialog blocks further taps until the response
					// runnable dismisses it.
					final ProgressDialog progressDialog = new ProgressDialog(ctx);
					progressDialog.setMessage("Proses...");
					progressDialog.setCancelable(false);
					progressDialog.show();
					// The Handler is created on the main thread, so runnables posted to it from
					// the worker thread run where views and toasts may be touched.
					final Handler handler = new Handler();
					
					final Runnable handlerRunnable = new Runnable() {
						
						@Override
						public void run() {
							progressDialog.dismiss();
							
							// Empty data means the request threw or returned nothing on the worker
							// side.
							if (data.equalsIgnoreCase("")){
								Toast.makeText(ctx, R.string.login_failed, Toast.LENGTH_SHORT).show();
							} else {
								
								JsonObjectParse jop = new JsonObjectParse();
								String StrResult = jop.getResult(data);
								
								// Only a result of OK, in any case, counts as success; any other
								// result text is shown to the user as the message.
								if (StrResult.equalsIgnoreCase("OK")){
									
									
									DBProfile dp = new DBProfile(ctx);
									// The local profile is updated only after the server has
									// accepted the change.
									dp.updateRegister(rg, false);
									Toast.makeText(ctx, registrasi ? "Registrasi Berhasil, Password Anda Abc12345" : "Update Profil Berhasil", Toast.LENGTH_LONG).show();
									finish();
									
								} else {
									Toast.makeText(ctx, jop.getResult(data), Toast.LENGTH_SHORT).show();
								}
								
							}
							
							
						}
					};
					
					// Network work runs off the main thread. It reads the form views directly, so
					// the texts sent are those present when the thread runs.
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							
							try {
								
								// Registration and profile update post to different endpoints with
								// the same form parts.
								String upload_url = registrasi ? "http://app-server.example/Api/ApiLogin/registerEmployee"
										: "http://app-server.example/Api/ApiLogin/updateEmployee";
								HttpClient htpc = new HttpClient(upload_url);
								// Requests in this class always call connectForMultipart first,
								// then addFormPart for each field, then finishMultipart, and only
								// then getResponse.
								htpc.connectForMultipart(ctx);
								
								htpc.addFormPart("kode", kodex);
								// emailx is the email as stored before editing, sent next to the
								// possibly edited email.
								htpc.addFormPart("emailx", emailx);
								htpc.addFormPart("email", edEmail.getText().toString());
								htpc.addFormPart("nama", edNama.getText().toString());
								htpc.addFormPart("alamat", edAlamat.getText().toString());
								htpc.addFormPart("kota_id", IdKotaPil);
								htpc.addFormPart("kota", tvKota.getText().toString());
								htpc.addFormPart("provinsi_id", IdPropinsiPil);
								htpc.addFormPart("provinsi", tvPropinsi.getText().toString());
								htpc.addFormPart("bplace", edBplace.getText().toString());
								
								htpc.addFormPart("agama", tvAgama.getText().toString());
								htpc.addFormPart("pendidikan", tvPendidikan.getText().toString());
								
								String bday1 = tvBday1.getText().toString();
								String bday2 = tvBday2.getText().toString();
								String bday3 = tvBday3.getText().toString();
								htpc.addFormPart("bday", bday1 + "-" + bday2 + "-" + bday3);
								
								htpc.addFormPart("gender", tvSex.getText().toString());
								htpc.addFormPart("bank", tvNamaBank.getText().toString());
								htpc.addFormPart("cabangrek", edCabangRek.getText().toString());
								htpc.addFormPart("norek", edNorek.getText().toString());
								htpc.addFormPart("namarek", edNamarek.getText().toString());
								htpc.addFormPart("tlp", edTlp.getText().toString());
								htpc.addFormPart("whatapps", edWhatsapp.getText().toString());
								htpc.addFormPart("wechat", edWechat.getText().toString());
								htpc.addFormPart("bbm", edBbm.getText().toString());
								htpc.addFormPart("kecamatan", edKecamatan.getText().toString());
								htpc.addFormPart("ktp", edKTP.getText().toString());
								// Empty when no new photo was captured on this screen.
								htpc.addFormPart("foto", foxText);
								
								// These device details come from the last GetUserDevice run in
								// onResume.
								htpc.addFormPart("imei", imei);
								htpc.addFormPart("gcm_id", gcmId);
								htpc.addFormPart("brand", brand);
								htpc.addFormPart("version", app_ver);
								htpc.addFormPart("os", os);
								htpc.addFormPart("model", model);
								htpc.addFormPart("latlong", latlon);
								
								
								htpc.finishMultipart();
								
								data = htpc.getResponse().toString();
								
							} catch (Exception e) {
								// Any exception, including a failed connection, leaves data empty
								// so the runnable reports failure.
								data = "";
							}
							
							// Posted only after data is assigned, so the runnable sees this
							// request's result.
							handler.post(handlerRunnable);
							
							
						}
					}).start();		
				
					
					
				}
				
				}
			});
			
			
			// Registration lets the user photograph the KTP; edit mode fills the form from the
			// stored profile instead.
			if (registrasi) {
				// a new account is a SALES account, with no stored profile or password to change yet
				jabatanx = "SALES";
				tvGantiPassword.setVisibility(View.GONE);
				imgKtp.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The camera writes the full-size photo to destination1 through a
						// FileProvider content URI, and the write grant lets the camera app use
						// that URI.
						Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
						intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(ctx, "id.luna.life.system.fileprovider", destination1));
						intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						startActivityForResult(intent, RESULT_OPEN_IMG1);
					}
				});
			} else {
				setProfile();
			}
			
			
			
			
	}
	
	/**
	 * Turns a JSON list of entries with id and nama under the key result into the province or city
	 * arrays. It caches the raw JSON when the list is non-empty and shows a pick list; type
	 * selects which arrays and cache are used.
	 */
	private void showSelectDialogPro(final int flag,final  String type, final String data) {
		
		
		ArrayList<String> selectItems = new ArrayList<String>();
		JSONArray result;
		try{
			JSONObject json = new JSONObject(data);
			result = json.optJSONArray("result");
			
			if (type.equalsIgnoreCase("propinsi")){
				// The arrays are reallocated to the list size on every call, so no entries from an
				// earlier list remain.
				NmPropinsiArr = new String[result.length()];
				IdPropinsiArr = new String[result.length()];
			}
			
			if (type.equalsIgnoreCase("kota")){
				NmKotaArr = new String[result.length()];
				IdKotaArr = new String[result.length()];
			}
		
			// An empty list clears the cache, so the next tap loads the list again instead of
			// reusing an empty one.
			if (result.length() == 0){
				if (type.equalsIgnoreCase("propinsi")){
					StrPropinsi = "";
				}
				
				if (type.equalsIgnoreCase("kota")){
					StrKota = "";
				}					
				
			}
			else{
				
			
		
		// Caching the raw JSON lets later taps rebuild the dialog without a new fetch or database
		// read.
		if (type.equalsIgnoreCase("propinsi")){
			StrPropinsi = data;
		}
		
		if (type.equalsIgnoreCase("kota")){
			StrKota = data;
		}	
		
		for (int i=0; i<result.length(); i++){
			final JSONObject c=result.getJSONObject(i);
			
			if (type.equalsIgnoreCase("propinsi")){
				NmPropinsiArr[i] = c.getString("nama");
				IdPropinsiArr[i] = c.getString("id");
			}
			
			if (type.equalsIgnoreCase("kota")){
				NmKotaArr[i] = c.getString("nama");
				IdKotaArr[i] = c.getString("id");
			}
					
			
			selectItems.add(c.getString("nama"));
		}

			}
			
		} catch(JSONException e){
			// On unparseable JSON the error is printed, and the dialog is still built from
			// whatever the arrays hold.
			e.printStackTrace();
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
    	if (type.equalsIgnoreCase("propinsi")) {
			builder
			.setTitle(R.string.select)
			.setItems(NmPropinsiArr, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            // The 'which' argument contains the index position
		            // of the selected item
		        	tvPropinsi.setText(NmPropinsiArr[which]);
		        	IdPropinsiPil = IdPropinsiArr[which];
		        	// Changing the province invalidates the chosen city and its cached list. The
		        	// city picker shows Pilih again and reloads for the new province.
		        	tvKota.setText("Pilih");
		        	IdKotaPil = "";
		        	StrKota = "";
		        	
		        }
		        
		    });
    	}
    	
    	if (type.equalsIgnoreCase("kota")) {
			builder
			.setTitle(R.string.select)
			.setItems(NmKotaArr, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            // The 'which' argument contains the index position
		            // of the selected item
		        	tvKota.setText(NmKotaArr[which]);
		        	// which indexes both arrays, so the stored id matches the shown name.
		        	IdKotaPil = IdKotaArr[which];
		        	
		        	
		        	
		        }
		        
		    });
    		
    	}
    		
    	
			
	    	
				builder.create().show();	
	  
	}
	
	
	
	
	
	
	/**
	 * Builds one of three pickers by type: tahun for year, bulan for month, tanggal for day. The
	 * year and month pickers re-check the chosen day against the month's length; the day picker
	 * offers only the days valid for the current year and month.
	 */
	private void showSelectDialogDate(String type) {
		
		Calendar cal= Calendar.getInstance();
		final int curYear= cal.get(Calendar.YEAR);
		final int curMonth= cal.get(Calendar.MONTH);
		final int curDate= cal.get(Calendar.DAY_OF_MONTH);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		if (type.equalsIgnoreCase("tahun")){
			// Years run from 1900 to the current year inclusive, oldest first, so index 0 is 1900.
			int maxYear = curYear;
			int minYear = 1900;
		
			List<CharSequence> listdate = new ArrayList<CharSequence>();
		  		
				for (int year=minYear; year<=maxYear; year++){
			 			listdate.add(String.valueOf(year));
			}
		     			          		
		  final CharSequence[] arrdate = listdate.toArray(new CharSequence[listdate.size()]);	   
		  
		  builder.setTitle(R.string.selectYear)
			
			.setItems(arrdate, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		            // The 'which' argument contains the index position
		            // of the selected item
		        	tvBday1.setText(arrdate[which]);
		        	tvBday1.setError(null);
		        	
		        	// Defaults used while year or month still show their placeholder: 1900 and
		        	// January.
		        	int year = 1900;
		        	int month = 1;
		        	
		        	// An unset year or month resets the day to its placeholder, so no day is kept
		        	// without a full date.
		        	if (tvBday1.getText().toString().equalsIgnoreCase("Tahun")) {
		        		tvBday3.setText("Tanggal");
		        		
		        	} else {
		        		year = Integer.parseInt(tvBday1.getText().toString());
		        	}
		        	
		        	if (tvBday2.getText().toString().equalsIgnoreCase("Bulan")) {
		        		tvBday3.setText("Tanggal");
		        		
		        	} else {
		        		month = Integer.parseInt(tvBday2.getText().toString());
		        	}
		        	
		        	// bism
		        	if ((year % 4) == 0 && ((year % 100) != 0 || (year % 400) == 0)){
		        		// set  februari 29 day
		        		if (month == 2) {
		        			// Reached for February in a leap year: divisible by 4 and not by 100,
		        			// or divisible by 400, so 2000 qualifies and 1900 does not. The day is
		        			// checked only when one has been set.
		        			if (tvBday3.getText().toString().equalsIgnoreCase("Tanggal") == false) {
		        				
		        				// A day above 29 is lowered to 29; for example 31 becomes 29.
		        				if (Integer.parseInt(tvBday3.getText().toString()) > 29) {
		        					tvBday3.setText(String.valueOf(29));
		        				}
		        				
		        				
		        			}
		        		} else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || 
		        				month == 10 || month == 12) {
		        			// 31 days, no change
		        			
		        		} else {
		        			// set 30
		        			if (tvBday3.getText().toString().equalsIgnoreCase("Tanggal") == false) {
		        				
		        				// April, June, September and November have 30 days, so a day of 31
		        				// drops to 30.
		        				if (Integer.parseInt(tvBday3.getText().toString()) > 30) {
		        					tvBday3.setText(String.valueOf(30));
		        				}
		        				
		        			}
		        			
		        		}
		        		
		        	} else {
		        		// tdk bism
		        		// set  februari 28 day
		        		if (month == 2) {
		        			if (tvBday3.getText().toString().equalsIgnoreCase("Tanggal") == false) {
		        				
		        				// Non-leap February: with year 1900, which is divisible by 100 but
		        				// not by 400, a day of 29, 30 or 31 drops to 28.
		        				if (Integer.parseInt(tvBday3.getText().toString()) > 28) {
		        					tvBday3.setText(String.valueOf(28));
		        				}
		        				
		        			}
		        		} else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || 
		        				month == 10 || month == 12) {
		        			// 31 days, no change
		        			 
		        		} else {
		        			// set 30
		        			
		        			if (tvBday3.getText().toString().equalsIgnoreCase("Tanggal") == false) {
		        				
		        				if (Integer.parseInt(tvBday3.getText().toString()) > 30) {
		        					tvBday3.setText(String.valueOf(30));
		        				}
		        				
		        			}
		        			
		        		}
		        		
		        		
		        	}
		        	
		              	
		        }
		        
		    });
		} 
		
			if (type.equalsIgnoreCase("bulan")){
				
			// Month names map to two-digit numbers: which 0 (Januari) gives 01 and which 11
			// (Desember) gives 12.
			final CharSequence[] arrmonth = {"Januari", "Februari", "Maret", "April", 
		    		"Mei", "Juni", "Juli", "Agustus", "September", "Oktober", "November", "Desember"};
							
					
				
				builder.setTitle(R.string.selectMonth)
				
				.setItems(arrmonth, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	
			        	// Indices 0 to 8 are months 1 to 9 and get a leading zero.
			        	if (which < 9) {
			        		 
			        	tvBday2.setText("0" + String.valueOf(which+1));
			         } else {
			       
			        	tvBday2.setText(String.valueOf(which+1));
			         }
			        	
			        	tvBday2.setError(null);
			           
			        	// The same day clamping as in the year picker runs with the new month. For
			        	// example, day 31 followed by Februari in a non-leap year leaves 28.
			        	int year = 1900;
			        	int month = 1;
			        	
			        	if (tvBday1.getText().toString().equalsIgnoreCase("Tahun")) {
			        		tvBday3.setText("Tanggal");
			        		
			        	} else {
			        		year = Integer.parseInt(tvBday1.getText().toString());
			        	}
			        	
			        	if (tvBday2.getText().toString().equalsIgnoreCase("Bulan")) {
			        		tvBday3.setText("Tanggal");
			        		
			        	} else {
			        		month = Integer.parseInt(tvBday2.getText().toString());
			        	}
			        	
			        	// bism
			        	if ((year % 4) == 0 && ((year % 100) != 0 || (year % 400) == 0)){
			        		// set  februari 29 day
			        		if (month == 2) {
			        			if (tvBday3.getText().toString().equalsIgnoreCase("Tanggal") == false) {
			        				
			        				if (Integer.parseInt(tvBday3.getText().toString()) > 29) {
			        					tvBday3.setText(String.valueOf(29));
			        				}
			        				
			        			}
			        		} else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || 
			        				month == 10 || month == 12) {
			        			// 31 days, no change
			        			
			        		} else {
			        			// set 30
			        			
			        			if (tvBday3.getText().toString().equalsIgnoreCase("Tanggal") == false) {
			        				
			        				if (Integer.parseInt(tvBday3.getText().toString()) > 30) {
			        					tvBday3.setText(String.valueOf(30));
			        				}
			        				
			        			}
			        			
			        		}
			        		
			        	} else {
			        		// tdk bism
			        		// set  februari 28 day
			        		if (month == 2) {
			        			if (tvBday3.getText().toString().equalsIgnoreCase("Tanggal") == false) {
			        				
			        				if (Integer.parseInt(tvBday3.getText().toString()) > 28) {
			        					tvBday3.setText(String.valueOf(28));
			        				}
			        				
			        			}
			        		} else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || 
			        				month == 10 || month == 12) {
			        			// 31 days, no change
			        			 
			        		} else {
			        			// set 30
			        			
			        			if (tvBday3.getText().toString().equalsIgnoreCase("Tanggal") == false) {
			        				
			        				if (Integer.parseInt(tvBday3.getText().toString()) > 30) {
			        					tvBday3.setText(String.valueOf(30));
			        				}
			        				
			        			}
			        			
			        		}
			        		
			        		
			        	}
			        	
			        }
			        
			        
			    });
			}
			
			// The day picker first fills an unset year or month with 1900 and 01, so the list
			// length can be chosen.
			if (type.equalsIgnoreCase("tanggal")){
				
				int year = 1900;
				int month = 1;
					
				String strtahun = tvBday1.getText().toString();
				
				// Only the text is set here; year keeps its default 1900, which matches the text.
				if (strtahun.equalsIgnoreCase("Tahun") == true) {
					tvBday1.setText(String.valueOf(1900));
				} else {
			
				    year = Integer.parseInt(tvBday1.getText().toString());
				
				}
				
				String strbulan = tvBday2.getText().toString();
				if (strbulan.equalsIgnoreCase("Bulan") == true) {
					tvBday2.setText(String.valueOf("0"+1));
				} else {
				
				     month = Integer.parseInt(tvBday2.getText().toString());
				}
				
				
				// A leap February lists 29 days, 31-day months list 31, and the other months list
				// 30; in the non-leap branch February lists 28.
				if ((year % 4) == 0 && ((year % 100) != 0 || (year % 400) == 0)){
					
					
					if (month == 2) {
					final CharSequence[] arrday = 
				 {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", 
			      "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", 
			      "21", "22", "23", "24", "25", "26", "27", "28", "29"};
					
					builder.setTitle(R.string.selectDate)
					
					.setItems(arrday, new DialogInterface.OnClickListener() {
				        public void onClick(DialogInterface dialog, int which) {
				        	// which 0 to 8 are days 1 to 9, written with a leading zero as in the
				        	// list.
				        	if (which < 9) {
				        	tvBday3.setText("0" + String.valueOf(which+1));
				        	} else {
				        		tvBday3.setText(String.valueOf(which+1));
				        	}
				        	tvBday3.setError(null);
				            
				        }
				        
				    });
					
					
				} else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || 
						month == 10 || month == 12) {
					
					final CharSequence[] arrday = 
						{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", 
					      "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", 
					      "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"
							};
			
			builder.setTitle(R.string.selectDate)
			
			.setItems(arrday, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	if (which < 9) {
		            tvBday3.setText("0" + String.valueOf(which+1));
		        } else {
		        	tvBday3.setText(String.valueOf(which+1));
		        }
		        	tvBday3.setError(null);
		            
		        }
		        
		    });		
				}   else {
					
					final CharSequence[] arrday = 
							{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", 
						      "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", 
						      "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"
								};
				
				builder.setTitle(R.string.selectDate)
				
				.setItems(arrday, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	if (which < 9) {
			            tvBday3.setText("0" + String.valueOf(which+1));
			        } else {
			        	tvBday3.setText(String.valueOf(which+1));
			        }
			        	tvBday3.setError(null);
			            
			        }
			        
			    });	
					
				}
					
				
				
			}  else {
				
				// Not a leap year, so February offers only 28 days.
				if (month == 2) {
					final CharSequence[] arrday = 
							 {"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", 
						      "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", 
						      "21", "22", "23", "24", "25", "26", "27", "28"};
						
						builder.setTitle(R.string.selectDate)
						
						.setItems(arrday, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) {
					        	if (which < 9) {
					        	tvBday3.setText("0" + String.valueOf(which+1));
					        	} else {
					        		tvBday3.setText(String.valueOf(which+1));
					        	}
					        	tvBday3.setError(null);
					            
					        }
					        
					    });
					
					
				} else if (month == 1 || month == 3 || month == 5 || month == 7 || month == 8 || 
						month == 10 || month == 12) {
					
					final CharSequence[] arrday = 
						{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", 
					      "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", 
					      "21", "22", "23", "24", "25", "26", "27", "28", "29", "30", "31"
							};
			
			builder.setTitle(R.string.selectDate)
			
			.setItems(arrday, new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	if (which < 9) {
		            tvBday3.setText("0" + String.valueOf(which+1));
		        } else {
		        	tvBday3.setText(String.valueOf(which+1));
		        }
		        	tvBday3.setError(null);
		            
		        }
		        
		    });		
				}   else {
					
					final CharSequence[] arrday = 
							{"01", "02", "03", "04", "05", "06", "07", "08", "09", "10", 
						      "11", "12", "13", "14", "15", "16", "17", "18", "19", "20", 
						      "21", "22", "23", "24", "25", "26", "27", "28", "29", "30"
								};
				
				builder.setTitle(R.string.selectDate)
				
				.setItems(arrday, new DialogInterface.OnClickListener() {
			        public void onClick(DialogInterface dialog, int which) {
			        	if (which < 9) {
			            tvBday3.setText("0" + String.valueOf(which+1));
			        } else {
			        	tvBday3.setText(String.valueOf(which+1));
			        }
			        	tvBday3.setError(null);
			            
			        }
			        
			    });	
					
				}
				
			}
			
			}
			
			// Shows whichever list was set up above; any other type gives a dialog with no items.
			builder.create().show();
	}
	
	
	/**
	 * Shows one of three fixed pick lists from string-array resources, chosen by type sex,
	 * pendidikan or agama. The picked text goes into the matching field and its error is cleared.
	 */
	private void showSelectDialog(int flag, String type) {
		
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		if (type.equalsIgnoreCase("sex")) {
			// The array is loaded here as well because setItems takes the resource id, while the
			// click handler only receives an index.
			final String[] items = getResources().getStringArray(R.array.sex_arrays);
			builder.setTitle(R.string.select)
			.setItems(R.array.sex_arrays, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            // The 'which' argument contains the index position
		            // of the selected item
		        	tvSex.setText(items[which]);
		        	tvSex.setError(null);
		            
		        }
		    });
		}
		
		if (type.equalsIgnoreCase("pendidikan")) {
			final String[] items = getResources().getStringArray(R.array.pendidikan_arrays);
			builder.setTitle(R.string.select)
			.setItems(R.array.pendidikan_arrays, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            // The 'which' argument contains the index position
		            // of the selected item
		        	tvPendidikan.setText(items[which]);
		        	tvPendidikan.setError(null);
		            
		        }
		    });
		}
		
		
		if (type.equalsIgnoreCase("agama")) {
			final String[] items = getResources().getStringArray(R.array.agama_arrays);
			builder.setTitle(R.string.select)
			.setItems(R.array.agama_arrays, new DialogInterface.OnClickListener() {
		        @Override
		        public void onClick(DialogInterface dialog, int which) {
		            // The 'which' argument contains the index position
		            // of the selected item
		        	tvAgama.setText(items[which]);
		        	tvAgama.setError(null);
		            
		        }
		    });
		}
		
		
			builder.create().show();
	}
	
	
	
	/**
	 * Collects the first SIM's IMEI, the location, the app version code, the OS release, the
	 * manufacturer and the model into the fields sent on save. It is called from onResume, so the
	 * values are refreshed each time the screen returns.
	 */
	private void GetUserDevice(){
		

		
		TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(getApplicationContext());
		
		// to get Lat & Lon
			LocationTracker lt = new LocationTracker(getApplicationContext(), act);
			
			this.imei = telephonyInfo.getImeiSIM1();
			
			// The coordinates become text and are joined as lat,lon below.
			Lat = String.valueOf(lt.getLatitude());
			Lon = String.valueOf(lt.getLongitude());
			
			PackageManager manager = this.getPackageManager();
	        try {
	        	// Version code as text; it is empty if the package lookup fails.
	        	app_ver = manager.getPackageInfo(this.getPackageName(), 0).versionCode + "";
	        } catch (NameNotFoundException e) {
	        	 app_ver = "";
	        }
	        this.os = "ANDROID "+android.os.Build.VERSION.RELEASE;
			this.latlon = Lat + "," +  Lon;
			this.brand = telephonyInfo.getManufacturer();
	        this.model = telephonyInfo.getModel();
	}
	
/**
 * Shows a full-screen, non-cancelable dialog for changing the password. The checks run in order,
 * and the first failure shows a toast and stops.
 */
private void GantiPasswordDialog(){
		
		final Dialog dialogChange = new Dialog(ctx);
		// requestFeature must run before setContentView, or the window rejects it.
		dialogChange.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogChange.setContentView(R.layout.dialog_change_password);		
		dialogChange.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// A transparent window background lets only the layout's own background show.
		dialogChange.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogChange.setCancelable(false);
		dialogChange.setCanceledOnTouchOutside(false);
		dialogChange.show();
		
		final TextView tvPasswordLama = (TextView) dialogChange.findViewById(R.id.TextPasswordLama);
		final TextView tvPasswordBaru = (TextView) dialogChange.findViewById(R.id.TextPasswordBaru);
		final TextView tvPasswordBaru2 = (TextView) dialogChange.findViewById(R.id.TextPassword2);		
		
		final EditText edPasswordLama = (EditText) dialogChange.findViewById(R.id.editTextPasswordLama);
		final EditText edPasswordBaru = (EditText) dialogChange.findViewById(R.id.editTextPasswordBaru);
		final EditText edPasswordBaru2 = (EditText) dialogChange.findViewById(R.id.editTextPasswordBaru2);
		
		TextView buttonYes = (TextView) dialogChange.findViewById(R.id.buttonYes);
		buttonYes.setText(R.string.ganti);
		
		TextView buttonCancel = (TextView) dialogChange.findViewById(R.id.buttonCancel);
		buttonCancel.setText(R.string.tidak);
		
		buttonYes.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {				
				
				DBProfile dp = new DBProfile(ctx);
				// The stored profile supplies the current password hash and the email sent with
				// the change.
				RegisterModel register = dp.getRegisterItem();
				PasswordValidator pv = new PasswordValidator();
				
				// All three fields must be filled before any other check runs.
				if (edPasswordLama.getText().toString().equalsIgnoreCase("") || 
						edPasswordBaru.getText().toString().equalsIgnoreCase("") || 
						edPasswordBaru2.getText().toString().equalsIgnoreCase("")){
						
					Toast.makeText(ctx, "Informasi Ganti Password Belum Lengkap", Toast.LENGTH_SHORT).show();
					
				} else {
					
					// The stored password is an MD5 hash. The typed old password is hashed and
					// compared ignoring case, so upper- and lower-case hex digits both match.
					if (register.getPassword().equalsIgnoreCase(md5.md5(edPasswordLama.getText().toString())) == false){
						Toast.makeText(ctx, "Password Lama Salah", Toast.LENGTH_SHORT).show();
						return;
					}
					
					// Both new password fields must pass PasswordValidator before they are
					// compared.
					if (pv.validate(edPasswordBaru.getText().toString()) == false){
						Toast.makeText(ctx, getText(R.string.password_format), Toast.LENGTH_SHORT).show();
						return;
					}
					
					if (pv.validate(edPasswordBaru2.getText().toString()) == false){
						Toast.makeText(ctx, getText(R.string.password_format), Toast.LENGTH_SHORT).show();
						return;
					}
					
					// The two new passwords must match exactly, case included.
					if (edPasswordBaru.getText().toString().equals(edPasswordBaru2.getText().toString()) == false ){
						Toast.makeText(ctx, getText(R.string.password_same), Toast.LENGTH_SHORT).show();
						return;
					}
					
					// A new password made only of whitespace is refused.
					if (edPasswordBaru.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
                		Toast.makeText(ctx, getText(R.string.password_empty), Toast.LENGTH_SHORT).show();
                		return;
               		}

					if (edPasswordBaru.getText().toString().replaceAll("\\s+","").equalsIgnoreCase("")){
                		Toast.makeText(ctx, getText(R.string.password_empty), Toast.LENGTH_SHORT).show();
                		return;
               		}
					
					
					String email = register.getEmail();
					String password = edPasswordBaru.getText().toString();
					// The plain new password goes to the task, which hashes it before sending and
					// saving.
					String[] data = {email, password};
					
					
					// The dialog is passed in so the task can close it on success.
					ChangePassword cp = new ChangePassword(dialogChange);
					cp.execute(data);
				}
				 
				
			}
			});
		
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialogChange.dismiss();
			}
			});
		
	}	
	
	
	
		
	
	/**
	 * Fills the form from the profile row in DBProfile and keeps its hidden values, such as kode,
	 * dept and jabatan, for the save request. It expects an email containing @ and a birthday with
	 * three dash-separated parts.
	 */
	private void setProfile(){
		
		DBProfile dp = new DBProfile(ctx);
		RegisterModel rg = dp.getRegisterItem();
		
		
		
		registerId = rg.getId();
		
		// Identity and bank fields stay editable at full opacity only for an email at the domain
		// the save button refuses, so such a profile must be changed before it can be saved. Other
		// profiles have these fields disabled and shown at half opacity.
		if (rg.getEmail().split("@")[1].equalsIgnoreCase("domain.com")){
			edEmail.setEnabled(true);
			edEmail.setAlpha(1.0f);
			
			edNama.setEnabled(true);
			edNama.setAlpha(1.0f);
			tvNamaBank.setEnabled(true);
			tvNamaBank.setAlpha(1.0f);
			edNorek.setEnabled(true);
			edNorek.setAlpha(1.0f);
			edNamarek.setEnabled(true);
			edNamarek.setAlpha(1.0f);
			edCabangRek.setEnabled(true);
			edCabangRek.setAlpha(1.0f);
		} else {
			edEmail.setEnabled(false);
			edEmail.setAlpha(0.5f);
			
			edNama.setEnabled(false);
			edNama.setAlpha(0.5f);
			tvNamaBank.setEnabled(false);
			tvNamaBank.setAlpha(0.5f);
			edNorek.setEnabled(false);
			edNorek.setAlpha(0.5f);
			edNamarek.setEnabled(false);
			edNamarek.setAlpha(0.5f);
			edCabangRek.setEnabled(false);
			edCabangRek.setAlpha(0.5f);			
		}
		
		// Kept for the save request, where they are sent or copied unchanged.
		kodex = rg.getKode();
		emailx = rg.getEmail();
		deptx = rg.getDept();
		jabatanx = rg.getJabatan();
		sallaryx = rg.getSallary();
		joindate = rg.getJoindate();
		
		edEmail.setText(rg.getEmail());
		edNama.setText(rg.getNama());
		edAlamat.setText(rg.getAlamat());
		IdKotaPil = rg.getKota_id();
		tvKota.setText(rg.getKota());
		IdPropinsiPil = rg.getProvinsi_id();
		tvPropinsi.setText(rg.getProvinsi());
		edBplace.setText(rg.getBplace());
		tvAgama.setText(rg.getAgama());
		edKTP.setText(rg.getKtp());
		tvPendidikan.setText(rg.getPendidikan());
		String bday =  rg.getBday();
		// Birthday text of the form year-month-day fills the three pickers in that order.
		String[] arrbday = bday.split("-");
		tvBday1.setText(arrbday[0]);
		tvBday2.setText(arrbday[1]);
		tvBday3.setText(arrbday[2]);
		
		// Only L maps to Laki-laki; any other stored code shows Perempuan.
		if (rg.getGender().equalsIgnoreCase("L")){
			tvSex.setText("Laki-laki");
		} else {
			tvSex.setText("Perempuan");
		}
		tvNamaBank.setText(rg.getBank());
		edNorek.setText(rg.getNorek());
		edCabangRek.setText(rg.getCabangRek());
		edNamarek.setText(rg.getNamarek());
		edTlp.setText(rg.getTlp());
		edWhatsapp.setText(rg.getWhatapps());
		edWechat.setText(rg.getWechat());
		edBbm.setText(rg.getBbm());
		edKecamatan.setText(rg.getKecamatan());
			
	
		
		// The KTP image address is built from the email and the KTP number; the placeholder shows
		// while loading or when the load fails.
		glideCloud("http://app-server.example/ktpimage/ktp_"+ rg.getEmail() + "_" + rg.getKtp() + ".jpg", imgKtp, R.drawable.man);
		
	     
}
	
	 /**
	  * Loads a remote image into the view without memory or disk caching, so a replaced image at
	  * the same URL is fetched again. The drawable id serves as placeholder, as error image, and
	  * as fallback if setting the bitmap throws.
	  */
	 private void glideCloud(String url, final ImageView imageProfile,final int id) {
	    	
	    	  Glide.with(ctx)
              .load(url)
              .asBitmap()
              .skipMemoryCache(true)
              .diskCacheStrategy(DiskCacheStrategy.NONE)
              .centerCrop()
              .placeholder(id)
              .error(id)
              .into(new BitmapImageViewTarget(imageProfile) {
                  @Override
                  protected void setResource(Bitmap resource) {
                      try {
                          imageProfile.setImageBitmap(resource);
                      } catch (Exception e) {
                          imageProfile.setImageResource(id);
                      }
                  }
              });

	    }
	
	

	/**
	 * Adds the register menu, whose help item is handled in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.register, menu);
		return true;
	}

	
	/**
	 * Help dialog with only a close button; the confirm button is hidden.
	 */
	private void helpRegisterDialog() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_help_register);
		TextView v = (TextView) dialog.findViewById(R.id.buttonYes);
		v.setVisibility(View.GONE);
		
		TextView buttonCancel = (TextView) dialog.findViewById(R.id.buttonCancel);
		buttonCancel.setText(R.string.close);
		
		buttonCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				
			}
			
			});
		
		dialog.show();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		switch(id) {
		// Up navigation just closes the screen.
		case android.R.id.home:
			finish();
			break;
		
		case R.id.helpRegister:
			helpRegisterDialog();
			break;
		}
		
		return super.onOptionsItemSelected(item);
	}


	@Override
	protected void onResume() {	
		super.onResume();
		
		// Refreshes the device details on each resume, so the location sent on save is the latest
		// one read.
		GetUserDevice();
		
		
		// The flag is cleared before the reload, so each setting triggers one reload.
		if (pendingRefresh.equalsIgnoreCase("ok") == true)
		{
			pendingRefresh = "";	
			
		Glide.with(ctx)
		.load(destination1)
		.asBitmap()
		.centerCrop()
		.skipMemoryCache(true)
		.diskCacheStrategy(DiskCacheStrategy.NONE)
		.placeholder(R.drawable.man)
		.error(R.drawable.man)
		.into(new BitmapImageViewTarget(imgKtp) {
			@Override
			protected void setResource(Bitmap resource) {
				try {
					imgKtp.setImageBitmap(resource);
				} catch (Exception e) {
					imgKtp.setImageResource(R.drawable.man);
				}
			}
		});
			
		}	

	}

	/**
	 * Back removes the temporary KTP photo file before closing, so an abandoned capture is not
	 * left in storage.
	 */
	@Override	
	public void onBackPressed() {
		if (destination1.exists()==true){
		destination1.delete();
		}
		finish();
	}
	
	
	
	 /**
	  * Sends the MD5 of the new password for the account email and, on OK, stores the same hash
	  * locally. Its arguments are the email, then the plain new password.
	  */
	 private class ChangePassword extends AsyncTask<String, Void, String> {
			
			private ProgressDialog progressDialog;
			/**
			 * MD5 of the new password, kept from doInBackground for the local update in
			 * onPostExecute.
			 */
			private String pass = "";
			private Dialog dialog;
			
			public ChangePassword(Dialog dialog){
				this.dialog = dialog;
			}
			
			
			@Override
			protected String doInBackground(String... params) {
				// The hash is taken before the request, so it is available even if the request
				// throws.
				pass = md5.md5(params[1]);
				String data = "";
				
				try {
					
					DBProfile dp = new DBProfile(ctx);
					dp.getRegisterItem();
					
					String upload_url = "http://app-server.example/Api/ApiLogin/gantiPassword";
					HttpClient htpc = new HttpClient(upload_url);
					htpc.connectForMultipart(ctx);
					htpc.addFormPart("email", params[0]);
					htpc.addFormPart("password", md5.md5(params[1]));
					htpc.finishMultipart();
					
					data = htpc.getResponse().toString();
					
				} catch (Exception e) {
				
				}
			// An empty string signals any failure to onPostExecute.
			return data;
				
			}
			
			@Override
			protected void onPreExecute() {
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						// The progress dialog is created before the request starts and dismissed
						// in onPostExecute.
						progressDialog = new ProgressDialog(ctx);
						progressDialog.setCancelable(false);
						progressDialog.setMessage("Ganti Password...");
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
						
						JsonObjectParse jop = new JsonObjectParse();
						
						// Empty data means the request failed; the change dialog stays open for
						// another try.
						if (dataQ.equalsIgnoreCase("")){
							Toast.makeText(ctx, R.string.change_password_failed,
									Toast.LENGTH_SHORT).show();
						} else {
							String result = jop.getResult(dataQ);
							
							if (result.equalsIgnoreCase("OK")){
								DBProfile dp = new DBProfile(ctx);
								RegisterModel register = dp.getRegisterItem();
								RegisterModel registerm = new RegisterModel();
								// A fresh model carries just the new hash and the id of the stored
								// row to updatePasswordRegister.
								registerm.setPassword(pass);
								registerm.setId(register.getId());
								dp.updatePasswordRegister(registerm);
								
								Toast.makeText(ctx, R.string.change_password_success,
										Toast.LENGTH_SHORT).show();
								// The change dialog closes only on success.
								dialog.dismiss();
								
								} else 
								
							{
								// Any other result text from the server is shown as the message.
								Toast.makeText(ctx, jop.getResult(dataQ), Toast.LENGTH_SHORT).show();
							}
							
						}
						
						
					}
				});
				
			}
			
//		end of Change Password
		 }
	
	 
	 /**
	  * Loads the province list, or the city list for one province id, from the server. The first
	  * argument is propinsi or kota, and for kota the second is the province id. onPostExecute
	  * opens the pick dialog, restores both pickers and hides both spinners.
	  */
	 private class GetNilai extends AsyncTask<String, Void, String>{
		 
		 protected String doInBackground(String... type) {
		
			 // Stored in the field so onPostExecute knows which list came back.
			 requestType = type[0];
			 
			String data = "";
			
			try {

				HttpClient htpc = null;
				if (requestType.equalsIgnoreCase("propinsi")){
					String upload_url = "http://app-server.example/Api/ApiProvinsi/getListProvinsiAll";
					htpc = new HttpClient(upload_url);
					htpc.connectForMultipart(ctx);	
					htpc.finishMultipart();
				} 
				
				if (requestType.equalsIgnoreCase("kota")){
					
					String upload_url = "http://app-server.example/Api/ApiKota/getListKotaByProvinsi";
					htpc = new HttpClient(upload_url);
					htpc.connectForMultipart(ctx);
					htpc.addFormPart("province", type[1]);
					htpc.finishMultipart();
				}
				
				// If the first argument is neither type, htpc is still null here; the exception is
				// caught and the task returns empty.
				data = htpc.getResponse().toString();
		
			} catch (Exception e) {
	
			}
			
			// Empty on any failure, which onPostExecute reports as a lost connection.
			return data;
		}
		 
		protected void onPreExecute() {
			runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				// Disables the picker being loaded, so a second tap does not start another
				// request.
				if (requestType.equalsIgnoreCase("propinsi")){
					tvPropinsi.setEnabled(false);
				} 
				
				if (requestType.equalsIgnoreCase("kota")){
					tvKota.setEnabled(false);
				}
				
			}
			});

		}

		protected void onPostExecute(final String data) {
		
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
			// An empty result is reported as a lost connection; the pickers are still re-enabled
			// below.
			if (data.equalsIgnoreCase(null) || data.equalsIgnoreCase("") ){
				
				
				Toast.makeText(ctx, "Koneksi Terputus", Toast.LENGTH_SHORT).show();
				
			} else {
				
				// Shows the list and caches it through showSelectDialogPro.
				showSelectDialogPro(0, requestType, data);
					
			}
			
			// Both pickers are reset whichever list was loaded and whether or not it failed.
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
	 
	
		
    }
