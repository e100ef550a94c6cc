/*
 * Shows a list of OrderModel records as RecyclerView cards. Each card shows the shop, up to five
 * order lines parsed from the catatan JSON array, the kodepo, the notes, a status label, and one
 * clickable line for each entry in the noresi JSON array. Two Filter classes swap the displayed
 * list: one matches status labels and the other does a substring search over several text fields.
 * Both always start from the list given to the constructor. Taps open full-screen dialogs built on
 * demand, and each dialog's filter box forwards its text to whichever detail adapter field was set
 * last. The edit link starts OrderEditActivity with the order's fields as extras.
 */
package id.luna.life.system.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import id.luna.life.system.OrderEditActivity;
import id.luna.life.system.R;
import id.luna.life.system.model.InputOrderModel;
import id.luna.life.system.model.NoresiDetailsModel;
import id.luna.life.system.model.OrderModel;
import id.luna.life.system.model.RegisterModel;
import id.luna.life.system.parser.JsonObjectParse;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are shared between onBindViewHolder, the two filters and the three dialog methods.
 * The filters reassign the displayed list, and the dialogs store their newest adapter and dialog
 * here.
 */
public class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.MyViewHolder> {
    /**
     * mContext inflates every dynamic view and dialog, resolves colors and starts
     * OrderEditActivity, while act is read only for its display size when the dialogs are sized.
     */
    private Context mContext;
    private Activity act;
    /**
     * arrProfile is the list currently displayed. publishResults in both filters reassigns it, and
     * every bind and click reads it by position.
     */
    private ArrayList<OrderModel> arrProfile;

    /**
     * Each dialog method assigns these after building its list, and the filter boxes read the
     * field at the moment text changes, so the adapter filtered is the one stored most recently.
     */
    private NoresiDetailsAdapter adapterNoresiDetails;
    private OrderDetailsAdapter adapterOrderDetails;

    private ListView LVorderDetails;
    private Dialog dialogDetailsOrder;
    private Dialog dialogDetailsNoresi;
    private String data, nnx = "", fox1 = "", fox2 = "", fox3 = "";

    private int layout;
    /**
     * Both filters are created together with the adapter, so getFilter and getFilterCari hand out
     * these same instances unless a field is later set to null.
     */
    private ItemFilter mFilter = new ItemFilter();
    private ItemFilterCari mFilterCari = new ItemFilterCari();
    /**
     * arrProfileOri keeps the list reference passed to the constructor and is the source of every
     * filter pass. Successive filters therefore never narrow each other, and an empty constraint
     * restores the full list.
     */
    private final ArrayList<OrderModel> arrProfileOri;

    private JsonObjectParse jOP;
    private RegisterModel rm;
    private String team;

    /**
     * arrProfile and arrProfileOri both start as the same list object. team is compared with "1"
     * in onBindViewHolder to decide whether the edit link can appear.
     */
    public OrderAdapter(Activity act, Context mContext, ArrayList<OrderModel> data, int layout, RegisterModel rm, String team) {
        this.mContext = mContext;
        this.act = act;
        this.arrProfile = data;
        this.arrProfileOri = data;
        this.layout = layout;
        this.rm = rm;
        this.team = team;
        jOP = new JsonObjectParse();
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but attachToRoot false applies the parent's layout params
        // while leaving the attaching to RecyclerView.
        View itemView = LayoutInflater.
                from(parent.getContext()).
                inflate(layout, parent, false);
        return new MyViewHolder(itemView);
    }

    @SuppressLint("ResourceAsColor")
    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // The kodetoko and namatoko are joined by a single space on one line.
        holder.tvKodetoko.setText(arrProfile.get(position).getKodetoko() + " " + arrProfile.get(position).getNamatoko());
        holder.tvAlamat.setText(arrProfile.get(position).getAlamat());

