/*
 * Binds PaidModelClass entries to design_row views: a Glide image with a placeholder, the name,
 * the price and a struck-through price as rupee strings, and an optional scrolling message. Taps
 * go back to the owner through SetOnClickInterface as the row's adapter position. setOnClick has
 * to be called before the list creates its first rows, because each ViewHolder keeps the listener
 * that is current when it is built.
 */
package com.briroria.filescad.Adapters;

import android.content.Context;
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
import com.briroria.filescad.model.PaidModelClass;

import java.util.ArrayList;

/**
 * Grid of paid designs, with the price, the struck price and the message as DesignGridAdapter shows them.
 */
public class PaidAdapter extends RecyclerView.Adapter<PaidAdapter.ViewHolder> {

    private ArrayList<PaidModelClass> paidModelClasses;
    private Context context;

    public interface SetOnClickInterface {
        void setOnClick(int position);
    }

    /**
     * Each ViewHolder receives this value when it is created, so a later setOnClick call does not
     * reach rows that already exist.
     */
    SetOnClickInterface setOnClickInterface;

    public PaidAdapter(ArrayList<PaidModelClass> paidModelClasses, Context context) {
        this.paidModelClasses = paidModelClasses;
        this.context = context;
    }

    public void setOnClick(SetOnClickInterface onClick) {
        this.setOnClickInterface = onClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.design_row, parent, false);
        // The holder keeps this listener for the rest of its life, across every rebind.
        return new ViewHolder(view, setOnClickInterface);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        PaidModelClass paidModelClass = paidModelClasses.get(position);
        Glide.with(context).load(paidModelClass.getImgUrl()).placeholder(R.drawable.placeholder).into(holder.image);
        holder.title.setText(paidModelClass.getName());
        // The stored price is a whole number of rupees and ".00" is added as literal text, so
        // "499" is shown as "₹ 499.00".
        holder.price.setText("₹ " + paidModelClass.getPrice() + ".00");
        holder.texttrikethrough_price.setText("₹ " + paidModelClass.getStrikethrough_price() + ".00");
        // An empty message hides the view. equals is called on getMessage(), so the message must
        // be non-null for every entry.
        if (!paidModelClass.getMessage().equals("")) {
            holder.custom_message.setVisibility(View.VISIBLE);
            holder.custom_message.setText(paidModelClass.getMessage());
            // Setting the view as selected is what starts marquee scrolling when the TextView uses
            // marquee ellipsize.
            holder.custom_message.setSelected(true);
        } else {
            // GONE also clears any message left from a previous entry on this recycled row.
            holder.custom_message.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return paidModelClasses.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView title, price, texttrikethrough_price, custom_message;

        public ViewHolder(@NonNull View itemView, SetOnClickInterface setOnClickInterface) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
            title = itemView.findViewById(R.id.title);
            price = itemView.findViewById(R.id.price);
            texttrikethrough_price = itemView.findViewById(R.id.texttrikethrough_price);
            custom_message = itemView.findViewById(R.id.custom_message);
            // The flag is set once per holder because it stays on the view across rebinds, and
            // OR-ing it in keeps the paint flags already there.
            texttrikethrough_price.setPaintFlags(texttrikethrough_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Taps on rows without an adapter position (-1), such as rows being removed,
                    // are skipped.
                    int position = getAdapterPosition();
                    if (position >= 0) {
                        setOnClickInterface.setOnClick(position);
                    }
                }
            });
        }
    }
}
