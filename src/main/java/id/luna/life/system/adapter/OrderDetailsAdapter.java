/*
 * Backs a list view of order lines, showing each item's name, quantity and unit in one inflated
 * row per position. The constructor keeps the given list as both the displayed list and the source
 * for filtering. The filter searches that source list, and publishResults swaps in the matches as
 * the displayed list. Because getCount, getItem and getView all read the displayed list, positions
 * always follow the current filter.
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
import id.luna.life.system.model.InputOrderModel;

import java.util.ArrayList;

/**
 * Row count, items and row contents come from itemsArrayList, not from the list held by
 * ArrayAdapter, so replacing that field is enough to change what the view shows.
 */
public class OrderDetailsAdapter extends ArrayAdapter<InputOrderModel>{
    private final Context context;
    private int layout;
    private ArrayList<InputOrderModel> itemsArrayList;

    private final ArrayList<InputOrderModel> itemsArrayListOri;
    private String email = "";
private String Top;


    public OrderDetailsAdapter(Context context, int layout, ArrayList<InputOrderModel> itemsArrayList) {
        super(context, layout, itemsArrayList);
        this.context = context;
        this.itemsArrayList = itemsArrayList;
        this.layout = layout;
        // keep the unfiltered list for filtering
        itemsArrayListOri = itemsArrayList;


    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A new row is inflated on every call and convertView is not read, so no row view is
        // carried over between positions.
        View rowView = inflater.inflate(layout, parent, false);

        TextView tvNamaBarang = (TextView) rowView
                .findViewById(R.id.tvNamaBarang);
        TextView tvJumlah = (TextView) rowView
                .findViewById(R.id.tvJumlah);
        TextView tvSatuan = (TextView) rowView
                .findViewById(R.id.tvSatuan);

        // The three text fields are read from the displayed list, so after filtering, position 0
        // is the first match and not the first order line.
        tvNamaBarang.setText(itemsArrayList.get(position).getNamabarang());
        tvJumlah.setText(itemsArrayList.get(position).getJumlah());
        tvSatuan.setText(itemsArrayList.get(position).getSatuan());

        return rowView;

    }

    public void remove(int position) {

        super.notifyDataSetChanged();


    }

    @Override
    public int getCount() {
        // After filtering this is the number of matches, which keeps the list view from asking for
        // positions outside the filtered list.
        return itemsArrayList.size();
    }

    @Override
    public InputOrderModel getItem(int position) {
        return itemsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is only the position, so the same order line gets a different id once the filter
        // changes.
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
                // An empty or null search returns the source list itself, which restores every
                // row.
                filterResults.values = itemsArrayListOri;
                filterResults.count = itemsArrayListOri.size();

            }
            else {
                ArrayList<InputOrderModel> matches = new ArrayList<InputOrderModel>();
                for (final InputOrderModel p : itemsArrayListOri) {
                    // The match is a case-insensitive substring test on name, quantity or unit.
                    // For example, the search "PC" matches an item whose unit is "pcs".
                    if ( ( p.getNamabarang().toString().toLowerCase().contains( constraint.toString().toLowerCase()) ) || ( p.getJumlah().toString().toLowerCase().contains( constraint.toString().toLowerCase()) ) || ( p.getSatuan().toString().toLowerCase().contains( constraint.toString().toLowerCase())))

                    {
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
            // The displayed list becomes whatever performFiltering produced, either the source
            // list or a new list of matches.
            itemsArrayList = (ArrayList<InputOrderModel>) results.values;
            notifyDataSetChanged();

        }
    }


}
