package com.briroria.filescad.fragments;

//! CorelDRAW categories: the keys of "limit_coreldraw"
public class CategoryCoreldrawFragment extends CategoryAutocadFragment {

    public CategoryCoreldrawFragment() {
        // The same page over limit_coreldraw, passing "coreldraw" on to the designs page.
        super("limit_coreldraw", "coreldraw");
    }
}
