/* Stand-in for the ad SDK's interstitial, never loaded: not this project's code. */
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdListener(AdListener listener) {
    }

    public boolean isLoaded() {
        // Fixed false, unlike the SDK once an ad loads.
        return false;
    }

    public void show() {
    }
}
