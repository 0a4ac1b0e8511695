// Stand-in for the Google Mobile Ads request: built empty and handed to AdView.loadAd, which loads nothing.
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
