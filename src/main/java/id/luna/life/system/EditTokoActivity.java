/*
 * Turns the read-only store screen into an editor by adding listeners to the fields that
 * ViewTokoActivity's onCreate has already filled. The province and city pickers fetch their lists
 * through GetNilai, and the city request carries the chosen province id. The type and rating
 * pickers open showSelectDialog, and each of the three photo slots can be retaken. Save checks the
 * fields and copies them into the TokoModel from the arrToko extra. It then replaces the local row
 * that has the same kode, sets TokoActivity.bolInput to true and closes the screen.
 */
package id.luna.life.system;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import id.luna.life.system.db.DBToko;
import id.luna.life.system.model.TokoModel;

import java.io.File;

/**
 * The store of ViewTokoActivity (same extras kode, arrToko, frmDb) with its edit pieces turned on:
 * the pickers, the photos from the camera and Save, which keeps the store as an unsent tbl_toko
 * row (tglsystem "") that Send in the store list uploads.
 */
public class EditTokoActivity extends ViewTokoActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Save is hidden in the parent screen; only this editor shows it.
        btSave.setVisibility(View.VISIBLE);
        tvPropinsi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proPropinsi.setVisibility(View.VISIBLE);
                // The progress view is made visible here, and the list request runs in GetNilai.
                new GetNilai().execute("propinsi");
            }
        });
        tvKota.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                proKota.setVisibility(View.VISIBLE);
                // Sends the currently chosen province id IdPropinsiPil with the city request, so
                // the city list follows the province picked earlier.
                new GetNilai().execute("kota", IdPropinsiPil);
            }
        });
        tvJenisToko.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(0, "jenistoko");
            }
        });
        tvRating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectDialog(0, "rating");
            }
        });
        // Each slot pairs an image view, its file and its own request code, so the result handler
        // can tell which photo came back.
        photo(imageProfile1, destination1, RESULT_OPEN_IMG1, "1");
        photo(imageProfile2, destination2, RESULT_OPEN_IMG2, "2");
        photo(imageProfile3, destination3, RESULT_OPEN_IMG3, "3");

        btSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // InputTokoActivity.savedata's refusals for the same fields, with its messages
                if (edKoordinat.getText().toString().equalsIgnoreCase("0.0,0.0")) {
                    Toast.makeText(EditTokoActivity.this, "Pastikan Koordinat Tidak Menunjukan 0.0,0.0", Toast.LENGTH_LONG).show();
                    return;
                }
                // Every empty field is marked, not only the first, and then a single toast is
                // shown.
                boolean isEmpty = false;
                for (EditText required : new EditText[]{edNama, edAlamat, edKecamatan, edPic, edTlp}) {
                    // Whitespace is removed first, so a field holding only spaces counts as empty.
                    if (required.getText().toString().replaceAll("\\s+", "").equalsIgnoreCase("")) {
                        required.setError(getText(R.string.edittext_empty));
                        isEmpty = true;
                    }
                }
                for (TextView picker : new TextView[]{tvPropinsi, tvKota}) {
                    // A picker still showing Pilih counts as not chosen.
                    if (picker.getText().toString().equalsIgnoreCase("Pilih")) {
                        picker.setError(getText(R.string.select_empty));
                        isEmpty = true;
                    }
                }
                if (isEmpty) {
                    Toast.makeText(EditTokoActivity.this, R.string.empty, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Starts from the store that was passed in, so fields this form does not edit,
                // such as kode, bank, created and area, keep their values.
                TokoModel am = getIntent().getExtras().getParcelable("arrToko");
                am.setEmail(edEmail.getText().toString());
                am.setNama(edNama.getText().toString());
                am.setAlamat(edAlamat.getText().toString());
                am.setKota_id(IdKotaPil);
                am.setKota(tvKota.getText().toString());
                am.setProvinsi_id(IdPropinsiPil);
                am.setProvinsi(tvPropinsi.getText().toString());
                am.setKecamatan(edKecamatan.getText().toString());
                am.setLatlon(edKoordinat.getText().toString());
                am.setJenistoko(tvJenisToko.getText().toString());
                am.setRating(tvRating.getText().toString());
                am.setPic(edPic.getText().toString());
                am.setLuas(edLuas.getText().toString());
                am.setCabangRek(edCabangRek.getText().toString());
                am.setNorek(edNorek.getText().toString());
                am.setNamarek(edNamarek.getText().toString());
                am.setTlp(edTlp.getText().toString());
                // An empty tglsystem marks the row as unsent; the unsent queries in DBToko select
                // on exactly this value.
                am.setTglsystem("");

                DBToko db = new DBToko(EditTokoActivity.this);
                // Deleting first and then inserting replaces any local row with this kode by the
                // edited store.
                db.removeToko(am.getKode());
                db.addToko(am);
                Toast.makeText(EditTokoActivity.this, "Save Success", Toast.LENGTH_LONG).show();
                TokoActivity.bolInput = true;
                finish();
            }
        });
    }

    // A photo tap takes a new picture into the store's photo file (system camera or CameraCustom);
    // ViewTokoActivity.onActivityResult shows it.
    private void photo(final ImageView image, final File destination, final int request, final String go) {
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The labels are read again so the branch compares the chosen item's text; it
                // depends on the text in the array, not on the item's position.
                final String[] cmd = getResources().getStringArray(R.array.upload);
                new AlertDialog.Builder(EditTokoActivity.this).setTitle(R.string.select)
                        .setItems(R.array.upload, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (cmd[which].equalsIgnoreCase("Kamera Kustom")) {
                                    Intent in = new Intent(EditTokoActivity.this, CameraCustom.class);
                                    in.putExtra("frtx", "bck");
                                    in.putExtra("go", go);
                                    // CameraCustom writes the JPEG straight to this path, so the
                                    // slot's file is replaced in place.
                                    in.putExtra("des", destination.getPath());
                                    startActivityForResult(in, request);
                                } else if (cmd[which].equalsIgnoreCase("Upload Foto")) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // The system camera app cannot write to an app-private path,
                                    // so it gets a content URI from the FileProvider with this
                                    // authority; the flag grants it write access.
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(EditTokoActivity.this,
                                            "id.luna.life.system.fileprovider", destination));
                                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                                    startActivityForResult(intent, request);
                                }
                            }
                        }).create().show();
            }
        });
    }
}
