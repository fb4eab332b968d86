/*
 * Shows one design from the Firebase Realtime Database and lets the signed-in user like it,
 * download its files, share its image and open similar designs. onCreate reads the category, id
 * and path extras. The path value "autocad" or "coreldraw" picks the database and storage roots
 * ("files" or "files_coreldraw") and the user's liked list, and hides the formats that branch does
 * not offer. A one-time read fills the title, description, counts and image, and a continuing
 * listener marks the item as liked. Download and share clicks first pass checkPermission;
 * downloadFile then resolves a storage URL and hands it to downloadFileByManager, and onDestroy
 * releases the banner and the liked listener.
 */
package com.briroria.filescad.activities;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.briroria.filescad.Adapters.HomeAdapter;
import com.briroria.filescad.R;
import com.briroria.filescad.model.ModelClass;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.UUID;

public class ItemViewActivity extends AppCompatActivity {
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_CODE = 71;
    /**
     * Subfolder under the public Downloads directory; checkFolder and downloadFileByManager both
     * build their paths from it, so they refer to the same folder.
     */
    public static String DIRECTORY_NAME = "FilesCAD";
    private Toolbar custom_toolbar;
    private TextView textTitle, textLikes, textDesp, textEps, textDxf, textDwg, textCdr, textJpeg, textDownload;
    private NestedScrollView nestedScrollView;
    private ImageButton imgBtnLike, imgBtnDownload, imgBtnShare;
    private ImageView itemImage;
    private ProgressBar progressBar;
    private FirebaseUser user;
    private FirebaseAuth mAuth;
    private RecyclerView home_recyclerview;
    private HomeAdapter homeAdapter;
    TextView moreBtn;

    /**
     * userDatabase is the user's liked list for the current path. databaseReference and
     * downloadRef point at the same item node: the first is used for the read and the likes, the
     * second for the download count.
     */
    private DatabaseReference userDatabase, databaseReference, downloadRef;
    /**
     * Category node of the current path, read with limitToFirst(4) to fill the similar designs
     * row.
     */
    DatabaseReference similarReference;
    /**
     * reference is reassigned on each download to the storage object of the chosen format.
     */
    private StorageReference storageReference, reference;

    /**
     * category, id and path come from the intent; title, desp and imageurl are set only when the
     * one-time read completes, so they stay null until then.
     */
    private String category, id, path, title, desp, imageurl;
    /**
     * Local copies of the server counts, changed by one on each like or download so the text
     * updates without a new read.
     */
    private int likes;
    private long downloadCounts;

    /**
     * Backing list of the similar designs row; the adapter and its click handler both index into
     * this same list.
     */
    ArrayList<ModelClass> modelClassArrayList = new ArrayList<>();

    private BottomSheetBehavior bottomSheetBehavior;
    private CardView layoutBottomSheet;

    /**
     * True while the user's liked list holds this id; it decides whether a heart tap removes or
     * adds the like.
     */
    private boolean isLiked = false;
    /**
     * Bitmap delivered by the Glide target below; the share click passes it to getImageUri, and it
     * is null until Glide has delivered it.
     */
    Bitmap bitmap;

