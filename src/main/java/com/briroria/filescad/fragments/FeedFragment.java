/*
 * Shows posts from the Firestore "feeds" collection in a vertical list, highest "id" first, five
 * at a time. onViewCreated binds the views, opens the collection, attaches the shared list to the
 * adapter and runs the first query. When that query succeeds, getFeeds installs a scroll listener
 * that fetches each following page after the cursor lastVisible. Pages are appended to
 * feedModelArrayList, which the adapter and the click handler both read. The bottom spinner,
 * isScrolling and isLastItemReached keep page requests from overlapping, and tapping an item opens
 * PhotoViewActivity with that post's image URL.
 */
package com.briroria.filescad.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.briroria.filescad.Adapters.FeedsAdapter;
import com.briroria.filescad.R;
import com.briroria.filescad.activities.PhotoViewActivity;
import com.briroria.filescad.model.FeedModel;
import com.briroria.filescad.utils.LinearLayoutManagerWrapper;

import java.util.ArrayList;

public class FeedFragment extends Fragment {

    private RecyclerView feeds_recycler_view;
    private FeedsAdapter feedsAdapter;
    ProgressBar feed_progress, bottom_feed_progress;
    /**
     * Page size for the first query and for every following page; a page shorter than this marks
     * the end of the feed.
     */
    private int LIMIT = 5;
    ArrayList<FeedModel> feedModelArrayList;
    FirebaseFirestore db;
    CollectionReference feeds;
    /**
     * Paging cursor: the last document of the most recent non-empty page, passed to startAfter so
     * the next page begins right after it. It stays null until a page returns at least one
     * document.
     */
    DocumentSnapshot lastVisible = null;
    Query query;
    Context context;
    /**
     * Set when the user starts a touch drag and cleared when a page is requested, so a page is
     * fetched only after a user drag.
     */
    private boolean isScrolling = false;
    /**
     * Becomes true once a page returns fewer than LIMIT documents, and blocks further fetches.
     */
    private boolean isLastItemReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feed, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Kept in a field for the intents and toasts raised from the callbacks.
        context = view.getContext();
        // Order matters: views must be bound before initRecyclerView uses them, and the collection
        // must exist before the query is built. The list and adapter must also exist before
        // getFeeds' callback fills them and before the click listener is set on the adapter.
        initViews(view);
        initFirestore();
        initRecyclerView(context);
        // First page: the LIMIT documents with the highest id.
        query = feeds.orderBy("id", Query.Direction.DESCENDING).limit(LIMIT);
        getFeeds(context);

