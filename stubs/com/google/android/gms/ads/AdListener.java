package com.google.android.gms.ads;

/**
 * Stand-in (see InterstitialAd): what an ad tells its listener.
 */
public abstract class AdListener {
    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}
