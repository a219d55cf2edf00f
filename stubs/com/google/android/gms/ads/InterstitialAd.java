// Stand-in for the mobile ads SDK (no ad server here); see README.md.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * A full-screen ad. With no ad server, a load reports no fill, unless a test's own call to
 * deliver has given ads to deliver; a shown ad reports its impression and then its close.
 */
public class InterstitialAd {

    public static final int ERROR_CODE_NO_FILL = 3;

    /**
     * Static, so the count is shared by every interstitial in the test run.
     */
    private static int adsToDeliver;

    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Sets how many of the coming loads deliver an ad; returns how many were left before. */
    public static int deliver(int ads) {
        int left = adsToDeliver;
        adsToDeliver = ads;
        return left;
    }

    /**
     * Ignored. The SDK throws from loadAd when no ad unit id was set.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Reports synchronously before returning, while the SDK loads asynchronously. For example,
     * after deliver(1) the first load succeeds and the second reports ERROR_CODE_NO_FILL.
     */
    public void loadAd(AdRequest request) {
        loaded = adsToDeliver > 0;
        if (loaded) {
            adsToDeliver--;
            listener.onAdLoaded();
        } else {
            listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Nothing is displayed. The impression and close are reported at once, whereas in the SDK the
     * close comes when the user dismisses the full-screen ad.
     */
    public void show() {
        if (loaded) {
            loaded = false;
            listener.onAdImpression();
            listener.onAdClosed();
        }
    }
}
