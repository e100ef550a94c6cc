/*
 * Lists AlamatKirimModel rows, each showing its getAlamat and getCreated values, and narrows them
 * with a text filter. The adapter keeps two list references. itemsArrayListOri is the list given
 * at construction, and every search runs over it. itemsArrayList is the list currently shown, and
 * publishResults replaces it. getView, getCount and getItem read only the shown list, so after a
 * search they reflect the matches.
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
import id.luna.life.system.model.AlamatKirimModel;

import java.util.ArrayList;

public class AlamatKirimAdapter extends ArrayAdapter<AlamatKirimModel> {

    private final Context context;
    private ArrayList<AlamatKirimModel> itemsArrayList;
    private final ArrayList<AlamatKirimModel> itemsArrayListOri;
    private int layout;
    private ItemFilter mFilter = new ItemFilter();
    private String Top;
    private String email = "";

    public AlamatKirimAdapter(Context context, int layout, ArrayList<AlamatKirimModel> itemsArrayList) {
        super(context, layout, itemsArrayList);

        this.context = context;
        this.itemsArrayList = itemsArrayList;
        this.layout = layout;
        // Both fields start as the same list reference; only itemsArrayList is ever reassigned.
        this.itemsArrayListOri = itemsArrayList;
    }

    /**
     * Inflates a fresh row on every call instead of reusing convertView, and reads the row from
     * the shown list.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        View rowView = inflater.inflate(layout, parent, false);

        TextView tvAlamatKirim = (TextView) rowView.findViewById(R.id.tvAlamatKirim);
        TextView tvCreated = (TextView) rowView.findViewById(R.id.tvCreated);

        tvAlamatKirim.setText(itemsArrayList.get(position).getAlamat());
        tvCreated.setText(itemsArrayList.get(position).getCreated());

        return rowView;
    }

    public void remove(int pos) {
        super.notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        // Recreates the filter if the field is null, so callers always get a filter instance.
        if (mFilter == null) {
            mFilter = new ItemFilter();
        }
        return mFilter;
    }

    /**
     * Counts the shown list, so after a search the list view sees only the matching rows.
     */
    @Override
    public int getCount() {
        return itemsArrayList.size();
    }

    @Override
    public AlamatKirimModel getItem(int position) {
        return itemsArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ItemFilter extends Filter {
        /**
         * Builds its results from the original list only, so a shorter constraint can widen the
         * results again; a null or empty constraint returns the whole original list.
         */
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {


            FilterResults results = new FilterResults();
            if (constraint == null || constraint.length() == 0) {
                results.values = itemsArrayListOri;
                results.count = itemsArrayListOri.size();
            } else {
                ArrayList<AlamatKirimModel> filteredItems = new ArrayList<>();
                for (AlamatKirimModel item : itemsArrayListOri) {

                    // Case-insensitive substring match on either value; for example, the
                    // constraint "AB" matches a row whose getAlamat or getCreated value contains
                    // "ab" in any letter case.
                    if (item.getAlamat().toString().toLowerCase()
                            .contains(constraint.toString().toLowerCase()) || item.getCreated().toString().toLowerCase()
                            .contains(constraint.toString().toLowerCase())) {
                        filteredItems.add(item);
                    }
                }

                results.values = filteredItems;
                results.count = filteredItems.size();
            }
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {

            // Swaps in the result list and redraws, so getCount, getItem and getView read the new
            // matches.
            itemsArrayList = (ArrayList<AlamatKirimModel>) results.values;
            notifyDataSetChanged();
        }
    }
}
