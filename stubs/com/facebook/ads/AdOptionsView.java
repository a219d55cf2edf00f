// Stand-in for the ad network SDK (no ad server here); see README.md.
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

/** The ad-choices corner of a banner; the stand-in shows nothing in it. */
public class AdOptionsView extends LinearLayout {

    /**
     * The ad and layout arguments are ignored. The SDK's view uses them to show the ad-choices
     * icon for that ad.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        super(context);
    }
}
