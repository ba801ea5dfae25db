/*
 * Static helpers that create and tear down the ad objects used by activities. Each lifecycle
 * helper accepts null, so callers can forward pause, resume and destroy even when no ad was
 * created.
 */
package com.renvotra.android.eraser;

import android.app.Activity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

final class AdHelper {

    /**
     * The banner is added to the ViewGroup found by containerId in the current layout, so
     * setContentView must already have run.
     */
    static AdView createAdView(Activity activity, String unitId, int containerId) {
        AdView adView = new AdView(activity);
        adView.setAdUnitId(unitId);
        ((ViewGroup) activity.findViewById(containerId)).addView(adView);
        return adView;
    }

    static InterstitialAd createInterstitialAd(Activity activity) {
        return new InterstitialAd(activity);
    }

    static void pauseAdView(AdView adView) {
        if (adView != null) {
            adView.pause();
        }
    }

    static void resumeAdView(AdView adView) {
        if (adView != null) {
            adView.resume();
        }
    }

    static void destroyAdView(AdView adView) {
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Tear-down here only detaches the listener, so a closed interstitial no longer calls back
     * into the activity.
     */
    static void destroyInterstitialAd(InterstitialAd interstitialAd) {
        if (interstitialAd != null) {
            interstitialAd.setAdListener(null);
        }
    }
}
