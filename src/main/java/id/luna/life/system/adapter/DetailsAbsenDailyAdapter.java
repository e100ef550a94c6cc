/*
 * Binds daily attendance detail records to list rows showing store code, store name, visit time,
 * person with position, topic, result and note. A tap on a row's photo opens a full-size preview.
 * The overlay layout and image view for that preview come from the host screen and are shared by
 * every row. Tapping a photo calls loadFoto, which reveals the overlay and fetches that record's
 * image into it, and tapping the overlay hides it again. A preview only loads while the overlay is
 * hidden, so it must be dismissed before another can open.
 */
package id.luna.life.system.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;

import id.luna.life.system.R;
import id.luna.life.system.model.AbsenDailyDetailsModel;
import id.luna.life.system.model.RegisterModel;

import java.util.ArrayList;

public class DetailsAbsenDailyAdapter extends RecyclerView.Adapter<DetailsAbsenDailyAdapter.MyViewHolder> {



    private int layout;
    private String data;
    private Activity act;
    private Context mContext;
    private String nnx = "";
    private String fox1 = "";
    private String fox2 = "";
    private String fox3 = "";
    private RegisterModel rm;
    private LinearLayout layviewimage;
    private ImageView viewimage;

    /**
     * arrProfile is the list bound to rows; the constructor assigns arrProfileOri the same list
     * object.
     */
    private ArrayList<AbsenDailyDetailsModel> arrProfile;
    private final ArrayList<AbsenDailyDetailsModel> arrProfileOri;


    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {

        holder.tvKodetoko.setText(arrProfile.get(position).getKodetoko());
        holder.tvNamatoko.setText(arrProfile.get(position).getNamatoko());

        // created timestamp is "date time"; only the time part is shown
        String tanggal = arrProfile.get(position).getTglcreated();
        // A value such as "D T" splits into two tokens and items[1] is the time part; a value with
        // no space gives a one-element array, and items[1] then throws
        // ArrayIndexOutOfBoundsException.
        String[] items = tanggal.split(" ");
        String jamx = items[1];

        holder.tvTgljam.setText(jamx);
        // A pic of "A" with a jabatan of "B" is displayed as "A (B)".
        holder.tvPic.setText(arrProfile.get(position).getPic()+" ("+arrProfile.get(position).getJabatan()+")");
        holder.tvTopic.setText(arrProfile.get(position).getTopic());
        holder.tvHasil.setText(arrProfile.get(position).getHasil());
        holder.tvOrder.setText(arrProfile.get(position).getCatatan());


        // The listener captures the index passed at bind time, so it opens the image of whichever
        // record held that index when the row was bound.
        holder.foto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFoto(viewimage, arrProfile.get(position).getImage());
            }
        });

        // The overlay is shared by all rows, so each bind sets this listener again and replaces
        // the previous one; each of them only hides the overlay.
        layviewimage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (layviewimage.getVisibility() == View.VISIBLE) {
                    layviewimage.setVisibility(View.GONE);
                }
            }
        });



    }

    /**
     * The list is stored by reference in both list fields, alongside the overlay container and
     * image view that loadFoto fills.
     */
    public DetailsAbsenDailyAdapter(final Activity act, final Context mContext, final ArrayList<AbsenDailyDetailsModel> itemsx, int layout, RegisterModel rm,
                                    LinearLayout layviewimage, ImageView viewimage) {
        this.mContext = mContext;
        this.act = act;
        this.arrProfile = itemsx;
        this.arrProfileOri = itemsx;
        this.layout = layout;
        this.rm = rm;
        this.layviewimage = layviewimage;
        this.viewimage = viewimage;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Inflates the layout id given to the constructor without attaching it, since RecyclerView
        // attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);

        return new MyViewHolder(view);
    }

    public int getCount() {
        return arrProfile.size();
    }


    @Override
    public int getItemCount() {
        return arrProfile.size();
    }


    /**
     * Looks up the row's views once per inflation so that binding does not search the hierarchy
     * again.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tvKodetoko, tvNamatoko, tvTgljam, tvPic, tvTopic, tvHasil, tvOrder;
        public ImageView foto;

        public MyViewHolder(View view) {
            super(view);
            tvKodetoko = (TextView) view.findViewById(R.id.kodetoko);
            tvNamatoko = (TextView) view.findViewById(R.id.namatoko);
            tvTgljam = (TextView) view.findViewById(R.id.tgljam);
            tvPic = (TextView) view.findViewById(R.id.pic);
            tvTopic = (TextView) view.findViewById(R.id.topic);
            tvHasil = (TextView) view.findViewById(R.id.hasil);
            tvOrder = (TextView) view.findViewById(R.id.order);
            foto = (ImageView) view.findViewById(R.id.foto);

        }
    }

    public void loadFoto(ImageView imageProfile1, String image) {
        // Does nothing while the overlay is visible; otherwise it shows the overlay first, so the
        // placeholder appears while the image downloads.
        if (layviewimage.getVisibility() == View.GONE) {
            layviewimage.setVisibility(View.VISIBLE);
            // The image path is appended to a fixed server prefix. Memory and disk caching are
            // both off, so each open fetches from the network, and the man drawable is shown both
            // while loading and on failure.
            Glide.with(mContext).load("http://app-server.example//" + image)
                    .asBitmap()
                    .centerCrop()
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .placeholder(R.drawable.man)
                    .error(R.drawable.man)
                    .into(new BitmapImageViewTarget(imageProfile1) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Overriding setResource writes the decoded bitmap straight into the
                            // ImageView passed in.
                            imageProfile1.setImageBitmap(resource);
                        }
                    });
        }
    }


}
