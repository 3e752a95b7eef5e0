/*
 * Turns the parcelled Image list into plain paths, shows their count, and fills a two-column grid
 * through customAdapter. No click listener is set on the adapter, so tapping a cell does nothing.
 * Back returns to the previous screen. Home starts a new home screen on top of the current stack.
 */
package com.av.photoresizer.Compress.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.Compress.adapter.customAdapter;
import com.av.photoresizer.R;
import com.av.photoresizer.Splash2Activity;
import com.nguyenhoanglam.imagepicker.model.Image;

import java.util.ArrayList;

/**
 * Shows the files that CompressorActivity wrote, passed as "compressedImagesList".
 */
public class AfterCompressActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_after_compress);
        // Precondition: the caller must put this extra. Without it the list is null and the for
        // loop below throws NullPointerException.
        ArrayList<Image> images = getIntent().getParcelableArrayListExtra("compressedImagesList");
        ArrayList<String> paths = new ArrayList<>();
        for (Image image : images) {
            paths.add(image.getPath());
        }
        ((TextView) findViewById(R.id.txt_result)).setText(paths.size() + " Photos compressed");
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        recyclerView.setAdapter(new customAdapter(paths, this));

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent carries no flags, so this adds a new home screen rather than
                // returning to an existing one.
                startActivity(new Intent(getApplicationContext(), Splash2Activity.class));
            }
        });
    }
}
