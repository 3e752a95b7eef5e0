/*
 * Lets the user pick compression options for photos chosen earlier, then writes compressed copies
 * into a folder named after the app on external storage. onCreate reads the "selectedimages" extra
 * and shows either a one-photo preview or a two-column grid, recording which in check. After a
 * delay, the Done button starts one MyCompressor background task per photo, using the current
 * quality, size and format. Each result is counted in count, and each success is added to
 * compressedImagesList. When the last photo finishes, the progress dialog closes, and its dismiss
 * listener opens AfterCompressActivity if at least one photo was compressed.
 */
package com.av.photoresizer.Compress.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.Compress.Interface.ItemClickListener;
import com.av.photoresizer.Compress.adapter.customAdapter;
import com.av.photoresizer.Compress.compresser.Compressor;
import com.av.photoresizer.Compress.fragments.InfoFragment;
import com.av.photoresizer.Glob;
import com.av.photoresizer.GlobalClass;
import com.av.photoresizer.R;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.nguyenhoanglam.imagepicker.helper.ImageHelper;
import com.nguyenhoanglam.imagepicker.model.Image;

import dmax.dialog.SpotsDialog;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CompressorActivity extends AppCompatActivity implements View.OnClickListener, ItemClickListener, RadioGroup.OnCheckedChangeListener {
    String theight;
    String twidth;
    GlobalClass globalClass;
    /**
     * Output format handed to every task; only combinationCheck changes it, and only while Advance
     * mode is checked.
     */
    private Bitmap.CompressFormat bitmapCompressFormat = Bitmap.CompressFormat.WEBP;
    public File file;
    /**
     * Not assigned anywhere in this class, so each MyCompressor receives it as null.
     */
    private File outputFile;
    BitmapFactory.Options bounds;
    /**
     * 0 before setup, 1 for a single photo, 2 for several; it chooses the texts, the visible
     * controls and when the progress dialog closes.
     */
    int check = 0;
    Button btnChangeFolder, btnCompress;
    //ArrayList
    ArrayList<Image> images;
    /**
     * Filled by successful tasks only; whether it is empty decides if closing the dialog moves on
     * to the results screen.
     */
    ArrayList<Image> compressedImagesList = new ArrayList<>();
    // ImageView and RecyclerView
    private ImageView imageView;
    public RecyclerView recyclerView;
    private RadioButton rbSimple, rbAdvance, rbWebP, rbPng, rbJpeg;
    private AlertDialog dialog;
    public EditText etHeight, etWidth;
    private BottomSheetBehavior bottomSheetBehavior;
    /**
     * Finished tasks, successful or failed; compared with images.size() to detect the last photo
     * in multi-photo mode.
     */
    int count = 0;
    private RadioGroup rgCompressionFormat, rgMode;
    String finalPath;
    private SeekBar sbQuality;
    private TextView txtRequiredHeightWidth, txtFileLocation, txtImageSize, txtQuality, txtSelectQuality, txtMode, txtCompressionFormat, txtSavedMemory, txtImageSizeAfter;
    /**
     * Defaults written into the size fields; in multi-photo mode they are rewritten before every
     * task, so each photo there is limited to 612 wide by 816 high.
     */
    public int maxHeight = 816;
    public int maxWidth = 612;
    /**
     * Seek bar value, clamped to 10..90 in compressPhoto before any task uses it.
     */
    public int quality = 50;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compressor);
        globalClass = (GlobalClass) getApplicationContext();

        dialog = new SpotsDialog.Builder()
                .setContext(this)
                .build();
        dialog.setMessage("Compressing , please wait.");
        dialog.setCancelable(false);
        // Closing the dialog leads to the results screen once a file was compressed, including the
        // multi-image path that dismisses it after the last file; with none, the screen stays.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (!compressedImagesList.isEmpty()) {
                    goToNextScreen();
                }
            }
        });

        // The order matters: init binds the views that setQuality needs, and saveImageTo sets
        // finalPath before commonView prints it.
        init();
        setQuality();
        saveImageTo();

        // Exactly one photo gives the preview layout; any larger count gives the grid.
        images = getIntent().getParcelableArrayListExtra("selectedimages");
        if (images.size() == 1) {
            singleView();
            commonView();
        } else {
            multipleView();
            commonView();
        }
    }


    private void init() {
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Button initialization
        btnChangeFolder = findViewById(R.id.btn_change_folder);
        btnCompress = findViewById(R.id.btn_compress);
        Button btnDone = findViewById(R.id.btn_done);
        Button btnCancel = findViewById(R.id.btn_cancel);

        btnChangeFolder.setOnClickListener(this);
        btnCompress.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        btnCancel.setOnClickListener(this);

        // TextView initialization
        txtImageSize = findViewById(R.id.txt_image_size);
        txtImageSizeAfter = findViewById(R.id.txt_image_size_after);
        txtSavedMemory = findViewById(R.id.txt_saved_memory);
        txtFileLocation = findViewById(R.id.txt_file_location);
        txtCompressionFormat = findViewById(R.id.txt_compression_format);
        txtSelectQuality = findViewById(R.id.txt_select_quality);
        txtQuality = findViewById(R.id.txt_quality);
        txtRequiredHeightWidth = findViewById(R.id.txt_required_height_width);
        txtMode = findViewById(R.id.txt_mode);

        // RadioButton initialization
        rbSimple = findViewById(R.id.rb_simple);
        rbAdvance = findViewById(R.id.rb_advance);
        rbWebP = findViewById(R.id.rb_web_p);
        rbPng = findViewById(R.id.rb_png);
        rbJpeg = findViewById(R.id.rb_jpeg);

        // RadioGroup initialization
        rgCompressionFormat = findViewById(R.id.rg_compression_format);
        rgCompressionFormat.setOnCheckedChangeListener(this);

        rgMode = findViewById(R.id.rg_mode);
        rgMode.setOnCheckedChangeListener(this);

        // SeekBar initialization
        sbQuality = findViewById(R.id.sb_quality);

        // EditText initialization
        etHeight = findViewById(R.id.et_height);
        etWidth = findViewById(R.id.et_width);
        // Sheet that holds the options; Compress expands it, and Done or Cancel hides it.
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.compress_bottom_sheet));
        bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        imageView = findViewById(R.id.imageView);
        recyclerView = findViewById(R.id.recyclerView);
    }

    private void setQuality() {
        sbQuality.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is stored unclamped, so the label can show values such as 95 % that
                // compressPhoto later lowers to 90.
                quality = progress;
                String qualityString = String.valueOf(quality);
                txtQuality.setText(qualityString + " %");
                Log.d("MY_DEBUGGING_TAG", quality + "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    private void saveImageTo() {
        String root = Environment.getExternalStorageDirectory().getPath();
        String name = Glob.app_name;
        // Output folder is the external storage root plus the app name; it is created if absent,
        // and its absolute path becomes finalPath.
        File myDir = new File(root, "/" + name);

        if (myDir.exists()) {
            finalPath = myDir.getAbsolutePath();
            Log.d("MY_DEBUGGING_TAG", finalPath);
        } else {

            myDir.mkdirs();
            finalPath = myDir.getAbsolutePath();
            Log.d("MY_DEBUGGING_TAG", finalPath);
        }
    }


    private void singleView() {
        recyclerView.setVisibility(View.GONE);

        RequestOptions options = new RequestOptions()
                .placeholder(R.drawable.giphy);

        String path = images.get(0).getPath();
        Glide.with(this).load(path).apply(options).into(imageView);
        // Starts the size fields at the 612 by 816 defaults and shows the original file size
        // beneath the preview.
        String max = "" + maxWidth;
        etWidth.setText(max);
        max = "" + maxHeight;
        etHeight.setText(max);
        File file = new File(path);
        String size = fileSize(file.length());
        txtImageSize.setText(size);
        check = 1;
    }

    /**
     * Turns a byte count into a 1024-based unit. For example, 1536 gives "1.5 KB", 500 gives "500
     * B", and 0 or a negative value gives "0".
     */
    public String fileSize(long size) {
        String hrSize = null;
        DecimalFormat dec = new DecimalFormat("#,##0.#");
        String[] fileSizeUnits = {"B", "KB", "MB", "GB", "TB"};
        if (size <= 0) {
            hrSize = "0";
        } else {
            // The unit index is floor(log base 1024 of size). For 1,500,000 bytes: 6.176 / 3.010 ≈
            // 2.05, giving index 2, and 1,500,000 / 1,048,576 ≈ 1.43, which formats as "1.4 MB".
            int sizeUnitIndex = (int) (Math.log10(size) / Math.log10(1024));
            hrSize = dec.format(size / Math.pow(1024, sizeUnitIndex)) + " " + fileSizeUnits[sizeUnitIndex];
        }
        return hrSize;
    }

    /**
     * Hides the preview and size inputs, since every photo in this mode uses the default
     * dimensions, and lists the photos in a two-column grid instead.
     */
    private void multipleView() {
        recyclerView.setVisibility(View.VISIBLE);
        imageView.setVisibility(View.GONE);
        txtImageSize.setVisibility(View.GONE);
        etHeight.setVisibility(View.GONE);
        etWidth.setVisibility(View.GONE);
        txtRequiredHeightWidth.setVisibility(View.GONE);

        // This local list of paths shadows the images field, which the loop reads through
        // this.images.
        ArrayList<String> images = new ArrayList<>();
        for (Image image : this.images) {
            images.add(image.getPath());
        }
        check = 2;
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        customAdapter adapter = new customAdapter(images, CompressorActivity.this);
        adapter.setClickListener(CompressorActivity.this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Chooses singular or plural wording from check, so it must run after singleView or
     * multipleView.
     */
    private void commonView() {

        if (check == 1) {
            txtFileLocation.setText("Photo will save to :" + finalPath);
        } else {
            txtFileLocation.setText("Photos will save to :" + finalPath);
        }
    }


    /**
     * Reads the size fields, stops with a field error and closes the progress dialog if either is
     * empty, and otherwise clamps quality and starts one compression. Non-numeric text would throw
     * in Integer.valueOf inside setAction.
     */
    public void compressPhoto() {
        twidth = String.valueOf(etWidth.getText());
        theight = String.valueOf(etHeight.getText());

        if (TextUtils.isEmpty(twidth)) {
            etWidth.setError("enter width");
            dismissDialog();
        } else if (TextUtils.isEmpty(theight)) {
            etHeight.setError("enter height");
            dismissDialog();
        } else {
            // Clamps the stored field itself: a quality of 95 becomes 90 and 3 becomes 10, and
            // later runs keep the new value.
            if (quality > 90) {
                quality = 90;
            }
            if (quality < 10) {
                quality = 10;
            }

            setAction();
        }
    }


    private void setAction() {
        // The constructor takes width before height; each task copies the current file, sizes and
        // format at this moment, so later changes to these fields do not affect a task already
        // created.
        new MyCompressor(
                CompressorActivity.this,
                quality,
                file,
                Integer.valueOf(twidth),
                Integer.valueOf(theight),
                outputFile,
                bitmapCompressFormat,
                finalPath
        ).execute();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_change_folder:
                break;
            case R.id.btn_compress:
                // Compress only opens the options sheet; compression starts from Done.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                break;
            case R.id.btn_done:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

                // Shows the progress dialog first; it stays up until dismissDialog runs after the
                // final result.
                dialog.show();

                // The loop runs on the main thread 2500 ms later; each compressPhoto call starts
                // its own task, and their results come back through onPostExecute.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (check == 2) {
                            int x = 0;
                            while (x < images.size()) {
                                // Resets the size fields before each photo, because compressPhoto
                                // reads its dimensions from them.
                                etWidth.setText("" + maxWidth);
                                etHeight.setText("" + maxHeight);
                                file = new File(images.get(x).getPath());
                                compressPhoto();
                                x++;
                            }
                        } else {
                            file = new File(images.get(0).getPath());
                            compressPhoto();
                        }
                    }
                }, 2500);

                break;
            case R.id.btn_cancel:
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 145 returns a folder in the "data" extra, and it replaces the output path for
        // later tasks.
        if (requestCode == 145 && resultCode == Activity.RESULT_OK) {
            finalPath = data.getExtras().getString("data");
            txtFileLocation.setText("photos will save to :" + finalPath);
        }
    }


    @Override
    public void onItemClick(View view, int position) {
        PopupMenu popupMenu = new PopupMenu(CompressorActivity.this, view);
        popupMenu.getMenuInflater().inflate(R.menu.remove_menu_popup, popupMenu.getMenu());
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.itm_remove:
                        // Removing a photo shrinks images, the count that completion checks
                        // compare against, so the grid is rebuilt from the remaining paths to keep
                        // positions aligned.
                        images.remove(position);
                        ArrayList<String> filePaths = new ArrayList<>();
                        for (Image image : images) {
                            filePaths.add(image.getPath());
                        }
                        recyclerView.setLayoutManager(new GridLayoutManager(CompressorActivity.this, 2));
                        customAdapter adapter = new customAdapter(filePaths, CompressorActivity.this);
                        adapter.setClickListener(CompressorActivity.this);
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setAdapter(adapter);
                        break;
                    case R.id.itm_info:
                        FragmentManager fm = getSupportFragmentManager();
                        FragmentTransaction ft = fm.beginTransaction();
                        // Any earlier fragment tagged "dialog" is removed first, so only one info
                        // dialog is ever stacked.
                        Fragment prev = fm.findFragmentByTag("dialog");
                        if (prev != null) {
                            ft.remove(prev);
                        }
                        ft.addToBackStack(null);
                        Bundle bundle = new Bundle();
                        String filePath = images.get(position).getPath();
                        bundle.putString("fileLocation", filePath);
                        // The name is the text after the last slash, so "/a/b/pic.jpg" gives
                        // "pic.jpg".
                        bundle.putString("fileName", filePath.substring(filePath.lastIndexOf("/") + 1));
                        InfoFragment infoFragment = new InfoFragment();
                        infoFragment.setArguments(bundle);
                        infoFragment.show(ft, "dialog");
                        break;
                }
                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Updates control visibility from the mode buttons, then picks the output format. When Simple
     * is checked, the format stays whatever it was last, WEBP by default.
     */
    public void combinationCheck() {
        if (rbSimple.isChecked()) {
            txtCompressionFormat.setVisibility(View.GONE);
            rgCompressionFormat.setVisibility(View.GONE);
            txtQuality.setVisibility(View.GONE);
            sbQuality.setVisibility(View.GONE);
            txtRequiredHeightWidth.setVisibility(View.GONE);
            etWidth.setVisibility(View.GONE);
            etHeight.setVisibility(View.GONE);
            txtSavedMemory.setVisibility(View.GONE);
            txtSelectQuality.setVisibility(View.GONE);
        } else if (rbAdvance.isChecked()) {
            // In multi-photo mode, Advance still keeps the size inputs hidden, because every photo
            // uses the default dimensions.
            if (check == 2) {
                txtCompressionFormat.setVisibility(View.VISIBLE);
                rgCompressionFormat.setVisibility(View.VISIBLE);
                txtQuality.setVisibility(View.VISIBLE);
                sbQuality.setVisibility(View.VISIBLE);
                //hide this portion
                txtRequiredHeightWidth.setVisibility(View.GONE);
                etWidth.setVisibility(View.GONE);
                etHeight.setVisibility(View.GONE);
                txtSavedMemory.setVisibility(View.GONE);
            } else {
                txtCompressionFormat.setVisibility(View.VISIBLE);
                rgCompressionFormat.setVisibility(View.VISIBLE);
                txtQuality.setVisibility(View.VISIBLE);
                sbQuality.setVisibility(View.VISIBLE);
                txtSavedMemory.setVisibility(View.GONE);
            }
        }

        if (rbAdvance.isChecked() && rbWebP.isChecked()) {
            bitmapCompressFormat = Bitmap.CompressFormat.WEBP;
        } else if (rbAdvance.isChecked() && rbJpeg.isChecked()) {
            bitmapCompressFormat = Bitmap.CompressFormat.JPEG;
        } else if (rbAdvance.isChecked() && rbPng.isChecked()) {
            bitmapCompressFormat = Bitmap.CompressFormat.PNG;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both groups run the same check, because visibility and format depend on the mode and the
        // format together.
        switch (group.getId()) {
            case R.id.rg_compression_format:
                combinationCheck();
                break;
            case R.id.rg_mode:
                Log.d("MY_DEBUGGING_TAG", "rg_mode");
                combinationCheck();
                break;
        }
    }

    /**
     * Compresses one photo off the main thread and reports back on it, updating count,
     * compressedImagesList and the dialog.
     */
    public class MyCompressor extends AsyncTask<Void, Void, File> {
        private int quality;
        private File inputFile, outputFile;
        private Compressor compressor;
        private int reqHeight, reqWidth;
        private Bitmap.CompressFormat compressFormat;
        private String path = "";

        MyCompressor(
                Activity activity,
                int quality,
                File inputFile,
                int maxWidth,
                int maxHeight,
                File outputFile,
                Bitmap.CompressFormat compressFormat,
                String path
        ) {
            this.quality = quality;
            this.inputFile = inputFile;
            this.outputFile = outputFile;
            this.reqHeight = maxHeight;
            this.reqWidth = maxWidth;
            // Each task gets its own Compressor, so tasks running together do not share builder
            // settings.
            this.compressor = new Compressor(activity);
            this.compressFormat = compressFormat;
            this.path = path;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public File doInBackground(Void... voids) {

            try {
                // On IOException the field keeps the outputFile passed in, which is null, and
                // onPostExecute reports the failure.
                outputFile = compressor
                        .setMaxWidth(this.reqWidth)
                        .setMaxHeight(this.reqHeight)
                        .setQuality(this.quality)
                        .setCompressFormat(this.compressFormat)
                        .setDestinationDirectoryPath(path)
                        .compressToFile(this.inputFile);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return outputFile;
        }

        @Override
        public void onPostExecute(File file) {
            super.onPostExecute(file);
            if (file == null) {
                // The failed image still counts, so the dialog closes once every image is done.
                Toast.makeText(CompressorActivity.this, "Could not compress " + inputFile.getName(), Toast.LENGTH_LONG).show();
                count++;
                if (check == 1 || count == images.size()) {
                    dismissDialog();
                }
                return;
            }
            // Records the success with id 0 and the file name taken from the output path;
            // AfterCompressActivity receives this list.
            compressedImagesList.add(new Image(0L, ImageHelper.getNameFromFilePath(file.getAbsolutePath()), file.getAbsolutePath()));
            // With one photo, its first result ends the run. Dismissing here fires the listener,
            // which opens the results screen before getCompressedFile updates the labels.
            if (check == 1) {
                dismissDialog();
            }
            getCompressedFile(file);
        }
    }


    /**
     * Counts a success, asks the media scanner to index the new file, and updates the labels. In
     * multi-photo mode, it closes the dialog once count reaches the photo total.
     */
    public void getCompressedFile(File file) {
        count++;
        MediaScannerConnection.scanFile(CompressorActivity.this, new String[]{file.toString()}, null,
                new MediaScannerConnection.MediaScannerConnectionClient() {
                    public void onMediaScannerConnected() {
                    }

                    public void onScanCompleted(String path, Uri uri) {
                    }
                });
        // Compression runs only once per screen: both buttons are hidden after the first success.
        btnCompress.setVisibility(View.GONE);
        btnChangeFolder.setVisibility(View.GONE);

        if (check == 1) {
            txtImageSizeAfter.setVisibility(View.VISIBLE);
            String fileSize = fileSize(file.length());
            txtImageSizeAfter.setText("Photo size after conversion : " + fileSize);
            txtFileLocation.setText("Photo is successfully compressed and saved to :" + finalPath);
            // this.file is the original input. For example, 2,000,000 bytes minus 500,000 leaves
            // 1,500,000, shown as "1.4 MB"; the line appears only when the copy is smaller.
            long memory = this.file.length() - file.length();
            if (memory > 0) {
                txtSavedMemory.setVisibility(View.VISIBLE);
                txtSavedMemory.setText("Memory Saved : " + fileSize(memory));
            }

        } else {
            // Reports progress as successes out of the total, for example "3/5 Photos ...", after
            // each success.
            String text = compressedImagesList.size() + "/" + images.size() + " Photos are successfully compressed and saved to : " + finalPath;
            txtFileLocation.setText(text);
            if (count == images.size()) {
                dismissDialog();
            }
        }
    }


    /**
     * Hands the compressed list to the results screen and finishes this one, so Back does not
     * return to the options.
     */
    public void goToNextScreen() {
        Intent intent = new Intent(getApplicationContext(), AfterCompressActivity.class);
        intent.putParcelableArrayListExtra("compressedImagesList", compressedImagesList);
        startActivity(intent);
        finish();
    }

    public void dismissDialog() {
        // The isShowing check lets the failure path and the success path both call this; only the
        // first call dismisses and fires the listener.
        if (dialog != null && dialog.isShowing())
            dialog.dismiss();
    }


}
