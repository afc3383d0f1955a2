// Stand-in for Google Mobile Ads' InterstitialAd (an ad service not served here): every load answers
// "no fill" on the main looper, as the real SDK answers asynchronously, so no ad is ever shown. The ad unit
// ids asked for are kept, in order.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import java.util.ArrayList;
import java.util.List;

public abstract class InterstitialAd {
    private static final List<String> requested = new ArrayList<>();

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        requested.add(adUnitId);
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdFailedToLoad(new LoadAdError("No fill.")));
    }

    public abstract void show(Activity activity);

    public static List<String> getRequested() {
        return requested;
    }
}
