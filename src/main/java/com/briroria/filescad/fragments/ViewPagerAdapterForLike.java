package com.briroria.filescad.fragments;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

//! ViewPager Adapter for liked DXF and CDR designs
class ViewPagerAdapterForLike extends FragmentStateAdapter {


    public ViewPagerAdapterForLike(Fragment fragment) {

        super(fragment);
    }

    private Fragment fragment;


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        // Position 0 is the liked AutoCAD page, matching the DXF tab; every other position is
        // CorelDRAW. Each call makes a new page, as the pager may ask again for one it removed.
        if(position==0){
            fragment = new LikedAutocadFragment();
        }else {
            fragment = new LikedCoreldrawFragment();
        }

        return fragment;
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        // Must agree with the two tabs labelled in LikesFragment.
        return 2;
    }
}
