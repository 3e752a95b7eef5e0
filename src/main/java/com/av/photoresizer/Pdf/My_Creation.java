package com.av.photoresizer.Pdf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.GlobalClass;
import com.av.photoresizer.MyCreationSelectionActivity;
import com.av.photoresizer.R;
import com.av.photoresizer.Splash2Activity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class My_Creation extends AppCompatActivity {
    GlobalClass globalClass;

    AdView mAdView;
    private FrameLayout adContainerView;

    private ProgressBar progressBar;
    private RecyclerView arch_recycler;
    private View view;
    private LinearLayoutManager linearLayoutManager;
    private arch_adapter adapter;
    private List<File> pdf_list = new ArrayList<>();
    private List<File> reverse_list = new ArrayList<>();
    public final String[] EXTERNAL_PERMS = { Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE };

    public final int EXTERNAL_REQUEST = 138;
    ImageView empty_img;

    public My_Creation() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.fragment_history);

        // The permission request does not block; the folder is scanned below whether or not access
        // has been granted yet, and scanned again in onRequestPermissionsResult once it is.
        requestForPermission();


        globalClass = (GlobalClass)getApplicationContext();
        adContainerView = findViewById(R.id.ad_view_container);
        showBannerad();


        empty_img = findViewById(R.id.empty_view);




        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent homeIntent = new Intent(getApplicationContext(), Splash2Activity.class);
                startActivity(homeIntent);
            }
        });

        arch_recycler = findViewById(R.id.recyc_file);
        progressBar = findViewById(R.id.progress_archiv);

        // scanfolder fills pdf_list in place before the reverse, so the adapter below gets the
        // reversed list; the order is only the reverse of what listFiles returned, which has no
        // guaranteed order.
        scanfolder();
        Collections.reverse(pdf_list);

        // The empty image is hidden again only by the rescan after a grant, so deleting items in
        // the adapter leaves it as set here.
        if(pdf_list.size()==0)
        {
            empty_img.setVisibility(View.VISIBLE);
        }

        Log.i("hstry_frag","reverse_size="+pdf_list.size());
        // The adapter keeps this same list object, so its removals also shrink pdf_list.
        adapter = new arch_adapter(this,pdf_list);

        linearLayoutManager = new LinearLayoutManager(this);
        arch_recycler.setLayoutManager(linearLayoutManager);

        arch_recycler.setItemAnimator(new DefaultItemAnimator());
        arch_recycler.setAdapter(adapter);

        // The scan runs on the main thread inside onCreate, so the progress bar is hidden before
        // the first frame is drawn.
        progressBar.setVisibility(View.GONE);


    }
    private AdSize getAdSize() {
        // Determine the screen width (less decorations) to use for the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // Converts pixels to dp, the unit the adaptive banner size expects; e.g. 1080 px at
        // density 2.75 gives 392.
        int adWidth = (int) (widthPixels / density);

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    public void showBannerad() {
        // Initialize the Mobile Ads SDK.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {}
        });
        // Create an AdView and set the ad unit ID on it.
        mAdView = new AdView(this);
        // The ad unit id must be set before loadAd is called in loadBanner.
        mAdView.setAdUnitId(getString(R.string.banner_home_footer));
        adContainerView.addView(mAdView);
        loadBanner();
    }
    /**
     * The listener is attached after loadAd, so the visibility callbacks depend on the load not
     * finishing before that line.
     */
    private void loadBanner() {


        // Create an ad request.
        AdRequest adRequest =
                new AdRequest.Builder().build();

        // Determine the ad size from the screen width.
        AdSize adSize = getAdSize();
        mAdView.setAdSize(adSize);

        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to be executed when an ad finishes loading.

                mAdView.setVisibility(View.VISIBLE);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Code to be executed when an ad request fails.

                mAdView.setVisibility(View.GONE);

            }

            @Override
            public void onAdOpened() {
                // Code to be executed when an ad opens an overlay that
                // covers the screen.
            }

            @Override
            public void onAdClicked() {
                // Code to be executed when the user clicks on an ad.
            }

            @Override
            public void onAdLeftApplication() {
                // Code to be executed when the user has left the app.
            }

            @Override
            public void onAdClosed() {
                // Code to be executed when the user is about to return
                // to the app after tapping on an ad.
            }
        });

    }
    /**
     * Lists only the top level of prosus.base_dir; subfolders are skipped. A null from listFiles,
     * for a missing or unreadable folder, leaves the list empty.
     */
    private void scanfolder()
    {
        File tmp_dir = new File(prosus.base_dir);
        File[] files = tmp_dir.listFiles();
        if(files != null)
        {
            for (File file : files) {
                if (file.isFile()) {
                    String f_path = file.getPath();
                    // A name with no dot gives -1, so the whole path becomes the extension and
                    // fails the "pdf" test.
                    int dot = f_path.lastIndexOf(".");
                    String ext = f_path.substring(dot + 1);
                    if (ext.equalsIgnoreCase("pdf")) {
                        pdf_list.add(file);
                    }
                }
            }
        }
        Log.i("hstry_frag","pdf_list_size="+pdf_list.size());

    }

    /**
     * Returns false when a request was sent, true when access is already held or the device is
     * older than API 23, where permissions are granted at install.
     */
    public boolean requestForPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!canAccessExternalSd()) {
                requestPermissions(EXTERNAL_PERMS, EXTERNAL_REQUEST);
                return false;
            }
        }
        return true;
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first scan ran without access, so the folder is scanned again once it is granted.
        if (requestCode == EXTERNAL_REQUEST && canAccessExternalSd()) {
            pdf_list.clear();
            scanfolder();
            Collections.reverse(pdf_list);
            empty_img.setVisibility(pdf_list.size() == 0 ? View.VISIBLE : View.GONE);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Only the write permission is checked, though both are requested.
     */
    public boolean canAccessExternalSd() {
        return(hasPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE));
    }


    private boolean hasPermission(String perm) {
        return(PackageManager.PERMISSION_GRANTED== ContextCompat.checkSelfPermission(this, perm));
    }

    /**
     * Opens the selection screen and finishes this one, so screens do not pile up on the back
     * stack.
     */
    @Override
    public void onBackPressed() {
        Intent backi = new Intent(My_Creation.this,MyCreationSelectionActivity.class);
        startActivity(backi);
        finish();
    }
}
