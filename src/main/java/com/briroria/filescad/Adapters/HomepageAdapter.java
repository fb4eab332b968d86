/*
 * Turns a map of section names to design lists into a vertical list of sections, each row showing
 * a title above its own horizontal RecyclerView. The keys list decides which sections appear and
 * in what order, and the map supplies each section's designs. Every bind gives the inner list a
 * new layout manager and a new DesignGridAdapter, which also receives the section name.
 */
package com.briroria.filescad.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briroria.filescad.R;
import com.briroria.filescad.model.MixModel;

import java.util.ArrayList;
import java.util.Map;

/**
 * Home page sections: one row per key, the key as its title above a horizontal list of its designs.
 */
public class HomepageAdapter extends RecyclerView.Adapter<HomepageAdapter.ViewHolder> {

    Map<String, ArrayList<MixModel>> map;
    /**
     * Row count and order come from this list, not from the map, so a map entry whose key is not
     * listed is never shown.
     */
    ArrayList<String> keys;
    Context context;

    public HomepageAdapter(Map<String, ArrayList<MixModel>> map, ArrayList<String> keys, Context context) {
        this.map = map;
        this.keys = keys;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.homepage_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String key = keys.get(position);
        holder.section_title.setText(key);
        // A recycled row still holds the previous section's inner list, so the manager and adapter
        // are replaced on every bind rather than set once in onCreateViewHolder.
        holder.section_recyclerview.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        // When the map has no entry for this key, Map.get returns null and the inner adapter is
        // built with null.
        holder.section_recyclerview.setAdapter(new DesignGridAdapter(map.get(key), context, key));
    }

    @Override
    public int getItemCount() {
        return keys.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView section_title;
        private RecyclerView section_recyclerview;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            section_title = itemView.findViewById(R.id.section_title);
            section_recyclerview = itemView.findViewById(R.id.section_recyclerview);
        }
    }
}
