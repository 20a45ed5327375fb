// Stand-in for Google Mobile Ads' InterstitialAd: loads at once and shows nothing.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;

public class InterstitialAd {
    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request,
            InterstitialAdLoadCallback callback) {
        // Always succeeds at once; the SDK loads asynchronously and may fail.
        callback.onAdLoaded(new InterstitialAd());
    }

    public void show(Activity activity) {
        Log.d("InterstitialAd", "show: no ad is shown");
    }
}
