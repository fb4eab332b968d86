/*
 * When the keyboard's search action fires, reads every design under two Realtime Database roots
 * and keeps those whose names contain the lower-cased query. Matches from both roots go into one
 * shared list, with a parallel list recording the path of each match, and both feed a two-column
 * HomeAdapter grid. A tap opens ItemViewActivity with the design's id and category and the path
 * stored at the same index. The two reads run independently, so the order of results depends on
 * which root answers first.
 */
package com.briroria.filescad.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.briroria.filescad.Adapters.HomeAdapter;
import com.briroria.filescad.R;
import com.briroria.filescad.model.ModelClass;

import java.util.ArrayList;
import java.util.Locale;

//! Searches the names of the free designs of both trees
public class SearchViewActivity extends AppCompatActivity {

    private EditText search_field;
    private HomeAdapter homeAdapter;
    /**
     * The adapter shows this same list, so it is only ever cleared and added to in place, never
     * replaced.
     */
    ArrayList<ModelClass> modelClassArrayList = new ArrayList<>();
    /**
     * The path ("autocad" or "coreldraw") of each result, by the same index.
     */
    ArrayList<String> paths = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_view);

        Toolbar custom_toolbar = findViewById(R.id.custom_toolbar);
        setSupportActionBar(custom_toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }

        RecyclerView search_recyclerview = findViewById(R.id.search_recyclerview);
        homeAdapter = new HomeAdapter(modelClassArrayList, this, false);
        homeAdapter.setOnClick(new HomeAdapter.SetOnClickInterface() {
            @Override
            public void setOnClick(int position) {
                ModelClass modelClass = modelClassArrayList.get(position);
                Intent intent = new Intent(SearchViewActivity.this, ItemViewActivity.class);
                intent.putExtra("id", modelClass.getId());
                intent.putExtra("category", modelClass.getCategory());
                // paths is filled in step with modelClassArrayList, so the same position gives
                // this design's tree.
                intent.putExtra("path", paths.get(position));
                startActivity(intent);
            }
        });
        search_recyclerview.setLayoutManager(new GridLayoutManager(this, 2));
        search_recyclerview.setAdapter(homeAdapter);

        search_field = findViewById(R.id.search_field);
        search_field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // The query and the names are both lower-cased with Locale.ROOT, so matching
                    // ignores case the same way under any device locale. For example, "Gate"
                    // becomes "gate" and matches "BIG GATE 2".
                    search(search_field.getText().toString().trim().toLowerCase(Locale.ROOT));
                    return true;
                }
                return false;
            }
        });
    }

    private void search(String text) {
        // A query that is blank after trimming keeps the previous results and starts no reads.
        if (text.isEmpty()) {
            return;
        }
        // Both lists are emptied together and the grid is refreshed at once, so old results
        // disappear before either read answers and the indexes stay aligned.
        modelClassArrayList.clear();
        paths.clear();
        homeAdapter.notifyDataSetChanged();
        // No filtering happens on the server: each whole root is downloaded and all matching is
        // done here.
        searchIn("files", "autocad", text);
        searchIn("files_coreldraw", "coreldraw", text);
    }

    private void searchIn(String root, String path, String text) {
        FirebaseDatabase.getInstance().getReference().child(root).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // The data has two levels: each child of the root is a category, and each child of
                // a category is a design.
                for (DataSnapshot category : snapshot.getChildren()) {
                    for (DataSnapshot design : category.getChildren()) {
                        // getValue builds a ModelClass through its empty constructor and the
                        // design's field names.
                        ModelClass modelClass = design.getValue(ModelClass.class);
                        if (modelClass.getName().toLowerCase(Locale.ROOT).contains(text)) {
                            modelClassArrayList.add(modelClass);
                            paths.add(path);
                        }
                    }
                }
                // The grid is refreshed once per root, after that root's full scan, not once per
                // match.
                homeAdapter.notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed read only shows a toast; results already added by the other root stay
                // in the list.
                Toast.makeText(SearchViewActivity.this, "Something went wrong", Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
