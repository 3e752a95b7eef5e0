/*
 * Offers three lists of saved output, the album, WebP and PDF screens, each opened through the
 * same interstitial ad gate on the shared GlobalClass object, with a native ad loaded into a card
 * at the top. Every list button runs the same sequence: check the timer flag, possibly show the
 * interstitial, otherwise open the screen, then point the interstitial's close listener at that
 * same screen. The system back key, the back button and the home button all start Splash2Activity
 * without animation.
 */
package com.av.photoresizer;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;

import com.av.photoresizer.Compress.activities.MyAlbumActivity;
import com.av.photoresizer.Pdf.My_Creation;
import com.av.photoresizer.Webp.WebpListActivity;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class MyCreationSelectionActivity extends AppCompatActivity {

    LinearLayout btnall, btnpdf, btnwebp;
    AppCompatImageView btn_back, btn_home;
    /**
     * Shared by all three list listeners and their ad-close callbacks; each assigns it just before
     * starting a screen.
     */
    Intent intent;

    GlobalClass globalClass;
    CardView nativeAdCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation_selection);

        // The ad flag and the interstitial live on this application object, so their state carries
        // across screens.
        globalClass =(GlobalClass)getApplicationContext();



        nativeAdCard = findViewById(R.id.carddd);

        // The card becomes visible only when the native ad's loaded callback runs.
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

        btnall = findViewById(R.id.btn_all_img);
        btnwebp = findViewById(R.id.btn_webp_img);
        btnpdf = findViewById(R.id.btn_pdf_img);
        btn_back = findViewById(R.id.btn_back);
        btn_home = findViewById(R.id.btn_home);


        btnall.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Flag "true": it is set to "false" and time1 is called, then a loaded ad is shown
                // and the album opens from onAdClosed, or with no loaded ad the album opens now.
                // Flag "false": the album opens with no ad.
                if(globalClass.getTimer().equals("true")){
                    globalClass.setTimer("false");

                    globalClass.time1();

                    if(globalClass.mInterstitialAd1.isLoaded()){
                        globalClass.mInterstitialAd1.show();


                    }else
                    {
                        intent = new Intent(getApplicationContext(), MyAlbumActivity.class);
                        startActivity(intent);
                    }
                }
                else
                {
                    intent = new Intent(getApplicationContext(), MyAlbumActivity.class);
                    startActivity(intent);
                }

                // Replaces the shared interstitial's listener on every tap; closing the ad
                // requests the next one and opens the album.
                globalClass.mInterstitialAd1.setAdListener(new AdListener(){

                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest1 = new AdRequest.Builder().build();
                        globalClass.mInterstitialAd1.loadAd(adRequest1);
                        intent = new Intent(getApplicationContext(), MyAlbumActivity.class);
                        startActivity(intent);
                    }



                });
            }
        });
        btnwebp.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same gate as the album button, with WebpListActivity as the target in all three
                // places.
                if(globalClass.getTimer().equals("true")){
                    globalClass.setTimer("false");

                    globalClass.time1();

                    if(globalClass.mInterstitialAd1.isLoaded()){
                        globalClass.mInterstitialAd1.show();


                    }else
                    {
                        intent = new Intent(getApplicationContext(), WebpListActivity.class);
                        startActivity(intent);
                    }
                }
                else
                {
                    intent = new Intent(getApplicationContext(), WebpListActivity.class);
                    startActivity(intent);
                }

                globalClass.mInterstitialAd1.setAdListener(new AdListener(){

                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest1 = new AdRequest.Builder().build();
                        globalClass.mInterstitialAd1.loadAd(adRequest1);
                        intent = new Intent(getApplicationContext(), WebpListActivity.class);
                        startActivity(intent);
                    }
                });
            }
        });
        // Same gate again for My_Creation; the target class has to match in both direct opens and
        // in the close callback.
        btnpdf.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(globalClass.getTimer().equals("true")){
                    globalClass.setTimer("false");

                    globalClass.time1();

                    if(globalClass.mInterstitialAd1.isLoaded()){
                        globalClass.mInterstitialAd1.show();


                    }else
                    {
                        intent = new Intent(getApplicationContext(),  My_Creation.class);
                        startActivity(intent);
                    }
                }
                else
                {
                    intent = new Intent(getApplicationContext(),  My_Creation.class);
                    startActivity(intent);
                }

                globalClass.mInterstitialAd1.setAdListener(new AdListener(){

                    @Override
                    public void onAdClosed() {
                        AdRequest adRequest1 = new AdRequest.Builder().build();
                        globalClass.mInterstitialAd1.loadAd(adRequest1);
                        intent = new Intent(getApplicationContext(),  My_Creation.class);
                        startActivity(intent);
                    }
                });
            }
        });
        // The back and home buttons both go through onBackPressed, so both lead to
        // Splash2Activity.
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        btn_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }
    /**
     * Does not call super, so this screen is not finished; Splash2Activity starts on top of it
     * with no transition animation.
     */
    @Override
    public void onBackPressed() {

        Intent intent = new Intent(getApplicationContext(), Splash2Activity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }
}
