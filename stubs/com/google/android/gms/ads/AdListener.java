/* Stand-in for the ad SDK's listener: not this project's code. */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
