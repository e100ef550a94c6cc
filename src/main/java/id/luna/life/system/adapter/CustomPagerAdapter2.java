/*
 * Builds the second-level team pages shown inside each CustomPagerAdapter page, one per member of
 * that member's team. Like the outer adapter, it reads member details from listeamArray and a JSON
 * string of counts, keyed by the member's code, from the same index of datateamArray, and it wires
 * the same order, attendance and store click targets. It does not change the layout by role and
 * sets up no nested pager, so the page hierarchy stops at this level.
 */
package id.luna.life.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import id.luna.life.system.OrderActivity;
import id.luna.life.system.R;
import id.luna.life.system.TokoActivity;
import id.luna.life.system.ViewAbsenDailyActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPagerAdapter2 extends PagerAdapter {

    private Context ctx;
    private JSONArray listeamArray;
    private JSONArray datateamArray;
    /**
     * Overwritten by each instantiateItem call, so after several pages are built these refer only
     * to the last one; the click handlers rely on captured locals instead.
     */
    private TextView tvNamateam, tvOrder, tvOrderOpen, tvOrderWait, tvOrderSent, tvKunjungan, tvToko, tvTeam, myVersion;

    private String group;

    /**
     * Arrays must be index-aligned per member; the outer adapter builds them from the "listeam"
     * and "datateam" strings of one member's counts.
     */
    public CustomPagerAdapter2(Context ctx, JSONArray listeamArray, JSONArray datateamArray, String group) {
        this.ctx = ctx;
        this.listeamArray = listeamArray;
        this.datateamArray = datateamArray;
        this.group = group;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        // item_viewpager2 must contain every id looked up below, or the casts and setText calls
        // fail.
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.item_viewpager2, collection, false);

        tvNamateam = (TextView) layout.findViewById(R.id.namateam);
        tvOrder = (TextView) layout.findViewById(R.id.order);
        tvOrderOpen = (TextView) layout.findViewById(R.id.orderopen);
        tvOrderWait = (TextView) layout.findViewById(R.id.orderwait);
        tvOrderSent = (TextView) layout.findViewById(R.id.ordersent);
        tvKunjungan = (TextView) layout.findViewById(R.id.absenkunjungan);
        tvToko = (TextView) layout.findViewById(R.id.totaltoko);
        tvTeam = (TextView) layout.findViewById(R.id.team);

        try {
            tvNamateam.setText(listeamArray.getJSONObject(position).getString("kode") + "\n" + listeamArray.getJSONObject(position).getString("nama"));

            final String kode = listeamArray.getJSONObject(position).getString("kode");
            final String email = listeamArray.getJSONObject(position).getString("email");
            final String nama = listeamArray.getJSONObject(position).getString("nama");
            // jabatan is read only so the store click can pass it on as "jabatanteam".
            final String jabatan = listeamArray.getJSONObject(position).getString("jabatan");

            // Double parse: the entry maps the member's code to a string holding JSON, so a kode
            // of "K01" needs {"K01": "<json text>"} at this position, or the catch block runs.
            String data = datateamArray.getJSONObject(position).getString(kode);
            JSONObject json = new JSONObject(data);
            tvOrder.setText(json.getString("order"));
            tvOrderOpen.setText(json.getString("orderopen"));
            tvOrderWait.setText(json.getString("orderwait"));
            tvOrderSent.setText(json.getString("ordersent"));
            tvKunjungan.setText(json.getString("kunjungan"));
            tvToko.setText(json.getString("toko"));
            tvTeam.setText(json.getString("team"));

            // The four order counts open OrderActivity with team "1" and this member's code, email
            // and name captured when the page was built.
            tvOrder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(ctx, OrderActivity.class);
                    mainIntent.putExtra("team", "1");
                    mainIntent.putExtra("kodeusersteam", kode);
                    mainIntent.putExtra("emailteam", email);
                    mainIntent.putExtra("namateam", nama);
                    ctx.startActivity(mainIntent);
                }
            });

            tvOrderOpen.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(ctx, OrderActivity.class);
                    mainIntent.putExtra("team", "1");
                    mainIntent.putExtra("kodeusersteam", kode);
                    mainIntent.putExtra("emailteam", email);
                    mainIntent.putExtra("namateam", nama);
                    ctx.startActivity(mainIntent);
                }
            });

            tvOrderWait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(ctx, OrderActivity.class);
                    mainIntent.putExtra("team", "1");
                    mainIntent.putExtra("kodeusersteam", kode);
                    mainIntent.putExtra("emailteam", email);
                    mainIntent.putExtra("namateam", nama);
                    ctx.startActivity(mainIntent);
                }
            });
            tvOrderSent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(ctx, OrderActivity.class);
                    mainIntent.putExtra("team", "1");
                    mainIntent.putExtra("kodeusersteam", kode);
                    mainIntent.putExtra("emailteam", email);
                    mainIntent.putExtra("namateam", nama);
                    ctx.startActivity(mainIntent);
                }
            });
            // Opens ViewAbsenDailyActivity for this member with empty "email", "bulan" and "tahun"
            // extras and frm "2".
            tvKunjungan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(ctx, ViewAbsenDailyActivity.class);
                    mainIntent.putExtra("team", "1");
                    mainIntent.putExtra("kodeusersteam", kode);
                    mainIntent.putExtra("emailteam", email);
                    mainIntent.putExtra("namateam", nama);
                    mainIntent.putExtra("email", "");
                    mainIntent.putExtra("bulan", "");
                    mainIntent.putExtra("tahun", "");
                    mainIntent.putExtra("frm", "2");
                    ctx.startActivity(mainIntent);
                }
            });
            tvToko.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(ctx, TokoActivity.class);
                    // Store lists open with team "1" when group equals "Internal" ignoring case
                    // and "3" otherwise, so "internal" gives "1" and "External" gives "3"; a null
                    // group throws on click.
                    if(group.equalsIgnoreCase("Internal")){
                        mainIntent.putExtra("team", "1");
                    }else{
                        mainIntent.putExtra("team", "3");
                    }
                    mainIntent.putExtra("kodeusersteam", kode);
                    mainIntent.putExtra("emailteam", email);
                    mainIntent.putExtra("namateam", nama);
                    mainIntent.putExtra("jabatanteam", jabatan);
                    ctx.startActivity(mainIntent);
                }
            });

        } catch (JSONException e) {
            // On any parse failure four counts show "??", and texts and listeners set before the
            // failing step remain.
            e.printStackTrace();
            tvOrder.setText("??");
            tvKunjungan.setText("??");
            tvToko.setText("??");
            tvTeam.setText("??");
        }

        // The returned object is the page view itself, which is what the identity test in
        // isViewFromObject expects.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the page view returned by instantiateItem.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Page count follows listeamArray alone; datateamArray needs at least as many entries.
        return listeamArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Returns an empty title if the entry or its "nama" key is missing.
        String title = "";
        try {
            title = listeamArray.getJSONObject(position).getString("nama");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return title;
    }

}
