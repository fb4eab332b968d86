/*
 * Reads a category name and a tree path from the intent and puts the category on the toolbar. It
 * then shows two pages in a ViewPager2: position 0 is FreeDesignsFragment and position 1 is
 * PaidDesignsFragment. Both pages receive the same "category" and "path" arguments, so each one
 * loads its own list. TabLayoutMediator links the tab strip to the pager and labels the tabs in
 * the same order.
 */
package com.briroria.filescad.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.briroria.filescad.R;
import com.briroria.filescad.fragments.FreeDesignsFragment;
import com.briroria.filescad.fragments.PaidDesignsFragment;

//! The designs of one category (extras "category" and "path"), in Free and Paid tabs
public class RecyclerViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        // Both values are captured by the pager adapter below and copied into each page's
        // arguments.
        String category = getIntent().getStringExtra("category");
        String path = getIntent().getStringExtra("path");

        Toolbar custom_toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(custom_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(category);
        }

        ViewPager2 viewPager = findViewById(R.id.viewpagerSolved);
        TabLayout tabLayout = findViewById(R.id.tablayoutSolved);
        viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Any position other than 0 gets the paid page; with getItemCount fixed at 2, that
                // can only be position 1.
                Fragment fragment = position == 0 ? new FreeDesignsFragment() : new PaidDesignsFragment();
                // Values are passed as arguments, not constructor parameters, so a page the pager
                // re-creates after a configuration change gets the same values back.
                Bundle bundle = new Bundle();
                bundle.putString("category", category);
                bundle.putString("path", path);
                fragment.setArguments(bundle);
                return fragment;
            }

            @Override
            public int getItemCount() {
                return 2;
            }
        });

        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(@NonNull TabLayout.Tab tab, int position) {
                // The labels must follow createFragment's order, where position 0 is the free
                // page.
                tab.setText(position == 0 ? "Free" : "Paid");
            }
        }).attach();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
