// Stand-in for the mobile ads SDK (no ad server here); see README.md.
package com.google.android.gms.ads;

/** Told what becomes of an interstitial; each callback does nothing unless overridden. */
public abstract class AdListener {

    /**
     * The SDK's AdListener also has onAdOpened and onAdClicked, which this stub neither declares
     * nor calls.
     */
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdImpression() {
    }

    public void onAdLoaded() {
    }
}
