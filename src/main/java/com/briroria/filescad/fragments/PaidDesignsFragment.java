package com.briroria.filescad.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.briroria.filescad.Adapters.PaidAdapter;
import com.briroria.filescad.R;
import com.briroria.filescad.activities.PaidItemViewActivity;
import com.briroria.filescad.model.PaidModelClass;

import java.util.ArrayList;
import java.util.Collections;

//! Paid Design Fragment
public class PaidDesignsFragment extends Fragment {

    /**
     * The list grows in pages: fetchData loads the first LIMIT items, and loadMore adds further
     * pages on scroll until itemCounter reaches totalItems.
     */
    private RecyclerView paid_recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private TextView noDesigns;
    private ChipGroup chipGroup;
    String category,path;

    private PaidAdapter paidAdapter;
    private ArrayList<PaidModelClass> modelClassArrayList = new ArrayList<>();

    ProgressBar progressBar;

    private Context context;
    DatabaseReference databaseReference,limitRef;

    GridLayoutManager gridLayoutManager;
    CoordinatorLayout coordinatorLayout;

    /**
     * Counts the items shown across all queries, not the lookahead item that the next query reads
     * again.
     */
    int itemCounter =0;
    /**
     * Page size; each query asks for LIMIT + 1 children, and the extra one only supplies the key
     * for the next page, so 6 means 7 children are read.
     */
    private int LIMIT = 6;
    private boolean isScrolling = false;
    private boolean isLastItemReached = false;
    /**
     * Position of a child within the current query; loadMore sets it back to 0 before each page,
     * while fetchData relies on the chip reset.
     */
    private int counter = 0;
    /**
     * Total item count read from the paidlimit node; it stays 0 until that read arrives, so scroll
     * loading stops until then.
     */
    private long totalItems =0;
    /**
     * Key of the first item of the next page, taken from the lookahead child.
     */
    private String nextItem;
    /** Runs the delayed page loads, so a chip tap can drop one that is still waiting. */
    private Handler handler = new Handler();



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_paid_designs, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        context = view.getContext();

        Bundle bundle = getArguments();

        if (bundle != null) {
            // Extracting the category and the path (autocad or coreldraw) from the arguments
            category = bundle.getString("category") ;
            path = bundle.getString("path");


        }
          // initializing components
        initViews(view);


          // using firebase getting connection to database
        if(path.equals("autocad")){

            databaseReference = FirebaseDatabase.getInstance()
                    .getReference().child("paidfiles/"+category);

            limitRef = FirebaseDatabase.getInstance()
                    .getReference().child("paidlimit/"+category);

        }else if(path.equals("coreldraw")){

            databaseReference = FirebaseDatabase.getInstance()
                    .getReference().child("paidfiles_coreldraw/"+category);

            limitRef = FirebaseDatabase.getInstance()
                    .getReference().child("paidlimit_coreldraw/"+category);

        }
            // Fetching firebase paidlimit from database

