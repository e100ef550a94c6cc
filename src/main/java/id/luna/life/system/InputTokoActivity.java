/*
 * Collects a store's details, up to three photos and a GPS coordinate, saves them as a row in the
 * local DBToko table, and can upload that row to the server. onCreate wires every view. Photo taps
 * go either to CameraCustom, picked up again in onResume through the goDV flags, or to the system
 * camera, handled in onActivityResult, which shrinks the file and rewrites it. Bank and province
 * lists are fetched by GetNilai and city lists are read from DBKota; all three are cached as raw
 * JSON text and shown through showSelectDialogPro, which fills parallel name and id arrays.
 * savedata must succeed before sendDataToko runs, because the upload reads back the row savedata
 * wrote under the same code. Coordinates come from a fused-location GoogleApiClient connected in
 * onStart and from LocationTracker on every resume, and both write into the same coordinate field.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.AsyncTask;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import id.luna.life.system.db.DBKota;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.tracker.LocationTracker;
import id.luna.life.system.utils.EmailValidator;
import id.luna.life.system.utils.Globals;
import id.luna.life.system.utils.HttpClient;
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
 * Acts as its own Google API connection and location listener, so the client built in
 * buildGoogleApiClient and the updates from startLocationUpdates call back into this activity.
 */
public class InputTokoActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {

	public static final String TAG = InputTokoActivity.class.getName();
	private EditText edMD;
	private EditText edEmail;
	private EditText edNama;
	private EditText edAlamat;
	private EditText edKecamatan;
	private EditText edTlp;
	private TextView tvNamaBank;
	private EditText edCabangRek;
	private EditText edNorek;
	private EditText edNamarek;
	private EditText edPic;
	private EditText edLuas;
	private TextView tvPropinsi;
	private TextView tvKota;
	private TextView tvJenisToko;
	private TextView tvRating;
	private ImageView imageProfile1;
	private ImageView imageProfile2;
	private ImageView imageProfile3;
	private EditText edKoordinat;
	private TextView txKoordinat;
	private Button btSave;
	private Button btSave2;
	private Button btSavesend;
	private Button btSavesend2;
	private String intNamaToko;
	private String intKodeToko;
	/**
	 * Entry mode from the "frm" extra. "1" edits a known store whose code is fixed, "3" shows only
	 * the single save-and-send button, and any other value shows the button row; every mode except
	 * "1" uses the random code.
	 */
	private String frm;
	private GoogleApiClient mGoogleApiClient;
	private Location mLastLocation;
	/**
	 * Fused-location timing in milliseconds and the minimum movement in metres, applied once in
	 * createLocationRequest.
	 */
	private static int UPDATE_INTERVAL = 10000; // 10 sec
	private static int FASTEST_INTERVAL = 5000; // 5 sec
	private static int DISPLACEMENT = 1;
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 1000;
	/**
	 * Request codes for the system camera, one per photo slot; onActivityResult uses them to
	 * choose which file and ImageView to refresh.
	 */
	private static int RESULT_OPEN_IMG1 = 377;
	private static int RESULT_OPEN_IMG2 = 378;
	private static int RESULT_OPEN_IMG3 = 379;
	/**
	 * Device facts and position text filled by GetUserDevice; Lat, Lon and latlon are also
	 * rewritten by displayLocation.
	 */
	private String Lat,  Lon, app_ver, os, latlon, imei, brand, model,gcmId;

	private Context ctx;
	private Activity act;
	private LocationRequest mLocationRequest;
	/**
	 * Parallel arrays rebuilt by showSelectDialogPro: index i of a name array pairs with index i
	 * of its id array (and, for cities, its area array), so a dialog choice maps straight to its
	 * id.
	 */
	private String[] NmBankArr, IdBankArr, IdPropinsiArr, NmPropinsiArr, IdKotaArr, NmKotaArr, AreaKotaArr;
	private ProgressBar proPropinsi,proNamaBank,proKota;
	/**
	 * StrKota and StrPropinsi cache the last JSON list text, and an empty string means not loaded
	 * yet. The Pil fields hold the id (and area) of the current choice and start empty.
	 */
	private String StrKota = "", StrPropinsi = "", IdPropinsiPil = "", IdKotaPil = "",AreaKotaPil= "";
	/**
	 * Photo files for the three slots, named in onCreate from the store code or the random number.
	 * savedata requires destination1 to exist, and sendDataToko uploads whichever files exist.
	 */
	private File destination1,destination2,destination3; 
	private String kodeToko;
	/**
	 * randno1x is a random code from 0 to 99,999,999, drawn in onCreate for every mode except "1".
	 * It names the photo files and becomes the saved store code, so the two must stay in step.
	 */
	private int randno1 = 0,randno1x=0;
	private LinearLayout laybutton;
	/**
	 * Set to "ok" when CameraCustom is opened for a slot; onResume then reloads that slot's image
	 * and clears the flag.
	 */
	private String goDV1 = "", goDV2 = "", goDV3 = "";
	/**
	 * Server reply, written by the upload thread in sendDataToko and read by its UI runnable after
	 * the handler post; an empty string means the request failed.
	 */
	private String data;
	private GetNilai getNilaiTask;
	/**
	 * Cached bank list JSON and the id of the chosen bank; empty until the first fetch or
	 * selection.
	 */
	private String StrNamaBank = "",IdBankPil = "";
	/**
	 * onResume and onConnected start periodic location updates only when this is true; it starts
	 * false.
	 */
	private boolean mRequestingLocationUpdates = false;
	
