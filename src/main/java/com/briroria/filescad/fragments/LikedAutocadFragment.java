/*
 * Shows the signed-in user's liked AutoCAD designs in a two-column grid. The like entries, each
 * holding a category and an id, are read once from users/<uid>/liked. Then each design is fetched
 * from files/<category>/<id> one at a time. Every fetch starts the next from its own callback,
 * with count as the cursor and the category and id fields naming the current target. When the
 * chain ends or a fetch fails, setData resets count, stops the spinner and shows the grid. Tapping
 * a design opens ItemViewActivity with path "autocad". The options menu opens search.
 */
package com.briroria.filescad.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.briroria.filescad.Adapters.HomeAdapter;
import com.briroria.filescad.R;
import com.briroria.filescad.activities.ItemViewActivity;
import com.briroria.filescad.activities.SearchViewActivity;
import com.briroria.filescad.model.LikesModel;
import com.briroria.filescad.model.ModelClass;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;

public class LikedAutocadFragment extends Fragment {

    private RecyclerView home_recyclerview;
    private HomeAdapter homeAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private Context context;

    /**
     * Like entries in snapshot order. The entry at index count is the next one to fetch.
     */
    ArrayList<LikesModel> idArrayList = new ArrayList<>();
    /**
     * Designs collected by the fetch chain. Likes whose file node is missing add nothing, so
     * positions here can differ from positions in idArrayList.
     */
    ArrayList<ModelClass> modelClassArrayList = new ArrayList<>();

    DatabaseReference databaseReference, getIdReference;
    FirebaseUser user;
    /**
     * Index into idArrayList of the design being fetched. It is zero when a chain starts and is
     * set back to zero by setData.
     */
    int count = 0;
    /**
     * Path segments of the design currently being fetched. Only id gets an initial value, an empty
     * string.
     */
    String category, id = "";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_liked_autocad, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu would not be called.
        setHasOptionsMenu(true);

        initViews(view);
        context = view.getContext();
        count = 0;
        user = FirebaseAuth.getInstance().getCurrentUser();
        // Needs a signed-in user, because the uid is part of the path.
        getIdReference = FirebaseDatabase.getInstance().getReference().child("users").child(user.getUid()).child("liked");
        // The spinner stays on until setData runs or the like list turns out to be empty.
        swipeRefreshLayout.setRefreshing(true);
        // Cleared before the chain starts, so a recreated view does not show the previous view's
        // designs twice.
        modelClassArrayList.clear();
        getLikesIds();
        // Pulling to refresh only stops the spinner; no data is reloaded.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    private void getLikesIds() {
        getIdReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull @NotNull DataSnapshot snapshot) {
                idArrayList.clear();

                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    LikesModel m = dataSnapshot.getValue(LikesModel.class);
                    idArrayList.add(m);
                }
                // Only the first like is read here; loadLikedDesign walks the rest using count.
                if (idArrayList.size() != 0) {
                    category = idArrayList.get(0).getCategory();
                    id = idArrayList.get(0).getId();
                    loadLikedDesign();
                } else {
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, "No Likes", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(@NonNull @NotNull DatabaseError error) {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initViews(View view) {
        home_recyclerview = view.findViewById(R.id.home_recyclerview);
        swipeRefreshLayout = view.findViewById(R.id.swipe_to_refresh);
    }

    // Loads the liked files one by one, then shows them all
    private void loadLikedDesign() {
        databaseReference = FirebaseDatabase.getInstance().getReference().child("files").child(category).child(id);
        databaseReference.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull @NotNull DataSnapshot snapshot) {
                // A liked id whose file node is missing is skipped, and the chain goes on.
                if (snapshot.exists()) {
                    ModelClass modelClass = snapshot.getValue(ModelClass.class);
                    modelClassArrayList.add(modelClass);
                }
                count++;
                // Only one read is in flight at a time. With 3 likes: the first call fetches index
                // 0; its callback makes count 1 and fetches 1; then count 2 fetches 2; then count
                // 3 is not below 3, so setData runs.
                if (count < idArrayList.size()) {
                    category = idArrayList.get(count).getCategory();
                    id = idArrayList.get(count).getId();
                    loadLikedDesign();
                } else {
                    setData();
                }
            }

            @Override
            public void onCancelled(@NonNull @NotNull DatabaseError error) {
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
                // The designs read so far are shown, and the spinner and count are reset.
                setData();
            }
        });
    }

    private void setData() {
        count = 0;
        swipeRefreshLayout.setRefreshing(false);
        // A new adapter and a two-column GridLayoutManager are made each time, over the same list
        // the chain filled.
        homeAdapter = new HomeAdapter(modelClassArrayList, context, false);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 2);
        home_recyclerview.setLayoutManager(gridLayoutManager);
        home_recyclerview.setAdapter(homeAdapter);
        homeAdapter.setOnClick(new HomeAdapter.SetOnClickInterface() {
            @Override
            public void setOnClick(int position) {
                // position indexes modelClassArrayList, the list given to the adapter. The
                // design's own id and category are passed on, not the like entry's.
                ModelClass modelClass = modelClassArrayList.get(position);
                Intent intent = new Intent(context, ItemViewActivity.class);
                intent.putExtra("id", modelClass.getId());
                intent.putExtra("category", modelClass.getCategory());
                intent.putExtra("path", "autocad");
                startActivity(intent);
            }
        });
    }


    @Override
    public void onCreateOptionsMenu(@NonNull @NotNull Menu menu, @NonNull @NotNull MenuInflater inflater) {
        inflater.inflate(R.menu.option_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull @NotNull MenuItem item) {

        // Only the search item is handled here. Any other item goes to the superclass, which
        // decides the return value.
        switch (item.getItemId()) {
            case R.id.action_search:
                Intent intent = new Intent(context, SearchViewActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }
}
