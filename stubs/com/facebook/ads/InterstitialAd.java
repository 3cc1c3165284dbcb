package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in (see Ad): a full-screen ad; with no ad loaded, show shows nothing.
 */
public class InterstitialAd extends Ad {
    public InterstitialAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void show() {
    }
}