	/**
	 * Handles a finished system-camera capture for one of the three slots: decodes the file the
	 * camera wrote, scales it, writes it back over the same file as a quality-80 JPEG and shows
	 * it. A result other than RESULT_OK, such as a cancelled capture, leaves the slot as it was.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RESULT_OPEN_IMG1 && resultCode == Activity.RESULT_OK) {
        	Bitmap bitmap=null;
           
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bitmap = BitmapFactory.decodeFile(destination1.getPath());
            } else {
            	bitmap = BitmapFactory.decodeFile(destination1.getPath());
            }
        	
        	// Target length in pixels for the longer side. A 4000x3000 shot gives fl =
        	// 500/4000*3000 = 375 and fu = 500, so 500 wide by 375 high. A 3000x4000 shot gives
        	// 375 by 500, and a square takes the else branch and becomes 500x500. Images smaller
        	// than 500 pixels are enlarged the same way.
        	float ukuran = 500;
			int tinggi = bitmap.getHeight();
			int lebar = bitmap.getWidth();
			Float fu;
			Float fl;

			// scale the longer side down to 500 px, keeping the aspect ratio
			if (lebar > tinggi) {
				fl = ukuran / lebar * tinggi;
				fu = ukuran;
			} else {
				fl = ukuran;
				fu = lebar * (ukuran / tinggi);
			}

			// fl is the new height and fu the new width. intValue truncates, so a 1000x3 landscape
			// image gets a height of 1.5, truncated to 1.
			tinggi = fl.intValue();
			lebar = fu.intValue();
			
			// Passing false as the filter argument turns off bilinear filtering while scaling.
			Bitmap rBitmap = Bitmap.createScaledBitmap(bitmap, lebar, tinggi, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            try {
				// Overwrites the camera's original file, so the smaller JPEG is what savedata
				// checks and sendDataToko uploads.
				FileOutputStream fos = new FileOutputStream(destination1.getPath());
				rBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
            // Memory and disk caching are off because the file path stays the same between
            // captures, and a cached copy would show the earlier photo. setResource falls back to
            // the placeholder if setting the bitmap throws.
            Glide.with(ctx)
            .load(destination1)
            .asBitmap()
            .centerCrop()
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.man)
            .error(R.drawable.man)
            .into(new BitmapImageViewTarget(imageProfile1) {

              @Override
              protected void setResource(Bitmap resource) {

                try {
                  imageProfile1.setImageBitmap(resource);
                } catch (Exception e) {
                  imageProfile1.setImageResource(R.drawable.man);
                }

              }

            });
        }
        // Same resize, rewrite and display steps as the first slot, applied to photo 2 and
        // imageProfile2.
        if (requestCode == RESULT_OPEN_IMG2 && resultCode == Activity.RESULT_OK) {
        	Bitmap bitmap=null;	
           
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        		bitmap = BitmapFactory.decodeFile(destination2.getPath());
            } else {
            	bitmap = BitmapFactory.decodeFile(destination2.getPath());
            }
            
        	float ukuran = 500;
			int tinggi = bitmap.getHeight();
			int lebar = bitmap.getWidth();
			Float fu;
			Float fl;

			if (lebar > tinggi) {
				fl = ukuran / lebar * tinggi;
				fu = ukuran;
			} else {
				fl = ukuran;
				fu = lebar * (ukuran / tinggi);
			}

			tinggi = fl.intValue();
			lebar = fu.intValue();
			
			Bitmap rBitmap = Bitmap.createScaledBitmap(bitmap, lebar, tinggi, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            
            try {
				FileOutputStream fos = new FileOutputStream(destination2.getPath());
				rBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
            Glide.with(ctx)
            .load(destination2)
            .asBitmap()
            .centerCrop()
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.man)
            .error(R.drawable.man)
            .into(new BitmapImageViewTarget(imageProfile2) {

              @Override
              protected void setResource(Bitmap resource) {

                try {
                  imageProfile2.setImageBitmap(resource);
                } catch (Exception e) {
                  imageProfile2.setImageResource(R.drawable.man);
                }

              }

            });
        }
        // Same resize, rewrite and display steps as the first slot, applied to photo 3 and
        // imageProfile3.
        if (requestCode == RESULT_OPEN_IMG3 && resultCode == Activity.RESULT_OK) {	
        	Bitmap bitmap=null;
        	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        		bitmap = BitmapFactory.decodeFile(destination3.getPath());
            } else {
            	bitmap = BitmapFactory.decodeFile(destination3.getPath());
            }
            
        	float ukuran = 500;
			int tinggi = bitmap.getHeight();
			int lebar = bitmap.getWidth();
			Float fu;
			Float fl;

			if (lebar > tinggi) {
				fl = ukuran / lebar * tinggi;
				fu = ukuran;
			} else {
				fl = ukuran;
				fu = lebar * (ukuran / tinggi);
			}

			tinggi = fl.intValue();
			lebar = fu.intValue();
			
			Bitmap rBitmap = Bitmap.createScaledBitmap(bitmap, lebar, tinggi, false);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            
            try {
				FileOutputStream fos = new FileOutputStream(destination3.getPath());
				rBitmap.compress(Bitmap.CompressFormat.JPEG, 80, fos);
				fos.flush();
				fos.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			
            Glide.with(ctx)
            .load(destination3)
            .asBitmap()
            .centerCrop()
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.man)
            .error(R.drawable.man)
            .into(new BitmapImageViewTarget(imageProfile3) {

              @Override
              protected void setResource(Bitmap resource) {

                try {
                  imageProfile3.setImageBitmap(resource);
                } catch (Exception e) {
                  imageProfile3.setImageResource(R.drawable.man);
                }

              }

            });
        }
    }
	
	/**
	 * Reads the entry-mode extras, picks the photo file names and wires every click handler. The
	 * location objects are built only when Play services is available, so mGoogleApiClient can
	 * stay null, and the later location code checks for that.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.ctx = this;
		this.act = this;
		
		if (checkPlayServices()) {
			buildGoogleApiClient();
			createLocationRequest();
		}
		gcmId = "";
		
		edMD = (EditText) findViewById(R.id.editTextMd);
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
		txKoordinat = (TextView) findViewById(R.id.txKoordinat);
		btSave = (Button) findViewById(R.id.buttonsave);
		btSave2 = (Button) findViewById(R.id.buttonsave2);
		btSavesend = (Button) findViewById(R.id.buttonsavesend);
		btSavesend2 = (Button) findViewById(R.id.buttonsavesend2);
		proPropinsi = (ProgressBar) findViewById(R.id.proPropinsi);
		proKota = (ProgressBar) findViewById(R.id.proKota);
		proNamaBank = (ProgressBar) findViewById(R.id.proNamaBank);
		laybutton = (LinearLayout) findViewById(R.id.laybutton);
		
		// The extras "namatoko", "kodetoko" and "frm" are read without checks, so callers must
		// supply an extras Bundle with frm set.
		Intent intent = getIntent();
		intNamaToko = intent.getExtras().getString("namatoko");
		intKodeToko = intent.getExtras().getString("kodetoko");
		frm = intent.getExtras().getString("frm");
		
		// Mode "3" hides the button row and shows only the second save-and-send button; btSave2 is
		// hidden in every mode.
		if(frm.equalsIgnoreCase("3")){
			laybutton.setVisibility(View.GONE);
			btSavesend2.setVisibility(View.VISIBLE);
			btSave2.setVisibility(View.GONE);
		}else{
			laybutton.setVisibility(View.VISIBLE);
			btSavesend2.setVisibility(View.GONE);
			btSave2.setVisibility(View.GONE);
		}
		
		// Mode "1" fixes the name and code from the caller, so saved rows and photo files replace
		// earlier ones for the same store. Other modes draw a fresh random code; for example, 4721
		// gives the files 4721_1.jpg to 4721_3.jpg.
		if(frm.equalsIgnoreCase("1")){
			edNama.setText(intNamaToko);
			edNama.setEnabled(false);
			kodeToko = intKodeToko;
	        destination1 = Globals.createAbsenFotoFile(ctx, kodeToko+"_1.jpg");
	        destination2 = Globals.createAbsenFotoFile(ctx, kodeToko+"_2.jpg");
	        destination3 = Globals.createAbsenFotoFile(ctx, kodeToko+"_3.jpg");
		}else{
			Random randGenerator = new Random();
			randno1x = randGenerator.nextInt(100000000);
	        destination1 = Globals.createAbsenFotoFile(ctx, randno1x+"_1.jpg");
	        destination2 = Globals.createAbsenFotoFile(ctx, randno1x+"_2.jpg");
	        destination3 = Globals.createAbsenFotoFile(ctx, randno1x+"_3.jpg");
		}
		
		// Tapping the coordinate label rereads the last fused location into the coordinate field.
		txKoordinat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				displayLocation();
			}
		});
		
		// Each photo slot offers the options from R.array.upload, matched by their text. The
		// custom camera is started without asking for a result, so goDV1 marks the slot for
		// onResume; the system camera returns through onActivityResult.
		imageProfile1.setOnClickListener(new View.OnClickListener() {// foto
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						ctx);

				final String[] cmd = getResources().getStringArray(
						R.array.upload);

				builder.setTitle(R.string.select)
						.setItems(R.array.upload,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										if (cmd[which]
												.equalsIgnoreCase("Kamera Kustom")) {

											goDV1 = "ok";

											Intent in = new Intent(ctx,
													CameraCustom.class);
											in.putExtra("frtx", "bck");
											in.putExtra("go", "1");
											in.putExtra("des",
													destination1.getPath());
											startActivity(in);

										} else if (cmd[which]
												.equalsIgnoreCase("Upload Foto")) {

											// Deleting first means that a capture which writes
											// nothing leaves no older photo at this path for
											// savedata to accept.
											if (destination1.exists()) {
												destination1.delete();
											}
											// From Android N a plain file URI may not be passed to
											// another app, so the file goes out as a FileProvider
											// content URI with a read grant; older versions pass
											// the file URI directly.
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
												
												Uri photoURI = FileProvider.getUriForFile(ctx, 
														"id.luna.life.system.fileprovider", destination1);
												Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
										   		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
										   		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										   		// resolveActivity returns null when no camera app
										   		// can take the intent, and in that case nothing is
										   		// started.
										   		if (intent.resolveActivity(getPackageManager()) != null) {
													startActivityForResult(intent, RESULT_OPEN_IMG1);
										   		}
										   		
									        } else {
									        	Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
										   		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination1));
										   		if (intent.resolveActivity(getPackageManager()) != null) {
													startActivityForResult(intent, RESULT_OPEN_IMG1);
										   		}
									        }

										}

									}
								});

				builder.create().show();

			}
		});
		
		// Same choices as photo 1, writing to destination2 and flagging goDV2.
		imageProfile2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						ctx);

				final String[] cmd = getResources().getStringArray(
						R.array.upload);

				builder.setTitle(R.string.select)
						.setItems(R.array.upload,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										if (cmd[which]
												.equalsIgnoreCase("Kamera Kustom")) {

											goDV2 = "ok";

											Intent in = new Intent(ctx,
													CameraCustom.class);
											in.putExtra("frtx", "bck");
											in.putExtra("go", "2");
											in.putExtra("des",
													destination2.getPath());
											startActivity(in);

										} else if (cmd[which]
												.equalsIgnoreCase("Upload Foto")) {

											if (destination2.exists()) {
												destination2.delete();
											}
											
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
												
												Uri photoURI = FileProvider.getUriForFile(ctx, 
														"id.luna.life.system.fileprovider", destination2);
												Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
										   		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
										   		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										   		if (intent.resolveActivity(getPackageManager()) != null) {
													startActivityForResult(intent, RESULT_OPEN_IMG2);
										   		}
										   		
									        } else {
									        	Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
										   		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination2));
										   		if (intent.resolveActivity(getPackageManager()) != null) {
													startActivityForResult(intent, RESULT_OPEN_IMG2);
										   		}
									        }

										}

									}
								});

				builder.create().show();

			}
		});
		
		// Same choices as photo 1, writing to destination3 and flagging goDV3.
		imageProfile3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final AlertDialog.Builder builder = new AlertDialog.Builder(
						ctx);

				final String[] cmd = getResources().getStringArray(
						R.array.upload);

				builder.setTitle(R.string.select)
						.setItems(R.array.upload,
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {

										if (cmd[which]
												.equalsIgnoreCase("Kamera Kustom")) {

											goDV3 = "ok";

											Intent in = new Intent(ctx,
													CameraCustom.class);
											in.putExtra("frtx", "bck");
											in.putExtra("go", "3");
											in.putExtra("des",
													destination3.getPath());
											startActivity(in);

										} else if (cmd[which]
												.equalsIgnoreCase("Upload Foto")) {

											if (destination3.exists()) {
												destination3.delete();
											}
											
											if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
												
												Uri photoURI = FileProvider.getUriForFile(ctx, 
														"id.luna.life.system.fileprovider", destination3);
												Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
										   		intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
										   		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										   		if (intent.resolveActivity(getPackageManager()) != null) {
													startActivityForResult(intent, RESULT_OPEN_IMG3);
										   		}
										   		
									        } else {
									        	Intent intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
										   		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(destination3));
										   		if (intent.resolveActivity(getPackageManager()) != null) {
													startActivityForResult(intent, RESULT_OPEN_IMG3);
										   		}
									        }

										}

									}
								});

				builder.create().show();

			}
		});
		
		// The first tap fetches the bank list in the background and shows the spinner; later taps
		// reuse the cached JSON in StrNamaBank. An empty bank list is cached as well, while empty
		// province or city lists are cleared and loaded again.
		tvNamaBank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(StrNamaBank.equalsIgnoreCase("")){
					
					proNamaBank.setVisibility(View.VISIBLE);
					String[] task = {"namabank"};
					getNilaiTask = new GetNilai(task[0]);
					getNilaiTask.execute(task);
					
				}else{
					showSelectDialogPro(0,"namabank",StrNamaBank);
				}
			}
		});
		
		// Store type and rating come from fixed resource arrays, so no fetch is needed.
		tvJenisToko.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog(0,"jenistoko");
			}
		});
		
		tvRating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showSelectDialog(0,"rating");
			}
		});
		
		// The province list is fetched on the first tap, or after a failed parse cleared the
		// cache; otherwise the cached text is shown again.
		tvPropinsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(StrPropinsi.equalsIgnoreCase("")){
					
					proPropinsi.setVisibility(View.VISIBLE);
					String[] task = {"propinsi"};
					getNilaiTask = new GetNilai(task[0]);
					getNilaiTask.execute(task);
					
				}else{
					showSelectDialogPro(0,"propinsi",StrPropinsi);
				}
			}
		});
		
		tvKota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Cities depend on the chosen province, so their list stays closed while the
				// province text is still the "Pilih" default.
				if(tvPropinsi.getText().toString().equalsIgnoreCase("Pilih")){
					
					Toast.makeText(ctx, "Pilih Provinsi Dahulu", Toast.LENGTH_LONG).show();
					
				}else{
				
					if(StrKota.equalsIgnoreCase("")){
						
						// Cities come from the local DBKota table, filtered by IdPropinsiPil, not
						// from the network. Both branches show the same dialog; this one fills the
						// cache first.
						DBKota dbKot = new DBKota(ctx);
						StrKota = dbKot.getKota(IdPropinsiPil);
						
						showSelectDialogPro(0,"kota",StrKota);
						
					}else{
						
						showSelectDialogPro(0,"kota",StrKota);
						
					}
				
				}	
			}
		});
		
		// Marks the field with an error on each edit while the text fails EmailValidator. This
		// does not block saving, because savedata does not check the email's format.
		edEmail.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				EmailValidator ev = new EmailValidator();
				boolean result;

				result = ev.isEmailValid(edEmail.getText().toString());

				if (result == false) {
					edEmail.setError("Format Email Salah");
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
		
		// Saves locally only, then sets TokoActivity.bolInput and closes the screen.
		btSave.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(savedata()){
					Toast.makeText(ctx,"Save Success", Toast.LENGTH_LONG).show();
					TokoActivity.bolInput = true;
					finish();
				}
			}
		});
		
		// Both send buttons save first and upload only when the save passed, since sendDataToko
		// reads the row that savedata wrote.
		btSavesend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(savedata()){
					DBToko dbt = new DBToko(ctx);
					sendDataToko(dbt);
				}
			}
		});
		
		btSavesend2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(savedata()){
					DBToko dbt = new DBToko(ctx);
					sendDataToko(dbt);
				}
			}
		});
		
	}
	
	/**
	 * Validates the form and, on success, writes a TokoModel row that replaces any earlier row
	 * with the same code; on failure it shows the reason and returns false. The coordinate and
	 * first-photo checks return at once, while the text-field checks all run, so every empty field
	 * gets its error marker together.
	 */
	private boolean savedata(){
		
		// Only the exact text "0.0,0.0" is refused, which is the text a 0.0 latitude and longitude
		// produce; a value such as "0,0" passes.
		if(edKoordinat.getText().toString().equalsIgnoreCase("0.0,0.0")){
			Toast.makeText(ctx,"Pastikan Koordinat Tidak Menunjukan 0.0,0.0", Toast.LENGTH_LONG).show();
			return false;
		}
		
		// Only the first photo is required; slots 2 and 3 are optional.
		if(!destination1.exists()){
			Toast.makeText(ctx, "Masukan Foto Toko Terlebih Dahulu", Toast.LENGTH_SHORT).show();
			return false;
		}
		
		boolean isEmpty = false;
		
		// All whitespace is removed before the empty check, so a field of only spaces counts as
		// empty.
		if (edNama.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")){
			edNama.setError(getText(R.string.edittext_empty));
            isEmpty = true;
         }
		
		if (edAlamat.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")){
			edAlamat.setError(getText(R.string.edittext_empty));
            isEmpty = true;
        }
		
		if (edKecamatan.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")){
			edKecamatan.setError(getText(R.string.edittext_empty));
            isEmpty = true;
        }
		
		if (edPic.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")){
			edPic.setError(getText(R.string.edittext_empty));
            isEmpty = true;
        }
		
		if (edTlp.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")){
			edTlp.setError(getText(R.string.edittext_empty));
            isEmpty = true;
        }
		
		// Province and city still showing the "Pilih" default count as unchosen. Store type,
		// rating, bank and account fields are not required.
		if (tvPropinsi.getText().toString().equalsIgnoreCase("Pilih")){
			tvPropinsi.setError(getText(R.string.select_empty));
            isEmpty = true;
        }
		
		if (tvKota.getText().toString().equalsIgnoreCase("Pilih")){
			tvKota.setError(getText(R.string.select_empty));
            isEmpty = true;
        }
		
		if (isEmpty) {
            Toast.makeText(ctx, R.string.empty, Toast.LENGTH_SHORT).show();
            return false;
        }else{
           
            TokoModel am = new TokoModel();
            
            // The code must match the photo file names chosen in onCreate, which is why it follows
            // the same mode rule.
            if(frm.equalsIgnoreCase("1")){
            	am.setKode(String.valueOf(kodeToko));
            }else{
            	am.setKode(String.valueOf(randno1x));
            }
            
            // Single and double quotes are stripped from free text, and the address also has its
            // line breaks turned into spaces, so "Jl. 'Baru'\nNo 5" is stored as "Jl. Baru No 5".
            am.setEmail(edEmail.getText().toString().replace("'", "").replace("\"",""));
            am.setNama(edNama.getText().toString().replace("'", "").replace("\"",""));
            am.setAlamat(edAlamat.getText().toString().replace("'", "").replace("\"","").replaceAll("\\r\\n|\\r|\\n", " "));
            am.setKota_id(IdKotaPil);
            am.setKota(tvKota.getText().toString());
            am.setProvinsi_id(IdPropinsiPil);
            am.setProvinsi(tvPropinsi.getText().toString());
            am.setKecamatan(edKecamatan.getText().toString().replace("'", "").replace("\"",""));
            am.setLatlon(edKoordinat.getText().toString());
            am.setJenistoko(tvJenisToko.getText().toString().replace("'", "").replace("\"",""));
            am.setRating(tvRating.getText().toString());
            am.setPic(edPic.getText().toString().replace("'", "").replace("\"",""));
            am.setLuas(edLuas.getText().toString().replace("'", "").replace("\"",""));
            am.setBank(tvNamaBank.getText().toString().replace("'", "").replace("\"",""));
            am.setCabangRek(edCabangRek.getText().toString().replace("'", "").replace("\"",""));
            am.setPromotor("0");
            am.setNorek(edNorek.getText().toString().replace("'", "").replace("\"",""));
            am.setNamarek(edNamarek.getText().toString().replace("'", "").replace("\"",""));
            am.setMd(edMD.getText().toString().replace("'", "").replace("\"",""));
            am.setTlp(edTlp.getText().toString().replace("'", "").replace("\"",""));
            
            am.setTglsystem("");
            am.setKodesystem("");
            
            // Creation time as year-month-day hour:minute:second in the device's default time
            // zone.
            Date dNow = new Date();
            SimpleDateFormat ft = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String currentDate = ft.format(dNow);
            
            am.setTglcreated(currentDate);
            
            // Creator fields come from the registered profile in DBProfile.
            DBProfile dbp = new DBProfile(ctx);
            RegisterModel rm = dbp.getRegisterItem();
            
            am.setArea(rm.getArea());
            am.setCreated(rm.getEmail());
            am.setIdCreated(rm.getKode());
            am.setNamaCreated(rm.getNama());
            
            DBToko db = new DBToko(ctx);
            // Removing before adding keeps one row per code, so saving twice replaces the row
            // rather than duplicating it.
            db.removeToko(am.getKode());
            db.addToko(am);
            
            return true;
		}
		
	}
	
