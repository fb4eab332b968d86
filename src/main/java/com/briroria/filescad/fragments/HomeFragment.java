/*
 * Builds the home screen from three Firebase Realtime Database nodes and a banner ad. The
 * image_slider node is read once into an auto-cycling slider. The homepage node is read once into
 * a map from section key to its designs, which HomepageAdapter shows in a vertical list. A live
 * listener on homenotify/message shows or hides a notice card for as long as the view exists. The
 * shimmer placeholder and progress bar stand in for the slider and the section list until their
 * reads return. Tapping the custom-design text opens a dialog that sends the user to mail or to a
 * Facebook page.
 */
package com.briroria.filescad.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.briroria.filescad.Adapters.HomepageAdapter;
import com.briroria.filescad.R;
import com.briroria.filescad.activities.MainActivity;
import com.briroria.filescad.model.MixModel;
import com.briroria.filescad.model.ModelClass;
import com.briroria.filescad.utils.SliderAdapterExample;
import com.briroria.filescad.utils.SliderItem;
import com.smarteist.autoimageslider.SliderView;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class HomeFragment extends Fragment {
    ArrayList<ModelClass> modelClassArrayList = new ArrayList<>();
    private RecyclerView home_recyclerview;
    private HomepageAdapter homepageAdapter;
    /**
     * Maps each child key of the homepage node to the designs under it. initViews makes a new one
     * for each view, and initRecyclerView's callback fills it.
     */
    Map<String, ArrayList<MixModel>> map;
    private ProgressBar progressBar;
    private ShimmerFrameLayout shimmer_view_container;

    SliderView sliderView;
    SliderAdapterExample sliderAdapterExample;
    /**
     * Slider items from image_slider. The list is cleared at the start of each callback, so a
     * repeated read replaces the items instead of adding to them.
     */
    private ArrayList<SliderItem> mSliderItems = new ArrayList<>();
    DatabaseReference imageSliderRef, refNotify;
    CardView notifyCard;
    TextView notifyText, exploreMoreDesigns;
    ImageButton closeNotifyText;
    Context context;
    /**
     * Section keys in the order HomepageAdapter shows them, copied from map's key set.
     */
    ArrayList<String> keys = new ArrayList<>();
    TextView needCustomText;
    private AdView adView;
    /**
     * Held so that onDestroyView can detach this exact listener from refNotify.
     */
    private ValueEventListener notifyListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelClassArrayList.clear();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_home, container, false);
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        modelClassArrayList.clear();
        // context must be set before initViews, because initViews builds the LinearLayoutManager
        // from it.
        context = view.getContext();
        initViews(view);
        // Runs after initViews, because its callback writes into map and uses progressBar and
        // exploreMoreDesigns, which initViews assigns.
        initRecyclerView();
        shimmer_view_container.startShimmer();      //  start shimmers
        // An IllegalStateException from building the adapter or starting auto-cycling is
        // swallowed, so the reads and listeners below are still set up.
        try {
            sliderAdapterExample = new SliderAdapterExample(getContext());


            sliderView.setAutoCycle(true);
            sliderView.startAutoCycle();
        } catch (IllegalStateException ignored) {

        }
        imageSliderRef = FirebaseDatabase.getInstance().getReference().child("image_slider");
        refNotify = FirebaseDatabase.getInstance().getReference().child("homenotify/message");


        // This is a one-time read, so later edits to image_slider do not reach the slider until
        // the view is created again.
        imageSliderRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                mSliderItems.clear();

                if (!snapshot.toString().isEmpty()) {
                    //   Data arrived, stop shimmers and show the slider
                    shimmer_view_container.stopShimmer();
                    shimmer_view_container.setVisibility(View.GONE);
                    sliderView.setVisibility(View.VISIBLE);
                }
                // Each child maps to one SliderItem through Firebase's bean mapping, in the order
                // the snapshot returns its children.
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    mSliderItems.add(dataSnapshot.getValue(SliderItem.class));
                }
                try {
                    // The items are handed to the adapter before the adapter is attached to the
                    // slider.
                    sliderAdapterExample.renewItems(mSliderItems);
                    sliderView.setSliderAdapter(sliderAdapterExample);
                } catch (IllegalStateException ignored) {

                }


            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On failure the shimmer stops but stays visible, and the slider keeps the
                // visibility the layout gave it.
                shimmer_view_container.stopShimmer();
                Toast.makeText(context, "Something went wrong, please check your network connection.", Toast.LENGTH_SHORT).show();
            }
        });

        // Closing only hides the card. The live listener shows it again the next time a non-empty
        // message arrives.
        closeNotifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                notifyCard.setVisibility(View.GONE);
            }
        });
        // This listener stays attached and fires on every change to the message, so editing it in
        // the database updates the card while the view exists; onDestroyView removes it. An empty
        // string hides the card.
        notifyListener = refNotify.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull @NotNull DataSnapshot snapshot) {


                // A missing node leaves the card as it already is.
                if (snapshot.exists()) {

                    String text = snapshot.getValue(String.class);
                    if (!text.isEmpty()) {
                        notifyCard.setVisibility(View.VISIBLE);
                        notifyText.setText(text);
                    } else {
                        notifyCard.setVisibility(View.GONE);
                    }
                }

            }

            @Override
            public void onCancelled(@NonNull @NotNull DatabaseError error) {

            }
        });


        needCustomText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialogBox();
            }
        });

        loadFacebookAds(view);
    }

    private void showDialogBox() {

        // The dialog is shown first, because its inner views exist only after show() inflates
        // dialog_box. Until then findViewById would return nothing.
        AlertDialog alertDialog = new MaterialAlertDialogBuilder(getActivity(), R.style.MyRounded_MaterialComponents_MaterialAlertDialog)
                .setView(R.layout.dialog_box)
                .show();

        ImageButton btn_gmail = alertDialog.findViewById(R.id.imageButtonGmail);
        ImageButton btn_facebook = alertDialog.findViewById(R.id.imageButtonFacebook);

        btn_gmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each button dismisses the dialog before leaving the app, so the dialog is gone
                // when the user comes back.
                alertDialog.dismiss();
                openMail();
            }
        });
        btn_facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.dismiss();
                openFacebook();
            }
        });

    }

    private void openFacebook() {
        try {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampledesignpage/"));
            startActivity(i);
        } catch (Exception e) {
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sampledesignpage/"));
            startActivity(i);
        }
    }

    private void openMail() {
        try {
            // Uri.fromParts with the mailto scheme makes ACTION_SENDTO match only mail apps. The
            // subject is filled in, and a chooser lists those apps. Any exception becomes a toast.
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                    "mailto", "designs.contact@mail.example", null));
            intent.putExtra(Intent.EXTRA_SUBJECT, "Custom Design");
            startActivity(Intent.createChooser(intent, null));
        } catch (Exception e) {
            Toast.makeText(getContext(), "Gmail not found", Toast.LENGTH_SHORT).show();
        }
    }

    private void initRecyclerView() {

        // The node has two levels: each child is a section, and each grandchild is one MixModel in
        // that section.
        FirebaseDatabase.getInstance().getReference().child("homepage").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.toString().isEmpty()) {
                    progressBar.setVisibility(View.GONE);
                    exploreMoreDesigns.setVisibility(View.VISIBLE);
                }
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    final ArrayList<MixModel> arr = new ArrayList<>();
                    for (DataSnapshot data : dataSnapshot.getChildren()) {
                        MixModel m = data.getValue(MixModel.class);
                        arr.add(m);
                    }
                    // put replaces an existing key's list. For example, sections a with 3 designs
                    // and b with 2 give map {a:[3 items], b:[2 items]} and two keys.
                    map.put(dataSnapshot.getKey(), arr);
                }
                // Keys come from a HashMap, so section order follows hashing, not the database
                // order. keys is cleared first, as the map is, so a new view lists each once.
                keys.clear();
                for (Map.Entry<String, ArrayList<MixModel>> entry : map.entrySet()) {
                    keys.add(entry.getKey());
                }
                // A new adapter is built on each load from the same map and keys objects, and is
                // then attached to the list.
                homepageAdapter = new HomepageAdapter(map, keys, context);
                home_recyclerview.setAdapter(homepageAdapter);
                homepageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(context, "Something went wrong, please check your network connection.", Toast.LENGTH_SHORT).show();
            }
        });

        exploreMoreDesigns.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the static bottom navigation view held by MainActivity, so it must be set
                // before this is tapped. Selecting page_2 switches tabs.
                MainActivity.bottomNavigationView.setSelectedItemId(R.id.page_2);
            }
        });

    }

    private void initViews(View view) {
        progressBar = view.findViewById(R.id.progressBar);
        needCustomText = view.findViewById(R.id.needCustomText);
        sliderView = view.findViewById(R.id.imageSlider);
        home_recyclerview = view.findViewById(R.id.home_recyclerview);
        notifyText = view.findViewById(R.id.notifyText);
        closeNotifyText = view.findViewById(R.id.closeNotifyText);
        notifyCard = view.findViewById(R.id.notifyCard);
        exploreMoreDesigns = view.findViewById(R.id.exploreMoreDesigns);
        shimmer_view_container = view.findViewById(R.id.shimmer_view_container);
        // A fresh map for each view, so sections from an earlier view do not carry over.
        map = new HashMap<>();

        // context is already set here; onViewCreated assigns it before calling this method.
        home_recyclerview.setLayoutManager(new LinearLayoutManager(context));
    }

    private void loadFacebookAds(View view) {

        // The ad SDK is initialized before the banner is built; the banner of an earlier view is
        // destroyed here, the last one in onDestroy.
        AudienceNetworkAds.initialize(context);
        if (adView != null) {
            adView.destroy();
        }
        // The placement id comes from a string resource, and the banner is 50dp high. The new
        // banner replaces the field only after the old one is destroyed.
        adView = new AdView(context, context.getResources().getString(R.string.facebook_ads_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onDestroyView() {
        // Detached before super so that no message update reaches the card views once the view is
        // being torn down.
        refNotify.removeEventListener(notifyListener);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Destroys the banner from the last view created, since loadFacebookAds only destroys a
        // banner when it builds a new one.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }
}
