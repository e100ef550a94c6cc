/*
 * Shows the stores that belong to the signed-in user or to a team member, either fetched from the
 * server or read locally as unsent entries, in a filterable list. Which tabs, endpoint, request
 * fields and menu appear all depend on the "team" intent extra. Server calls run on plain worker
 * threads that write the shared data field and then post a runnable to a Handler built on the UI
 * thread; that runnable parses data into the static arrToko list backing adapterView. Province,
 * city and supervisor pick-lists are JSON strings cached in fields and parsed into parallel name
 * and id arrays whose indices match the dialog item positions.
 */
package id.luna.life.system;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import id.luna.life.system.adapter.TokoAdapter;
import id.luna.life.system.adapter.TokoViewAdapter;
import id.luna.life.system.db.DBKota;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBProvinsi;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.utils.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The public static fields belong to the class rather than the instance, so their values persist
 * across instances of this activity until one of these methods assigns them again.
 */
public class TokoActivity extends BaseActivity {
	private Context ctx;
	private Activity act;
	public static final String TAG = TokoActivity.class.getName();
	/**
	 * StrKota and StrPropinsi cache the JSON of the last city and province lists; an empty string
	 * means "not loaded yet", which makes the next tap read the local database again.
	 */
	private String StrKota="";
	private String StrPropinsi="";
	/**
	 * Id of the chosen province, used to look up its cities in DBKota.
	 */
	private String IdPropinsiPil="";
	public static TextView tvPropinsi,tvKota,tvJenisToko, tvGroup,tvVerif,tvRegister,tvSpvPromotor,tvKet;
	public static ProgressBar proSpvPromotor;
	public static TabLayout tabLayout;
	private TokoAdapter adapter;
	private EditText find;
	/**
	 * Raw response shared between worker threads and the UI runnables that read it: "" marks a
	 * failed request, "nodata" an empty result, anything else is parsed as the store list.
	 */
	private String data="";
	/**
	 * Each name array is parallel to its id array: index i of both describes the same entry, and i
	 * is also the position tapped in the dialog built from the name array.
	 */
	public static String[] NmKotaArr,IdKotaArr,NmPropinsiArr,IdPropinsiArr,NmSpvPromotorArr, IdSpvPromotorArr;
	public static LinearLayout Ly;
	/**
	 * Set to "0" after a server list is shown and "1" after the local unsent list is shown.
	 */
	public static String frmDb;
	private GetNilai getNilaiTask;
	/**
	 * Kind of team-list request in flight ("spvpromotor" or "spvpromotor3"), read in onPreExecute
	 * and onPostExecute to pick which view to toggle and which dialog to open.
	 */
	private String requestKind="";
	public static ArrayList<TokoModel> arrToko;
	public static TokoViewAdapter adapterView;
	private RecyclerView recyclerView;

	//from intent
	private String team="",emailteam="",namateam="";

	/**
	 * When true at onResume on the two-tab layout, the screen jumps once to the unsent tab and the
	 * flag is cleared.
	 */
	public static boolean bolInput = false;
	/**
	 * IdSpvPromotorPil starts as "Pilih" and takes the kode of the supervisor chosen in the
	 * dialog; it is sent as kodeusers only when the list is loaded with the "SPV" argument.
	 */
	public static String IdSpvPromotorPil="Pilih",IdSpvPromotorPil3="", IdKotaPil = "", StrSpvPromotor="";
	public static String kodeusersteam="",jabatanteam="";

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_toko;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		ctx = this;
		act = this;

		// The team extra decides the tab layout, the endpoint, the kodeusers and jabatan form
		// fields and whether the options menu is inflated; kodeusersteam and jabatanteam are sent
		// in place of the user's own values for teams "1", "3" and "4".
		try{
			team = getIntent().getStringExtra("team");
			kodeusersteam = getIntent().getStringExtra("kodeusersteam");
			emailteam = getIntent().getStringExtra("emailteam");
			namateam = getIntent().getStringExtra("namateam");
			jabatanteam = getIntent().getStringExtra("jabatanteam");
		}catch (Exception c){
			Toast.makeText(ctx,c.toString(),Toast.LENGTH_SHORT).show();
			this.finish();
		}

		// Defining Views
		tvPropinsi = findViewById(R.id.ViewTextPropinsi);
		tvKota = findViewById(R.id.ViewTextKota);
		tvJenisToko = findViewById(R.id.ViewTextJenisToko);
		tvKet = findViewById(R.id.textKeterangan);
		tvVerif = findViewById(R.id.ViewTextVerif);
		tvRegister = findViewById(R.id.ViewRegister);
		find = findViewById(R.id.find);
		tvSpvPromotor = findViewById(R.id.textSpvPromotor);
		proSpvPromotor = findViewById(R.id.proSpvPromotor);
		Ly = findViewById(R.id.ly);
		recyclerView = findViewById(R.id.recycler_view);

