package com.briroria.filescad.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.briroria.filescad.R;

//! Liked DXF and CDR designs, shown in tabs
public class LikesFragment extends Fragment {



    /**
     * Required empty constructor so the fragment can be created by the framework when it is
     * restored.
     */
    public LikesFragment() {
    }



    public ViewPagerAdapterForLike viewPagerAdapter;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_likes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //initializing xml components
        initViews(view);

        //setting up view pager adapter
        setupViewPager();
    }

    private void initViews(View view) {
        mViewPager = view.findViewById(R.id.viewpagerSolved);
        mTabLayout = view.findViewById(R.id.tablayoutSolved);
    }

    private void setupViewPager(){
        // The adapter is built on this fragment, so its pages, and their Search menu, go when it goes.
        viewPagerAdapter = new ViewPagerAdapterForLike(this);
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // With state saving off, the pager does not restore its adapter state and starts again
        // from the first tab after recreation.
        mViewPager.setSaveEnabled(false);
        mViewPager.setAdapter(viewPagerAdapter);


        // Sets the text of CDR, DXF Category Tabs
        new TabLayoutMediator(mTabLayout, mViewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // Position 0 is DXF and every other position is CDR, matching the order
                        // the adapter creates its pages in.
                        if(position==0){
                            tab.setText("DXF");
                        }else {
                            tab.setText("CDR");
                        }
                    }
                }).
                attach();
    }
}
