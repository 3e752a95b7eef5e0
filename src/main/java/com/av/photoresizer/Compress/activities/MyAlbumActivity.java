/*
 * Each time the screen is created, it rebuilds the shared Constants.ImageGallery list from the
 * image files in the app's output folder and puts it in descending path order. It then shows a
 * copy of the list in a two-column grid and registers itself as the adapter's click listener. A
 * tap sends the cell's position to FullScreenViewActivity. That position is an index into
 * ImageGallery, so the shared list must not change between drawing the grid and opening the
 * viewer.
 */
package com.av.photoresizer.Compress.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.Compress.Interface.ItemClickListener;
import com.av.photoresizer.Compress.adapter.customAdapter;
import com.av.photoresizer.Compress.utils.Constants;
import com.av.photoresizer.Glob;
import com.av.photoresizer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Grid of the images saved in the app's folder, in the order FullScreenViewActivity pages them
 * (sorted, then reversed); a tap opens that image full screen.
 */
public class MyAlbumActivity extends AppCompatActivity implements ItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_album);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Cleared first because listAllImages only appends; without this, reopening the screen
        // would list each image twice.
        Constants.ImageGallery.clear();
        Constants.listAllImages(new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.app_name));
        // Sorting then reversing gives descending path order, e.g. a.jpg, c.jpg, b.jpg becomes
        // c.jpg, b.jpg, a.jpg.
        Collections.sort(Constants.ImageGallery);
        Collections.reverse(Constants.ImageGallery);
        // The empty view is only made visible here; the grid is still set up, with zero items.
        if (Constants.ImageGallery.isEmpty()) {
            findViewById(R.id.empty_view).setVisibility(View.VISIBLE);
        }

        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // The adapter gets its own copy, so later changes to ImageGallery do not change the grid's
        // item count.
        customAdapter adapter = new customAdapter(new ArrayList<>(Constants.ImageGallery), this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onItemClick(View view, int position) {
        Intent intent = new Intent(this, FullScreenViewActivity.class);
        // The adapter copy has the same order as ImageGallery, so this adapter position is also
        // the gallery index.
        intent.putExtra("ImagePosition", position);
        startActivity(intent);
    }
}
