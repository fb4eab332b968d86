/*
 * Lists the files found in one folder under the public Download directory, and opens a tapped file
 * in another app through a FileProvider content URI. The folder is read only when the view is
 * created, so files added later show up only after the view is rebuilt.
 */
package com.briroria.filescad.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.briroria.filescad.Adapters.DownloadsAdapter;
import com.briroria.filescad.R;
import com.briroria.filescad.model.DownloadsModel;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;

//! The files downloaded into Download/FilesCAD; a tap opens one
public class DownloadsFragment extends Fragment {

    ArrayList<DownloadsModel> downloadsModels = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A plain list, as on the liked pages
        return inflater.inflate(R.layout.fragment_liked_autocad, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Context context = view.getContext();

        // listFiles returns null when the folder is missing or cannot be read, which is why the
        // loop is guarded; the order of the files is not defined.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Download/" + DownloadsAdapter.DIRECTORY_NAME).listFiles();
        // Cleared so that a repeated onViewCreated on the same instance does not list each file
        // twice.
        downloadsModels.clear();
        if (files != null) {
            for (File file : files) {
                downloadsModels.add(new DownloadsModel(file.getName(), file.getAbsolutePath()));
            }
        }

        DownloadsAdapter downloadsAdapter = new DownloadsAdapter(downloadsModels, context);
        downloadsAdapter.setOnItemClick(new DownloadsAdapter.SetOnClick() {
            @Override
            public void onClick(int position) {
                File file = new File(downloadsModels.get(position).getPath());
                // The authority is the package name plus ".provider"; it must match a provider
                // declared for this app, or getUriForFile fails.
                Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // The MIME type is guessed from the file extension only, and an unknown extension
                // gives null.
                intent.setDataAndType(uri, URLConnection.guessContentTypeFromName(file.getName()));
                // Without this grant, the receiving app cannot read the content URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // A chooser is shown every time, even when a default app is set for this type.
                startActivity(Intent.createChooser(intent, "Open with"));
            }
        });
        RecyclerView recyclerView = view.findViewById(R.id.home_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(downloadsAdapter);
    }
}
