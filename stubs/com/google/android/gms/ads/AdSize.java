// Stand-in for the Google Mobile Ads banner size: only the BANNER constant that the screens pass.
package com.google.android.gms.ads;

public final class AdSize {

    /**
     * Carries no width or height, unlike the real 320x50 banner.
     */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
