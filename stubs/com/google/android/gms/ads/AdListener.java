/*
 * Stand-in for the Mobile Ads SDK, an ad service not rebuilt here: the ad events that the app hears.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdClosed() {
    }
}
