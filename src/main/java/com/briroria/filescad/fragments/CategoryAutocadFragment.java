/*
 * Lists category names read once from a Realtime Database node and opens RecyclerViewActivity for
 * the one tapped, passing the name and a tree path. The node and the path are set by the
 * constructor, so a subclass can point the same screen at another tree by passing its own pair, as
 * CategoryCoreldrawFragment does. The adapter is built inside the read callback, so the list has
 * no adapter until the data arrives.
 */
package com.briroria.filescad.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.briroria.filescad.Adapters.CategoryAdapter;
import com.briroria.filescad.R;
import com.briroria.filescad.activities.RecyclerViewActivity;

import java.util.ArrayList;

//! AutoCAD categories: the keys of "limit"; a tap opens the category's designs
public class CategoryAutocadFragment extends Fragment {

    /**
     * limitPath is the node whose child keys become the categories; path is passed on unchanged as
     * the "path" extra.
     */
    private final String limitPath, path;
    private RecyclerView recyclerView;
    private Context context;
    ArrayList<String> categories = new ArrayList<>();

    /**
     * The framework re-creates fragments through the no-argument constructor, so this one fixes
     * the AutoCAD pair.
     */
    public CategoryAutocadFragment() {
        this("limit", "autocad");
    }

    /**
     * Package-private, so only classes in this package can pick another node and path.
     */
    CategoryAutocadFragment(String limitPath, String path) {
        this.limitPath = limitPath;
        this.path = path;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain list, as on the liked pages
        return inflater.inflate(R.layout.fragment_liked_autocad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        context = view.getContext();
        recyclerView = view.findViewById(R.id.home_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        // Only the child keys are used; the values stored under each key are ignored.
        FirebaseDatabase.getInstance().getReference().child(limitPath).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Cleared before filling, so a second read into the same instance does not add
                // every category twice.
                categories.clear();
                for (DataSnapshot dataSnapshot : snapshot.getChildren()) {
                    // Snapshot children come in key order, and that order becomes the display
                    // order.
                    categories.add(dataSnapshot.getKey());
                }
                CategoryAdapter categoryAdapter = new CategoryAdapter(categories, context);
                categoryAdapter.setOnClick(new CategoryAdapter.SetOnClickInterface() {
                    @Override
                    public void setOnClick(int position) {
                        Intent intent = new Intent(context, RecyclerViewActivity.class);
                        // The adapter position indexes this same list, which is only changed
                        // inside this callback.
                        intent.putExtra("category", categories.get(position));
                        intent.putExtra("path", path);
                        startActivity(intent);
                    }
                });
                recyclerView.setAdapter(categoryAdapter);
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On failure the list gets no adapter at all, and the toast is the only sign of
                // the error.
                Toast.makeText(context, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
