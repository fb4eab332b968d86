/*
 * Sets up the toolbar and starts an anonymous Firebase sign-in when no user is signed in. It then
 * shows one of five page fragments in the container, following the bottom navigation. Each
 * selection builds a new fragment and replaces the current one, so a page keeps no state between
 * visits. The home page is added only on a fresh start; after recreation, the fragment manager
 * brings back the page that was showing.
 */
package com.briroria.filescad.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.briroria.filescad.R;
import com.briroria.filescad.fragments.CategoryFragment;
import com.briroria.filescad.fragments.DownloadsFragment;
import com.briroria.filescad.fragments.FeedFragment;
import com.briroria.filescad.fragments.HomeFragment;
import com.briroria.filescad.fragments.LikesFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.google.firebase.auth.FirebaseAuth;

//! Launcher: signs the user in and hosts the five pages of the bottom navigation
public class MainActivity extends AppCompatActivity {

    /**
     * Static so that HomeFragment can switch to the Categories page.
     */
    public static BottomNavigationView bottomNavigationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar custom_toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(custom_toolbar);

        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        if (mAuth.getCurrentUser() == null) {
            // The returned task is not waited on, so pages created right after this may still find
            // no current user.
            mAuth.signInAnonymously();
        }

        bottomNavigationView = findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnItemSelectedListener(new NavigationBarView.OnItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                int id = item.getItemId();
                Fragment fragment;
                // Pages are matched to menu item ids, not positions, so moving items in the menu
                // keeps each page with its item.
                if (id == R.id.page_2) {
                    fragment = new CategoryFragment();
                } else if (id == R.id.page_3) {
                    fragment = new FeedFragment();
                } else if (id == R.id.page_4) {
                    fragment = new LikesFragment();
                } else if (id == R.id.page_5) {
                    fragment = new DownloadsFragment();
                } else {
                    // Any other id, including the first item, falls back to the home page.
                    fragment = new HomeFragment();
                }
                // The transaction is not added to the back stack, so Back leaves the activity
                // instead of returning to the previous page.
                getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
                return true;
            }
        });

        // Without this check, a restored activity would throw away the page the fragment manager
        // brought back and show Home again.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.container, new HomeFragment()).commit();
        }
    }
}
