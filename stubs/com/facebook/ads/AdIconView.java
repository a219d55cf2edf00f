// Stand-in for the ad network SDK (no ad server here); see README.md.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/** Where a banner's icon would be drawn; the stand-in draws none. */
public class AdIconView extends View {

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