    private AdView adView;
    /**
     * Kept so onDestroy can remove exactly this listener from userDatabase.
     */
    private ValueEventListener likedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_view);

        // Views must be bound before anything below uses them, including the visibility changes in
        // the path branch.
        initViews();

        // All three extras are used unchecked below: path is compared with equals, and category
        // and id are built into database and storage paths.
        category = getIntent().getStringExtra("category");
        id = getIntent().getStringExtra("id");
        path = getIntent().getStringExtra("path");

        setSupportActionBar(custom_toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(category);
        }

        mAuth = FirebaseAuth.getInstance();
        // A signed-in user is needed here, since user.getUid() is called below without a null
        // check.
        user = mAuth.getCurrentUser();

        // For autocad the cdr and eps options are hidden, leaving dxf, dwg and jpg.
        if (path.equals("autocad")) {
            userDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).child("liked");
            databaseReference = FirebaseDatabase.getInstance().getReference().child("files/" + category + "/" + id);
            downloadRef = FirebaseDatabase.getInstance().getReference().child("files/" + category + "/" + id);

            textCdr.setVisibility(View.GONE);
            textEps.setVisibility(View.GONE);

        } else if (path.equals("coreldraw")) {

            // The coreldraw branch keeps its likes under its own child, so the two branches have
            // separate liked lists; dxf and dwg are hidden, leaving cdr, eps and jpg.
            userDatabase = FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).child("liked_coreldraw");
            databaseReference = FirebaseDatabase.getInstance().getReference().child("files_coreldraw/" + category + "/" + id);
            downloadRef = FirebaseDatabase.getInstance().getReference().child("files_coreldraw/" + category + "/" + id);
            textDxf.setVisibility(View.GONE);
            textDwg.setVisibility(View.GONE);
        }

        // BottomSheetBehavior.from needs the card to be a direct child of a CoordinatorLayout and
        // throws otherwise.
        bottomSheetBehavior = BottomSheetBehavior.from(layoutBottomSheet);

        // This is a one-time read. The likes and downloadCounts fields taken from it are changed
        // locally afterwards; the server counts get the same step as an increment, not re-read.
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Once a snapshot arrives, the spinner is swapped for the content.
                if (!snapshot.toString().isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    nestedScrollView.setVisibility(View.VISIBLE);
                }
                // A missing node closes the screen with a toast; an existing node is mapped onto
                // ModelClass and shown.
                if (snapshot.exists()) {
                    ModelClass modelClass = snapshot.getValue(ModelClass.class);
                    if (modelClass != null) {
                        title = modelClass.getName();
                        desp = modelClass.getDesp();
                        imageurl = modelClass.getImgUrl();
                        likes = modelClass.getLikes();
                        downloadCounts = modelClass.getDownloads();

                        textTitle.setText(title);
                        textDesp.setText(desp);
                        textLikes.setText(likes + " Likes");
                        textDownload.setText(downloadCounts + " Downloads");

                        // Both loads use the application context, so Glide ties them to the app
                        // lifecycle rather than to this activity.
                        Glide.with(getApplicationContext())
                                .load(imageurl)
                                .into(itemImage);

                        // Second load of the same URL, this time as a Bitmap, stored in the bitmap
                        // field for sharing.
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
                    // No node at this id, so the screen is closed and the user is told.
                    finish();
                    Toast.makeText(ItemViewActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ItemViewActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

        loadFacebookAds();

        // This is a continuing listener on the user's liked list, so isLiked follows later changes
        // too, until onDestroy removes it. It only ever sets isLiked to true; an unlike is cleared
        // in the click handler, not here.
        likedListener = userDatabase.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // Matches the liked entries by key. Example: with liked keys a and b and id b, the
                // heart turns red and isLiked becomes true.
                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    if (snapshot1.getKey().equals(id)) {
                        imgBtnLike.setImageResource(R.drawable.ic_red_heart);
                        isLiked = true;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ItemViewActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

        // This button only opens or closes the format sheet; the downloads start from the format
        // options inside it.
        imgBtnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleBottomSheet();
            }
        });

        imgBtnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The bounce plays on every tap, whichever way the like goes.
                Animation animation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce);
                BounceInterpolator interpolator = new BounceInterpolator();
                animation.setInterpolator(interpolator);
                v.startAnimation(animation);

                if (isLiked) {

                    // The button stays disabled until the server write completes, so a second tap
                    // cannot act on a stale isLiked and send a second decrement.
                    imgBtnLike.setEnabled(false);

                    imgBtnLike.setImageResource(R.drawable.ic_heart);
                    Snackbar.make(findViewById(R.id.coordinator), "Removed from your Liked Designs", Snackbar.LENGTH_SHORT).show();
                    // The count is changed and shown at once. The server count gets the same step,
                    // so likes given by others meanwhile are kept.
                    likes--;
                    textLikes.setText(likes + " Likes");

                    // onComplete runs whether the write succeeded or failed. Only then is the
                    // liked entry removed and isLiked cleared; that removal fires likedListener,
                    // which leaves isLiked alone because the key is gone.
                    databaseReference.child("likes").setValue(ServerValue.increment(-1)).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            userDatabase.child(id).setValue(null);
                            isLiked = false;
                            imgBtnLike.setEnabled(true);
                        }
                    });

                } else {
                    // Adding mirrors removing: the button is disabled, the UI updates at once, and
                    // the liked entry is written only after the count write completes.
                    imgBtnLike.setEnabled(false);

                    imgBtnLike.setImageResource(R.drawable.ic_red_heart);
                    Snackbar.make(findViewById(R.id.coordinator), "Added to your Liked Designs", Snackbar.LENGTH_SHORT).show();
                    // Example: the text shows 7 Likes and becomes 8 Likes before the server
                    // answers.
                    likes++;
                    textLikes.setText(likes + " Likes");
                    databaseReference.child("likes").setValue(ServerValue.increment(1)).addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            imgBtnLike.setEnabled(true);
                            isLiked = true;

                            // The entry is keyed by the item id, which is the key likedListener
                            // matches; it also stores the id and category.
                            HashMap<String, String> hashMap = new HashMap<>();
                            hashMap.put("id", id);
                            hashMap.put("category", category);
                            userDatabase.child(id).setValue(hashMap);
                        }
                    });
                }

            }
        });

        itemImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is collapsed before leaving, so it is closed when the user returns.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
                Intent intent = new Intent(ItemViewActivity.this, PhotoViewActivity.class);
                intent.putExtra("imgurl", imageurl);
                intent.putExtra("title", title);
                // PhotoViewActivity gets the image URL, the title and the type "free".
                intent.putExtra("type", "free");
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });

        textDxf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                // Every format option follows the same steps: raise the count locally and on the
                // server, show a snackbar, then call downloadFile. The count is raised before the
                // storage lookup, so it also rises when that lookup then fails.
                if (checkPermission()) {
                    downloadCounts++;
                    textDownload.setText(downloadCounts + " Downloads");
                    downloadRef.child("downloads").setValue(ServerValue.increment(1));
                    Snackbar.make(findViewById(R.id.coordinator), "Downloading, Please wait", Snackbar.LENGTH_LONG).show();
                    // Name and extension are both the format, so the storage object is dxf.dxf
                    // inside the item's folder.
                    downloadFile("dxf", "dxf");

                } else
                    requestPermission();

            }
        });

        // Same steps as the dxf option; the storage object is dwg.dwg.
        textDwg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                if (checkPermission()) {
                    downloadCounts++;
                    textDownload.setText(downloadCounts + " Downloads");
                    downloadRef.child("downloads").setValue(ServerValue.increment(1));
                    Snackbar.make(findViewById(R.id.coordinator), "Downloading, Please wait", Snackbar.LENGTH_LONG).show();
                    downloadFile("dwg", "dwg");

                } else
                    requestPermission();

            }
        });

        // Same steps as the dxf option; the storage object is cdr.cdr.
        textCdr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                if (checkPermission()) {
                    downloadCounts++;
                    textDownload.setText(downloadCounts + " Downloads");
                    downloadRef.child("downloads").setValue(ServerValue.increment(1));
                    Snackbar.make(findViewById(R.id.coordinator), "Downloading, Please wait", Snackbar.LENGTH_LONG).show();
                    downloadFile("cdr", "cdr");

                } else
                    requestPermission();

            }
        });

        // Same steps as the dxf option; the storage object is eps.eps.
        textEps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                if (checkPermission()) {
                    downloadCounts++;
                    textDownload.setText(downloadCounts + " Downloads");
                    downloadRef.child("downloads").setValue(ServerValue.increment(1));
                    Snackbar.make(findViewById(R.id.coordinator), "Downloading, Please wait", Snackbar.LENGTH_LONG).show();
                    downloadFile("eps", "eps");

                } else
                    requestPermission();

            }
        });

        // Same steps as the dxf option; the storage object is jpg.jpg, and this option is shown on
        // both branches.
        textJpeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);

                if (checkPermission()) {
                    downloadCounts++;
                    textDownload.setText(downloadCounts + " Downloads");
                    downloadRef.child("downloads").setValue(ServerValue.increment(1));
                    Snackbar.make(findViewById(R.id.coordinator), "Downloading, Please wait", Snackbar.LENGTH_LONG).show();
                    downloadFile("jpg", "jpg");

                } else
                    requestPermission();

            }
        });

        imgBtnShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing writes the image into MediaStore, so it goes through the same storage
                // permission check as the downloads.
                if (checkPermission()) {

                    try {

                        Toast.makeText(ItemViewActivity.this, "Please wait", Toast.LENGTH_LONG).show();

                        // If Glide has not yet delivered the bitmap, getImageUri throws
                        // NullPointerException, which the catch below turns into a toast.
                        Uri uri = getImageUri(getApplicationContext(), bitmap);

                        String shareFile = title + "\n\n" +
                                "Wanna this design in DXF or DWG?\n" +
                                "Download the FilesCAD App Now\n" +
                                "From: https://play.google.com/store/apps/details?id=com.briroria.filescad&hl=en";

                        // An ACTION_SEND intent carries the caption as EXTRA_TEXT and the image as
                        // EXTRA_STREAM; the last setType call sets the type to image/jpeg.
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareFile);
                        shareIntent.setType("text/plain");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.setType("image/jpeg");

                        // The chooser lets the user pick the target app on every share.
                        startActivity(Intent.createChooser(shareIntent, "Share using"));
                    } catch (NullPointerException e) {
                        Toast.makeText(ItemViewActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }

                } else
                    requestPermission();
            }
        });

        // The path choice is repeated here, this time for the category node that supplies the
        // similar designs.
        if (path.equals("autocad")) {
            similarReference = FirebaseDatabase.getInstance().getReference().child("files").child(category);
        } else if (path.equals("coreldraw")) {
            similarReference = FirebaseDatabase.getInstance().getReference().child("files_coreldraw").child(category);
        }

        // Only the first four children in key order are read, and the current item is dropped if
        // it is among them. The row therefore shows at most four designs, or none when the
        // category holds only this item.
        similarReference.limitToFirst(4).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared first so the list holds only this snapshot's designs.
                modelClassArrayList.clear();

                if (!snapshot.toString().isEmpty()) {
                    findViewById(R.id.noSimilarDesignsProgress).setVisibility(View.INVISIBLE);
                }

                for (DataSnapshot snapshot1 : snapshot.getChildren()) {
                    ModelClass modelClass = snapshot1.getValue(ModelClass.class);

                    // The current item is skipped by comparing ids.
                    if (!modelClass.getId().equals(id)) {
                        modelClassArrayList.add(modelClass);
                    }
                }

                // An empty list swaps the heading for the no-similar-designs string; the empty
                // adapter is still set below.
                if (modelClassArrayList.size() == 0) {
                    ((TextView) findViewById(R.id.similar_designs)).setText(getResources().getString(R.string.no_similar_designs));
                }

                // Shuffling only changes the order of the row; which designs appear still depends
                // on the first four keys.
                Collections.shuffle(modelClassArrayList);

                homeAdapter = new HomeAdapter(modelClassArrayList, ItemViewActivity.this, true);
                home_recyclerview.setLayoutManager(new LinearLayoutManager(ItemViewActivity.this, RecyclerView.HORIZONTAL, false));
                home_recyclerview.setAdapter(homeAdapter);

                // position indexes the same list the adapter was built from, so the shuffle cannot
                // misalign a click with its item.
                homeAdapter.setOnClick(new HomeAdapter.SetOnClickInterface() {
                    @Override
                    public void setOnClick(int position) {
                        ModelClass modelClass = modelClassArrayList.get(position);

                        // A new instance of this screen opens for the chosen design with the same
                        // path, and this one finishes, so item screens do not pile up on the back
                        // stack.
                        Intent intent = new Intent(ItemViewActivity.this, ItemViewActivity.class);
                        intent.putExtra("id", modelClass.getId());
                        intent.putExtra("category", modelClass.getCategory());
                        intent.putExtra("path", path);
                        startActivity(intent);
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                        finish();

                    }
                });

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(ItemViewActivity.this, "Something went wrong, please try again later", Toast.LENGTH_SHORT).show();
            }
        });

        // More opens the full category list for the same path.
        moreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity();
            }
        });

    }

    /**
     * Builds the storage path root/category/id/fileName.ext, asks Firebase Storage for a download
     * URL and passes it to downloadFileByManager. Example: path autocad, category chairs, id 42
     * and dxf give files/chairs/42/dxf.dxf. If the URL cannot be resolved, a toast asks the user
     * to pick another format.
     */
    private void downloadFile(String fileName, String ext) {

        storageReference = FirebaseStorage.getInstance().getReference();
        // The target folder is created before the DownloadManager is asked to write into it.
        checkFolder();

        if (path.equals("autocad")) {
            reference = storageReference.child("files/" + category + "/" + id + "/" + fileName + "." + ext);
        } else if (path.equals("coreldraw")) {
            reference = storageReference.child("files_coreldraw/" + category + "/" + id + "/" + fileName + "." + ext);
        }

        reference.getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                String storageUrl = uri.toString();

                // The time in milliseconds makes each saved name distinct, so repeated downloads
                // of one item do not collide, for example title_filescad_<millis>.dxf.
                long downloadId = System.currentTimeMillis();
                String saveName = title + "_filescad_" + downloadId;
                downloadFileByManager(ItemViewActivity.this, saveName, "." + ext, storageUrl);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Toast.makeText(ItemViewActivity.this, "File not found, please download in another format.", Toast.LENGTH_LONG).show();
            }
        });

    }

    /**
     * Enqueues a DownloadManager request that saves url to Downloads/FilesCAD/fileName plus
     * fileExtension, with a notification titled with the item title. fileExtension must already
     * include its dot.
     */
    private void downloadFileByManager(Context context, String fileName, String fileExtension, String url) {

        try {
            //Create instance of downloadManager
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

            //build the download request for the file url
            Uri uri = Uri.parse(url);
            DownloadManager.Request request = new DownloadManager.Request(uri);
            //set First notification type
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
            //set notification title
            request.setTitle(title);
            request.setDescription("Downloading...");
            //set 2nd notification type
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            // setDestinationInExternalPublicDir throws IllegalStateException when the external
            // directory cannot be found or created; the catch below reports that in a toast.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, DIRECTORY_NAME + "/" + fileName + fileExtension);
            // getSystemService can return null, in which case nothing is enqueued and the user
            // sees a failure toast.
            if (downloadManager != null) {
                downloadManager.enqueue(request);
            } else {
                Toast.makeText(context, "Download Failed", Toast.LENGTH_SHORT).show();
            }
        } catch (IllegalStateException e) {
            Toast.makeText(context, "Can't download " + e.toString(), Toast.LENGTH_LONG).show();
        }
    }

    //    create the download folder if it doesn't exist
    public void checkFolder() {
        // Builds the same Downloads/FilesCAD path from the external storage root; mkdirs also
        // creates any missing parent folders.
        File file = new File(Environment.getExternalStorageDirectory() + "/Download/" + DIRECTORY_NAME);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Binds every view field once; it must run after setContentView or findViewById returns null.
     */
    private void initViews() {
        custom_toolbar = findViewById(R.id.custom_toolbar);
        textTitle = findViewById(R.id.textTitle);
        textLikes = findViewById(R.id.textLikes);
        textDesp = findViewById(R.id.textDesp);
        imgBtnLike = findViewById(R.id.imgBtnLike);
        itemImage = findViewById(R.id.itemImage);
        imgBtnDownload = findViewById(R.id.imgBtnDownload);
        layoutBottomSheet = findViewById(R.id.bottom_sheet);
        nestedScrollView = findViewById(R.id.nested_scroll_view);
        imgBtnShare = findViewById(R.id.imgBtnShare);
        textEps = findViewById(R.id.textEps);
        textDxf = findViewById(R.id.textDxf);
        textDwg = findViewById(R.id.textDwg);
        textCdr = findViewById(R.id.textCdr);
        textJpeg = findViewById(R.id.textJpeg);
        textDownload = findViewById(R.id.textDownload);
        progressBar = findViewById(R.id.progressBar);
        home_recyclerview = findViewById(R.id.similar_recyclerview);
        moreBtn = findViewById(R.id.moreBtn);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // This local id shadows the item id field inside this method.
        int id = item.getItemId();

        // The toolbar's up arrow goes through onBackPressed, so it too collapses an open sheet
        // first.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Any state other than expanded, such as collapsed or settling, leads to expanding; only an
     * expanded sheet is collapsed.
     */
    public void toggleBottomSheet() {

        if (bottomSheetBehavior.getState() != BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        } else {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        }
    }

    @Override
    public void onBackPressed() {

        // Back first collapses an expanded sheet, so a second back is needed to leave the screen.
        if (bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED) {
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
        } else
            super.onBackPressed();

    }

    /**
     * Only checks the permission. When it is missing, the caller's action does not run and the
     * caller asks for it through requestPermission; the user has to tap again after granting.
     */
    private boolean checkPermission() {
        // Only WRITE_EXTERNAL_STORAGE is checked; downloads and sharing both depend on this
        // result.
        int result = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        if (result == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    private void requestPermission() {
        // When the system asks for a rationale, meaning the user has denied before, only a toast
        // pointing to App Settings is shown and no dialog is requested; otherwise the system
        // dialog is requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            Toast.makeText(this, "Write External Storage permission allows us to save files. Please allow this permission in App Settings.", Toast.LENGTH_LONG).show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults, which happens when the request is interrupted, is treated as
            // a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            } else {
                Toast.makeText(this, "Permission not granted", Toast.LENGTH_SHORT).show();
                // After a denial only the settings toast of requestPermission is shown, when the
                // system asks for a rationale; no new request is made.
                if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    requestPermission();
            }
        }
    }

    /**
     * Compresses inImage to JPEG at quality 100, then inserts the bitmap into MediaStore under a
     * random UUID name with the description "drawing". The returned content URI string is parsed
     * into the Uri that the share intent carries.
     */
    public Uri getImageUri(Context inContext, Bitmap inImage) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        inImage.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        String path = MediaStore.Images.Media.insertImage(getContentResolver(), inImage, UUID.randomUUID().toString() + ".jpg", "drawing");
        return Uri.parse(path);
    }

    /**
     * Opens the category list with the same category and path, then finishes this screen.
     */
    private void openActivity() {
        Intent intent = new Intent(ItemViewActivity.this, RecyclerViewActivity.class);
        intent.putExtra("category", category);
        intent.putExtra("path", path);
        startActivity(intent);
        finish();

    }

    private void loadFacebookAds() {

        // The ad SDK is initialized before the banner is built; the banner is 50dp high and its
        // placement id comes from resources.
        AudienceNetworkAds.initialize(this);
        adView = new AdView(this, getResources().getString(R.string.facebook_ads_banner_id), AdSize.BANNER_HEIGHT_50);

        LinearLayout adContainer = findViewById(R.id.banner_container_item);
        // The banner is added to its container at runtime, and adView is kept so onDestroy can
        // destroy it.
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        // Destroying the banner releases its resources; removing likedListener stops late
        // snapshots from touching isLiked and imgBtnLike after the screen is gone.
        if (adView != null) {
            adView.destroy();
        }
        userDatabase.removeEventListener(likedListener);
        super.onDestroy();
    }

}
