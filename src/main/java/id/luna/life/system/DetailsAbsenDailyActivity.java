/*
 * Loads and lists the store visits of one date, for either the signed-in user or a chosen team
 * member. onCreate reads the extras, shows a progress dialog that cannot be cancelled and starts a
 * multipart request on a background thread. That thread stores the response text in data and posts
 * handlerRunnable to a Handler made on the main thread. handlerRunnable dismisses the dialog and
 * then either shows a failure toast or parses data into the list adapter. The field data is the
 * only hand-off between the two threads and is always set before the post.
 */
package id.luna.life.system;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import id.luna.life.system.adapter.DetailsAbsenDailyAdapter;
import id.luna.life.system.db.DBProfile;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.parser.JsonObjectParse;
import id.luna.life.system.utils.HttpClient;

/**
 * The store visits of one day (tanggal, yyyy-MM-dd), opened from a day of ViewAbsenDailyActivity:
 * the user's own, or with team "1" those of the team member emailteam. A row's photo opens in the
 * panel layviewimage.
 */
public class DetailsAbsenDailyActivity extends BaseActivity {

    public static final String TAG = DetailsAbsenDailyActivity.class.getName();
    private Context ctx;
    /**
     * Response text written by the worker thread; "" stands for a failed request and is read only
     * after the Handler post.
     */
    private String data;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_absen_daily_details;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        final RegisterModel rm = new DBProfile(ctx).getRegisterItem();
        final String tanggal = getIntent().getStringExtra("tanggal");
        // Only a team extra equal to "1" (any case) selects emailteam; any other value uses the
        // email of the stored profile.
        final String email = getIntent().getStringExtra("team").equalsIgnoreCase("1")
                ? getIntent().getStringExtra("emailteam") : rm.getEmail();
        // substring(8) keeps everything from index 8, which in a yyyy-MM-dd value is the dd part;
        // the title joins it with the bulanx and tahun extras.
        setTitle(tanggal.substring(8) + " " + getIntent().getStringExtra("bulanx") + " " + getIntent().getStringExtra("tahun"));

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(ctx));
        final LinearLayout layviewimage = (LinearLayout) findViewById(R.id.layviewimage);
        final ImageView viewimage = (ImageView) findViewById(R.id.viewimage);

        final ProgressDialog progress = new ProgressDialog(ctx);
        progress.setMessage("Proses Absen...");
        progress.setCancelable(false);
        progress.show();
        // Created on the main thread, so posting to it runs handlerRunnable where the dialog and
        // the RecyclerView may be touched.
        final Handler handler = new Handler();
        final Runnable handlerRunnable = new Runnable() {
            @Override
            public void run() {
                progress.dismiss();
                // An empty data means the request threw; the catch in the worker sets it to "".
                if (data.equalsIgnoreCase("")) {
                    Toast.makeText(ctx, R.string.http_failed, Toast.LENGTH_SHORT).show();
                } else {
                    // The adapter gets the activity, the profile and the image panel, so that a
                    // row can show its photo in layviewimage.
                    recyclerView.setAdapter(new DetailsAbsenDailyAdapter(DetailsAbsenDailyActivity.this, ctx,
                            new JsonObjectParse().retrieveAbsenDailyDetails(data), R.layout.item_absen_daily_details,
                            rm, layviewimage, viewimage));
                }
            }
        };
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClient multipart = new HttpClient("http://api.example/Api/ApiAbsen/getAbsenDailyDetails");
                    // The order matters: connect, add the email and tanggal parts, finish the
                    // body, then read the response.
                    multipart.connectForMultipart(ctx);
                    multipart.addFormPart("email", email);
                    multipart.addFormPart("tanggal", tanggal);
                    multipart.finishMultipart();
                    data = multipart.getResponse().toString();
                } catch (Exception e) {
                    data = "";
                }
                handler.post(handlerRunnable);
            }
        }).start();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button that BaseActivity enables on the toolbar closes this screen.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
