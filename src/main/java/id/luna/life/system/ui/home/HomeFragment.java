/*
 * Shows a home dashboard of order, visit, store and team counts for the logged-in profile, and
 * lets the user switch which group those counts are for. getmyinfo posts the profile and device
 * fields to the server on a background thread, stores the raw reply in datas, and posts a Runnable
 * back to the main thread that parses it into the views. GetUserDevice in onResume fills the
 * device fields that the request sends. Choosing a group in showSelectDialogGroup sets the teammd
 * fields and the extras that the click handlers pass to other activities, then loads the data
 * again.
 */
package id.luna.life.system.ui.home;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import id.luna.life.system.LoginActivity;
import id.luna.life.system.OrderActivity;
import id.luna.life.system.R;
import id.luna.life.system.TokoActivity;
import id.luna.life.system.ViewAbsenDailyActivity;
import id.luna.life.system.adapter.CustomPagerAdapter;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.db.DBTruncate;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.tracker.LocationTracker;
import id.luna.life.system.utils.HttpClient;
import id.luna.life.system.utils.TelephonyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;
    private Context ctx;
    private Activity act;
    private TextView tvOrder, tvOrderOpen, tvOrderWait, tvOrderSent, tvTeamAnda,
            tvTeam, tvMyGroup, tvToko, tvMyToko, tvNamaUser, tvTokosaya, myVersion,
            tvTokoNotSend, tvKunjungan, tvSaveonlocal;
    /**
     * datas holds the last raw reply: "" after a failed request, or "nodata". teammd holds the raw
     * JSON array of groups from the last parsed reply. The four *_teammd fields are sent with each
     * request and stay "" while Internal is selected.
     */
    private String datas = "", teammd = "", nama_teammd = "", kode_teammd = "", email_teammd = "", jabatan_teammd = "";
    /**
     * Parallel arrays built by showSelectDialogGroup. Index 0 is the Internal entry and index i+1
     * is group i of teammd, so the dialog's `which` index selects one row across all five arrays.
     */
    private String[] EmailArr, JabatanArr, NamaArr, KodeArr, NmArr;
    /**
     * Values passed as the "team" extra. showSelectDialogGroup sets them as a set: 2/0/0 for
     * Internal and 4/3/1 for any other group.
     */
    private String TokoActivityMyTeam = "2";
    private String TokoActivityTeam = "0";
    private String OrderTeam = "0";
    /**
     * onResume starts a reload only while this is true. This class itself only ever sets it to
     * false.
     */
    public static boolean reload = false;
    private ViewPager viewPager;
    private SwipeRefreshLayout swipeContainer;
    private LinearLayout seclayer, layTokoTable, layTokoValueTable;
    /**
     * The selected group's code, email, name and jabatan, copied in showSelectDialogGroup and
     * passed as extras by the store and order click handlers.
     */
    private String TokoActivityKodeusersteam = "", TokoActivityEmailteam = "",
            TokoActivityNamateam = "", TokoActivityJabatanteam = "";
    /**
     * Device and app details filled by GetUserDevice and read by the request thread. They stay
     * null until GetUserDevice has run.
     */
    private String imei, imei2, app_ver_name, app_ver, os, brand, model, latlon, Lat, Lon, gcmId;
    private CardView cv_team, cv_kunjungan;

    /**
     * Picks the layout from the stored profile, binds the views, wires the click handlers and
     * posts the first data load. The field setup here must come before any getmyinfo call, because
     * the parse Runnable writes into these views.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        act = getActivity();
        ctx = container.getContext();
        homeViewModel = ViewModelProviders.of(this).get(HomeViewModel.class);

        View v;
        // A jabatan of "SALES", in any letter case, gets the sales layout. The later layout
        // changes in getmyinfo check the same profile value.
        RegisterModel register = new DBProfile(ctx).getRegisterItem();
        if (register.getJabatan().equalsIgnoreCase("SALES")) {
            v = inflater.inflate(R.layout.fragment_home_sales, container, false);
        } else {
            v = inflater.inflate(R.layout.fragment_home, container, false);
        }

        myVersion = (TextView) v.findViewById(R.id.myVersion);
        tvOrder = (TextView) v.findViewById(R.id.order);
        tvOrderOpen = (TextView) v.findViewById(R.id.orderopen);
        tvOrderWait = (TextView) v.findViewById(R.id.orderwait);
        tvOrderSent = (TextView) v.findViewById(R.id.ordersent);
        tvKunjungan = (TextView) v.findViewById(R.id.absenkunjungan);
        tvMyToko = (TextView) v.findViewById(R.id.totaltoko);
        tvToko = (TextView) v.findViewById(R.id.totaltokoteam);
        tvTokoNotSend = (TextView) v.findViewById(R.id.totaltokonotsend);
        tvTeam = (TextView) v.findViewById(R.id.team);
        tvMyGroup = (TextView) v.findViewById(R.id.myGroup);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        swipeContainer = (SwipeRefreshLayout) v.findViewById(R.id.swipeContainer);
        tvTeamAnda = (TextView) v.findViewById(R.id.teamanda);
        tvNamaUser = (TextView) v.findViewById(R.id.namaUser);
        tvTokosaya = (TextView) v.findViewById(R.id.tokosaya);
        tvSaveonlocal = (TextView) v.findViewById(R.id.saveonlocal);
        seclayer = (LinearLayout) v.findViewById(R.id.seclayer);
        cv_team = (CardView) v.findViewById(R.id.cv_team);
        cv_kunjungan = (CardView) v.findViewById(R.id.cv_kunjungan);
        layTokoTable = (LinearLayout) v.findViewById(R.id.layTokoTable);
        layTokoValueTable = (LinearLayout) v.findViewById(R.id.layTokoValueTable);

        // While the pager is being dragged or settling, pull-to-refresh is disabled so that a
        // horizontal swipe cannot start a refresh. The enabled state is left as it is while a
        // refresh is already running.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(TokoActivity.tabLayout) {
            @Override
            public void onPageScrollStateChanged(int state) {
                if (swipeContainer != null && !swipeContainer.isRefreshing()) {
                    swipeContainer.setEnabled(state == ViewPager.SCROLL_STATE_IDLE);
                }
            }
        });
        // The four order counters open OrderActivity with the same extras. Those extras come from
        // the currently selected group.
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ctx, OrderActivity.class);
                i.putExtra("team", OrderTeam);
                i.putExtra("kodeusersteam", TokoActivityKodeusersteam);
                i.putExtra("emailteam", TokoActivityEmailteam);
                i.putExtra("namateam", TokoActivityNamateam);
                startActivity(i);
            }
        });
        tvOrderWait.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ctx, OrderActivity.class);
                i.putExtra("team", OrderTeam);
                i.putExtra("kodeusersteam", TokoActivityKodeusersteam);
                i.putExtra("emailteam", TokoActivityEmailteam);
                i.putExtra("namateam", TokoActivityNamateam);
                startActivity(i);
            }
        });
        tvOrderOpen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ctx, OrderActivity.class);
                i.putExtra("team", OrderTeam);
                i.putExtra("kodeusersteam", TokoActivityKodeusersteam);
                i.putExtra("emailteam", TokoActivityEmailteam);
                i.putExtra("namateam", TokoActivityNamateam);
                startActivity(i);
            }
        });
        tvOrderSent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ctx, OrderActivity.class);
                i.putExtra("team", OrderTeam);
                i.putExtra("kodeusersteam", TokoActivityKodeusersteam);
                i.putExtra("emailteam", TokoActivityEmailteam);
                i.putExtra("namateam", TokoActivityNamateam);
                startActivity(i);
            }
        });
        // The visit counter always opens the daily view with fixed extras, whatever group is
        // selected.
        tvKunjungan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ctx, ViewAbsenDailyActivity.class);
                i.putExtra("team", "0");
                i.putExtra("kodeusersteam", "");
                i.putExtra("emailteam", "");
                i.putExtra("namateam", "");
                i.putExtra("email", "");
                i.putExtra("bulan", "");
                i.putExtra("tahun", "");
                i.putExtra("frm", "2");
                startActivity(i);
            }
        });
        // The own-store counter passes TokoActivityMyTeam, while the team-store and not-sent
        // counters below pass TokoActivityTeam.
        tvMyToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ctx, TokoActivity.class);
                i.putExtra("team", TokoActivityMyTeam);
                i.putExtra("kodeusersteam", TokoActivityKodeusersteam);
                i.putExtra("emailteam", TokoActivityEmailteam);
                i.putExtra("namateam", TokoActivityNamateam);
                i.putExtra("jabatanteam", TokoActivityJabatanteam);
                startActivity(i);
            }
        });
        tvToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ctx, TokoActivity.class);
                i.putExtra("team", TokoActivityTeam);
                i.putExtra("kodeusersteam", TokoActivityKodeusersteam);
                i.putExtra("emailteam", TokoActivityEmailteam);
                i.putExtra("namateam", TokoActivityNamateam);
                i.putExtra("jabatanteam", TokoActivityJabatanteam);
                startActivity(i);
            }
        });
        tvTokoNotSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent i = new Intent(ctx, TokoActivity.class);
                i.putExtra("team", TokoActivityTeam);
                i.putExtra("kodeusersteam", TokoActivityKodeusersteam);
                i.putExtra("emailteam", TokoActivityEmailteam);
                i.putExtra("namateam", TokoActivityNamateam);
                i.putExtra("jabatanteam", TokoActivityJabatanteam);
                startActivity(i);
            }
        });

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getmyinfo();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(R.color.blue_light,
                R.color.green_light,
                R.color.orange_light,
                R.color.red_light);

        // The first load runs after the view is attached, so the spinner can show. It also clears
        // reload so that onResume does not start a second load.
        swipeContainer.post(new Runnable() {
            @Override public void run() {
                reload = false;
                swipeContainer.setRefreshing(true);
                getmyinfo();
            } });

        tvMyGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialogGroup();
            }
        });

        return v;
    }

    /**
     * Refreshes the device fields and the local not-sent count each time the screen comes back. A
     * server reload happens only if reload is set.
     */
    @Override
    public void onResume() {
        super.onResume();

        GetUserDevice();

        // The not-sent count comes from the local database rather than the server. Any failure
        // shows "??" instead of a number.
        try {
            DBToko entry = new DBToko(ctx);
            tvTokoNotSend.setText(String.valueOf(entry.getTotalNotSend()));
        } catch (Exception e) {
            tvTokoNotSend.setText("??");
        }

        if (reload) {
            swipeContainer.post(new Runnable() {
                @Override public void run() {
                    swipeContainer.setRefreshing(true);
                    getmyinfo();
                } });
        }
    }

    /**
     * Updates the local not-sent count at once, then fetches the dashboard on a new thread. The
     * reply is handled on the thread that called this method, which is the main thread for every
     * caller here. Each call starts its own thread.
     */
    private void getmyinfo() {
        try {
            DBToko entry = new DBToko(ctx);
            tvTokoNotSend.setText(String.valueOf(entry.getTotalNotSend()));
        } catch (Exception e) {
            tvTokoNotSend.setText("??");
        }

        // The Handler is created on the calling main thread, so r runs there and can touch the
        // views after the background request ends.
        final Handler handler = new Handler();
        final Runnable r = new Runnable() {
            public void run() {
                // A reply that comes after the user left (or logged out) has no screen to fill.
                if (!isAdded() || act.isFinishing()) {
                    return;
                }
                // A reply of exactly "nodata" opens a dialog that cannot be cancelled and whose
                // only button logs the user out.
                if (datas.equalsIgnoreCase("nodata")) {
                    autoExitDialog("Maaf Anda Tidak Mempunyai Akses Ini              ");
                } else {
                    // On any JSONException, including an empty response after a network failure,
                    // the views keep their previous values and the user is told the request failed.
                    try {
                        JSONObject jObj = new JSONObject(datas);
                        JSONArray jArr = new JSONArray(jObj.getString("result"));

                        // Only the label is renamed: SPV is shown as ASM and ASM as RSM. The
                        // height checks further down still test the raw jabatanuser.
                        String jabatan = jArr.getJSONObject(0).getString("jabatanuser");
                        if (jabatan.equalsIgnoreCase("SPV")) {
                            jabatan = "ASM";
                        } else if (jabatan.equalsIgnoreCase("ASM")) {
                            jabatan = "RSM";
                        }
                        tvNamaUser.setText(jArr.getJSONObject(0).getString("namauser")+" ("+jabatan+")");
                        tvTokosaya.setText(jArr.getJSONObject(0).getString("namauser"));
                        tvOrder.setText(jArr.getJSONObject(0).getString("order"));
                        tvOrderOpen.setText(jArr.getJSONObject(0).getString("orderopen"));
                        tvOrderWait.setText(jArr.getJSONObject(0).getString("orderwait"));
                        tvOrderSent.setText(jArr.getJSONObject(0).getString("ordersent"));
                        tvKunjungan.setText(jArr.getJSONObject(0).getString("kunjungan"));
                        try {
                            // "toko" is expected as "own/team", e.g. "12/40" shows 12 and 40. A
                            // value with no slash fails on akses[1], and both views then show
                            // "??".
                            String[] akses = jArr.getJSONObject(0).getString("toko").split("/");
                            tvMyToko.setText(akses[0]);
                            tvToko.setText(akses[1]);
                        } catch (Exception e) {
                            tvMyToko.setText("??");
                            tvToko.setText("??");
                        }
                        tvTeam.setText(jArr.getJSONObject(0).getString("team"));

                        // Kept as raw text so that showSelectDialogGroup can parse it later when
                        // the group label is tapped.
                        teammd = jArr.getJSONObject(0).getString("teammd");

                        // A team count of "0" hides the pager. Any other string, including a
                        // non-number, shows it.
                        if (jArr.getJSONObject(0).getString("team").equalsIgnoreCase("0")) {
                            viewPager.setVisibility(View.GONE);
                        } else {
                            viewPager.setVisibility(View.VISIBLE);
                        }

                        RegisterModel register = new DBProfile(ctx).getRegisterItem();

                        // For non-sales layouts, the not-sent column appears only when the group
                        // label reads Internal. The row weight sum goes from 3 to 2 to match the
                        // hidden column.
                        if (!register.getJabatan().equalsIgnoreCase("SALES")) {
                            if (tvMyGroup.getText().toString().equalsIgnoreCase("Internal")) {
                                tvSaveonlocal.setVisibility(View.VISIBLE);
                                tvTokoNotSend.setVisibility(View.VISIBLE);
                                layTokoTable.setWeightSum(3);
                                layTokoValueTable.setWeightSum(3);
                            } else {
                                tvSaveonlocal.setVisibility(View.GONE);
                                tvTokoNotSend.setVisibility(View.GONE);
                                layTokoTable.setWeightSum(2);
                                layTokoValueTable.setWeightSum(2);
                            }
                        }

                        // The pager height is set in dp, then converted to pixels. For example,
                        // ASM at density 2.0 gives (int)(600*2.0+0.5) = 1200 px. SPV at the same
                        // density gives 600 px.
                        if (jArr.getJSONObject(0).getString("jabatanuser").equalsIgnoreCase("ASM")) {
                            tvTeamAnda.setText("TEAM ASM");
                            // Convert the dps to pixels
                            final float scale = getContext().getResources().getDisplayMetrics().density;
                            int pixels = (int) (600 * scale + 0.5f);
                            viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels));
                        } else if (jArr.getJSONObject(0).getString("jabatanuser").equalsIgnoreCase("SPV")) {
                            tvTeamAnda.setText("TEAM SALES");
                            // Convert the dps to pixels
                            final float scale = getContext().getResources().getDisplayMetrics().density;
                            int pixels = (int) (300 * scale + 0.5f);
                            viewPager.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, pixels));
                        } else {
                            // For sales profiles with another jabatanuser, the team card is
                            // hidden. The visit card gets width 0 and weight 1 out of a sum of 1,
                            // so it fills the row. Each margin works out to (int)(0*scale+0.5) =
                            // 0.
                            if (register.getJabatan().equalsIgnoreCase("SALES")) {
                                cv_team.setVisibility(View.GONE);

                                seclayer.setWeightSum(1);

                                LinearLayout.LayoutParams par1 = new LinearLayout.LayoutParams(
                                        0,
                                        LinearLayout.LayoutParams.WRAP_CONTENT, 1f);

                                final float scale = ctx.getResources().getDisplayMetrics().density;

                                int margin= (int) (0 * scale + 0.5f);
                                int marginRight= (int) (0 * scale + 0.5f);
                                int marginBottom= (int) (0 * scale + 0.5f);

                                par1.setMargins(margin, margin, marginRight, marginBottom);
                                cv_kunjungan.setLayoutParams(par1);
                            }
                        }

                        // listeam and datateam arrive as JSON strings inside the result object and
                        // are parsed a second time here. The adapter also gets the current group
                        // label.
                        JSONArray listeam = new JSONArray(jArr.getJSONObject(0).getString("listeam"));
                        JSONArray datateam = new JSONArray(jArr.getJSONObject(0).getString("datateam"));

                        viewPager.setAdapter(new CustomPagerAdapter(ctx, listeam, datateam, tvMyGroup.getText().toString()));

                        // A new listener replaces the old one on every successful load, so a tap
                        // rebuilds the pager from the latest arrays. Nothing happens while the
                        // team count reads "0".
                        tvTeam.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (!tvTeam.getText().toString().equalsIgnoreCase("0"))
                                    viewPager.setAdapter(new CustomPagerAdapter(ctx, listeam, datateam, tvMyGroup.getText().toString()));
                            }
                        });
                    } catch (JSONException e) {
                        Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                    }
                }

                // Runs on every outcome while the screen is shown, including parse failure and
                // "nodata", so the spinner always stops and swipe is enabled again.
                swipeContainer.setRefreshing(false);
                swipeContainer.setEnabled(true);
            }
        };

        // The profile is read from the database on this thread. The parts follow a fixed sequence:
        // connect, add every form part, finish, then read the response.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                DBProfile entry = new DBProfile(ctx);
                RegisterModel register = entry.getRegisterItem();

                try {
                    HttpClient client = new HttpClient("https://app.example/Api/ApiHome/myInfo5");
                    client.connectForMultipart(ctx);
                    client.addFormPart("kode",register.getKode());
                    client.addFormPart("imei",imei);
                    client.addFormPart("imei2",imei2);
                    client.addFormPart("latlong",latlon);
                    client.addFormPart("gcm",gcmId);
                    client.addFormPart("version",app_ver);
                    client.addFormPart("os",os);
                    client.addFormPart("brand",brand);
                    client.addFormPart("model",model);
                    client.addFormPart("email",register.getEmail());
                    client.addFormPart("jabatan",register.getJabatan());
                    client.addFormPart("nama_teammd", nama_teammd);
                    client.addFormPart("kode_teammd", kode_teammd);
                    client.addFormPart("email_teammd", email_teammd);
                    client.addFormPart("jabatan_teammd", jabatan_teammd);
                    client.finishMultipart();

                    // Any exception in the request leaves datas as "". The parse in r then fails
                    // and shows the failure toast.
                    datas = client.getResponse().toString();
                }catch(Exception e){
                    datas = "";
                }
                // Always posted, success or failure, so the spinner handling in r runs after every
                // request.
                handler.post(r);
            }
        });
        thread.start();
    }

    /**
     * Fills the fields the request sends. It reads IMEIs, maker and model from TelephonyInfo, the
     * app version from PackageManager, and the position from LocationTracker. It also sets the
     * version label.
     */
    private void GetUserDevice(){
        TelephonyInfo telephonyInfo = TelephonyInfo.getInstance(ctx);
        imei = telephonyInfo.getImeiSIM1();
        imei2 = telephonyInfo.getImeiSIM2();
        final PackageManager pm = ctx.getPackageManager();
        // If the package lookup fails, the version code sent is "". The label then reads "Version
        // : Version".
        try {
            app_ver = String.valueOf(pm.getPackageInfo(ctx.getPackageName(), 0).versionCode);
            app_ver_name = String.valueOf(pm.getPackageInfo(ctx.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            app_ver = "";
            app_ver_name = "Version";
        }
        myVersion.setText("Version : "+ app_ver_name);
        os = "ANDROID "+ Build.VERSION.RELEASE;
        LocationTracker lct = new LocationTracker(ctx, act);
        imei = telephonyInfo.getImeiSIM1();
        Lat = String.valueOf(lct.getLatitude());
        Lon = String.valueOf(lct.getLongitude());
        // Sent as one "lat,lon" string, e.g. "-6.2,106.8", built from whatever LocationTracker
        // returns at this moment.
        latlon = Lat+","+Lon;
        // Always sent as an empty value.
        gcmId = "";
        brand = telephonyInfo.getManufacturer();
        model = telephonyInfo.getModel();
    }

    /**
     * Shows a dialog that cannot be cancelled, with msg and a single close button. The cancel
     * button from the shared layout is hidden.
     */
    private void autoExitDialog(String msg) {
        final Dialog dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.dialog_confirmation);

        TextView text = (TextView) dialog.findViewById(R.id.textInfo);
        text.setText(msg);

        TextView dialogButton = (TextView) dialog.findViewById(R.id.buttonYes);
        dialogButton.setText(R.string.close);
        // Closing clears local data through truncateExit, starts the login screen, then finishes
        // the host activity. Back cannot return here, because the dialog cannot be cancelled.
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DBTruncate truncate = new DBTruncate(ctx);
                truncate.truncateExit();
                Intent i = new Intent(ctx, LoginActivity.class);
                startActivity(i);
                dialog.dismiss();
                getActivity().finish();
            }
        });
        TextView tvCancel = (TextView) dialog.findViewById(R.id.buttonCancel);
        tvCancel.setVisibility(View.GONE);
        dialog.show();
    }

    /**
     * Builds the group list from the last teammd reply and applies the chosen group. Selecting a
     * group changes the extras and request fields, then reloads. If teammd is not a JSON array,
     * the arrays keep whatever they held before. If they were never filled, the outer catch ends
     * the method and no dialog appears.
     */
    private void showSelectDialogGroup() {
        try {
            try {
                // Each array gets one extra slot, because index 0 is reserved for Internal.
                JSONArray jArr = new JSONArray(teammd);
                EmailArr = new String[jArr.length()+1];
                NamaArr = new String[jArr.length()+1];
                NmArr = new String[jArr.length()+1];
                KodeArr = new String[jArr.length()+1];
                JabatanArr = new String[jArr.length()+1];

                // The Internal entry has empty code, email, name and jabatan, so a request made
                // after choosing it sends blank teammd fields.
                NmArr[0] = "Internal";
                NamaArr[0] = "";
                KodeArr[0] = "";
                JabatanArr[0] = "";
                EmailArr[0] = "";

                // For example, a teammd of two groups gives three items: "Internal", then "nama,
                // nama_md" for each group, with the matching code, jabatan and email at the same
                // index.
                for (int i = 0; i < jArr.length(); i++) {
                    JSONObject oneObject = jArr.getJSONObject(i);
                    String concat = oneObject.getString("nama")+", "+oneObject.getString("nama_md");
                    NmArr[i+1] = concat;
                    NamaArr[i+1] = oneObject.getString("nama");
                    KodeArr[i+1] = oneObject.getString("kode_teammd");
                    JabatanArr[i+1] = oneObject.getString("jabatan_teammd");
                    EmailArr[i+1] = oneObject.getString("email_teammd");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The list is shown only when there is at least one group besides Internal.
            if (NmArr.length > 1) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
                builder.setTitle(R.string.select).setItems(NmArr, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        tvMyGroup.setText(NmArr[which]);
                        nama_teammd = NamaArr[which];
                        kode_teammd = KodeArr[which];
                        email_teammd = EmailArr[which];
                        jabatan_teammd = JabatanArr[which];

                        // The Internal label alone picks the 2/0/0 extras. Every other entry picks
                        // 4/3/1.
                        if (NmArr[which].equalsIgnoreCase("Internal")) {
                            TokoActivityMyTeam = "2";
                            TokoActivityTeam = "0";
                            OrderTeam = "0";
                        } else {
                            TokoActivityMyTeam = "4";
                            TokoActivityTeam = "3";
                            OrderTeam = "1";
                        }
                        TokoActivityKodeusersteam = kode_teammd;
                        TokoActivityEmailteam = email_teammd;
                        TokoActivityNamateam = nama_teammd;
                        TokoActivityJabatanteam = jabatan_teammd;

                        // The load is started directly here, so reload is cleared to keep onResume
                        // from starting another one.
                        reload = false;

                        swipeContainer.setRefreshing(true);
                        getmyinfo();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) { }
    }
}
