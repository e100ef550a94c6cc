/*
 * Backs a list view of stores, with one row per store. Each row shows the system code, name, city,
 * province, PIC and creator, and the row's text is blue when the promotor flag is "1". An email
 * and KTP line comes from the raw JSON string, whose "result" array is indexed by the store's
 * position in the unfiltered list. Filtering works the same way as in the order adapter: it
 * searches the source list and publishes the matches as the displayed list that every other method
 * reads.
 */
package id.luna.life.system.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.luna.life.system.R;
import id.luna.life.system.model.TokoModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for store rows; besides the model list it takes a raw JSON string whose "result" array
 * is read by the row's place in the full list.
 */
public class TokoAdapter extends ArrayAdapter<TokoModel> {

    private final Context context;
    private int layout;
    private ArrayList<TokoModel> itemsArrayList;
    private String email = "";
    private String Top;
    /**
     * The raw JSON string is kept unparsed and is parsed again on every getView call.
     */
    private String data;
    private final ArrayList<TokoModel> itemsArrayListOri;


    public TokoAdapter(Context context, int layout, ArrayList<TokoModel> itemsArrayList, String data) {
        super(context, layout, itemsArrayList);
        this.context = context;
        this.itemsArrayList = itemsArrayList;
        this.layout = layout;
        // The source list is the one later searched by the filter and used to find each row's JSON
        // entry by position.
        itemsArrayListOri = itemsArrayList;
        this.data = data;


    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(layout, parent, false);


        // Get the row's views
        TextView tvNama = (TextView) rowView
                .findViewById(R.id.tvNamaToko);
        TextView tvKota = (TextView) rowView
                .findViewById(R.id.tvKotaToko);
        TextView tvCreated = (TextView) rowView
                .findViewById(R.id.tvCreatedToko);
        ImageView imgSend = (ImageView) rowView
                .findViewById(R.id.imgSend);
        TextView tvEmailKtp = (TextView) rowView
                .findViewById(R.id.tvSpvPromotor);
        LinearLayout ll = (LinearLayout) rowView
                .findViewById(R.id.tokoAdapter);


        String displayNama = "";

        // The system code is shown before the name unless it is "00" or empty, in any letter case.
        // For example, "A12" gives "A12 Name", while "00" gives " Name" with a leading space.
        if (!itemsArrayList.get(position).getKodesystem().equalsIgnoreCase("00") && !itemsArrayList.get(position).getKodesystem().equalsIgnoreCase("")) {
            displayNama = itemsArrayList.get(position).getKodesystem();
        }


        // All store details go into one TextView, with blank lines separating the name, the city
        // and province, and the PIC.
        tvNama.setText(displayNama+" "+itemsArrayList.get(position).getNama()+"\n\n"+itemsArrayList.get(position).getKota()+"\n"+itemsArrayList.get(position).getProvinsi()+"\n\nPIC : "+itemsArrayList.get(position).getPic());
        tvCreated.setText(itemsArrayList.get(position).getNamaCreated());

        // A promotor value of "1" turns four of the row's text views blue; any other value keeps
        // the layout colours.
        if (itemsArrayList.get(position).getPromotor().equalsIgnoreCase("1")) {
            tvNama.setTextColor(Color.BLUE);
            tvKota.setTextColor(Color.BLUE);
            tvCreated.setTextColor(Color.BLUE);
            tvEmailKtp.setTextColor(Color.BLUE);
        }

        try {
            JSONObject obj = new JSONObject(data);
            // The "result" value is read as a string and parsed again, so this works when it holds
            // an array or a string containing one.
            JSONArray result = new JSONArray(obj.getString("result"));
            JSONObject obj2;

            // The JSON array lines up with the full list, so a filtered row finds its own entry
            // by its place there.
            obj2 = result.getJSONObject(itemsArrayListOri.indexOf(itemsArrayList.get(position)));

            // Only whether imagepath2 is empty matters here: empty gives "KTP : " and anything
            // else gives "KTP : OK".
            if (obj2.getString("imagepath2").equalsIgnoreCase("")) {
                tvEmailKtp.setText("Email : " + itemsArrayList.get(position).getEmail() + "\n\nKTP : ");
            } else {
                tvEmailKtp.setText("Email : " + itemsArrayList.get(position).getEmail() + "\n\nKTP : OK ");
            }



        } catch (JSONException e) {

        }

        // A parse failure or a missing key is swallowed, and the row is still returned with the
        // email/KTP view left as the layout set it. The same happens when indexOf returns -1,
        // because getJSONObject then throws JSONException.
        return rowView;

    }


    public void remove(int position) {

        super.notifyDataSetChanged();


    }


    @Override
    public int getCount() {
        // After filtering this counts only the matches, so it stays in step with getItem and
        // getView.
        return itemsArrayList.size();
    }

    @Override
    public TokoModel getItem(int position) {
        return itemsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the filter result changes.
        return position;
    }


    @Override
    public Filter getFilter() {
        if (mFilter == null)
            mFilter = new ItemFilter();

        return mFilter;
    }

    private ItemFilter mFilter = new ItemFilter();

    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults filterResults = new FilterResults();
            // * If there is no constraint (the search string is empty or null),
            // * we consider all items. In other cases, we perform filtering
            // *
            if (constraint == null || constraint.length() == 0) {
                // An empty or null search publishes the source list itself, which brings back
                // every store.
                filterResults.values = itemsArrayListOri;
                filterResults.count = itemsArrayListOri.size();

            } else {
                ArrayList<TokoModel> matches = new ArrayList<TokoModel>();
                for (final TokoModel p : itemsArrayListOri) {
                    // The test is a case-insensitive substring match on name, city, creator name,
                    // kecamatan, province or PIC. Kecamatan is searched even though it is not
                    // shown in the row.
                    if ((p.getNama().toString().toLowerCase().contains(constraint.toString().toLowerCase())) || (p.getKota().toString().toLowerCase().contains(constraint.toString().toLowerCase())) || (p.getNamaCreated().toString().toLowerCase().contains(constraint.toString().toLowerCase())) || (p.getKecamatan().toString().toLowerCase().contains(constraint.toString().toLowerCase())) || (p.getProvinsi().toString().toLowerCase().contains(constraint.toString().toLowerCase())) || (p.getPic().toString().toLowerCase().contains(constraint.toString().toLowerCase()))) {

                        matches.add(p);
                    }
                }
                filterResults.values = matches;
                filterResults.count = matches.size();
            }
            return filterResults;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is replaced by the filter output, and notifyDataSetChanged makes
            // the list view read getCount and getView again.
            itemsArrayList = (ArrayList<TokoModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
