package com.briroria.filescad.utils;

//! One entry of image_slider
public class SliderItem {
    private String imgUrl;

    /**
     * Empty constructor required by the database's object mapping.
     */
    public SliderItem() {
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
