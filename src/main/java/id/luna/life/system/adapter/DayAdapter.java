/*
 * Supplies seven fixed day-name cells, from "Minggu" at position 0 to "Sabtu" at position 6, each
 * drawn with a cyan background. getView reuses recycled cells through a holder stored in the
 * view's tag, so the lookups by id happen only when a new cell is inflated.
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

public class DayAdapter extends BaseAdapter {

    /**
     * Holds the two child views of one cell; it is stored as the view's tag so a recycled cell
     * skips findViewById.
     */
    class GridViewHolder {
        LinearLayout frameLayout;
        TextView tglabsen;
    }

    private Context context;
    public static final String TAG = DayAdapter.class.getName();

    /**
     * Filled by the constructor in fixed order; getView indexes it directly, so positions run from
     * 0 to 6.
     */
    String[] day = new String[7];
    /**
     * Reassigned on each getView call and read only within that call, so it carries no state
     * between cells.
     */
    private GridViewHolder viewHolder;

    public DayAdapter(Context c) {

        this.context = c;

        day[0] = "Minggu";
        day[1] = "Senin";
        day[2] = "Selasa";
        day[3] = "Rabu";
        day[4] = "Kamis";
        day[5] = "Jumat";
        day[6] = "Sabtu";

    }

    @Override
    public int getCount() {
        return day == null ? 0 : day.length;
    }

    @Override
    public Object getItem(int position) {
        // Positions 7 and above return null instead of throwing.
        if (day != null && day.length > position) {
            return day[position];
        } else {
            return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_day,
                    parent, false);
            viewHolder = new GridViewHolder();
            viewHolder.frameLayout = (LinearLayout) view.findViewById(R.id.layHeadAbsen);
            viewHolder.tglabsen = (TextView) view.findViewById(R.id.tglabsen);
            view.setTag(viewHolder);
        } else {
            viewHolder = (GridViewHolder) view.getTag();
        }
        viewHolder.tglabsen.setText(day[position]);
        // Set on each call, recycled cells included, so every cell ends up cyan whatever it showed
        // before.
        viewHolder.frameLayout.setBackgroundColor(Color.CYAN);
        return view;
    }
}
