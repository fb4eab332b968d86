/*
 * Lists downloaded files described by DownloadsModel, showing each file's title, size in
 * kilobytes, how long ago it was modified, and a preview image. Size and time come from the File
 * at the model's path. The preview is decoded from a file with the same title in the
 * Download/DIRECTORY_NAME folder of external storage, and a CAD file icon is used when nothing
 * decodes. Row taps go to the SetOnClick listener given to setOnItemClick before holders are
 * created, and the share icon sends the file through a FileProvider URI in a chooser.
 */
package com.briroria.filescad.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.briroria.filescad.R;
import com.briroria.filescad.model.DownloadsModel;

import java.io.File;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;

public class DownloadsAdapter extends RecyclerView.Adapter<DownloadsAdapter.ViewHolder> {

    ArrayList<DownloadsModel> downloadsModels;
    Context context;
    SetOnClick setOnClick;
    /**
     * Public, static and not final; onBindViewHolder reads it on every bind to build the preview
     * folder path.
     */
    public static String DIRECTORY_NAME = "FilesCAD";

    public DownloadsAdapter(ArrayList<DownloadsModel> downloadsModels, Context context) {
        this.downloadsModels = downloadsModels;
        this.context = context;
    }

    public interface SetOnClick{
        void onClick(int position);
    }

    public void setOnItemClick(SetOnClick onItemClick) {
        this.setOnClick = onItemClick;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.downloads_row, parent, false);
        return new ViewHolder(view,setOnClick);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        holder.download_title.setText(downloadsModels.get(position).getTitle());

        File file = new File(downloadsModels.get(position).getPath());
        // Integer division truncates, so a 1,500-byte file shows "1 KB", anything under 1,024
        // bytes shows "0 KB", and a missing file, whose length is 0, also shows "0 KB".
        long length = file.length() / 1024;
        int kb = Integer.parseInt(String.valueOf(length));
        holder.download_size.setText(kb+" KB");

        long date = file.lastModified();
        // With SECOND_IN_MILLIS as the minimum resolution, a file changed 30 seconds ago reads in
        // seconds, and one changed 90 seconds ago reads as "1 minute ago".
        CharSequence date1 = DateUtils.getRelativeTimeSpanString(date, Calendar.getInstance().getTimeInMillis(), DateUtils.SECOND_IN_MILLIS);
        holder.download_date.setText(date1);

        String path = Environment.getExternalStorageDirectory() + "/Download/" + DIRECTORY_NAME;
        // The preview is looked up by title in the fixed download folder, not by the model's path.
        // decodeFile returns null for a missing or non-image file, and that null leads to the icon
        // branch.
        Bitmap myBitmap = BitmapFactory.decodeFile(path + "/" + downloadsModels.get(position).getTitle());

        // Both branches set the image because holders are recycled, so a stale preview is never
        // left on a reused row.
        if(myBitmap != null){
            holder.download_image.setImageBitmap(myBitmap);
        }else {
            holder.download_image.setImageResource(R.drawable.ic_cad_file_format_symbol);
        }

        holder.download_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Toast.makeText(context, "Share using...", Toast.LENGTH_SHORT).show();
                // Shares the file at the path of the position captured when this row was bound.
                shareFile(new File(downloadsModels.get(position).getPath()));
            }
        });
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public int getItemCount() {
        return downloadsModels.size();
    }

     /**
      * Static, so it keeps no reference to the adapter; the click listener reaches it only through
      * the constructor argument.
      */
     static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView download_title;
        private TextView download_size;
        private ImageView download_image;
        private ImageView download_share;
        private TextView download_date;

        public ViewHolder(@NonNull View itemView, SetOnClick setOnClick) {
            super(itemView);

            download_title = itemView.findViewById(R.id.download_title);
            download_size = itemView.findViewById(R.id.download_size);
            download_image = itemView.findViewById(R.id.download_image);
            download_share = itemView.findViewById(R.id.download_share);
            download_date = itemView.findViewById(R.id.download_date);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // NO_POSITION (-1) is returned for a row without a current position, such as
                    // one being removed; such taps are skipped.
                    int position = getAdapterPosition();

                    if(position >= 0){
                        setOnClick.onClick(position);
                    }
                }
            });
        }
    }

    private void shareFile(File file){

        Intent intentShareFile = new Intent(Intent.ACTION_SEND);
        // The authority is the package name plus ".provider". It has to match a FileProvider
        // declared with that authority whose paths cover the file, or getUriForFile throws
        // IllegalArgumentException.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        // The MIME type is guessed from the file name's extension and is null for an extension the
        // table does not know.
        intentShareFile.setType(URLConnection.guessContentTypeFromName(file.getName()));
        intentShareFile.putExtra(Intent.EXTRA_STREAM, uri);
        // The read grant lets the receiving app open the content URI it is handed.
        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // NEW_TASK lets startActivity work when context is not an Activity.
        intentShareFile.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intentShareFile, "Share File Using..."));
    }

}
