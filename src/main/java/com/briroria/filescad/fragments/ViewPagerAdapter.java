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



    /**
     * Both pages are created once per adapter and handed back by createFragment, so each position
     * always gets the same instance.
     */
    private CategoryAutocadFragment categoryAutocadFragment = new CategoryAutocadFragment();
    private CategoryCoreldrawFragment categoryCoreldrawFragment = new CategoryCoreldrawFragment();

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 is the AutoCAD page and any other position is CorelDRAW; getItemCount limits
        // positions to 0 and 1.
        if(position==0){
            fragment = categoryAutocadFragment;
        }else {
            fragment = categoryCoreldrawFragment;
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
