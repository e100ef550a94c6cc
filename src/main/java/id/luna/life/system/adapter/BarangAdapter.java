/*
 * Shows a list of BarangModel items, one row per item with code, brand and unit, and lets a Filter
 * narrow the rows by text. The adapter keeps two list references: itemsArrayListOri, the list
 * passed in, which every filter pass reads from, and itemsArrayList, the list being shown, which
 * publishResults swaps for the filter result. getCount, getItem and getView all read the shown
 * list, so after filtering a position refers to a filtered row, not to the original one.
 */
package id.luna.life.system.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.luna.life.system.R;
import id.luna.life.system.model.BarangModel;

import java.util.ArrayList;

public class BarangAdapter extends ArrayAdapter<BarangModel> {
    private final Context context;
    /**
     * Rows being shown; starts as the same list object as itemsArrayListOri and is replaced by
     * each filter result.
     */
    private ArrayList<BarangModel> itemsArrayList;
    /**
     * Unfiltered source list; each filter pass starts from it, so narrowing the text and then
     * widening it brings rows back.
     */
    private final ArrayList<BarangModel> itemsArrayListOri;

    private String email = "";

    private int layout;
    private ItemFilter mFilter = new ItemFilter();
    private String Top;

    public BarangAdapter(Context context, int layout, ArrayList<BarangModel> itemsArrayList) {
        super(context, layout, itemsArrayList);
        this.context = context;
        this.itemsArrayList = itemsArrayList;
        this.layout = layout;
        // Both fields point at the caller's list here, so until a filter runs, items the caller
        // adds to that list appear once notifyDataSetChanged is called.
        itemsArrayListOri = itemsArrayList;


    }

    /**
     * Inflates a new row on each call; the row layout must contain tokoAdapter, tvKodeBarang,
     * tvBrand and tvSatuan, or the casts and setText calls fail.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // 1. Create inflater
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 2. Get rowView from inflater

        View rowView = inflater.inflate(layout, parent, false);

        // 3. Get the row layout and text views from the rowView

        LinearLayout tokoLayout = (LinearLayout) rowView.findViewById(R.id.tokoAdapter);
        TextView tvKodeBarang = (TextView) rowView.findViewById(R.id.tvKodeBarang);
        TextView tvBrand = (TextView) rowView.findViewById(R.id.tvBrand);
        TextView tvSatuan = (TextView) rowView.findViewById(R.id.tvSatuan);


        // 4. Set the text for textView
        tvKodeBarang.setText(itemsArrayList.get(position).getKodebarang());
        tvBrand.setText(itemsArrayList.get(position).getBrand());
        tvSatuan.setText(itemsArrayList.get(position).getSatuan());

        // Out-of-stock items are highlighted in red
        if (itemsArrayList.get(position).getStock().equalsIgnoreCase("0")) {
            tokoLayout.setBackgroundColor(Color.RED);
        } else {
            tokoLayout.setBackgroundColor(Color.TRANSPARENT);
        }

        // 5. return rowView
        return rowView;
    }

    public void remove(int position) {
        super.notifyDataSetChanged();
    }

    /**
     * Counts the shown, possibly filtered, list rather than the list held by the ArrayAdapter base
     * class, so that list does not drive the row count.
     */
    @Override
    public int getCount() {
        return itemsArrayList.size();
    }

    @Override
    public BarangModel getItem(int position) {
        return itemsArrayList.get(position);
    }

    /**
     * The id is just the position, so the same item gets a different id once filtering moves it.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the single ItemFilter kept in mFilter, creating one only if the field is null.
     */
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ItemFilter();
        }
        return mFilter;
    }

    private class ItemFilter extends Filter {

        /**
         * Matching is a substring test on lower-cased text: the constraint "Ab" keeps an item
         * whose brand is "LABEL", because "label" contains "ab". It reads only itemsArrayListOri,
         * and getKodebarang, getBrand and getSatuan must not return null.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            FilterResults results = new FilterResults();
            if (constraint != null && constraint.length() != 0) {

                ArrayList<BarangModel> FilteredArrList = new ArrayList<>();

                // Keep items whose code, brand or unit contains the constraint (case-insensitive);
                // an empty constraint returns the original list
                for (int i = 0; i < itemsArrayListOri.size(); i++) {
                    BarangModel model = itemsArrayListOri.get(i);
                    if (model.getKodebarang().toString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            model.getBrand().toString().toLowerCase().contains(constraint.toString().toLowerCase()) ||
                            model.getSatuan().toString().toLowerCase().contains(constraint.toString().toLowerCase())) {

                        FilteredArrList.add(model);
                    }
                }
                // A new list is built on each pass, so filtering never changes the source list.
                results.values = FilteredArrList;
                results.count = FilteredArrList.size();
            } else {
                results.values = itemsArrayListOri;
                results.count = itemsArrayListOri.size();
            }
            return results;
        }

        /**
         * Replacing the shown-list reference and then notifying makes getCount and getView use the
         * new rows; after an empty constraint the shown list is the source list object again.
         */
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            itemsArrayList = (ArrayList<BarangModel>) results.values;
            notifyDataSetChanged();
        }
    }


}
