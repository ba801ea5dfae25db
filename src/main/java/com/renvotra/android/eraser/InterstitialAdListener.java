/*
 * Ad listener that moves on to the main screen through SaveActivity.goToMainActivity once the
 * interstitial ad is closed.
 */
package com.renvotra.android.eraser;

import com.google.android.gms.ads.AdListener;

final class InterstitialAdListener extends AdListener {

    final SaveActivity activity;

    InterstitialAdListener(SaveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onAdClosed() {
        activity.goToMainActivity();
    }
}
