// Stand-in for the ad network SDK (no ad server here); see README.md.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A native banner. With no ad server, a load reports no fill, unless a test's own call to
 * deliverNext has given an ad for the next load to deliver.
 */
public class NativeBannerAd extends NativeAdBase {

    /**
     * Static, so it is shared by all banners: whichever banner loads first takes the delivered ad.
     */
    private static String[] nextAd;

    private NativeAdListener listener;
    private String[] ad;
    private boolean destroyed;
    private final List<View> registeredViews = new ArrayList<>();

    /**
     * Context and placement id are ignored.
     */
    public NativeBannerAd(Context context, String placementId) {
    }

    /** Gives the next load an ad to deliver; callToAction may be null. */
    public static void deliverNext(String advertiserName, String socialContext, String sponsoredLabel, String callToAction) {
        nextAd = new String[]{advertiserName, socialContext, sponsoredLabel, callToAction};
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Calls the listener before returning, unlike the SDK, which loads over the network and
     * reports later. The delivered ad is used once, so the following load reports NO_FILL again.
     */
    public void loadAd() {
        ad = nextAd;
        nextAd = null;
        if (ad == null) {
            listener.onError(this, AdError.NO_FILL);
        } else {
            listener.onAdLoaded(this);
        }
    }

    public boolean isAdLoaded() {
        return ad != null;
    }

    /**
     * Becomes true only after destroy. The SDK also reports ads that have gone stale.
     */
    public boolean isAdInvalidated() {
        return destroyed;
    }

    public String getAdvertiserName() {
        return ad[0];
    }

    public String getAdSocialContext() {
        return ad[1];
    }

    public String getSponsoredTranslation() {
        return ad[2];
    }

    public String getAdCallToAction() {
        return ad[3];
    }

    public boolean hasCallToAction() {
        return ad[3] != null;
    }

    /** Reports clicks on clickableViews to the listener, and one impression. */
    public void registerViewForInteraction(View adView, AdIconView iconView, List<View> clickableViews) {
        for (View view : clickableViews) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAdClicked(NativeBannerAd.this);
                }
            });
            registeredViews.add(view);
        }
        listener.onLoggingImpression(this);
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    /**
     * Only sets the flag. The ad stays loaded and its getters still return data.
     */
    public void destroy() {
        destroyed = true;
    }
}
