/*
 * Serves as the home screen: it loads a native ad into a card, builds the output folder path and
 * creates that folder, and asks to install the Google Photos app when that package is missing,
 * finishing the activity whichever answer is chosen. Three image buttons lead to a resize picker
 * dialog, to the convert screen behind an interstitial ad gate kept on the application object, or
 * to a Photos chooser for PDF input. Picker results return through onActivityResult by request
 * code: 100 forwards the picked images to CompressorActivity, and 200 copies each chosen image
 * into the output folder and passes the copies' paths to SelectActivity.
 */
package com.av.photoresizer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.av.photoresizer.Compress.activities.CompressorActivity;
import com.av.photoresizer.ConvertImage.ConvertImageMainActivity;
import com.av.photoresizer.Pdf.SelectActivity;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.nguyenhoanglam.imagepicker.model.Image;
import com.nguyenhoanglam.imagepicker.ui.imagepicker.ImagePicker;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private ImageView mStart,mConvert;
    /**
     * Last image picker result; it is filled only for request code 100 and forwarded unchanged.
     */
    private ArrayList<Image> images;
    /**
     * Absolute output folder path, set by Stor and read by check_folder_exist and the request-200
     * copy loop, so Stor has to run before either of them.
     */
    private String download_folder_path;
    private ImageView mPdf;
    public String[] EXTERNAL_PERMS;
    public final int EXTERNAL_REQUEST = 138;
    /**
     * Set to 1 by the single-image button and to 2 by the multiple-image button in
     * openImageModeDialog.
     */
    public  int position;
    /**
     * Holds this activity; the mode dialog and the content resolver in the copy loop are reached
     * through it.
     */
    Context context;
    GlobalClass globalClass;
    CardView nativeAdCard;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The application object is cast to GlobalClass, so the app must declare that class as its
        // application, or this cast throws ClassCastException.
        globalClass =(GlobalClass)getApplicationContext();

        nativeAdCard = findViewById(R.id.carddd);

        // The native ad is requested with the unit id from resources; the card is made visible
        // only in the loaded callback, which also hands the ad to the template view.
        AdLoader.Builder builder = new AdLoader.Builder(this,getString(R.string.native_ad));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                TemplateView template1 = findViewById(R.id.my_template1);
                nativeAdCard.setVisibility(View.VISIBLE);
                template1.setNativeAd(unifiedNativeAd);

            }


        });

        AdLoader adLoader = builder.build();
        adLoader.loadAd(new AdRequest.Builder().build());

        // Stor runs before initView because initView ends with check_folder_exist, which reads the
        // path Stor builds.
        context = this;
        Stor();
        initView();

    }


    private void Stor() {
        String download_folder_name = "Image Compressor";
        // The path is the external storage root, then Glob.app_name, then Image Compressor, joined
        // with plain slashes.
        download_folder_path = Environment.getExternalStorageDirectory().toString() + "/" + Glob.app_name + "/" + download_folder_name;
        EXTERNAL_PERMS = new String[]{
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE

        };

    }

    /**
     * Wires the three buttons to this activity's onClick, then checks for the same Photos package
     * that the PDF chooser is limited to.
     */
    private void initView() {
        mStart = findViewById(R.id.resize);
        mStart.setOnClickListener(this);
        mConvert  = findViewById(R.id.convert);
        mConvert.setOnClickListener(this);
        mPdf = findViewById(R.id.pdf);
        mPdf.setOnClickListener(this);
        String packageName = "com.google.android.apps.photos";
        // When the package is missing, a non-cancelable dialog leaves two exits and both finish
        // this activity: Install opens the store listing through ACTION_VIEW, and Cancel only
        // closes. The toast shows while the dialog is up.
        if (!appinstalledcheck(packageName)){
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle("Install Google"+" "+"Photos"+"?");
            builder.setMessage("Google photos is not installed,Do you want to install?");
            builder.setCancelable(false);
            builder.setPositiveButton("Install", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    String url = "https://play.google.com/store/apps/details?id=com.google.android.apps.photos";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    finish();
                }
            });

            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   finish();
                }
            });

            AlertDialog alert = builder.create();
            alert.show();
            Toast.makeText(this, "!"+"app not installed", Toast.LENGTH_SHORT).show();
        }

        // The output folder is ensured on every onCreate, whether or not the dialog was shown.
        check_folder_exist();

    }

    @Override
    public void onClick(View view) {
        // Dispatch on the view id; resize opens the mode dialog, while convert and pdf return
        // right after acting.
        switch (view.getId()) {
            case R.id.resize:
                openImageModeDialog();
                break;

            case R.id.convert:

                // An interstitial is considered only when the shared timer flag reads "true"; the
                // flag is then set to "false" and time1 is called. A loaded ad is shown and the
                // convert screen waits for onAdClosed; with no loaded ad the screen opens at once.
                // A flag of "false" skips the ad.
                if(globalClass.getTimer().equals("true")){
                    globalClass.setTimer("false");
                    globalClass.time1();

                    if(globalClass.mInterstitialAd1.isLoaded()){
                        globalClass.mInterstitialAd1.show();

                    }else
                    {
                        Intent convert = new Intent(getApplicationContext(),  ConvertImageMainActivity.class);
                        startActivity(convert);
                    }

                }else
                {
                    Intent convert = new Intent(getApplicationContext(), ConvertImageMainActivity.class);
                    startActivity(convert);
                }

                // The shared interstitial's listener is replaced on every convert tap, so the
                // screen that set it last decides where closing the ad leads; on close a new ad is
                // requested and the convert screen opens.
                globalClass.mInterstitialAd1.setAdListener(new AdListener(){

                    @Override
                    public void onAdClosed() {
                         AdRequest adRequest1 = new AdRequest.Builder().build();
                        globalClass.mInterstitialAd1.loadAd(adRequest1);
                        Intent convert = new Intent(getApplicationContext(), ConvertImageMainActivity.class);
                        startActivity(convert);
                    }
                });

                return;
            case R.id.pdf:

                // Asks for any image type with multiple selection, limited to the Photos package,
                // and returns to onActivityResult under request code 200.
                Intent intent1 = new Intent();
                intent1.setType("image/*");
                intent1.setAction(Intent.ACTION_GET_CONTENT);
                intent1.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent1.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                intent1.setPackage("com.google.android.apps.photos");
                startActivityForResult(Intent.createChooser(intent1, "select pic"), 200);
                return;
        }
    }


    /**
     * Shows a transparent, title-less, cancelable dialog; each button records its mode in
     * position, dismisses the dialog and then starts the matching picker.
     */
    private void openImageModeDialog() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.layout_image_mode);
        final Button selectMulti = dialog.findViewById(R.id.btn_multiple_img);
        final Button selectSingle = dialog.findViewById(R.id.btn_single_img);

        selectSingle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = 1;
                dialog.dismiss();
                singleImagePicker();
            }
        });
        selectMulti.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                position = 2;
                dialog.dismiss();
                multipleImagePicker();
            }
        });
        dialog.show();
    }


    /**
     * Single-image mode comes from multiple mode with a maximum of one, so trying to pick a second
     * image shows the limit message; the result returns under request code 100, like the multiple
     * picker.
     */
    public void singleImagePicker() {

        ImagePicker.with(this) //  Initialize ImagePicker with activity or fragment context
                .setToolbarColor("#1658c0")         //  Toolbar color
                .setStatusBarColor("#1658c0")       //  StatusBar color
                .setToolbarTextColor("#FFFFFF")     //  Toolbar text color (Title and Done button)
                .setToolbarIconColor("#FFFFFF")     //  Toolbar icon color (Back and Camera button)
                .setProgressBarColor("#1658c0")     //  ProgressBar color
                .setBackgroundColor("#FFFFFF")      //  Background color
                .setMultipleMode(true)              //  Select multiple images or single image
                .setFolderMode(true)                //  Folder mode
                .setShowCamera(false)               //  Show camera button
                .setFolderTitle("Albums")           //  Folder title
                .setLimitMessage("Select only 1 photo")    // Image selection limit message
                .setMaxSize(1)                     //  Max images can be selected
                .setSavePath("Photo Compressor")         //  Image capture folder name
                .setAlwaysShowDoneButton(false)      //  Set always show done button in multiple mode
                .setRequestCode(100)                //  Set request code
                .setKeepScreenOn(true)               //  Keep screen on when selecting images
                .start();
    }

    /**
     * Same setup as the single picker apart from the titles, a limit of 10 images and the save
     * folder name; both use request code 100, so onActivityResult handles them alike.
     */
    public void multipleImagePicker() {
        ImagePicker.with(this) //  Initialize ImagePicker with activity or fragment context
                .setToolbarColor("#1658c0")         //  Toolbar color
                .setStatusBarColor("#1658c0")       //  StatusBar color
                .setToolbarTextColor("#FFFFFF")     //  Toolbar text color (Title and Done button)
                .setToolbarIconColor("#FFFFFF")     //  Toolbar icon color (Back and Camera button)
                .setProgressBarColor("#1658c0")     //  ProgressBar color
                .setBackgroundColor("#FFFFFF")      //  Background color
                .setMultipleMode(true)              //  Select multiple images or single image
                .setFolderMode(true)                //  Folder mode
                .setShowCamera(false)               //  Show camera button
                .setFolderTitle("Albums")           //  Folder title
                .setImageTitle("Galleries")         //  Image title
                .setDoneTitle("Done")               //  Done button title
                .setLimitMessage("You have reached selection limit")    // Image selection limit message
                .setMaxSize(10)                     //  Max images can be selected
                .setSavePath("Image Resizer")         //  Image capture folder name
                .setAlwaysShowDoneButton(false)      //  Set always show done button in multiple mode
                .setRequestCode(100)                //  Set request code
                .setKeepScreenOn(true)               //  Keep screen on when selecting images
                .start();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from either image picker; the list under the ImagePickerImages key is
        // handed on unchanged as selectedimages.
        if (requestCode == 100 && resultCode == RESULT_OK && data != null) {
            images = data.getParcelableArrayListExtra("ImagePickerImages");

           Intent intent = new Intent(MainActivity.this, CompressorActivity.class);
            intent.putParcelableArrayListExtra("selectedimages", images);

            startActivity(intent);
        }

        // A single pick arrives as the data Uri without ClipData, so it is wrapped in a ClipData
        // first; a null data intent would throw on the next line.
        if (requestCode == 200 && resultCode == RESULT_OK) {
            if (data.getClipData() == null && data.getData() != null) {
                data.setClipData(ClipData.newRawUri("", data.getData()));
            }
            // With neither ClipData nor a data Uri, nothing is copied and no screen opens.
            if(data.getClipData()!=null) {
                int count = data.getClipData().getItemCount(); //evaluate the count before the for loop --- otherwise, the count is evaluated every loop.
                ArrayList<String> piclist = new ArrayList<>();
                for (int i = 0; i < count; i++) {
                    Uri imageUri = data.getClipData().getItemAt(i).getUri();
                    // copy the picked image into the download folder
                    String fname = "img"+i+"."+MimeTypeMap.getSingleton().getExtensionFromMimeType(this.getContentResolver().getType(imageUri));

                    // Names depend only on the loop index and the type's extension, e.g.
                    // image/jpeg then image/png give img0.jpg and img1.png, so each new pick
                    // overwrites same-named files from an earlier one.
                    File dir = new File(download_folder_path + "/" + fname);
                    try (InputStream in = context.getContentResolver().openInputStream(imageUri);
                         FileOutputStream out = new FileOutputStream(dir)) {

                        byte[] buf;
                        int len;

                        // The copy uses a 1024-byte buffer until read returns -1; both streams are
                        // closed whether or not it succeeds.
                        buf = new byte[1024];
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                        }
                        out.flush();
                        // Only a file that was written is passed on to SelectActivity.
                        piclist.add(download_folder_path+"/"+ fname);
                    } catch (FileNotFoundException e) {
                        // A failed open or copy is only logged; that item stays out of piclist and
                        // the loop moves on to the next one.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // Example: 3 items with one failure leave piclist at 2 and show "1 of 3 images
                // could not be copied"; SelectActivity is still started, even with an empty list.
                if (piclist.size() < count) {
                    Toast.makeText(this, (count - piclist.size()) + " of " + count + " images could not be copied", Toast.LENGTH_LONG).show();
                }
                Intent intent2 = new Intent(MainActivity.this, SelectActivity.class);
                intent2.putStringArrayListExtra("piclist",piclist);
                startActivity(intent2);
            }
        }
    }


    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, which is
     * the only path that returns false.
     */
    private Boolean appinstalledcheck(String uri) {
        PackageManager pm = getApplicationContext().getPackageManager();
        boolean app_installed;
        try {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }


    /**
     * Creates the whole path, parents included, only when it is not already a directory.
     */
    private void check_folder_exist() {
        File dir1 = new File(download_folder_path);
        if(dir1.exists() && dir1.isDirectory()) {
            return;
        }else
            dir1.mkdirs();
    }


    /**
     * Back does not call super, so this activity stays in place and Splash2Activity is started on
     * top of it.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), Splash2Activity.class);
        startActivity(intent);
    }

}