	/**
	 * Uploads the saved row and the photos as Base64 form parts on a background thread, then
	 * handles the reply on the UI thread through a Handler created here. The Handler binds to the
	 * calling thread's looper, so this must be called from the main thread.
	 */
	private void sendDataToko(DBToko dbt){
		String fox1="",fox2="",fox3="";
		
		
		// Each existing photo is read fully into memory and Base64-encoded without line breaks; a
		// missing or unreadable file sends an empty string for that part. The 10 MB buffer applies
		// to each read, not to the file size, since the loop keeps reading until -1.
		if(destination1.exists()){
       	 
       	 try{
       	 InputStream inputStream;
   		 inputStream = new FileInputStream(destination1);
   		 byte[] buffer = new byte[10485760];
   		 ByteArrayOutputStream bos = new ByteArrayOutputStream();
   		 int bytesRead = 0;
   		 while ((bytesRead = inputStream.read(buffer)) != -1) {
   		    bos.write(buffer, 0, bytesRead);
   		 }
   		 inputStream.close();
   		 fox1 = android.util.Base64.encodeToString(bos.toByteArray(),Base64.NO_WRAP);
       	 	}catch(IOException e){
       	 		e.printStackTrace();
       	 		fox1 = "";
       	 	}
       	
        }
		
		if(destination2.exists()){
       	 
       	 try{
       	 InputStream inputStream;
   		 inputStream = new FileInputStream(destination2);
   		 byte[] buffer = new byte[10485760];
   		 ByteArrayOutputStream bos = new ByteArrayOutputStream();
   		 int bytesRead = 0;
   		 while ((bytesRead = inputStream.read(buffer)) != -1) {
   		    bos.write(buffer, 0, bytesRead);
   		 }
   		 inputStream.close();
   		 fox2 = android.util.Base64.encodeToString(bos.toByteArray(),Base64.NO_WRAP);
       	 	}catch(IOException e){
       	 		e.printStackTrace();
       	 		fox2 = "";
       	 	}
       	
        }
		
		if(destination3.exists()){
       	 
       	 try{
       	 InputStream inputStream;
   		 inputStream = new FileInputStream(destination3);
   		 byte[] buffer = new byte[10485760];
   		 ByteArrayOutputStream bos = new ByteArrayOutputStream();
   		 int bytesRead = 0;
   		 while ((bytesRead = inputStream.read(buffer)) != -1) {
   		    bos.write(buffer, 0, bytesRead);
   		 }
   		 inputStream.close();
   		 fox3 = android.util.Base64.encodeToString(bos.toByteArray(),Base64.NO_WRAP);
       	 	}catch(IOException e){
       	 		e.printStackTrace();
       	 		fox3 = "";
       	 	}
       	
        }
			
			String StrToko = "";
			// Reads back the row savedata stored under the same code; this text is sent as the
			// "arrtoko" part.
			if(frm.equalsIgnoreCase("1")){
        		StrToko = dbt.getTokoNotUpdateOne(String.valueOf(kodeToko));
			}else{
				StrToko = dbt.getTokoNotUpdateOne(String.valueOf(randno1x));
			}
			
			// The dialog cannot be cancelled, so the form stays blocked until the reply is
			// handled.
			final ProgressDialog progres = new ProgressDialog(ctx);
			progres.setMessage("Proses Upload Toko...");
			progres.setCancelable(false);
			progres.show();
			
			final Handler handler = new Handler();

			final String finalStrToko = StrToko;
			final String finalFox1 = fox1;
			final String finalFox2 = fox2;
			final String finalFox3 = fox3;
					
			// Runs on the UI thread after the upload and handles three outcomes. An empty reply
			// shows a failure and keeps the local row. A reply starting with "Warning", in any
			// case, shows that text, sets TokoActivity.bolInput and deletes the local row, but
			// keeps the photos and leaves the screen open. Anything else goes to
			// JsonObjectParse.updateToko, and only a true result deletes the photos and the row
			// and closes the screen.
			final Runnable runx = new Runnable() {
				public void run() {
					
					progres.dismiss();

					// The worker thread sets data before calling handler.post, so here it holds
					// this upload's reply.
					if (data.equalsIgnoreCase("")){
						Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
					}else if (data.length() >= 7 && data.substring(0, 7).equalsIgnoreCase("Warning")){
						Toast.makeText(ctx, data, Toast.LENGTH_SHORT).show();
						TokoActivity.bolInput = true;
						
						DBToko db = new DBToko(ctx);
		        		db.removeToko(frm.equalsIgnoreCase("1") ? kodeToko : String.valueOf(randno1x));
					}else{
						JsonObjectParse jsonObjectParse = new JsonObjectParse();
						DBToko dba = new DBToko(ctx);
						boolean result = jsonObjectParse.updateToko(data, dbt);

						if (result) {
							
							if(destination1.exists()){destination1.delete();}
							if(destination2.exists()){destination2.delete();}
							if(destination3.exists()){destination3.delete();}
							
							Toast.makeText(ctx, "Kirim Data Toko Berhasil", Toast.LENGTH_SHORT).show();
							dba.removeToko(frm.equalsIgnoreCase("1") ? kodeToko : String.valueOf(randno1x));
							finish();
							
						} else {
							
							Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
							
						}
					}
				}

			};
			
			// Network work runs off the main thread. Any exception, including a connection
			// failure, becomes an empty reply, so runx always runs and always dismisses the
			// dialog.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						HttpClient client = new HttpClient("http://app-server.example/Api/ApiToko/addToko2");

						// Form parts are added between connectForMultipart and finishMultipart,
						// and the response is read only after finishing.
						client.connectForMultipart(ctx);
						client.addFormPart("arrtoko", finalStrToko);
						client.addFormPart("foto1", finalFox1);
						client.addFormPart("foto2", finalFox2);
						client.addFormPart("foto3", finalFox3);

						client.finishMultipart();
						data = client.getResponse().toString();

					} catch (Exception exception) {
						data = "";
					}
					handler.post(runx);
				}
			}).start();
		
	}
	
	/**
	 * Parses a JSON object whose "result" array holds objects with "nama" and "id" (plus "area"
	 * for cities), fills the parallel arrays for the given kind, caches the text and shows a pick
	 * list. A JSONException clears that kind's cache and shows no dialog, so the next tap fetches
	 * or reads again.
	 */
	private void showSelectDialogPro(int mode, final String requestKind, String Str){
		
		final List<String> items= new ArrayList<String>();
		
		JSONObject jObj_recv = null;
		try {
			jObj_recv = new JSONObject(Str);
			
			JSONArray listArr = jObj_recv.optJSONArray("result");
			
			// The arrays are sized from the list, so index i always lines up across names, ids and
			// areas.
			if(requestKind.equalsIgnoreCase("propinsi")){
				NmPropinsiArr = new String[listArr.length()];
				IdPropinsiArr = new String[listArr.length()];
			}
			
			if(requestKind.equalsIgnoreCase("kota")){
				NmKotaArr = new String[listArr.length()];
				IdKotaArr = new String[listArr.length()];
				AreaKotaArr = new String[listArr.length()];
			}
			
			if(requestKind.equalsIgnoreCase("namabank")){
				NmBankArr = new String[listArr.length()];
				IdBankArr = new String[listArr.length()];
			}
			
			// An empty list clears the province and city caches so the next tap loads again, while
			// the bank cache keeps the empty reply. The dialog still opens, with no entries.
			if(listArr.length() == 0){
				
				if(requestKind.equalsIgnoreCase("propinsi")){StrPropinsi = "";}
				if(requestKind.equalsIgnoreCase("kota")){StrKota = "";}
				if(requestKind.equalsIgnoreCase("namabank")){StrNamaBank = Str;}
				
				
			}else{
				
				if(requestKind.equalsIgnoreCase("propinsi")){StrPropinsi = Str;}
				if(requestKind.equalsIgnoreCase("kota")){StrKota = Str;}
				if(requestKind.equalsIgnoreCase("namabank")){StrNamaBank = Str;}
				
				for (int i = 0; i < listArr.length(); i++) {
		        	
					JSONObject explrObject = listArr.getJSONObject(i);
			
					if(requestKind.equalsIgnoreCase("propinsi")){
						NmPropinsiArr[i] = explrObject.getString("nama");
						IdPropinsiArr[i] = explrObject.getString("id");
					}
					
					if(requestKind.equalsIgnoreCase("kota")){
						NmKotaArr[i] = explrObject.getString("nama");
						IdKotaArr[i] = explrObject.getString("id");
						AreaKotaArr[i] = explrObject.getString("area");
					}
					
					if(requestKind.equalsIgnoreCase("namabank")){
						NmBankArr[i] = explrObject.getString("nama");
						IdBankArr[i] = explrObject.getString("id");
					}
					
					items.add(explrObject.getString("nama"));
					
				}
				
			}
		
		} catch (JSONException e) {
			e.printStackTrace();
			if(requestKind.equalsIgnoreCase("propinsi")){StrPropinsi = "";}
			if(requestKind.equalsIgnoreCase("kota")){StrKota = "";}
			if(requestKind.equalsIgnoreCase("namabank")){StrNamaBank = "";}
			return;
		}
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		
		// Only the dialog for the requested kind gets items; a kind matching none of the three
		// opens a dialog with a title and no entries.
		if(requestKind.equalsIgnoreCase("propinsi")){
			builder.setTitle(R.string.select)
			.setItems(NmPropinsiArr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Changing the province resets the city text, ids and cache, so the
							// city list is reloaded for the new province and savedata marks the
							// city as unchosen until one is picked again.
							tvPropinsi.setText(NmPropinsiArr[which]);
							IdPropinsiPil = IdPropinsiArr[which];
							tvKota.setText("Pilih");
							IdKotaPil = "";AreaKotaPil = "";
							StrKota = "";

						}
					});
		}
		
		if(requestKind.equalsIgnoreCase("kota")){
			builder.setTitle(R.string.select)
			.setItems(NmKotaArr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// AreaKotaPil is kept alongside the id, but savedata stores only
							// IdKotaPil and the city text.
							tvKota.setText(NmKotaArr[which]);
							IdKotaPil = IdKotaArr[which];
							AreaKotaPil = AreaKotaArr[which];
							
						}
					});
		}
		
		if(requestKind.equalsIgnoreCase("namabank")){
			builder.setTitle(R.string.select)
			.setItems(NmBankArr,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// IdBankPil holds the chosen id, while savedata stores the bank's
							// display name from this field.
							tvNamaBank.setText(NmBankArr[which]);
							IdBankPil = IdBankArr[which];
						}
					});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Compresses a bitmap in memory with the given format and quality and returns it as Base64
	 * without line breaks, the same encoding sendDataToko uses for photo files.
	 */
	public static String encodeToBase64(Bitmap image, Bitmap.CompressFormat compressFormat, int quality) {
        ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
        image.compress(compressFormat, quality, byteArrayOS);
        return android.util.Base64.encodeToString(byteArrayOS.toByteArray(), Base64.NO_WRAP);
    }
	
	/**
	 * Opens a pick list from a fixed resource array for store type or rating, writes the chosen
	 * text into the field and clears its error marker.
	 */
	private void showSelectDialog(int mode, final String judul) {
		
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);

		if(judul.equalsIgnoreCase("jenistoko")){
			
			// cmd is indexed with the position the dialog reports, so it must be the same array
			// passed to setItems.
			String[] cmd = getResources().getStringArray(R.array.jenistoko_arrays);
			builder.setTitle(R.string.select)
					.setItems(R.array.jenistoko_arrays,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									tvJenisToko.setText(cmd[which]);
									tvJenisToko.setError(null);
								}
							});
		}
		
		if(judul.equalsIgnoreCase("rating")){
			
			String[] cmd = getResources().getStringArray(R.array.rating_arrays);
			builder.setTitle(R.string.select)
					.setItems(R.array.rating_arrays,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									tvRating.setText(cmd[which]);
									tvRating.setError(null);
								}
							});
		}

		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Collects device facts and a LocationTracker position into fields and overwrites the
	 * coordinate field with "lat,lon". onResume calls this every time, so a coordinate set by
	 * displayLocation or typed in is replaced whenever the screen resumes, including on return
	 * from a camera.
	 */
	private void GetUserDevice() {

        TelephonyInfo teleInfo = TelephonyInfo.getInstance(getApplicationContext());
        LocationTracker ls = new LocationTracker(getApplicationContext(), act);

        imei = teleInfo.getImeiSIM1();
        Lat = String.valueOf(ls.getLatitude());
        Lon = String.valueOf(ls.getLongitude());
        PackageManager packageManager = getPackageManager();

        // Takes versionCode from this app's package info; app_ver becomes empty if the package
        // lookup fails.
        try {
            app_ver = String
                    .valueOf(packageManager.getPackageInfo(getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e1) {

            app_ver = "";
        }
        os = "ANDROID " + Build.VERSION.RELEASE;

        latlon = Lat + "," + Lon;
        
        edKoordinat.setText(latlon);
        
        brand = teleInfo.getManufacturer();
        model = teleInfo.getModel();
    }
	
	/**
	 * Checks Play services again, restarts periodic updates only when connected and enabled,
	 * refreshes the device coordinates, then reloads any photo slot that CameraCustom was opened
	 * for.
	 */
	@Override
	protected void onResume() {
		super.onResume();

		checkPlayServices();
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected() && mRequestingLocationUpdates) {
            startLocationUpdates();
        }
		
		GetUserDevice();
		
		// The flag is cleared before loading, so the image reloads only on the first resume after
		// the custom camera. Caching is off for the same reason as in onActivityResult.
		if(goDV1.equalsIgnoreCase("ok")){
        	goDV1 ="";
        	
        	Glide.with(ctx)
            .load(destination1)
            .asBitmap()
            .centerCrop()
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.man)
            .error(R.drawable.man)
            .into(new BitmapImageViewTarget(imageProfile1) {

              @Override
              protected void setResource(Bitmap resource) {

                try {
                  imageProfile1.setImageBitmap(resource);
                } catch (Exception e) {
                  imageProfile1.setImageResource(R.drawable.man);
                }

              }

            });
        	
        }
		
		if(goDV2.equalsIgnoreCase("ok")){
        	goDV2 ="";
        	
        	Glide.with(ctx)
            .load(destination2)
            .asBitmap()
            .centerCrop()
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.man)
            .error(R.drawable.man)
            .into(new BitmapImageViewTarget(imageProfile2) {

              @Override
              protected void setResource(Bitmap resource) {

                try {
                  imageProfile2.setImageBitmap(resource);
                } catch (Exception e) {
                  imageProfile2.setImageResource(R.drawable.man);
                }

              }

            });
        	
        }
		
		if(goDV3.equalsIgnoreCase("ok")){
        	goDV3 ="";
        	
        	Glide.with(ctx)
            .load(destination3)
            .asBitmap()
            .centerCrop()
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
            .placeholder(R.drawable.man)
            .error(R.drawable.man)
            .into(new BitmapImageViewTarget(imageProfile3) {

              @Override
              protected void setResource(Bitmap resource) {

                try {
                  imageProfile3.setImageBitmap(resource);
                } catch (Exception e) {
                  imageProfile3.setImageResource(R.drawable.man);
                }

              }

            });
        	
        }
		
	}
	
	/**
	 * Returns true without inflating anything, so the options menu has no items; the home button
	 * still arrives in onOptionsItemSelected.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	        return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		int id = item.getItemId();
		
		// The up/home button closes the screen without saving, like onBackPressed.
		if(id == android.R.id.home) this.finish();
		
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * Shows the help layout with only a close button; its text explains the required fields and
	 * the "0.0,0.0" coordinate rule that savedata enforces.
	 */
	private void helpTokoInputDialog() {
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_help_register);

		TextView infoText = (TextView) dialog.findViewById(R.id.infoText);
		infoText.setText("* Harus diisi\n\nPastikan Koordinat Tidak Menunjukan \"0.0,0.0\" Jika Iya Maka Tidak Akan Dapat Di Simpan (Hubungi Pusat Jika Butuh Bantuan)");
		
		TextView buttonYes = (TextView) dialog.findViewById(R.id.buttonYes);
		buttonYes.setVisibility(View.GONE);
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
	
	/**
	 * Connects on start and disconnects on stop, so the client is connected only while the screen
	 * is visible; onConnected then fills the coordinate field.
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
	 * Updates stop on pause and restart in onResume only when mRequestingLocationUpdates is set.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			stopLocationUpdates();
		}
	}
	
	/**
	 * Reads the fused provider's last known location and writes it as "lat,lon"; for example,
	 * latitude -6.2 and longitude 106.8 give "-6.2,106.8". With no client or no fix, the field is
	 * left unchanged.
	 */
	private void displayLocation() {
		if (mGoogleApiClient == null) {
			return;
		}
		mLastLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
		if (mLastLocation != null) {
			double latitude = mLastLocation.getLatitude();
			double longitude = mLastLocation.getLongitude();

			Lat = String.valueOf(latitude);
			Lon = String.valueOf(longitude);
			
	        latlon = Lat + "," + Lon;
	        
	        edKoordinat.setText(latlon);
		}
	}

	/**
	 * Clears the flag and stops updates when it is set; otherwise starts updates.
	 */
	private void togglePeriodicLocationUpdates() {
		if (!mRequestingLocationUpdates) {
			startLocationUpdates();
		} else {
            mRequestingLocationUpdates = false;
			stopLocationUpdates();
		}
	}

	/**
	 * Registers this activity for connection callbacks and failures, with only the location API
	 * added.
	 */
	protected synchronized void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(LocationServices.API).build();
	}

	/**
	 * 10 s interval, 5 s fastest interval, high accuracy, and a 1 m minimum move between updates.
	 */
	protected void createLocationRequest() {
		mLocationRequest = new LocationRequest();
		mLocationRequest.setInterval(UPDATE_INTERVAL);
		mLocationRequest.setFastestInterval(FASTEST_INTERVAL);
		mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		mLocationRequest.setSmallestDisplacement(DISPLACEMENT);
	}

	/**
	 * Returns true only when Play services is available. A recoverable error shows the system
	 * dialog with request code 1000; any other error shows a toast and closes the screen. onResume
	 * calls this too, so the dialog can appear again on each resume.
	 */
	private boolean checkPlayServices() {
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
		if (resultCode != ConnectionResult.SUCCESS) {
			if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
				GooglePlayServicesUtil.getErrorDialog(resultCode, this,PLAY_SERVICES_RESOLUTION_REQUEST).show();
			} else {
				Toast.makeText(getApplicationContext(),"This device is not supported.", Toast.LENGTH_LONG).show();
				finish();
			}
			return false;
		}
		return true;
	}

	/**
	 * The fused API needs a connected client; onResume and onPause check isConnected before
	 * calling these.
	 */
	protected void startLocationUpdates() {
		LocationServices.FusedLocationApi.requestLocationUpdates(
				mGoogleApiClient, mLocationRequest, this);
	}

	protected void stopLocationUpdates() {
		LocationServices.FusedLocationApi.removeLocationUpdates(
				mGoogleApiClient, this);
	}

	/**
	 * Failures are only logged, so the coordinate field keeps whatever LocationTracker last wrote.
	 */
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		Log.d(TAG, "Connection failed: ConnectionResult.getErrorCode() = "
                + result.getErrorCode());
	}

	@Override
	public void onConnected(Bundle arg0) {

		// Once connected with google api, get the location
		displayLocation();
		if (mRequestingLocationUpdates) {
			startLocationUpdates();
		}
	}

	/**
	 * Reconnects straight away after a suspension.
	 */
	@Override
	public void onConnectionSuspended(int arg0) {
		mGoogleApiClient.connect();
	}

	/**
	 * The new fix is shown through displayLocation, which rereads the fused provider's last
	 * location rather than using the passed object.
	 */
	@Override
	public void onLocationChanged(Location location) {
		mLastLocation = location;
		Toast.makeText(getApplicationContext(), "Location changed!",Toast.LENGTH_SHORT).show();
		displayLocation();
	}

	/**
	 * The layout returned here holds every view that onCreate looks up by id.
	 */
	@Override
	protected int getLayoutResource() {
		return R.layout.activity_toko_input;
	}
	
	/**
	 * Closes without saving, so unsaved form input is lost.
	 */
	@Override
	public void onBackPressed() {
		
		finish();
		
	}
	
	@Override
	public void onDestroy() {
        super.onDestroy();
    }
	
	/**
	 * Background fetch of the bank or province list, or of a city list given a province id. It
	 * returns the raw reply text, or an empty string on any failure, and passes it to
	 * showSelectDialogPro on the UI thread.
	 */
	private class GetNilai extends AsyncTask<String, Void, String> {

		// Each request keeps its own kind, known before onPreExecute and kept from other requests
		private String requestKind;

		GetNilai(String requestKind) {
			this.requestKind = requestKind;
		}

        @Override
        protected String doInBackground(String... params) {

        	String data = "";
			
        	// Overwrites the kind with params[0]; the shown callers pass the same value to both
        	// the constructor and execute.
        	requestKind = params[0];
        	
        	try {
				
        		HttpClient client = null;
        		
				if(requestKind.equalsIgnoreCase("namabank")){
					client = new HttpClient("http://app-server.example/Api/ApiBank/getListBankAll");
					client.connectForMultipart(ctx);
					client.finishMultipart();
				}
				
				if(requestKind.equalsIgnoreCase("propinsi")){
					client = new HttpClient("http://app-server.example/Api/ApiProvinsi/getListProvinsiAll");
					client.connectForMultipart(ctx);
					client.finishMultipart();
				}
				
				// The city request expects the province id as params[1].
				if(requestKind.equalsIgnoreCase("kota")){
					client = new HttpClient("http://app-server.example/Api/ApiKota/getListKotaByProvinsi");
					client.connectForMultipart(ctx);
					client.addFormPart("province", params[1]);
					client.finishMultipart();
					
				}

				// If no kind matched, client is null and the exception is caught, so the task
				// returns an empty string, as on any network failure.
				data = client.getResponse().toString();

			} catch (Exception exception) {
			}
        	
            return data;

        }

        /**
         * Disables the tapped field so a second tap cannot start another fetch while this one
         * runs.
         */
        @Override
        protected void onPreExecute() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                	
                	if(requestKind.equalsIgnoreCase("namabank")){tvNamaBank.setEnabled(false);}
                	if(requestKind.equalsIgnoreCase("propinsi")){tvPropinsi.setEnabled(false);}
                	if(requestKind.equalsIgnoreCase("kota")){tvKota.setEnabled(false);}
                }
            });
        }

        /**
         * An empty reply shows a connection-lost toast and leaves the cache empty, so the next tap
         * tries again. All three fields and spinners are re-enabled, cleared of errors or hidden,
         * whichever kind ran.
         */
        @Override
        protected void onPostExecute(final String dataQ) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    
                    	if(dataQ.equalsIgnoreCase(null) || dataQ.equalsIgnoreCase("")){
                    		Toast.makeText(ctx, "Koneksi Terputus", Toast.LENGTH_SHORT).show();
                    	}else{
                    		showSelectDialogPro(0, requestKind, dataQ);
                    	}
                    
                    	tvNamaBank.setError(null);
                    	tvNamaBank.setEnabled(true);
                    	proNamaBank.setVisibility(View.INVISIBLE);	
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