		// Profile of the signed-in user from the local database; the listeners below capture it
		// and read its jabatan.
		final DBProfile db = new DBProfile(ctx);
		final DBProvinsi dbp = new DBProvinsi(ctx);
		final RegisterModel rm = db.getRegisterItem();
		
		// The adapter keeps this list reference, so every reload clears and refills the same list
		// in place rather than replacing it, followed by notifyDataSetChanged.
		arrToko = new ArrayList<TokoModel>();
		adapterView = new TokoViewAdapter(act,ctx,arrToko, R.layout.item_toko_retail_new,rm,team);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(ctx);
		recyclerView.setLayoutManager(mLayoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());
		recyclerView.setAdapter(adapterView);

		tabLayout = (TabLayout) findViewById(R.id.tab_layout);
		// Teams "4" and "1" get one tab labelled with the member's code and name, "3" gets one
		// "Toko Team" tab with a line break, and any other value gets two tabs: position 0 for the
		// server list and position 1 for unsent local stores.
		if (team.equalsIgnoreCase("4")){
			tabLayout.addTab(tabLayout.newTab().setText("Toko " + kodeusersteam+ " " + namateam));
		}else if(team.equalsIgnoreCase("3")){
			tabLayout.addTab(tabLayout.newTab().setText("Toko Team \n" + kodeusersteam+ " " + namateam));
		}else if(team.equalsIgnoreCase("1")){
			tabLayout.addTab(tabLayout.newTab().setText("Toko " + kodeusersteam+ " " + namateam));
		}else{
			tabLayout.addTab(tabLayout.newTab().setText("Toko Saya & Team"));
			tabLayout.addTab(tabLayout.newTab().setText("Belum Terkirim"));
		}

