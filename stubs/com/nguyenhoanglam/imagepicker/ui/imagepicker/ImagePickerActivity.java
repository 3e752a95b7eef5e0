// Stand-in for the image picker screen: a ticked list of image files.
package com.nguyenhoanglam.imagepicker.ui.imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.nguyenhoanglam.imagepicker.model.Image;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ImagePickerActivity extends Activity {
    private final ArrayList<File> files = new ArrayList<>();
    private ListView list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        final int max = in.getIntExtra(ImagePicker.MAX_SIZE, Integer.MAX_VALUE);
        final String limit = in.getStringExtra(ImagePicker.LIMIT_MESSAGE);
        String title = in.getStringExtra(ImagePicker.IMAGE_TITLE);
        setTitle(title != null ? title : in.getStringExtra(ImagePicker.FOLDER_TITLE));
        // Images are found by walking external storage for files by extension, not through the
        // media store as in the library.
        scan(Environment.getExternalStorageDirectory());
        Collections.sort(files);
        String[] names = new String[files.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = files.get(i).getName();
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setKeepScreenOn(in.getBooleanExtra(ImagePicker.KEEP_SCREEN_ON, false));
        String color = in.getStringExtra(ImagePicker.BACKGROUND_COLOR);
        if (color != null) {
            root.setBackgroundColor(Color.parseColor(color));
        }
        list = new ListView(this);
        // This is always multiple choice, whatever the multiple-mode extra says, unlike the
        // library.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (list.isItemChecked(position) && list.getCheckedItemCount() > max) {
                    list.setItemChecked(position, false);
                    if (limit != null) {
                        Toast.makeText(ImagePickerActivity.this, limit, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button done = new Button(this);
        String doneTitle = in.getStringExtra(ImagePicker.DONE_TITLE);
        done.setText(doneTitle != null ? doneTitle : "Done");
        color = in.getStringExtra(ImagePicker.TOOLBAR_COLOR);
        if (color != null) {
            done.setBackgroundColor(Color.parseColor(color));
        }
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Image> picked = new ArrayList<>();
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < files.size(); i++) {
                    if (checked.get(i)) {
                        File f = files.get(i);
                        // Image ids here are positions in the sorted file list, not media store
                        // ids as the library gives.
                        picked.add(new Image(i, f.getName(), f.getAbsolutePath()));
                    }
                }
                Intent data = new Intent();
                data.putParcelableArrayListExtra(ImagePicker.RESULT_IMAGES, picked);
                setResult(RESULT_OK, data);
                finish();
            }
        });
        root.addView(done);
        setContentView(root);
    }

    private void scan(File dir) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File f : children) {
            if (f.isDirectory()) {
                scan(f);
            } else if (f.getName().matches("(?i).*\\.(jpe?g|png|webp)")) {
                files.add(f);
            }
        }
    }
}
