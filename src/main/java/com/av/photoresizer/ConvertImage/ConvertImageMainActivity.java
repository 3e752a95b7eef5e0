/*
 * Opens a multi-select image picker with request code 300. When the picker returns a result, each
 * picked image is written as WebP at quality 90 into a subfolder of the app's external folder.
 * Both bounds are set to Integer.MAX_VALUE, which keeps Compressor's scale at 1. Files are
 * converted one by one on the main thread, and the successes are counted. The status line then
 * shows converted out of picked, and the list screen is started whether or not anything converted.
 */
package com.av.photoresizer.ConvertImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.av.photoresizer.Compress.compresser.Compressor;
import com.av.photoresizer.Glob;
import com.av.photoresizer.R;
import com.av.photoresizer.Webp.WebpListActivity;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Converts picked images to WebP, at their own size, into the "Webp Image" folder that
 * WebpListActivity lists, then opens that list.
 */
public class ConvertImageMainActivity extends AppCompatActivity {
    /**
     * Holds the converted/total summary; it is set only after a picker result.
     */
    private TextView txtStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_image_main);
        txtStatus = findViewById(R.id.txt_convert_status);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_select_images).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 300 must match the check in onActivityResult; setMaxSize(10) caps
                // how many images can be ticked.
                ImagePicker.with(ConvertImageMainActivity.this)
                        .setMultipleMode(true)
                        .setLimitMessage("You have reached selection limit")
                        .setMaxSize(10)
                        .setRequestCode(300)
                        .start();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, a cancelled picker and a null intent are ignored.
        if (requestCode == 300 && resultCode == RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("ImagePickerImages");
            String folder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + Glob.app_name + "/Webp Image";
            // Example: a 4000x3000 photo gives scale min(1, huge, huge) = 1. The sample size stays
            // 1 because 4000/2 is below 4000, so the WebP is also 4000x3000.
            Compressor compressor = new Compressor(this)
                    .setMaxWidth(Integer.MAX_VALUE)
                    .setMaxHeight(Integer.MAX_VALUE)
                    .setQuality(90)
                    .setCompressFormat(Bitmap.CompressFormat.WEBP)
                    .setDestinationDirectoryPath(folder);
            int converted = 0;
            // A file that fails is logged and skipped, so the rest still convert.
            for (Image image : images) {
                try {
                    compressor.compressToFile(new File(image.getPath()));
                    converted++;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Example: 3 picked with 1 unreadable gives "2/3 images converted to WebP".
            txtStatus.setText(converted + "/" + images.size() + " images converted to WebP");
            startActivity(new Intent(this, WebpListActivity.class));
        }
    }
}