		// The first tab is selected before the listener is attached, so this selection fires no
		// callback; the initial load comes from the explicit call at the end of onCreate.
		tabLayout.getTabAt(0).select();
		tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// on tab selected
				if (tabLayout.getSelectedTabPosition() == 3){

					Intent intent = new Intent(getApplicationContext(), InputTokoActivity.class);
					intent.putExtra("namatoko","");
					intent.putExtra("idtoko","");
					intent.putExtra("frm","");
					startActivity(intent);

				}else if (tabLayout.getSelectedTabPosition() == 0){
					tvPropinsi.setText("Pilih Provinsi");
					tvKota.setText("Pilih Kota");
					tvJenisToko.setText("Semua Jenis Toko");
					tvVerif.setText("Terverifikasi & Belum Terverifkasi");
					tvSpvPromotor.setText("Pilih");
					tvRegister.setText("Register");
					Ly.setVisibility(View.GONE);
					tvRegister.setVisibility(View.GONE);
					listTokoFromDatabaseServer("");
				}else if (tabLayout.getSelectedTabPosition() == 3){
					tvPropinsi.setText("Pilih Provinsi");
					tvKota.setText("Pilih Kota");
					tvJenisToko.setText("Semua Jenis Toko");
					tvVerif.setText("Terverifikasi & Belum Terverifkasi");
					tvSpvPromotor.setText("Pilih");
					tvRegister.setText("Register");
					Ly.setVisibility(View.GONE);
					tvRegister.setVisibility(View.GONE);
					AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
					builder.setMessage("Fitur Toko Free Belum Dapat Diguakan");
					builder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					builder.create().show();
				}else if (tabLayout.getSelectedTabPosition() == 1){
					tvPropinsi.setText("Pilih Provinsi");
					tvKota.setText("Pilih Kota");
					tvJenisToko.setText("Semua Jenis Toko");
					tvVerif.setText("Terverifikasi & Belum Terverifkasi");
					tvSpvPromotor.setText("Pilih");
					tvRegister.setText("Register");
					Ly.setVisibility(View.GONE);
					tvRegister.setVisibility(View.GONE);
					listTokoNotSend();
				}else if (tabLayout.getSelectedTabPosition() == 4){
					helpTokoDialog();
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// on tab unselected

			}
		});

		// The filter panel starts hidden.
		Ly.setVisibility(View.GONE);

		tvSpvPromotor.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The first tap fetches the team list from the server through GetNilai; once a
				// non-empty list has been cached in StrSpvPromotor, later taps reopen the dialog
				// straight from the cache.
				if (StrSpvPromotor.equalsIgnoreCase("")){
					proSpvPromotor.setVisibility(View.VISIBLE);
					String params[] = {"spvpromotor"};
					requestKind = params[0];
					getNilaiTask = new GetNilai();
					getNilaiTask.execute(params);
				}else{
					showSelectDialogPro2(0,"spvpromotor",StrSpvPromotor);
				}
			}
		});

		find.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke filters the adapter by the typed text; the matching rule lives in
				// TokoViewAdapter's filter.
				adapterView.getFilter().filter(s);
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}
		});

		tvVerif.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSelectDialog(0,"verif");
			}
		});

		tvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSelectDialog(0,"register");
			}
		});

		tvJenisToko.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSelectDialog(0,"jenistoko");
			}
		});

		tvPropinsi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both roles load every province ("all") from DBProvinsi on the first tap and
				// reuse the cached JSON afterwards.
				if (rm.getJabatan().equalsIgnoreCase("RSM")){
					if (StrPropinsi.equalsIgnoreCase("")){
						StrPropinsi = dbp.getProvinsi("all");
						showSelectDialogPro(0,"propinsi",StrPropinsi);
					}else{
						showSelectDialogPro(0,"propinsi",StrPropinsi);
					}
				}else{
					if (StrPropinsi.equalsIgnoreCase("")){
						StrPropinsi = dbp.getProvinsi("all");
						showSelectDialogPro(0,"propinsi",StrPropinsi);
					}else{
						showSelectDialogPro(0,"propinsi",StrPropinsi);
					}
				}
			}
		});

		tvKota.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A city needs a province first; the check compares the label with its default
				// text "Pilih Provinsi", which is only restored when tab 0 or 1 is reselected.
				if (tvPropinsi.getText().toString().equalsIgnoreCase("Pilih Provinsi")){
					Toast.makeText(ctx,"Pilih Provinsi Dahulu",Toast.LENGTH_LONG).show();
				}else{
					// Cities are read for IdPropinsiPil once and cached; choosing another province
					// empties StrKota, so the next tap reads the new province's cities.
					if (StrKota.equalsIgnoreCase("")){
						DBKota dbkt = new DBKota(ctx);
						StrKota = dbkt.getKota(IdPropinsiPil);
						showSelectDialogPro(0,"kota",StrKota);
					}else{
						showSelectDialogPro(0,"kota",StrKota);
					}
				}
			}
		});

		// Initial load with an empty spv argument, so kodeusers comes from the user's jabatan or
		// the team extra.
		listTokoFromDatabaseServer("");

	}

	/**
	 * Builds a single-choice list dialog from a string-array resource chosen by kd and writes the
	 * picked text into the matching label; the store-type and verification choices reload the
	 * server list only once a city has been chosen, that is, while the city label is not "Pilih
	 * Kota".
	 */
	private void showSelectDialog(int id,String kd){
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if(kd.equalsIgnoreCase("jenistoko")){
			final String[] cmd = getResources().getStringArray(R.array.jenistoko_arrays2);
			builder.setTitle(R.string.select)
					.setItems(R.array.jenistoko_arrays2, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tvJenisToko.setText(cmd[which]);
							tvJenisToko.setError(null);
							if (!tvKota.getText().toString().equalsIgnoreCase("Pilih Kota")){
								listTokoFromDatabaseServer("");
							}
						}
					});
		}
		if(kd.equalsIgnoreCase("verif")){
			final String[] cmd = getResources().getStringArray(R.array.verif);
			builder.setTitle(R.string.select)
					.setItems(R.array.verif, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tvVerif.setText(cmd[which]);
							tvVerif.setError(null);
							if (!tvKota.getText().toString().equalsIgnoreCase("Pilih Kota")){
								listTokoFromDatabaseServer("");
							}
						}
					});
		}
		if(kd.equalsIgnoreCase("register")){
			final String[] cmd = getResources().getStringArray(R.array.register);
			builder.setTitle(R.string.select)
					.setItems(R.array.register, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tvRegister.setText(cmd[which]);
							tvRegister.setError(null);
							// Either choice clears the list and parses it again from the last
							// response held in data, without a new request.
							if (cmd[which].equalsIgnoreCase("Register")){
								arrToko.clear();
								adapterView.notifyDataSetChanged();
								JsonObjectParse jp = new JsonObjectParse();
								jp.setRecycleDataToko(data, arrToko, adapterView,"1");
							}else{
								arrToko.clear();
								adapterView.notifyDataSetChanged();
								JsonObjectParse jp = new JsonObjectParse();
								jp.setRecycleDataToko(data, arrToko, adapterView,"1");
							}
						}
					});
		}
		builder.create().show();
	}

	/**
	 * Shows a non-cancellable progress dialog, posts the list request on a worker thread and hands
	 * the result back through a Handler created here; because this is called from the UI thread,
	 * handlerRunnable runs there and may touch views and the adapter.
	 */
	private void listTokoFromDatabaseServer(final String spv){
		final DBProfile db = new DBProfile(ctx);
		final RegisterModel rm = db.getRegisterItem();

		tvKet.setText("Toko Yang Anda Miliki");

		final ProgressDialog progress = new ProgressDialog(ctx);
		progress.setMessage("Proses Cari Toko...");
		progress.setCancelable(false);
		progress.show();

		final Handler handler = new Handler();
		final Runnable handlerRunnable = new Runnable() {
			@Override
			public void run() {
				Log.d("abcdef",data);
				progress.dismiss();
				// An empty data string means the request threw and shows the http_failed message;
				// "nodata" just empties the list; any other text is parsed into arrToko with frmDb
				// set to "0".
				if(data.equalsIgnoreCase("")){
					Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
				}else{
					if (data.equalsIgnoreCase("nodata")){
						arrToko.clear();
						adapterView.notifyDataSetChanged();
					}else{
						frmDb="0";
						arrToko.clear();
						adapterView.notifyDataSetChanged();
						JsonObjectParse jp = new JsonObjectParse();
						jp.setRecycleDataToko(data, arrToko, adapterView,"1");
					}
				}
			}
		};
		Thread t = new Thread(new Runnable() {
			@Override
            public void run() {
				try{
					HttpClient httpClient = null;
					// Teams "1", "2" and "4" use the getTokoListAndroid3 endpoint; every other
					// team value uses getTokoListAndroid.
					if (team.equalsIgnoreCase("1") || team.equalsIgnoreCase("2") || team.equalsIgnoreCase("4")){
						httpClient = new HttpClient("https://api.example/Api/ApiToko/getTokoListAndroid3");
					}else{
						httpClient = new HttpClient("https://api.example/Api/ApiToko/getTokoListAndroid");
					}

					httpClient.connectForMultipart(ctx);
					// kodeusers is chosen in priority order: an SPV user always sends their own
					// code; otherwise the "SPV" argument sends the supervisor picked in the
					// dialog; otherwise teams "1", "3" and "4" send kodeusersteam; otherwise the
					// user's own code. For example, a user whose jabatan is not SPV, picking a
					// supervisor, triggers a call with "SPV", so IdSpvPromotorPil is sent.
					if (rm.getJabatan().equalsIgnoreCase("SPV")){
						httpClient.addFormPart("kodeusers",rm.getKode());
					}else if(spv.equalsIgnoreCase("SPV")){
						httpClient.addFormPart("kodeusers",IdSpvPromotorPil);
					}else{
						if (team.equalsIgnoreCase("1") || team.equalsIgnoreCase("3") || team.equalsIgnoreCase("4")){
							httpClient.addFormPart("kodeusers",kodeusersteam);
						}else{
							httpClient.addFormPart("kodeusers",rm.getKode());
						}
					}
					httpClient.addFormPart("area",rm.getArea());
					// jabatan follows the same team split: the intent's jabatanteam for teams "1",
					// "3" and "4", else the user's own jabatan.
					if (team.equalsIgnoreCase("1") || team.equalsIgnoreCase("3") || team.equalsIgnoreCase("4")){
						httpClient.addFormPart("jabatan",jabatanteam);
					}else{
						httpClient.addFormPart("jabatan",rm.getJabatan());
					}

					// These log calls repeat the endpoint and field choices made above, in the
					// same order, so the logged values match what was sent.
					if (team.equalsIgnoreCase("1") || team.equalsIgnoreCase("2") || team.equalsIgnoreCase("4")){
						Log.d("abcdef_url","https://api.example/Api/ApiToko/getTokoListAndroid3");
					}else{
						Log.d("abcdef_url","https://api.example/Api/ApiToko/getTokoListAndroid");
					}
					if (rm.getJabatan().equalsIgnoreCase("SPV")){
						Log.d("abcdef_kodeusers",rm.getKode());
					}else if(spv.equalsIgnoreCase("SPV")){
						Log.d("abcdef_kodeusers_1",IdSpvPromotorPil);
					}else{
						if (team.equalsIgnoreCase("1") || team.equalsIgnoreCase("3") || team.equalsIgnoreCase("4")){
							Log.d("abcdef_kodeusers_2",kodeusersteam);
						}else{
							Log.d("abcdef_kodeusers_3",rm.getKode());
						}
					}
					Log.d("abcdef_area: ",rm.getArea());
					if (team.equalsIgnoreCase("1") || team.equalsIgnoreCase("3") || team.equalsIgnoreCase("4")){
						Log.d("abcdef_jabatan_1",jabatanteam);
					}else{
						Log.d("abcdef_jabatan_2",rm.getJabatan());
					}
					httpClient.finishMultipart();

					// The response is stored in the shared field before posting, and the catch
					// resets it to "" so the UI runnable reports a failure instead of reusing an
					// older response.
					data = httpClient.getResponse().toString();

				}catch(Exception e){
					data="";
				}

				handler.post(handlerRunnable);
            }
        });
        t.start();
	}

	private void listTokoFromDatabaseServerFree(){
		tvKet.setText("Toko Yang Tidak Dimiliki Oleh SPV Yang Aktif");
		final ProgressDialog progress = new ProgressDialog(ctx);
		progress.setMessage("Proses Cari Toko...");
		progress.setCancelable(false);
		progress.show();

		final Handler handler = new Handler();
		final Runnable handlerRunnable = new Runnable() {
			@Override
			public void run() {
				progress.dismiss();
				if(data.equalsIgnoreCase("")){
					Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
				}else{
					arrToko.clear();
					adapterView.notifyDataSetChanged();
					JsonObjectParse jp = new JsonObjectParse();
					jp.setRecycleDataToko(data, arrToko, adapterView,"1");

					frmDb="0";
				}
			}
		};
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				try{
					DBProfile db = new DBProfile(ctx);
					RegisterModel rm = db.getRegisterItem();

					HttpClient httpClient = new HttpClient("https://api.example/Api/ApiToko/getTokoListFree");
					httpClient.connectForMultipart(ctx);
					httpClient.addFormPart("kodeusers",rm.getKode());
					httpClient.addFormPart("area",rm.getArea());
					httpClient.finishMultipart();

					data = httpClient.getResponse().toString();

				}catch(Exception e){
					data="";
				}

				handler.post(handlerRunnable);
			}
		});
		t.start();
	}

	/**
	 * Parses {"result":[{"nama","id"}, ...]} into the province or city arrays chosen by kd and
	 * shows the names; a non-empty result is cached, while an empty one clears the cache so the
	 * next tap reads the database again. For example, a result with two provinces gives arrays of
	 * length 2, and tapping item 1 selects IdPropinsiArr[1].
	 */
	private void showSelectDialogPro(int id,String kd,String json){
		ArrayList<String> arrList = new ArrayList<>();
		try {
			JSONObject jObj = null;
			jObj = new JSONObject(json);
			JSONArray m_jArry = jObj.optJSONArray("result");

			if (kd.equalsIgnoreCase("propinsi")){
				NmPropinsiArr = new String[m_jArry.length()];
				IdPropinsiArr = new String[m_jArry.length()];
			}
			if (kd.equalsIgnoreCase("kota")){
				NmKotaArr = new String[m_jArry.length()];
				IdKotaArr = new String[m_jArry.length()];
			}

			if (m_jArry.length() != 0){
				if (kd.equalsIgnoreCase("propinsi")){
					StrPropinsi = json;
				}
				if (kd.equalsIgnoreCase("kota")){
					StrKota = json;
				}
				for (int i = 0; i < m_jArry.length(); i++) {
					JSONObject jo_inside = m_jArry.getJSONObject(i);

					if (kd.equalsIgnoreCase("propinsi")){
						NmPropinsiArr[i] = jo_inside.getString("nama");
						IdPropinsiArr[i] = jo_inside.getString("id");
					}
					if (kd.equalsIgnoreCase("kota")){
						NmKotaArr[i] = jo_inside.getString("nama");
						IdKotaArr[i] = jo_inside.getString("id");
					}

					arrList.add(jo_inside.getString("nama"));
				}
			}else{
				if (kd.equalsIgnoreCase("propinsi")){
					StrPropinsi = "";
				}
				if (kd.equalsIgnoreCase("kota")){
					StrKota = "";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (kd.equalsIgnoreCase("propinsi")){
			builder.setTitle(R.string.select)
					.setItems(NmPropinsiArr, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Picking a province resets the city label, the chosen city id and the
							// city cache, since the cached cities belong to the previous province.
							tvPropinsi.setText(NmPropinsiArr[which]);
							IdPropinsiPil = IdPropinsiArr[which];
							tvKota.setText("Pilih");
							IdKotaPil="";
							StrKota = "";
						}
					});
		}
		if (kd.equalsIgnoreCase("kota")){
			builder.setTitle(R.string.select)
					.setItems(NmKotaArr, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Picking a city stores its id and reloads the server list.
							tvKota.setText(NmKotaArr[which]);
							IdKotaPil = IdKotaArr[which];
							listTokoFromDatabaseServer("");
						}
					});
		}
		builder.create().show();
	}


	public static void logInChunks(String TAG, String reallyLongMessage) {
		final int LOGCAT_MAX = 2000;
		for (int i = 0; i <= reallyLongMessage.length() / LOGCAT_MAX; i++) {
			int start = i * LOGCAT_MAX;
			int end = (i + 1) * LOGCAT_MAX;
			end = end > reallyLongMessage.length() ? reallyLongMessage.length() : end;
		}
	}

	/**
	 * Fills arrToko from the local DBToko store instead of the server and marks the source with
	 * frmDb "1".
	 */
	public void listTokoNotSend(){
		tvKet.setText("Dibawah Ini Adalah List Toko Baru / Edit Yang Belum Terkirim Ke Kantor Pusat, Tekan Nama Toko Lalu Send Untuk Kirim Ke Kantor Pusat Jika Berhasil Akan Ada Tanda Centang");
		DBProfile db = new DBProfile(ctx);
		DBToko dbt = new DBToko(ctx);
		RegisterModel rm = db.getRegisterItem();

		arrToko.clear();
		adapterView.notifyDataSetChanged();
		dbt.setRecycleDataToko(arrToko,adapterView);
		frmDb="1";

	}

	/**
	 * Parses the team-list JSON into items shown as "kodenew / nama" with kode as the id, and
	 * caches it only when non-empty; on a JSON error it clears the cache and returns without
	 * showing a dialog. Choosing a member reloads the list with "SPV", so that member's kode
	 * becomes kodeusers.
	 */
	private void showSelectDialogPro2(int id,String kd,String json){
		ArrayList<String> arrList = new ArrayList<>();
		DBProfile db = new DBProfile(ctx);
		RegisterModel rm = db.getRegisterItem();
		try {
			JSONObject jObj = null;
			jObj = new JSONObject(json);
			JSONArray m_jArry = jObj.optJSONArray("result");
			NmSpvPromotorArr = new String[m_jArry.length()];
			IdSpvPromotorArr = new String[m_jArry.length()];

			if (m_jArry.length() != 0){
				if (kd.equalsIgnoreCase("spvpromotor")){
					StrSpvPromotor = json;
				}
				if (kd.equalsIgnoreCase("spvpromotor")){
					for (int i = 0; i < m_jArry.length(); i++) {
						JSONObject jo_inside = m_jArry.getJSONObject(i);
						NmSpvPromotorArr[i] = jo_inside.getString("kodenew") + " / " + jo_inside.getString("nama");
						IdSpvPromotorArr[i] = jo_inside.getString("kode");
						arrList.add(jo_inside.getString("nama"));
					}
				}

			}else{
				if (kd.equalsIgnoreCase("spvpromotor")){
					StrSpvPromotor = "";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			StrSpvPromotor = "";
			return;
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (kd.equalsIgnoreCase("spvpromotor")){
			builder.setTitle(R.string.select)
					.setItems(NmSpvPromotorArr, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tvSpvPromotor.setText(NmSpvPromotorArr[which]);
							IdSpvPromotorPil = IdSpvPromotorArr[which];
							listTokoFromDatabaseServer("SPV");
						}
					});
		}
		builder.create().show();
	}

	/**
	 * Like showSelectDialogPro2, but the arrays get one extra slot where the signed-in user's own
	 * name and kode are appended after the team members. For example, three members give four
	 * items, and item 3 is the user. It shares the StrSpvPromotor cache with the "spvpromotor"
	 * list, and a choice writes the label tvGroup and IdSpvPromotorPil3.
	 */
	private void showSelectDialogPro3(int id,String kd,String json){
		ArrayList<String> arrList = new ArrayList<>();
		RegisterModel rm = new DBProfile(ctx).getRegisterItem();
		try {
			JSONObject jObj = null;
			jObj = new JSONObject(json);
			JSONArray m_jArry = jObj.optJSONArray("result");
			NmSpvPromotorArr = new String[m_jArry.length()+1];
			IdSpvPromotorArr = new String[m_jArry.length()+1];

			if (m_jArry.length() != 0){
				if (kd.equalsIgnoreCase("spvpromotor3")){
					StrSpvPromotor = json;
				}
				if (kd.equalsIgnoreCase("spvpromotor3")){
					for (int i = 0; i < m_jArry.length(); i++) {
						JSONObject jo_inside = m_jArry.getJSONObject(i);
						NmSpvPromotorArr[i] = jo_inside.getString("kodenew") + " / " + jo_inside.getString("nama");
						IdSpvPromotorArr[i] = jo_inside.getString("kode");
						arrList.add(jo_inside.getString("nama"));
					}
					NmSpvPromotorArr[m_jArry.length()] = rm.getNama();
					IdSpvPromotorArr[m_jArry.length()] = rm.getKode();
					arrList.add(rm.getNama());
				}

			}else{
				if (kd.equalsIgnoreCase("spvpromotor3")){
					StrSpvPromotor = "";
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		if (kd.equalsIgnoreCase("spvpromotor3")){
			builder.setTitle(R.string.select)
					.setItems(NmSpvPromotorArr, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							tvGroup.setText(NmSpvPromotorArr[which]);
							IdSpvPromotorPil3 = IdSpvPromotorArr[which];
						}
					});
		}
		builder.create().show();
	}

	private void changeSPV(final String kodesystem){
		final TextView buttonYes,buttonCancel;
		final Dialog dialogChange = new Dialog(ctx);

		dialogChange.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialogChange.setContentView(R.layout.dialog_change_spv);
		dialogChange.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialogChange.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialogChange.setCancelable(false);
		dialogChange.setCanceledOnTouchOutside(false);
		dialogChange.show();

		tvGroup = (TextView) dialogChange.findViewById(R.id.ViewTextGroup);

		buttonYes =  (TextView) dialogChange.findViewById(R.id.buttonYes);

		buttonCancel = (TextView) dialogChange.findViewById(R.id.buttonCancel);
		buttonCancel.setText(R.string.tidak);

		tvGroup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (StrSpvPromotor.equalsIgnoreCase("")){
					proSpvPromotor.setVisibility(View.VISIBLE);
					String params[] = {"spvpromotor3"};
					requestKind = params[0];
					getNilaiTask = new GetNilai();
					getNilaiTask.execute(params);
				}else{
					showSelectDialogPro3(0,"spvpromotor3",StrSpvPromotor);
				}
			}
		});

		buttonYes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (tvGroup.getText().toString().equalsIgnoreCase("Pilih")){
					Toast.makeText(ctx,"Pilih ASM/RSM",Toast.LENGTH_SHORT).show();
				}else{
					final ProgressDialog progress = new ProgressDialog(ctx);
					progress.setMessage("Proses ...");
					progress.setCancelable(false);
					progress.show();

					final Handler handler = new Handler();
					final Runnable handlerRunnable = new Runnable() {
						@Override
						public void run() {
							progress.dismiss();

							if(data.equalsIgnoreCase("")){
								Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
							}else{
								if (data.equalsIgnoreCase("pass")){
									Toast.makeText(ctx,"Batas Waktu Ganti ASM Telah Lewat", Toast.LENGTH_SHORT).show();
								}else if (data.equalsIgnoreCase("ok")){
									Toast.makeText(ctx,"Ganti ASM/SPV Berhasil", Toast.LENGTH_SHORT).show();
									dialogChange.dismiss();
									listTokoFromDatabaseServer("");
								}
							}
						}
					};
					Thread t = new Thread(new Runnable() {
						@Override
						public void run() {
							try{
								HttpClient httpClient = new HttpClient("https://api.example/Api/ApiToko/ChangeId");
								httpClient.connectForMultipart(ctx);
								httpClient.addFormPart("kodesystem",kodesystem);
								httpClient.addFormPart("idcreated",IdSpvPromotorPil3);
								httpClient.finishMultipart();
								data = httpClient.getResponse().toString();
							}catch(Exception e){
								data="";
							}
							handler.post(handlerRunnable);
						}
					});
					t.start();

				}
			}
		});

		buttonCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialogChange.dismiss();
			}
		});
	}

	/**
	 * Only a layout with more than one tab can show the unsent list, and the count check keeps
	 * getTabAt(1) from being asked for a tab that does not exist. When tab 1 was not already
	 * selected, selecting it also triggers the listener, which runs listTokoNotSend once more.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (bolInput && tabLayout.getTabCount() > 1){
			bolInput = false;
			listTokoNotSend();
			tabLayout.getTabAt(1).select();
		}
		
	}

	/**
	 * Fetches the team list from myInfoteam off the UI thread. db and rm are read when the task is
	 * constructed, which happens in the click handlers on the UI thread.
	 */
	private class GetNilai extends AsyncTask<String, Void, String> {
		DBProfile db = new DBProfile(ctx);
		RegisterModel rm = db.getRegisterItem();

		@Override
		protected String doInBackground(String... params) {
			requestKind = params[0];
			String response="";
			try{

				HttpClient httpClient=null;
				// The request is built only for the two team-list kinds; any exception is
				// swallowed, leaving response as "", which onPostExecute reports as a lost
				// connection.
				if(requestKind.equalsIgnoreCase("spvpromotor") || requestKind.equalsIgnoreCase("spvpromotor3")){
					httpClient = new HttpClient("https://api.example/Api/ApiToko/myInfoteam");
					httpClient.connectForMultipart(ctx);
					httpClient.addFormPart("email",rm.getEmail());
					httpClient.addFormPart("kode",rm.getKode());
					httpClient.addFormPart("typ",rm.getJabatan());
					httpClient.finishMultipart();
				}

				response = httpClient.getResponse().toString();

			}catch(Exception e){
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			// Disables the tapped view while the request runs, so it stops accepting clicks and
			// cannot start a second task until onPostExecute enables it again.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {

					if(requestKind.equalsIgnoreCase("spvpromotor")){
						tvSpvPromotor.setEnabled(false);
					}
					if(requestKind.equalsIgnoreCase("spvpromotor3")){
						tvGroup.setEnabled(false);
					}
				}
			});
		}

		@Override
		protected void onPostExecute(final String dataQ) {

			runOnUiThread(new Runnable() {
				public void run() {

					// An empty response shows a connection message, and "noteam" shows a
					// role-specific hint (SPV users are told to ask their ASM). Any other response
					// opens the list dialog that matches requestKind.
					if (dataQ.equalsIgnoreCase(null) || dataQ.equalsIgnoreCase("")){
						Toast.makeText(ctx, "Koneksi Terputus", Toast.LENGTH_SHORT).show();
					}else{
						if (dataQ.equalsIgnoreCase("noteam")){
							if (rm.getJabatan().equalsIgnoreCase("SPV")){
								Toast.makeText(ctx, "Anda Belum Memilih Tim, Silahkan Hubungi ASM Anda Untuk Menyusun Tim Anda",Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(ctx, "Anda Belum Memilih Tim, Silahkan Masuk Ke Menu Tim Management",Toast.LENGTH_SHORT).show();
							}
						}else{
							if (requestKind.equalsIgnoreCase("spvpromotor")){
								showSelectDialogPro2(0,requestKind,dataQ);
							}else{
								showSelectDialogPro3(0,requestKind,dataQ);
							}
						}
					}
					// Runs whatever the outcome: it re-enables the view and hides the spinner, so
					// a failed fetch still leaves the picker usable.
					if(requestKind.equalsIgnoreCase("spvpromotor")){
						tvSpvPromotor.setError(null);
						tvSpvPromotor.setEnabled(true);
						proSpvPromotor.setVisibility(View.INVISIBLE);
					}else{
						tvGroup.setEnabled(true);
						proSpvPromotor.setVisibility(View.INVISIBLE);
					}
				}
			});

		}
	}

	/**
	 * Shows the help layout in a title-less dialog with a transparent background; the yes button
	 * is hidden, so the only action is the close button.
	 */
	private void helpTokoDialog(){
		final TextView buttonY,buttonC;
		final Dialog dialog = new Dialog(ctx);

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_help_toko);

		buttonY = dialog.findViewById(R.id.buttonYes);
		buttonY.setVisibility(View.GONE);

		buttonC = dialog.findViewById(R.id.buttonCancel);
		buttonC.setText(R.string.close);

		buttonC.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Teams "1", "3" and "4" get no options menu; all others get the toko menu, which holds
		// the help and add-store items handled below.
		if (team.equalsIgnoreCase("1") || team.equalsIgnoreCase("3") || team.equalsIgnoreCase("4")){

		}else{
			getMenuInflater().inflate(R.menu.toko, menu);
		}
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		if (itemId == android.R.id.home) {
			finish();
		} else if (itemId == R.id.helpToko) {
			helpTokoDialog();
		} else if (itemId == R.id.tambahToko) {
			// Adding a store opens InputTokoActivity with empty namatoko, idtoko and frm extras.
			Intent intent = new Intent(getApplicationContext(), InputTokoActivity.class);
			intent.putExtra("namatoko","");
			intent.putExtra("idtoko","");
			intent.putExtra("frm","");
			startActivity(intent);
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly with finish().
		finish();
	}

}
