package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in (see Ad): a small ad laid out by the app.
 */
public class NativeBannerAd extends Ad {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }
}
