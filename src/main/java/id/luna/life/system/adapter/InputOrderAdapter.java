/*
 * Shows the order lines being entered (item name, quantity, unit), with per-row delete and edit
 * actions and case-insensitive text filtering. Edit copies a row's values into three input views
 * owned by the host screen. Delete removes the row from the list currently displayed. arrProfile
 * is what the rows show and arrProfileOri is what the filter searches; both start as the same list
 * object passed to the constructor. Filtering then points arrProfile at either that list or a new
 * matching subset.
 */
package id.luna.life.system.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import id.luna.life.system.R;
import id.luna.life.system.model.InputOrderModel;
import id.luna.life.system.model.RegisterModel;

import java.util.ArrayList;

public class InputOrderAdapter extends RecyclerView.Adapter<InputOrderAdapter.MyViewHolder> {


    private int layout;

    private Activity act;
    private Context mContext;
    private RegisterModel rm;

    private EditText jumlah;
    private TextView namabarang, satuan;


    private ArrayList<InputOrderModel> arrProfile;
    private final ArrayList<InputOrderModel> arrProfileOri;
    /**
     * Created up front; getFilter only builds a new one if this field is null.
     */
    private InputOrderAdapter.ItemFilter mFilter = new InputOrderAdapter.ItemFilter();

    public InputOrderAdapter(Activity act, Context mContext, ArrayList<InputOrderModel> items, int layout,
                             TextView namabarang, EditText jumlah, TextView satuan) {
        this.mContext = mContext;
        this.act = act;
        this.arrProfile = items;
        this.arrProfileOri = items;
        this.layout = layout;
        this.namabarang = namabarang;
        this.jumlah = jumlah;
        this.satuan = satuan;

    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        holder.tvNamaBarang.setText(arrProfile.get(position).getNamabarang());
        holder.tvJumlah.setText(arrProfile.get(position).getJumlah());
        holder.tvSatuan.setText(arrProfile.get(position).getSatuan());


        // position is the index at bind time; remove triggers a full refresh that rebinds every
        // row, so the indexes captured here are renewed after each deletion.
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                remove(position);
            }
        });

        // Edit only fills the host's input fields and leaves the list itself unchanged.
        holder.tvEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                namabarang.setText(arrProfile.get(position).getNamabarang());
                jumlah.setText(arrProfile.get(position).getJumlah());
                satuan.setText(arrProfile.get(position).getSatuan());
            }
        });
    }

    @Override
    public int getItemViewType(int position) {
        // Returning the position as the view type gives each index its own type, so RecyclerView's
        // pool only reuses a holder for the same index.
        return position;
    }

    @Override
    public long getItemId(int position) {
        // An item's id is simply its current index.
        return position;
    }

    @Override
    public int getItemCount() {
        return arrProfile.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView tvNamaBarang, tvJumlah, tvSatuan, tvDelete, tvEdit;

        public MyViewHolder(View view) {
            super(view);
            tvNamaBarang = (TextView) view.findViewById(R.id.namabarang);
            tvJumlah = (TextView) view.findViewById(R.id.jumlah);
            tvSatuan = (TextView) view.findViewById(R.id.satuan);
            tvDelete = (TextView) view.findViewById(R.id.delete);
            tvEdit = (TextView) view.findViewById(R.id.edit);
        }
    }

    /**
     * While no filter has been applied, arrProfile is the same object as arrProfileOri, so the
     * item also leaves the filter's source. After filtering, arrProfile is a separate list and the
     * original keeps the item. An index outside the list throws IndexOutOfBoundsException.
     */
    public void remove(int position) {

        arrProfile.remove(position);
        // A full refresh rebinds the remaining rows as well, updating the indexes their click
        // listeners captured.
        super.notifyDataSetChanged();
    }

    public int getCount() {
        return arrProfile.size();
    }

    public InputOrderModel getItem(int position) {
        return arrProfile.get(position);
    }

    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new InputOrderAdapter.ItemFilter();
        }
        return mFilter;
    }

    private class ItemFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // Null or empty text restores the original list object itself, not a copy.
            if (constraint == null || constraint.length() == 0) {
                results.values = arrProfileOri;
                results.count = arrProfileOri.size();
            } else {
                final ArrayList<InputOrderModel> nlist = new ArrayList<>();
                for (InputOrderModel cp : arrProfileOri) {
                    // A row matches when the lowercased text occurs in its name, quantity or unit;
                    // for example, "kg" matches a unit of "KG" and "2" matches a quantity of "12".
                    if (cp.getNamabarang().toString().toLowerCase().contains(constraint.toString().toLowerCase()) || cp.getJumlah().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                            || cp.getSatuan().toString().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        nlist.add(cp);
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
            }
            return results;

        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread after filtering; from here on arrProfile is the result list,
            // so later removes act on it.
            arrProfile = (ArrayList<InputOrderModel>) results.values;
            notifyDataSetChanged();
        }

    }

}
