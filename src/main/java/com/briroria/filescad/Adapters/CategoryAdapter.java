/*
 * Shows a list of category name strings as rows, each with a text label and a background image
 * that Glide loads from a URL built from the name. The host registers a SetOnClickInterface
 * through setOnClick, and onCreateViewHolder hands the listener it holds at that moment to each
 * new viewHolder, so the listener has to be set before rows are created. A tap plays a zoom
 * animation on the row image and reports the position to the listener only when that animation
 * ends.
 */
package com.briroria.filescad.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.briroria.filescad.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.viewHolder> {
    /**
     * The list is held by reference, so getItemCount and binding always read its current contents;
     * changes to it appear only after the adapter is notified.
     */
    private ArrayList<String> categories;
    private Context context;

    public interface SetOnClickInterface {
        void setOnClick(int position);
    }

    /**
     * Read in onCreateViewHolder, so only holders created after setOnClick carry this listener.
     */
    SetOnClickInterface setOnClickInterface;

    public CategoryAdapter(ArrayList<String> categories, Context context) {
        this.categories = categories;
        this.context = context;
    }

    public void setOnClick(SetOnClickInterface onClickInterface) {
        this.setOnClickInterface = onClickInterface;
    }

    @NonNull
    @Override
    public CategoryAdapter.viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; parent is still passed
        // so the row's layout params are resolved against it.
        View view = LayoutInflater.from(context).inflate(R.layout.category_recyclerview_row, parent, false);
        return new viewHolder(view, setOnClickInterface);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAdapter.viewHolder holder, int position) {
        // The same string serves as the visible label and as the file-name part of the image URL,
        // so the name is used in the URL as it is.
        holder.catText.setText(categories.get(position));

        // Construct URL for category image
        String imageUrl = "https://cdn.example/forApp/category_images/" + categories.get(position) + ".jpg";

        // Glide loads asynchronously into bg_image; when a recycled holder is bound again, the new
        // request for the same view replaces the earlier one.
        Glide.with(context)
                .load(imageUrl)
                .into(holder.bg_image);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    class viewHolder extends RecyclerView.ViewHolder {
        private TextView catText;
        private ImageView bg_image;

        public viewHolder(@NonNull View itemView, SetOnClickInterface onClick) {
            super(itemView);
            catText = itemView.findViewById(R.id.catText);
            bg_image = itemView.findViewById(R.id.bg_image);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is taken when the row is tapped, not when the animation ends.
                    // A tap on a row without a position (-1), such as one being removed, is
                    // skipped.
                    int position = getAdapterPosition();
                    if (position < 0) {
                        return;
                    }
                    // A fresh Animation is loaded on every tap, so each tap has its own end
                    // callback.
                    Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
                    bg_image.startAnimation(animation);
                    // Attaching the listener right after startAnimation still catches the end,
                    // because the animation only begins running when the view next draws.
                    animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}
                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Uses the position saved at tap time and the listener given to this
                            // holder, so the host hears of the tap only after the zoom finishes.
                            onClick.setOnClick(position);
                        }
                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                }
            });
        }
    }
}
