// Stand-in for the mobile ads SDK (no ad server here); see README.md.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        /**
         * Builds an empty request, and the stub's loadAd ignores it.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
