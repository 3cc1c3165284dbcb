package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for Facebook Audience Network's ads, which no registry here serves: loading an ad
 * always reports no fill to its listener, so nothing is ever shown.
 */
public class Ad {
    public Ad(Context context, String placementId) {
    }

    public LoadConfigBuilder buildLoadAdConfig() {
        return new LoadConfigBuilder();
    }

    public void loadAd(LoadConfig config) {
        if (config.listener != null) {
            // onError is called before loadAd returns; the real SDK answers later, after its
            // network load.
            config.listener.onError(this, AdError.NO_FILL);
        }
    }

    public static class LoadConfig {
        private AdListener listener;
    }

    public static class LoadConfigBuilder {
        private final LoadConfig config = new LoadConfig();

        public LoadConfigBuilder withAdListener(AdListener listener) {
            config.listener = listener;
            return this;
        }

        public LoadConfig build() {
            return config;
        }
    }
}
