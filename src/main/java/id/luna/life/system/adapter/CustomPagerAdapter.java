/*
 * Builds one dashboard page per team member for a ViewPager: each page shows the member's code and
 * name, counts for orders, visits, stores and team, and opens order, attendance or store screens
 * when a count is tapped. Member details come from listeamArray, and the counts come from the
 * entry at the same index in datateamArray, where they are stored as a JSON string under the
 * member's code. Each page also holds a nested ViewPager fed by CustomPagerAdapter2 with that
 * member's own listeam and datateam, which gives a second level of team pages.
 */
package id.luna.life.system.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import id.luna.life.system.OrderActivity;
import id.luna.life.system.R;
import id.luna.life.system.TokoActivity;
import id.luna.life.system.ViewAbsenDailyActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomPagerAdapter extends PagerAdapter {

    private Context ctx;
    private JSONArray listeamArray;
    private JSONArray datateamArray;
    /**
     * These view fields are overwritten by each instantiateItem call, so once several pages are
     * built they refer to the last page only; the click handlers do not read them and capture
     * final locals instead.
     */
    private TextView tvNamateam, tvOrder, tvOrderOpen, tvOrderWait, tvOrderSent, tvKunjungan, tvToko, tvTeam, myVersion, tvTeamAnda;
    private ViewPager viewPager;
    private LinearLayout seclayer;

    private CardView cv_team, cv_kunjungan;

    /**
     * Passed down unchanged to the nested CustomPagerAdapter2 as well as read by the store click.
     */
    private String group;

    /**
     * The two arrays must be index-aligned: position n of listeamArray describes the member whose
     * counts sit at position n of datateamArray.
     */
    public CustomPagerAdapter(Context ctx, JSONArray listeamArray, JSONArray datateamArray, String group) {
        this.ctx = ctx;
        this.listeamArray = listeamArray;
        this.datateamArray = datateamArray;
        this.group = group;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater layoutInflater = LayoutInflater.from(ctx);
        // Inflated without attaching to the container; the page is added explicitly near the end
        // of this method.
        ViewGroup layout = (ViewGroup) layoutInflater.inflate(R.layout.item_viewpager, collection, false);

        tvNamateam = (TextView) layout.findViewById(R.id.namateam);
        tvOrder = (TextView) layout.findViewById(R.id.order);
        tvOrderOpen = (TextView) layout.findViewById(R.id.orderopen);
        tvOrderWait = (TextView) layout.findViewById(R.id.orderwait);
        tvOrderSent = (TextView) layout.findViewById(R.id.ordersent);
        tvKunjungan = (TextView) layout.findViewById(R.id.absenkunjungan);
        tvToko = (TextView) layout.findViewById(R.id.totaltoko);
        tvTeam = (TextView) layout.findViewById(R.id.team);
        viewPager = (ViewPager) layout.findViewById(R.id.viewpager);
        tvTeamAnda = (TextView) layout.findViewById(R.id.teamanda);
        seclayer = (LinearLayout) layout.findViewById(R.id.seclayer);
        cv_team = (CardView) layout.findViewById(R.id.cv_team);
        cv_kunjungan = (CardView) layout.findViewById(R.id.cv_kunjungan);

        try {
            tvNamateam.setText(listeamArray.getJSONObject(position).getString("kode") + "\n" + listeamArray.getJSONObject(position).getString("nama"));

            final String kode = listeamArray.getJSONObject(position).getString("kode");
            final String email = listeamArray.getJSONObject(position).getString("email");
            final String nama = listeamArray.getJSONObject(position).getString("nama");
            final String jabatan = listeamArray.getJSONObject(position).getString("jabatan");
            // SPV pages relabel the team card; SALES pages hide the team card and give the visit
            // card one weight unit of a sum of 2; any other role keeps the layout as inflated.
            if(jabatan.equalsIgnoreCase("SPV")){
                tvTeamAnda.setText("TEAM SALES");
            }else if(jabatan.equalsIgnoreCase("SALES")){
                cv_team.setVisibility(View.GONE);
                seclayer.setWeightSum(2f);
                // A width of 0 with weight 1 lets the card's width come from its weight share; the
                // left margin of 3 is in raw pixels.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                        LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                final float scale = ctx.getResources().getDisplayMetrics().density;
                params.setMargins(3, 0, 0, 0);
                cv_kunjungan.setLayoutParams(params);
            }

            // For a kode of "K01", the entry at this position must look like {"K01": "<json
            // text>"}; the value is a string that holds JSON, hence the second parse. A missing
            // key or unparsable text jumps to the catch block.
            String data = datateamArray.getJSONObject(position).getString(kode);
            JSONObject json = new JSONObject(data);
            tvOrder.setText(json.getString("order"));
            tvOrderOpen.setText(json.getString("orderopen"));
            tvOrderWait.setText(json.getString("orderwait"));
            tvOrderSent.setText(json.getString("ordersent"));
            tvKunjungan.setText(json.getString("kunjungan"));
            tvToko.setText(json.getString("toko"));
            tvTeam.setText(json.getString("team"));


            // A team count of exactly "0" hides the nested pager, although it is still given an
            // adapter below.
            if(json.getString("team").equalsIgnoreCase("0")){
                viewPager.setVisibility(View.GONE);
            }

            // All four order counts open OrderActivity with team "1" and this member's code, email
            // and name; because the listeners capture final locals, each page's clicks use its own
            // member.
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
            // The visit count opens ViewAbsenDailyActivity for this member with empty "email",
            // "bulan" and "tahun" extras and frm "2".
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
                    // Store lists open with team "1" for "Internal" in any case, and with "3" for
                    // anything else; a null group throws on click.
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

            // The nested arrays arrive as JSON strings inside the counts object and are parsed
            // here; if either is missing, the catch block runs and the nested pager is left
            // without an adapter.
            JSONArray listeamArray2 = new JSONArray(json.getString("listeam"));
            JSONArray datateamArray2 = new JSONArray(json.getString("datateam"));
            viewPager.setAdapter(new CustomPagerAdapter2(ctx, listeamArray2, datateamArray2, group));
        } catch (JSONException e) {
            // A parse failure puts "??" in four counts, while texts and listeners set before the
            // failing step stay in place; the page is still added below, so a bad entry never
            // drops a page.
            e.printStackTrace();
            tvOrder.setText("??");
            tvKunjungan.setText("??");
            tvToko.setText("??");
            tvTeam.setText("??");
        }

        // Adding the page to the container and returning that same view is what the identity check
        // in isViewFromObject relies on.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the view returned by instantiateItem; the view fields are left pointing at
        // whatever page was built last.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Page count follows listeamArray alone, so datateamArray needs at least as many entries.
        return listeamArray.length();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Falls back to an empty title if the entry or its "nama" key is missing.
        String title = "";
        try {
            title = listeamArray.getJSONObject(position).getString("nama");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return title;
    }

}
