package com.av.photoresizer;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

/**
 * Holds the interstitial ad that the screens share, and the "true"/"false" flag that lets at most
 * one ad show per delay.
 */
public class GlobalClass extends Application {
    public InterstitialAd mInterstitialAd1;
    /**
     * Flag stored as the strings "true" or "false"; compare it with equals.
     */
    private String timer = "true";

    @Override
    public void onCreate() {
        super.onCreate();
        // Loaded once at app start and shared by every screen.
        mInterstitialAd1 = new InterstitialAd(this);
        mInterstitialAd1.setAdUnitId(getString(R.string.interstitial_ad));
        mInterstitialAd1.loadAd(new AdRequest.Builder().build());
    }

    public String getTimer() {
        return timer;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }

    /**
     * Opens the gate again 30 s after a gated tap.
     */
    public void time1() {
        // Posting to the main looper sets the flag on the same thread that reads it on taps. Each
        // call posts its own reset.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                setTimer("true");
            }
        }, 30000);
    }
}
