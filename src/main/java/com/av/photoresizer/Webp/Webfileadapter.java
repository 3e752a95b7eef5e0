package com.av.photoresizer.Webp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.Glob;
import com.av.photoresizer.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the files named in a shared list and lets each be opened, deleted or shared. The list is
 * the same object the activity built, so removals here change the activity's data too.
 */
class Webfileadapter extends RecyclerView.Adapter<Webfileadapter.MyViewholder> {
    public WebpListActivity context;
    public ArrayList<FeedWebp> feedWebps;
    /**
     * Holds the file of the most recent click. Every handler overwrites it before use, so it
     * carries no state between clicks.
     */
    public File file;

    public class MyViewholder extends RecyclerView.ViewHolder {
        public ImageView btnDel;
        public ImageView btnShare;
        ImageView file_icon;
        public TextView text_name;

        public MyViewholder(View item_View) {
            super(item_View);
            this.file_icon = (ImageView) item_View.findViewById(R.id.file_icon);
            this.text_name = (TextView) item_View.findViewById(R.id.single_file_name);
            this.btnDel = (ImageView) item_View.findViewById(R.id.btnDel);
            this.btnShare = (ImageView) item_View.findViewById(R.id.btnShare);
        }
    }

    public Webfileadapter(WebpListActivity context, ArrayList<FeedWebp> feedWebps) {
        this.context = context;
        this.feedWebps = feedWebps;
    }

    public MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent means layout params from the row's root element are not
        // applied.
        return new MyViewholder(LayoutInflater.from(this.context).inflate(R.layout.web_file_arch, (ViewGroup) null));
    }

    /**
     * The listeners capture this bind's position. After a removal, notifyDataSetChanged rebinds
     * all rows, which refreshes the captured positions.
     */
    public void onBindViewHolder(MyViewholder holder, final int position) {
        holder.text_name.setText(this.feedWebps.get(position).getMyfiles());
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String appName = Glob.app_name;
        String myfiles = this.feedWebps.get(position).getMyfiles();
        // Glide decodes the image off the UI thread, reduced to the icon's size.
        Glide.with(this.context).load(absolutePath + "/" + appName + "/Webp Image/" + myfiles).into(holder.file_icon);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Webfileadapter webfileadapter = Webfileadapter.this;
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String appName = Glob.app_name;
                String myfiles = Webfileadapter.this.feedWebps.get(position).getMyfiles();
                webfileadapter.file = new File(absolutePath + "/" + appName + "/Webp Image/" + myfiles);
                // The authority string must match a provider declared in the manifest, or
                // getUriForFile throws.
                Uri selectedUri = FileProvider.getUriForFile(Webfileadapter.this.context, "com.av.photoresizer.fileProvider", Webfileadapter.this.file);
                Intent intent = new Intent("android.intent.action.VIEW");
                intent.setDataAndType(selectedUri, "image/*");
                // Flag value 1 is FLAG_GRANT_READ_URI_PERMISSION, so the viewer can read the
                // content URI.
                intent.setFlags(1);
                Webfileadapter.this.context.startActivity(intent);
            }
        });
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                final Dialog dialog = new Dialog(Webfileadapter.this.context);
                // Feature 1 is Window.FEATURE_NO_TITLE. It must be requested before
                // setContentView.
                dialog.requestWindowFeature(1);
                // Color 0 is fully transparent, so only the layout's own background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.delete_dialog);
                Button mCancelBtn = (Button) dialog.findViewById(R.id.btncancel);
                Button mOkBtn = (Button) dialog.findViewById(R.id.btnok);
                mCancelBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                mOkBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        Webfileadapter webfileadapter = Webfileadapter.this;
                        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        String appName = Glob.app_name;
                        String myfiles = Webfileadapter.this.feedWebps.get(position).getMyfiles();
                        webfileadapter.file = new File(absolutePath + "/" + appName + "/Webp Image/" + myfiles);
                        if (Webfileadapter.this.file.exists()) {
                            // A failed deletion is reported and keeps the entry.
                            if (!Webfileadapter.this.file.delete()) {
                                Toast.makeText(Webfileadapter.this.context, "Could not delete the file", 0).show();
                                dialog.dismiss();
                                return;
                            }
                            Toast.makeText(Webfileadapter.this.context, "Deleted Successfully", 0).show();
                        }
                        // The entry is removed whether or not the file existed, so a missing file
                        // still disappears from the list.
                        Webfileadapter.this.feedWebps.remove(position);
                        Webfileadapter.this.notifyDataSetChanged();
                        if (Webfileadapter.this.feedWebps.size() == 0) {
                            // Toast duration 1 is LENGTH_LONG, and 0 above is LENGTH_SHORT.
                            Toast.makeText(Webfileadapter.this.context, "No file Found..", 1).show();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Webfileadapter webfileadapter = Webfileadapter.this;
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String appName = Glob.app_name;
                String myfiles = Webfileadapter.this.feedWebps.get(position).getMyfiles();
                webfileadapter.file = new File(absolutePath + "/" + appName + "/Webp Image/" + myfiles);
                Webfileadapter adapter = Webfileadapter.this;
                // The empty title is passed but not used by shareImage.
                adapter.shareImage("", String.valueOf(adapter.file));
            }
        });
    }

    public int getItemCount() {
        return this.feedWebps.size();
    }

    public void shareImage(String shareTitle, String path) {
        // The file is scanned so the media store has an indexed content URI to share. The share
        // starts only in the scan callback, and the uri is null if the scan fails.
        MediaScannerConnection.scanFile(this.context, new String[]{path}, (String[]) null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent shareintent = new Intent("android.intent.action.SEND");
                // The type is an image, so the chooser offers apps that take the attached stream.
                shareintent.setType("image/*");
                shareintent.putExtra("android.intent.extra.TEXT", "Photo Resizer : " + Glob.app_link);
                shareintent.putExtra("android.intent.extra.STREAM", uri);
                // 524288 is FLAG_ACTIVITY_NEW_DOCUMENT, which opens the chooser as its own task
                // document.
                shareintent.addFlags(524288);
                Webfileadapter.this.context.startActivity(Intent.createChooser(shareintent, "Share Image"));
            }
        });
    }
}
