// Stand-in for the StartApp interstitial, slider and splash ads: shows no ad and reaches no network.
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public static void showSlider(Activity activity) {
    }

    public static void showSplash(Activity activity, Bundle savedInstanceState) {
    }

    /**
     * Shows nothing, unlike the real SDK's ad display.
     */
    public void showAd() {
    }

    public void loadAd() {
    }
}
