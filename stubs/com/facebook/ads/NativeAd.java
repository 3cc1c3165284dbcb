package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in (see Ad): an ad laid out by the app.
 */
public class NativeAd extends Ad {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }
}
