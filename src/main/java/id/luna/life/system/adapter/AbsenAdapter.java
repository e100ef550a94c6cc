/*
 * Binds a list of AbsenModel cells to a grid, one item_absen view per cell, and reuses views
 * through a holder kept in each view's tag. The colour and label of a cell come from its in and
 * out values. An empty in value marks a padding cell, "holiday" and "absen" are marker values, and
 * any other value counts as a recorded in time, with the out value deciding the status shown. A
 * message icon appears when either note for the day is non-empty.
 */
package id.luna.life.system.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.luna.life.system.R;
import id.luna.life.system.model.AbsenModel;

import java.util.ArrayList;

public class AbsenAdapter extends BaseAdapter {

    public static final String TAG = AbsenAdapter.class.getName();
    private ArrayList<AbsenModel> mItems;
    private Context context;
    /**
     * Holder of the view bound by the latest getView call; it is reassigned on every call and
     * carries no state from one call to the next.
     */
    private GridViewHolder viewHolder;

    public AbsenAdapter(Context context, ArrayList<AbsenModel> items) {
        this.context = context;
        this.mItems = items;
    }

    /**
     * Replaces the list reference and asks the grid to redraw all cells from it.
     */
    public void updateAdapter(ArrayList<AbsenModel> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    /**
     * Unlike getItem, this has no bounds or null check and throws for a position outside the list.
     */
    public AbsenModel getItemAt(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        // A null list counts as zero cells, so the grid shows nothing instead of failing.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end of the list give null instead of throwing.
        if (mItems != null && mItems.size() > position) {
            return mItems.get(position);
        } else return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            // A view is inflated and its holder created only when the grid has no view to recycle.
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(context);
                v = vi.inflate(R.layout.item_absen, parent, false);
                viewHolder = new GridViewHolder();
                viewHolder.frameLayout = (LinearLayout) v.findViewById(R.id.layGridAbsen);
                viewHolder.tglabsen = (TextView) v.findViewById(R.id.tglabsen);
                viewHolder.inOut = (TextView) v.findViewById(R.id.inOut);
                viewHolder.late = (ImageView) v.findViewById(R.id.late);
                viewHolder.mess = (ImageView) v.findViewById(R.id.message);
                v.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) v.getTag();
            }
            AbsenModel item = mItems.get(position);
            // A recycled view may still show another day's label and message icon.
            viewHolder.inOut.setText("");
            viewHolder.mess.setVisibility(View.INVISIBLE);
            // An empty in value means a padding cell before or after the month's days.
            if (!item.getDatemasuk().equalsIgnoreCase("")) {
                // Holiday cells show the day number on a yellow background with no status text.
                if (item.getDatemasuk().equalsIgnoreCase("holiday")) {
                    viewHolder.tglabsen.setText(String.valueOf(item.getOrder()));
                    viewHolder.frameLayout.setBackgroundColor(Color.YELLOW);
                }else if (item.getDatemasuk().equalsIgnoreCase("absen")) {
                    viewHolder.tglabsen.setText(String.valueOf(item.getOrder()));
                    viewHolder.frameLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    viewHolder.tglabsen.setText(String.valueOf(item.getOrder()));
                    // In this branch the in value is always non-empty, so the out value alone
                    // picks the look: with an out value the cell is green with "I/O", without one
                    // it is orange with "N/O".
                    if (!item.getDatemasuk().equalsIgnoreCase("") && !item.getDatepulang().equalsIgnoreCase("")) {
                        viewHolder.frameLayout.setBackgroundColor(Color.parseColor("#00CC00"));
                        viewHolder.inOut.setText("I/O");
                    } else if (!item.getDatemasuk().equalsIgnoreCase("") && item.getDatepulang().equalsIgnoreCase("")) {
                        viewHolder.frameLayout.setBackgroundColor(Color.parseColor("#FF9900"));
                        viewHolder.inOut.setText("N/O");
                    } else if (item.getDatemasuk().equalsIgnoreCase("") && !item.getDatepulang().equalsIgnoreCase("")) {
                        viewHolder.frameLayout.setBackgroundColor(Color.parseColor("#E6005C"));
                        viewHolder.inOut.setText("N/I");
                    }
                    // Shows the message icon if either the in note or the out note has text.
                    if (!item.getCatatanmasuk().equalsIgnoreCase("") || !item.getCatatanpulang().equalsIgnoreCase("")) {
                        viewHolder.mess.setVisibility(View.VISIBLE);
                    } else {
                        viewHolder.mess.setVisibility(View.INVISIBLE);
                    }
                }
            } else {
                // A padding cell shows no day number and no colour.
                viewHolder.tglabsen.setText("");
                viewHolder.frameLayout.setBackgroundColor(Color.TRANSPARENT);
            }
        } catch (Exception e) {

        }
        // If binding throws, the view is still returned, possibly only partly updated.
        return v;
    }

    class GridViewHolder {
        TextView tglabsen, inOut;
        ImageView late, mess;
        LinearLayout frameLayout;
    }

}
