/*
 * Binds a list of PDF files to RecyclerView rows that show each file's name, last-modified time
 * and size. Tapping a row opens the file in a PDF viewer through a FileProvider content Uri. The
 * delete button asks for confirmation in a dialog, then deletes the file and drops its entry. The
 * share button has the media scanner index the file and sends the Uri it returns through a share
 * chooser. The list is the caller's own object rather than a copy, so removals made here and
 * refills made by the caller both go through it.
 */
package com.av.photoresizer.Pdf;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.Glob;
import com.av.photoresizer.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class arch_adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so entries removed by the delete button also disappear from the owning
     * activity's list, which refills this same object and then notifies the adapter.
     */
    public List<File> flist;
    public Context context;
    private boolean isLoadingAdded = false;

    public arch_adapter(Context context,List<File> flist) {
        this.context = context;
        this.flist = flist;

    }
    private List<File> getFlist() {
        return flist;
    }

    private void setFlist(List<File> flist) {
        this.flist = flist;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType){

        RecyclerView.ViewHolder viewHolder = null;

        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 0 is a file row and type 1 is a progress row; any other type leaves viewHolder
        // null.
        switch (viewType) {
            case 0 :
                viewHolder = getViewHolder(parent, inflater);
                break;
            case 1 :
                View v2 = inflater.inflate(R.layout.item_progress, parent, false);
                viewHolder = new LoadingVH(v2);
                break;
        }
        return viewHolder;

    }



    @NonNull
    private RecyclerView.ViewHolder getViewHolder(ViewGroup parent, LayoutInflater inflater){
        View v1 = inflater.inflate(R.layout.single_file_arch, parent, false);
        return new FileVH(v1);

    }
    @Override
    public void onBindViewHolder( RecyclerView.ViewHolder holder,  int position) {

        final File file = flist.get(position);
        // hh is the 12-hour clock, paired with the a marker for AM or PM; the year shows as two
        // digits.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yy  hh:mm:ss a");
        Date resultdate = new Date(file.lastModified());
        String created_date = sdf.format(resultdate);
        // Whole KB, and MB to one decimal: 1536 KB shows "1.5MB"; sizes under 1 KB show "0KB".
        int siz_f = (int) (file.length()/1024);
        String file_size = siz_f+"KB";
        if(siz_f>=1024){file_size = Math.round(siz_f/102.4f)/10f+"MB";}

        // Only type 0 rows get text and listeners; a type 1 progress row is left as inflated.
        switch (getItemViewType(position)){
            case 0 :
                final FileVH fileVH =(FileVH)holder;
                fileVH.text_name.setText(file.getName());
                fileVH.text_date.setText(created_date);
                fileVH.text_size.setText(file_size);

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @SuppressLint("WrongConstant")
                    @Override
                    public void onClick(View view) {
                        // A content Uri through the FileProvider, since a file Uri may not leave
                        // the app, and the viewer gets read access to it.
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        // The authority must match a FileProvider declared by the app, and
                        // getUriForFile throws if the file is not under one of its configured
                        // paths.
                        intent.setDataAndType(FileProvider.getUriForFile(context, "com.av.photoresizer.fileProvider", file), "application/pdf");
                        // FLAG_ACTIVITY_NEW_TASK is needed when context is not an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        context.startActivity(intent);
                    }
                });



                // Only the OK button deletes; Cancel, or a tap outside the cancelable dialog, just
                // closes it.
                fileVH.btnDel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        final Dialog dialog = new Dialog(context);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.setCancelable(true);
                        dialog.setContentView(R.layout.delete_dialog_pdf);
                        Button btnCancel = dialog.findViewById(R.id.btncancel);
                        Button btnOk = dialog.findViewById(R.id.btnok);
                        btnCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        btnOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                File file = flist.get(position);
                                // A file already gone from disk is not treated as an error: its
                                // entry is still removed, just without the success toast.
                                if (file.exists()) {
                                    // A failed deletion is reported and keeps the entry.
                                    if (!file.delete()) {
                                        Toast.makeText(context, "Could not delete the file", Toast.LENGTH_SHORT).show();
                                        dialog.dismiss();
                                        return;
                                    }
                                    Toast.makeText(context, "Deleted Successfully", Toast.LENGTH_SHORT).show();
                                }


                                flist.remove(position);
                                // A full refresh rebinds every visible row, so each row's
                                // listeners capture its new position after the removal.
                                notifyDataSetChanged();


                                // When the last entry is deleted, this toast is the only signal
                                // given here.
                                if (flist.size() == 0) {
                                    Toast.makeText(context, "No file Found..", Toast.LENGTH_LONG).show();
                                }


                                dialog.dismiss();
                            }
                        });
                        dialog.show();


                    }
                });

                fileVH.btnShare.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // String.valueOf on a File gives its path, which shareImage hands to the
                        // media scanner; the message text carries Glob.app_link.
                        shareImage("Reduce Image : "+ Glob.app_link,String.valueOf(flist.get(position)));

                    }
                });


                break;

        }


    }

    @Override
    public int getItemCount() {
        Log.i("arch_adapter","flist_siz="+flist.size());
        return (flist==null)?0:flist.size();
    }

    @Override
    public int getItemViewType(int position) {
        Log.i("arch_adapter","position="+position);
        // Returns 1 only for the last position while isLoadingAdded is true. The flag starts
        // false, and while it stays false every row is type 0.
        return (position == flist.size()-1 && isLoadingAdded)?1:0;
    }

    /**
     * Looks up the row's views once per inflated row, so binding only sets text and listeners.
     */
    protected class FileVH extends RecyclerView.ViewHolder{

        public TextView text_name;
        public TextView text_size;
        public TextView text_date;
        public ImageView btnDel;
        public ImageView btnShare;


        public FileVH(View itemView) {
            super(itemView);

            text_name = itemView.findViewById(R.id.single_file_name);

            text_date = itemView.findViewById(R.id.created_date);
            text_size = itemView.findViewById(R.id.siz_file);

            btnDel = itemView.findViewById(R.id.btnDel);
            btnShare = itemView.findViewById(R.id.btnShare);

        }
    }

    /**
     * Holder for the item_progress row; it has no views to bind.
     */
    protected class LoadingVH extends RecyclerView.ViewHolder {


        public LoadingVH(@NonNull View itemView) {
            super(itemView);
        }

    }

    /**
     * Shares through the Uri that the media scanner reports for imagePath, not through a
     * FileProvider Uri. The chooser therefore opens only after the scan completes, with text as
     * EXTRA_TEXT alongside the PDF stream.
     */
    public void shareImage( String text,String imagePath){

        MediaScannerConnection.scanFile(context, new String[]{imagePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
            @SuppressLint("WrongConstant")
            public void onScanCompleted(String path, Uri uri) {

                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("application/pdf");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
                sharingIntent.putExtra(Intent.EXTRA_STREAM,uri);

                // Lets the receiving app read the stream Uri.
                sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                context.startActivity(Intent.createChooser(sharingIntent,"Share PDF"));

            }
        });


    }


}