        // position indexes feedModelArrayList, the same list the adapter was built on, so it maps
        // directly to the tapped post.
        feedsAdapter.setCustomClickListener(new FeedsAdapter.CustomClickListener() {
            @Override
            public void onClick(int position) {
                Intent photo_view = new Intent(context, PhotoViewActivity.class);
                photo_view.putExtra("imgurl", feedModelArrayList.get(position).getImage_url());
                photo_view.putExtra("title", "FilesCAD feeds");
                photo_view.putExtra("type", "free");
                startActivity(photo_view);
            }
        });

    }

    private void initFirestore() {
        db = FirebaseFirestore.getInstance();
        feeds = db.collection("feeds");
    }

    private void getFeeds(Context context) {
        // Runs the first-page query once; the scroll listener for later pages is added only after
        // this succeeds, so a failed first load leaves the list without paging.
        query.get().addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
            @Override
            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                if (task.isSuccessful()) {
                    for (QueryDocumentSnapshot document : task.getResult()) {
                        FeedModel feedModel = document.toObject(FeedModel.class);
                        feedModelArrayList.add(feedModel);
                    }
                    feed_progress.setVisibility(View.GONE);
                    bottom_feed_progress.setVisibility(View.GONE);
                    feedsAdapter.notifyDataSetChanged();
                    // Example: with 5 documents returned, lastVisible becomes the document at
                    // index 4; with none, the cursor is left as it was.
                    if (task.getResult().size() > 0)
                        lastVisible = task.getResult().getDocuments().get(task.getResult().size() - 1);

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

                            // The cast requires the list's layout manager to be a
                            // LinearLayoutManager or a subclass of it.
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            int firstVisibleItemNumber = layoutManager.findFirstVisibleItemPosition();
                            int visibleItemCount = layoutManager.getChildCount();
                            int totalItemCount = layoutManager.getItemCount();

                            // Fires when the last adapter item is on screen. With 5 items, first
                            // visible 2 and 3 visible, 2 + 3 == 5 triggers a load. isScrolling is
                            // cleared at once so one drag asks for one page, and no page is asked
                            // for while the bottom spinner shows one on its way.
                            if (isScrolling && (firstVisibleItemNumber + visibleItemCount) == totalItemCount && !isLastItemReached
                                    && bottom_feed_progress.getVisibility() != View.VISIBLE) {
                                isScrolling = false;
                                bottom_feed_progress.setVisibility(View.VISIBLE);
                                // Uses the same ordering as the first query, so continuing after
                                // lastVisible yields the next lower ids without repeats.
                                Query nextQuery = feeds.orderBy("id", Query.Direction.DESCENDING).startAfter(lastVisible).limit(LIMIT);
                                nextQuery.get()
                                        .addOnCompleteListener(new OnCompleteListener<QuerySnapshot>() {
                                            @Override
                                            public void onComplete(@NonNull Task<QuerySnapshot> task) {
                                                if (task.isSuccessful()) {
                                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                                        FeedModel feedModel = document.toObject(FeedModel.class);
                                                        feedModelArrayList.add(feedModel);
                                                    }
                                                    feed_progress.setVisibility(View.GONE);
                                                    bottom_feed_progress.setVisibility(View.GONE);
                                                    feedsAdapter.notifyDataSetChanged();
                                                    // Index of the last returned document; it is -1 for
                                                    // an empty page, and then the cursor is kept.
                                                    int size = task.getResult().size() - 1;
                                                    if (size >= 0)
                                                        lastVisible = task.getResult().getDocuments().get(size);

                                                    // Example: with LIMIT 5, a page of 3 ends paging. A
                                                    // full page of 5 does not, so when exactly 5 remain,
                                                    // one more request returns 0 documents and ends it
                                                    // then.
                                                    if (task.getResult().size() < LIMIT) {
                                                        isLastItemReached = true;
                                                        // Removing the listener stops all further scroll
                                                        // checks; the flag reset in onResume does not add it
                                                        // back.
                                                        feeds_recycler_view.clearOnScrollListeners();
                                                    }
                                                } else {
                                                    // Hiding the spinner on failure reopens the guard,
                                                    // so the next drag to the end retries from the same
                                                    // cursor.
                                                    bottom_feed_progress.setVisibility(View.GONE);
                                                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                                                }
                                            }
                                        });
                            }
                        }
                    };

                    feeds_recycler_view.addOnScrollListener(onScrollListener);

                } else {
                    Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The click handler reads this same list by position, so items are only ever appended to it in
     * place.
     */
    private void initRecyclerView(Context context) {
        feedModelArrayList = new ArrayList<>();
        feedsAdapter = new FeedsAdapter(feedModelArrayList, context);
        feeds_recycler_view.setLayoutManager(new LinearLayoutManagerWrapper(context));
        feeds_recycler_view.setAdapter(feedsAdapter);
        // The full-screen spinner stays until the first page's success callback hides it.
        feed_progress.setVisibility(View.VISIBLE);
    }

    private void initViews(View view) {
        feeds_recycler_view = view.findViewById(R.id.feeds_recycler_view);
        feed_progress = view.findViewById(R.id.feed_progress);
        bottom_feed_progress = view.findViewById(R.id.bottom_feed_progress);
    }

    @Override
    public void onResume() {
        // Resetting the end flag here lets the list grow again after a resume; the cursor stays, so
        // the next page still starts after the last post shown.
        isLastItemReached = false;
        super.onResume();
    }
}
