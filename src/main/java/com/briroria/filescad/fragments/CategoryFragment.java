/*
 * Two-tab page: the pager's pages come from ViewPagerAdapter, and TabLayoutMediator labels
 * position 0 DXF and every other position CDR.
 */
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

//! Categories of DXF and CDR designs, shown in tabs
public class CategoryFragment extends Fragment {

    /**
     * A new adapter is assigned every time onViewCreated runs, so a reference held from earlier
     * can point at one that is no longer attached.
     */
    public ViewPagerAdapter viewPagerAdapter;
    private TabLayout mTabLayout;
    private ViewPager2 mViewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Same tabs and pager as the Likes page
        return inflater.inflate(R.layout.fragment_likes, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mViewPager = view.findViewById(R.id.viewpagerSolved);
        mTabLayout = view.findViewById(R.id.tablayoutSolved);

        viewPagerAdapter = new ViewPagerAdapter(getActivity());
        mTabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // State saving is off, so a rebuilt view starts from the new adapter at the first tab
        // instead of restoring the pager's earlier state.
        mViewPager.setSaveEnabled(false);
        mViewPager.setAdapter(viewPagerAdapter);

        new TabLayoutMediator(mTabLayout, mViewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                        // Because every position except 0 becomes CDR, the labels are only right
                        // while the adapter holds exactly two pages in this order.
                        if (position == 0) {
                            tab.setText("DXF");
                        } else {
                            tab.setText("CDR");
                        }
                    }
                }).
                attach();
    }
}
