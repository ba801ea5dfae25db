/*
 * Stand-in for the ad SDK's listener. There is no ad service here.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
