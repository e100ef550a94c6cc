/*
 * Binds AbsenDailyModel cells to the daily attendance grid, one item_absen_daily view per cell,
 * and reuses views through a holder kept in each view's tag. The tgl value decides the look of a
 * cell. An empty value is a padding cell, "holiday" is yellow, "absen" has no colour, and any
 * other value gives a green cell that shows the day's total.
 */
package id.luna.life.system.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import id.luna.life.system.R;
import id.luna.life.system.model.AbsenDailyModel;

import java.util.ArrayList;

public class AbsenDailyAdapter extends BaseAdapter {

    public static final String TAG = AbsenDailyAdapter.class.getName();
    private ArrayList<AbsenDailyModel> mItems;
    private Context context;
    /**
     * Holder of the view bound by the latest getView call; it is reassigned on every call, so no
     * cell depends on its earlier value.
     */
    private GridViewHolder viewHolder;

    public AbsenDailyAdapter(Context context, ArrayList<AbsenDailyModel> items) {
        this.context = context;
        this.mItems = items;
    }

    /**
     * Replaces the list reference and redraws every cell from the new list.
     */
    public void updateAdapter(ArrayList<AbsenDailyModel> mItems) {
        this.mItems = mItems;
        notifyDataSetChanged();
    }

    /**
     * Has no bounds or null check, unlike getItem.
     */
    public AbsenDailyModel getItemAt(int position) {
        return mItems.get(position);
    }

    @Override
    public int getCount() {
        // A null list gives zero cells.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions past the end give null instead of throwing.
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
            // New views are inflated only when the grid has none to recycle; recycled views carry
            // their holder in the tag.
            if (v == null) {
                LayoutInflater vi = LayoutInflater.from(context);
                v = vi.inflate(R.layout.item_absen_daily, parent, false);
                viewHolder = new GridViewHolder();
                viewHolder.frameLayout = (LinearLayout) v.findViewById(R.id.layGridAbsen);
                viewHolder.tglabsen = (TextView) v.findViewById(R.id.tglabsen);
                viewHolder.total = (TextView) v.findViewById(R.id.total);
                v.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) v.getTag();
            }
            AbsenDailyModel item = mItems.get(position);
            // A recycled view may still show another day's total.
            viewHolder.total.setText("");
            // An empty tgl marks a padding cell outside the month's days.
            if (!item.getTgl().equalsIgnoreCase("")) {
                if (item.getTgl().equalsIgnoreCase("holiday")) {
                    viewHolder.tglabsen.setText(String.valueOf(item.getOrder()));
                    viewHolder.frameLayout.setBackgroundColor(Color.YELLOW);
                }else if (item.getTgl().equalsIgnoreCase("absen")) {
                    viewHolder.tglabsen.setText(String.valueOf(item.getOrder()));
                    viewHolder.frameLayout.setBackgroundColor(Color.TRANSPARENT);
                } else {
                    viewHolder.tglabsen.setText(String.valueOf(item.getOrder()));
                    viewHolder.frameLayout.setBackgroundColor(Color.parseColor("#00CC00"));
                    // A worked day shows its total with a prefix, so a ttl of "8" is shown as "T:
                    // 8".
                    viewHolder.total.setText("T: "+item.getTtl());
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
        TextView tglabsen, total;
        LinearLayout frameLayout;
    }

}
