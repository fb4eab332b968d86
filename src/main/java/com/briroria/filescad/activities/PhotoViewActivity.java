/*
 * Full-size image screen. The URL extra is loaded by Glide into a single ImageView, the title
 * extra goes on the toolbar, and the toolbar's up arrow acts as Back.
 */
package com.briroria.filescad.activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.briroria.filescad.R;

//! A design's or a post's image at full size (extras "imgurl" and "title")
public class PhotoViewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_view);

        Toolbar custom_toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(custom_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        }

        ImageView photo = findViewById(R.id.photo);
        // With the application context, Glide ties the load to the app rather than to this
        // activity's lifecycle.
        Glide.with(getApplicationContext())
                .load(getIntent().getStringExtra("imgurl"))
                .placeholder(R.drawable.placeholder)
                .into(photo);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up closes this screen the same way Back does, instead of going to a declared parent
            // activity.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