        JSONArray jsonArray = null;
        try {
            String txorder = "";
            // catatan must be a JSON array of objects with namabarang, jumlah and satuan string
            // values. Bad JSON or a missing key jumps to the catch below.
            jsonArray = new JSONArray(arrProfile.get(position).getCatatan());
            for (int i = 0; i < jsonArray.length(); i++) {
                // Only the first five entries become text. For example, seven entries give five
                // lines of the form "namabarang : jumlah satuan" followed by a newline, and the
                // other two are reachable only through the more link.
                if (i < 5) {
                    txorder += jsonArray.getJSONObject(i).getString("namabarang") + " : " + jsonArray.getJSONObject(i).getString("jumlah") + " " + jsonArray.getJSONObject(i).getString("satuan") + "\n";
                }
            }
            holder.tvOrder.setText(txorder);

            // The more link appears only with more than five entries. It opens detailsOrderDialog,
            // which lists every entry, and a recycled holder gets it hidden again in the else
            // branch.
            if (jsonArray.length() > 5) {
                holder.tvOrdermore.setVisibility(View.VISIBLE);
                holder.tvOrdermore.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        detailsOrderDialog(arrProfile.get(position).getCatatan(),
                                arrProfile.get(position).getNoresi(),
                                arrProfile.get(position).getDetails(),
                                arrProfile.get(position).getKodepo()
                        );
                    }
                });
            } else {
                holder.tvOrdermore.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            // On malformed catatan JSON the card shows the exception text in place of the order
            // lines, and the "more" link of a recycled holder is hidden.
            holder.tvOrder.setText("??" + e.toString());
            holder.tvOrdermore.setVisibility(View.GONE);
        }

        holder.tvKodepo.setText(arrProfile.get(position).getKodepo());
        holder.tvNotes.setText(arrProfile.get(position).getNotes());

        if (arrProfile.get(position).getNotes().equalsIgnoreCase("")) {
            holder.tvNotes.setVisibility(View.GONE);
        } else {
            holder.tvNotes.setVisibility(View.VISIBLE);
        }

        // The noresi section is rebuilt from scratch on each bind.
        JSONArray jsonArray2 = null;
        try {
            // Holders are recycled, so the lines added for a previous item must be cleared first.
            // Without this, old noresi lines would stay and new ones would stack under them.
            holder.layNoresi.removeAllViews();
            // noresi must be a JSON array of objects with tglkirim, noresi and nodo values. Each
            // entry becomes a blue line reading "tglkirim, noresi, DO : nodo".
            jsonArray2 = new JSONArray(arrProfile.get(position).getNoresi());
            for (int i = 0; i < jsonArray2.length(); i++) {
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.TOP | Gravity.LEFT);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                textView.setPadding(5, 5, 0, 5);
                textView.setText(
                        jsonArray2.getJSONObject(i).getString("tglkirim") + ", " +
                                jsonArray2.getJSONObject(i).getString("noresi") + ", DO : " +
                                jsonArray2.getJSONObject(i).getString("nodo")
                );

                // The entry's values are copied into finals so that each line's listener carries
                // its own noresi, nodo and tglkirim rather than reading the loop index later.
                final String nresi = jsonArray2.getJSONObject(i).getString("noresi");
                final String ndo = jsonArray2.getJSONObject(i).getString("nodo");
                final String tkirim = jsonArray2.getJSONObject(i).getString("tglkirim");
                holder.layNoresi.addView(textView);

                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // details is parsed as a JSON object keyed by noresi value.
                            // getString(nresi) is evaluated before the call, so a missing key or
                            // unparsable details throws here and no dialog opens; only the stack
                            // trace is printed.
                            JSONObject jObj = new JSONObject(arrProfile.get(position).getDetails());
                            // Passing 1 as count makes the dialog build a single header-and-list
                            // section for this noresi.
                            detailsNoresiDialog(
                                    arrProfile.get(position).getCatatan(),
                                    jObj.getString(nresi), //details
                                    nresi,
                                    arrProfile.get(position).getKodepo(),
                                    ndo,
                                    tkirim,
                                    1
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            // View All is added only with two or more noresi entries; with exactly one, its own
            // line already opens the same detail. It is appended after the entry lines, so it sits
            // at the bottom of the section.
            if (jsonArray2.length() > 1) {
                TextView textView = new TextView(mContext);
                textView.setGravity(Gravity.RIGHT);
                textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
                textView.setPadding(0, 5, 5, 0);
                textView.setText("View All");
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.blue));
                textView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // Parsing details first means a details string that is not a JSON
                            // object keeps the View All dialog from opening.
                            JSONObject jObj = new JSONObject(arrProfile.get(position).getDetails());
                            detailsAllNoresiDialog(
                                    arrProfile.get(position).getCatatan(),
                                    arrProfile.get(position).getNoresi(),
                                    arrProfile.get(position).getDetails(),
                                    arrProfile.get(position).getKodepo()
                            );
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
                holder.layNoresi.addView(textView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Status "0" always reads Open whatever statuskirim holds. Otherwise statuskirim "0", "1"
        // or "2" picks one of three labels, and any other value sets no text in this branch.
        if (arrProfile.get(position).getStatus().equalsIgnoreCase("0")) {
            holder.tvStatus.setText("Open");
        } else {
            if (arrProfile.get(position).getStatuskirim().equalsIgnoreCase("0")) {
                holder.tvStatus.setText("Belum Kirim");
            } else if (arrProfile.get(position).getStatuskirim().equalsIgnoreCase("1")) {
                holder.tvStatus.setText("Kirim Sesuai PO");
            } else if (arrProfile.get(position).getStatuskirim().equalsIgnoreCase("2")) {
                holder.tvStatus.setText("Kirim Tdk Sesuai PO");
            }
        }

        // The tglcreated value is shown exactly as stored, with no date parsing.
        holder.tvTgl.setText(arrProfile.get(position).getTglcreated());

        // Team "1" hides the separator and edit link on every card. For other teams they are shown
        // only for status "0" orders and hidden otherwise, so recycled holders are always reset.
        if (team.equalsIgnoreCase("1")) {
            holder.lineBottom.setVisibility(View.GONE);
            holder.tvEditOrder.setVisibility(View.GONE);
        } else {
            if (arrProfile.get(position).getStatus().equalsIgnoreCase("0")) {
                holder.lineBottom.setVisibility(View.VISIBLE);
                holder.tvEditOrder.setVisibility(View.VISIBLE);
                holder.tvEditOrder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The extras copy the order fields for the edit screen, with catatan
                        // passed under the key "order".
                        Intent i = new Intent(mContext, OrderEditActivity.class);
                        i.putExtra("idx", arrProfile.get(position).getIdx());
                        i.putExtra("tglcreated", arrProfile.get(position).getTglcreated());
                        i.putExtra("kodetoko", arrProfile.get(position).getKodetoko());
                        i.putExtra("namatoko", arrProfile.get(position).getNamatoko());
                        i.putExtra("order", arrProfile.get(position).getCatatan());
                        i.putExtra("alamat", arrProfile.get(position).getAlamat());
                        i.putExtra("notes", arrProfile.get(position).getNotes());
                        mContext.startActivity(i);

                    }
                });
            } else {
                holder.lineBottom.setVisibility(View.GONE);
                holder.tvEditOrder.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // The count reads the current, possibly filtered list, so after publishResults it matches
        // what binds will index.
        return arrProfile.size();
    }

    /**
     * getCount returns the same value as getItemCount.
     */
    public int getCount() {
        return arrProfile.size();
    }

    /**
     * The constraint is expected to be one of the status labels or "All Status"; any other text
     * yields an empty list.
     */
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ItemFilter();
        }
        return mFilter;
    }

    /**
     * The constraint is free text matched against several fields of each order.
     */
    public Filter getFilterCari() {
        if (mFilterCari == null) {
            mFilterCari = new ItemFilterCari();
        }
        return mFilterCari;
    }

    /**
     * The holder looks up every card view once, and onBindViewHolder reuses the references on each
     * rebind.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvKodetoko;
        public TextView tvOrder;
        public TextView tvStatus;
        public TextView tvKodepo;
        public TextView tvTgl;
        public TextView tvOrdermore;
        public TextView tvEditOrder;
        public TextView tvAlamat;
        public TextView tvNotes;
        public View lineBottom;
        public LinearLayout layNoresi;
        public LinearLayout layOrder;

        /**
         * The layout passed to the adapter must contain all these ids; a missing one leaves its
         * field null, and binding it would throw.
         */
        public MyViewHolder(View view) {
            super(view);
            layOrder = (LinearLayout) view.findViewById(R.id.layOrder);
            tvTgl = (TextView) view.findViewById(R.id.tgl);
            tvKodetoko = (TextView) view.findViewById(R.id.kodetoko);
            tvOrder = (TextView) view.findViewById(R.id.order);
            tvStatus = (TextView) view.findViewById(R.id.status);
            tvKodepo = (TextView) view.findViewById(R.id.kodepo);
            layNoresi = (LinearLayout) view.findViewById(R.id.laynoresi);
            tvOrdermore = (TextView) view.findViewById(R.id.ordermore);
            tvEditOrder = (TextView) view.findViewById(R.id.editOrder);
            lineBottom = (View) view.findViewById(R.id.lineBottom);
            tvAlamat = (TextView) view.findViewById(R.id.alamat);
            tvNotes = (TextView) view.findViewById(R.id.catatan);
        }
    }

    /**
     * Matching uses contains rather than equality. For example, status "1" with statuskirim "2"
     * matches "Kirim Tdk Sesuai PO", and "Open" needs both status and statuskirim to contain "0".
     */
    private class ItemFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // A null or empty constraint returns the whole original list rather than an empty one.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<OrderModel> list = new ArrayList<>();
                // Each pass iterates arrProfileOri, so the result never depends on an earlier
                // filter.
                for (final OrderModel grp : arrProfileOri) {
                    if (constraint.toString().equalsIgnoreCase("All Status")) {
                        list.add(grp);
                    } else if (constraint.toString().equalsIgnoreCase("Open")) {
                        if (grp.getStatus().toLowerCase().contains("0") && grp.getStatuskirim().toLowerCase().contains("0")) {
                            list.add(grp);
                        }
                    } else if (constraint.toString().equalsIgnoreCase("Belum Kirim")) {
                        if (grp.getStatus().toLowerCase().contains("1") && grp.getStatuskirim().contains("0")) {
                            list.add(grp);
                        }
                    } else if (constraint.toString().equalsIgnoreCase("Kirim Sesuai PO")) {
                        if (grp.getStatus().toLowerCase().contains("1") && grp.getStatuskirim().contains("1")) {
                            list.add(grp);
                        }
                    } else if (constraint.toString().equalsIgnoreCase("Kirim Tdk Sesuai PO")) {
                        if (grp.getStatus().toLowerCase().contains("1") && grp.getStatuskirim().contains("2")) {
                            list.add(grp);
                        }
                    }
                }
                results.values = list;
                results.count = list.size();
            } else {
                results.values = arrProfileOri;
                results.count = arrProfileOri.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The Filter framework delivers results on the main thread. Here the displayed list is
            // swapped and the whole view is redrawn.
            arrProfile = (ArrayList<OrderModel>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Case-insensitive substring search over kodetoko, namatoko, alamat, noresi, details and
     * catatan. Because noresi, details and catatan are raw JSON text, a query can also match key
     * names; for example "nodo" matches every order whose noresi array has at least one entry.
     */
    private class ItemFilterCari extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            // An empty query restores the full original list, the same as in the status filter.
            if (constraint != null && constraint.length() != 0) {
                ArrayList<OrderModel> list = new ArrayList<>();
                for (final OrderModel grp : arrProfileOri) {
                    if (grp.getKodetoko().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                            || grp.getNamatoko().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                            || grp.getAlamat().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                            || grp.getNoresi().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                            || grp.getDetails().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                            || grp.getCatatan().toString().toLowerCase().contains(constraint.toString().toLowerCase())
                            ) {
                        list.add(grp);
                    }
                }
                results.values = list;
                results.count = list.size();
            } else {
                results.values = arrProfileOri;
                results.count = arrProfileOri.size();
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The displayed list is replaced by the search result, and every card is rebound.
            arrProfile = (ArrayList<OrderModel>) results.values;
            notifyDataSetChanged();
        }
    }

    /**
     * Builds a non-cancelable, title-less dialog that fills 90% of the display width and 95% of
     * its height, and lists every order line parsed from catatan, with kodepo as the title.
     */
    public void detailsOrderDialog(String catatan, String noresi, String details, String kodepo) {
        dialogDetailsOrder = new Dialog(mContext);
        dialogDetailsOrder.setCancelable(false);
        // Window features must be requested before setContentView, or Android throws; that is why
        // this comes first.
        dialogDetailsOrder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogDetailsOrder.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogDetailsOrder.setContentView(R.layout.dialog_details_order);
        dialogDetailsOrder.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogDetailsOrder.getWindow();
        lp.copyFrom(window.getAttributes());
        // The size is the display size scaled and truncated to int. For example, a 1080 by 1920
        // display gives 972 by 1824.
        int width = (int) (act.getWindowManager().getDefaultDisplay().getWidth() * 0.90);
        int height = (int) (act.getWindowManager().getDefaultDisplay().getHeight() * 0.95);
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
        LVorderDetails = (ListView) dialogDetailsOrder.findViewById(R.id.listViewOrderDetails);
        TextView tvbyes = (TextView) dialogDetailsOrder.findViewById(R.id.buttonYes);
        TextView tvTitle = (TextView) dialogDetailsOrder.findViewById(R.id.titledialog);
        EditText edFilter = (EditText) dialogDetailsOrder.findViewById(R.id.edFilter);

        tvTitle.setText(kodepo);
        // Each keystroke filters the order-details adapter.
        edFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Exceptions are swallowed, so typing before adapterOrderDetails is assigned,
                    // or any filter error, changes nothing.
                    adapterOrderDetails.getFilter().filter(s);
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvbyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetailsOrder.dismiss();
            }
        });

        // The dialog is shown before its list is filled; the adapter set afterwards still
        // populates the visible ListView.
        dialogDetailsOrder.show();

        // catatan is handed to JsonObjectParse to build the detail rows, and the result is stored
        // in adapterOrderDetails for the filter box above.
        ArrayList<InputOrderModel> newArray = JsonObjectParse.retrieveOrderDetails(catatan);
        adapterOrderDetails = new OrderDetailsAdapter(mContext, R.layout.item_order_details, newArray);
        LVorderDetails.setAdapter(adapterOrderDetails);
    }

    /**
     * Builds a dialog at 98% of the display in each dimension, titled with kodepo. It adds count
     * sections, each a grey header and a ListView, all built from the same arguments, so a count
     * above 1 repeats the same section.
     */
    public void detailsNoresiDialog(String catatan, String details, String noresi, String kodepo, String nodo, String tglkirim, int count) {
        dialogDetailsNoresi = new Dialog(mContext);
        dialogDetailsNoresi.setCancelable(false);
        dialogDetailsNoresi.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogDetailsNoresi.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogDetailsNoresi.setContentView(R.layout.dialog_details_noresi);
        dialogDetailsNoresi.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogDetailsNoresi.getWindow();
        lp.copyFrom(window.getAttributes());
        // With a 1080-pixel-wide display, 1080 times 0.98 gives 1058.4, which is truncated to
        // 1058.
        int width = (int) (act.getWindowManager().getDefaultDisplay().getWidth() * 0.98);
        int height = (int) (act.getWindowManager().getDefaultDisplay().getHeight() * 0.98);
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);

        LinearLayout layListView = (LinearLayout) dialogDetailsNoresi.findViewById(R.id.layListView);
        TextView tvbyes = (TextView) dialogDetailsNoresi.findViewById(R.id.buttonYes);
        TextView tvTitle = (TextView) dialogDetailsNoresi.findViewById(R.id.titledialog);
        EditText edFilter = (EditText) dialogDetailsNoresi.findViewById(R.id.edFilter);
        tvTitle.setText(kodepo);

        edFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Typing filters only the adapter held in adapterNoresiDetails when the text
                    // changes; errors are swallowed.
                    adapterNoresiDetails.getFilter().filter(s);
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvbyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetailsNoresi.dismiss();
            }
        });

        // The dialog is shown first and its sections are appended to layListView afterwards.
        dialogDetailsNoresi.show();

        for (int i = 0; i < count; i++) {
            // The rows come from catatan combined with this noresi's detail string.
            ArrayList<NoresiDetailsModel> newArray = JsonObjectParse.retrieveNoresiDetails(catatan, details, noresi);

            adapterNoresiDetails = new NoresiDetailsAdapter(mContext, R.layout.item_noresi_details, newArray);
            ListView listViewNoresiDetails = new ListView(mContext);
            listViewNoresiDetails.setAdapter(adapterNoresiDetails);

            // The header is full width with a small top margin, so consecutive sections are
            // separated.
            TextView myText = new TextView(mContext);
            LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lparams.setMargins(0, 5, 0, 0);
            myText.setLayoutParams(lparams);

            myText.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_mid));
            myText.setPadding(3, 0, 0, 0);
            myText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
            // The header holds the noresi, nodo and tglkirim on three lines.
            myText.setText("No Resi   : " + noresi + ",\nNo DO     : " + nodo + "\nTgl Kirim : " + tglkirim);
            // The header is added before its ListView, so each header sits directly above its own
            // rows.
            layListView.addView(myText);
            layListView.addView(listViewNoresiDetails);

        }
    }

    /**
     * Uses the same dialog layout and 98% sizing as detailsNoresiDialog but adds one section per
     * entry of the noresi JSON array. Each section looks up its own detail string in details.
     */
    public void detailsAllNoresiDialog(String catatan, String noresi, String details, String kodepo) {
        dialogDetailsNoresi = new Dialog(mContext);
        dialogDetailsNoresi.setCancelable(false);
        dialogDetailsNoresi.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialogDetailsNoresi.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        dialogDetailsNoresi.setContentView(R.layout.dialog_details_noresi);
        dialogDetailsNoresi.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        Window window = dialogDetailsNoresi.getWindow();
        lp.copyFrom(window.getAttributes());
        int width = (int) (act.getWindowManager().getDefaultDisplay().getWidth() * 0.98);
        int height = (int) (act.getWindowManager().getDefaultDisplay().getHeight() * 0.98);
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);

        LinearLayout layListView = (LinearLayout) dialogDetailsNoresi.findViewById(R.id.layListView);
        TextView tvbyes = (TextView) dialogDetailsNoresi.findViewById(R.id.buttonYes);
        TextView tvTitle = (TextView) dialogDetailsNoresi.findViewById(R.id.titledialog);
        EditText edFilter = (EditText) dialogDetailsNoresi.findViewById(R.id.edFilter);
        tvTitle.setText(kodepo);

        edFilter.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    adapterNoresiDetails.getFilter().filter(s);
                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        tvbyes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogDetailsNoresi.dismiss();
            }
        });

        // The dialog is visible before its sections are built.
        dialogDetailsNoresi.show();

        try {
            // If noresi fails to parse, the dialog stays open with no sections.
            JSONArray jsonArray = new JSONArray(noresi);
            for (int i = 0; i < jsonArray.length(); i++) {
                String nore = jsonArray.getJSONObject(i).getString("noresi");
                String ndo = jsonArray.getJSONObject(i).getString("nodo");
                String tglk = jsonArray.getJSONObject(i).getString("tglkirim");

                // details is parsed again on each iteration. If it is not a JSON object, the catch
                // ends the loop before the first section.
                JSONObject jObj = new JSONObject(details);

                // The detail string is looked up by this entry's noresi. A missing key throws, so
                // the sections already added stay and the later ones are skipped.
                ArrayList<NoresiDetailsModel> newArray = JsonObjectParse.retrieveNoresiDetails(catatan, jObj.getString(nore), nore);

                // Each iteration reassigns adapterNoresiDetails, so after the loop the filter box
                // works on the adapter of the last section.
                adapterNoresiDetails = new NoresiDetailsAdapter(mContext, R.layout.item_noresi_details, newArray);
                ListView listViewNoresiDetails = new ListView(mContext);
                listViewNoresiDetails.setAdapter(adapterNoresiDetails);

                TextView myText = new TextView(mContext);
                LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                lparams.setMargins(0, 5, 0, 0);
                myText.setLayoutParams(lparams);

                myText.setBackgroundColor(ContextCompat.getColor(mContext, R.color.grey_mid));
                myText.setPadding(3, 0, 0, 0);
                myText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
                // The header uses the same three-line layout as in detailsNoresiDialog, filled
                // from this entry's values.
                myText.setText("No Resi   : " + nore + ",\nNo DO     : " + ndo + "\nTgl Kirim : " + tglk);
                layListView.addView(myText);
                layListView.addView(listViewNoresiDetails);

            }
        } catch (JSONException e) {
            // Any parse failure only prints its trace, and the dialog keeps whatever sections were
            // added.
            e.printStackTrace();
        }
    }

}
