package com.facebook.ads;

/**
 * Stand-in (see Ad).
 */
public interface InterstitialAdListener extends AdListener {
    /**
     * No stub here ever calls these callbacks.
     */
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
