/*
 * Lists the files in the app's "Webp Image" folder on external storage through Webfileadapter,
 * with an adaptive banner ad above or below the list in its own container. onCreate sets the
 * layout, starts the banner, wires the back and home buttons, then calls initView. initView reads
 * the folder once and builds the adapter over the resulting list. Both the back key and the back
 * button run the default back handling and then open MyCreationSelectionActivity.
 */
package com.av.photoresizer.Webp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.av.photoresizer.Glob;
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

public class WebpListActivity extends AppCompatActivity {
    private FrameLayout adContainerView;
    Context context;
    ImageView empty_view;
    private ArrayList<FeedWebp> feedWebps;
    GlobalClass globalClass;
    AdView mAdView;
    private RecyclerView mRecylerWeb;
    private Webfileadapter webfileadapter;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webp_list);
        // The cast requires the app's Application object to be a GlobalClass, otherwise it throws
        // ClassCastException.
        this.globalClass = (GlobalClass) getApplicationContext();
        this.adContainerView = findViewById(R.id.ad_view_container);
        // adContainerView must be found first, because showBannerad adds the banner view to it.
        showBannerad();
        this.empty_view = findViewById(R.id.empty_view);
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.btn_home).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), Splash2Activity.class));
            }
        });
        this.context = this;
        // empty_view is already assigned by now, which initView needs when the folder yields no
        // entries.
        initView();
    }

    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Converts the screen width to density-independent pixels, e.g. 1080 px at density 3.0
        // gives 360. It then asks for an anchored adaptive banner sized for that width in the
        // current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, (int) (displayMetrics.widthPixels / displayMetrics.density));
    }

    public void showBannerad() {
        // The completion callback is empty, and the ad request below is sent without waiting for
        // it.
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        this.mAdView = new AdView(this);
        this.mAdView.setAdUnitId(getString(R.string.banner_home_footer));
        this.adContainerView.addView(this.mAdView);
        AdRequest adRequest = new AdRequest.Builder().build();
        AdSize adSize = getAdSize();
        this.mAdView.setAdSize(adSize);
        this.mAdView.loadAd(adRequest);
        this.mAdView.setAdListener(new AdListener() {
            public void onAdClosed() {
            }

            // A failed load hides the banner so it takes no space, and a later successful load
            // shows it again.
            public void onAdFailedToLoad(int i) {
                mAdView.setVisibility(View.GONE);
            }

            public void onAdLeftApplication() {
            }

            public void onAdOpened() {
            }

            public void onAdClicked() {
            }

            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    private void initView() {
        this.mRecylerWeb = findViewById(R.id.recylerWeb);
        this.feedWebps = new ArrayList<>();
        String root = Environment.getExternalStorageDirectory().getAbsolutePath();
        String fullPath = root + "/" + Glob.app_name + "/Webp Image";
        // Every entry name is taken with no filter by type. File.list guarantees no order, so rows
        // follow whatever order the file system returns.
        String[] names = new File(fullPath).list();
        // list() returns null when the folder is missing or unreadable, and an empty array for an
        // empty folder; both show the empty view.
        if (names == null || names.length == 0) {
            this.empty_view.setVisibility(View.VISIBLE);
        } else {
            for (String name : names) {
                FeedWebp feedWebp = new FeedWebp();
                feedWebp.setFileName(name);
                this.feedWebps.add(feedWebp);
            }
        }
        this.mRecylerWeb.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        // The adapter gets this same list object, so its deletions shrink this activity's list
        // too.
        this.webfileadapter = new Webfileadapter(this, this.feedWebps);
        this.mRecylerWeb.setAdapter(this.webfileadapter);
    }

    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MyCreationSelectionActivity opens as the next screen.
        startActivity(new Intent(this, MyCreationSelectionActivity.class));
    }
}
