// Stand-in for the StartApp SDK set-up: takes the ids and does nothing with them.
package com.startapp.android.publish;

import android.content.Context;

public final class StartAppSDK {

    private StartAppSDK() {
    }

    /**
     * Ignores its ids, unlike the real init.
     */
    public static void init(Context context, String developerId, String appId, boolean returnAds) {
    }
}
