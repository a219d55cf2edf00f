// Stand-in for the ad network SDK (no ad server here); see README.md.
package com.facebook.ads;

import android.view.View;

public abstract class NativeAdBase implements Ad {

    /** Marks which part of an ad a view shows. */
    public enum NativeComponentTag {
        /**
         * The SDK's enum has more tags, such as AD_ICON and AD_BODY; this stub keeps only three.
         */
        AD_TITLE, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            view.setTag(tag);
        }
    }
}
