package com.briroria.filescad.utils;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

//! The vertical LinearLayoutManager of the feed list
public class LinearLayoutManagerWrapper extends LinearLayoutManager {

    /**
     * Vertical and not reversed, the defaults of LinearLayoutManager(Context).
     */
    public LinearLayoutManagerWrapper(Context context) {
        super(context);
    }
}
