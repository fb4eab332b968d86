/*
 * Runs checkout for one paid design. It takes the design details from the intent, shows the title,
 * image, formats and total, lets the user apply a promo code stored in the database, and then
 * opens Razorpay Checkout with the current price. Razorpay reports back through onPaymentSuccess
 * or onPaymentError. On success a dialog is shown, the design's zip is found in Firebase Storage
 * and handed to DownloadManager, which saves it under Downloads/FilesCAD, and a notification is
 * posted. price is shared state: a promo code lowers it and startPayment reads whatever value it
 * holds at that moment.
 */
package com.briroria.filescad.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.briroria.filescad.R;
import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import java.io.File;

import org.json.JSONObject;

/**
 * Implementing PaymentResultListener makes Checkout deliver the payment result to this activity.
 */
public class PaymentActivity extends AppCompatActivity implements PaymentResultListener {

    /**
     * Folder name under Downloads, used both by checkFolder and as the download destination.
     */
    public static String DIRECTORY_NAME = "FilesCAD";

    private static final int PERMISSION_REQUEST_CODE=12;

    /**
     * category, id and path build the storage path; title names the downloaded file; price is
     * rewritten when a promo code is applied.
     */
    private String category, id, title, price, imageurl, path;

    //widgets
    private Toolbar custom_toolbar;
    private StorageReference storageReference;
    /**
     * Set in downloadFile from path; it is null before the first download.
     */
    private StorageReference reference;
    private TextView titletv,formats, total, textLicense;
    ImageView image;
    MaterialButton razorpay,googlepay,applypromocode;
    TextInputEditText promocode;
    private TextView promo_applied;

    /**
     * Set after one successful promo code so a second code cannot reduce the price further.
     */
    boolean promoflag = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        Intent in = getIntent();
        category = in.getStringExtra("category");
        id = in.getStringExtra("id");
        title = in.getStringExtra("title");
        price = in.getStringExtra("price");
        imageurl = in.getStringExtra("imageurl");
        path = in.getStringExtra("path");

        Checkout.preload(getApplicationContext());
        // Clears user details that Checkout saved from earlier sessions before a new payment
        // starts.
        Checkout.clearUserData(this);

        initViews();

        Glide.with(getApplicationContext())
                .load(imageurl)
                .into(image);

        titletv.setText(title);
        // Shows whole rupees with ".00" appended, matching the item screen.
        total.setText("₹ " + price + ".00");

        // Any path other than "coreldraw" shows the DXF and DWG formats.
        if (path.equals("coreldraw")) {
            formats.setText("Available formats: CDR, EPS");
        } else {
            formats.setText("Available formats: DXF, DWG");
        }

        requestPermission();
        // Makes sure Download/FilesCAD exists before any download is started.
        checkFolder();

        razorpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPayment();
            }
        });

        googlepay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        applypromocode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs only when something was typed and no code has been applied yet.
                if (!promocode.getText().toString().isEmpty() && !promoflag) {
                    applyPromocode();
                }
            }
        });
    }

    private void applyPromocode() {
        // The listener stays registered after its first call, so a later change to the stored code
        // runs this check again.
        FirebaseDatabase.getInstance().getReference().child("foradmin").child("utils").child("promocode")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            String str = snapshot.getValue(String.class);
                            // The typed code is lowercased and trimmed before an exact match, so
                            // only a stored code in lowercase can match.
                            String code = promocode.getText().toString().toLowerCase().trim();
                            if (code.equals(str)) {
                                // characters 3..5 of the promo code hold the discount amount
                                int offValue = Integer.parseInt(str.substring(3, 6));
                                // Example: price "250" and discount digits "050" give 250 - 50 =
                                // 200, so the code is applied; price "55" gives 5, which is
                                // refused.
                                int firstAmount = Integer.parseInt(price);
                                int finalAmount = firstAmount - offValue;
                                // The code is refused if the result would be below 10 rupees; the
                                // price then stays unchanged.
                                if (finalAmount < 10) {
                                    promo_applied.setVisibility(View.GONE);
                                    Toast.makeText(PaymentActivity.this, "Promocode not applied on this design", Toast.LENGTH_LONG).show();
                                } else {
                                    promo_applied.setVisibility(View.VISIBLE);
                                    Toast.makeText(PaymentActivity.this, "Promocode applied", Toast.LENGTH_LONG).show();
                                    // Overwriting price is what makes startPayment charge the
                                    // reduced amount.
                                    price = String.valueOf(finalAmount);
                                    total.setText("₹ " + price + ".00");
                                    promoflag = true;
                                }
                            } else {
                                // Typed code differs from the stored one.
                                promo_applied.setVisibility(View.GONE);
                                Toast.makeText(PaymentActivity.this, "Invalid Promocode", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // No promo code is stored at all.
                            promo_applied.setVisibility(View.GONE);
                            Toast.makeText(PaymentActivity.this, "Invalid Promocode", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
    }

    /**
     * Also installs the toolbar as the action bar with an up arrow and a fixed title.
     */
    private void initViews() {
        custom_toolbar=findViewById(R.id.custom_toolbar);
        setSupportActionBar(custom_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Proceed to checkout");
        }

        titletv=findViewById(R.id.title);
        formats = findViewById(R.id.formats);
        total=findViewById(R.id.total);
        image=findViewById(R.id.image);
        razorpay=findViewById(R.id.razorpay);
        googlepay=findViewById(R.id.googlepay);
        promocode = findViewById(R.id.promocode);
        applypromocode = findViewById(R.id.applypromocode);
        promo_applied = findViewById(R.id.promo_applied);

        textLicense = findViewById(R.id.textLicense);
        String licenseText = "By purchasing this design, You agree to FilesCAD's" +
                "<font color='#3f51b5'> Licensing Terms</font>";
        // Html.fromHtml turns the font tag into a coloured span so the licensing words stand out.
        textLicense.setText(Html.fromHtml(licenseText));

        textLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String license = "https://help.example/license";
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(license)));
                } catch (Exception e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(license)));
                }
            }
        });
    }

    /**
     * Builds the Checkout options as JSON and opens the payment screen; the result comes back
     * through the PaymentResultListener methods.
     */
    public void startPayment() {
        final Checkout co = new Checkout();
        co.setKeyID("YOUR_RAZORPAY_KEY_ID");

        co.setImage(R.drawable.ic_applogo);

        try {
            JSONObject options = new JSONObject();
            options.put("name", "FilesCAD");
            options.put("description", "Category: " + category + ", Design name: " + title + ", Design ID: " + id);
            options.put("image", "https://storage.example/app-logo.png");
            options.put("currency", "INR");
            // Razorpay takes the amount in paise, so two zeros are appended to the whole-rupee
            // price: "250" becomes "25000", i.e. ₹250.00.
            String payment = price + "00";
            options.put("amount", payment);


            // Hands control to the Razorpay screen; this method returns before the user pays.
            co.open(this, options);

        } catch (Exception e) {
            // Reports a JSON or checkout failure with its message; the "" prefix keeps a null
            // message printable.
            Toast.makeText(this, ""+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The first argument is the file's base name and the second its suffix; ("zip","zip") reads
     * paidfiles/<category>/<id>/zip.zip, or the paidfiles_coreldraw root for CorelDRAW designs.
     */
    private void downloadFile(String extension, String formatextension) {

        storageReference = FirebaseStorage.getInstance().getReference();

        if (path.equals("autocad")) {
            reference = storageReference.child("paidfiles" + "/" + category + "/" + id + "/" + extension + "." + formatextension);
        } else if (path.equals("coreldraw")) {
            reference = storageReference.child("paidfiles_coreldraw" + "/" + category + "/" + id + "/" + extension + "." + formatextension);
        }

        // The download URL is fetched asynchronously; only when it arrives is the file queued.
        reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri1) {
                String url = uri1.toString(); //for download url

                // The timestamp keeps names distinct when the same title is bought more than once.
                long millis = System.currentTimeMillis(); //timestamp is attached to filename
                String name = title + "_" + "filescad" + "_" + millis;

                // The suffix gets its dot here, e.g. "My Plan_filescad_1700000000000.zip".
                downloadFileByManager(PaymentActivity.this, name,  "." + formatextension, url);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(PaymentActivity.this, "File not found", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Queues the URL with the system DownloadManager, which keeps downloading after this activity
     * closes.
     */
    private void downloadFileByManager(Context context, String name, String extension, String url) {
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(DOWNLOAD_SERVICE);

            Uri uri= Uri.parse(url);
            DownloadManager.Request request=new DownloadManager.Request(uri);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            request.setTitle(title); //notification title
            request.setDescription("Downloading...");
            // This replaces the visibility set above: the notification shows during the download
            // and stays after it completes.
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // Saves to Downloads/FilesCAD/<name><extension> in public external storage.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DIRECTORY_NAME + "/" + name + extension);
            if (downloadManager != null) {
                downloadManager.enqueue(request);
            } else {
                Toast.makeText(context, "Download Failed, please contact us at support@mail.example", Toast.LENGTH_LONG).show();
            }

        }catch (IllegalStateException ex){
            Toast.makeText(context, "Can't download, please contact us at support@mail.example", Toast.LENGTH_LONG).show();
        }
    }

    public void checkFolder(){
        // The same Download/FilesCAD folder that downloadFileByManager writes into; mkdirs also
        // creates any missing parent folders.
        File direct = new File(Environment.getExternalStorageDirectory() + "/Download/"+ DIRECTORY_NAME);

        if(!direct.exists()) {
            direct.mkdirs();
        }
    }

    /**
     * The dialog appears first, then the zip is queued, then the success notification is posted.
     */
    @Override
    public void onPaymentSuccess(String s) {
        showDialogBox();
        downloadFile("zip", "zip");
        sendNotification("Payment Successful", "Thanks for purchasing " + title + ", Please check your Downloads");
    }

    @Override
    public void onPaymentError(int i, String details) {
        // Network, invalid-options and cancel codes get their own messages; every other code is
        // shown as a cancellation.
        if (i == Checkout.NETWORK_ERROR) {
            Toast.makeText(this, "There was a network issues", Toast.LENGTH_SHORT).show();
        } else if (i == Checkout.INVALID_OPTIONS) {
            Toast.makeText(this, "Invalid payment option", Toast.LENGTH_SHORT).show();
        } else if (i == Checkout.PAYMENT_CANCELED) {
            Toast.makeText(this, "Payment Cancelled", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this, "Payment Cancelled", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The snackbar needs the coordinator view as its anchor. The dialog cannot be dismissed by
     * back or outside taps; only Close dismisses it and finishes the activity.
     */
    private void showDialogBox() {
        View view = findViewById(R.id.coordinator);
        Snackbar.make(view, "Downloading, Please wait", Snackbar.LENGTH_LONG).show();

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this, R.style.MyRounded_MaterialComponents_MaterialAlertDialog);
        builder.setView(R.layout.dialog_box_payment_success)
                .setCancelable(false)
                .setPositiveButton("Close", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                })
                .show();
    }

    /**
     * Unlike the item screen, this asks for the permission only when no rationale is due;
     * otherwise it just shows the explanation toast.
     */
    private void requestPermission(){

        if(ActivityCompat.shouldShowRequestPermissionRationale
                (this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            Toast.makeText(this, "Write External Storage permission allows us to save files. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();
        }else {
            ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},PERMISSION_REQUEST_CODE);
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()== android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The parameter title shadows the field, so the notification shows the heading passed in, not
     * the design name.
     */
    private void sendNotification(String title, String message) {
        Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.notification_icon);
        // The builder and the channel must use the same ID for the notification to appear on
        // Android 8.0 and later.
        String channelId = "Payment_success";
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), channelId)
                .setSmallIcon(R.drawable.notification_icon)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setLargeIcon(bm)
                .setContentText(message)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MAX);

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        //for Android Oreo and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, "Payment Success Notification", NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        // The current time cast to int gives each notification its own ID, so an earlier one is
        // not replaced.
        int notificationId = (int) System.currentTimeMillis();
        notificationManager.notify(notificationId, builder.build());
    }
}
