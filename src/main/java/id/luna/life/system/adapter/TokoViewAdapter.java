/*
 * Shows a list of shops (TokoModel) in a RecyclerView and turns a tap on a row into a menu of
 * actions. Which actions appear depends on the row's sync timestamp, the team code and the
 * signed-in user's jabatan. Each action either starts the view or edit screen, changes the local
 * DBToko store, or sends a multipart request on a plain Thread. The server replies are written
 * into the shared field data. A Runnable is then posted through a Handler built on the UI thread,
 * so it can read data and update TokoActivity's static widgets and list. An ItemFilter narrows the
 * rows by text, and the ownership dialog fills its selector through the GetNilai task.
 */
package id.luna.life.system.adapter;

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
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import id.luna.life.system.EditTokoActivity;
import id.luna.life.system.R;
import id.luna.life.system.TokoActivity;
import id.luna.life.system.ViewTokoActivity;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.db.DBToko;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.model.TokoModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.ui.home.HomeFragment;
import id.luna.life.system.utils.Globals;
import id.luna.life.system.utils.HttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binds rows from arrProfile. Filtering replaces that reference, so every read through
 * arrProfile.get(position) sees whichever list was last published.
 */
public class TokoViewAdapter extends RecyclerView.Adapter<TokoViewAdapter.MyViewHolder> {

    /**
     * Caches the row's child views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout lyItemDataToko;
        public TextView tvHead, tvKotaToko, tvCreatedToko,tv10080,tvTokoRating,tvNamaASMSPV;
        public ImageView imgSend,imgRegister,imgPromotor;

        public MyViewHolder(View view) {
            super(view);
            lyItemDataToko = view.findViewById(R.id.itemDataToko);
            tvHead = view.findViewById(R.id.tvHead);
            tvNamaASMSPV = view.findViewById(R.id.tvNamaASMSPV);
            tvKotaToko = view.findViewById(R.id.tvKotaToko);
            tvCreatedToko = view.findViewById(R.id.tvCreatedToko);
            imgSend = view.findViewById(R.id.imgSend);
            imgRegister = view.findViewById(R.id.imgRegister);
            imgPromotor = view.findViewById(R.id.imgPromotor);
            tv10080 = view.findViewById(R.id.tv10080);
            tvTokoRating = view.findViewById(R.id.tvTokoRating);
        }
    }

    private Activity act;
    private Context mContext;
    /**
     * The list currently on screen. It starts as the constructor's list, and publishResults swaps
     * it for each filter result.
     */
    private ArrayList<TokoModel> arrProfile;
    /**
     * Filtering always starts from this reference, which the constructor sets to the same list
     * object as arrProfile.
     */
    private final ArrayList<TokoModel> arrProfileOri;
    /**
     * Layout resource inflated for every row, so callers choose the row design.
     */
    private int layout;
    /**
     * Kept from the constructor. The click handler, GetNilai and the selector dialogs each read
     * their own RegisterModel from DBProfile instead.
     */
    private RegisterModel rm;
    /**
     * data holds the body of the most recent background reply ("" on any exception), and each
     * posted Runnable reads it. team selects menus and endpoints. requestType names the selector
     * lookup in progress.
     */
    private String data,team,requestType="";
    /**
     * Base64 text of the shop's three photos, filled just before a Send upload. Each is set to ""
     * when its file is missing or cannot be read.
     */
    private String photo1 = "",
            photo2 = "",
            photo3 = "";
    /**
     * The most recently started selector lookup. A new one is created for every request, since an
     * AsyncTask can run only once.
     */
    private GetNilai nilaiTask;
    /**
     * Created eagerly. getFilter still re-creates it if it is null.
     */
    private ItemFilter mFilter = new ItemFilter();


