package com.briroria.filescad.fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

//! Class for DXF , CDR in Category
class ViewPagerAdapter extends FragmentStateAdapter {



    public ViewPagerAdapter(FragmentActivity fragmentActivity) {

        super(fragmentActivity);
    }

    private Fragment fragment;



    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 is the AutoCAD page and any other position is CorelDRAW; getItemCount limits
        // positions to 0 and 1. Each call makes a new page, as the pager may ask again for one it
        // removed.
        if(position==0){
            fragment = new CategoryAutocadFragment();
        }else {
            fragment = new CategoryCoreldrawFragment();
        }

        return fragment;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Two pages, matching the two tab positions.
        return 2;
    }
}
