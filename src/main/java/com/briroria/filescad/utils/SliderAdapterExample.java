/*
 * Adapter for the auto image slider. It creates a full-size, centre-cropped ImageView for each
 * page and loads that item's URL into it with Glide. Items arrive through renewItems, which swaps
 * the whole list and refreshes the slider.
 */
package com.briroria.filescad.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.briroria.filescad.R;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

//! Home page slider: one image a page
public class SliderAdapterExample extends SliderViewAdapter<SliderAdapterExample.SliderAdapterVH> {

    private Context context;
    /**
     * Starts empty, so getCount returns 0 until renewItems is first called.
     */
    private List<SliderItem> mSliderItems = new ArrayList<>();

    public SliderAdapterExample(Context context) {
        this.context = context;
    }

    /**
     * The list passed in is kept by reference, so changing it later without calling
     * notifyDataSetChanged leaves the slider out of date.
     */
    public void renewItems(List<SliderItem> sliderItems) {
        this.mSliderItems = sliderItems;
        notifyDataSetChanged();
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        // The page view is built in code, not inflated, so there is no layout file for it.
        ImageView imageView = new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new SliderAdapterVH(imageView);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // The image is loaded on every bind, so a recycled page gets the new item's image; the
        // placeholder shows until it arrives.
        Glide.with(context)
                .load(mSliderItems.get(position).getImgUrl())
                .placeholder(R.drawable.placeholder)
                .into(viewHolder.imageView);
    }

    @Override
    public int getCount() {
        return mSliderItems.size();
    }

    static class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        ImageView imageView;

        SliderAdapterVH(ImageView itemView) {
            super(itemView);
            imageView = itemView;
        }
    }
}
