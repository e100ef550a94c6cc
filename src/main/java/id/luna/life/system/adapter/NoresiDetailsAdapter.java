/*
 * Renders detail rows in an ArrayAdapter-backed list, each row showing a name, two quantities and
 * two units, with case-insensitive text filtering. getView, getCount and getItem all read
 * itemsArrayList, so the list shows whatever that field currently holds. The filter replaces that
 * field with either itemsArrayListOri or a new subset of it and then asks the list to redraw.
 */
package id.luna.life.system.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import id.luna.life.system.R;
import id.luna.life.system.model.NoresiDetailsModel;

import java.util.ArrayList;

public class NoresiDetailsAdapter extends ArrayAdapter<NoresiDetailsModel> {

    private final Context context;
    private ArrayList<NoresiDetailsModel> itemsArrayList;
    private int layout;
    private ItemFilter mFilter = new ItemFilter();


    private String email = "";
    private String Top;

    private final ArrayList<NoresiDetailsModel> itemsArrayListOri;

    /**
     * The same list object goes to the superclass and to both fields, and rs serves as the row
     * layout id.
     */
    public NoresiDetailsAdapter(Context context, int rs, ArrayList<NoresiDetailsModel> items) {

        super(context, rs, items);
        this.context = context;
        this.itemsArrayList = items;
        this.layout = rs;
        this.itemsArrayListOri = items;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {


        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater
        View rowView = inflater.inflate(layout, parent, false);

        // 3. Get the text views from the rowView
        TextView tvNamaBarang = (TextView) rowView.findViewById(R.id.tvNamaBarang);
        TextView tvJumlah = (TextView) rowView.findViewById(R.id.tvJumlah);
        TextView tvSatuan = (TextView) rowView.findViewById(R.id.tvSatuan);
        TextView tvJumlah2 = (TextView) rowView.findViewById(R.id.tvJumlah2);
        TextView tvSatuan2 = (TextView) rowView.findViewById(R.id.tvSatuan2);

        // 4. Set the text for textView

        tvNamaBarang.setText(itemsArrayList.get(position).getNamabarang());
        tvJumlah.setText(itemsArrayList.get(position).getJumlah());
        tvSatuan.setText(itemsArrayList.get(position).getSatuan());
        tvJumlah2.setText(itemsArrayList.get(position).getJumlah2());
        tvSatuan2.setText(itemsArrayList.get(position).getSatuan2());

        // 5. return rowView

        return rowView;


    }


    public void remove(int position) {
        super.notifyDataSetChanged();
    }


    /**
     * Overridden so that the count follows the filtered list rather than the list handed to the
     * superclass.
     */
    public int getCount() {
        return itemsArrayList.size();
    }


    public NoresiDetailsModel getItem(int position) {
        return itemsArrayList.get(position);
    }


    /**
     * An item's id is simply its current index.
     */
    public long getItemId(int position) {
        return position;
    }


    public Filter getFilter() {
        // Recreates the filter only if the field has been set to null.
        if (mFilter == null) {
            mFilter = new ItemFilter();
        }
        return mFilter;
    }


    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Null or empty text restores the original list object itself, not a copy.
            if (constraint == null || constraint.length() == 0) {
                results.values = itemsArrayListOri;
                results.count = itemsArrayListOri.size();
            } else {

                final ArrayList<NoresiDetailsModel> nlist = new ArrayList<>();
                for (NoresiDetailsModel cp : itemsArrayListOri) {
                    // Only the name, first quantity and first unit are searched, so text found
                    // only in jumlah2 or satuan2 matches nothing; "pcs" in satuan2 alone would
                    // leave that row out.
                    if (cp.getNamabarang().toString().toLowerCase().contains(constraint.toString().toLowerCase()) || cp.getJumlah().toString().toLowerCase().contains(constraint.toString().toLowerCase()) || cp.getSatuan().toString().toLowerCase().contains(constraint.toString().toLowerCase()))
                        nlist.add(cp);
                }
                results.values = nlist;
                results.count = nlist.size();

            }

            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread; getView, getCount and getItem read this new list from here
            // on.
            itemsArrayList = (ArrayList<NoresiDetailsModel>) results.values;

            notifyDataSetChanged();
        }

    }


}