            limitRef.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {

                    if(snapshot.exists()){
                        // Assumes the node holds a number; a non-numeric value unboxes to null
                        // here and throws.
                        totalItems = snapshot.getValue(Long.class);
                    }
                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            });

            // The indicator stays on until the first query returns.
            swipeRefreshLayout.setRefreshing(true);
            fetchData();



            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    // A page load still waiting on its delay would add unsorted items to the new list.
                    handler.removeCallbacksAndMessages(null);
                    progressBar.setVisibility(View.GONE);
                    Chip chip = chipGroup.findViewById(checkedId);

                    if(chip !=null){

                        // Chip labels are compared as text, so they must match the layout strings
                        // exactly.
                        if(chip.getText().equals("New Designs")){


                            progressBar.setVisibility(View.GONE);
                            // Don't load newer items on scroll if a new Designs chip is clicked
                            paid_recyclerview.clearOnScrollListeners();
                            swipeRefreshLayout.setRefreshing(true);
                            paidAdapter.notifyDataSetChanged();

                            // limitToLast(16) so that only last 16 results are shown
                            Query query = databaseReference.limitToLast(16);
                            // clear existing array list

                            modelClassArrayList.clear();
                            query.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                       // A snapshot's string form is never empty, so the indicator
                                       // is always turned off here.
                                       if(!snapshot.toString().isEmpty()){
                                           swipeRefreshLayout.setRefreshing(false);
                                       }
                                    for(DataSnapshot dataSnapshot : snapshot.getChildren()){
                                        PaidModelClass paidModelClass = dataSnapshot.getValue(PaidModelClass.class);
                                        modelClassArrayList.add(paidModelClass);
                                    }
                                    // reversing the array list to arrange newer Designs at starting
                                    Collections.reverse(modelClassArrayList);
                                    paidAdapter.notifyDataSetChanged();

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });



                        }else if(chip.getText().equals("All")){

                            swipeRefreshLayout.setRefreshing(true);

                            // Clearing the array list
                            modelClassArrayList.clear();
                            paidAdapter.notifyDataSetChanged();

                            // reset values
                            itemCounter =0 ;
                            // Every paging counter is reset here, otherwise the next fetch would
                            // continue the earlier count and skip or stop early.
                            LIMIT =6;
                            isScrolling = false;
                            isLastItemReached = false;
                            counter =0;



                            // fetching again re-adds the load on scroll listener,
                            // which the new designs chip removed
                           fetchData();

                        }
                    }

                }
            });

           // pulling to refresh only stops the refresh indicator
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    // Pulling to refresh reloads nothing.
                    swipeRefreshLayout.setRefreshing(false);

                }
            });


    }

    //! Declaring and initializing all the views here
    private void initViews(View view) {
        paid_recyclerview = view.findViewById(R.id.paid_recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh);
        noDesigns = view.findViewById(R.id.noDesigns);
        chipGroup = view.findViewById(R.id.chipGroup);
        progressBar = view.findViewById(R.id.progressBar);


        paidAdapter = new PaidAdapter(modelClassArrayList, context);
        // two column grid for the list items
        gridLayoutManager = new GridLayoutManager(context, 2);
        paid_recyclerview.setLayoutManager(gridLayoutManager);
        coordinatorLayout = view.findViewById(R.id.coordinator);

        paid_recyclerview.setAdapter(paidAdapter);

        //opening the item's details when clicking on the item
        paidAdapter.setOnClick(new PaidAdapter.SetOnClickInterface() {
            @Override
            public void setOnClick(int position) {

                // position indexes modelClassArrayList, which is the same list the adapter
                // displays.
                PaidModelClass paidModelClass = modelClassArrayList.get(position);
                Intent intent = new Intent(context, PaidItemViewActivity.class);
                intent.putExtra("id", paidModelClass.getId());
                intent.putExtra("category",paidModelClass.getCategory());
                // path is passed on so the details screen reads from the same tree as this list.
                intent.putExtra("path", path);
                startActivity(intent);

            }
        });
    }

    //! scroll listener to check when to load new paid Designs
    private void scrollListener() {
        // Every call adds another listener; the "All" chip path calls fetchData without clearing
        // them first, so listeners can pile up.
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // if user is in the scrolling process, then isScrolling variable is made true
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    isScrolling = true;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // The grid manager extends LinearLayoutManager, so this cast holds.
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstItemVisible = linearLayoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = linearLayoutManager.getChildCount();
                int total = linearLayoutManager.getItemCount();


                //when the user scrolls to the last item of list, then isScrolling is false; while the
                // progress bar shows, a page is already on its way and no other is asked for
                if (isScrolling && (firstItemVisible + visibleItemCount == total) && !isLastItemReached
                        && progressBar.getVisibility() != View.VISIBLE) {


                    isScrolling = false;
                    progressBar.setVisibility(View.VISIBLE);
                    // if all items are loaded, hiding progress bar
                    if(itemCounter >= totalItems){
                        progressBar.setVisibility(View.GONE);
                    }else {
                        // The 2 second delay keeps the progress bar visible before the next page
                        // is requested.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                    //loading next set of items
                                    loadMore();
                            }
                        }, 2000);
                    }

                }
            }
        };
        paid_recyclerview.addOnScrollListener(onScrollListener);

    }

    //! Fetching first set of items from database in first load
    private void fetchData() {
        scrollListener();
        modelClassArrayList.clear();

        // Reads one child past the page size so its key can start the next page.
        databaseReference.orderByKey().limitToFirst(LIMIT + 1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if(!snapshot.toString().isEmpty()){
                            swipeRefreshLayout.setRefreshing(false);
                            chipGroup.setVisibility(View.VISIBLE);
                        }

                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {

                            counter++;

                            PaidModelClass paidModelClass = dataSnapshot.getValue(PaidModelClass.class);
                            // assign the key of the item after the first LIMIT items to nextItem
                            //as next query will start from that positon
                            if (counter == LIMIT+1){

                                nextItem = paidModelClass.getId();


                            }else {
                                modelClassArrayList.add(paidModelClass);
                                itemCounter++;
                            }

                        }


                        paidAdapter.notifyDataSetChanged();

                        if(modelClassArrayList.isEmpty()){
                            noDesigns.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {
                        swipeRefreshLayout.setRefreshing(false);
                        Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    //! Loading more of paid Designs on scroll, fetching in sets of LIMIT items
    private void loadMore() {
        counter = 0;
        // startAt is inclusive, so the first child returned is the lookahead item from the
        // previous page.
        databaseReference.orderByKey().startAt(nextItem).limitToFirst(LIMIT+1)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {

                        if(!snapshot.toString().isEmpty()){
                            progressBar.setVisibility(View.GONE);
                        }

                        for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                            counter++;
                            PaidModelClass paidModelClass = dataSnapshot.getValue(PaidModelClass.class);

                            // With LIMIT 6, children 1 to 6 are appended and child 7 only supplies
                            // the next key.
                            if (counter == LIMIT+1){

                                nextItem = paidModelClass.getId();

                                // the next query starts with this item, so it is only
                                // added here once the item count exceeds the total
                                if(itemCounter > totalItems){
                                    modelClassArrayList.add(paidModelClass);
                                }

                            }else {
                                modelClassArrayList.add(paidModelClass);
                                paidAdapter.notifyDataSetChanged();
                                itemCounter++;
                            }


                        }


                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }

}
