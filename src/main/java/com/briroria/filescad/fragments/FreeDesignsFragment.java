/*
 * Shows the design files of one category from Firebase Realtime Database in a two-column grid,
 * choosing the database nodes from the "path" argument. The "All" view pages through children in
 * key order. fetchData reads one page plus a look-ahead child whose id becomes nextItem, and a
 * scroll listener calls loadMore after a two-second delay; loadMore starts the next page at that
 * child. Chips switch to single, unpaged queries sorted by likes, downloads or key, removing the
 * scroll listeners and any waiting page load. The paging fields are shared by these callbacks and
 * reset by the "All" chip, and a banner ad is loaded into the banner container and destroyed with
 * the fragment.
 */
package com.briroria.filescad.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.briroria.filescad.Adapters.HomeAdapter;
import com.briroria.filescad.R;
import com.briroria.filescad.activities.ItemViewActivity;
import com.briroria.filescad.model.ModelClass;

import java.util.ArrayList;
import java.util.Collections;

public class FreeDesignsFragment extends Fragment {

    private Context context;
    /**
     * Read from the fragment arguments: category names the child node, and path chooses between
     * the autocad and coreldraw node sets.
     */
    String category, path;
    /**
     * Backing list handed to HomeAdapter and read by position in the item click handler; every
     * query clears it or appends to it in place.
     */
    ArrayList<ModelClass> modelClassArrayList = new ArrayList<>();
    private RecyclerView home_recyclerview;
    private SwipeRefreshLayout swipeRefreshLayout;
    private HomeAdapter homeAdapter;
    /**
     * Counts the children shown by fetchData and loadMore, not the look-ahead child that the next
     * page reads again, and is compared with totalItems to stop paging.
     */
    int itemCounter = 0;
    /**
     * databaseReference holds the category's file children; limitRef holds a single number, the
     * total child count, which is read into totalItems.
     */
    DatabaseReference databaseReference, limitRef;
    /**
     * Id of the look-ahead child from the last page read. loadMore starts its query at it, so that
     * child becomes the first item of the next page.
     */
    private String nextItem;
    private ChipGroup chipGroup;
    /**
     * Page size; each paged query asks for LIMIT + 1 children so that the extra one can serve as
     * the next start point.
     */
    private int LIMIT = 6;
    private boolean isScrolling = false;
    private boolean isLastItemReached = false;
    /**
     * Position of a child within the current paged query's results; reaching LIMIT + 1 marks the
     * look-ahead child. loadMore resets it before reading, while fetchData relies on it already
     * being 0.
     */
    private int counter = 0;
    /**
     * Total for the category from limitRef. While it is unread or absent it stays 0, and the end
     * check in the scroll listener then treats the list as complete.
     */
    private long totalItems = 0;
    GridLayoutManager gridLayoutManager;
    FloatingActionButton sendUpFab;
    ProgressBar progressBar;

    private AdView adView;
    /** Runs the delayed page loads, so a chip tap can drop one that is still waiting. */
    private Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_free_designs, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();

        if (getArguments() != null) {
            category = getArguments().getString("category");
            path = getArguments().getString("path");
        }

        initViews(view);

