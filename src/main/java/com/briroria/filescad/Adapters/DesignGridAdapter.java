/*
 * Fills a grid of design cards from MixModel items, showing each item's image through Glide, its
 * name, a price line and an optional scrolling message. An item whose price is non-null counts as
 * paid: it shows the price next to a struck-through original price, and a tap opens
 * PaidItemViewActivity. Any other item shows "Free" and opens ItemViewActivity. Both activities
 * receive the same three extras: the category, the id, and the item type under the key "path".
 */
package com.briroria.filescad.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.briroria.filescad.R;
import com.briroria.filescad.activities.ItemViewActivity;
import com.briroria.filescad.activities.PaidItemViewActivity;
import com.briroria.filescad.model.MixModel;

import java.util.ArrayList;

public class DesignGridAdapter extends RecyclerView.Adapter<DesignGridAdapter.ViewHolder> {

    ArrayList<MixModel> mixModels;
    Context context;
    String key;

    public DesignGridAdapter(ArrayList<MixModel> mixModels, Context context, String key) {
        this.mixModels = mixModels;
        this.context = context;
        this.key = key;
    }

    @NonNull
    @Override
    public DesignGridAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.design_row,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull DesignGridAdapter.ViewHolder holder, int position) {

        // Declared final so the click listener created below can capture it.
        final MixModel mixModel = mixModels.get(position);
        Glide.with(context).load(mixModels.get(position).getImgUrl()).into(holder.image);
        holder.title.setText(mixModels.get(position).getName());
        // Both branches set visibility on every bind because holders are recycled; without the
        // GONE branch, a struck-through price from a paid item would stay visible on a later free
        // item.
        if(mixModel.getPrice()!=null) {
            holder.texttrikethrough_price.setVisibility(View.VISIBLE);
            // Prices are shown as whole rupees with ".00" appended, so a price of 499 reads "₹
            // 499.00" and a struck price of 999 reads "₹ 999.00".
            holder.price.setText("₹ " + mixModel.getPrice()+".00");
            holder.texttrikethrough_price.setText("₹ "+mixModel.getStrikethrough_price()+".00");
        }else {
            holder.texttrikethrough_price.setVisibility(View.GONE);
            holder.price.setText("Free");
        }

        // An empty message hides the view; any other text shows it, and the else branch resets a
        // recycled row.
        if(!mixModel.getMessage().equals("")){
            holder.custom_message.setVisibility(View.VISIBLE);
            holder.custom_message.setText(mixModel.getMessage());
            // Selecting the view is what starts marquee scrolling when the layout gives this
            // TextView marquee ellipsizing.
            holder.custom_message.setSelected(true);
        }else {
            holder.custom_message.setVisibility(View.GONE);
        }

        // A new listener is set on every bind and replaces the one from the holder's previous
        // item, so a tap always acts on the item that is currently bound.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (mixModel.getPrice()!=null){
                    Intent intent=new Intent(context, PaidItemViewActivity.class);
                    intent.putExtra("category",mixModel.getCategory());
                    intent.putExtra("id",mixModel.getId());
                    intent.putExtra("path",mixModel.getType());
                    context.startActivity(intent);
                }else {
                    Intent intent=new Intent(context, ItemViewActivity.class);
                    intent.putExtra("category",mixModel.getCategory());
                    intent.putExtra("id",mixModel.getId());
                    intent.putExtra("path",mixModel.getType());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return mixModels.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView image;
        private TextView title;
        private TextView price;
        private TextView texttrikethrough_price;
        private TextView custom_message;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            texttrikethrough_price = itemView.findViewById(R.id.texttrikethrough_price);
            custom_message = itemView.findViewById(R.id.custom_message);
            // The strike-through flag is ORed into the existing paint flags, which keeps the
            // others. It is set once per holder rather than per bind because the flag persists on
            // the reused view.
            texttrikethrough_price.setPaintFlags(texttrikethrough_price.getPaintFlags()| Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }
}
