/*
 * Shows feed posts from FeedModel items. Each post has an image that Glide loads while a progress
 * bar shows, a description, a relative upload time and a sponsored label. The upload time is the
 * post id read as epoch milliseconds. Image taps go to the CustomClickListener handed to each
 * holder when it is created, so setCustomClickListener must run before rows are built. The share
 * button sends the description plus a line inviting the reader to download the app, as plain text
 * through a chooser.
 */
package com.briroria.filescad.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.briroria.filescad.R;
import com.briroria.filescad.model.FeedModel;

import java.util.ArrayList;
import java.util.Calendar;

public class FeedsAdapter extends RecyclerView.Adapter<FeedsAdapter.mViewHolder> {

    ArrayList<FeedModel> feedModelArrayList;
    Context context;
    /**
     * Read in onCreateViewHolder, so only holders created after setCustomClickListener receive it.
     */
    CustomClickListener customClickListener;

    public FeedsAdapter(ArrayList<FeedModel> feedModelArrayList, Context context) {
        this.feedModelArrayList = feedModelArrayList;
        this.context = context;
    }

    public void setCustomClickListener(CustomClickListener customClickListener) {
        this.customClickListener = customClickListener;
    }

    public interface CustomClickListener{
        void onClick(int position);
    }

    @NonNull
    @Override
    public mViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.feed_recycler_view_row, parent,false);
        return new mViewHolder(view,customClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull mViewHolder holder, int position) {

        //Loading image in feed imageView using Glide
        Glide.with(context).load(feedModelArrayList.get(position).getImage_url()).listener(new RequestListener<Drawable>() {
            // Both callbacks return false, so Glide still does its normal handling and sets the
            // loaded or error drawable on the target.
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                // Runs once for each row whose image fails, so several failed rows raise several
                // toasts.
                Toast.makeText(context, "Failed to load, please ty again later", Toast.LENGTH_SHORT).show();
                return false;
            }
            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                // This is the only place the bar is hidden, and binding never makes it visible
                // again.
                holder.progressBar.setVisibility(View.GONE);
                return false;
            }
        }).into(holder.feed_image);

        holder.description.setText(feedModelArrayList.get(position).getDescription());
        // The id must parse as a long number of milliseconds; a non-numeric id throws
        // NumberFormatException while the row is bound.
        CharSequence date = DateUtils.getRelativeTimeSpanString(Long.parseLong(feedModelArrayList.get(position).getId()), Calendar.getInstance().getTimeInMillis(), DateUtils.SECOND_IN_MILLIS);
        holder.upload_time.setText(date);

        // Visibility is set in both branches because a recycled holder may still carry the label
        // from a sponsored post.
        if(feedModelArrayList.get(position).isIs_sponsored()){
            holder.sponsored_text.setVisibility(View.VISIBLE);
        }else {
            holder.sponsored_text.setVisibility(View.GONE);
        }

        // Replaced on every bind, so the share button always uses the position this holder was
        // last bound to.
        holder.imgBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Toast.makeText(context, "Please wait", Toast.LENGTH_LONG).show();
                    Intent i = new Intent(Intent.ACTION_SEND);

                    // The shared text is the post's description followed by a fixed line inviting
                    // the reader to download the app from its store page.
                    String message = feedModelArrayList.get(position).getDescription()+"\nDownload the FilesCAD App Now\nFrom: https://play.google.com/store/apps/details?id=com.briroria.filescad&hl=en";
                    i.putExtra(Intent.EXTRA_TEXT, message);
                    i.setType("text/plain");
                    context.startActivity(Intent.createChooser(i, "Share using"));
                }catch (NullPointerException exception){
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            }
        });

    }

    @Override
    public int getItemCount() {
        return feedModelArrayList.size();
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * Static, so it holds no adapter reference; the listener arrives through the constructor and
     * the fields are read directly by the adapter.
     */
    public static class mViewHolder extends RecyclerView.ViewHolder {
        public ImageView feed_image,imgBtnShare;
        TextView description,upload_time,sponsored_text;
        ProgressBar progressBar;


        public mViewHolder(@NonNull View itemView, CustomClickListener customClickListener) {
            super(itemView);

            feed_image = itemView.findViewById(R.id.feed_image);
            description = itemView.findViewById(R.id.description);
            upload_time = itemView.findViewById(R.id.upload_time);
            sponsored_text = itemView.findViewById(R.id.sponsored_text);
            progressBar = itemView.findViewById(R.id.progressBar);
            imgBtnShare = itemView.findViewById(R.id.imgBtnShare);

            // Only the image forwards taps to the listener; the rest of the row has no click
            // handler.
            feed_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAbsoluteAdapterPosition can return NO_POSITION (-1); such taps are
                    // skipped.
                    int position = getAbsoluteAdapterPosition();
                    if (position >= 0) {
                        // Calls the listener captured when this holder was built, not the
                        // adapter's current one.
                        customClickListener.onClick(position);
                    }
                }
            });
        }
    }
}
