/*
 * Binds a list of file paths to cells inflated from item_image and loads each path into its cell's
 * image view with Glide. Each ViewHolder registers itself as its cell's click handler and forwards
 * taps to whichever ItemClickListener was set. The adapter keeps the caller's list itself, not a
 * copy, so the caller must not change it without notifying the adapter.
 */
package com.av.photoresizer.Compress.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.Compress.Interface.ItemClickListener;
import com.av.photoresizer.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Grid of image files; a tap hands the cell and its position to the click listener.
 */
public class customAdapter extends RecyclerView.Adapter<customAdapter.ViewHolder> {
    private ArrayList<String> paths;
    private Context context;
    /**
     * Optional; while it stays null, taps are ignored.
     */
    private ItemClickListener clickListener;

    public customAdapter(ArrayList<String> paths, Context context) {
        this.paths = paths;
        this.context = context;
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Glide decodes the file off the main thread and sets the result into the cell's image
        // view when it is ready.
        Glide.with(context).load(paths.get(position)).into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView imageView;

        ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.img_item);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (clickListener != null) {
                // getAdapterPosition can be NO_POSITION (-1) if the item was removed before the
                // next layout; listeners receive that value unchanged.
                clickListener.onItemClick(view, getAdapterPosition());
            }
        }
    }
}
