/*
 * Shows one paid design and routes the buyer onward. It reads category, id and path from the
 * launching intent, picks a Firebase Realtime Database node from path, and fills the title, price,
 * discount label, description, message and image from a single read. Tapping the image opens
 * PhotoViewActivity with the image URL and title. Buy now passes the intent values and the loaded
 * title, image URL and price to PaymentActivity, so those three fields stay null until the read
 * has filled them. The help and refund buttons open web pages, and a banner ad is added at the end
 * of onCreate.
 */
package com.briroria.filescad.activities;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.briroria.filescad.R;
import com.briroria.filescad.model.PaidModelClass;

import java.io.ByteArrayOutputStream;
import java.util.UUID;

public class PaidItemViewActivity extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult; both requestPermission and checkPermission send this
     * same code.
     */
    private static final int PERMISSION_REQUEST_CODE = 12; //code for permission

    //widgets
    private Toolbar custom_toolbar;
    private ImageView itemImage;
    private TextView textTitle, textPrice, textDesp, text_above_buynow, custom_message, percent_off;
    private NestedScrollView nestedScrollView;
    private MaterialButton buynow,btnNeedHelp, btnRefund;
    private ProgressBar progressBar;
    private TextView texttrikethrough_price;

    //facebook ads banner
    private AdView adView;


    /**
     * Chosen in onCreate from path; it points at the single design node that is read once.
     */
    private DatabaseReference databaseReference;

    /**
     * category, id and path come from the intent; title, desp, imageurl and price are set only
     * inside the database callback.
     */
    private String category, id, path, title, desp, imageurl, price;

    /**
     * Filled asynchronously by the second Glide request once the image has decoded; it stays null
     * until then.
     */
    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paid_item_view);

        // Must run right after setContentView and before anything below touches a widget, or the
        // fields are still null.
        initViews();
        category = getIntent().getStringExtra("category");
        id = getIntent().getStringExtra("id");
        path = getIntent().getStringExtra("path");

        setSupportActionBar(custom_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // The toolbar shows the category name passed in by the caller.
            getSupportActionBar().setTitle(category);
        }

        // The write-storage request is made on every create, not only when the permission is
        // missing.
        requestPermission();

        // "autocad" reads from paidfiles/<category>/<id>; "coreldraw" reads from
        // paidfiles_coreldraw/<category>/<id> and also changes the label above Buy now.
        if (path.equals("autocad")) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("paidfiles" + "/" + category + "/" + id);
        } else if (path.equals("coreldraw")) {
            text_above_buynow.setText("Get this design in CDR and EPS formats");
            databaseReference = FirebaseDatabase.getInstance().getReference().child("paidfiles_coreldraw" + "/" + category + "/" + id);
        }

        // A one-time read: later edits to the node do not refresh this screen.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Swaps the spinner for the content based on the snapshot's string form, not on
                // whether the node exists; existence is tested next.
                if (!snapshot.toString().isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                }

                if (snapshot.exists()) {
                    // Firebase maps the node's child keys onto PaidModelClass through its getters
                    // and setters; a null result leaves the screen unfilled.
                    PaidModelClass paidModelClass = snapshot.getValue(PaidModelClass.class);
                    if (paidModelClass != null) {
                        title = paidModelClass.getName();
                        imageurl = paidModelClass.getImgUrl();
                        price = paidModelClass.getPrice();
                        desp = paidModelClass.getDesp();

                        textTitle.setText(title);
                        // Prices are stored as whole rupees, so ".00" is appended, e.g. "250"
                        // shows as "₹ 250.00".
                        textPrice.setText("₹ " + price + ".00");
                        textDesp.setText(desp);

                        // A strikethrough price that is missing, zero or not a whole number gives
                        // no percentage, and the label is hidden.
                        try {
                            // Integer maths truncates: price 300 and strikethrough 400 give
                            // 30000/400 = 75, so "25% OFF"; price 299 gives 29900/400 = 74, so
                            // "26% OFF".
                            int offed_num = (Integer.parseInt(price)*100)/Integer.parseInt(paidModelClass.getStrikethrough_price());
                            int off = 100 - offed_num;

                            percent_off.setText(off + "% OFF");
                        } catch (NumberFormatException | ArithmeticException e) {
                            percent_off.setVisibility(View.GONE);
                        }
                        // The struck-through price is set even when the percentage label was
                        // hidden above.
                        texttrikethrough_price.setText("₹ " + paidModelClass.getStrikethrough_price() + ".00");
                        // OR-ing keeps the view's existing paint flags and only adds the
                        // strike-through.
                        texttrikethrough_price.setPaintFlags(texttrikethrough_price.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

                        // An empty message hides the banner; any other text is shown. getMessage
                        // must not return null here.
                        if (paidModelClass.getMessage().equals("")) {
                            custom_message.setVisibility(View.GONE);
                        } else {
                            custom_message.setVisibility(View.VISIBLE);
                            custom_message.setText(paidModelClass.getMessage());
                        }

                        // The first request only displays the image; the second fetches the same
                        // URL again as a Bitmap and keeps it in the field.
                        Glide.with(getApplicationContext())
                                .load(imageurl)
                                .into(itemImage);
                        Glide.with(getApplicationContext())
                                .asBitmap()
                                .load(imageurl)
                                .into(new SimpleTarget<Bitmap>() {
                                    @Override
                                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                        bitmap = resource;
                                    }
                                });
                    }
                } else {
                    // The node does not exist for this path, category and id.
                    Toast.makeText(PaidItemViewActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // Called when the read is refused or fails; the spinner stays visible because
                // onDataChange never ran.
                Toast.makeText(PaidItemViewActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

        // Passes "paid" as the type so the viewer knows the source; imageurl and title are null if
        // tapped before the data loads.
        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent in = new Intent(PaidItemViewActivity.this, PhotoViewActivity.class);
                in.putExtra("imgurl", imageurl);
                in.putExtra("title", title);
                in.putExtra("type", "paid");
                startActivity(in);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        // Hands over the design data and the loaded price; PaymentActivity charges whatever price
        // it receives.
        buynow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent in = new Intent(PaidItemViewActivity.this, PaymentActivity.class);
                in.putExtra("category", category);
                in.putExtra("id", id);
                in.putExtra("path", path);
                in.putExtra("title",title);
                in.putExtra("imageurl", imageurl);
                in.putExtra("price", price);
                startActivity(in);
            }
        });

        // Opens the help form through any app that can handle an ACTION_VIEW web URI.
        btnNeedHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String urlForRefund = "https://help.example/form";
                Uri webAddress=Uri.parse(urlForRefund);
                Intent intent = new Intent(Intent.ACTION_VIEW,webAddress);
                startActivity(intent);
            }
        });

        btnRefund.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String urlForRefund = "https://help.example/refund-policy";
                Uri webAddress=Uri.parse(urlForRefund);
                Intent intent = new Intent(Intent.ACTION_VIEW,webAddress);
                startActivity(intent);
            }
        });

        //facebook ads
        loadFacebookAds();
    }

    /**
     * All IDs come from activity_paid_item_view.
     */
    private void initViews() {
        custom_toolbar = findViewById(R.id.custom_toolbar);
        itemImage = findViewById(R.id.itemImage);
        textTitle = findViewById(R.id.textTitle);
        textPrice = findViewById(R.id.textPrice);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        progressBar = findViewById(R.id.progressBar);
        buynow = findViewById(R.id.buynow);
        textDesp = findViewById(R.id.textDesp);
        btnNeedHelp = findViewById(R.id.btnNeedHelp);
        btnRefund = findViewById(R.id.btnRefund);
        text_above_buynow = findViewById(R.id.text_above_buynow);
        texttrikethrough_price = findViewById(R.id.texttrikethrough_price);
        custom_message = findViewById(R.id.custom_message);
        percent_off = findViewById(R.id.percent_off);
    }

    /**
     * When the system says a rationale should be shown, a toast explains the reason, and the
     * request is made in both cases.
     */
    private void requestPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale
                (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to save files. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
    }

    /**
     * Returns true only if the permission is already granted; otherwise it asks again and returns
     * false, and the user's answer arrives later in onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResult) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            if (!(grantResult.length > 0 && grantResult[0] == PackageManager.PERMISSION_GRANTED)) {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Inserts the bitmap into MediaStore under a random UUID file name with the description
     * "drawing" and parses the returned location string into a Uri.
     */
    public Uri getImageUri(Context context, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, UUID.randomUUID().toString() + ".jpg", "drawing");
        return Uri.parse(path);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the back button.
        if(item.getItemId()== android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    //facebook ads
    private void loadFacebookAds() {
        // Initialize the Audience Network SDK
        AudienceNetworkAds.initialize(this);

        // A 50dp-high Audience Network banner whose placement ID comes from a string resource.
        adView = new AdView(this, getResources().getString(R.string.facebook_ads_banner_id), AdSize.BANNER_HEIGHT_50);

        // Find the Ad Container
        LinearLayout adContainer = findViewById(R.id.banner_container);

        // Add the ad view to your activity layout
        adContainer.addView(adView);

        // Request an ad
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        // The ad view is released before the activity is torn down.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