        // Both choices read parallel nodes under different roots, taking the files and the count
        // from the same category key.
        if (path.equals("autocad")) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("files/" + category);
            limitRef = FirebaseDatabase.getInstance().getReference().child("limit/" + category);
        } else if (path.equals("coreldraw")) {
            databaseReference = FirebaseDatabase.getInstance().getReference().child("files_coreldraw/" + category);
            limitRef = FirebaseDatabase.getInstance().getReference().child("limit_coreldraw/" + category);
        }

        // Read once, with no ordering against fetchData; totalItems is consulted only when the
        // user scrolls to the end of the grid.
        limitRef.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists())
                    totalItems = snapshot.getValue(Long.class);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });

        // The refresh spinner covers the first page, and fetchData's callback stops it.
        swipeRefreshLayout.setRefreshing(true);
        fetchData();

        // Pull-to-refresh only stops the spinner; it does not reload any data.
        swipeRefreshLayout.setOnRefreshListener(() -> {
            swipeRefreshLayout.setRefreshing(false);
        });

        chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(ChipGroup group, int checkedId) {
                // A page load still waiting on its delay would add unsorted items to the new list.
                handler.removeCallbacksAndMessages(null);
                progressBar.setVisibility(View.GONE);
                Chip chip = chipGroup.findViewById(checkedId);
                // Responds to chip checked
                if(chip != null) {
                    // Realtime Database returns children in ascending order of the sort field, so
                    // limitToLast(10) on likes yields the ten highest, and reversing the list puts
                    // the most liked first.
                    if (chip.getText().equals("Most Liked")) {
                        sendUpFab.hide();
                        // Removing the scroll listeners turns off paging and the up-button
                        // toggling for this fixed-size list.
                        home_recyclerview.clearOnScrollListeners();
                        swipeRefreshLayout.setRefreshing(true);
                        progressBar.setVisibility(View.GONE);
                        homeAdapter.notifyDataSetChanged();
                        Query query = databaseReference.orderByChild("likes");
                        modelClassArrayList.clear();
                        query.limitToLast(10).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (!snapshot.toString().isEmpty())
                                    swipeRefreshLayout.setRefreshing(false);
                                for (DataSnapshot snap : snapshot.getChildren()) {
                                    ModelClass modelClass = snap.getValue(ModelClass.class);
                                    modelClassArrayList.add(modelClass);
                                }
                                Collections.reverse(modelClassArrayList);
                                homeAdapter.notifyDataSetChanged();
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }else if (chip.getText().equals("Most Downloaded")) {
                        sendUpFab.hide();
                        progressBar.setVisibility(View.GONE);
                        home_recyclerview.clearOnScrollListeners();
                        swipeRefreshLayout.setRefreshing(true);
                        homeAdapter.notifyDataSetChanged();
                        // Follows the Most Liked pattern, ranked by downloads and keeping the top
                        // 18.
                        Query query = databaseReference.orderByChild("downloads");
                        modelClassArrayList.clear();
                        query.limitToLast(18).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (!snapshot.toString().isEmpty())
                                    swipeRefreshLayout.setRefreshing(false);
                                for (DataSnapshot snap2 : snapshot.getChildren()) {
                                    ModelClass modelClass = snap2.getValue(ModelClass.class);
                                    modelClassArrayList.add(modelClass);
                                }
                                Collections.reverse(modelClassArrayList);
                                homeAdapter.notifyDataSetChanged();
                            }
                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    } else if (chip.getText().equals("New Designs")) {
                        sendUpFab.hide();
                        progressBar.setVisibility(View.GONE);
                        home_recyclerview.clearOnScrollListeners();
                        swipeRefreshLayout.setRefreshing(true);
                        homeAdapter.notifyDataSetChanged();
                        // With no orderBy the query runs in key order, so this takes the last ten
                        // keys, and the reverse below shows the greatest key first.
                        Query query = databaseReference.limitToLast(10);
                        modelClassArrayList.clear();

                        query.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                if (!snapshot.toString().isEmpty())
                                    swipeRefreshLayout.setRefreshing(false);
                                for (DataSnapshot snap3 : snapshot.getChildren()) {
                                    ModelClass modelClass = snap3.getValue(ModelClass.class);
                                    modelClassArrayList.add(modelClass);
                                }
                                Collections.reverse(modelClassArrayList);
                                homeAdapter.notifyDataSetChanged();
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    } else if (chip.getText().equals("All")) {
                        // Sets every paging field back to its starting value so that fetchData
                        // begins again from the first key. fetchData also adds a scroll listener,
                        // which restores paging after the other chips removed it.
                        swipeRefreshLayout.setRefreshing(true);
                        modelClassArrayList.clear();
                        homeAdapter.notifyDataSetChanged();
                        itemCounter = 0;
                        LIMIT = 6;
                        isScrolling = false;
                        isLastItemReached = false;
                        counter = 0;
                        fetchData();
                    }
                }
            }
        });

        sendUpFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendUpFab.hide();
                home_recyclerview.smoothScrollToPosition(0);
            }
        });

        loadFacebookAds(view);

    }

    private void initViews(View view){
        home_recyclerview = view.findViewById(R.id.home_recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh);
        chipGroup = view.findViewById(R.id.chipGroup);
        progressBar = view.findViewById(R.id.progressBar);
        sendUpFab = view.findViewById(R.id.sendUpFab);
        sendUpFab.hide();
        homeAdapter = new HomeAdapter(modelClassArrayList, context, false);

        gridLayoutManager = new GridLayoutManager(context,2);
        home_recyclerview.setLayoutManager(gridLayoutManager);
        home_recyclerview.setAdapter(homeAdapter);

        homeAdapter.setOnClick(new HomeAdapter.SetOnClickInterface() {
            @Override
            public void setOnClick(int position) {
                ModelClass modelClass = modelClassArrayList.get(position);
                Intent itemViewIntent = new Intent(context, ItemViewActivity.class);
                itemViewIntent.putExtra("id", modelClass.getId());
                itemViewIntent.putExtra("category", modelClass.getCategory());
                itemViewIntent.putExtra("path", path);
                startActivity(itemViewIntent);
            }
        });
    }

    /**
     * Adds a listener that shows the up button while scrolling down and hides it while scrolling
     * up. It requests the next page when the last grid item is on screen after a user drag.
     */
    private void scrollListener() {
        RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                    isScrolling = true;
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                if (dy < 0) {
                    sendUpFab.hide();
                } else if (dy > 0) {
                    sendUpFab.show();
                }

                // GridLayoutManager extends LinearLayoutManager, so the cast holds for this grid;
                // getChildCount counts laid-out item views, not rows. Example: with 12 items,
                // first visible 8 and 4 views, 8 + 4 == 12, so the last item is shown.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int firstVisibleItemNumber = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // While the progress bar shows, a page is already on its way and no other is
                // asked for.
                if (isScrolling && (firstVisibleItemNumber + visibleItemCount) == totalItemCount && !isLastItemReached
                        && progressBar.getVisibility() != View.VISIBLE) {
                    isScrolling = false;
                    progressBar.setVisibility(View.VISIBLE);
                    // Example: with totalItems 14 and 12 items shown, the next load is scheduled.
                    // Once itemCounter reaches 14, the spinner is hidden at once and no query is
                    // made.
                    if (itemCounter >= totalItems) {
                        progressBar.setVisibility(View.GONE);
                    } else {
                        // The spinner stays visible for the two-second delay before loadMore runs,
                        // and posting through the handler lets a chip change cancel the load.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadMore();
                            }
                        }, 2000);
                    }
                }
            }
        };

        home_recyclerview.addOnScrollListener(onScrollListener);
    }

    /**
     * Registers the scroll listener before the first page arrives, then reads LIMIT + 1 children
     * starting from the first key.
     */
    private void fetchData() {
        scrollListener();
        modelClassArrayList.clear();
        // Example with LIMIT 6: up to 7 children come back. Children 1 to 6 are shown and counted
        // in itemCounter, and child 7's id is kept in nextItem. If 6 or fewer exist, all are shown
        // and nextItem is not set.
        databaseReference.orderByKey().limitToFirst(LIMIT + 1).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.toString().isEmpty()) {
                    swipeRefreshLayout.setRefreshing(false);
                    chipGroup.setVisibility(View.VISIBLE);
                }
                for (DataSnapshot snap : snapshot.getChildren()) {
                    // counter is not reset here: it starts at 0 on first use, and the All chip
                    // sets it back to 0 before calling again.
                    counter++;
                    ModelClass modelClass = snap.getValue(ModelClass.class);
                    if (counter == LIMIT + 1) {
                        nextItem = modelClass.getId();
                    } else {
                        modelClassArrayList.add(modelClass);
                        itemCounter++;
                    }

                }
                homeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                swipeRefreshLayout.setRefreshing(false);
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Reads the next page starting at nextItem inclusive, so the look-ahead child from the
     * previous read is the first one shown.
     */
    private void loadMore() {
        counter = 0;
        // Example with LIMIT 6 and 14 children: the first page shows 1 to 6 and keeps 7. This
        // query then returns 7 to 13, shows 7 to 12 and keeps 13. The next returns only 13 and 14,
        // shows both and leaves nextItem unchanged, with itemCounter at 14.
        Query query = databaseReference.orderByKey().startAt(nextItem).limitToFirst(LIMIT + 1);
        query.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.toString().isEmpty())
                    progressBar.setVisibility(View.GONE);
                for (DataSnapshot snap : snapshot.getChildren()) {
                    counter++;
                    ModelClass modelClass = snap.getValue(ModelClass.class);
                    if (counter == LIMIT + 1) {
                        nextItem = modelClass.getId();
                        // The look-ahead child is shown here only when itemCounter already exceeds
                        // totalItems; otherwise it is held back to lead the next page.
                        if (itemCounter > totalItems)
                            modelClassArrayList.add(modelClass);
                    } else {
                        modelClassArrayList.add(modelClass);
                        // The adapter is notified after each added item rather than once per page.
                        homeAdapter.notifyDataSetChanged();
                        itemCounter++;
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Initializes Audience Network and destroys any earlier banner. It then loads a banner of
     * height 50 into the layout's banner container, using the placement id from the string
     * resources.
     */
    private void loadFacebookAds(View view) {
        AudienceNetworkAds.initialize(context);
        if (adView != null) {
            adView.destroy();
        }
        adView = new AdView(context, context.getResources().getString(R.string.facebook_ads_banner_id), AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = view.findViewById(R.id.banner_container);
        adContainer.addView(adView);
        adView.loadAd();
    }

    @Override
    public void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

}
