/*
 * Shows the WebP files saved in the app's "Webp Image" folder on external storage as a list, one
 * row per FeedWebp name, and lets each row open, delete or share its file. WebpListActivity builds
 * the list and hands it in, and the adapter keeps that same list and removes entries from it on
 * delete. Every handler rebuilds the full path from the external storage root, Glob.app_name and
 * the file name, stores it in the shared file field, then acts on it. Sharing first runs the path
 * through the media scanner and sends the URI that the scan returns.
 */
package com.av.photoresizer.Webp;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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

class Webfileadapter extends RecyclerView.Adapter<Webfileadapter.MyViewholder> {
    /**
     * Serves as the inflation and Glide context and also starts activities, so it must be the live
     * activity.
     */
    public WebpListActivity context;
    public ArrayList<FeedWebp> feedWebps;
    /**
     * Scratch field: each open, delete or share handler overwrites it with the row's file just
     * before using it, so its value belongs only to the last click.
     */
    public File file;

    /**
     * Looks up the row's views once per inflated row, so binding makes no findViewById calls.
     */
    public class MyViewholder extends RecyclerView.ViewHolder {
        public ImageView btnDel;
        public ImageView btnShare;
        ImageView file_icon;
        public TextView text_name;

        public MyViewholder(View item_View) {
            super(item_View);
            this.file_icon = item_View.findViewById(R.id.file_icon);
            this.text_name = item_View.findViewById(R.id.single_file_name);
            this.btnDel = item_View.findViewById(R.id.btnDel);
            this.btnShare = item_View.findViewById(R.id.btnShare);
        }
    }

    public Webfileadapter(WebpListActivity context, ArrayList<FeedWebp> feedWebps) {
        this.context = context;
        this.feedWebps = feedWebps;
    }

    public MyViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewholder(LayoutInflater.from(this.context).inflate(R.layout.web_file_arch, null));
    }

    /**
     * Binds the name and thumbnail, then attaches three listeners that each capture this position.
     * After a delete, notifyDataSetChanged rebinds the rows, so their listeners pick up the
     * shifted positions.
     */
    public void onBindViewHolder(MyViewholder holder, final int position) {
        holder.text_name.setText(this.feedWebps.get(position).getFileName());
        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
        String appName = Glob.app_name;
        // With a root of /storage/emulated/0, an app name of App and a file a.webp, the path is
        // /storage/emulated/0/App/Webp Image/a.webp. Each handler below repeats the same rule.
        String fileName = this.feedWebps.get(position).getFileName();
        // Glide decodes the image off the UI thread, reduced to the icon's size.
        Glide.with(this.context).load(absolutePath + "/" + appName + "/Webp Image/" + fileName).into(holder.file_icon);
        // Tapping the row itself opens the image in any app that accepts an image view intent.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String appName = Glob.app_name;
                String fileName = feedWebps.get(position).getFileName();
                file = new File(absolutePath + "/" + appName + "/Webp Image/" + fileName);
                // The authority must match a FileProvider declared for the app, and the file must
                // lie under one of its configured paths, or getUriForFile throws
                // IllegalArgumentException.
                Uri selectedUri = FileProvider.getUriForFile(context, "com.av.photoresizer.fileProvider", file);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(selectedUri, "image/*");
                // The viewer gets read access to the content URI.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(intent);
            }
        });
        holder.btnDel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Each delete tap builds a fresh confirmation dialog, and nothing is removed until
                // OK is pressed.
                final Dialog dialog = new Dialog(context);
                // The feature must be requested before setContentView.
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                // Only the layout's own background shows.
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.setCancelable(true);
                dialog.setContentView(R.layout.delete_dialog);
                Button mCancelBtn = dialog.findViewById(R.id.btncancel);
                Button mOkBtn = dialog.findViewById(R.id.btnok);
                mCancelBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                mOkBtn.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                        String appName = Glob.app_name;
                        String fileName = feedWebps.get(position).getFileName();
                        file = new File(absolutePath + "/" + appName + "/Webp Image/" + fileName);
                        // A file that is already gone is still dropped from the list, just without
                        // the success toast.
                        if (file.exists()) {
                            // A failed deletion is reported and keeps the entry.
                            if (!file.delete()) {
                                Toast.makeText(context, "Could not delete the file", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                            Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                        }
                        // Removing from this list also changes the activity's list, since both
                        // hold the same object.
                        feedWebps.remove(position);
                        notifyDataSetChanged();
                        // An emptied list is reported by a toast only.
                        if (feedWebps.size() == 0) {
                            Toast.makeText(context, "No file Found..", Toast.LENGTH_LONG).show();
                        }
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
        });
        holder.btnShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                String appName = Glob.app_name;
                String fileName = feedWebps.get(position).getFileName();
                file = new File(absolutePath + "/" + appName + "/Webp Image/" + fileName);
                // String.valueOf yields the file's path, which shareImage passes to the media
                // scanner.
                shareImage("", String.valueOf(file));
            }
        });
    }

    public int getItemCount() {
        return this.feedWebps.size();
    }

    /**
     * Scans the file into the media store first, so the share intent carries the content URI the
     * scanner reports rather than a raw file path. The chooser opens only once the scan completes.
     */
    public void shareImage(String shareTitle, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
            public void onScanCompleted(String path, Uri uri) {
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                // The type is an image, so the chooser offers apps that take the attached stream.
                shareintent.setType("image/*");
                // The text with the app link travels alongside the image for targets that accept
                // text.
                shareintent.putExtra(Intent.EXTRA_TEXT, "Photo Resizer : " + Glob.app_link);
                shareintent.putExtra(Intent.EXTRA_STREAM, uri);
                // The chooser opens as its own task document.
                shareintent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                context.startActivity(Intent.createChooser(shareintent, "Share Image"));
            }
        });
    }
}
