package com.google.android.gms.ads.formats;

/**
 * Stand-in (see com.google.android.gms.ads.InterstitialAd): an ad laid out by the app.
 */
public abstract class NativeAd {
}