    public TokoViewAdapter(Activity act, Context mContext, ArrayList<TokoModel> arrProfile, int layout, RegisterModel rm, String team) {
        this.mContext = mContext;
        this.act = act;
        this.arrProfile = arrProfile;
        this.arrProfileOri = arrProfile;
        this.layout = layout;
        this.rm = rm;
        this.team = team;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets the row take layout params from the parent while leaving it to
        // RecyclerView to attach the view.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The system code is shown before the name only when it is neither "00" nor empty. For
        // example, "00" with name N gives "   N".
        String kodesystem = ((!arrProfile.get(position).getKodesystem().equalsIgnoreCase("00") &&
                !arrProfile.get(position).getKodesystem().equalsIgnoreCase(""))) ? arrProfile.get(position).getKodesystem() : "";
        holder.tvHead.setText(kodesystem + "   " + arrProfile.get(position).getNama());
        holder.tvNamaASMSPV.setText(arrProfile.get(position).getNamaCreated());
        holder.tvKotaToko.setText(arrProfile.get(position).getKota() + "\n" + arrProfile.get(position).getProvinsi());
        holder.tvCreatedToko.setText(arrProfile.get(position).getPic());
        holder.tv10080.setText(arrProfile.get(position).getprogram10080());
        holder.tvTokoRating.setText(arrProfile.get(position).getRating());

        // The send icon shows once the shop has a real sync timestamp. The all-zero timestamp and
        // "" both count as not synced. INVISIBLE keeps the icon's space, so the layout does not
        // shift.
        if (!arrProfile.get(position).getTglsystem().equalsIgnoreCase("0000-00-00 00:00:00") &&
                !arrProfile.get(position).getTglsystem().equalsIgnoreCase("")) {
            holder.imgSend.setVisibility(View.VISIBLE);
        } else {
            holder.imgSend.setVisibility(View.INVISIBLE);
        }

        // The register icon shows only for status "1". A null status is checked first, so it falls
        // through to GONE instead of throwing.
        if (arrProfile.get(position).getStatusregistrasi()!=null) {
            if (arrProfile.get(position).getStatusregistrasi().equalsIgnoreCase("1")) {
                holder.imgRegister.setVisibility(View.VISIBLE);
            } else {
                holder.imgRegister.setVisibility(View.GONE);
            }
        } else {
            holder.imgRegister.setVisibility(View.GONE);
        }

        // A promotor value of "1" colours the three detail texts blue and sets the pletter image.
        // A null value or any other value uses black with pnoletter or no image. Every branch here
        // sets the icon to GONE.
        if (arrProfile.get(position).getPromotor()==null) {
            holder.imgPromotor.setVisibility(View.GONE);
            holder.tvNamaASMSPV.setTextColor(Color.BLACK);
            holder.tvKotaToko.setTextColor(Color.BLACK);
            holder.tvCreatedToko.setTextColor(Color.BLACK);
        } else {
            if (arrProfile.get(position).getPromotor().equalsIgnoreCase("1")) {
                holder.imgPromotor.setVisibility(View.GONE);
                holder.imgPromotor.setImageResource(R.drawable.pletter);
                holder.tvNamaASMSPV.setTextColor(Color.BLUE);
                holder.tvKotaToko.setTextColor(Color.BLUE);
                holder.tvCreatedToko.setTextColor(Color.BLUE);
            } else {
                holder.imgPromotor.setVisibility(View.GONE);
                holder.imgPromotor.setImageResource(R.drawable.pnoletter);
                holder.tvNamaASMSPV.setTextColor(Color.BLACK);
                holder.tvKotaToko.setTextColor(Color.BLACK);
                holder.tvCreatedToko.setTextColor(Color.BLACK);
            }
        }
        // The listener captures the bind-time position and reads arrProfile when the row is
        // clicked. The row it acts on is therefore whatever sits at that index in the current
        // list.
        holder.lyItemDataToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String[] cmd;
                DBProfile db = new DBProfile(mContext);
                final DBToko dbt = new DBToko(mContext);
                // Reloaded from DBProfile on each click, so the menu follows the user's current
                // jabatan.
                RegisterModel rm = db.getRegisterItem();
                // Menu choice, traced from the branches below. With no timestamp, teams 1, 3 and 4
                // get details and all other teams get view_edit_hapus. With a timestamp, teams 3
                // and 4 get details. Team 1 gets view_verifikasi for ASM or SPV and details
                // otherwise. Other teams get view_verifikasi_delete for ASM or SPV and views_edit
                // otherwise. For example, team "2" with an SPV user on a synced shop gets
                // view_verifikasi_delete.
                int mode = 0;
                if (arrProfile.get(position).getTglsystem().equalsIgnoreCase("")) {
                    if (team.equalsIgnoreCase("1") || team.equalsIgnoreCase("3") || team.equalsIgnoreCase("4")) {
                        mode = R.array.details;
                    } else {
                        mode = R.array.view_edit_hapus;
                    }
                } else {
                    if (team.equalsIgnoreCase("3") || team.equalsIgnoreCase("4")) {
                        mode = R.array.details;
                    } else {
                        if (team.equalsIgnoreCase("1")) {
                            if (rm.getJabatan().equalsIgnoreCase("ASM")||
                                    rm.getJabatan().equalsIgnoreCase("SPV")) {
                                mode = R.array.view_verifikasi;
                            } else {
                                mode = R.array.details;
                            }
                        } else {
                            if (rm.getJabatan().equalsIgnoreCase("ASM")||
                                    rm.getJabatan().equalsIgnoreCase("SPV")) {
                                mode = R.array.view_verifikasi_delete;
                            } else {
                                mode = R.array.views_edit;
                            }
                        }
                    }
                }
                // Reads the same array the dialog shows, so cmd[which] is the tapped label.
                // Actions are matched on label text, so the strings in these arrays must equal the
                // literals compared below.
                cmd = mContext.getResources().getStringArray(mode);
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setTitle(R.string.select).setItems(mode, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (cmd[which].equalsIgnoreCase("Ganti Kepemilikan")) {
                            // Ownership is changed by the shop's system code. The current creator
                            // id is passed so the selector can reject picking the same owner
                            // again.
                            changeSPV(arrProfile.get(position).getKodesystem(),arrProfile.get(position).getIdCreated());
                        } else if (cmd[which].equalsIgnoreCase("Details")) {
                            // The whole TokoModel goes in as an extra, which requires it to be
                            // Serializable or Parcelable. frmDb tells the screen whether the list
                            // came from the local database ("1") or the server ("0").
                            Intent i = new Intent(mContext.getApplicationContext(), ViewTokoActivity.class);
                            i.putExtra("kode", arrProfile.get(position).getKode());
                            i.putExtra("arrToko", arrProfile.get(position));
                            i.putExtra("frmDb", TokoActivity.frmDb);
                            mContext.startActivity(i);
                        } else if (cmd[which].equalsIgnoreCase("Edit")) {
                            Intent i = new Intent(mContext.getApplicationContext(), EditTokoActivity.class);
                            i.putExtra("kode", arrProfile.get(position).getKode());
                            i.putExtra("arrToko", arrProfile.get(position));
                            i.putExtra("frmDb", TokoActivity.frmDb);
                            mContext.startActivity(i);
                        } else if(cmd[which].equalsIgnoreCase("Verifikasi")) {
                            if (arrProfile.get(position).getStatusregistrasi().equalsIgnoreCase("1")) {

                            }
                        } else if(cmd[which].equalsIgnoreCase("Registrasi Toko")) {
                            if (arrProfile.get(position).getNamaCreated().equalsIgnoreCase("")) {
                                Toast.makeText(mContext,"Maaf Toko Ini Belum Dapat Di Registrasi Harap Dilakukan Verifikasi Data Dahulu",Toast.LENGTH_SHORT).show();
                            }
                        } else if (cmd[which].equalsIgnoreCase("Delete / Reset")) {
                            // Removes only the local copy, with no server call. It then resets
                            // TokoActivity's selector and register widgets and returns to the
                            // first tab.
                            dbt.removeToko(String.valueOf(arrProfile.get(position).getKode()));
                            TokoActivity.tvSpvPromotor.setText("Pilih");
                            TokoActivity.tvRegister.setText("Register");
                            TokoActivity.Ly.setVisibility(View.GONE);
                            TokoActivity.tvRegister.setVisibility(View.GONE);
                            TokoActivity.tabLayout.getTabAt(0).select();
                        }else if (cmd[which].equalsIgnoreCase("Delete")) {
                            // Server-side delete behind a confirmation dialog that cannot be
                            // cancelled. Only the Yes button sends the request.
                            final Dialog dialogDelete = new Dialog(mContext);
                            dialogDelete.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialogDelete.setContentView(R.layout.dialog_confirmation);
                            dialogDelete.setCancelable(false);

                            TextView text = dialogDelete.findViewById(R.id.textInfo);
                            text.setText("Yakin Ingin Menghapus Toko Ini ? \n\n(NB:Jika Telah Terhapus Untuk Mengembalikannya Harus Dari Dashboard)");

                            TextView btnYes = dialogDelete.findViewById(R.id.buttonYes);
                            btnYes.setText(R.string.button_ok);
                            btnYes.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The progress dialog cannot be cancelled and stays up until
                                    // rProgress dismisses it on the UI thread.
                                    final ProgressDialog progress = new ProgressDialog(mContext);
                                    progress.setMessage("Proses Delete Toko...");
                                    progress.setCancelable(false);
                                    progress.show();
                                    // Created on the UI thread during the click, so a Runnable
                                    // posted from the worker thread runs on the main looper, where
                                    // widgets may be touched.
                                    final Handler handler = new Handler();
                                    final Runnable rProgress = new Runnable() {
                                        @Override
                                        public void run() {
                                            progress.dismiss();
                                            // Reply mapping: "" means the request failed,
                                            // "register" means the shop is registered and cannot
                                            // be deleted, and "ok" removes the local row and
                                            // reloads the list from the server. Any other reply
                                            // shows a failure message.
                                            if (data.equalsIgnoreCase("")) {
                                                Toast.makeText(mContext,R.string.http_failed,Toast.LENGTH_SHORT).show();
                                            } else if (data.equalsIgnoreCase("register")) {
                                                Toast.makeText(mContext,"Toko Telah Teregistrasi Tidak Dapat Di Delete",Toast.LENGTH_SHORT).show();
                                            }  else if(data.equalsIgnoreCase("ok")) {
                                                dbt.removeToko(String.valueOf(arrProfile.get(position).getKode()));
                                                TokoActivity.tvSpvPromotor.setText("Pilih");
                                                TokoActivity.tvRegister.setText("Register");
                                                TokoActivity.Ly.setVisibility(View.GONE);
                                                TokoActivity.tvRegister.setVisibility(View.GONE);
                                                listTokoFromDatabaseServer("");
                                            } else {
                                                Toast.makeText(mContext,"Hapus Toko Gagal",Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    };

                                    // Any exception in the request becomes data = "", so rProgress
                                    // still runs and shows the failure message.
                                    Thread thread = new Thread(new Runnable() {
                                        public void run() {
                                            try {
                                                HttpClient httpClient = new HttpClient("https://api.example/Api/ApiToko/deleteToko");
                                                httpClient.connectForMultipart(mContext);
                                                httpClient.addFormPart("kodetoko", arrProfile.get(position).getKode());
                                                httpClient.finishMultipart();
                                                data = httpClient.getResponse().toString();
                                            } catch (Exception e) {
                                                data = "";
                                            }
                                            handler.post(rProgress);
                                        }
                                    });
                                    thread.start();
                                    // The confirmation closes as soon as the request starts. From
                                    // then on only the progress dialog blocks input.
                                    dialogDelete.dismiss();
                                }
                            });

                            TextView btnNo = dialogDelete.findViewById(R.id.buttonCancel);
                            btnNo.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    dialogDelete.dismiss();
                                }
                            });
                            dialogDelete.show();

                        } else if (cmd[which].equalsIgnoreCase("Send")) {
                            // The shop's pending record, serialized by DBToko, is sent as the
                            // arrtoko form part.
                            String strToko=dbt.getTokoNotUpdateOne(arrProfile.get(position).getKode());

                            // Photo files are named from the shop code plus _1, _2 or _3 .jpg, so
                            // they must have been saved under those names for the same code.
                            File file1 = Globals.createAbsenFotoFile(mContext, arrProfile.get(position).getKode() + "_1.jpg");
                            File file2 = Globals.createAbsenFotoFile(mContext, arrProfile.get(position).getKode()+ "_2.jpg");
                            File file3 = Globals.createAbsenFotoFile(mContext, arrProfile.get(position).getKode() + "_3.jpg");

                            // Each existing photo is read whole and sent as Base64 text
                            if (file1.exists()) {
                                try {
                                    InputStream inputStream = new FileInputStream(file1);
                                    byte[] bytes;
                                    // The loop appends each chunk that read returns until -1 marks
                                    // end of file, so files of any size are gathered whole into
                                    // output.
                                    byte[] buffer = new byte[10485760];
                                    int bytesRead;
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                                        output.write(buffer, 0, bytesRead);
                                    }
                                    inputStream.close();
                                    bytes = output.toByteArray();
                                    // NO_WRAP keeps the Base64 text on one line, with no line
                                    // breaks inside the form field.
                                    photo1 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    // A read failure sends this photo as an empty field instead of
                                    // cancelling the upload.
                                    photo1 = "";
                                }
                            } else {
                                photo1 = "";
                            }
                            if (file2.exists()) {
                                try {
                                    InputStream inputStream = new FileInputStream(file2);
                                    byte[] bytes;
                                    byte[] buffer = new byte[10485760];
                                    int bytesRead;
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                                        output.write(buffer, 0, bytesRead);
                                    }
                                    inputStream.close();
                                    bytes = output.toByteArray();
                                    photo2 = Base64.encodeToString(bytes, Base64.NO_WRAP);

                                } catch (IOException e) {
                                    e.printStackTrace();
                                    photo2 = "";
                                }
                            } else {
                                photo2 = "";
                            }
                            if (file3.exists()) {
                                try {
                                    InputStream inputStream = new FileInputStream(file3);
                                    byte[] bytes;
                                    byte[] buffer = new byte[10485760];
                                    int bytesRead;
                                    ByteArrayOutputStream output = new ByteArrayOutputStream();
                                    while ((bytesRead = inputStream.read(buffer)) != -1) {
                                        output.write(buffer, 0, bytesRead);
                                    }
                                    inputStream.close();
                                    bytes = output.toByteArray();
                                    photo3 = Base64.encodeToString(bytes, Base64.NO_WRAP);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    photo3 = "";
                                }
                            } else {
                                photo3 = "";
                            }
                            // An empty JSON array from DBToko means nothing is waiting to be sent,
                            // so no request is made.
                            if (dbt.getTokoNotUpdate().equalsIgnoreCase("[]")) {
                                Toast.makeText(mContext, "Sudah Terkirim Semua", Toast.LENGTH_LONG).show();
                            } else {
                                final ProgressDialog progress = new ProgressDialog(mContext);
                                progress.setMessage("Proses Upload Toko...");
                                progress.setCancelable(false);
                                progress.show();
                                final Handler handler = new Handler();
                                final Runnable rProgress = new Runnable() {
                                    @Override
                                    public void run() {
                                        progress.dismiss();
                                        if (data.equalsIgnoreCase("")) {
                                            Toast.makeText(mContext,R.string.http_failed,Toast.LENGTH_SHORT).show();
                                        } else if (data.regionMatches(true, 0, "Warning", 0, 7)) {
                                            Toast.makeText(mContext, data, Toast.LENGTH_SHORT).show();
                                        }  else  {
                                            JsonObjectParse jop = new JsonObjectParse();
                                            // The reply must parse and update the local store
                                            // through JsonObjectParse. If it does not, the local
                                            // row is kept and the screen is not reset.
                                            if (!jop.updateToko(data, dbt)) {
                                                Toast.makeText(mContext,R.string.http_failed,Toast.LENGTH_SHORT).show();
                                                return;
                                            }
                                            dbt.removeToko(String.valueOf(arrProfile.get(position).getKode()));
                                            Toast.makeText(mContext, "Success", Toast.LENGTH_SHORT).show();
                                            TokoActivity.tvSpvPromotor.setText("Pilih");
                                            TokoActivity.tvRegister.setText("Register");
                                            TokoActivity.Ly.setVisibility(View.GONE);
                                            TokoActivity.tvRegister.setVisibility(View.GONE);
                                            // The reset also clears TokoActivity's input flag
                                            // before switching to the first tab.
                                            TokoActivity.bolInput=false;
                                            TokoActivity.tabLayout.getTabAt(0).select();
                                        }
                                    }
                                };

                                Thread thread = new Thread(new Runnable() {
                                    public void run() {
                                        try {
                                            // The pending record, the three photo strings and the
                                            // shop code all go in one multipart request.
                                            HttpClient httpClient = new HttpClient("https://api.example/Api/ApiToko/addToko2");
                                            httpClient.connectForMultipart(mContext);
                                            httpClient.addFormPart("arrtoko", strToko);
                                            httpClient.addFormPart("foto1", photo1);
                                            httpClient.addFormPart("foto2", photo2);
                                            httpClient.addFormPart("foto3", photo3);
                                            httpClient.addFormPart("kode", arrProfile.get(position).getKode());
                                            httpClient.finishMultipart();
                                            data = httpClient.getResponse().toString();
                                        } catch (Exception e) {
                                            data = "";
                                        }
                                        handler.post(rProgress);
                                    }
                                });
                                thread.start();
                            }
                        }
                    }
                });

                AlertDialog alert = builder.create();
                alert.show();
            }
        });
    }

    /**
     * Opens a full-screen dialog with a transparent background to pick a new owner. Its group text
     * view is published as TokoActivity.tvGroup so GetNilai and showSelectDialogPro3 can update
     * it. Tapping the group loads the team list once and then reuses the cached JSON. Yes sends
     * the chosen id, which comes from TokoActivity.IdSpvPromotorPil3.
     */
    private void changeSPV(final String kodesystem, final String idcreated) {
        final Dialog dialogChange = new Dialog(mContext);
        // requestFeature must be called before setContentView, or Android throws.
        dialogChange.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogChange.setContentView(R.layout.dialog_change_spv);
        dialogChange.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogChange.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialogChange.setCancelable(false);
        dialogChange.setCanceledOnTouchOutside(false);
        dialogChange.show();

        TokoActivity.tvGroup = dialogChange.findViewById(R.id.ViewTextGroup);

        TextView btnYes = dialogChange.findViewById(R.id.buttonYes);
        TextView btnNo = dialogChange.findViewById(R.id.buttonCancel);
        btnNo.setText(R.string.tidak);
        TokoActivity.tvGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // StrSpvPromotor caches the last non-empty team JSON, so later taps build the
                // selector without a network call.
                if (TokoActivity.StrSpvPromotor.equalsIgnoreCase("")) {
                    TokoActivity.proSpvPromotor.setVisibility(View.VISIBLE);
                    // Parameter order is [requestType, idcreated], matching how
                    // GetNilai.doInBackground reads params.
                    String[] data = { "spvpromotor3",idcreated };
                    // Set here before execute because onPreExecute reads requestType before
                    // doInBackground assigns it.
                    requestType = data[0];
                    nilaiTask = new GetNilai();
                    nilaiTask.execute(data);
                } else {
                    showSelectDialogPro3(0, "spvpromotor3",TokoActivity.StrSpvPromotor, idcreated);
                }
            }
        });
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // "Pilih" is the placeholder for no selection. The selector puts it back when the
                // current owner is picked, so this check blocks that case too.
                if (TokoActivity.tvGroup.getText().toString().equalsIgnoreCase("Pilih")) {
                    Toast.makeText(mContext, "Pilih SALES/ASM", Toast.LENGTH_SHORT).show();
                    return;
                }
                final ProgressDialog progress = new ProgressDialog(mContext);
                progress.setMessage("Proses ...");
                progress.setCancelable(false);
                progress.show();
                final Handler handler = new Handler();
                final Runnable rProgress = new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        // "" means the request failed and "pass" means the time limit for changing
                        // owner has passed. "ok" closes the dialog, sets HomeFragment.reload and
                        // reloads the list. For any other reply no message is shown and the dialog
                        // stays open.
                        if (data.equalsIgnoreCase("")) {
                            Toast.makeText(mContext, R.string.http_failed, Toast.LENGTH_SHORT).show();
                        } else if (data.equalsIgnoreCase("pass")) {
                            Toast.makeText(mContext, "Batas Waktu Ganti Kepemilikan Toko Telah Lewat", Toast.LENGTH_SHORT).show();
                        }  else if(data.equalsIgnoreCase("ok")) {
                            Toast.makeText(mContext, "Ganti Kepemilikan Toko Berhasil", Toast.LENGTH_SHORT).show();
                            dialogChange.dismiss();
                            HomeFragment.reload=true;
                            listTokoFromDatabaseServer("");
                        }
                    }
                };

                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        try {
                            HttpClient httpClient = new HttpClient("https://api.example/Api/ApiToko/ChangeId");
                            httpClient.connectForMultipart(mContext);
                            httpClient.addFormPart("kodesystem", kodesystem);
                            // The new owner comes from the selector's static choice, not from the
                            // idcreated parameter, which holds the current owner.
                            httpClient.addFormPart("idcreated", TokoActivity.IdSpvPromotorPil3);
                            httpClient.finishMultipart();
                            data = httpClient.getResponse().toString();
                        } catch (Exception e) {
                            data = "";
                        }
                        handler.post(rProgress);
                    }
                });
                thread.start();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogChange.dismiss();
            }
        });
    }

    /**
     * Switches the list to local, unsent shops. frmDb becomes "1" so the detail screens know the
     * source. Clearing and notifying before DBToko refills the list stops the RecyclerView from
     * binding stale positions in between.
     */
    public void listTokoNotSend() {
        DBProfile db = new DBProfile(mContext);
        DBToko dbt = new DBToko(mContext);
        RegisterModel rm = db.getRegisterItem();
        TokoActivity.frmDb = "1";
        TokoActivity.arrToko.clear();
        TokoActivity.adapterView.notifyDataSetChanged();
        dbt.setRecycleDataToko(TokoActivity.arrToko, TokoActivity.adapterView);
    }


    /**
     * Reloads TokoActivity's shared list from the server. Teams 1 and 2 use the
     * getTokoListAndroid3 endpoint and other teams use getTokoListAndroid. kodeusers is the user's
     * own code for an SPV. Otherwise it is the picked supervisor when spv is "SPV", the team code
     * for team 1, and the user's own code in all remaining cases. For example, an ASM in team 1
     * with spv "" sends kodeusersteam and jabatanteam.
     */
    private void listTokoFromDatabaseServer(String spv) {
        DBProfile db = new DBProfile(mContext);
        final RegisterModel rm = db.getRegisterItem();
        TokoActivity.tvKet.setText("Toko Yang Di Miliki");
        final ProgressDialog progress = new ProgressDialog(mContext);
        progress.setMessage("Proses Cari Toko...");
        progress.setCancelable(false);
        progress.show();
        final Handler handler = new Handler();
        final Runnable rProgress = new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                // "" means the request failed. "nodata" empties the list. Anything else is parsed
                // as shop JSON into the list, and frmDb is set to "0" to mark the server as the
                // source.
                if (data.equalsIgnoreCase("")) {
                    Toast.makeText(mContext, R.string.http_failed, Toast.LENGTH_SHORT).show();
                } else if (data.equalsIgnoreCase("nodata")) {
                    TokoActivity.arrToko.clear();
                    TokoActivity.adapterView.notifyDataSetChanged();
                } else {
                    TokoActivity.frmDb = "0";
                    TokoActivity.arrToko.clear();
                    TokoActivity.adapterView.notifyDataSetChanged();
                    JsonObjectParse jop = new JsonObjectParse();
                    jop.setRecycleDataToko(data, TokoActivity.arrToko, TokoActivity.adapterView, "1");
                }
            }
        };

        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    HttpClient httpClient = null;
                    if (team.equalsIgnoreCase("1") || team.equalsIgnoreCase("2")) {
                        httpClient = new HttpClient("https://api.example/Api/ApiToko/getTokoListAndroid3");
                    } else {
                        httpClient = new HttpClient("https://api.example/Api/ApiToko/getTokoListAndroid");
                    }
                    httpClient.connectForMultipart(mContext);
                    if (rm.getJabatan().equalsIgnoreCase("SPV")) {
                        httpClient.addFormPart("kodeusers", rm.getKode());
                    } else {
                        if (spv.equalsIgnoreCase("SPV")) {
                            httpClient.addFormPart("kodeusers", TokoActivity.IdSpvPromotorPil);
                        } else {
                            if (team.equalsIgnoreCase("1")) {
                                httpClient.addFormPart("kodeusers", TokoActivity.kodeusersteam);
                            } else {
                                httpClient.addFormPart("kodeusers", rm.getKode());
                            }
                        }
                    }
                    httpClient.addFormPart("area", rm.getArea());
                    if (team.equalsIgnoreCase("1")) {
                        httpClient.addFormPart("jabatan", TokoActivity.jabatanteam);
                    } else {
                        httpClient.addFormPart("jabatan", rm.getJabatan());
                    }
                    httpClient.finishMultipart();
                    data = httpClient.getResponse().toString();
                } catch (Exception e) {
                    data = "";
                }
                handler.post(rProgress);
            }
        });
        thread.start();
    }

    /**
     * Fetches the user's team for a selector on a background thread, then hands the reply to
     * showSelectDialogPro2 ("spvpromotor") or showSelectDialogPro3 ("spvpromotor3"). db and rm are
     * read when the task is constructed, which happens on the UI thread. Any exception leaves the
     * result as "".
     */
    private class GetNilai extends AsyncTask<String, Void, String> {
        DBProfile db = new DBProfile(mContext);
        RegisterModel rm = db.getRegisterItem();
        String idcreated = "";
        @Override
        protected String doInBackground(String... params) {
            // Also writes the outer requestType, which onPostExecute uses to pick the dialog.
            requestType = params[0];
            idcreated = params[1];
            String data = "";
            HttpClient httpClient = null;
            try {
                if (requestType.equalsIgnoreCase("spvpromotor") || requestType.equalsIgnoreCase("spvpromotor3")) {
                    httpClient = new HttpClient("https://api.example/Api/ApiToko/myInfoteam");
                    httpClient.connectForMultipart(mContext);
                    // The team is looked up by the user's email, code and jabatan.
                    httpClient.addFormPart("email", rm.getEmail());
                    httpClient.addFormPart("kode", rm.getKode());
                    httpClient.addFormPart("typ", rm.getJabatan());
                    httpClient.finishMultipart();
                }
                data = httpClient.getResponse().toString();
            } catch (Exception e) {

            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            act.runOnUiThread(new Runnable() {
                public void run() {
                    if (requestType.equalsIgnoreCase("spvpromotor")) {
                        TokoActivity.tvSpvPromotor.setEnabled(false);
                    }
                    if (requestType.equalsIgnoreCase("spvpromotor3")) {
                        TokoActivity.tvGroup.setEnabled(false);
                    }
                }
            });
        }

        @Override
        protected void onPostExecute(final String dataQ) {
            act.runOnUiThread(new Runnable() {
                public void run() {
                    if (dataQ.equalsIgnoreCase(null) || dataQ.equalsIgnoreCase("")) {
                        Toast.makeText(mContext, "Koneksi Terputus", Toast.LENGTH_SHORT).show();
                    } else if (dataQ.equalsIgnoreCase("noteam")) {
                        if (rm.getJabatan().equalsIgnoreCase("SPV")) {
                            Toast.makeText(mContext, "Anda Belum Memilih Tim, Silahkan Hubungi ASM Anda Untuk Menyusun Tim Anda", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, "Anda Belum Memilih Tim, Silahkan Masuk Ke Menu Tim Management", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (requestType.equalsIgnoreCase("spvpromotor")) {
                            showSelectDialogPro2(0, requestType, dataQ, idcreated);
                        } else  {
                            showSelectDialogPro3(0, requestType, dataQ, idcreated);
                        }
                    }
                    if (requestType.equalsIgnoreCase("spvpromotor")) {
                        TokoActivity.tvSpvPromotor.setError(null);
                        TokoActivity.tvSpvPromotor.setEnabled(true);
                        TokoActivity.proSpvPromotor.setVisibility(View.INVISIBLE);
                    } else {
                        TokoActivity.tvGroup.setEnabled(true);
                        TokoActivity.proSpvPromotor.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }
    }

    /**
     * Parses {"result":[{"kodenew","nama","kode"}]} into TokoActivity's parallel label and id
     * arrays and caches the raw JSON for later taps. Picking an entry stores its id and reloads
     * the list with spv "SPV". For example, {"kodenew":"K1","nama":"N1","kode":"7"} becomes the
     * label "K1 / N1" with id "7".
     */
    private void showSelectDialogPro2(int id, String requestType, String data, final String idcreated) {
        ArrayList<String> list = new ArrayList<>();
        DBProfile db = new DBProfile(mContext);
        RegisterModel rm = db.getRegisterItem();
        try {
            JSONObject result = new JSONObject(data);
            JSONArray jsonArray = result.optJSONArray("result");
            TokoActivity.NmSpvPromotorArr = new String[jsonArray.length()];
            TokoActivity.IdSpvPromotorArr = new String[jsonArray.length()];

            // An empty result clears the cache, so the next tap asks the server again.
            if (jsonArray.length() != 0) {
                if (requestType.equalsIgnoreCase("spvpromotor")) {
                    TokoActivity.StrSpvPromotor = data;
                }
                if (requestType.equalsIgnoreCase("spvpromotor")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        TokoActivity.NmSpvPromotorArr[i] = item.getString("kodenew") + " / " + item.getString("nama");
                        TokoActivity.IdSpvPromotorArr[i] = item.getString("kode");
                        list.add(item.getString("nama"));
                    }
                }
            } else {
                if (requestType.equalsIgnoreCase("spvpromotor")) {
                    TokoActivity.StrSpvPromotor = "";
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (requestType.equalsIgnoreCase("spvpromotor")) {
            builder.setTitle(R.string.select).setItems(TokoActivity.NmSpvPromotorArr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    TokoActivity.tvSpvPromotor.setText(TokoActivity.NmSpvPromotorArr[which]);
                    TokoActivity.IdSpvPromotorPil = TokoActivity.IdSpvPromotorArr[which];
                    listTokoFromDatabaseServer("SPV");
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Builds the ownership selector. The arrays get one extra slot at the end for the signed-in
     * user, so they can take ownership back. With two team members the arrays have length 3, and
     * index 2 holds the user's own name and code. An empty result leaves only that entry. A JSON
     * error clears the cache and returns without showing a dialog.
     */
    private void showSelectDialogPro3(int id, String requestType, String data, final String idcreated) {
        ArrayList<String> list = new ArrayList<>();
        DBProfile db = new DBProfile(mContext);
        RegisterModel rm = db.getRegisterItem();
        try {
            JSONObject result = new JSONObject(data);
            JSONArray jsonArray = result.optJSONArray("result");
            TokoActivity.NmSpvPromotorArr = new String[jsonArray.length()+1];
            TokoActivity.IdSpvPromotorArr = new String[jsonArray.length()+1];

            if (jsonArray.length() != 0) {
                if (requestType.equalsIgnoreCase("spvpromotor3")) {
                    TokoActivity.StrSpvPromotor = data;
                }
                if (requestType.equalsIgnoreCase("spvpromotor3")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        TokoActivity.NmSpvPromotorArr[i] = item.getString("kodenew") + " / " + item.getString("nama");
                        TokoActivity.IdSpvPromotorArr[i] = item.getString("kode");
                        list.add(item.getString("nama"));
                    }
                    TokoActivity.NmSpvPromotorArr[jsonArray.length()] = rm.getNama();
                    TokoActivity.IdSpvPromotorArr[jsonArray.length()] = rm.getKode();
                    list.add(rm.getNama());
                }
            } else {
                if (requestType.equalsIgnoreCase("spvpromotor3")) {
                    TokoActivity.StrSpvPromotor = "";
                    TokoActivity.NmSpvPromotorArr[jsonArray.length()] = rm.getNama();
                    TokoActivity.IdSpvPromotorArr[jsonArray.length()] = rm.getKode();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            TokoActivity.StrSpvPromotor = "";
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

        if (requestType.equalsIgnoreCase("spvpromotor3")) {
            builder.setTitle(R.string.select).setItems(TokoActivity.NmSpvPromotorArr, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Picking the current owner is refused. The label goes back to "Pilih" and the
                    // chosen id is cleared, so Yes in changeSPV stays blocked.
                    if (idcreated.equalsIgnoreCase(TokoActivity.IdSpvPromotorArr[which])) {
                        Toast.makeText(mContext,"Toko Ini Sudah Dimiliki Oleh "+TokoActivity.NmSpvPromotorArr[which]+", Pilih Yang Lain",Toast.LENGTH_SHORT).show();
                        TokoActivity.tvGroup.setText("Pilih");
                        TokoActivity.IdSpvPromotorPil3 = "";
                    } else {
                        TokoActivity.tvGroup.setText(TokoActivity.NmSpvPromotorArr[which]);
                        TokoActivity.IdSpvPromotorPil3 = TokoActivity.IdSpvPromotorArr[which];
                    }
                }
            });
        }
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Counts the current list, so after filtering it reports only the matching rows.
     */
    @Override
    public int getItemCount() {
        return arrProfile.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Each position is its own view type, so a holder is only reused for the same position and
     * never for a row with a different layout state.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * Does not use position. It only asks the list to rebind everything.
     */
    public void remove(int position) {
        super.notifyDataSetChanged();
    }

    /**
     * ListAdapter-style accessors over the current, possibly filtered, list.
     */
    public int getCount() {
        return arrProfile.size();
    }

    public TokoModel getItem(int position) {
        return arrProfile.get(position);
    }

    /**
     * Lazily re-creates the filter if the field was cleared, so callers always get an instance.
     */
    public Filter getFilter() {
        if (mFilter == null) mFilter = new ItemFilter();

        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();

            if (constraint == null || constraint.length() == 0) {
                results.values = arrProfileOri;
                results.count = arrProfileOri.size();
            } else {
                ArrayList<TokoModel> filteredItems = new ArrayList<>();

                for (TokoModel profile : arrProfileOri) {
                    if (profile.getNama().toString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            profile.getKota().toString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            profile.getNamaCreated().toString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            profile.getKecamatan().toString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            profile.getProvinsi().toString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            profile.getPic().toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredItems.add(profile);
                    }
                }

                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread. It swaps in the result list and redraws all rows, and
            // getItemCount then reports the filtered size.
            arrProfile = (ArrayList<TokoModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
