/*
 * Shows ModelClass items as rows, each with a name, a like count and a center-cropped image loaded
 * through Glide. The constructor flag chooses between a horizontal and a default row layout, once
 * for the whole adapter. Row taps report the adapter position to the SetOnClickInterface set
 * through setOnClick. Because the holder reads the adapter's field at tap time, the listener can
 * be set either before or after rows are built.
 */
package com.briroria.filescad.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;
import com.briroria.filescad.R;
import com.briroria.filescad.model.ModelClass;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.viewHolder> {

    private ArrayList<ModelClass> modelClassArrayList;
    private Context context;
    /**
     * Fixed at construction. Because getItemViewType keeps the default, every row shares one view
     * type and so one layout.
     */
    private boolean isHorizontal;

    public interface SetOnClickInterface{
        void setOnClick(int position);
    }
    SetOnClickInterface setOnClickInterface;

    public HomeAdapter(ArrayList<ModelClass> modelClassArrayList, Context context, boolean isHorizontal) {
        this.modelClassArrayList = modelClassArrayList;
        this.context = context;
        this.isHorizontal = isHorizontal;
    }

    public void setOnClick(SetOnClickInterface onClick)
    {
        this.setOnClickInterface=onClick;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // The choice depends only on the adapter's flag, not on viewType or position.
        if(isHorizontal){
            view = LayoutInflater.from(context).inflate(R.layout.home_recyclerview_row_horizontal,parent,false);
        }else {
            view = LayoutInflater.from(context).inflate(R.layout.home_recyclerview_row,parent,false);
        }

        return new viewHolder(view,setOnClickInterface);
    }

    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, final int position) {

        ModelClass mc = modelClassArrayList.get(position);

        holder.itemText.setText(mc.getName());
        // The count is followed by a fixed word, so 12 likes reads "12 Likes" and 1 like reads "1
        // Likes".
        holder.textLikes.setText(mc.getLikes()+" Likes");

        // The placeholder drawable shows until the image load completes.
        RequestOptions requestOptions=new RequestOptions().placeholder(R.drawable.placeholder);

        // The image is center-cropped to fill the view, cross-fades in over the placeholder, and
        // is decoded as ARGB_8888, which keeps alpha and full colour at four bytes per pixel.
        Glide.with(context)
                .load(mc.getImgUrl())
                .centerCrop()
                .transition(DrawableTransitionOptions.withCrossFade())
                .apply(requestOptions)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .into(holder.itemImage);

    }

    @Override
    public int getItemCount() {
        return modelClassArrayList.size();
    }

    @Override
    public long getItemId(int position)
    {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position)
    {
        return super.getItemViewType(position);
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter, and the click handler reads
     * the adapter's current listener through it.
     */
    class viewHolder extends RecyclerView.ViewHolder
    {
        private ImageView itemImage;
        private TextView itemText;
        private TextView textLikes;

        public viewHolder(@NonNull View itemView, SetOnClickInterface setOnClickInterface) {
            super(itemView);

            itemImage = itemView.findViewById(R.id.itemImage);
            itemText = itemView.findViewById(R.id.itemText);
            textLikes = itemView.findViewById(R.id.textLikes);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Skips taps on rows whose adapter position is NO_POSITION (-1), such as rows
                    // being removed. The listener is the adapter's at tap time, so one set after
                    // this holder was built is used too.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        HomeAdapter.this.setOnClickInterface.setOnClick(position);
                    }
                }
            });
        }
    }
}
